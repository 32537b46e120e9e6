/*
 * Shows a trade query result as a list whose first column stays fixed while the remaining columns
 * scroll sideways, and lets a chosen order be cancelled. setFunctionId must run first: it loads
 * the QueryConfig, publishes its columns on the app object, creates the response handler and then
 * builds the list, header and click listener. requestData sends the query with this view's handler
 * registered on the app, and the handler's callbacks (onQueryResult, onError, onTimeout, onLock,
 * onDisconnect) update the lists or close dialogs. Each result row becomes a field map in dataList
 * and a display row in rowList at the same index. Cancelling works on rowDetail and selectedRow,
 * which must be set before showCancelConfirm or sendCancel run.
 */
package obnonia.qlmobile.trade.ui;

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

public class TradeQueryNotFullScreen extends RelativeLayout {
    public static final String TAG = TradeQueryNotFullScreen.class.getSimpleName();

    protected static final int[] headerTextIds = { R.id.listheader_txt_1,
            R.id.listheader_txt_2, R.id.listheader_txt_3, R.id.listheader_txt_4,
            R.id.listheader_txt_5 };

    protected static final int[] layoutIds = { R.id.layout_1, R.id.layout_2,
            R.id.layout_3, R.id.layout_4, R.id.layout_5 };

    private static final CharSequence[] defaultLabels = { "买卖类别", "基金公司代码" };

    private static final int[] defaultColumnIds = { 21, 30 };

    public int functionId = 70607;
    /**
     * Display row of the entry being cancelled; removed from rowList together with rowDetail when
     * removePending is set.
     */
    RowItem selectedRow;
    public HVListView listView;
    /**
     * rowList and dataList are index-parallel: every add or clear touches both, so a click
     * position maps to the same entry in each.
     */
    public ArrayList rowList;
    public ArrayList dataList;
    protected int pageCount;
    private HVListAdapter adapter;
    protected AdapterView.OnItemClickListener itemClickListener;
    protected boolean loading = false;
    /**
     * When set, the next onQueryResult first drops selectedRow and rowDetail from the lists.
     */
    boolean removePending = false;
    /**
     * Field map of the selected row, keyed by column key; the cancel dialog and sendCancel read
     * their values from it.
     */
    Map rowDetail;
    protected int pageIndex = 0;
    protected int pageStart = 0;
    protected int pageEnd = 0;
    protected int columnWidth = 100;
    protected int totalCount = 0;
    private CharSequence[] headers;
    private CharSequence[] columnKeys;
    public Handler handler;
    protected QueryResult queryResult = new QueryResult();
    private int[] columnIds;
    QLMobile app;
    /**
     * True from requestData until the first result, error or timeout, which is when the adapter's
     * loading state is turned off.
     */
    private boolean requestPending;
    QueryConfig queryConfig;
    ProgressDialog progressDialog;
    private Dialog orderDialog;
    private Dialog closeDialog;
    public Context context;

    public TradeQueryNotFullScreen(Context context) {
        super(context);
        this.app = (QLMobile) context.getApplicationContext();
        this.context = context;
    }

    public TradeQueryNotFullScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.app = (QLMobile) context.getApplicationContext();
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        Logger.info(TAG, "onFinishInflate");
        super.onFinishInflate();
    }

    private void initHandler() {
        handler = new ResponseHandler(this);
    }

    /**
     * Order matters: the handler is created before initListView because the adapter receives it
     * when constructed, and buildHeader and initItemClick both need listView. initListView builds
     * the adapter only on the first call, so later calls keep the existing lists.
     */
    public void setFunctionId(int functionId) {
        this.functionId = functionId;
        this.queryConfig = this.app.queryConfigs.getConfig(this.functionId);


        this.headers = this.queryConfig.headers;
        this.columnKeys = this.queryConfig.columnKeys;
        this.columnIds = this.queryConfig.fieldIds;
        // Copies this query's layout onto the shared app object, so code that reads
        // app.currentHeaders and the related fields sees the same columns.
        this.app.currentHeaders = this.headers;
        this.app.currentColumnKeys = this.columnKeys;
        this.app.currentFieldIds = this.columnIds;
        this.app.currentFieldNames = this.queryConfig.fieldNames;
        this.app.currentOptions = this.queryConfig.options;
        this.initHandler();
        initListView();

        buildHeader();
        initItemClick();
    }

    /**
     * Rebuilds the header from headers: headers[0] goes into the fixed column and each later
     * header into its own 100 dp cell in the scrolling part, which is then handed to listView as
     * headerView along with its width.
     */
    protected void buildHeader() {
        LinearLayout listHeader = (LinearLayout) findViewById(R.id.listheader);
        listHeader.removeAllViews();
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.tradehv_list_item, null);
        LinearLayout fixedColumn = (LinearLayout) layout.findViewById(R.id.item1);
        LinearLayout scrollingColumns = (LinearLayout) layout.findViewById(R.id.head);
        layout.setVerticalGravity(Gravity.CENTER);
        fixedColumn.setVerticalGravity(Gravity.CENTER);
        scrollingColumns.setVerticalGravity(Gravity.CENTER);

        ViewGroup.LayoutParams layoutParams = fixedColumn.getLayoutParams();
        layoutParams.width = DensityUtil.dip2px(context, 100);

        fixedColumn.setPadding(0, 0, 0, 0);
        fixedColumn.removeAllViews();
        fixedColumn.setLayoutParams(layoutParams);

        // the scrollable part holds every column except the first
        ViewGroup.LayoutParams scrollingParams = scrollingColumns.getLayoutParams();
        // Example: 5 headers give 100 * 4 = 400 dp for the scrolling part, converted to pixels.
        scrollingParams.width = DensityUtil.dip2px(context, 100 * (headers.length - 1));
        scrollingColumns.setLayoutParams(scrollingParams);


        if (headers != null) {
            TextView text = new TextView(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    DensityUtil.dip2px(context, 100), LayoutParams.WRAP_CONTENT, 17);
            text.setGravity(Gravity.CENTER);
            // Headers of 8 or more characters use 12 sp text and shorter ones 14 sp, which fits
            // longer labels into the 100 dp cell.
            if (headers[0].length() >= 8) {
                text.setTextSize(12);
            } else {
                text.setTextSize(14);
            }
            text.setText(headers[0]);
            fixedColumn.addView(text, lp);

            for (int i = 1; i < headers.length; i++) {
                TextView txt = new TextView(context);
                LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(
                        DensityUtil.dip2px(context, 100), LayoutParams.WRAP_CONTENT, 17);
                txt.setGravity(Gravity.CENTER);

                if ((headers[i]).length() >= 8) {
                    txt.setTextSize(12);
                } else {
                    txt.setTextSize(14);
                }
                txt.setText(headers[i]);
                scrollingColumns.addView(txt, cellParams);
            }
        } else {
            Logger.warn(TAG, "heads==null!");
        }
        listHeader.addView(layout);
        listView.headerView = scrollingColumns;
        listView.setWidth(scrollingParams.width);
    }

    protected void initListView() {

        // Runs only once, so the adapter and both lists survive repeated setFunctionId calls.
        if (listView == null) {
            listView = (HVListView) findViewById(R.id.listview);

            rowList = new ArrayList();
            dataList = new ArrayList();

            this.adapter = new HVListAdapter(this.app, this.context,
                    handler, this.listView, rowList, 32);
            listView.setAdapter(this.adapter);
            adapter.setLoading(false);
        }
    }

    protected void initItemClick() {
        this.itemClickListener = new ItemClickListener(this);
        listView.setOnItemClickListener(itemClickListener);
    }

    /**
     * Appends every row of queryResult to both lists. The lists are cleared first only when
     * app.queryTotal is below 256: a total of 200 gives pageCount 0 and clears them, while 300
     * gives 1 and appends to the existing rows.
     */
    protected void loadListData() {
        this.pageCount = this.app.queryTotal / 256;
        if (pageCount == 0) {
            dataList.clear();
            rowList.clear();
        }
        Logger.info(TAG,
                "loadListData total = " + pageCount + " : RecNum = "
                        + queryResult.getRowCount());
        for (int i = 0, len = queryResult.getRowCount(); i < len; i++) {
            Map row = getRowMap(i);
            // Returning here skips notifyDataSetChanged, and rows added before the failure stay in
            // the lists; onQueryResult notifies again afterwards.
            if (row == null) {
                Logger.warn(TAG, "loadDetailInfo = null");
                return;
            }
            dataList.add(row);
            RowItem rowItem = buildRow(row);
            rowList.add(rowItem);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Builds one 100 dp black cell for each id in displayFieldIds, in that order, using fieldNames
     * to turn the id into the key looked up in the row map.
     */
    protected RowItem buildRow(Map m) {
        RowItem rowItem = new RowItem();
        int width = DensityUtil.dip2px(context, 100);
        for (int i = 0; i < this.queryConfig.displayFieldIds.size(); i++) {
            rowItem.addCell((String) m.get(this.queryConfig.fieldNames.get(this.queryConfig.displayFieldIds.get(i))),
                    width, Color.BLACK);
        }

        return rowItem;
    }

    /**
     * Moves the result cursor to the row, then reads columnIds[i] into the key columnKeys[i], so
     * the two arrays must line up index by index. Returns null for a negative row or a null
     * result.
     */
    protected Map getRowMap(int row) {
        if ((queryResult == null) || (row < 0))
            return null;
        queryResult.moveTo(row);
        String key = "";
        String value = "";
        Map m = new HashMap();
        for (int i = 0; i < this.columnKeys.length; i++) {
            key = this.columnKeys[i].toString();
            try {
                // If the string read throws NumberFormatException, the field is read again as an
                // int and stored as its decimal text.
                value = queryResult.getString(this.columnIds[i]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                value = String.valueOf(queryResult.getInt(this.columnIds[i]));
            }
            m.put(key, value);
        }
        return m;
    }

    /**
     * rowDetail must already hold the selected row. Each line of the message looks up a field id
     * through fieldNames and shows the value from rowDetail.
     */
    protected void showCancelConfirm() {
        String orderMessage = "操作类别：  报价转让撤单" + "\n" + "资金账号：  "
                + app.tradeAccount.fundAccount + "\n" + "股东账号：  "
                + rowDetail.get(this.queryConfig.fieldNames.get(190)) + "\n" + "委托时间：  "
                + rowDetail.get(this.queryConfig.fieldNames.get(1336)) + "\n" + "委托编号：  "
                + rowDetail.get(this.queryConfig.fieldNames.get(193)) + "\n" + "证券代码：  "
                + rowDetail.get(this.queryConfig.fieldNames.get(183)) + "\n" + "证券名称：  "
                + rowDetail.get(this.queryConfig.fieldNames.get(184)) + "\n" + "委托数量：  "
                + rowDetail.get(this.queryConfig.fieldNames.get(360)) + "\n";
        orderMessage += "\n确认撤单吗？";
        // Any dialog still showing is closed first, so orderDialog only ever refers to the dialog
        // on screen.
        if ((this.orderDialog != null) && (this.orderDialog.isShowing())) {
            this.orderDialog.dismiss();
        }
        this.orderDialog = new AlertDialog.Builder(this.context).setTitle("委托撤单")
                .setMessage(orderMessage)
                .setPositiveButton("确定", new CancelConfirmListener(this))
                .setNegativeButton("取消", new CancelDismissListener(this)).create();
        this.orderDialog.show();
    }

    /**
     * The lists are emptied before the skip check, so old rows disappear even when no query is
     * sent. skipNextQuery suppresses exactly one call and is reset here.
     */
    public void requestData() {
        dataList.clear();
        rowList.clear();
        adapter.notifyDataSetChanged();

        if (this.app.skipNextQuery) {
            this.app.skipNextQuery = false;
            return;
        } else {
            Logger.info(TAG, "SendRequest");
            requestPending = true;
            adapter.setLoading(true);

            // Registers this view's handler so the response for this query comes back to the
            // callbacks below.
            this.app.setTradeHandler(handler);

            OrderRequest orderRequest = new OrderRequest();
            orderRequest.account = this.app.tradeAccount.fundAccount;
            orderRequest.password = this.app.tradeAccount.password;

            orderRequest.queryCode = queryConfig.header.funcId;
            orderRequest.queryParam = queryConfig.header.funcChildId;

            AccountService.sendQuery(this.app.tradeNet, orderRequest);
        }
    }

    /**
     * Sends a cancel for the order in rowDetail, using its code, order number, reference and time
     * fields, with the handler registered so the reply comes back here.
     */
    protected void sendCancel() {
        Logger.info(TAG, "sendCancelRequest");
        OrderRequest orderRequest = new OrderRequest();
        orderRequest.account = this.app.tradeAccount.fundAccount;
        orderRequest.password = this.app.tradeAccount.password;

        orderRequest.stockCode = (String) rowDetail.get(this.queryConfig.fieldNames.get(183));//证券代码
        orderRequest.orderNo = (String) rowDetail.get(this.queryConfig.fieldNames.get(193));
        orderRequest.orderRef = (String) rowDetail.get(this.queryConfig.fieldNames.get(237));

        orderRequest.orderTime = (String) rowDetail.get(this.queryConfig.fieldNames.get(1336));

        this.app.setTradeHandler(handler);
        TradeRequests.sendCancel(this.app.tradeNet, orderRequest);
        // The confirmation dialog replaces the cancel prompt first, and then the progress dialog
        // opens on top of it.
        showCancelSent();
        showProgress();
    }

    private void showCancelSent() {
        if ((this.orderDialog != null) && (this.orderDialog.isShowing())) {
            this.orderDialog.dismiss();
        }

        this.orderDialog = new AlertDialog.Builder(this.context).setTitle("委托撤单")
                .setMessage("委托撤单已发送")
                .setPositiveButton("确定", new CancelSentListener(this)).create();
        this.orderDialog.show();
    }

    /**
     * Clears the pending and loading state, drops the row marked for removal, then loads the new
     * result into the lists.
     */
    public void onQueryResult(Message msg) {
        if (requestPending) {
            requestPending = false;
            adapter.setLoading(false);
        }
        if (removePending) {
            removePending = false;
            // Both entries are removed by object match, so the map and the row stay paired.
            dataList.remove(rowDetail);
            rowList.remove(selectedRow);
        }
        this.queryResult = ((QueryResult) msg.obj);
        loadListData();
        // Needed as well as the refresh inside loadListData, because that method returns early
        // without refreshing when a row cannot be read.
        adapter.notifyDataSetChanged();
    }

    /**
     * Closes every dialog and, if a query was waiting, ends the adapter's loading state so the
     * list does not keep showing it.
     */
    public void onError(Message msg) {
        Logger.info(TAG, "proc_MSG_RET_ERROR");
        closeAllDialogs();
        if (requestPending) {
            requestPending = false;
            adapter.setLoading(false);
        }
    }

    public void onTimeout(Message msg) {
        Logger.info(TAG, "proc_MSG_TIMEOUT");
        closeAllDialogs();
        if (requestPending) {
            requestPending = false;
            adapter.setLoading(false);
        }
    }

    /**
     * Shows the lock notice after closing other dialogs; QueryListLockListener handles the confirm
     * button.
     */
    public void onLock(Message msg) {
        Logger.info(TAG, "proc_MSG_LOCK");
        closeAllDialogs();
        new AlertDialog.Builder(context).setTitle(R.string.trade_lock_title)
                .setMessage(R.string.trade_lock_msg)
                .setPositiveButton("确定", new QueryListLockListener(this)).create().show();
    }

    // MSG_DISCONNECT
    public void onDisconnect(Message msg) {
        Logger.info(TAG, "proc_MSG_DISCONNECT");
        closeAllDialogs();
        // Not cancelable, so the user has to press the confirm button, which
        // QueryListDisconnectListener handles.
        new AlertDialog.Builder(context).setTitle(R.string.trade_disconnect_title)
                .setMessage(R.string.trade_disconnect_msg).setCancelable(false)
                .setPositiveButton("确定", new QueryListDisconnectListener(this)).create().show();
    }

    /**
     * Replaces any progress dialog already showing. A new one is shown only while
     * app.currentActivity is non-null; it is indeterminate and can be cancelled by the user.
     */
    protected void showProgress() {
        if ((this.progressDialog != null) && (this.progressDialog.isShowing())) {
            this.progressDialog.cancel();
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
        if (this.app.currentActivity != null)
            this.progressDialog = ProgressDialog.show(context, "", "请稍侯……",
                    true, true);
    }

    protected void closeAllDialogs() {
        Logger.info("trade", "closeAllDlg");
        dismissDialog(this.orderDialog);
        dismissDialog(this.closeDialog);
        dismissDialog(this.progressDialog);
    }

    protected void dismissDialog(Dialog dialog) {
        if ((dialog != null) && (dialog.isShowing())) {
            // cancel runs before dismiss, so any cancel listener on the dialog also fires.
            dialog.cancel();
            dialog.dismiss();
        }
    }

    /**
     * Empties both lists together and refreshes the adapter, keeping them index-parallel.
     */
    public void clearList() {
        rowList.clear();
        dataList.clear();
        adapter.notifyDataSetChanged();

    }
}
