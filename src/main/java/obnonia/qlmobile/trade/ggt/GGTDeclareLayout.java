/*
 * Builds the declaration form for two modes picked by declareMode: 41 for vote declarations and 42
 * for corporate-action declarations, both sharing one inflated layout whose rows are toggled per
 * mode. The three-argument constructor creates the reply handler, inflates and wires the views,
 * then fills the spinners and sends a shareholder query. Replies are routed through
 * dispatchMessage by arg1 to fill the account spinner or the quote fields, or to show an entrust
 * result. queryStock sends a lookup whose reply sets stockInfo, and validateAndConfirm requires
 * that before it builds a confirmation dialog. submitDeclare copies the form into the single
 * shared DeclareRequest and sends it with the current stockInfo.
 */
package obnonia.qlmobile.trade.ggt;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.data.QueryResult;
import obnonia.qlmobile.config.MenuItem;
import obnonia.qlmobile.minsheng.R;
import obnonia.qlmobile.tools.Logger;
import obnonia.qlmobile.tools.ToastUtil;
import obnonia.qlmobile.trade.model.AccountEntry;
import obnonia.qlmobile.trade.model.DeclareRequest;
import obnonia.qlmobile.trade.model.StockInfo;
import obnonia.qlmobile.trade.request.TradeRequests;
import obnonia.qlmobile.ui.DialogUtil;

/**
 * A LinearLayout that inflates ggt_declare into itself; only the three-argument constructor sets
 * it up fully.
 */
public class GGTDeclareLayout extends LinearLayout {
	public static final String TAG = GGTDeclareLayout.class.getSimpleName();

	protected QLMobile app;
	protected Context context;
	protected Handler handler;

	private LinearLayout bottomLayout;
	private LinearLayout businessTypeLayout;// 业务类型布局
	private LinearLayout declareTypeLayout;// 申报类型布局
	private LinearLayout isinLayout;//国际通用产品号
	private LinearLayout proposalNumberLayout;//议案编号布局
	private LinearLayout oppositionAmountLayout;
	private LinearLayout abandonAmountLayout;
	LinearLayout declareNumLayout;//申报数量布局

	private Spinner securitySpinner;
	private Spinner businessTypeSpinner;
	private Spinner declareTypeSpinner;

	private ArrayAdapter securityAdapter;
	private ArrayAdapter businessTypeAdapter;
	private ArrayAdapter declareTypeAdapter;

	private TextView infoText1;
	private TextView infoText2;
	private TextView infoText3;
	private TextView infoText4;
	private TextView infoText5;
	private TextView stockNameText;
	
	private TextView actionCodeLabel;//公司行为申报里说行为代码，投票申报里说公告编号
	private TextView declareAmountLabel;//公司行为申报里说申报数量，投票申报里说赞成数量
	
	private TextView isinCodeText;
	
	private EditText stockCodeEdit;
	/**
	 * Holds the approve amount in mode 41 and the declared amount in mode 42, as the confirmation
	 * text and submitDeclare use it.
	 */
	EditText declareAmountEdit;//赞成数量
	EditText oppositionAmountEdit;//反对数量
	EditText abandonAmountEdit;//弃权数量
	private EditText actionCodeEdit;//行为代码或公告编号
	private EditText proposalNumberEdit;//议案编号

	//赞成数量减按钮
	private Button declareAmountMinusButton;
	//赞成数量加按钮
	private Button declareAmountPlusButton;
	//反对数量减按钮
	private Button oppositionAmountMinusButton;
	//反对数量加按钮
	private Button oppositionAmountPlusButton;
	//弃权数量减按钮
	private Button abandonAmountMinusButton;
	//弃权数量加按钮
	private Button abandonAmountPlusButton;
	//确认按钮
	private Button commitButton;
	//重置按钮
	private Button resetButton;

	private TextView buyPriceText;
	private TextView buyAmountText;
	private TextView sellPriceText;
	private TextView sellAmountText;
	private TextView yesterdayPriceText;
	private TextView nowPriceText;

	/**
	 * Menu entries for menuId from app.menuConfig; entries 0 to 4 title infoText1 to infoText5,
	 * and openFunctionActivity reads their action strings.
	 */
	private List menuItems;
	List businessTypes;
	List declareTypes;
	private List securityItems;
	//是否是行为申报
	boolean hasDeclareAmount;
	/**
	 * Set only by fillStockInfo and reset to null by queryStock, so null means no quote has
	 * arrived since the last lookup; validateAndConfirm refuses to go on while it is null.
	 */
	private StockInfo stockInfo;
	/**
	 * One request object for the layout's lifetime: loadAccountInfo puts the account keys in it,
	 * handleSecurityList adds accounts, and submitDeclare overwrites the declaration fields before
	 * each send.
	 */
	DeclareRequest declareRequest;

	/**
	 * 41 means vote declaration and 42 corporate-action declaration; with any other value
	 * validation skips the mode checks and submitDeclare sends nothing.
	 */
	int declareMode = 0;
	private int menuId;

	/**
	 * Each listener object is created by a field initializer, so it exists before the constructor
	 * body runs, and each holds this layout.
	 */
	private TextWatcher stockCodeWatcher = new DeclareStockCodeWatcher(this);
	private AdapterView.OnItemSelectedListener securitySelectedListener = new SecuritySpinnerListener(
			this);
	private AdapterView.OnItemSelectedListener businessTypeSelectedListener = new BusinessTypeSpinnerListener(
			this);
	private AdapterView.OnItemSelectedListener declareTypeSelectedListener = new DeclareTypeSpinnerListener(
			this);
	private AdapterView.OnItemSelectedListener amountSelectedListener = new AmountSpinnerListener(
			this);
	private AdapterView.OnItemSelectedListener optionSelectedListener = new OptionSpinnerListener(
			this);
	View.OnClickListener clickListener = new DeclareClickListener(this);

	/**
	 * Order matters: the handler must exist before initData, because loadAccountInfo registers it
	 * on the trade connection, and initViews must run before initData, which sets adapters on the
	 * spinners it looks up.
	 */
	public GGTDeclareLayout(Context context, int declareMode, int menuId) {
		super(context);
		this.app = (QLMobile) context.getApplicationContext();
		this.context = context;
		this.declareMode = declareMode;
		this.menuId = menuId;

		// View 初始化
		createHandler();
		initViews();
		initData();
	}

	/**
	 * Sets only app and context, leaving views, handler and request unset on an instance made this
	 * way.
	 */
	public GGTDeclareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.app = (QLMobile) context.getApplicationContext();
		this.context = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	// 初始化控件
	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Using this as root attaches the inflated children to this layout, so findViewById on
		// this and v.findViewById return the same views.
		View v = inflater.inflate(R.layout.ggt_declare, this);
		
		bottomLayout = (LinearLayout) findViewById(R.id.ll_ggt_buttom);		
		bottomLayout.setVisibility(View.GONE);
		
		businessTypeLayout = (LinearLayout) findViewById(R.id.ll_ggt_ywlx);
		declareTypeLayout = (LinearLayout) findViewById(R.id.ll_ggt_sblx);		
		isinLayout = (LinearLayout) findViewById(R.id.ll_ggt_isin);
		proposalNumberLayout = (LinearLayout) findViewById(R.id.ll_ggt_yabh);
		oppositionAmountLayout = (LinearLayout) findViewById(R.id.ll_ggt_fdsl);
		abandonAmountLayout = (LinearLayout) findViewById(R.id.ll_ggt_qqsl);
		declareNumLayout = (LinearLayout) findViewById(R.id.ll_declare_num);

		actionCodeLabel = (TextView) findViewById(R.id.tv_ggt_xwdm);
		declareAmountLabel = (TextView) findViewById(R.id.tv_ggt_sbsl);
		isinCodeText = (TextView) findViewById(R.id.txt_isin_code);
		businessTypeSpinner = (Spinner) v.findViewById(R.id.spinner_ywlx);
		declareTypeSpinner = (Spinner) v.findViewById(R.id.spinner_sblx);
		securitySpinner = (Spinner) v.findViewById(R.id.spinner_zqzh);

		infoText1 = (TextView) v.findViewById(R.id.tv_ggt_text1);
		infoText2 = (TextView) v.findViewById(R.id.tv_ggt_text2);
		infoText3 = (TextView) v.findViewById(R.id.tv_ggt_text3);
		infoText4 = (TextView) v.findViewById(R.id.tv_ggt_text4);
		infoText5 = (TextView) v.findViewById(R.id.tv_ggt_text5);

		stockCodeEdit = (EditText) v.findViewById(R.id.edit_stock_code);
		stockNameText = (TextView) v.findViewById(R.id.txt_stock_code_name);
		declareAmountEdit = (EditText) v
				.findViewById(R.id.edit_declare_amount);
		oppositionAmountEdit = (EditText) v.findViewById(R.id.edit_opposition_amount);
		abandonAmountEdit = (EditText) v.findViewById(R.id.edit_abandon_amount);
		actionCodeEdit = (EditText) v.findViewById(R.id.edit_action_code);
		proposalNumberEdit = (EditText) v.findViewById(R.id.edit_yybh);

		declareAmountPlusButton = (Button) v.findViewById(R.id.button_declare_amount_plus);
		declareAmountMinusButton = (Button) v.findViewById(R.id.button_declare_amount_minus);
		oppositionAmountMinusButton = (Button) v.findViewById(R.id.button_opposition_amount_minus);
		oppositionAmountPlusButton = (Button) v.findViewById(R.id.button_opposition_amount_plus);
		abandonAmountMinusButton = (Button) v.findViewById(R.id.button_abandon_amount_minus);
		abandonAmountPlusButton = (Button) v.findViewById(R.id.button_abandon_amount_plus);
		commitButton = (Button) v.findViewById(R.id.button_commit);
		resetButton = (Button) v.findViewById(R.id.button_reset);

		buyPriceText = (TextView) v.findViewById(R.id.tv_buy_price1);
		buyAmountText = (TextView) v.findViewById(R.id.tv_buy_amount1);
		sellPriceText = (TextView) v.findViewById(R.id.tv_sell_price1);
		sellAmountText = (TextView) v.findViewById(R.id.tv_sell_amount1);
		yesterdayPriceText = (TextView) v.findViewById(R.id.tv_yesterday_price);
		nowPriceText = (TextView) v.findViewById(R.id.tv_now_price);

		bindClickListeners();
	}

	/**
	 * All taps go to the one shared click listener, which has to tell the source views apart; the
	 * code field gets a text watcher and the three spinners get selection listeners.
	 */
	private void bindClickListeners() {
		infoText1.setOnClickListener(clickListener);
		infoText2.setOnClickListener(clickListener);
		infoText3.setOnClickListener(clickListener);
		infoText4.setOnClickListener(clickListener);
		infoText5.setOnClickListener(clickListener);
		declareAmountPlusButton.setOnClickListener(clickListener);
		declareAmountMinusButton.setOnClickListener(clickListener);
		
		oppositionAmountMinusButton.setOnClickListener(clickListener);
		oppositionAmountPlusButton.setOnClickListener(clickListener);
		abandonAmountMinusButton.setOnClickListener(clickListener);
		abandonAmountPlusButton.setOnClickListener(clickListener);
		
		commitButton.setOnClickListener(clickListener);
		resetButton.setOnClickListener(clickListener);

		stockCodeEdit.addTextChangedListener(stockCodeWatcher);

		securitySpinner.setOnItemSelectedListener(securitySelectedListener);

		businessTypeSpinner.setOnItemSelectedListener(businessTypeSelectedListener);
		declareTypeSpinner.setOnItemSelectedListener(declareTypeSelectedListener);
	}

	private void createHandler() {
		handler = new DeclareMessageHandler(this);
	}

	/**
	 * msg.arg1 0 carries a stock quote and 48 the shareholder list, while 16 and 17 both show the
	 * entrust result and then clear the form; other values are ignored. Each handled case expects
	 * a QueryResult in msg.obj.
	 */
	protected void dispatchMessage(Message msg) {
		switch (msg.arg1) {
		case 0:// 股票信息返回
			fillStockInfo((QueryResult) msg.obj);
			break;
		case 48:// 获得账户信息
			handleSecurityList(msg);
			break;
		case 16: // 委托返回
			showEntrustSuccess(msg);
			clearInputs();
			break;
		case 17: 
			showEntrustSuccess(msg);
			clearInputs();
			break;
		default:
			break;
		}
	}

	/**
	 * 清空控件值
	 */
	public void clearInputs(){
		// Called after an entrust result or an error; stockInfo is not reset here, so a later
		// confirm without a new lookup still sees the previous quote.
		stockCodeEdit.setText(""); // 代码
		stockNameText.setText(""); // 代码简称
		securitySpinner.setSelection(0);// 证券帐号
		declareAmountEdit.setText(""); // 委托数量
		actionCodeEdit.setText("");
		if(declareMode== 41){//投票申报
			oppositionAmountEdit.setText("");
			abandonAmountEdit.setText("");
			proposalNumberEdit.setText("");
		}
		
		// Quote fields return to the ---- placeholder until the next quote reply.
		buyPriceText.setText("----");
		sellPriceText.setText("----");
		buyAmountText.setText("----");
		sellAmountText.setText("----");
		yesterdayPriceText.setText("----");
		nowPriceText.setText("----");
	}
	
	/**
	 * 初始数据和适配器
	 */
	private void initData() {
		
		declareRequest = new DeclareRequest();
		securityItems = new ArrayList<String>();
		securityAdapter = new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_spinner_item, securityItems);
		securityAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		securitySpinner.setAdapter(securityAdapter);

		// The business and declare type lists are fixed, and their order defines the spinner
		// positions that the selection listeners receive.
		businessTypes = new ArrayList();
		businessTypes.add("公司收购");
		businessTypes.add("公开招股");
		businessTypes.add("供股行权");
		businessTypes.add("红利现金选择权");
		businessTypeAdapter = new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_spinner_item, businessTypes);
		businessTypeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		businessTypeSpinner.setAdapter(businessTypeAdapter);
		businessTypeSpinner.setSelection(0);

		declareTypes = new ArrayList();
		declareTypes.add("申报");
		declareTypes.add("查询");
		declareTypeAdapter = new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_spinner_item, declareTypes);
		declareTypeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		declareTypeSpinner.setAdapter(declareTypeAdapter);
		declareTypeSpinner.setSelection(0);

		// The shareholder query goes out before menu setup; its reply arrives later as arg1 48, so
		// the account spinner stays empty until then.
		loadAccountInfo(); // 向服务器要账户

		// A null or empty menu list leaves the info labels with their layout text; otherwise the
		// first three titles are set and the last two only when exactly five entries exist, so
		// four entries leave infoText4 and infoText5 unchanged.
		menuItems = app.menuConfig.getMenuItems(menuId); // 给menuid
		if (menuItems == null || menuItems.size() == 0)
			return;

		infoText1.setText(((MenuItem) menuItems.get(0)).title);
		infoText2.setText(((MenuItem) menuItems.get(1)).title);
		infoText3.setText(((MenuItem) menuItems.get(2)).title);
		if (menuItems.size() == 5) {
			infoText4.setText(((MenuItem) menuItems.get(3)).title);
			infoText5.setText(((MenuItem) menuItems.get(4)).title);
		}
	}

	/**
	 * 处理证券账号列表
	 * 
	 * @param msg
	 */
	private void handleSecurityList(Message msg) {
		// Each row becomes one AccountEntry and one spinner label marketName:holderAccount, so row
		// i of the reply is spinner position i, which refreshStockViews relies on. securityItems
		// is cleared first, while declareRequest.accounts keeps any entries it already held.
		QueryResult result = (QueryResult) msg.obj;
		if (result != null) {
			securityItems.clear();
			int size = result.getRowCount();
			for (int i = 0; i < size; i++) {
				result.moveTo(i);
				AccountEntry entry = new AccountEntry();
				entry.market = result.getString(22);
				entry.marketName = result.getString(24);
				entry.holderAccount = result.getString(190);
				declareRequest.accounts.add(entry);
				securityItems.add(entry.marketName + ":" + entry.holderAccount);
			}
			// The adapter is notified only when rows exist, so an empty reply leaves the cleared
			// list without a refresh.
			if (securityItems.size() > 0) {
				securityAdapter.notifyDataSetChanged();
				securitySpinner.setSelection(0);
			}
		}
	}

	/**
	 * 根据返回包填充股票对象并刷新界面
	 * 
	 * @param result
	 */
	private void fillStockInfo(QueryResult result) {
		// A new StockInfo replaces the previous one, each field read from a fixed column of the
		// reply; refreshStockViews then needs market to be non-null.
		stockInfo = new StockInfo();
		stockInfo.code = result.getString(183);
		stockInfo.name = result.getString(184);
		stockInfo.market = result.getString(22);
		stockInfo.nowPrice = result.getString(312);
		stockInfo.yesterdayPrice = result.getString(307);
		stockInfo.limitUpPrice= result.getString(348);
		stockInfo.limitDownPrice= result.getString(349);
		stockInfo.buyPrice1 = result.getString(323);
		stockInfo.buyAmount1 = result.getString(324);
		stockInfo.sellPrice1 = result.getString(333);
		stockInfo.sellAmount1 = result.getString(334);
		stockInfo.amountUnit= result.getString(350);
		stockInfo.priceUnit= result.getString(318);
		refreshStockViews();
	}

	/**
	 * 更新界面
	 */
	private void refreshStockViews() {
		buyPriceText.setText(stockInfo.buyPrice1);
		buyAmountText.setText(stockInfo.buyAmount1);
		sellPriceText.setText(stockInfo.sellPrice1);
		sellAmountText.setText(stockInfo.sellAmount1);
		yesterdayPriceText.setText(stockInfo.yesterdayPrice);
		nowPriceText.setText(stockInfo.nowPrice);

		stockNameText.setText(stockInfo.name);

		// Account choice follows the spinner positions from handleSecurityList: market 11 selects
		// position 2 when exactly three accounts are listed, otherwise 0; market 1 selects 0 and
		// market 2 selects 1; any other market leaves the selection unchanged. Example: market 11
		// with three accounts picks the third entry.
		if (stockInfo.market.equals("11")) {
			if (securityItems.size() == 3)
				securitySpinner.setSelection(2);
			else
				securitySpinner.setSelection(0);
		} else if (stockInfo.market.equals("1"))
			securitySpinner.setSelection(0);
		else if (stockInfo.market.equals("2"))
			securitySpinner.setSelection(1);
	}

	/**
	 * Registers handler for trade replies, then copies the form as raw text into declareRequest.
	 * Mode 41 sends the ISIN text, notice number, proposal number and the three vote amounts. Mode
	 * 42 sends the action code, plus the declared amount only when hasDeclareAmount is set;
	 * otherwise declareAmount keeps whatever it held before.
	 */
	final void submitDeclare() {
		app.setTradeHandler(handler);
		declareRequest.tradeFlag = "0";
		if (declareMode == 41) {					
			declareRequest.tradeCode="H62";
			declareRequest.isinCode =isinCodeText.getText().toString();
			declareRequest.noticeNumber = actionCodeEdit.getText().toString();//公告编号
			declareRequest.proposalNumber = proposalNumberEdit.getText().toString();//议案编号
			declareRequest.approveAmount= declareAmountEdit.getText().toString();//赞成数量
			declareRequest.opposeAmount = oppositionAmountEdit.getText().toString();//反对数量
			declareRequest.abstainAmount = abandonAmountEdit.getText().toString();//弃权数量

			TradeRequests.sendVoteDeclare(// 投票
					app.tradeNet, declareRequest, stockInfo);
		} 
		else if(declareMode == 42){
			if(hasDeclareAmount)
				declareRequest.declareAmount = declareAmountEdit.getText().toString();
			declareRequest.actionCode = actionCodeEdit.getText().toString();
			TradeRequests.sendActionDeclare(app.tradeNet, declareRequest, stockInfo);//公司行为申报
		}
	}

	/** 委托返回对话框 */
	private void showEntrustSuccess(Message msg) {
		// Reads the first row for the message text and entrust number; the dialog joins them
		// directly, so number 123 with text ok shows 委托编号: 123ok.
		QueryResult result = (QueryResult) msg.obj;
		result.moveToFirst();

		String msgInfo = result.getString(559);
		String wtbh = result.getString(193);
		Logger.debug(TAG, "msginfo:"+msgInfo+"wtbh:"+wtbh);
		new AlertDialog.Builder(context)
				.setTitle("委托已发送")
				.setMessage("委托编号: " + wtbh + msgInfo)
				.setPositiveButton("确定", new EntrustSuccessListener(this))
				.create().show();
	}

	/**
	 * setText fires the same text watcher as typing, so the code is handled as if entered by hand;
	 * a null stock is ignored.
	 */
	public void setCodeFromRQFZ(StockInfo stock){
		if(stock !=null)
			stockCodeEdit.setText(stock.code);
	}
	
	
	
	/**
	 * 加载账户资料
	 */
	private void loadAccountInfo() {
		// The handler is set on the connection before the query so the shareholder reply is routed
		// here; the account keys come from app.tradeAccount, which must already be filled.
		app.tradeNet.setHandler(handler);
		declareRequest.fundAccount = app.tradeAccount.fundAccount;
		declareRequest.accountKey = app.tradeAccount.accountKey;
		TradeRequests.queryShareholders(app.tradeNet, declareRequest);
	}

	protected void queryStock(String stockCode) {
		// Retargets the connection to this handler before each stock lookup, so the reply arrives
		// as arg1 0. The stock of the previous code is dropped until this code's reply fills it.
		app.tradeNet.setHandler(handler);
		stockInfo = null;
		TradeRequests.queryStockQuote(app.tradeNet, declareRequest, stockCode,
				getMarketCode(stockCode));
	}

	private String getMarketCode(String stockCode) {
		// A five-character code gets market code "11", so "12345" is sent with "11". Any other
		// length is sent with an empty market code.
		return stockCode.length() == 5 ? "11" : "";
	}

	/**
	 * Mode 41 hides the business and declare type rows, shows the ISIN, proposal number,
	 * opposition and abstain rows, relabels the code and amount fields for voting and hides the
	 * last two info labels. Mode 42 only relabels the commit button. The constructor does not call
	 * this, so the layout keeps its default rows until a caller passes the mode.
	 */
	public void setBackgroundType(int type){
		switch (type) {
		case 41:// 投票申报
			businessTypeLayout.setVisibility(View.GONE);
			declareTypeLayout.setVisibility(View.GONE);
			isinLayout.setVisibility(View.VISIBLE);
			actionCodeLabel.setText("公告编号：");
			proposalNumberLayout.setVisibility(View.VISIBLE);
			declareAmountLabel.setText("赞成数量：");
			oppositionAmountLayout.setVisibility(View.VISIBLE);
			abandonAmountLayout.setVisibility(View.VISIBLE);
			infoText4.setVisibility(View.GONE);
			infoText5.setVisibility(View.GONE);
			commitButton.setText("申报");
			break;
		case 42:// 公司行为申报
			commitButton.setText("申报");
			break;
		default:
			break;
		}
	}
	
	/**
	 * 减数量
	 * @param amountEdit
	 */
	void decrementAmount(EditText amountEdit){
		// Never goes below zero by itself: 3 becomes 2 and 0 stays 0. Empty text is first set to
		// 0, then parsing the empty string throws NumberFormatException, which is only logged, so
		// the field ends at 0; other non-numeric text is left as it is.
		String amountStr = amountEdit.getText().toString();
		if(TextUtils.isEmpty(amountStr)){
			amountEdit.setText("0");
		}
		try {
			int amout = Integer.parseInt(amountStr);
			if(amout == 0){
				amountEdit.setText("0");
			}else{
				amout -=1;
				amountEdit.setText(String.valueOf(amout));
			}
		} catch (NumberFormatException e) {			
			Logger.debug(TAG, "doDeclareAmountMinus:NumberFormatException:"+amountStr);
		}
	}
	
	/**
	 * 加数量
	 * @param amountEdit
	 */
	void incrementAmount(EditText amountEdit){
		// Adds one, so 4 becomes 5. Empty text is set to 1, then the empty string fails to parse
		// and is only logged, so the field ends at 1. Integer.MAX_VALUE wraps to Integer.MIN_VALUE
		// under int arithmetic.
		String amountStr = amountEdit.getText().toString();
		if(TextUtils.isEmpty(amountStr)){
			amountEdit.setText("1");
		}
		try {
			int amout = Integer.parseInt(amountStr);
			amout +=1;
			amountEdit.setText(String.valueOf(amout));
		} catch (NumberFormatException e) {			
			Logger.debug(TAG, "doDeclareAmountMinus:NumberFormatException:"+amountStr);
		}
	}
	
	/**
	 * The action is split on underscores and must have exactly two parts, the second parsed as the
	 * function id; for example q_12 opens GGTQueryActivity_Base with function_id 12 and the
	 * current mode as Type. Positions past the end of the list and other action shapes do nothing.
	 */
	void openFunctionActivity(int position) {
		
		if (menuItems.size() < position + 1)
			return;

		String[] btnData = ((MenuItem) menuItems.get(position)).action.split("_");
		if (btnData.length == 2) {
			int functionId = Integer.parseInt(btnData[1]);
			Bundle bundle = new Bundle();
			Intent intent = new Intent(context, GGTQueryActivity_Base.class);
			bundle.putInt("function_id", functionId);
			bundle.putInt("Type", this.declareMode);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	}

	/**
	 * Checks run in order and stop at the first failure with a toast: the trimmed code must be
	 * exactly five characters, then the current mode's required fields must be filled, then a
	 * quote must be loaded.
	 */
	final void validateAndConfirm() {

		if (TextUtils.isEmpty(stockCodeEdit.getText().toString().trim())
				|| stockCodeEdit.getText().toString().trim().length() != 5) {
			ToastUtil.show(context, "证券代码不正确！");
			return;
		}
		if(declareMode == 41){
			if (TextUtils.isEmpty(actionCodeEdit.getText().toString().trim())) {
				ToastUtil.show(context, "公告编号为空！");
				return;
			}
			if (TextUtils.isEmpty(proposalNumberEdit.getText().toString().trim())) {
				ToastUtil.show(context, "议案编号为空！");
				return;
			}
			if(TextUtils.isEmpty(declareAmountEdit.getText().toString().trim())){
				ToastUtil.show(context, "请输入赞成数量！");
				return;
			}
			if(TextUtils.isEmpty(oppositionAmountEdit.getText().toString().trim())){
				ToastUtil.show(context, "请输入反对数量！");
				return;
			}
			if(TextUtils.isEmpty(abandonAmountEdit.getText().toString().trim())){
				ToastUtil.show(context, "请输入弃权数量！");
				return;
			}
		}
		else if(declareMode==42){
			if (TextUtils.isEmpty(actionCodeEdit.getText().toString().trim())) {
				ToastUtil.show(context, "行为代码为空！");
				return;
			}
			// In mode 42 with hasDeclareAmount set, an empty or zero amount is refused; for
			// example 0 fails and 100 passes.
			if(hasDeclareAmount&&(TextUtils.isEmpty(declareAmountEdit.getText().toString().trim())||Integer.parseInt(declareAmountEdit.getText().toString().trim())==0)){
				ToastUtil.show(context, "请输入申报数量！");
				return;
			}
		}
		
		// stockInfo is read below. Only a stock reply for the code shown fills it, so without one
		// (no reply yet, or no such security) there is nothing to confirm.
		if (stockInfo == null) {
			ToastUtil.show(context, "证券代码不正确！");
			return;
		}
		// The message starts with the fund account and then lists the current mode's fields; with
		// a mode other than 41 or 42 the title stays empty and only the account line and the
		// closing question appear.
		String title = "";
		StringBuffer buffer = new StringBuffer();
		buffer.append("资金账号：").append(app.tradeAccount.fundAccount).append("\n");
		if(declareMode==42){//公司行为申报
			title = "公司行为申报";		
			buffer.append("资金账号：").append(app.tradeAccount.fundAccount)
					.append("\n");
			buffer.append("业务类型：").append(declareRequest.businessType).append("\n");
			buffer.append("股东账号：").append(declareRequest.shareholderAccount)
					.append("\n");
			buffer.append("申报类型：").append(declareRequest.declareType)
					.append("\n");
			buffer.append("公司行为申报证券：").append(stockInfo.code).append("(" +stockInfo.name + ")").append("\n");
			buffer.append("交易类型：").append("公司行为申报").append("\n");
			if(hasDeclareAmount)
				buffer.append("公司行为申报数量：").append(declareAmountEdit.getText().toString()).append("\n");
		}else if(declareMode==41){//投票申报
			title = "投票申报";	
			buffer.append("股东账号：").append(declareRequest.shareholderAccount).append("\n");
			buffer.append("投票申报证券：").append(stockInfo.code).append("(" +stockInfo.name + ")").append("\n");
			buffer.append("交易类型：").append("投票申报").append("\n");
			buffer.append("公告编号：").append(actionCodeEdit.getText().toString()).append("\n");
			buffer.append("议案编号：").append(proposalNumberEdit.getText().toString()).append("\n");
			buffer.append("赞成数量：").append(declareAmountEdit.getText().toString()).append("\n");
			buffer.append("反对数量：").append(oppositionAmountEdit.getText().toString()).append("\n");
			buffer.append("弃权数量：").append(abandonAmountEdit.getText().toString()).append("\n");
		}
		buffer.append("\n").append("确认委托吗？");
		showConfirmDialog(title,buffer.toString());
		
	}

	/**
	 * Not cancelable, so the dialog closes only through 确定 or 取消, each handled by its own listener
	 * built with this layout.
	 */
	private void showConfirmDialog(String title, String message) {
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("确定", new ConfirmDialogListener(this))
				.setNegativeButton("取消", new DeclareConfirmCancelListener(this))
				.create().show();
	}

	/**
	 * Errors containing 无此证券 are dropped without a dialog and leave the inputs as they are; other
	 * errors show their text when non-empty and always clear the form.
	 */
	public void onErrorMessage(Message msg) {
		Logger.info(TAG, "proc_MSG_RET_ERROR");
		String info = (String) msg.obj;
		if (!info.contains("无此证券")) {
			if (info.length() > 0)
				DialogUtil.showMessage(context, "提示", info);
			clearInputs();
		}
	}

	/**
	 * Timeout, lock and disconnect each show a fixed dialog whose OK button has its own listener;
	 * only the disconnect dialog is made non-cancelable.
	 */
	public void onTimeoutMessage(Message msg) {
		Logger.info(TAG, "proc_MSG_TIMEOUT");
		new AlertDialog.Builder(context)
				.setTitle(R.string.trade_timeout_title)
				.setMessage(R.string.trade_timeout_msg)
				.setPositiveButton("确定", new DeclareTimeoutListener(this))
				.create().show();
	}

	public void onLockMessage(Message msg) {
		Logger.info(TAG, "proc_MSG_LOCK");
		new AlertDialog.Builder(context)
				.setTitle(R.string.trade_lock_title)
				.setMessage(R.string.trade_lock_msg)
				.setPositiveButton("确定", new DeclareLockListener(this)).create()
				.show();
	}

	public void onDisconnectMessage(Message msg) {
		Logger.info(TAG, "proc_MSG_DISCONNECT");
		new AlertDialog.Builder(context)
				.setTitle(R.string.trade_disconnect_title)
				.setMessage(R.string.trade_disconnect_msg)
				.setCancelable(false)
				.setPositiveButton("确定", new DeclareDisconnectListener(this)).create()
				.show();
	}

}
