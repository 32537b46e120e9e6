/*
 * Login screen for trading: the button checks the input and sends request 100 through the app's
 * trade network with this screen's handler. The handler closes the progress; a good reply with
 * arg1 100 fills the shared trade account, saves the user for push and shows the function list,
 * and any other reply carrying a string is shown in a dialog.
 */
package obnonia.qlmobile.trade.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import obnonia.qlmobile.custommgr.Custom_Define;
import obnonia.qlmobile.data.CDataEncrypt;
import obnonia.qlmobile.data.QueryResult;
import obnonia.qlmobile.minsheng.R;
import obnonia.qlmobile.net.MyByteBuffer;
import obnonia.qlmobile.net.TradeNet;
import obnonia.qlmobile.tools.Logger;
import obnonia.qlmobile.tools.SPHelper;
import obnonia.qlmobile.tools.ToastUtil;
import obnonia.qlmobile.trade.model.TradeAccount;
import obnonia.qlmobile.trade.rzrq.Constant;
import obnonia.qlmobile.ui.BaseActivity;
import obnonia.qlmobile.ui.DialogUtil;
import obnonia.qlmobile.ui.MyHandler;

/** 委托登录: account and password; a good login fills the trade account and shows the function list. */
public class TradeLoginActivity extends BaseActivity {
	public static final String TAG = TradeLoginActivity.class.getSimpleName();
	private EditText m_edt_Account;
	private EditText m_edt_Pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.trade_login);
		m_edt_Account = (EditText) findViewById(R.id.edt_account);
		m_edt_Pwd = (EditText) findViewById(R.id.edt_password);
		// Every reply closes the progress first, even one that is neither a login nor a text.
		mHandler = new MyHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				closeProgress();
				// arg1 must be 100, the value login passes, so other good replies are not taken as
				// a login.
				if (msg.what == Constant.RET_OK && msg.arg1 == 100) {
					onLogin((QueryResult) msg.obj);
				} else if (msg.obj instanceof String) {
					DialogUtil.showMessage(mContext, "提示", (String) msg.obj);
				}
			}
		};
		findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				login();
			}
		});
	}

	void login() {
		String account = m_edt_Account.getText().toString().trim();
		String password = m_edt_Pwd.getText().toString();
		// The account is trimmed but the password is not, so a password of spaces alone counts as
		// entered.
		if (account.length() == 0 || password.length() == 0) {
			ToastUtil.show(mContext, "请输入账号和密码！");
			return;
		}
		showProgress();
		// The handler is set before the request so the reply comes back here; the arguments pair 1
		// with the account and 2 with the password.
		mMyApp.tradeNet.setHandler(mHandler);
		mMyApp.tradeNet.request(100, 100, 1, account, 2, password);
	}

	private void onLogin(QueryResult result) {
		// Reads the first row; fields 1001 to 1007 fill the shared TradeAccount, while the
		// password comes from the input field, not the reply.
		result.moveToFirst();
		TradeAccount account = mMyApp.tradeAccount;
		account.fundAccount = result.getString(1001);
		account.password = m_edt_Pwd.getText().toString();
		account.customerId = result.getString(1002);
		account.branchId = result.getString(1003);
		account.currency = result.getString(1004);
		account.accountKey = result.getString(1005);
		account.accountCode = result.getString(1006);
		account.market = result.getString(1007);
		// This flag lets MainTabHost's back key return to the function list.
		mMyApp.tradeLoggedIn = true;
		saveUser(account.fundAccount, account.password);
		mMyApp.mTabHost.showFunctionList();
	}

	/** Saves the user where the push receivers read it: profile.txt, and preferences "push". */
	private void saveUser(String user, String password) {
		// The preferences are written before the file; a missing push setting falls back to a
		// fixed default address.
		SPHelper push = new SPHelper(this, "push");
		push.putValue("mUser", user);
		push.putValue("mPassWord", password);
		String pushAddress = new SPHelper(this, TradeNet.SETTINGS).getValue("push");
		push.putValue("pushAddress", pushAddress != null ? pushAddress : "127.0.0.1:9003");
		byte[] userData = encrypt(user);
		byte[] pwData = encrypt(password);
		// The layout is a 16-byte header of four ints, namely encrypted user length, encrypted
		// password length, user chars and password chars, followed by the two encrypted blocks;
		// e.g. an 8-character ASCII user and a 6-character password give 16 + 8 + 6 = 30 bytes.
		byte[] data = new byte[16 + userData.length + pwData.length];
		MyByteBuffer.putInt(data, 0, userData.length);
		MyByteBuffer.putInt(data, 4, pwData.length);
		// These two count chars, not bytes, so for non-ASCII text they differ from the first two.
		MyByteBuffer.putInt(data, 8, user.length());
		MyByteBuffer.putInt(data, 12, password.length());
		System.arraycopy(userData, 0, data, 16, userData.length);
		System.arraycopy(pwData, 0, data, 16 + userData.length, pwData.length);
		try {
			// The directory is created if missing; an IOException is only logged, so the
			// preferences may be saved while the file is not.
			File dir = new File("/data/data/" + Custom_Define.PACKAGENAME + "/");
			dir.mkdirs();
			FileOutputStream out = new FileOutputStream(new File(dir, "profile.txt"));
			out.write(data);
			out.close();
		} catch (IOException e) {
			Logger.error(TAG, e.toString());
		}
	}

	private static byte[] encrypt(String text) {
		// The output buffer has the UTF-8 length, so an encrypted block is exactly as long as the
		// text's bytes.
		byte[] plain = text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
		byte[] out = new byte[plain.length];
		CDataEncrypt.Encrypt(plain, 0, plain.length, out, 0, out.length, CDataEncrypt.HQ_DEFAULT_KEY);
		return out;
	}
}
