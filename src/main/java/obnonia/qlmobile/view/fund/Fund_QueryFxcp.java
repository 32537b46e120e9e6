/*
 * A RelativeLayout that lists fund orders which can be cancelled, and sends the query and cancel
 * requests for them. After inflation it loads the column configuration for function 11106,
 * publishes it on the application object, and builds the header and the two-part scrolling list.
 * refresh sends a query through app.tradeNet with this view's handler, and the reply reaches
 * handleMessage, which replaces recordSet and rebuilds detailMaps, extendMaps and rowItems, three
 * lists kept at matching positions. showCancelConfirm and sendCancelRequest read selectedRecord
 * and extendRecord, so these must be set first; cancelPending makes the next query result drop the
 * selected entries before reloading.
 */
package obnonia.qlmobile.view.fund;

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

import obnonia.qlmobile.config.QueryConfig;
import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.data.QueryResult;
import obnonia.qlmobile.minsheng.R;
import obnonia.qlmobile.tools.DensityUtil;
import obnonia.qlmobile.tools.HVListView;
import obnonia.qlmobile.tools.Logger;
import obnonia.qlmobile.trade.request.CancelOrderSender;
import obnonia.qlmobile.trade.ui.HVListAdapter;
import obnonia.qlmobile.trade.ui.RowItem;
import obnonia.qlmobile.ui.DialogUtil;

public class Fund_QueryFxcp extends RelativeLayout {
	protected static final int[] listHeaderIds = {
        R.id.listheader_txt_1,
        R.id.listheader_txt_2,
        R.id.listheader_txt_3,
        R.id.listheader_txt_4,
        R.id.listheader_txt_5};
	
	protected static final int[] layoutIds = {
        R.id.layout_1,
        R.id.layout_2,
        R.id.layout_3,
        R.id.layout_4,
        R.id.layout_5
        };
	
	/**
	 * Parallel to extraColumnIds: key i is stored with the value of field extraColumnIds[i], so
	 * "基金公司代码" holds field 30, which sendCancelRequest reads back through extraColumnKeys[1].
	 */
	private static final CharSequence[] extraColumnKeys = {"买卖类别","基金公司代码"};
	
	private static final int[] extraColumnIds = {21,30};
	
	/**
	 * loadConfig overwrites this with 11106 whatever argument it receives.
	 */
	public int functionId = 11106;
	
	public Handler handler;
	/**
	 * Copied from app.queryTotal in loadListData; the three row lists are cut to this length.
	 */
	protected int totalCount;
	protected boolean hasMore = false;
	
	protected int sortIndex = 0;
	protected int sortOrder = 0;
	protected int filterIndex = 0;
	
	protected int pageSize = 100; 
	/**
	 * List position where record 0 of recordSet is placed; loadListData writes record i at offset
	 * + i.
	 */
	protected int offset = 0;
	
	protected QueryResult recordSet = new QueryResult();
	
	//撤单参数
	Map selectedRecord, extendRecord;//当前撤在选定的委托列表项。
	RowItem selectedRow;
	
	/**
	 * Set in onError after a refused cancel; the next query result then removes the selected
	 * entries from all three lists.
	 */
	boolean cancelPending = false;//是否等待返回撤单结果
	/**
	 * True from refresh until the next query result arrives, which then turns off the adapter's
	 * loading state.
	 */
	boolean requestSent;
	
	public HVListView listView;
	/**
	 * Index k in each list refers to the same order: the column map, the extra-field map and the
	 * displayed row.
	 */
	public ArrayList rowItems, detailMaps, extendMaps;
	protected AdapterView.OnItemClickListener itemClickListener;
	protected AbsListView.OnScrollListener scrollListener;
	HVListAdapter adapter;
	private Dialog cancelDialog, messageDialog;
	private CharSequence[] headTitles, columnKeys;
	private int[] columnIndexes;
	QLMobile app;
	QueryConfig columnConfig;
	private ProgressDialog progressDialog;
	public Context context;
	
	public Fund_QueryFxcp(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The application object must be a QLMobile, otherwise this cast throws
		// ClassCastException.
		app = (QLMobile)context.getApplicationContext();
		this.context = context;
	}
	
	public Fund_QueryFxcp(Context context) {
		super(context);
		app = (QLMobile)context.getApplicationContext();
		this.context = context;
	}
	
	@Override
	protected void onFinishInflate() {
		Logger.debug("Fund_CancelOrder","onFinishInflate");
		super.onFinishInflate();
		// Order matters. The header needs headTitles from the config, the adapter needs the
		// handler, buildHeader sets listView.headerView, and the scroll listener needs listView.
		loadConfig(functionId);
		initHandler();
		initListView();
    	buildHeader();
    	initScrollListener();
	}
	
	private void initHandler() {
		handler = new FxcpHandler(this);
	}
	
	public void loadConfig(int functionId){
		//TODO 未判断functionId的功能号
		this.functionId = 11106;
		// headers, columnKeys and fieldIds are read as parallel arrays: header i titles column i,
		// and columnKeys[i] is filled from field fieldIds[i].
		columnConfig = app.queryConfigs.getConfig(this.functionId);
		headTitles = columnConfig.headers;
		columnKeys = columnConfig.columnKeys;
		columnIndexes = columnConfig.fieldIds;
		
		// Publishing the columns on the shared application object lets other code see this view's
		// layout; a later loadConfig elsewhere overwrites it.
		app.currentHeaders = headTitles;
		app.currentColumnKeys = columnKeys;
		app.currentFieldIds = columnIndexes;
		app.currentFieldNames = columnConfig.fieldNames;
		app.currentOptions = columnConfig.options;
	}
	
	//构造表头
    protected void buildHeader() {
    	LinearLayout head = (LinearLayout)this.findViewById(R.id.listheader);
    	head.removeAllViews();
    	LinearLayout listHeader = (LinearLayout)LayoutInflater.from(context).inflate(
				R.layout.tradehv_list_item, null);
		// 左上角与第一列
		LinearLayout headLeft = (LinearLayout) listHeader
				.findViewById(R.id.item1);
		// 表头右半部分
		LinearLayout viewHead = (LinearLayout) listHeader.findViewById(R.id.head);
		listHeader.setVerticalGravity(Gravity.CENTER);
		headLeft.setVerticalGravity(Gravity.CENTER);
		viewHead.setVerticalGravity(Gravity.CENTER);
		// The left part holds only the first column at 100dp; the right part gets 100dp per
		// remaining title, so six titles give a right part of 500dp converted to pixels.
		ViewGroup.LayoutParams layoutLeft = headLeft.getLayoutParams();
		layoutLeft.width = DensityUtil.dip2px(context, 100);
		headLeft.removeAllViews();
		headLeft.setLayoutParams(layoutLeft);
		headLeft.setPadding(0, 0, 0, 0);
		ViewGroup.LayoutParams layoutRight = viewHead.getLayoutParams();
		layoutRight.width = DensityUtil.dip2px(context, (headTitles.length - 1) * 100);
		viewHead.setLayoutParams(layoutRight);
		if(headTitles!=null)
		{
			// 第一列
			TextView text = new TextView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 100),
					LinearLayout.LayoutParams.WRAP_CONTENT, 17);
			text.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			// Titles of 8 or more characters use 12sp instead of 14sp so they fit the 100dp
			// column.
			if (headTitles[0].length() >= 8) {
				text.setTextSize(12);
			} else {
				text.setTextSize(14);
			}
			text.setText(headTitles[0]);
			headLeft.addView(text, params);
			// 其余各列
			for ( int i = 1; i < headTitles.length; i++) {
				text = new TextView(context);
				params = new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 100),
						LinearLayout.LayoutParams.WRAP_CONTENT, 17);
				text.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				 
				if (headTitles[i].length() >= 8) {
					text.setTextSize(12);
				} else {
					text.setTextSize(14);
				}
				text.setText(headTitles[i]);
				viewHead.addView(text, params);
			}
		}else{
			Logger.error("Fund_CancelOrder", "heads==null!");
		}
		head.addView(listHeader);
		// The right part of the header and its pixel width are handed to listView, matching the
		// per-cell width used in buildRow.
		listView.headerView = viewHead;
		listView.setWidth(layoutRight.width);
    }
    
    //初始化listView
    protected void initListView() {
    	// Later calls keep the existing lists and adapter, so rows already loaded survive.
    	if(listView == null){ 
	    	listView = (HVListView) findViewById(R.id.listview);
	    	rowItems = new ArrayList();
	    	detailMaps = new ArrayList();
	    	extendMaps = new ArrayList();
	    	// The adapter shares rowItems, so changes to that list show up after
	    	// notifyDataSetChanged.
	    	adapter = new HVListAdapter(app, context, handler, listView, rowItems, 32);
	    	listView.setAdapter(adapter);        	
	    	adapter.setLoading(false);
    	}
    }
    
    //初始化滑动监听
    protected void initScrollListener() {
        scrollListener = new FxcpScrollListener(this);
        listView.setOnScrollListener(scrollListener);
        itemClickListener = new FxcpItemClickListener(this);
        listView.setOnItemClickListener(itemClickListener);
    }
    
    //将查询和委托记录根据列配置转换后加载到列表中
    protected void loadListData() {
    	
    	// Example: offset 0, totalCount 3, five records: records 0 to 2 are written, and at i = 3
    	// the test 0 + 3 + 1 > 3 returns at once, skipping the trim and the notify below.
    	totalCount = app.queryTotal;
    	if(totalCount != 0){
    		Logger.debug("Fund_CancelOrder","loadListData total = " + totalCount + " : RecNum = " + 
    				recordSet.getRowCount());
	        int nLoaded = recordSet.getRowCount(); //已加载记录数
	        for (int i = 0; i < nLoaded; i++) {
	        	if(offset + i + 1 > totalCount){
	        		return;
	        	}
	        	//更新详细数据集合。
	        	Map detail = loadDetailInfo(i);
	        	if(detail == null){
	        		Logger.error("Fund_CancelOrder", "loadDetailInfo = null");
	        		return;
	        	}
	        	// Replaces the entry at that position when it exists, otherwise appends; appending
	        	// keeps the lists aligned only while their size equals offset + i.
	        	if(offset + i < detailMaps.size()){
	        		detailMaps.set(offset + i, detail);
	        	}else{
	        		detailMaps.add(detail);
	        	}
	        	//更新扩展数据集合。
	        	Map extend = loadExtendInfo(i);
	        	if(detail == null){
	        		Logger.error("Fund_CancelOrder", "loadExtendInfo = null");
	        		return;
	        	}
	        	if(offset + i < extendMaps.size()){
	        		extendMaps.set(offset + i, extend);
	        	}else{
	        		extendMaps.add(extend);
	        	}
	        	//用于填充列表的根据列配置转换后的rowitem。
	            RowItem row = buildRow(detail);
	            if(offset + i < rowItems.size()){                
	                rowItems.set(offset + i, row);
	            }else{               
	                rowItems.add(row);
	            }	            
	        }     
	        // Rows past the total are gone from the server (filled or cancelled elsewhere).
	        detailMaps.subList(totalCount, detailMaps.size()).clear();
	        extendMaps.subList(totalCount, extendMaps.size()).clear();
	        rowItems.subList(totalCount, rowItems.size()).clear();
	        adapter.notifyDataSetChanged();
    	}
    	else
    	{
    		// A zero total empties all three lists, so the table shows no rows.
    		detailMaps.clear();
    		extendMaps.clear();
    		rowItems.clear();
    		adapter.notifyDataSetChanged();
    	}
    }
    
    protected RowItem buildRow(Map detail){
    	RowItem row = new RowItem();
        int width = DensityUtil.dip2px(context, 100);
        // Each displayed field id is turned into a field name, and that name is the key into the
        // detail map; every cell is 100dp wide in black.
        for(int i=0; i<columnConfig.displayFieldIds.size();i++){
        	row.addCell((String)detail.get(columnConfig.fieldNames.get(columnConfig.displayFieldIds.get(i))),
        			width, Color.BLACK);
        }
        return row;
    }
    
    protected Map loadDetailInfo(int rowIndex){
    	Map item = null;
    	if(recordSet != null && rowIndex >= 0){
    		// Both this method and loadExtendInfo move the record cursor themselves, so they can
    		// be called in either order.
    		recordSet.moveTo(rowIndex);
    		item = new HashMap();
    		for ( int i = 0; i < columnKeys.length; i++) {
                String key = columnKeys[i].toString();
                String value;
                try {
                	// If reading the field as a string throws NumberFormatException, the value is
                	// read as an int and turned into text instead.
                	value = recordSet.getString(columnIndexes[i]);
        		} catch (NumberFormatException e) {
        			e.printStackTrace();
        			value =  String.valueOf(recordSet.getInt(columnIndexes[i]));
        		}
                item.put(key, value);
            }
    	}
    	return item;
    }
    
    protected Map loadExtendInfo(int rowIndex){
    	Map extend = null;
    	if(recordSet != null && rowIndex >= 0){
    		recordSet.moveTo(rowIndex);
    		extend = new HashMap();
    		for ( int i = 0; i < extraColumnKeys.length; i++) {
                String key = extraColumnKeys[i].toString();
                String value;
                try {
                	value = recordSet.getString(extraColumnIds[i]);
        		} catch (NumberFormatException e) {
        			e.printStackTrace();
        			value =  String.valueOf(recordSet.getInt(extraColumnIds[i]));
        		}
        		extend.put(key, value);
        	}
    	}
    	return extend;
    }
    
    //展示撤单确认窗口
    protected  void showCancelConfirm() {
    	// selectedRecord is read with fieldNames.get(id) as key, so those names must match the
    	// columnKeys that loadDetailInfo used to store the values.
    	String message = "资金账号：  "+ app.tradeAccount.fundAccount +"\n";
    	message += "基金账号：  "+ ((String)selectedRecord.get(columnConfig.fieldNames.get(20))).toString() +"\n";
    	message += "委托编号：  "+ ((String)selectedRecord.get(columnConfig.fieldNames.get(10))).toString() +"\n";
    	message += "委托状态：  "+ ((String)selectedRecord.get(columnConfig.fieldNames.get(50))).toString() +"\n";
    	message += "基金代码：  "+ ((String)selectedRecord.get(columnConfig.fieldNames.get(8))).toString() +"\n";
    	message += "基金名称：  "+ ((String)selectedRecord.get(columnConfig.fieldNames.get(9))).toString() +"\n";
    	message += "委托数量：  "+ ((String)selectedRecord.get(columnConfig.fieldNames.get(22))).toString() +"\n";
    	message += "委托金额：  "+ ((String)selectedRecord.get(columnConfig.fieldNames.get(48))).toString() +"\n";
    	message += "\n您确认要撤单吗？";
    	// Both buttons go to listener objects holding this view, which carry out or drop the
    	// cancel.
    	cancelDialog = new AlertDialog.Builder(context)
    	    .setTitle("撤单确认")
    	    .setMessage(message)
    	    .setPositiveButton("确定", new FxcpConfirmCancelListener(this))
    	    .setNegativeButton("取消",
    	        new FxcpDismissCancelListener(this)).create();
    	cancelDialog.show();
    }
    
    //发送查询请求
    public void refresh() {    	
		// skipNextQuery is one-shot: it suppresses a single refresh and is then reset.
		if(app.skipNextQuery){
			app.skipNextQuery = false;
		} else {    		
    		Logger.debug("Fund_CancelOrder","SendRequest");
    		// Marks a query in flight and shows the loading state until handleMessage receives the
    		// result.
    		requestSent = true;
    		adapter.setLoading(true);
    		// Routes the reply to this view's handler, which forwards it to handleMessage or the
    		// error methods.
    		app.tradeNet.setHandler(handler);
    		CancelOrderSender.sendQuery(app.tradeNet, app.tradeAccount);
    	}
    }
    
    //发送撤单请求
    protected void sendCancelRequest() {
    	Logger.debug("Fund_CancelOrder", "sendCancelRequest");
    	
    	// Uses the same field ids as the confirm dialog; the fund company code comes from the
    	// extra-field map.
    	String orderID = ((String)selectedRecord.get(columnConfig.fieldNames.get(20))).toString();
    	String fundcode = ((String)selectedRecord.get(columnConfig.fieldNames.get(8))).toString();
    	String fundCorp = ((String)extendRecord.get(extraColumnKeys[1])).toString();
    	String tradeType = ((String)selectedRecord.get(columnConfig.fieldNames.get(33))).toString();
    	String cancelSN = ((String)selectedRecord.get(columnConfig.fieldNames.get(10))).toString();
    	
    	// The progress dialog stays up until the 51 reply arrives or closeAllDialogs runs on
    	// error, timeout, lock or disconnect.
    	showProgress();
    	app.setTradeHandler(handler);
    	CancelOrderSender.sendFundCancel(app.tradeNet, app.tradeAccount, orderID,
                fundCorp, fundcode, tradeType, cancelSN);
    }
    
    public void handleMessage(Message msg) {
    	// 63 carries a query result; 51 acknowledges that the cancel request was sent.
    	if(msg.arg1 == 63) {
    		if (requestSent){
    			requestSent = false;
    			adapter.setLoading(false);
    		}
    		if(cancelPending){
    			cancelPending = false;
    			// Removal uses the remembered objects, not positions, so it finds the selected
    			// entry in each list.
    			detailMaps.remove(selectedRecord);
    			extendMaps.remove(extendRecord);
    			rowItems.remove(selectedRow);
    		}

			// The message object must be a QueryResult. It replaces the previous one, and
			// loadListData reads from it.
			recordSet = (QueryResult) msg.obj;
			loadListData();
			//更新表格显示
			adapter.notifyDataSetChanged();
    	}else if (msg.arg1 == 51){
    		hideProgress();
    		messageDialog = new AlertDialog.Builder(context)
		    	 .setTitle("提示")
		    	 .setMessage("撤单请求已发送！")
		    	 .setPositiveButton("确定",
		    	     new FxcpCancelSentListener(this)).create();
			messageDialog.show();
    	}
    }

    public void onError(Message msg) {
		Logger.debug("Fund_CancelOrder","proc_MSG_RET_ERROR");
		closeAllDialogs();
		// The message object must be a String; an empty string shows no dialog.
		String err = (String) msg.obj;
		if(err.length() > 0)
			DialogUtil.showMessage(context, "提示", err);
		// After a refused cancel (not a refused query, which would be repeated without end) the list
		// is asked again: the next query result drops the selected entry, and refresh really sends.
		if (msg.arg1 == 51) {
			// cancelPending makes the query result remove the selected entry, and clearing
			// skipNextQuery keeps refresh from swallowing this query.
			cancelPending = true;
			app.skipNextQuery = false;
			refresh();
		}
    }
    
    /**
     * Every dialog is closed first so the timeout notice is the only one on screen.
     */
    public void onTimeout(Message msg) {
    	Logger.debug("Fund_CancelOrder","proc_MSG_TIMEOUT");
		closeAllDialogs();
		new AlertDialog.Builder(context)
			.setTitle(R.string.trade_timeout_title)
			.setMessage(R.string.trade_timeout_msg)
			.setPositiveButton("确定", new FxcpTimeoutListener(this)).create().show();
    }
	
	public void onLock(Message msg) {
		Logger.debug("Fund_CancelOrder","proc_MSG_LOCK");
		closeAllDialogs();
		new AlertDialog.Builder(context)
			.setTitle(R.string.trade_lock_title)
			.setMessage(R.string.trade_lock_msg)
			.setPositiveButton("确定", new FxcpLockListener(this)).create().show();
	}
	/**
	 * The notice cannot be dismissed with back; the user must press 确定.
	 */
	public void onDisconnect(Message msg) {
		Logger.debug("Fund_CancelOrder","proc_MSG_DISCONNECT");
		closeAllDialogs();
		new AlertDialog.Builder(context)
		.setTitle(R.string.trade_disconnect_title)
		.setMessage(R.string.trade_disconnect_msg)
		.setCancelable(false)
		.setPositiveButton("确定",new FxcpDisconnectListener(this))
		.create().show();
	}

	protected void showProgress(){
		// Any progress dialog already showing is closed first so only one exists; a new one
		// appears only while app.currentActivity is set, and the user may cancel it.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
			progressDialog.dismiss();
			progressDialog = null;
		}
		if(app.currentActivity != null)
			progressDialog = ProgressDialog.show(context,"", "请稍侯……", true, true);
	}
	
	protected void hideProgress(){
		if(progressDialog != null){
			progressDialog.cancel();
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
    
    /**
     * Clears the confirm dialog, the sent-notice dialog and the progress dialog before any new
     * notice is shown.
     */
    protected void closeAllDialogs() {
    	Logger.debug("trade","closeAllDlg");
    	dismissDialog(cancelDialog);
    	dismissDialog(messageDialog);
    	hideProgress();
    }
    
    protected void dismissDialog(Dialog dlg) {
    	// Dialogs that are null or already hidden are skipped.
    	if(dlg != null && dlg.isShowing()){
            dlg.cancel();
            dlg.dismiss();
        } 
    }
}
