/*
 * Lists orders that can be cancelled and sends a cancel request for a chosen one, as a custom
 * layout inflated from XML. onFinishInflate loads the column config, creates the handler, sets up
 * the list and its header, and binds item clicks. requestOrderList sends an order query.
 * onDataMessage, given a message whose obj is a QueryResult, passes it to loadListData, which
 * keeps only rows whose status field reads 可撤单. Cancelling goes through showCancelConfirm and
 * sendCancelRequest, which both read the selected record from detailValues. Error, timeout, lock
 * and disconnect messages close any open dialogs.
 */
package obnonia.qlmobile.trade.ggt;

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
import obnonia.qlmobile.trade.request.TradeRequests;
import obnonia.qlmobile.trade.ui.HVListAdapter;
import obnonia.qlmobile.trade.ui.RowItem;
import obnonia.qlmobile.ui.DialogUtil;

public class GGT_CancelOrder extends RelativeLayout {

	public static final String TAG = GGT_CancelOrder.class.getSimpleName();
	
	/**
	 * Key passed to queryConfigs.getConfig in loadConfig to pick the column layout;
	 * TradeTabHost_GGT creates this view for the same tab index 72002.
	 */
	public int cancelFuncId = 72002;
	
	protected static final int[] listHeaderIds = {
		R.id.listheader_txt_1,
		R.id.listheader_txt_2,
		R.id.listheader_txt_3,
		R.id.listheader_txt_4,
		R.id.listheader_txt_5,
		};
	protected static final int[] layoutIds = {
		R.id.layout_1,
		R.id.layout_2,
		R.id.layout_3,
		R.id.layout_4,
		R.id.layout_5,
		};

	QLMobile app;
	
	public HVListView listView;
	private HVListAdapter adapter;

	/**
	 * Display rows handed to the adapter; rawRows holds the matching field maps, and both lists
	 * are cleared, appended and removed from together so their positions stay aligned.
	 */
	public ArrayList rowItems;
	public ArrayList rawRows;
	
	protected boolean hasData = false;
	/**
	 * Set by onErrorMessage; the next query result first drops detailValues and pendingItem from
	 * both lists and then clears the flag.
	 */
	boolean needsRemoval = false;
	
	public Handler handler;
	public Context context;

	protected AdapterView.OnItemClickListener itemClickListener;

	protected int pageIndex = 0;
	protected int pageCount;
	protected int rowIndex = 0;
	protected int colIndex = 0;

	protected int columnWidth = 100;
	protected int offset = 0;
	/**
	 * Integer of field 21 from the row last read by readRecord, overwritten for every row read.
	 */
	protected int selectedValue;
	QueryConfig columnConfig;
	protected QueryResult recordSet = new QueryResult(); 
	/**
	 * Field map of the record to cancel, keyed by field name; showCancelConfirm and
	 * sendCancelRequest need it to be non-null before they run.
	 */
	Map detailValues;
	/**
	 * Row item paired with detailValues; after an error the two are removed together.
	 */
	RowItem pendingItem;

    private static final CharSequence[] filterLabels = { "买卖类别", "基金公司代码" };
	private static final int[] sortFieldIds = { 21, 30 };

	/**
	 * Parallel arrays from the config: fieldKeys[j] is the map key and fieldIndexes[j] is the
	 * result field read for it.
	 */
	private CharSequence[] fieldKeys;
	private CharSequence[] headerTitles;
	private int[] fieldIndexes;
	
	private ProgressDialog progressDialog;
	private Dialog confirmDialog;
	private Dialog noticeDialog;
	
	/**
	 * True from requestOrderList until a data or error message arrives, so the adapter's loading
	 * state is reset only once per query.
	 */
	private boolean waitingResponse;
	
	public GGT_CancelOrder(Context context) {
        super(context);
		app = (QLMobile) context.getApplicationContext();
        this.context = context;
    }

    public GGT_CancelOrder(Context context, AttributeSet attrs) {
        super(context, attrs);
		app = (QLMobile) context.getApplicationContext();

        this.context = context;
    }

    /**
     * Order matters: loadConfig supplies headerTitles to buildListHeader and the field arrays to
     * readRecord, and initHandler must run before initListView because the adapter is built with
     * the handler.
     */
    @Override
    protected void onFinishInflate() {        
        Logger.debug(TAG, "onFinishInflate");
    	
        super.onFinishInflate();

        loadConfig();
        
        initHandler();
        
		initListView();
		buildListHeader();

		bindItemClick();
    }
    
    private void initHandler(){
    	handler = new CancelOrderHandler(this);
    }
    
    /**
     * Reads the config for cancelFuncId and also writes the headers, keys, field ids, names and
     * options onto the application object, replacing whatever was stored there before; the tab
     * host calls it again each time it creates this view.
     */
    public void loadConfig(){
		columnConfig = app.queryConfigs.getConfig(cancelFuncId);

		headerTitles = columnConfig.headers;
		fieldKeys = columnConfig.columnKeys;
		fieldIndexes = columnConfig.fieldIds;
		
		app.currentHeaders = headerTitles;
		app.currentColumnKeys = fieldKeys;
		app.currentFieldIds = fieldIndexes;
        app.currentFieldNames = columnConfig.fieldNames;
        
        app.currentOptions = columnConfig.options;
    }
    
    /**
     * 构建列表头部标题. 
     */
    protected void buildListHeader() {

		LinearLayout headContainer = (LinearLayout) findViewById(R.id.listheader);
		headContainer.removeAllViews();// 重设列表头部前，需要删除以前的头部布局.

		// 构建列表头部的总体布局.
		LinearLayout headerTitle = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.tradehv_list_item, null);

		// The inflated row has a left cell (item1) for the first column and a panel (head) for the
		// remaining columns.
		LinearLayout itemContainer = (LinearLayout) headerTitle
				.findViewById(R.id.item1);
		LinearLayout contentPanel = (LinearLayout) headerTitle
				.findViewById(R.id.head);
		
		headerTitle.setVerticalGravity(Gravity.CENTER);
		itemContainer.setVerticalGravity(Gravity.CENTER);
		contentPanel.setVerticalGravity(Gravity.CENTER);
		
		ViewGroup.LayoutParams lp =  itemContainer.getLayoutParams();
		lp.width = DensityUtil.dip2px(context, 100.0f);
		itemContainer.removeAllViews();
		itemContainer.setLayoutParams(lp);
		itemContainer.setPadding(0, 0, 0, 0);
		
		// 第一列单独放在左侧，其余列的总宽度
		ViewGroup.LayoutParams lp1 = contentPanel.getLayoutParams();
		// Example: with five headers the panel is 4 × 100 dp, converted to pixels;
		// listView.setWidth below receives this same pixel width.
		lp1.width = DensityUtil.dip2px(context, (headerTitles.length - 1) * 100);
		contentPanel.setLayoutParams(lp1);
		
		if (headerTitles != null) 
		{
            TextView title = new TextView(context);
    			
            LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 100.0f),LinearLayout.LayoutParams.WRAP_CONTENT, 17);
            title.setGravity(Gravity.CENTER);                    
    			
            // Titles of eight characters or more get 12 sp text so they fit the 100 dp column; a
            // four-character title stays at 14 sp.
            if (headerTitles[0].length() >= 8){
                title.setTextSize(12.0f);
            }else{
                title.setTextSize(14.0f);
            }
            title.setText(headerTitles[0]);
            itemContainer.addView(title, para);
            // Columns 1 to n-1 go into the right-hand panel, each 100 dp wide, which matches the
            // width computed above.
            for (int i = 1; i < headerTitles.length; i++) {
            	TextView comTitle = new TextView(context);
            	LinearLayout.LayoutParams itemTitlePara = new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 100.0f),LinearLayout.LayoutParams.WRAP_CONTENT,17);
            	comTitle.setGravity(Gravity.CENTER);
            	if (headerTitles[i].length() >= 8){
            		comTitle.setTextSize(12.0f);
            	}else{
            		comTitle.setTextSize(14.0f);
            	}
            	comTitle.setText(headerTitles[i]);
            	contentPanel.addView(comTitle, itemTitlePara);
            }
		}
		else{
			Logger.warn(TAG, "heads==null!");
		}
		headContainer.addView(headerTitle);            
        // The list view keeps the header panel and the total column width; the rows use the same
        // 100 dp cells that buildRowItem creates.
        listView.headerView = contentPanel;
        listView.setWidth(lp1.width);
    }
    
	/**
     * 初始化ListView，并与HVListAdapter绑定.
     */
    protected void initListView() {
        // Runs only once; the two row lists are created here, so clearList, requestOrderList and
        // loadListData depend on this having run.
        if (listView == null) {
            listView = (HVListView) findViewById(R.id.listview);
    		rowItems = new ArrayList();
    		rawRows = new ArrayList();
            adapter = new HVListAdapter(app, context, handler, listView, rowItems, 32);
            listView.setAdapter(adapter);
            adapter.setLoading(false);
        }
    }
    
    /**
     * 绑定listView的itemclick动作.
     */
    protected void bindItemClick() {
        itemClickListener = new ItemClickListener(this);
        listView.setOnItemClickListener(itemClickListener);
    }
    
    /**
     * 读取并解析可撤单记录,并更新Adapter的数据,notifyDataSetChanged.
     */
    protected void loadListData() {
        // 总数保存在低字节之上
        pageCount = app.queryTotal / 256;

        // Example: a queryTotal of 768 gives a pageCount of 3 and keeps the existing rows, so new
        // ones are appended; any value below 256 gives 0 and both lists start empty.
        if (pageCount == 0) {
    		rawRows.clear();
            rowItems.clear();
        }
        
        Logger.debug(TAG, "loadListData total = " + pageCount + " : RecNum = " + recordSet.getRowCount());
        
        int recordCount = recordSet.getRowCount();
        for (int j = 0; j < recordCount; j++) {
			// readRecord moves the result to row j, so the status read below comes from the same
			// row.
			Map aRecord = readRecord(j);

			if (aRecord != null) {
				String status = recordSet.getString(1254);

				// Only rows whose status reads 可撤单 are kept; the rest never reach the adapter.
				if (status.equals("可撤单")) {
					rawRows.add(aRecord);
					RowItem item = buildRowItem(aRecord);
					rowItems.add(item);
				}
			} else {
				Logger.warn(TAG, "loadDetailInfo = null");
				// Returns early without notifying the adapter; onDataMessage still calls
				// notifyDataSetChanged after this method.
				return;
			}

        }

        adapter.notifyDataSetChanged();
    }
    

    /**
     * 返回一条记录的RowItem对象,按显示字段设置文本与宽度. 
     */
    protected RowItem buildRowItem(Map aRecord) {
    	
    	RowItem item = new RowItem();
		int width = DensityUtil.dip2px(context, 100.0f);
		// One cell per display field id, each 100 dp wide in black, in displayFieldIds order.
		for(int i = 0; i < columnConfig.displayFieldIds.size(); i++){		
			// Maps each display field id to its record key through fieldNames. A key missing from
			// the record gives null text.
			item.addCell((String) aRecord.get(columnConfig.fieldNames.get(columnConfig.displayFieldIds.get(i))), width, Color.BLACK);
		}	    	
		
		return item;
    }
    
    /**
     * Returns a map from each config key to the string for the matching field in the given row, or
     * null when recordSet is null or row is negative.
     */
    protected Map readRecord(int row) {

        Map record = null;

        if (recordSet != null && row >= 0) {
            recordSet.moveTo(row);

            record = new HashMap();

            for (int j = 0; j < fieldKeys.length; j++) {
                String key = fieldKeys[j].toString();
                String value;

                // If getString throws NumberFormatException, the value is read with getInt
                // instead, so it is still stored as text.
                try {
                    value = recordSet.getString(fieldIndexes[j]);
                } catch (NumberFormatException e) {                    
					e.printStackTrace();
					
					value = String.valueOf(recordSet.getInt(fieldIndexes[j]));
                }
                   
                record.put(key, value);
            }

            // Read after the loop, from the same row.
            selectedValue = recordSet.getInt(21);
        }

        return record;
    }
    
	/**
	 * Builds the confirmation text from the fund account and three fields of detailValues (ids
	 * 193, 1203 and 1177, mapped through fieldNames); if any of them is missing, toString throws a
	 * NullPointerException.
	 */
	protected void showCancelConfirm() {
		
		String detailStr = "";
		String infoStr =
				   "操作类别：  委托撤单\n" +
				   "资金账号：  " + app.tradeAccount.fundAccount + "\n" +  
				   "委托编号：  " + detailValues.get(columnConfig.fieldNames.get(193)).toString() + "\n" +
				   "机构代码：  " + detailValues.get(columnConfig.fieldNames.get(1203)).toString() + "\n" + 
				   "产品代码：  " + detailValues.get(columnConfig.fieldNames.get(1177)).toString() + "\n";

		detailStr += infoStr + "\n您确认要撤单吗？";

		// Kept in confirmDialog so closeAllDialogs can dismiss it when an error, timeout, lock or
		// disconnect message arrives.
		confirmDialog = new AlertDialog.Builder(context)
				.setTitle("委托撤单")
				.setMessage(detailStr)
				.setPositiveButton("确定", new ConfirmClickListener(this))
				.setNegativeButton("取消", new CancelClickListener(this))
				.create();

		confirmDialog.show();
	}
    
	/**
	 * Clears the visible list first, so it is left empty even when the query is skipped.
	 */
	public void requestOrderList() {
		
		rawRows.clear();
		rowItems.clear();
		adapter.notifyDataSetChanged();

		// skipNextQuery is a one-shot flag: it suppresses only this query and is reset here.
		if (app.skipNextQuery) {
			app.skipNextQuery = false;
			return;
		}

		Logger.debug(TAG, "SendRequest");
		waitingResponse = true;
		adapter.setLoading(true);
		
		// Registers this view's handler with the app before the query is sent.
		app.setTradeHandler(handler);
		
		// send request
		OrderRequest otr = new OrderRequest();
		otr.account = app.tradeAccount.fundAccount;
		otr.password = app.tradeAccount.password;
		TradeRequests.queryOrders(app.tradeNet, otr);
	}
	
	/**
	 * Takes the organisation code, order number and order reference from detailValues through
	 * field ids 1203, 193 and 237; the progress dialog opened after sending stays until a message
	 * with arg1 13 arrives or closeAllDialogs runs.
	 */
	protected void sendCancelRequest() {
		Logger.debug(TAG, "sendCancelRequest");
		
		//send request
		OrderRequest otr = new OrderRequest();
		otr.account = app.tradeAccount.fundAccount;
		otr.password = app.tradeAccount.password;
		otr.orgCode = detailValues.get(columnConfig.fieldNames.get(1203)).toString();
		otr.orderNo = detailValues.get(columnConfig.fieldNames.get(193)).toString();
		otr.orderRef = detailValues.get(columnConfig.fieldNames.get(237)).toString();
		
		app.setTradeHandler(handler);
		AccountService.cancelOrder(app.tradeNet, otr);
		
		showProgress();
	}
	
    public void onDataMessage(Message msg) {

        // arg1 9 carries a QueryResult in obj; arg1 13 only hides the progress dialog and shows
        // the notice, with no list update.
        if (msg.arg1 == 9) {
        	if(waitingResponse) {
        		waitingResponse = false;
        		adapter.setLoading(false);
        	}
        	
        	// After an error, the record picked for cancelling is removed by identity from both
        	// lists before the new result is loaded.
        	if (needsRemoval) {
        		needsRemoval = false;
            
        		rawRows.remove(detailValues);
        		rowItems.remove(pendingItem);
        	}
        	
            // The list shows the new rows only because recordSet is replaced here before
            // loadListData runs.
            recordSet = (QueryResult) msg.obj;

            loadListData();
            adapter.notifyDataSetChanged();
        	
        } else if (msg.arg1 == 13) {
        	
        	hideProgress();
        	
			// 提示已发送撤单请求
			noticeDialog = new AlertDialog.Builder(context)
					.setTitle("提示")
					.setMessage("撤单请求已发送！")
					.setPositiveButton("确定", new NoticeOkListener(this)).create();
			noticeDialog.show();
        }
    }
    
    /**
     * obj must be a String; an empty one shows no dialog.
     */
    public void onErrorMessage(Message msg) {
        Logger.debug(TAG, "proc_MSG_RET_ERROR");
        
        closeAllDialogs();

        String errorMsg = (String)msg.obj;
        if (errorMsg.length() > 0) {
            DialogUtil.showMessage(context, "提示", errorMsg);
        }
    	
        // Marks the selected record for removal on the next query result and lets the next query
        // be sent.
        needsRemoval = true;
        
        app.skipNextQuery = false;

        if (waitingResponse) {
        	waitingResponse = false;
        	adapter.setLoading(false);
        }
    }

    public void onTimeoutMessage(Message msg) {
        Logger.debug(TAG, "proc_MSG_TIMEOUT");

        closeAllDialogs();
    }
    
    public void onLockMessage(Message msg) {
        Logger.debug(TAG, "proc_MSG_LOCK");
    	
        closeAllDialogs();

        new AlertDialog.Builder(context)
                .setTitle(R.string.trade_lock_title)
                .setMessage(R.string.trade_lock_msg)
                .setPositiveButton("确定", new LockOkListener(this))
                .create()
                .show();
    }   
    
    public void onDisconnectMessage(Message msg) {
        Logger.debug(TAG, "proc_MSG_DISCONNECT");
    	
        closeAllDialogs();

        // setCancelable(false) makes the button the only way to close this dialog.
        new AlertDialog.Builder(context)
                .setTitle(R.string.trade_disconnect_title)
                .setMessage(R.string.trade_disconnect_msg)
                .setCancelable(false)
                .setPositiveButton("确定", new DisconnectOkListener(this))
                .create()
                .show();
    }
    
    /**
     * 显示"请稍侯"等待进度提示框.
     */
    protected void showProgress() {
        // Cancels any progress dialog still showing, so only one exists at a time.
        if (progressDialog != null && progressDialog.isShowing()) {
        	progressDialog.cancel();
        	progressDialog.dismiss();
        	progressDialog = null;
        }
        // No dialog is created while the app has no current activity; hideProgress then finds null
        // and does nothing.
        if(app.currentActivity != null){
            // Indeterminate and cancelable, so the user can close it with the back key.
            progressDialog = ProgressDialog.show(this.context, "", "请稍侯……", true, true);
        }
    }
    
    /**
     * 隐藏"请稍侯"等待进度提示框.
     */
    protected void hideProgress() {
        if (progressDialog != null) {
        	progressDialog.cancel();
        	progressDialog.dismiss();
        	progressDialog = null;
        }
    }
    
    /**
     * 将所有模态对话框关闭. 
     */
    protected void closeAllDialogs() {
        Logger.debug("trade", "closeAllDlg");  
        
        // Closes the confirm and notice dialogs and hides the progress dialog.
        dismissDialog(confirmDialog);
        dismissDialog(noticeDialog);
        hideProgress();
    }
    
    /**
     * 将对话框关闭.
     * @param a_dlg 对话框
     */
    protected void dismissDialog(Dialog a_dlg) {
        // Only a dialog that is still showing is cancelled and dismissed; the field keeps its
        // reference.
        if (a_dlg != null && a_dlg.isShowing()){
            a_dlg.cancel();
            a_dlg.dismiss();
        }
    }

    /**
     * Clears both lists together to keep their positions aligned.
     */
    public void clearList() {
    	rowItems.clear();
    	rawRows.clear();
    	adapter.notifyDataSetChanged();
    }
}
