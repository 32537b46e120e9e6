/*
 * Shows a trading customer's contact details and sends changes to them. On create it loads
 * settings, builds the handler, binds the views and buttons, and then sends query request 200. The
 * handler receives the reply, copies its first row into m_tagTrade_200 and fills the contact
 * fields, but leaves name and identity blank with hints. The modify button sends request 201 only
 * if the retyped name and identity match the queried values. It also passes back zy and notice
 * from the last query. The 201 reply shows a dialog that blanks name and identity again.
 */
package obnonia.qlmobile.trade.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import obnonia.qlmobile.configmgr.tag_Trade_Setting;
import obnonia.qlmobile.data.QueryResult;
import obnonia.qlmobile.minsheng.R;
import obnonia.qlmobile.tools.ToastUtil;
import obnonia.qlmobile.tools.Logger;
import obnonia.qlmobile.trade.data.TradeDataClass;
import obnonia.qlmobile.trade.rzrq.Constant;
import obnonia.qlmobile.ui.BaseActivity;
import obnonia.qlmobile.ui.MyHandler;

public class TradePersonalInfoActivity extends BaseActivity
{
	public static final String TAG = TradePersonalInfoActivity.class
			.getSimpleName();

	private EditText edt_name;
	private EditText edt_identify;
	private EditText edt_phone;
	private EditText edt_mobile;
	private EditText edt_zip;
	private EditText edt_address;
	private EditText edt_email;

	private Button btn_query;
	private Button btn_modify;
	private Button btn_back;

	private tag_Trade_Setting m_tag_Trade_Setting;

	/**
	 * Holds the last query reply. It is created once here and overwritten on each 200 reply, so it
	 * is never null. Its zy and notice are echoed back in request 201.
	 */
	private TradeDataClass.tagTrade_200 m_tagTrade_200 = new TradeDataClass.tagTrade_200();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.trade_modify_personalinfo);

		((TextView) findViewById(R.id.title)).setText("客户资料修改");

		initConfig();
		initHandler();
		initCtrls();
		initCtrlListeners();

		// The initial load passes flag 1 as flag_qwxx, the same value the query button sends.
		sendRequest_200(1);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	protected void initHandler()
	{
		mHandler = new MyHandler(this)
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
				// Only RET_OK is handled here, and arg1 says which request replied: 200 for the
				// query, 201 for the modify. Other message kinds pass straight to the base
				// handler.
				case Constant.RET_OK:
					if (msg.arg1 == 200)
					{
						QueryResult mdbf = (QueryResult) msg.obj;
						// Only the first row of the reply is read.
						mdbf.moveToFirst();
						doRequest_200(mdbf);
						TradePersonalInfoActivity.this.closeProgress();
					}
					else if (msg.arg1 == 201)
					{
						QueryResult mdbf = (QueryResult) msg.obj;
						mdbf.moveToFirst();
						doRequest_201(mdbf);
						TradePersonalInfoActivity.this.closeProgress();
					}
					break;
				}

				super.handleMessage(msg);
			}
		};
	}

	protected void initConfig()
	{
		m_tag_Trade_Setting = mMyApp.tradeConfig.initSetting();
	}

	protected void initCtrls()
	{
		edt_name = (EditText) findViewById(R.id.simple_text_name);
		edt_identify = (EditText) findViewById(R.id.simple_text_identify);
		edt_phone = (EditText) findViewById(R.id.simple_text_phone);
		edt_mobile = (EditText) findViewById(R.id.simple_text_mobilephone);
		edt_zip = (EditText) findViewById(R.id.simple_text_zip);
		edt_address = (EditText) findViewById(R.id.simple_text_address);
		edt_email = (EditText) findViewById(R.id.simple_text_email);

		// Name and identity show setting hints instead of values, because the user must retype
		// them to confirm a modify.
		if (m_tag_Trade_Setting != null)
		{
			edt_name.setHint(m_tag_Trade_Setting.modifyInfo.hint_name);
			edt_identify.setHint(m_tag_Trade_Setting.modifyInfo.hint_identify);
		}

		btn_query = (Button) findViewById(R.id.btn_query);
		btn_modify = (Button) findViewById(R.id.btn_modify);
		btn_back = (Button) findViewById(R.id.btn_back);
	}

	protected void initCtrlListeners()
	{
		btn_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		btn_query.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				sendRequest_200(1);
			}
		});

		btn_modify.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Values are read from the fields at click time. zy and notice cannot be edited on
				// this screen and go back exactly as the last query returned them, and last_dlzt
				// is sent empty.
				sendRequest_201(edt_name.getText().toString(), edt_identify
						.getText().toString(), edt_address.getText().toString(),
						edt_zip.getText().toString(), edt_email.getText()
								.toString(), edt_phone.getText().toString(),
						edt_mobile.getText().toString(), m_tagTrade_200.zy, "",
						m_tagTrade_200.notice);
			}
		});
	}

	private void sendRequest_200(int flag_qwxx)
	{
		// The progress indicator stays up until the handler closes it on a RET_OK reply.
		showProgress();
		mMyApp.tradeNet.setHandler(mHandler);
		mMyApp.tradeNet.Request_Trade_Query_200(flag_qwxx);
	}

	private void sendRequest_201(String name, String identifyNo,
			String address, String zip, String email, String phone,
			String mobilephone, String zy, String last_dlzt, String notice)
	{
		// If validation fails, nothing is sent and no progress is shown; validateInput has already
		// shown a toast.
		if (validateInput(name, identifyNo))
		{
			showProgress();
			mMyApp.tradeNet.setHandler(mHandler);
			mMyApp.tradeNet.Request_Trade_201(name, identifyNo, address, zip,
					email, phone, mobilephone, zy, last_dlzt, notice);
		}
	}

	private void doRequest_200(QueryResult mdbf)
	{
		if (mdbf == null)
		{
			Logger.error(TAG, "doRequest_200--->mdbf == null");
			return;
		}

		m_tagTrade_200.reset();
		// Columns are read by fixed index, e.g. column 21 into name and 23 into identify. Any
		// change in the reply layout must be mirrored here.
		m_tagTrade_200.name = mdbf.getString(21);
		m_tagTrade_200.identify = mdbf.getString(23);
		m_tagTrade_200.phone = mdbf.getString(27);
		m_tagTrade_200.mobilephone = mdbf.getString(28);
		m_tagTrade_200.email = mdbf.getString(26);
		m_tagTrade_200.zip = mdbf.getString(25);
		m_tagTrade_200.address = mdbf.getString(24);

		// zy and notice are kept only to echo them in request 201; they are never displayed.
		m_tagTrade_200.zy = mdbf.getString(44);
		m_tagTrade_200.notice = mdbf.getString(45);

		updateData(m_tagTrade_200);
	}

	private void doRequest_201(QueryResult mdbf)
	{
		if (mdbf == null)
		{
			Logger.error(TAG, "doRequest_201--->mdbf == null");
			return;
		}

		// The dialog appears for any non-null 201 reply, and the reply's contents are not
		// inspected. It cannot be cancelled, so OK must be pressed, and that blanks name and
		// identity so the next modify needs them retyped.
		AlertDialog mNoticeDlg = new AlertDialog.Builder(mContext)
				.setTitle("提示").setMessage("请求已发送").setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						edt_name.setText("");
						edt_identify.setText("");
						edt_name.setHint(m_tag_Trade_Setting.modifyInfo.hint_name);
						edt_identify.setHint(m_tag_Trade_Setting.modifyInfo.hint_identify);
					}
				}).create();
		mNoticeDlg.show();
	}

	private boolean validateInput(String name, String identifyNo)
	{
		// result stays false unless both checks pass. Name is checked first, so a wrong name hides
		// any identity error.
		boolean result = false;

		String temp = edt_name.getText().toString();
		// The name must be non-empty and equal the queried name exactly. Otherwise, e.g. for an
		// empty field or a one-character difference, a toast appears and focus returns to the name
		// field.
		if (temp.length() > 0
				&& (m_tagTrade_200 == null || temp.equals(m_tagTrade_200.name)))
		{
			temp = edt_identify.getText().toString();
			if (temp.length() > 0
					&& (m_tagTrade_200 == null || temp
							.equals(m_tagTrade_200.identify)))
			{
				result = true;
			}
			else
			{
				ToastUtil.show(mContext, "证件号码不正确！");
				edt_identify.requestFocusFromTouch();
			}
		}
		else
		{
			ToastUtil.show(mContext, "客户姓名不正确！");
			edt_name.requestFocusFromTouch();
		}

		return result;
	}

	private void updateData(TradeDataClass.tagTrade_200 info)
	{
		if (info == null)
		{
			Logger.error(TAG, "updateData--->obj == null");
			return;
		}

		// Name and identity are blanked rather than filled, so the user must type them to prove
		// identity before modifying. The other five fields show the queried values.
		edt_name.setText("");
		edt_identify.setText("");
		edt_name.setHint(m_tag_Trade_Setting.modifyInfo.hint_name);
		edt_identify.setHint(m_tag_Trade_Setting.modifyInfo.hint_identify);
		edt_phone.setText(info.phone);
		edt_mobile.setText(info.mobilephone);
		edt_zip.setText(info.zip);
		edt_email.setText(info.email);
		edt_address.setText(info.address);
	}
}
