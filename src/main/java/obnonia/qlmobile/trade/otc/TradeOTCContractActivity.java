/*
 * Walks the user through signing one or more OTC protocol agreements, showing one web page per
 * step. onCreate reads the protocol list from the launching intent and splits it into URLs with
 * parseProtocols, which also sets stepCount. Only then are the views built, so the step title and
 * the first page can use those values. showCurrentStep loads the URL for currentStep into the
 * WebView. submitContract sends the signing request through AccountService.signProtocol;
 * procMessage turns the reply into text rows plus a serial-number dialog, and procRetError,
 * procTimeout, procLock and procDisconnect show the failure messages.
 */
package obnonia.qlmobile.trade.otc;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Timer;

import obnonia.qlmobile.data.QueryResult;
import obnonia.qlmobile.model.OrderRequest;
import obnonia.qlmobile.minsheng.R;
import obnonia.qlmobile.tools.Logger;
import obnonia.qlmobile.tools.StringUtils;
import obnonia.qlmobile.trade.request.AccountService;
import obnonia.qlmobile.trade.ui.TradePersonalInfoActivity;
import obnonia.qlmobile.ui.BaseActivity;
import obnonia.qlmobile.ui.DialogUtil;

public class TradeOTCContractActivity extends BaseActivity {
	
	public static final String logTag = TradePersonalInfoActivity.class.getSimpleName();
	
	private WebView webView;
	private CheckBox agreeCheckBox;
	TextView timerView; //时间显示
	private TextView msgView; //提示语
	private Timer timer;
	Button resetButton; //重置按钮
	Button commitButton; //提交按钮
	private Button backButton; //返回按钮
	private LinearLayout contentLayout;
	
	Handler handler;
	
	private OrderRequest contract;
	int functionId; //功能号
	public int stepCount = 0; //总步数
	int currentStep = 1 ; //当前是第几步，从 1 开始计算
	private String currentUrl; //当前需要展示的consent 链接
	private ArrayList urlList; //consent url的列表
	private TextView title;
	
	private int selectedPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.trade_otc_contract);

		Bundle bundle = this.getIntent().getExtras();
		contract = new OrderRequest();
		mMyApp.tradeNet.setHandler(handler);
		contract.account = mMyApp.tradeAccount.fundAccount;
		// A non-zero function_id reads the list under "protocalListInfo" and the tab position to
		// refresh later. 0, which is also the value when the key is missing, takes the product
		// branch that fills protocol type, product code and org code.
		functionId = bundle.getInt("function_id", 0);
		
		//初始化ArrayList<String> 用于存放多条协议链接
		urlList = new ArrayList();
		if(functionId != 0)
		{
			contract.protocolList = bundle.getString("protocalListInfo");
			selectedPosition = bundle.getInt("selectedPosition");
			parseProtocols(contract.protocolList); 
		}else{
			contract.protocolType = bundle.getString("xylx");
			contract.productCode = bundle.getString("cpdm");
			contract.orgCode = bundle.getString("jgdm");
			contract.protocolList = bundle.getString("protocallist");
			parseProtocols(contract.protocolList);
		}
		
		// Order matters: the buttons exist only after initViews, so bindListeners must follow it,
		// and initViews already relies on the stepCount set by parseProtocols above.
		initOptions();
		initHandler();
		initViews();
		bindListeners();
	}
	
	/**
	 * 以 | 分割,解析协议信息
	 * @param protocolList
	 */
	private void parseProtocols(String protocolList)
	{
		if(!TextUtils.isEmpty(protocolList))
		{
			// Entries are separated by '|', escaped because split takes a regex; Java's split
			// drops trailing empty entries, so "x|y|" yields two.
			String protocals [] = protocolList.split("\\|");
			if(protocals.length > 0)
			{
				for (int i = 0; i < protocals.length; i++)
				{   //按逗号分隔取协议链接
					// Each entry adds its comma-separated field at index 4, as read by
					// StringUtils.getField, even when that is empty. So stepCount counts entries,
					// not usable links: two entries give stepCount 2 even if one has no link.
					String url = StringUtils.getField(protocals[i], 4, ',');
					urlList.add(url);
				}
			}
			// Stays 0 for an empty list, and the title then reads 第1步(共0步).
			stepCount = urlList.size();
		}
	}
	
	
	protected void initViews() {
		
		//隐藏右上角按钮
		((ImageButton)findViewById(R.id.add_btn)).setVisibility(View.INVISIBLE);
		((Button)findViewById(R.id.search_btn)).setVisibility(View.INVISIBLE);
		backButton = ((Button)findViewById(R.id.btn_back));
		backButton.setVisibility(View.GONE);
		
		timerView = (TextView)findViewById(R.id.txt_timer);
		msgView = (TextView)findViewById(R.id.txt_msg);
		webView = (WebView)findViewById(R.id.webview);
		
		//设置编码识别解决中文乱码；设置为utf-8
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		// JavaScript and file access are on for the agreement pages. The cache is wiped first, so
		// LOAD_CACHE_ELSE_NETWORK only reuses what this session has fetched.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.clearCache(true); //清除网页访问留下的缓存
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		
		webView.setWebViewClient(new ContractWebViewClient(this));
		
		resetButton = (Button)findViewById(R.id.button_reset);
		commitButton = (Button)findViewById(R.id.button_commit);
		agreeCheckBox = (CheckBox)findViewById(R.id.checkbox);
		agreeCheckBox.setOnCheckedChangeListener(new AgreeCheckListener(this));
		agreeCheckBox.setChecked(false);
		// Submission starts disabled and the box starts unchecked; showCurrentStep unchecks it
		// again for every new page.
		commitButton.setEnabled(false); //先把commit 确定按钮置灰
 
		title = (TextView)findViewById(R.id.title);
		title.setText("第" + currentStep + "步" + "(共" + stepCount + "步)");
		// Looked up before the showCurrentStep call below, which hides this layout and needs every
		// view above already assigned.
		contentLayout = (LinearLayout)findViewById(R.id.ll_otc_contract_content);
		//显示当前步骤的协议链接
		showCurrentStep();
	}
	
	
	protected void initOptions() {
	}
	
	protected void bindListeners() {
		//定义返回
		backButton.setOnClickListener(new BackClickListener(this));
		resetButton.setOnClickListener(new ResetClickListener(this));
		commitButton.setOnClickListener(new CommitClickListener(this));
	}

	/**
	 * 将返回结果每行的内容加入列表并显示
	 * @param result
	 */
	private void parseContracts(QueryResult result) {
		if (result != null) {

			// A fresh local OrderRequest collects the rows and shadows the field, so the submitted
			// contract is left untouched.
			OrderRequest contract = new OrderRequest();
			int nCount = result.getRowCount();
			for (int row = 0; row < nCount; row++) {
				result.moveTo(row);
				// Column 656 holds one line of agreement text per row.
				String text = result.getString(656);
				contract.infoList.add(text);
			}
			// Rows are appended after any views already present, because contentLayout is not
			// cleared here.
			addContractViews(contract);
		}
	}

	protected void initHandler() {
		handler = new UiHandler(this);
	};
	
	/**
	 * 将信息逐行显示为文本
	 * @param contract
	 */
	private void addContractViews(OrderRequest contract) {
		for (int i = 0; i < contract.infoList.size(); i++) {
			TextView view = new TextView(mContext);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(params);
			view.setTextSize(18);
			view.setTextColor(getResources().getColor(R.color.black));
			view.setText(contract.infoList.get(i));
			contentLayout.addView(view);
		}
	}
	
	/**
	 * 提交协议签署申请
	 */
	final void submitContract()
	{
		// Re-registers this activity's handler right before sending so the reply comes here;
		// submitType defaults to "1" when it is null or empty.
		mMyApp.tradeNet.setHandler(handler);
		if(TextUtils.isEmpty(contract.submitType)){
			contract.submitType = "1";
		}
		AccountService.signProtocol(mMyApp.tradeNet, contract);
	}

	/**
	 * 提交申请后的返回信息对话框提示
	 * @param result
	 */
	private void showSubmittedDialog(QueryResult result) {
		if (result != null) {
			String serialNo = result.getString(653);
			// A null or empty serial number is shown as "无".
			if(serialNo == null || serialNo.length()<= 0){
				serialNo = "无";
			}
			// Not cancelable, so only the 确定 button, handled by SubmittedDialogListener, closes
			// it.
			new AlertDialog.Builder(mContext)
			.setTitle("提示")
			.setMessage("申请已提交,流水号:"+serialNo)
			.setCancelable(false)
			.setPositiveButton("确定", new SubmittedDialogListener(this))
            .create().show();
		}
	}
	
	final void refreshTab() {
		// selectedPosition is set only when function_id was non-zero and otherwise stays 0, which
		// reloadLayout ignores because only 10 and 12 resume a layout there.
		mMyApp.otcTabHost.reloadLayout(selectedPosition);
	}

	final void showCurrentStep()
	{
		title.setText("第" + currentStep + "步" + "(共" + stepCount + "步)");
		// currentStep is 1-based, so its URL sits at index currentStep - 1. With one URL and step
		// 2, 1 > 1 is false and only the title changes, and an empty URL likewise leaves the
		// current page showing.
		if(urlList.size() > currentStep - 1 )
		{ //从0开始取
			if(!TextUtils.isEmpty((String)urlList.get(currentStep - 1)))
			{
				contentLayout.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
				setCurrentUrl((String)urlList.get(currentStep - 1));
				// Each new page must be agreed to again, and the prompt text and currentUrl are
				// reset.
				uncheckAgree();
				currentUrl="";
				msgView.setText("");
			}
		}
	}
	
	private void setAgreeEnabled(boolean enable) {
		this.agreeCheckBox.setEnabled(enable);
		// Enabling the box also clears the countdown text in timerView.
		if(enable) {
			this.timerView.setText("");
		}
	}
	
	public void setCurrentUrl(String url) {
		if(url != null && url.length() > 0) {
			Logger.info(logTag, "setCurrentUrl--->url = " + url);
			webView.loadUrl(url);
			//滚动到页面顶部
			ScrollView scrollView = (ScrollView)findViewById(R.id.layout_scroll);
			// Scrolls the enclosing ScrollView back to the top so the new agreement is read from
			// its start.
			scrollView.fullScroll(ScrollView.FOCUS_UP);
		}
	}
	

	protected void uncheckAgree() {
		agreeCheckBox.setChecked(false);
	}
	
	protected void procMessage(Message msg) {
		// arg1 50 is the reply of signProtocol: a row per signed agreement (656), the serial number in 653.
		if (msg.arg1 == 50) {
			parseContracts((QueryResult) msg.obj);
			showSubmittedDialog((QueryResult) msg.obj);
		}
	}

	protected void procRetError(Message msg) {
		Logger.info(logTag, "proc_MSG_RET_ERROR");
		String sMsg = (String)msg.obj;
		// msg.obj must be a String here; an empty text shows no dialog.
		if(sMsg.length()>0) {
			DialogUtil.showMessage(mContext, "提示", sMsg);
		}
	}

	protected void procTimeout(Message msg) {
		Logger.info(logTag, "proc_MSG_TIMEOUT");
		// Skipped while the activity is finishing or when trade dialogs are switched off app-wide;
		// procLock and procDisconnect use the same guard.
		if (isFinishing() || !mMyApp.tradeDialogsEnabled)
			return;
		new AlertDialog.Builder(mContext)
				.setTitle(R.string.trade_timeout_title)
				.setMessage(R.string.trade_timeout_msg).setPositiveButton("确定",new TimeoutDialogListener(this)).create().show();

	}

	protected void procLock(Message msg) {
		Logger.info(logTag, "proc_MSG_LOCK");
		if (isFinishing() || !mMyApp.tradeDialogsEnabled)
			return;
		new AlertDialog.Builder(mContext)
				.setTitle(R.string.trade_lock_title)
				.setMessage(R.string.trade_lock_msg).setPositiveButton("确定", new LockDialogListener(this)).create().show();

	}

	protected void procDisconnect(Message msg) {
		Logger.info(logTag, "proc_MSG_DISCONNECT");
		if (isFinishing() || !mMyApp.tradeDialogsEnabled)
			return;
		// Not cancelable, so the user has to confirm through DisconnectDialogListener.
		new AlertDialog.Builder(mContext)
				.setTitle(R.string.trade_disconnect_title)
				.setMessage(R.string.trade_disconnect_msg)
				.setCancelable(false)
				.setPositiveButton("确定", new DisconnectDialogListener(this)).create().show();

	}
	
	@Override
	protected void onDestroy() {
		// Cancelled before super.onDestroy so no scheduled task outlives the activity.
		if(timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
}
