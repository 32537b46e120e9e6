/*
 * Displays the rows of a configured trade query in a list with a fixed first column and
 * horizontally scrolling remaining columns, fetched a page at a time, and lets the user cancel a
 * selected entry. onFinishInflate loads the query config, then builds the handler, list, header
 * and listeners in that order. sendRequest asks app.tradeNet for a page, and procMsgRet hands the
 * returned QueryResult to loadListData, which fills three index-aligned lists: a detail map, an
 * extra map and a display RowItem per row. For a cancel, showCancelDialog shows the selected
 * record, sendCancelRequest sends it, and reply code 51 brings up a "sent" notice. The error,
 * timeout, lock and disconnect handlers close dialogs and clear the loading state, and much of the
 * state is shared through the QLMobile application object.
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
import android.widget.AbsListView;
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
import obnonia.qlmobile.tools.DensityUtil;
import obnonia.qlmobile.tools.HVListView;
import obnonia.qlmobile.tools.Logger;
import obnonia.qlmobile.trade.request.CancelOrderSender;
import obnonia.qlmobile.trade.ui.HVListAdapter;
import obnonia.qlmobile.trade.ui.RowItem;
import obnonia.qlmobile.ui.DialogUtil;

public class OTC_QueryFxcp extends RelativeLayout {
	public static final String TAG = OTC_QueryFxcp.class.getSimpleName();

	protected static final int[] listHeaderIds = { R.id.listheader_txt_1,
			R.id.listheader_txt_2, R.id.listheader_txt_3, R.id.listheader_txt_4, R.id.listheader_txt_5, };

	protected static final int[] layoutIds = { R.id.layout_1, R.id.layout_2,
			R.id.layout_3, R.id.layout_4, R.id.layout_5, };

	/**
	 * Parallel to columnIndices: loadExtendInfo stores the value at column columnIndices[i] under
	 * labels[i], so both arrays must stay the same length.
	 */
	private static final CharSequence[] labels = { "买卖类别", "基金公司代码" };
	private static final int[] columnIndices = { 21, 30 };

	QueryConfig config;
	QLMobile app;
	public Context context;
	boolean requesting;
	HVListAdapter adapter;
	private ProgressDialog progressDialog;
	private Dialog cancelDialog;
	private Dialog sentDialog;

	/**
	 * Config id that onFinishInflate passes to loadConfig.
	 */
	public int functionId = 52009;
	private CharSequence[] headers;
	private CharSequence[] keys;
	private int[] keyIndices;

	/**
	 * The three lists stay index-aligned: position i in each describes the same row, and rowItems
	 * is the list the adapter displays.
	 */
	public ArrayList rowItems; 
	public ArrayList recordMaps; 
	public ArrayList extendMaps;

	/**
	 * Read by showCancelDialog and sendCancelRequest, which dereference them without null checks,
	 * so they must be set before either runs.
	 */
	Map selectedRecord;
	Map selectedExtend;
	RowItem selectedRow;

	public HVListView listView;

	public Handler handler;

	protected boolean loading = false;
	/**
	 * procMsgRetError sets this, and the next reply with code 17 then removes selectedRecord from
	 * the lists before reloading.
	 */
	boolean cancelPending = false;
	protected int totalCount;
	protected int startIndex = 0; 
	protected int rowCount = 0; 
	protected int pageIndex = 0; 
	protected int pageSize = 100; 
	/**
	 * Start position sent with each query, and the list slot where loadListData writes row 0 of
	 * the returned page.
	 */
	protected int offset = 0; 
	protected AdapterView.OnItemClickListener itemClickListener;

	protected AbsListView.OnScrollListener scrollListener;

	/**
	 * Starts non-null, so loadDetailInfo only returns null for a null result if a reply message
	 * carries a null object.
	 */
	protected QueryResult queryResult = new QueryResult();

	public OTC_QueryFxcp(Context context) {
		super(context);
		app = (QLMobile) context.getApplicationContext();
		this.context = context;
	}

	public OTC_QueryFxcp(Context context, AttributeSet attrs) {
		super(context, attrs);
		app = (QLMobile) context.getApplicationContext();
		this.context = context;
	}

	/**
	 * The order matters: initListView passes handler to the adapter, initListHeader needs the
	 * headers from loadConfig and the listView, and initListeners attaches to that listView.
	 */
	@Override
	protected void onFinishInflate() {

		Logger.debug(TAG, "onFinishInflate");
		super.onFinishInflate();
		loadConfig(functionId);
		createHandler();
		initListView();
		initListHeader(); 
		initListeners();
	}

	private void createHandler() {
		handler = new QueryHandler(this);
	}

	/**
	 * Besides filling this view's fields, publishes the headers, keys, field ids, names and
	 * options on app as the current set, where other code can read them.
	 */
	public void loadConfig(int functionId) {
		this.functionId = functionId;
		config = app.queryConfigs.getConfig(this.functionId);
		headers = config.headers;
		keys = config.columnKeys;
		keyIndices = config.fieldIds;
		app.currentHeaders = headers;
		app.currentColumnKeys = keys;
		app.currentFieldIds = keyIndices;
		app.currentFieldNames = config.fieldNames;
		app.currentOptions = config.options;
	}

	protected void initListHeader() {
		LinearLayout parent = (LinearLayout) findViewById(R.id.listheader);
		parent.removeAllViews();

		LinearLayout child = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.tradehv_list_item, null);

		LinearLayout stockItem = (LinearLayout) child.findViewById(R.id.item1);
		LinearLayout headItem = (LinearLayout) child.findViewById(R.id.head);

		child.setVerticalGravity(Gravity.CENTER);
		stockItem.setVerticalGravity(Gravity.CENTER);
		headItem.setVerticalGravity(Gravity.CENTER);

		ViewGroup.LayoutParams lp;

		// The fixed first column is 100 dip wide, converted to pixels, and is emptied so the
		// header text can be added below.
		lp = stockItem.getLayoutParams();
		lp.width = DensityUtil.dip2px(context, 100);
		stockItem.removeAllViews();
		stockItem.setLayoutParams(lp);
		stockItem.setPadding(0, 0, 0, 0);

		// the scrollable part holds every column but the first
		lp = headItem.getLayoutParams();
		// Example: six headers give (6 - 1) * 100 = 500 dip for the scrolling header part.
		lp.width = DensityUtil.dip2px(context, (headers.length - 1) * 100);
		headItem.setLayoutParams(lp);

		if (headers != null) {
			TextView tv = new TextView(context);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					DensityUtil.dip2px(context, 100), LayoutParams.WRAP_CONTENT, 17);
			tv.setGravity(Gravity.CENTER);
			// Headers of 8 or more characters drop to size 12 so they fit the 100 dip column, and
			// shorter ones use 14.
			if (headers[0].length() >= 8) {
				tv.setTextSize(12);
			} else {
				tv.setTextSize(14);
			}
			tv.setText(headers[0]);

			stockItem.addView(tv, llp);

			for (int i = 1; i < headers.length; i++) {
				tv = new TextView(context);
				llp = new LinearLayout.LayoutParams(
						DensityUtil.dip2px(context, 100),
						LayoutParams.WRAP_CONTENT, 17);
				tv.setGravity(Gravity.CENTER);

				if (headers[i].length() >= 8) {
					tv.setTextSize(12);
				} else {
					tv.setTextSize(14);
				}

				tv.setText(headers[i]);

				headItem.addView(tv, llp);
			}
		} else {
			Logger.error(TAG, "heads==null!");
		}

		parent.addView(child);

		// lp still holds headItem's params here, so the list's scroll width matches the scrolling
		// header width.
		listView.headerView = headItem;
		listView.setWidth(lp.width);
	}

	protected void initListView() {
		// The null guard makes this run once, so the three row lists and the adapter are created
		// only on the first call.
		if (listView == null) {
			listView = (HVListView) findViewById(R.id.listview);

			rowItems = new ArrayList();
			recordMaps = new ArrayList();
			extendMaps = new ArrayList();

			adapter = new HVListAdapter(app, context, handler, listView,
					rowItems, 32);
			listView.setAdapter(adapter);
			adapter.setLoading(false);
		}
	}

	protected void initListeners() {
		scrollListener = new ScrollListener(this);
		itemClickListener = new ItemClickListener(this);
		listView.setOnScrollListener(scrollListener);
		listView.setOnItemClickListener(itemClickListener);
	}

	protected void loadListData() {
		// app.queryTotal is the total the loaded page is measured against, and a zero total takes
		// the branch that empties every list.
		totalCount = app.queryTotal;
		if (totalCount != 0) {
			Logger.debug(TAG, "loadListData total = " + totalCount + " : RecNum = "
					+ queryResult.getRowCount());
			int pageRows = queryResult.getRowCount();
			for (int j = 0; j < pageRows; j++) {
				// Stops at the last row within the total. Example: offset 0, total 3, five page
				// rows: rows 0 to 2 are stored, and at j = 3 the check 4 > 3 returns before the
				// trim below, with procMsgRet still notifying the adapter.
				if (offset + j + 1 > totalCount)
					return;

				Map record = loadDetailInfo(j);
				if (record == null) {
					Logger.error(TAG, "loadDetailInfo = null");
					return;
				}

				// A slot already filled by an earlier load is overwritten in place, and otherwise
				// the row is appended, so reloading a page refreshes it without duplicating rows.
				if (offset + j < recordMaps.size()) {
					recordMaps.set(offset + j, record);
				} else {
					recordMaps.add(record);
				}

				Map extend = loadExtendInfo(j);
				if (record == null) {
					Logger.error(TAG, "loadExtendInfo = null");
					return;
				}

				if (offset + j < extendMaps.size()) {
					extendMaps.set(offset + j, extend);
				} else {
					extendMaps.add(extend);
				}

				RowItem row = createRowItem(record);

				if (offset + j < rowItems.size()) {
					rowItems.set(offset + j, row);
				} else {
					rowItems.add(row);
				}

			}
			// Rows past the total are gone from the server (filled or cancelled elsewhere).
			recordMaps.subList(totalCount, recordMaps.size()).clear();
			// The trims need every list to already hold at least totalCount entries, because
			// subList rejects a start index beyond the list's size. Afterwards all three lists are
			// exactly totalCount long.
			extendMaps.subList(totalCount, extendMaps.size()).clear();
			rowItems.subList(totalCount, rowItems.size()).clear();

			adapter.notifyDataSetChanged();
		} else {
			recordMaps.clear();
			extendMaps.clear();
			rowItems.clear();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Columns follow config.displayFieldIds order, each 100 dip wide in opaque black text.
	 */
	protected RowItem createRowItem(Map map) {
		RowItem row = new RowItem();
		int columnWidth = DensityUtil.dip2px(context, 100);

		// Each cell value is looked up through config.fieldNames, so a name absent from the record
		// map yields a null cell text.
		for (int i = 0; i < config.displayFieldIds.size(); i++) {
			row.addCell((String) map.get(config.fieldNames
					.get(config.displayFieldIds.get(i))), columnWidth,
					Color.BLACK);
		}

		return row;
	}

	protected Map loadDetailInfo(int row) {
		Map map = null;

		if ((queryResult == null) || (row < 0)) {
			return map;
		}

		// The cursor must be moved before the reads below, since getString and getInt read from
		// the current row.
		queryResult.moveTo(row);

		map = new HashMap();

		for (int i = 0; i < keys.length; ++i) {
			String key = keys[i].toString();
			String value;
			// If reading as a string throws NumberFormatException, the same column is re-read as
			// an int and stored as its decimal text.
			try {
				value = queryResult.getString(keyIndices[i]);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				value = String.valueOf(queryResult.getInt(keyIndices[i]));
			}

			map.put(key, value);
		}

		return map;
	}

	protected Map loadExtendInfo(int row) {

		Map map = null;

		if ((queryResult == null) || (row < 0)) {
			return map;
		}

		this.queryResult.moveTo(row);

		map = new HashMap();

		// The extra map holds just the two labelled columns. sendCancelRequest later reads the
		// fund company code from it.
		for (int i = 0; i < labels.length; ++i) {
			String key = labels[i].toString();
			String value;
			try {
				value = queryResult.getString(columnIndices[i]);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				value = String.valueOf(queryResult.getInt(columnIndices[i]));
			}
			map.put(key, value);
		}

		return map;
	}

	protected void showCancelDialog() {
		// Each lookup calls toString on the stored value, so selectedRecord must contain every
		// listed field, or this throws a NullPointerException.
		String message = "资金账号：  " + app.tradeAccount.fundAccount + "\n";
		message += "基金账号：  "
				+ ((String) this.selectedRecord.get(config.fieldNames.get(20)))
						.toString() + "\n";

		message += "委托编号：  "
				+ ((String) this.selectedRecord.get(config.fieldNames
						.get(10))).toString() + "\n";
		message += "委托状态：  "
				+ ((String) this.selectedRecord.get(config.fieldNames
						.get(50))).toString() + "\n";
		message += "基金代码：  "
				+ ((String) this.selectedRecord.get(config.fieldNames.get(8))).toString()
				+ "\n";
		message += "基金名称：  "
				+ ((String) this.selectedRecord.get(config.fieldNames.get(9))).toString()
				+ "\n";
		message += "委托数量：  "
				+ ((String) this.selectedRecord.get(config.fieldNames
						.get(22))).toString() + "\n";
		message += "委托金额：  "
				+ ((String) this.selectedRecord.get(config.fieldNames
						.get(48))).toString() + "\n";
		message += "\n";
		message += "您确认要撤单吗？";

		// Confirming goes to CancelConfirmListener, and cancelling goes to CancelOrderDlgListener.
		this.cancelDialog = new AlertDialog.Builder(this.context)
				.setTitle("撤单确认").setMessage(message)
				.setPositiveButton("确定", new CancelConfirmListener(this))
				.setNegativeButton("取消", new CancelOrderDlgListener(this)).create();

		this.cancelDialog.show();
	}

	public void sendRequest() {

		// a set flag swallows this one request
		if (app.skipNextQuery) {
			app.skipNextQuery = false;
		} else {
			Logger.debug(TAG, "SendRequest");
			// requesting marks an outstanding query, and the reply, error and timeout handlers
			// clear it along with the adapter's loading state.
			requesting = true;
			adapter.setLoading(true);

			// This view's handler is installed on tradeNet before sending, so the query reply is
			// directed to it.
			this.app.tradeNet.setHandler(handler);
			// Asks for up to pageSize rows starting at offset.
			this.app.tradeNet.sendQueryRequest(config.header.funcId,
					config.header.funcChildId, offset, pageSize, 0, 0, "", "");
		}
	}

	protected void sendCancelRequest() {
		Logger.debug(TAG, "sendCancelRequest");

		// Uses the same record fields that showCancelDialog displayed, and the fund company code
		// comes from the separate extend map.
		String bcid = ((String) this.selectedRecord.get(config.fieldNames
				.get(20))).toString();

		String fundId = ((String) this.selectedRecord.get(config.fieldNames.get(8)))
				.toString();

		String fundCom = ((String) this.selectedExtend.get("基金公司代码"))
				.toString();

		String commBcid = ((String) this.selectedRecord.get(config.fieldNames
				.get(33))).toString();

		String bcBelong = ((String) this.selectedRecord.get(config.fieldNames
				.get(10))).toString();

		// The progress dialog stays up until closeProgressDialog runs when the reply with code 51
		// arrives.
		showProgressDialog();
		this.app.setTradeHandler(this.handler);
		// The fund company code is passed before the fund code.
		CancelOrderSender.sendFundCancel(this.app.tradeNet, this.app.tradeAccount, bcid, fundCom,
				fundId, commBcid, bcBelong);
	}

	public void procMsgRet(Message msg) {
		// Code 17 carries a QueryResult, and code 51 acknowledges a sent cancel. Any other code is
		// ignored.
		if (msg.arg1 == 17) {
			if (requesting) {
				requesting = false;
				adapter.setLoading(false);
			}
			if (cancelPending) {
				cancelPending = false;
				// indexOf compares maps by content, so the first record equal to selectedRecord is
				// removed. Removing the same index from all three lists keeps them aligned.
				int index = recordMaps.indexOf(selectedRecord);
				if (index >= 0) {
					recordMaps.remove(index);
					extendMaps.remove(index);
					rowItems.remove(index);
				}
			}

			queryResult = (QueryResult) msg.obj;
			loadListData();
			adapter.notifyDataSetChanged();
		} else if (msg.arg1 == 51) {
			closeProgressDialog();
			this.sentDialog = new AlertDialog.Builder(this.context)
					.setTitle("提示").setMessage("撤单请求已发送！")
					.setPositiveButton("确定", new SentConfirmListener(this)).create();

			this.sentDialog.show();
		}
	}

	public void procMsgRetError(Message msg) {
		Logger.debug(TAG, "proc_MSG_RET_ERROR");
		closeAllDlg();

		String errorInfo = (String) msg.obj;
		// msg.obj must be a non-null String here, and an empty message shows no dialog.
		if (errorInfo.length() > 0) {
			DialogUtil.showMessage(this.context, "提示", errorInfo);
		}
		this.cancelPending = true;
		// Clearing the flag means the next sendRequest call actually sends.
		this.app.skipNextQuery = false;
		if (requesting) {
			requesting = false;
			adapter.setLoading(false);
		}
	}

	public void procMsgTimeout(Message msg) {
		Logger.debug(TAG, "proc_MSG_TIMEOUT");
		closeAllDlg();
		if (requesting) {
			requesting = false;
			adapter.setLoading(false);
		}
		new AlertDialog.Builder(context)
				.setTitle(R.string.trade_timeout_title)
				.setMessage(R.string.trade_timeout_msg)
				.setPositiveButton("确定", new TimeoutListener(this)).create()
				.show();
	}

	public void procMsgLock(Message msg) {
		Logger.debug(TAG, "proc_MSG_LOCK");
		closeAllDlg();
		new AlertDialog.Builder(context).setTitle(R.string.trade_lock_title)
				.setMessage(R.string.trade_lock_msg)
				.setPositiveButton("确定", new LockListener(this)).create().show();
	}

	public void procMsgDisconnect(Message msg) {
		Logger.debug(TAG, "proc_MSG_DISCONNECT");
		closeAllDlg();
		// Not cancelable, so the dialog can only be left through the button handled by
		// DisconnectListener.
		new AlertDialog.Builder(context)
				.setTitle(R.string.trade_disconnect_title)
				.setMessage(R.string.trade_disconnect_msg).setCancelable(false)
				.setPositiveButton("确定", new DisconnectListener(this)).create()
				.show();
	}

	protected void showProgressDialog() {
		// An existing progress dialog is dismissed first, so at most one is referenced at a time.
		if ((progressDialog != null) && (progressDialog.isShowing())) {
			progressDialog.cancel();
			progressDialog.dismiss();
			progressDialog = null;
		}
		// If there is no current activity, no new dialog is shown.
		if (app.currentActivity != null)
			progressDialog = ProgressDialog.show(context, "", "请稍侯……", true,
					true);
	}

	protected void closeProgressDialog() {
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	protected void closeAllDlg() {
		Logger.debug("trade", "closeAllDlg");
		// Only the cancel and "sent" dialogs are closed here, and the progress dialog is left to
		// closeProgressDialog.
		closeDialog(cancelDialog);
		closeDialog(sentDialog);
	}

	protected void closeDialog(Dialog dialog) {
		// The field is not nulled, so a later call on the same dialog sees isShowing() false and
		// does nothing.
		if ((dialog != null) && (dialog.isShowing())) {
			dialog.cancel();
			dialog.dismiss();
		}
	}

	/**
	 * Empties all three lists together to keep them aligned, then refreshes the adapter.
	 */
	public void clearListData() {
		rowItems.clear();
		recordMaps.clear();
		extendMaps.clear();
		adapter.notifyDataSetChanged();
	}
}
