/*
 * Shows a table of orders whose status column reads "可撤单" and lets the user cancel one. On
 * inflation it reads the column layout for functionId from the app's query configs, builds the
 * header row and attaches the list to a CancelHandler. requestOrderList sends the query, and
 * handleMessage turns each reply into field maps and RowItems kept side by side in maps and items.
 * The order held in orderInfo feeds the confirm dialog and sendCancelRequest. The error, timeout,
 * lock and disconnect methods close open dialogs and, where they check it, clear the loading
 * state.
 */
package obnonia.qlmobile.view.otc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.config.QueryConfig;
import obnonia.qlmobile.data.QueryResult;
import obnonia.qlmobile.minsheng.R;
import obnonia.qlmobile.model.OrderRequest;
import obnonia.qlmobile.tools.DensityUtil;
import obnonia.qlmobile.tools.HVListView;
import obnonia.qlmobile.tools.Logger;
import obnonia.qlmobile.trade.request.AccountService;
import obnonia.qlmobile.trade.ui.HVListAdapter;
import obnonia.qlmobile.trade.ui.RowItem;
import obnonia.qlmobile.ui.DialogUtil;

public class OTC_CancelOrder extends RelativeLayout {

	public static final String TAG = OTC_CancelOrder.class.getSimpleName();
	// 包含的组件
	public HVListView listView;
	/**
	 * Display rows, filled in the same loop as maps so that an index in one matches the same order
	 * in the other.
	 */
	public ArrayList items;
	public ArrayList maps;
	private HVListAdapter adapter;
	public Handler handler;
	protected AdapterView.OnItemClickListener itemClickListener;
	/**
	 * Field-name-keyed values of the order being cancelled; the confirm text and the cancel
	 * request both read it through tableInfo.fieldNames.
	 */
	Map orderInfo;
	RowItem pendingItem;

	QLMobile app;
	public Context context;
	public int functionId = 52003;
	private ProgressDialog progressDialog;
	protected boolean reloading = false;

	QueryConfig tableInfo;
	protected static final int[] headerTextIds = { R.id.listheader_txt_1,
			R.id.listheader_txt_2, R.id.listheader_txt_3, R.id.listheader_txt_4,
			R.id.listheader_txt_5 };

	protected static final int[] layoutIds = { R.id.layout_1, R.id.layout_2,
			R.id.layout_3, R.id.layout_4, R.id.layout_5 };

	private CharSequence[] headers;
	private CharSequence[] fieldNames;
	private int[] fieldIds;

	protected int columnIndex = 0;
	protected int rowIndex = 0;
	// 当前滚动的位置
	protected int scrollPosition = 0;
	// 每列宽度
	protected int columnWidth = 100;

	// 当前显示行数
	protected int itemCount = 0;
	// 总页数
	protected int pageCount;
	// 返回的查询数据
	protected QueryResult responseData = new QueryResult();

	// 确认弹出框
	private Dialog confirmDialog;
	// 提示弹出框
	private Dialog noticeDialog;
	// 买卖类别
	protected int typeCode;
	private static final CharSequence[] labels = { "买卖类别", "基金公司代码" };
	private static final int[] keyIndexes = { 21, 30 };

	/**
	 * True from sending the list query until a list reply, error or timeout clears it, so only
	 * those paths turn off the adapter's loading state.
	 */
	private boolean requesting;
	/**
	 * Set by an error reply; the next list reply then removes orderInfo and pendingItem from maps
	 * and items before appending new rows.
	 */
	boolean removePending = false;

	public OTC_CancelOrder(Context context, AttributeSet attrs) {
		super(context, attrs);
		app = (QLMobile) context.getApplicationContext();
		this.context = context;
	}

	public OTC_CancelOrder(Context context) {
		super(context);
		app = (QLMobile) context.getApplicationContext();
		this.context = context;
	}

	/**
	 * Order matters: the header needs tableInfo's headers and listView, the adapter is given the
	 * handler, and the click listener needs the list.
	 */
	@Override
	protected void onFinishInflate() {
		Logger.debug(TAG, "onFinishInflate");
		super.onFinishInflate();
		loadTableInfo();
		initHandler();
		initListView();
		buildListHeader();
		bindItemClick();

	}

	private void initHandler() {
		handler = new CancelHandler(this);
	}

	/**
	 * Besides filling the local header, key and id arrays, copies the config into shared fields on
	 * the application object.
	 */
	public void loadTableInfo() {
		tableInfo = app.queryConfigs.getConfig(functionId);
		headers = tableInfo.headers;
		fieldNames = tableInfo.columnKeys;
		fieldIds = tableInfo.fieldIds;

		app.currentHeaders = headers;
		app.currentColumnKeys = fieldNames;
		app.currentFieldIds = fieldIds;
		app.currentFieldNames = tableInfo.fieldNames;
		app.currentOptions = tableInfo.options;
	}

	// 生成列表标题
	protected void buildListHeader() {
		// Any previous header is removed first, so calling this again does not stack header rows.
		LinearLayout headerLayout = (LinearLayout) findViewById(R.id.listheader);
		headerLayout.removeAllViews();
		LinearLayout headerView = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.tradehv_list_item, null);

		LinearLayout item = (LinearLayout) headerView
				.findViewById(R.id.item1);

		LinearLayout head = (LinearLayout) headerView.findViewById(R.id.head);

		headerView.setVerticalGravity(Gravity.CENTER);
		item.setVerticalGravity(Gravity.CENTER);
		head.setVerticalGravity(Gravity.CENTER);

		// The first column sits in its own fixed 100dp cell, and the remaining columns share a
		// 100dp-per-column strip.
		ViewGroup.LayoutParams itemLayoutParams = item.getLayoutParams();
		itemLayoutParams.width = DensityUtil.dip2px(context, 100.0F);
		item.removeAllViews();

		item.setLayoutParams(itemLayoutParams);
		item.setPadding(0, 0, 0, 0);

		ViewGroup.LayoutParams HeadlayoutParams = head.getLayoutParams();
		// With 5 headers this strip is 100 × 4 = 400dp, converted to pixels; the same width is
		// later passed to listView.setWidth.
		HeadlayoutParams
				.width = DensityUtil.dip2px(context, 100 * (headers.length - 1));
		head.setLayoutParams(HeadlayoutParams);

		if (headers != null) {
			TextView itemHeaderTxt = new TextView(context);
			LinearLayout.LayoutParams headerTxtLayoutParams = new LinearLayout.LayoutParams(
					DensityUtil.dip2px(context, 100.0F), LinearLayout.LayoutParams.WRAP_CONTENT,
					17.0F);
			itemHeaderTxt.setGravity(Gravity.CENTER);
			// Labels of 8 or more characters are drawn at size 12, shorter ones at 14.
			if (headers[0].length() >= 8) {
				itemHeaderTxt.setTextSize(12);
			} else {
				itemHeaderTxt.setTextSize(14);
			}

			itemHeaderTxt.setText(headers[0]);
			item.addView(itemHeaderTxt, headerTxtLayoutParams);

			for (int i = 1; i < headers.length; i++) {
				TextView headerTxt = new TextView(context);
				LinearLayout.LayoutParams headerTxtLayoutParam = new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 100.0F), LinearLayout.LayoutParams.WRAP_CONTENT, 17.0F);

				headerTxt.setGravity(Gravity.CENTER);
				if (headers[i].length() >= 8) {
					headerTxt.setTextSize(12);
				} else {
					headerTxt.setTextSize(14);
				}
				headerTxt.setText(headers[i]);
				head.addView(headerTxt, headerTxtLayoutParam);
			}
		} else {
			Logger.error(TAG, "heads==null!");
		}
		headerLayout.addView(headerView);
		// Gives the list the header strip it scrolls along with the rows.
		listView.headerView = head;
		listView.setWidth(HeadlayoutParams.width);
	}

	protected void initListView() {
		if (listView == null) {
			listView = (HVListView) findViewById(R.id.listview);
			items = new ArrayList();
			maps = new ArrayList();
			adapter = new HVListAdapter(app, context, handler, listView, items,
					32);
			listView.setAdapter(adapter);
			adapter.setLoading(false);
		}
	}

	// 绑定选项事件
	protected void bindItemClick() {
		itemClickListener = new OrderItemClickListener(this);
		listView.setOnItemClickListener(itemClickListener);
	}

	protected void loadListData() {
		// queryTotal / 256 is 0 below 256 records, so the old rows are cleared; from 256 up, for
		// example 300 gives 1, new rows are appended to the existing ones.
		pageCount = app.queryTotal / 256;
		if (pageCount == 0) {
			maps.clear();
			items.clear();
		}
		Logger.debug(TAG, "loadListData total = " + pageCount + " : RecNum = "
				+ responseData.getRowCount());
		int count = responseData.getRowCount();
		for (int i = 0; i < count; i++) {
			Map map = loadDetail(i);
			// A null detail stops the loop, so later rows are skipped and notifyDataSetChanged is
			// not called.
			if (map == null) {
				Logger.error(TAG, "loadDetailInfo = null");
				return;
			}
			// 只显示可撤单的委托
			if(responseData.getString(1254).equals("可撤单")){
				maps.add(map);
				RowItem row = buildRowItem(map);
				items.add(row);
			}
		}
		adapter.notifyDataSetChanged();
	}

	// 构造表格一行
	protected RowItem buildRowItem(Map map) {

		// Cells follow tableInfo.displayFieldIds in order, each 100dp wide and in black; a field
		// missing from the map gives a null cell value.
		RowItem row = new RowItem();
		int width = DensityUtil.dip2px(context, 100.0F);
		String fieldName;
		String value;
		for (int i = 0; i < (tableInfo.displayFieldIds).size(); i++) {
			fieldName = (String) tableInfo.fieldNames
					.get(tableInfo.displayFieldIds.get(i));
			value = (String) map.get(fieldName);
			row.addCell(value, width, Color.BLACK);
		}

		return row;
	}

	// 加载数据
	protected Map loadDetail(int index) {
		Map map = null;
		if (responseData == null) {
			return null;
		}
		if (index < 0) {
			return null;
		}
		// Moves the query result's cursor to the row, so every getString and getInt below reads
		// that row.
		responseData.moveTo(index);
		map = new HashMap();
		int len = fieldNames.length;
		for (int j = 0; j < len; j++) {
			String fieldName = fieldNames[j].toString();
			String value;
			try {
				value = responseData.getString(fieldIds[j]);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				value = String.valueOf(responseData
						.getInt(fieldIds[j]));
			}
			map.put(fieldName, value);
		}
		// typeCode is overwritten on every call, so after a list load it holds the value from the
		// last row read.
		typeCode = responseData.getInt(21);
		return map;
	}

	// 显示委托确认框
	protected void showCancelConfirm() {
		String message =

				"操作类别：  委托撤单" + "\n" + "资金账号：  " + app.tradeAccount.fundAccount + "\n"
						+ "委托编号：  " + ((String) orderInfo.get(tableInfo.fieldNames.get(193))).toString() + "\n"
						+ "机构代码：  " + ((String) orderInfo.get(tableInfo.fieldNames.get(1203))).toString() + "\n"
						+ "产品代码：  " + ((String) orderInfo.get(tableInfo.fieldNames.get(1177))).toString() + "\n"

		;

		// The positive button goes to CancelPositiveListener and the negative one to
		// CancelNegativeListener.
		message += "\n" + "您确认要撤单吗？";

		confirmDialog = new AlertDialog.Builder(context)
				.setTitle("委托撤单")
				.setMessage(message)
				.setPositiveButton("确定", new CancelPositiveListener(this))
				.setNegativeButton("取消", new CancelNegativeListener(this))
				.create();
		confirmDialog.show();
	}

	// 请求数据
	public void requestOrderList() {

		// The table is emptied even when the query is skipped.
		maps.clear();
		items.clear();
		adapter.notifyDataSetChanged();

		// skipNextQuery suppresses exactly one query and is reset here; the error handler also
		// resets it.
		if (app.skipNextQuery) {
			app.skipNextQuery = false;
		} else {
			Logger.debug(TAG, "SendRequest");
			requesting = true;
			adapter.setLoading(true);
			// The trade handler is set before sending, so replies arrive at this view's handler.
			app.setTradeHandler(handler);
			OrderRequest orderRequest = new OrderRequest();
			orderRequest.account = app.tradeAccount.fundAccount;
			orderRequest.password = app.tradeAccount.password;
			AccountService.queryOtcOrders(app.tradeNet, orderRequest);
		}
	}

	// 发送撤单
	protected void sendCancelRequest() {
		Logger.debug(TAG, "sendCancelRequest");
		OrderRequest request = new OrderRequest();
		request.account = app.tradeAccount.fundAccount;
		request.password = app.tradeAccount.password;
		// Organisation code, order number and field 237 are taken from orderInfo, keyed by the
		// field names the config maps those ids to.
		request.orgCode = ((String) orderInfo.get(tableInfo.fieldNames.get(1203)))
				.toString(); // 机构代码
		request.orderNo = ((String) orderInfo.get(tableInfo.fieldNames.get(193)))
				.toString();// 委托编号
		request.orderRef = ((String) orderInfo.get(tableInfo.fieldNames.get(237)))
				.toString();

		app.setTradeHandler(handler);
		AccountService.cancelOrder(app.tradeNet, request);
		showProgress();

	}

	// 处理列表查询结果与撤单应答
	public void handleMessage(Message msg) {
		// Reply 45 carries the order list: loading state is cleared, a pending removal is applied,
		// then rows are rebuilt from the new result.
		if (msg.arg1 == 45) {
			if (requesting) {
				requesting = false;
				adapter.setLoading(false);
			}
			if (removePending) {
				removePending = false;
				maps.remove(orderInfo);
				items.remove(pendingItem);
			}
			responseData = (QueryResult) msg.obj;
			loadListData();
			adapter.notifyDataSetChanged();
		} else if (msg.arg1 == 13) {
			dismissProgress();
			noticeDialog = new AlertDialog.Builder(context).setTitle("提示")
					.setMessage("撤单请求已发送！")
					.setPositiveButton("确定", new NoticeOkListener(this))
					.create();

			noticeDialog.show();

		}

	}

	// 错误消息处理
	public void proc_MSG_RET_ERROR(Message msg) {
		Logger.debug(TAG, "proc_MSG_RET_ERROR");
		closeAllDialogs();
		String errormsg = (String) msg.obj;
		// An empty error text closes dialogs without showing a message.
		if (errormsg.length() > 0) {
			DialogUtil.showMessage(context, "提示", errormsg);
		}
		// Marks the current order for removal on the next list reply.
		removePending = true;
		app.skipNextQuery = false;
		if (requesting) {
			requesting = false;
			adapter.setLoading(false);
		}
	}

	// 消息超时处理
	public void handleTimeout(Message msg) {
		Logger.debug(TAG, "proc_MSG_TIMEOUT");
		closeAllDialogs();
		if (requesting) {
			requesting = false;
			adapter.setLoading(false);
		}
		// The dialog is built and shown at once and not stored, so closeAllDialogs cannot close
		// it.
		new AlertDialog.Builder(context)
				.setTitle(R.string.trade_timeout_title)
				.setMessage(R.string.trade_timeout_msg)
				.setPositiveButton("确定",
						new CancelListTimeoutListener(this)).create()
				.show();
	}

	// 锁定消息处理
	public void handleLock(Message msg) {
		Logger.debug(TAG, "proc_MSG_LOCK");
		closeAllDialogs();
		new AlertDialog.Builder(context)
				.setTitle(R.string.trade_lock_title)
				.setMessage(R.string.trade_lock_msg)
				.setPositiveButton("确定", new CancelListLockListener(this))
				.create().show();
	}

	// 通信断开 处理
	public void handleDisconnect(Message msg) {
		Logger.debug(TAG, "proc_MSG_DISCONNECT");
		closeAllDialogs();
		// Not cancelable, so it can only be closed through its button.
		new AlertDialog.Builder(context)
				.setTitle(R.string.trade_disconnect_title)
				.setMessage(R.string.trade_disconnect_msg)
				.setCancelable(false)
				.setPositiveButton("确定", new CancelListDisconnectListener(this))
				.create().show();
	}

	protected void showProgress() {
		// Any showing progress dialog is closed first, so only one is open at a time.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
			progressDialog.dismiss();
			progressDialog = null;
		}
		// Nothing is shown while app.currentActivity is null; the dialog is indeterminate and can
		// be cancelled with the back key.
		if (app.currentActivity != null) {
			progressDialog = ProgressDialog.show(context, "", "请稍侯……",
					true, true);
		}
	}

	protected void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	// 关闭对话框
	protected void closeAllDialogs() {
		// Closes the confirm and notice dialogs and the progress dialog; the timeout, lock and
		// disconnect dialogs are not tracked and stay open.
		Logger.debug("trade", "closeAllDlg");
		dismissDialog(confirmDialog);
		dismissDialog(noticeDialog);
		dismissProgress();
	}

	// 关闭对话框
	protected void dismissDialog(Dialog dialog) {
		// cancel runs before dismiss, so any cancel listener on the dialog is called; a null or
		// hidden dialog is skipped.
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
			dialog.dismiss();
		}
	}

	/**
	 * Empties both lists without sending a new query.
	 */
	public void clearAndRefresh() {
		items.clear();
		maps.clear();
		adapter.notifyDataSetChanged();
	}
}
