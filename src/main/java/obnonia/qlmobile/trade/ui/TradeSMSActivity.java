/*
 * Verifies a phone number by SMS before opening trade login. Get-code checks the number, starts a
 * 60-second resend countdown and restarts the shared trade connection. When the handler gets the
 * arg1 0 reply, it sends request 253 with the entered phone. The 253 reply stores the expected
 * code in phoneYzm. Confirm compares the typed code with phoneYzm on the device; on a match it
 * swaps the tab content to TradeLoginActivity and saves the phone in preferences. The handler also
 * shows dialogs for error, timeout, disconnect and reply 21, and reply 20 saves the phone and
 * switches to login.
 */
package obnonia.qlmobile.trade.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.data.QueryResult;
import obnonia.qlmobile.minsheng.R;
import obnonia.qlmobile.tools.ToastUtil;
import obnonia.qlmobile.tools.Logger;
import obnonia.qlmobile.tools.SPHelper;
import obnonia.qlmobile.trade.rzrq.Constant;
import obnonia.qlmobile.ui.BaseActivity;
import obnonia.qlmobile.ui.DialogUtil;
import obnonia.qlmobile.ui.MyHandler;

public class TradeSMSActivity extends BaseActivity {
	public static final String TAG = TradeSMSActivity.class.getSimpleName();
	/**
	 * These are the preference section and keys. Only the phone key is written here, while
	 * getSMSValue reads both the phone and password keys.
	 */
	public static final String SP_SECTION = "trade_sms";
	public static final String SP_KEY_PHONE = "trade_sms_phone";
	public static final String SP_KEY_PWD = "trade_sms_password";
	private EditText m_edt_Phone;
	private EditText m_edt_Pwd;
	private Button m_btn_GetPwd;
	private Button m_btn_Qualify;

	private String m_strPhone;
	private String m_strPwd;

	/**
	 * Holds the code from the 253 reply. It stays null until that reply arrives, and equals(null)
	 * is false, so confirming before then never matches.
	 */
	private String phoneYzm;

	private ResendCountdown resendCountdown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.trade_sms);
		mMyApp = (QLMobile) getApplication();
		mContext = this;
		((TextView) findViewById(R.id.title)).setText("交易短信验证");

		// 60000 ms with 1000 ms ticks gives a 60-second countdown on the get-code button.
		resendCountdown = new ResendCountdown(60000, 1000);

		initHandler();
		initCtrlsListener();
		initCtrls(); // 要放在最后，监听器须先创建
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the timer so onTick and onFinish stop touching the button after destroy.
		resendCountdown.cancel();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-registers this activity's handler with the app object each time the activity comes to
		// the front.
		mMyApp.setMainHandler(mHandler);
	}

	protected void initHandler() {
		mHandler = new MyHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case Constant.RET_OK:
					Logger.error("TradeSMS:,", msg.what + ":" + msg.arg1);
					// Progress is closed for every RET_OK reply, before arg1 is checked.
					TradeSMSActivity.this.closeProgress();
					// arg1 0 arrives after connectTradeNet starts the socket thread. Only then is
					// request 253 sent, using the phone field as it is at that moment.
					if (msg.arg1 == 0) {

						// 发验证码 253
						mMyApp.tradeNet.setHandler(mHandler);
						mMyApp.tradeNet.Request_253(m_edt_Phone.getText()
								.toString());

					} else if (msg.arg1 == 253) {
						if (msg.obj instanceof QueryResult) {

							QueryResult mdbfs = (QueryResult) msg.obj;
							mdbfs.moveToFirst();
							// Column 21 of the first row becomes the code that confirm compares
							// against.
							phoneYzm = mdbfs.getString(21);
							Logger.error("253:", "verification code received");
						}
					}
					// This is a separate if chain from the 0/253 branch, but the arg1 values
					// differ, so at most one branch runs. If saving fails, the exception is
					// printed and the tab still switches to login.
					if (msg.arg1 == 20) {// 保存手机号后切换到登录页面
						try {
							saveSMSValue();
						} catch (Exception e) {
							e.printStackTrace();
						}
						mMyApp.mTabHost.changeToLoginView();
					} else if (msg.arg1 == 21) {
						QueryResult mdbf = (QueryResult) msg.obj;
						mdbf.moveToFirst();
						// Column 38 of the first row is the dialog text; OK only dismisses the
						// dialog.
						String textMsg = mdbf.getString(38);
						AlertDialog mNoticeDlg = new AlertDialog.Builder(
								mContext).setTitle("提示").setMessage(textMsg)
								.setCancelable(false)
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
											}
										}).create();
						mNoticeDlg.show();
					}
					break;

				// Each of these helpers closes the progress indicator itself.
				case Constant.RET_ERROR:
					proc_MSG_RET_ERROR(msg);
					break;
				case Constant.RET_TIMEOUT:
					proc_MSG_TIMEOUT(msg);
					break;
				case Constant.RET_DISCONNECT:
					proc_MSG_DISCONNECT(msg);
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	protected void initCtrls() {
		ImageButton btn = (ImageButton) findViewById(R.id.add_btn);
		// Add, search and back are hidden; back still gets a finish listener.
		btn.setVisibility(View.INVISIBLE);
		Button btn_search = (Button) findViewById(R.id.search_btn);
		btn_search.setVisibility(View.INVISIBLE);
		Button btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setVisibility(View.INVISIBLE);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		m_edt_Phone = (EditText) findViewById(R.id.edit_sms_1);
		m_edt_Pwd = (EditText) findViewById(R.id.edit_sms_2);

		m_btn_GetPwd = (Button) findViewById(R.id.btn_sms_1);
		m_btn_GetPwd.setOnClickListener(mBtnGetPwdListener);

		m_btn_Qualify = (Button) findViewById(R.id.btn_sms_qualify);
		m_btn_Qualify.setOnClickListener(mBtnQualifyListener);
	}

	private View.OnClickListener mBtnQualifyListener;
	private View.OnClickListener mBtnGetPwdListener;

	protected void initCtrlsListener() {
		mBtnGetPwdListener = new View.OnClickListener() { // 获取验证码事件监听器
			@Override
			public void onClick(View v) {
				// The empty check uses the raw text while the format check trims it, so
				// surrounding spaces pass if the rest is a valid number.
				if (m_edt_Phone.getText().toString().length() < 1) {
					ToastUtil.show(mContext, "手机号码不能为空！");
				} else {
					if (!isMobileNO(m_edt_Phone.getText().toString().trim())) {
						ToastUtil.show(mContext, "手机号码不正确！");
					} else {
						connectTradeNet();
					}
				}
			}
		};

		mBtnQualifyListener = new View.OnClickListener() { // 确定按钮事件监听器
			@Override
			public void onClick(View v) {
				// Confirm checks the code only on the device against phoneYzm; this listener sends
				// no qualify request.
				if (m_edt_Phone.getText().toString().length() < 1) {
					ToastUtil.show(mContext, "手机号码不能为空！");
				} else if (m_edt_Pwd.getText().toString().length() < 1) {
					ToastUtil.show(mContext, "验证码不能为空！");
				} else {
					Logger.error("m_edt_Pwd.getText().toString():", "length = "
							+ m_edt_Pwd.getText().toString().length());
					// The comparison is exact and untrimmed, so a trailing space fails.
					if (m_edt_Pwd.getText().toString().equals(phoneYzm)) {
						try {
							loadLoginView();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						ToastUtil.show(mContext, "你的短信验证码输入不正确");
					}
				}
			}
		};
	}

	/**
	 * Keeps the get-code button disabled while counting and re-enables it at the end. The label
	 * uses integer division, e.g. 59500 ms left shows 59.
	 */
	class ResendCountdown extends CountDownTimer {
		public ResendCountdown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			m_btn_GetPwd.setText("获取验证码");
			m_btn_GetPwd.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			m_btn_GetPwd.setText("倒计时：" + millisUntilFinished / 1000);
			m_btn_GetPwd.setClickable(false);
		}
	}

	public void sendRequest_Register(String phone) {
		showProgress();
		mMyApp.tradeNet.setHandler(mHandler);
		mMyApp.tradeNet.Request_SMS_Register(phone);
	}

	public void sendRequest_Qualify(String phone, String password) {
		showProgress();
		m_strPhone = phone;
		m_strPwd = password;
		mMyApp.tradeNet.setHandler(mHandler);
		mMyApp.tradeNet.Request_SMS_Qualify(phone, password);
	}

	protected void saveSMSValue() throws Exception {
		SPHelper pref = new SPHelper(mContext, SP_SECTION);
		// The phone is re-read from the field at save time, so edits made after requesting the
		// code are what get stored.
		m_strPhone = m_edt_Phone.getText().toString();
		pref.putValue(SP_KEY_PHONE, m_strPhone);
	}

	protected void getSMSValue() {
		SPHelper pref = new SPHelper(mContext, SP_SECTION);
		m_strPhone = pref.getValue(SP_KEY_PHONE);
		m_strPwd = pref.getValue(SP_KEY_PWD);

		Logger.debug(TAG, "getSMSValue--->m_strPhone = " + m_strPhone);
	}

	protected void proc_MSG_RET_ERROR(Message msg) {
		Logger.debug(TAG, "proc_MSG_RET_ERROR--->msg = " + msg.arg1 + ", "
				+ msg.obj);
		closeProgress();

		// RET_ERROR messages must carry a non-null String in obj. An empty string only logs, with
		// no dialog.
		String err = (String) msg.obj;
		if (err.length() > 0) {
			DialogUtil.showMessage(mContext, "提示", err);
		} else {
			Logger.error(TAG, "err.length()==" + err.length());
		}
	}

	protected void proc_MSG_TIMEOUT(Message msg) {
		Logger.debug(TAG, "proc_MSG_TIMEOUT");
		closeProgress();
		new AlertDialog.Builder(mContext)
				.setTitle(R.string.trade_timeout_title)
				.setMessage(R.string.trade_timeout_msg)
				.setPositiveButton("确定",
						new AlertDialog.OnClickListener() { // 设置“确定”按钮
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).create().show();
	}

	protected void proc_MSG_DISCONNECT(Message msg) {
		Logger.debug(TAG, "proc_MSG_DISCONNECT");
		closeProgress();
		new AlertDialog.Builder(mContext)
				.setTitle(R.string.trade_disconnect_title)
				.setMessage(R.string.trade_disconnect_msg)
				.setCancelable(false)
				.setPositiveButton("确定",
						new AlertDialog.OnClickListener() { // 设置“确定”按钮
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).create().show();
	}

	public void connectTradeNet() {
		// The countdown starts before any connection attempt, so the button locks for 60 seconds
		// even if connecting fails.
		resendCountdown.start();
		showProgress();
		// An open connection is closed first, so initSocketThread starts from a closed state.
		if (mMyApp.tradeNet.IsConnected()) {
			Logger.error(TAG, "mBtnLoginListener--->mMyApp.tradeNet.IsConnected()");
			mMyApp.tradeNet.closeConnect();
		}
		// mTradeVersion is overwritten with this fixed string before every connect.
		mMyApp.mTradeVersion = "20090514.01";

		mMyApp.tradeNet.setHandler(mHandler);
		mMyApp.tradeNet.initSocketThread();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRes = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The dialog is built on the parent activity. Returning true consumes the back key, so
			// the default back behavior does not run. OK closes the connection, finishes the
			// activity and exits the process.
			new AlertDialog.Builder(this.getParent())
					.setTitle(R.string.prompt_exit)
					.setIcon(android.R.drawable.ic_menu_help)
					.setCancelable(false)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									if (mMyApp.tradeNet != null) {
										mMyApp.tradeNet.closeConnect();
									}
									finish();
									System.exit(0);
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();

			bRes = true;
		} else {
			bRes = super.onKeyDown(keyCode, event);
		}

		return bRes;
	}

	// 加载交易登录页面
	public void loadLoginView() throws Exception {
		// Marks the app as logged out, then replaces the tab content with the decor view of a
		// newly started TradeLoginActivity.
		mMyApp.tradeLoggedIn = false;
		mMyApp.mTabHost.contentViewLayout.removeAllViews();
		Intent it = new Intent(this, TradeLoginActivity.class);

		Window subActivity = mMyApp.mTabHost.activityManager.startActivity(
				"委托登录", it);

		View v = subActivity.getDecorView();
		mMyApp.mTabHost.contentViewLayout.addView(v,
				mMyApp.mTabHost.contentViewLayoutParams);

		// The phone is saved after the view swap. An exception here reaches the caller, which
		// prints it.
		saveSMSValue();
	}

	/**
	 * 
	 * 功能:严格的手机号验证
	 * */
	public static boolean isMobileNO(String mobiles) {
		// matches needs the whole string to fit, so exactly 11 digits. For example, 13812345678
		// passes, while 12812345678 fails on its second digit and 138123456789 fails on length.
		String telRegex = "[1][3-9]\\d{9}";// "[1]"代表第1位为数字1，"[3-9]"代表第二位可以为3～9中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}

}
