/*
 * Runs the LOF fund order form for subscription, purchase, redemption or split/merge; the
 * operationType set in the constructor picks which. The three-argument constructor inflates the
 * views, wires the listeners and asks for shareholder accounts. Replies come back through a
 * handler that calls handleMessage, which routes on msg.arg1 to fill the accounts, the fund
 * details, the available amount or an order-success dialog. fundInfo and orderRequest are shared
 * by every step: a fund-info reply fills fundInfo and starts the follow-up query for the current
 * operation, and validateAndConfirm needs a fundInfo whose code matches the typed code before it
 * offers the confirm dialog that leads to submitOrder.
 */
package obnonia.qlmobile.trade.ui;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.DecimalFormat;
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
import obnonia.qlmobile.trade.otc.OTCQueryActivity_Base;
import obnonia.qlmobile.ui.DialogUtil;

public class TradeLOFOrderLayout extends LinearLayout {
	public static final String TAG = TradeLOFOrderLayout.class.getSimpleName();

	private ImageView minusIcon;

	protected Context context;

	private Spinner shareholderSpinner;

	private int functionId;

	private Spinner operationSpinner;

	private LinearLayout operationLayout;

	private LinearLayout transferNavLayout;

	private LinearLayout splitNavLayout;

	private ImageView plusIcon;

	private Button allButton;

	private EditText fundCodeEdit;

	private EditText fundNameEdit;

	private EditText transferNavEdit;

	private EditText splitNavEdit;

	/**
	 * Filled from server replies and holds the ceiling that increaseAmount caps against;
	 * fillAmountWithAvailable copies it into the amount box.
	 */
	EditText availableAmountEdit;

	private EditText amountEdit;

	private TextView otcText1;

	private TextView otcText2;

	private TextView otcText3;

	private TextView otcText4;

	TextView subscribeAmountText;

	private TextView availableAmountText;

	/**
	 * true:合并  false:拆分
	 */
	boolean isMerge = false;

	/**
	 * 交易按钮
	 */
	Button commitButton;

	private Button resetButton;

	/**
	 * Index 0 is split and index 1 is merge, which matches isMerge defaulting to false.
	 */
	List operationTypeList;

	protected QLMobile app;

	protected Handler handler;

	/**
	 * 委托请求
	 */
	DeclareRequest orderRequest;

	/**
	 * 基金信息
	 */
	StockInfo fundInfo;

	/**
	 * 股东列表
	 */
	private List shareholderList;

	/**
	 * Menu entries for functionId; the first three give otcText1 to otcText3 their titles, and
	 * openOtcQuery reads an entry by its zero-based position.
	 */
	private List otcItems;

	/**
	 * 股东适配器
	 */
	private ArrayAdapter shareholderAdapter;

	private ArrayAdapter operationAdapter;

	/**
	 * 委托类别 10:申购 12:认购 11:赎回 13:合并/拆分
	 */
	private int operationType = 0;

	/**
	 * Only optional digits, no decimal part and no grouping, so amounts are shown as whole
	 * numbers.
	 */
	private String amountPattern = "#############";

	/**
	 * Set from the available-amount box on each increaseAmount call; 0 means no cap.
	 */
	private double limitAmount;

	private double tempAmount;

	/**
	 * Each listener is built with this layout, so callbacks act on its fields and views.
	 */
	private AdapterView.OnItemSelectedListener shareholderSelectListener = new ShareholderSelectListener(this);

	private AdapterView.OnItemSelectedListener operationSelectListener = new OperationSelectListener(this);

	private TextWatcher fundCodeTextWatcher = new FundCodeWatcher(this);

	OnClickListener clickListener = new ClickListener(this);

	/**
	 * The order matters: the handler must exist before initData, whose shareholder request
	 * installs it on the trade network, and the views must exist before initData attaches adapters
	 * to the spinners.
	 */
	public TradeLOFOrderLayout(Context context, int operationType, int functionId) {
		super(context);

		app = (QLMobile) context.getApplicationContext();

		this.context = context;

		this.operationType = operationType;

		this.functionId = functionId;

		initHandler();

		initViews();

		initData();
	}

	/**
	 * Only sets app and context; views, handler and orderRequest stay unset on this path, and only
	 * the three-argument constructor builds them.
	 */
	public TradeLOFOrderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		app = (QLMobile) context.getApplicationContext();

		this.context = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	private void initViews() {
		// Inflating with this layout as the root attaches the children to it, so rootView is this
		// layout itself.
		View rootView = LayoutInflater.from(getContext()).inflate(R.layout.trade_lof_order_view, this);

		// 股东代码
		shareholderSpinner = (Spinner) rootView
				.findViewById(R.id.trade_sp_gddm);
		// 操作类型
		operationSpinner = (Spinner) rootView
				.findViewById(R.id.trade_sp_czlx);

		operationLayout = (LinearLayout) rootView.findViewById(R.id.ll_lof_czlx);

		transferNavLayout = (LinearLayout) rootView.findViewById(R.id.ll_lof_zrjz);

		splitNavLayout = (LinearLayout) rootView.findViewById(R.id.ll_lof_dtjz);

		fundCodeEdit = (EditText) rootView
				.findViewById(R.id.trade_edit_jjdm);

		fundNameEdit = (EditText) rootView
				.findViewById(R.id.trade_edit_jjmc);

		transferNavEdit = (EditText) rootView
				.findViewById(R.id.trade_edit_zrjz);

		splitNavEdit = (EditText) rootView
				.findViewById(R.id.trade_edit_dtjz);

		availableAmountEdit = (EditText) rootView
				.findViewById(R.id.trade_edit_ksje);

		amountEdit = (EditText) rootView
				.findViewById(R.id.trade_edit_sgje);
		// 可用金额
		availableAmountText = (TextView) rootView
				.findViewById(R.id.trade_ksje_text);
		// 申购金额
		subscribeAmountText = (TextView) rootView.findViewById(R.id.trade_sgje_text);

		otcText1 = (TextView) rootView
				.findViewById(R.id.tv_otc_text1);

		otcText2 = (TextView) rootView
				.findViewById(R.id.tv_otc_text2);

		otcText3 = (TextView) rootView
				.findViewById(R.id.tv_otc_text3);

		otcText4 = (TextView) rootView
				.findViewById(R.id.tv_otc_text4);

		minusIcon = (ImageView) rootView
				.findViewById(R.id.iv_minus);

		plusIcon = (ImageView) rootView
				.findViewById(R.id.iv_plus);

		allButton = (Button) rootView
				.findViewById(R.id.btn_all);

		commitButton = (Button) rootView
				.findViewById(R.id.btn_commit);

		resetButton = (Button) rootView
				.findViewById(R.id.btn_reset);

		bindListeners();
	}

	private void bindListeners() {
		minusIcon.setOnClickListener(clickListener);
		plusIcon.setOnClickListener(clickListener);
		allButton.setOnClickListener(clickListener);
		commitButton.setOnClickListener(clickListener);
		resetButton.setOnClickListener(clickListener);
		otcText1.setOnClickListener(clickListener);
		otcText2.setOnClickListener(clickListener);
		otcText3.setOnClickListener(clickListener);
		otcText4.setOnClickListener(clickListener);
		fundCodeEdit.addTextChangedListener(fundCodeTextWatcher);
	}

	private void initHandler() {
		handler = new LofMessageHandler(this);
	}

	/**
	 * Dispatches a reply on msg.arg1. For arg1 0 the payload decides the kind: a value in field
	 * 183 means fund details, otherwise a value in field 187 means an available amount, and
	 * anything else is treated as an order confirmation.
	 */
	protected void handleMessage(Message msg) {
		switch (msg.arg1) {
		case 0:
			QueryResult qr = (QueryResult) msg.obj;
			if (!TextUtils.isEmpty(qr.getString(183))) {
				fillFundInfo(qr);
			} else if (!TextUtils.isEmpty(qr.getString(187))) {
				availableAmountEdit.setText(qr.getString(187));
			} else {
				showOrderSuccess(msg);
				// 清空输入框
				clearInputs();
			}
			break;

		case 48:
			loadShareholders(msg);
			break;

		case 20:
			showOrderSuccess(msg);
			// 清空输入框
			clearInputs();
			break;

		case 1:
			updateAvailableAmount(msg);
			break;

		case 24:
			showMaxAmount(msg);
			break;
			
		case 2:
			showAvailableAmount(msg);
			break;
		}
	}

	/**
	 * Builds the request object, both spinner adapters and the menu texts, sets the business type
	 * from operationType, and sends the shareholder query last, once everything a reply touches
	 * exists.
	 */
	private void initData() {
		orderRequest = new DeclareRequest();

		shareholderList = new ArrayList();
		shareholderAdapter = new ArrayAdapter(getContext(),
				android.R.layout.simple_spinner_item, shareholderList);
		shareholderAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		shareholderSpinner.setAdapter(shareholderAdapter);
		shareholderSpinner.setOnItemSelectedListener(shareholderSelectListener);

		operationTypeList = new ArrayList();
		operationTypeList.add("基金拆分");
		operationTypeList.add("基金合并");
		operationAdapter = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item, operationTypeList);
		operationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		operationSpinner.setAdapter(operationAdapter);
		operationSpinner.setOnItemSelectedListener(operationSelectListener);
		// Starts on split, matching isMerge's default of false and the "拆分" commit text that
		// setUIType(13) sets.
		operationSpinner.setSelection(0);

		otcItems = app.menuConfig.getMenuItems(functionId);
		// A null or empty menu list leaves every menu text as it was.
		if (otcItems != null && otcItems.size() > 0) {
			otcText1.setText(((MenuItem) otcItems.get(0)).title);
			if (otcItems.size() > 1)
				otcText2.setText(((MenuItem) otcItems.get(1)).title);
			if (otcItems.size() > 2)
				otcText3.setText(((MenuItem) otcItems.get(2)).title);
		}

		// Any operationType other than these four leaves businessType as DeclareRequest sets it.
		if (operationType == 10) {// 申购
			orderRequest.businessType = "171";
		} else if (operationType == 12) {// 认购
			orderRequest.businessType = "173";
		} else if (operationType == 11) {// 赎回
			orderRequest.businessType = "172";
		} else if (operationType == 13) {
			orderRequest.businessType = "183";
		}

		requestShareholders();
	}

	/**
	 * Copies the current reply row into a new fundInfo, replacing any earlier one, then starts the
	 * query that matches the operation. For operationType 10 or 12 that is the subscribe query,
	 * for 11 the redeem query and for 13 the split/merge query.
	 */
	private void fillFundInfo(QueryResult qr) {
		fundInfo = new StockInfo();
		fundInfo.code = qr.getString(183);
		fundInfo.name = qr.getString(184);
		fundInfo.market = qr.getString(22);
		fundInfo.nowPrice = qr.getString(312);
		fundInfo.yesterdayPrice = qr.getString(307);
		fundInfo.limitUpPrice = qr.getString(348);
		fundInfo.limitDownPrice = qr.getString(349);
		fundInfo.buyPrice1 = qr.getString(323);
		fundInfo.buyAmount1 = qr.getString(324);
		fundInfo.sellPrice1 = qr.getString(333);
		fundInfo.sellAmount1 = qr.getString(334);
		fundInfo.amountUnit = qr.getString(350);
		fundInfo.priceUnit = qr.getString(318);
		
		fundInfo.minPrice = qr.getString(200);
		fundInfo.transferNav = qr.getString(343);
		fundInfo.splitNav = qr.getString(379);
		
		showFundFields();

		if (operationType == 10
				|| operationType == 12) {
			// 申购信息查询
			requestSubscribe();
		} else if (operationType == 11) {
			requestRedeem();
		} else if (operationType == 13) {
			requestMerge();
		}
	}

	private void showFundFields() {
		fundNameEdit.setText(fundInfo.name);
		if (!TextUtils.isEmpty(fundInfo.transferNav)) {
			transferNavEdit.setText(fundInfo.transferNav);
		}
		if (!TextUtils.isEmpty(fundInfo.splitNav)) {
			splitNavEdit.setText(fundInfo.splitNav);
		}
		
		// Redemption shows 0 until the redeem-info reply supplies the real figure.
		if (operationType == 11) {
			availableAmountEdit.setText("0");
		}

		// The chosen index relies on the order of the shareholder rows. With market "11" and three
		// accounts, index 2 is picked; otherwise index 0. Market "2" picks 0 and "1" picks 1, and
		// other markets leave the selection alone.
		if (fundInfo.market.equals("11")) {
			if (shareholderList.size() == 3)
				shareholderSpinner.setSelection(2);
			else
				shareholderSpinner.setSelection(0);
		} else if (fundInfo.market.equals("2")) {
			shareholderSpinner.setSelection(0);
		} else if (fundInfo.market.equals("1")) {
			shareholderSpinner.setSelection(1);
		}
	}

	/**
	 * Rebuilds the spinner labels as "marketName:holderAccount" from every reply row, and appends
	 * an AccountEntry per row to orderRequest.accounts. A null payload changes nothing.
	 */
	private void loadShareholders(Message msg) {
		QueryResult qr = (QueryResult) msg.obj;
		if (qr != null) {
			shareholderList.clear();
			int n = qr.getRowCount();
			for (int i = 0; i < n; i++) {
				qr.moveTo(i);
				AccountEntry accountEntry = new AccountEntry();
				accountEntry.market = qr.getString(22);
				accountEntry.marketName = qr.getString(24);
				accountEntry.holderAccount = qr.getString(190);
				// Only the spinner list is cleared above; the request's accounts keep whatever
				// entries they already had.
				orderRequest.accounts.add(accountEntry);
				shareholderList
						.add(accountEntry.marketName + ":" + accountEntry.holderAccount);
			}
			// With no rows the adapter is not refreshed and the selection stays where it was.
			if (shareholderList.size() > 0) {
				shareholderAdapter.notifyDataSetChanged();
				shareholderSpinner.setSelection(0);
			}
		}
	}

	/**
	 * Pointing the trade network at this layout's handler makes replies arrive in handleMessage.
	 * The fund account and market are copied from the logged-in trade account first, because the
	 * query reads them from orderRequest.
	 */
	private void requestShareholders() {
		app.tradeNet.setHandler(handler);

		orderRequest.fundAccount = app.tradeAccount.fundAccount;
		orderRequest.market = app.tradeAccount.market;

		TradeRequests.queryShareholders(app.tradeNet, orderRequest);
	}

	/**
	 * 基金申购信息查询
	 */
	private void requestSubscribe() {
		app.tradeNet.setHandler(handler);

		TradeRequests.queryBuyInfo(app.tradeNet, orderRequest, fundInfo);
	}
	
	/**
	 * 请求基金合并信息
	 */
	private void requestMerge() {
		app.tradeNet.setHandler(handler);

		TradeRequests.querySplitMergeInfo(app.tradeNet, orderRequest, fundInfo);
	}

	/**
	 * 请求基金赎回信息
	 */
	private void requestRedeem() {
		app.tradeNet.setHandler(handler);

		TradeRequests.queryRedeemInfo(app.tradeNet, orderRequest, fundInfo);
	}
	
	/**
	 * Asks for quote details of the given code; the reply reaches handleMessage with fund fields,
	 * and fillFundInfo then chains the query for the current operation.
	 */
	void requestFundQuote (String fundCode) {
		app.tradeNet.setHandler(handler);
		
		TradeRequests.queryStockQuote(app.tradeNet, orderRequest, fundCode, marketPrefix(fundCode));
	}
	/**
	 * A 6-character code gets the prefix "0" and any other length gets "", so "123456" is sent
	 * with "0".
	 */
	private String marketPrefix(String fundCode) {
		return fundCode.length() == 6 ? "0" : "";
	}

	/**
	 * 委托下单
	 */
	final void submitOrder() {
		// Installs the handler through app.setTradeHandler, not the network's setHandler. The
		// amount is read from the box at send time, so a later edit changes what is sent.
		// Operation 13 uses the split/merge order; every other type uses the ordinary order.
		app.setTradeHandler(handler);

		orderRequest.amount = amountEdit.getText().toString();

		if (operationType == 13) {
			TradeRequests.sendSplitMergeOrder(app.tradeNet, orderRequest, fundInfo);
		} else {
			// 下单
			TradeRequests.sendOrder(app.tradeNet, orderRequest, fundInfo);
		}
	}
	
	/**
	 * Stores both the merge and the split quantity on fundInfo, so a reply must arrive after fund
	 * details, then shows the one matching isMerge, with "0" for an empty value.
	 */
	private void showMaxAmount(Message msg) {
		QueryResult qr = (QueryResult) msg.obj;
		fundInfo.mergeQuantity = qr.getString(906);
		fundInfo.splitQuantity = qr.getString(907);
		availableAmountEdit.setText(isMerge ? nonEmptyOrZero(fundInfo.mergeQuantity) : nonEmptyOrZero(fundInfo.splitQuantity));
	}
	
	/**
	 * Scans every row for the first whose field 183 equals the typed fund code and shows its field
	 * 212. When nothing matches, the earlier value stays; only an empty box becomes "0".
	 */
	private void updateAvailableAmount(Message msg) {
		QueryResult qr = (QueryResult) msg.obj;
		int count = qr.getRowCount();
		for (int i = 0; i < count; i++) {
			qr.moveTo(i);
			String code = qr.getString(183);
			if (code.equals(fundCodeEdit.getText().toString())) {
				availableAmountEdit.setText(qr.getString(212));
				break;
			}
		}
		
		if (TextUtils.isEmpty(availableAmountEdit.getText().toString())) {
			availableAmountEdit.setText("0");
		}
	}
	
	/**
	 * Takes field 212 from the first row without checking the code.
	 */
	private void showAvailableAmount(Message msg) {
		QueryResult qr = (QueryResult) msg.obj;
		qr.moveToFirst();
		availableAmountEdit.setText(qr.getString(212));
	}

	/**
	 * 委托成功，显示委托编号
	 */
	private void showOrderSuccess(Message msg) {
		// Reads the first row; the order number and the message text are joined with no separator
		// between them.
		QueryResult qr = (QueryResult) msg.obj;
		qr.moveToFirst();
		String msginfo = qr.getString(559);
		String wtbh = qr.getString(193);
		Logger.debug(TAG, "msginfo:" + msginfo + "wtbh:" + wtbh);
		new AlertDialog.Builder(context)
				.setTitle("委托已发送")
				.setMessage("委托编号: " + wtbh + msginfo)
				.setPositiveButton("确定", new OrderSentOkListener(this)).create().show();
	}

	void openOtcQuery(int index) {
		// index counts the menu items from zero. Only ids with exactly two "_"-separated
		// parts open the query, for example "x_12" gives function_id 12.
		if (otcItems.size() >= index + 1) {
			MenuItem item = (MenuItem) otcItems.get(index);
			String[] idValues = item.action.split("_");
			if (idValues.length == 2) {
				int queryFunctionId = Integer.parseInt(idValues[1]);
				Bundle bundle = new Bundle();
				Intent intent = new Intent(context, OTCQueryActivity_Base.class);
				bundle.putInt("function_id", queryFunctionId);
				bundle.putInt("Type", operationType);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		}
	}
	
	/**
	 * 增加申购份额
	 */
	final void increaseAmount() {
		// Both boxes must hold text that parseDouble accepts. An empty amount becomes 100 without
		// checking the limit.
		limitAmount = TextUtils.isEmpty(availableAmountEdit.getText().toString()) ? 0 : Double.parseDouble(availableAmountEdit.getText().toString());
		String tempAmountStr = amountEdit.getText().toString();
		if (TextUtils.isEmpty(tempAmountStr)) {
			amountEdit.setText(formatNumber(100d, amountPattern));
		} else {
			tempAmount = Double.parseDouble(tempAmountStr);
			tempAmount = tempAmount + 100d;
			// Caps at the whole part of the limit: with 250.7 available and 200 entered, 300 ≥
			// 250.7, so the amount becomes 250.
			if (tempAmount >= limitAmount && limitAmount != 0) {
				tempAmount = Math.floor(limitAmount);
			}
			amountEdit.setText(formatNumber(tempAmount, amountPattern));
		}
	}
	
	/**
	 * 减少申购份额
	 */
	final void decreaseAmount() {
		// Steps down by 100 and stops at zero: 50 becomes -50, which is clamped to 0.
		String tempAmountStr = amountEdit.getText().toString();
		if (TextUtils.isEmpty(tempAmountStr)) {
			amountEdit.setText(formatNumber(0, amountPattern));
		} else {
			tempAmount = Double.parseDouble(tempAmountStr);
			tempAmount = tempAmount - 100d;
			if (tempAmount < 0) {
				tempAmount = 0d;
			}
			amountEdit.setText(formatNumber(tempAmount, amountPattern));
		}
	}
	
	/**
	 * With the all-'#' pattern this rounds to a whole number half-even, so 1234.5 gives "1234" and
	 * 1235.5 gives "1236". If the pattern or value makes DecimalFormat throw, the pattern is
	 * logged and null is returned.
	 */
	public static String formatNumber(Number value, String pattern) {
		DecimalFormat nf = null;
		String formatNum = null;
		try {
			nf = new DecimalFormat(pattern);
			formatNum = nf.format(value);
		} catch (Exception e) {
			Logger.print("pattern==" + pattern);
			e.printStackTrace();
		} 
		return formatNum;
	}

	public void clearInputs() {
		shareholderSpinner.setSelection(0);
		// The operation spinner is reset only while its row is shown, which setUIType does for
		// type 13.
		if (operationLayout.getVisibility() == View.VISIBLE) {
			operationSpinner.setSelection(0);
		}
		// Setting the code text fires the code watcher registered in bindListeners, just as typing
		// does.
		fundCodeEdit.setText("");
		fundNameEdit.setText("");
		transferNavEdit.setText("");
		splitNavEdit.setText("");
		availableAmountEdit.setText("");
		amountEdit.setText("");
	}
	
	private String nonEmptyOrZero (String value) {
		// Null or empty becomes "0"; any other text, even blank spaces, is returned unchanged.
		return (TextUtils.isEmpty(value) || value.equals("")) ? "0" : value;
	}
	
	/**
	 * Copies the available figure as shown, without parsing; an empty box gives "0".
	 */
	final void fillAmountWithAvailable () {
		if (TextUtils.isEmpty(availableAmountEdit.getText().toString())) {
			amountEdit.setText("0");
		} else {
			amountEdit.setText(availableAmountEdit.getText().toString());
		}
	}
	
	final void validateAndConfirm () {
		// The fund code must be exactly 6 characters after trimming, and its fund info must have
		// arrived. The amount must parse as a number and must not be zero.
		if (TextUtils.isEmpty(fundCodeEdit.getText().toString().trim())
				|| fundCodeEdit.getText().toString().trim().length() != 6
				|| fundInfo == null || !fundInfo.code.equals(fundCodeEdit.getText().toString().trim())) {
			ToastUtil.show(context, "基金代码不正确！");
		} else if (TextUtils
				.isEmpty(amountEdit.getText().toString().trim())) {
			ToastUtil.show(context, "输入金额不正确！");
		} else {
			try {
				double amountVal = Double
						.parseDouble(amountEdit.getText().toString().trim());
				if (amountVal == 0) {
					ToastUtil.show(context, "输入金额为零！");
					return;
				}
			} catch (NumberFormatException e) {
				ToastUtil.show(context, "输入金额不正确！");
				return;
			}

			// The dialog title comes from operationType, and for 13 isMerge chooses between merge
			// and split; an unknown type leaves the title empty.
			String orderType = "";
			if (operationType == 10) {
				orderType = "LOF申购";
			} else if (operationType == 12) {
				orderType = "LOF认购";
			} else if (operationType == 11) {
				orderType = "LOF赎回";
			} else if (operationType == 13) {
				if (isMerge) {
					orderType = "基金盘后合并";
				} else {
					orderType = "基金盘后拆分";
				}
			}

			StringBuffer sb = new StringBuffer();
			sb.append("委托类别：").append(orderType).append("\n");
			// Code and name come from the last fund-info reply, the one of the typed code (checked
			// above).
			sb.append("基金代码：").append(fundInfo.code).append("\n");
			sb.append("基金名称：").append(fundInfo.name).append("\n");
			// The amount is echoed as trimmed text, not reformatted, so the dialog shows exactly
			// what submitOrder will send once trimmed.
			if (operationType == 10) {
				sb.append("LOF申购金额：").append(
						amountEdit.getText().toString().trim()).append("\n");
			} else if (operationType == 12) {
				sb.append("LOF认购金额：").append(
						amountEdit.getText().toString().trim()).append("\n");
			} else if (operationType == 11) {
				sb.append("LOF赎回金额：").append(
						amountEdit.getText().toString().trim()).append("\n");
			} else if (operationType == 13) {
				if (isMerge) {
					sb.append("合并份额：").append(
							amountEdit.getText().toString().trim()).append("\n");
				} else {
					sb.append("拆分份额：").append(
							amountEdit.getText().toString().trim()).append("\n");
				}
			}
			sb.append("\n").append("确认委托吗？");

			showConfirmDialog(orderType, sb.toString());
		}
	}

	/**
	 * Type 13 shows the split/merge row, hides both net-value rows and labels the form for split.
	 * Types 12 and 11 change only labels and button text; any other type, 10 included, keeps the
	 * inflated layout's defaults.
	 */
	public void setUIType(int uiType) {
		switch (uiType) {
			case 13://基金拆分合并
				availableAmountText.setText("可用数量");
				subscribeAmountText.setText("拆分份额");
				operationLayout.setVisibility(View.VISIBLE);
				transferNavLayout.setVisibility(View.GONE);
				splitNavLayout.setVisibility(View.GONE);
				commitButton.setText("拆分");
				break;
			case 12://LOF认购
				availableAmountText.setText("可认金额");
				subscribeAmountText.setText("认购金额");
				commitButton.setText("认购");
				break;
			case 11://LOF赎回
				availableAmountText.setText("可赎份额");
				subscribeAmountText.setText("赎回份额");
				commitButton.setText("赎回");
				break;
			default:
				break;
		}
	}

	/**
	 * Not cancelable, so the dialog closes only through one of its two buttons, whose listeners
	 * decide whether the order is sent.
	 */
	private void showConfirmDialog(String title, String msg) {
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(msg)
				.setCancelable(false)
				.setPositiveButton("确定", new LofConfirmOkListener(this))
				.setNegativeButton("取消",
						new LofConfirmCancelListener(this)).create()
				.show();
	}

	/**
	 * 委托请求错误
	 */
	public void onError(Message msg) {
		Logger.info(TAG, "proc_MSG_RET_ERROR");
		// The payload is read as a String; an empty message shows no dialog, but the inputs are
		// cleared either way.
		String errorText = (String) msg.obj;
		if (errorText.length() > 0) {
			DialogUtil.showMessage(context, "提示", errorText);
		}
		clearInputs();
	}

	/**
	 * 交易超时
	 */
	public void onTimeout(Message msg) {
		Logger.info(TAG, "proc_MSG_TIMEOUT");

		// Unlike the disconnect dialog, this one keeps the default cancelable setting, so back can
		// dismiss it without running the OK listener.
		new AlertDialog.Builder(context)
				.setTitle(R.string.trade_timeout_title)
				.setMessage(R.string.trade_timeout_msg)
				.setPositiveButton("确定",
						new LofTimeoutOkListener(this)).create().show();
	}

	/**
	 * 交易被锁定
	 */
	public void onLock(Message msg) {
		Logger.info(TAG, "proc_MSG_LOCK");

		new AlertDialog.Builder(context)
				.setTitle(R.string.trade_lock_title)
				.setMessage(R.string.trade_lock_msg)
				.setPositiveButton("确定", new LofLockOkListener(this)).create()
				.show();
	}

	/**
	 * 通讯断开
	 */
	public void onDisconnect(Message msg) {
		Logger.info(TAG, "proc_MSG_DISCONNECT");

		// Non-cancelable, so the user must press OK, which runs the disconnect listener.
		new AlertDialog.Builder(context)
				.setTitle(R.string.trade_disconnect_title)
				.setMessage(R.string.trade_disconnect_msg).setCancelable(false)
				.setPositiveButton("确定", new LofDisconnectOkListener(this))
				.create().show();
	}
}
