/*
 * Runs the SMS verification screen that opens trading: the user enters a phone number, asks for a
 * password, then submits the phone and password for verification. Both buttons reject empty fields
 * before any network work. The get-password path first restarts the trade socket, and sends the
 * SMS request only once the handler sees RET_OK with arg1 0. Every reply arrives through one
 * handler, which routes by msg.what and, for successes, by msg.arg1. A successful verification
 * stores the phone and password, sets the phone on the application object and finishes with result
 * code 2.
 */
package obnonia.qlmobile.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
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
import obnonia.qlmobile.net.globalNetProcess;
import obnonia.qlmobile.tools.ToastUtil;
import obnonia.qlmobile.tools.Logger;
import obnonia.qlmobile.tools.SPHelper;
import obnonia.qlmobile.trade.rzrq.Constant;

/**
 * 
 * 短信通知，开通交易
 *
 */
public class SMSActivity extends BaseActivity {

	/**
	 * Preference section and keys under which saveSMSValue writes, and getSMSValue reads, the
	 * verified phone and password.
	 */
	public final static String SP_SECTION = "sms";
	public final static String SP_KEY_PHONE = "sms_phone";
	public final static String SP_KEY_PWD = "sms_password";
	public final static String TAG = SMSActivity.class.getSimpleName();
	
	private EditText m_edt_Phone = null;
	private EditText m_edt_Pwd = null;
	private Button m_btn_GetPwd = null;
	private Button m_btn_Qualify = null;
	
	/**
	 * Filled by sendRequest_Qualify when the request is sent, so the pair saved on success is the
	 * one that was submitted, even if the fields change while waiting.
	 */
	private String m_strPhone = null;
	private String m_strPwd = null;
	
	
	private View.OnClickListener mBtnGetPwdListener,mBtnQualifyListener;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.trade_sms);
		mMyApp = (QLMobile) this.getApplication();
		mContext = this;
		
		((TextView)findViewById(R.id.title)).setText("短信验证");
		
		// The listeners must exist before initCtrls attaches them. With the order swapped, both
		// buttons would get null listeners and do nothing.
		initHandler();
		initCtrlsListener();
		initCtrls();
	}

	protected void onDestroy() {
 
		super.onDestroy();
	}

	protected void onPause() {
 
		super.onPause();
	}

	protected void onResume() {
	
		super.onResume();
		// Installs this screen's handler again each time it comes to the foreground, so replies
		// routed through the application reach this activity.
		mMyApp.setMainHandler(mHandler);
	}

	

	protected void initHandler() {
		mHandler = new MyHandler(this)
		{	
			public void handleMessage(Message msg)
			{
				Logger.error("aaaaaaaa,",""+msg.arg1+":"+msg.what);
				switch (msg.what)
				{
				case Constant.RET_DISCONNECT: // 断开连接
					proc_MSG_DISCONNECT(msg);
					break;
				case Constant.RET_ERROR: // 返回错误
					proc_MSG_RET_ERROR( msg);
					break;
				case Constant.RET_TIMEOUT: // 超时
					proc_MSG_TIMEOUT( msg);
					break;
				case Constant.RET_OK: // 返回成功
					closeProgress();
					// arg1 0 follows the connection set up by initconnect, so the SMS request is
					// sent with whatever phone is in the field at that moment.
					if (msg.arg1 == 0)
					{
						sendRequest_SmS(m_edt_Phone.getText().toString());
					}
					else if (msg.arg1 == 20) // 验证成功
					{
						// The fields set by sendRequest_Qualify are saved and placed on the
						// application before finish. Result code 2 lets the caller tell a
						// verification apart from the RESULT_OK used when the user exits with the
						// back key.
						saveSMSValue(); // 存储信息
						
						mMyApp.mSMSPhone = m_strPhone;
						
						Intent intent = new Intent();
						 setResult(2, intent);
						 finish();
					}
					else if (msg.arg1 ==21)
					{
						// Shows the text from column 38 of the first record as a notice the user
						// must confirm. The screen stays open afterwards for another attempt.
						QueryResult kRec = (QueryResult) msg.obj;
						kRec.moveToFirst();
						String strText = kRec.getString(38);
						
						AlertDialog mNoticeDlg  =  new AlertDialog.Builder(mContext)
						 .setTitle("提示")//标题
						 .setMessage(strText)//内容
						 .setCancelable(false)
						 .setPositiveButton("确定", new DialogInterface.OnClickListener() {//按钮
						  public void onClick(DialogInterface dialog, int which) {
						                          
						  }
						 })
						 .create();      
						    mNoticeDlg.show();
					}
					else if (msg.arg1 == 253)
					{              
						Logger.error("AAAAAAA:","0000000000000");
			
					}
					break;
				}
				super.handleMessage(msg);
			}
		};
	}
	
	
	//查找控件并保存
	protected void initCtrls()
	{		
		ImageButton btn = (ImageButton) findViewById(R.id.add_btn);
		// The shared title bar's add, search and back buttons are all hidden here. The back button
		// still gets a finish listener, but the hardware back key goes through onKeyDown instead.
		btn.setVisibility(View.INVISIBLE);

		Button btn_search = (Button) findViewById(R.id.search_btn);
		btn_search.setVisibility(View.INVISIBLE);

		Button btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setVisibility(View.INVISIBLE);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SMSActivity.this.finish();
			}
		});
		
		m_edt_Phone = (EditText) findViewById(R.id.edit_sms_1);
		m_edt_Pwd = (EditText) findViewById(R.id.edit_sms_2);
		m_btn_GetPwd = (Button) findViewById(R.id.btn_sms_1);
		m_btn_GetPwd.setOnClickListener(mBtnGetPwdListener);
		m_btn_Qualify = (Button) findViewById(R.id.btn_sms_qualify);
		m_btn_Qualify.setOnClickListener(mBtnQualifyListener);
	}
	
	private void initconnect(){			
		// Drops any open trade connection so the socket thread starts fresh. The progress dialog
		// stays up until a handler branch calls closeProgress.
		if (mMyApp.tradeNet.IsConnected())
		{
			Logger.error(TAG,"mBtnLoginListener--->mMyApp.tradeNet.IsConnected()");
			mMyApp.tradeNet.closeConnect();		
		}	
		showProgress();
		mMyApp.mTradeVersion = "20090514.01";
		mMyApp.tradeNet.setHandler(mHandler);
		mMyApp.tradeNet.initSocketThread();
	}

	protected void initCtrlsListener() {
		
		mBtnGetPwdListener = new View.OnClickListener() {	
			public void onClick(View v) {
				Logger.error("aaaaaaaa:","0000000");
				// Only an empty field is rejected; any other text is sent unchanged.
				if (m_edt_Phone.getText().toString().length() < 1)
				{
					
					ToastUtil.show(mContext, "手机号码不能为空！");
					return;
				}
				initconnect();
				
			}
		};
		mBtnQualifyListener = new View.OnClickListener() {	
			public void onClick(View v) {
				if (m_edt_Phone.getText().toString().length() < 1)
				{
					ToastUtil.show(mContext, "手机号码不能为空！");
					return;
				}
				if (m_edt_Pwd.getText().toString().length() < 1)
				{
					ToastUtil.show(mContext, "通讯密码不能为空！");
					return;
				}
				// Unlike the get-password button, this path opens no new connection. It sends
				// through mNetClass with the current login data.
				sendRequest_Qualify(m_edt_Phone.getText().toString(), m_edt_Pwd.getText().toString());
				
			}
		};
	}

	/**
	 * 发送获取密码请求
	 * @param strPhone
	 */
	public void sendRequest_SmS(String strPhone)
	{
		showProgress();
		// Registers the handler again before each request so the reply is routed to this screen.
		mMyApp.setMainHandler(mHandler);
		globalNetProcess.Request_SMS_Register253(mMyApp.mNetClass, mMyApp.mLoginData, strPhone);
	}
	
	/**
	 * 
	 * 注册
	 * @param strPhone
	 */
	public void sendRequest_Register(String strPhone)
	{
		showProgress();
		mMyApp.setMainHandler(mHandler);
		// Sends the register request with the same progress and handler setup as sendRequest_SmS.
		globalNetProcess.Request_SMS_Register(mMyApp.mNetClass, mMyApp.mLoginData, strPhone);
	}
	
	/**
	 * 开通验证
	 * @param strPhone
	 * @param strPwd
	 */
	public void sendRequest_Qualify(String strPhone, String strPwd)
	{
		showProgress();
		m_strPhone = strPhone;
		m_strPwd = strPwd;
		mMyApp.setMainHandler(mHandler);
		globalNetProcess.Request_SMS_Qualify(mMyApp.mNetClass, mMyApp.mLoginData, strPhone, strPwd);
	}
	
	/**
	 * 保存手机号码和验证密码
	 */
	protected void saveSMSValue()
	{
		// Writes the pair under the sms section, where getSMSValue reads the same keys back into
		// the fields.
		SPHelper sp = new SPHelper(mContext, SP_SECTION);
		sp.putValue(SP_KEY_PHONE, m_strPhone);
		sp.putValue(SP_KEY_PWD, m_strPwd);
		
		Logger.debug(TAG, "saveSMSValue--->m_strPhone = " + m_strPhone);
	}
	
	protected void getSMSValue()
	{
		SPHelper sp = new SPHelper(mContext, SP_SECTION);
		m_strPhone = sp.getValue(SP_KEY_PHONE);
		m_strPwd = sp.getValue(SP_KEY_PWD);
		Logger.debug(TAG, "getSMSValue--->m_strPhone = " + m_strPhone);
	}
	
	
	protected void proc_MSG_RET_ERROR(Message msg)
	{	
		Logger.debug(TAG, "proc_MSG_RET_ERROR--->msg = " + msg.arg1 +", "+ (String)msg.obj);
		
		closeProgress();
		
		String err = (String) msg.obj;
		// An empty message is only logged, so the progress closes with no dialog shown.
		if (err.length() > 0) {
			DialogUtil.showMessage(mContext, "提示",err);
		} else {
			Logger.error(TAG, "err.length()==" + err.length());		
		}
	}
	
	
	protected void proc_MSG_TIMEOUT(Message msg)
	{
		Logger.debug(TAG, "proc_MSG_TIMEOUT");
		
		closeProgress();
		
		// Unlike the disconnect dialog, this one can be cancelled. Either way the screen stays
		// open so the user can retry.
		new AlertDialog.Builder(mContext)
		.setTitle(R.string.trade_timeout_title)
		.setMessage(R.string.trade_timeout_msg)
		.setPositiveButton("确定", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int whichButton)
			{
			}
		})
		.create()
		.show();
	}
	
	protected void proc_MSG_DISCONNECT(Message msg)
	{
		Logger.debug(TAG, "proc_MSG_DISCONNECT");
		
		closeProgress();
		
		new AlertDialog.Builder(mContext) 
		.setTitle(R.string.trade_disconnect_title)
		.setMessage(R.string.trade_disconnect_msg)
		.setCancelable(false)
		.setPositiveButton("确定", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int whichButton)
			{
			}
		})
		.create()
		.show();
	}
	
	/**
	 * Starts the trade socket with this handler, like initconnect but without closing an open
	 * connection or showing progress.
	 */
	public void connectTradeNet()
	{
		mMyApp.tradeNet.setHandler(mHandler);
		mMyApp.tradeNet.initSocketThread();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean ret;
		// The back key is consumed and replaced by an exit confirmation. Only the positive button
		// finishes the screen, with RESULT_OK; cancel leaves it open.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			 
			new AlertDialog.Builder(mContext)
			.setTitle(R.string.prompt_exit)
			.setIcon(android.R.drawable.ic_menu_help)
			.setCancelable(false)
			.setPositiveButton("确定", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which)
				{
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					finish();
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which)
				{
				}
			})
			.show();
			ret = true;		
		}
		else
		{
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
}
