/*
 * Shows a scrollable grid of trade query results for the function id passed in the "function_id"
 * extra, driven by the QueryConfig looked up for that id. onCreate loads the config and copies its
 * columns onto the shared QLMobile object, builds the header row, binds views and listeners, sets
 * a default date range when the config's dateMode is 1, then sends the first request.
 * sendQueryRequest registers handler with app.tradeNet before sending. procMsgSuccess takes the
 * QueryResult from a reply, and loadListData turns each row into a field map in mapList and a
 * RowItem in itemList, the list the adapter shows. The procMsg methods for errors, timeouts, locks
 * and disconnects clear the loading state and may show a dialog.
 */
package obnonia.qlmobile.trade.otc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.config.QueryConfig;
import obnonia.qlmobile.data.QueryResult;
import obnonia.qlmobile.minsheng.R;
import obnonia.qlmobile.tools.DensityUtil;
import obnonia.qlmobile.tools.HVListView;
import obnonia.qlmobile.tools.Logger;
import obnonia.qlmobile.tools.StringUtils;
import obnonia.qlmobile.trade.request.AccountService;
import obnonia.qlmobile.trade.ui.ColorTheme;
import obnonia.qlmobile.trade.ui.HVListAdapter;
import obnonia.qlmobile.trade.ui.RowItem;
import obnonia.qlmobile.ui.DialogUtil;

public class OTCQueryActivity_Base extends Activity {
    public static final String TAG = OTCQueryActivity_Base.class.getSimpleName();

    protected int queryType = 0;

    /**
     * Selects the QueryConfig in loadQueryDef and picks the function-specific branches in
     * buildRowMap and sendQueryRequest.
     */
    protected int functionId = 0;
    protected int msgId; // 报文ID
    protected QLMobile app;
    // 导航栏
    protected Button backButton;
    protected View.OnClickListener backClickListener;
    // 查询
    protected Button queryButton;
    protected View.OnClickListener queryClickListener;

    // listview
    protected HVListView listView;
    /**
     * Parallel to mapList: entry i holds the display cells of the row whose field map is entry i
     * of mapList, since both are appended and cleared together. This is the list given to the
     * adapter, so changing it and then calling notifyDataSetChanged changes what the grid shows.
     */
    protected ArrayList itemList;
    protected ArrayList mapList;
    protected Intent intent = null;

    /**
     * Filled from the config by loadQueryDef. buildRowMap loops up to fieldNames.length but
     * indexes fieldIds, so fieldIds needs at least as many entries as fieldNames.
     */
    protected CharSequence[] headers;
    protected CharSequence[] fieldNames;
    protected int[] fieldIds;
    // query data
    protected int requestCount = 0;
    protected int sequence = 0;
    protected int retryCount = 0;
    /**
     * Number of rows asked for per request; startPos is the offset of the first of them and goes
     * back to 0 on each fresh query.
     */
    protected int pageSize = 100;
    protected int startPos = 0;
    protected boolean skipDialog = false;

    protected Context context;
    /**
     * Starts as an empty result and is replaced by the QueryResult of each successful reply;
     * buildRowMap reads from its current row.
     */
    protected QueryResult response = new QueryResult();
    protected HVListAdapter adapter;
    QueryConfig queryDef;
    private boolean isInitialized = false;

    /**
     * Handed to the adapter and set on app.tradeNet before each request, so network replies arrive
     * through it.
     */
    protected Handler handler = new QueryHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView; Android rejects window features
        // once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sh_trade_query_hvlist_base);

        app = (QLMobile) getApplication();
        context = this;

        Bundle bundle = this.getIntent().getExtras();
        functionId = bundle.getInt("function_id");
        // loadQueryDef must come before the reads of queryDef.header just below.
        loadQueryDef();
        queryType = bundle.getInt("Type", 0);
        msgId = queryDef.header.funcChildId;

        Logger.info(TAG, "onCreate--->function_id = " + functionId + ", mMSGID = " + msgId);

        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setText(queryDef.header.title);

        // bindViews has to come first: buildListHeader writes listView.headerView, and
        // bindListeners attaches listeners to the buttons it looks up.
        bindViews();
        buildListHeader();
        bindListeners();
        // When dateMode is not 1, startDate and endDate stay null; sendQueryRequest only reads
        // them in date mode, so they are never dereferenced on that path.
        if (queryDef.header.dateMode == 1) {
            initDefaultDates();
        } else {
            startDateButton.setVisibility(View.GONE);
            endDateButton.setVisibility(View.GONE);
        }

        // query
        app.skipNextQuery = false;
        startPos = 0;
        sendQueryRequest(1);
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 1:
                dialog = new DatePickerDialog(this, startDateSetListener, startYear, startMonth, startDay);
                break;
            case 2:
                dialog = new DatePickerDialog(this, endDateSetListener, endYear, endMonth, endDay);
                break;
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case 1:
                ((DatePickerDialog) dialog).updateDate(startYear, startMonth, startDay);
                break;
            case 2:
                ((DatePickerDialog) dialog).updateDate(endYear, endMonth, endDay);
                break;
        }
    }

    // data
    protected int mmlb;
    // date
    protected String startDate;
    protected String endDate;
    /**
     * Original labels of the date buttons, captured once by initDefaultDates so each new date can
     * be appended to the label instead of to the previous date.
     */
    protected String startDateText;
    protected String endDateText;

    protected Button startDateButton;
    protected View.OnClickListener startDateClickListener;

    protected Button endDateButton;
    protected View.OnClickListener endDateClickListener;

    /**
     * Months are zero-based, as Calendar and DatePicker give them; one is added only when
     * formatting text.
     */
    protected int startYear;
    protected int startMonth;
    protected int startDay;
    protected int endYear;
    protected int endMonth;
    protected int endDay;
    // other
    protected AdapterView.OnItemClickListener itemClickListener;
    protected AbsListView.OnScrollListener scrollListener;

    /**
     * Resets the button to its saved label, then appends the date as year 年, two-digit month 月,
     * two-digit day 日. Month is zero-based, so month 0 and day 7 give "01月07日". For any other id
     * the current text is kept and the date appended to it.
     */
    public void setDateButtonText(int resId, int year, int month, int day) {
        Button btn = (Button) findViewById(resId);
        if (btn != null) {
            if (resId == R.id.btn_date_start) {
                btn.setText(startDateText);
            } else if (resId == R.id.btn_date_end) {
                btn.setText(endDateText);
            }
            btn.setText(btn.getText() + "" + year + "年" + StringUtils.twoDigits((month + 1)) + "月"
                    + StringUtils.twoDigits(day) + "日");
        }
    }

    /**
     * Copies the config's headers, column keys, field ids, field names and options onto the
     * application object, replacing whatever an earlier query screen put there.
     */
    public void loadQueryDef() {
        queryDef = app.queryConfigs.getConfig(functionId);
        headers = queryDef.headers;
        fieldNames = queryDef.columnKeys;
        fieldIds = queryDef.fieldIds;
        app.currentHeaders = headers;
        app.currentColumnKeys = fieldNames;
        app.currentFieldIds = fieldIds;
        app.currentFieldNames = queryDef.fieldNames;
        app.currentOptions = queryDef.options;
    }

    /**
     * Splits the header into a fixed 100 dp first column and a scrolling part holding one 100 dp
     * label per remaining header, so five headers make the scrolling part dip2px of 400 wide.
     * Labels of eight or more characters get 12 sp text instead of 14 sp.
     */
    protected void buildListHeader() {

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.listheader);
        // Removing old children keeps a repeated call from stacking a second header row.
        linearLayout.removeAllViews();

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        LinearLayout linearLayoutLine = (LinearLayout) layoutInflater.inflate(
                R.layout.tradehv_list_item, null);
        LinearLayout item1 = (LinearLayout) linearLayoutLine.findViewById(R.id.item1);
        LinearLayout head = (LinearLayout) linearLayoutLine.findViewById(R.id.head);
        linearLayoutLine.setVerticalGravity(Gravity.CENTER);
        item1.setVerticalGravity(Gravity.CENTER);
        head.setVerticalGravity(Gravity.CENTER);

        ViewGroup.LayoutParams layoutParams = item1.getLayoutParams();
        layoutParams.width = DensityUtil.dip2px(context, 100f);
        item1.removeAllViews();
        item1.setLayoutParams(layoutParams);
        item1.setPadding(0, 0, 0, 0);

        ViewGroup.LayoutParams layoutParamsright = head.getLayoutParams();
        layoutParamsright.width = DensityUtil.dip2px(context, (headers.length - 1) * 100);
        head.setLayoutParams(layoutParamsright);

        if (headers != null) {
            TextView label;
            LinearLayout.LayoutParams lp;
            label = new TextView(context);
            lp = new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 100f),
                    ViewGroup.LayoutParams.WRAP_CONTENT, 17);
            label.setGravity(Gravity.CENTER);
            if (headers[0].length() >= 8)
                label.setTextSize(12);
            else
                label.setTextSize(14);
            label.setText(headers[0]);
            item1.addView(label, lp);

            for (int i = 1; i < headers.length; i++) {
                label = new TextView(context);
                lp = new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 100f),
                        ViewGroup.LayoutParams.WRAP_CONTENT, 17);
                label.setGravity(Gravity.CENTER);
                if (headers[i].length() >= 8)
                    label.setTextSize(12);
                else
                    label.setTextSize(14);
                label.setText(headers[i]);
                head.addView(label, lp);
            }

        } else {
            Logger.error(TAG, "heads==null!");
        }

        linearLayout.addView(linearLayoutLine);

        // The scrolling header part and its width are handed to the list, matching the 100 dp
        // cells that buildListItem creates for each row.
        listView.headerView = head;
        listView.setWidth(layoutParamsright.width);
    }

    // date
    void initDefaultDates() {
        Calendar c = Calendar.getInstance();
        endYear = c.get(Calendar.YEAR);
        endMonth = c.get(Calendar.MONTH);
        endDay = c.get(Calendar.DAY_OF_MONTH);
        c.add(Calendar.MONTH, -1);
        c.add(Calendar.DAY_OF_MONTH, 1);
        startYear = c.get(Calendar.YEAR);
        startMonth = c.get(Calendar.MONTH);
        startDay = c.get(Calendar.DAY_OF_MONTH);

        startDate = startYear + "/" + StringUtils.twoDigits((startMonth + 1)) + "/"
                + StringUtils.twoDigits(startDay);
        endDate = endYear + "/" + StringUtils.twoDigits((endMonth + 1)) + "/" + StringUtils.twoDigits(endDay);

        Button startBtn = (Button) findViewById(R.id.btn_date_start);
        // The label is read before the date is appended; a second call would capture the date text
        // as part of the label.
        startDateText = startBtn.getText().toString();
        startBtn.setText(startBtn.getText() + "" + startYear + "年"
                + StringUtils.twoDigits((startMonth + 1)) + "月" + StringUtils.twoDigits(startDay) + "日");

        Button endBtn = (Button) findViewById(R.id.btn_date_end);
        endDateText = endBtn.getText().toString();
        endBtn.setText(endBtn.getText() + "" + endYear + "年" + StringUtils.twoDigits((endMonth + 1))
                + "月" + StringUtils.twoDigits(endDay) + "日");
    }

    /**
     * Each lookup runs only while its field is still null, so a view already assigned is kept. The
     * list, its two backing lists and the adapter are created together, once.
     */
    protected void bindViews() {
        if (backButton == null)
            backButton = (Button) findViewById(R.id.btn_back);

        if (queryButton == null)
            queryButton = (Button) findViewById(R.id.btn_query);

        if (startDateButton == null)
            startDateButton = (Button) findViewById(R.id.btn_date_start);

        if (endDateButton == null)
            endDateButton = (Button) findViewById(R.id.btn_date_end);

        if (listView == null) {
            listView = (HVListView) findViewById(R.id.listview);
            itemList = new ArrayList();
            mapList = new ArrayList();
            adapter = new HVListAdapter(app, context, handler, listView, itemList, 32);
            listView.setAdapter(adapter);
            adapter.setLoading(false);
        }
    }

    /**
     * The date buttons get click listeners only in date mode 1; onCreate hides them otherwise.
     */
    protected void bindListeners() {
        backClickListener = new BackClickListener(this);
        backButton.setOnClickListener(backClickListener);

        queryClickListener = new QueryClickListener(this);
        queryButton.setOnClickListener(queryClickListener);

        startDateClickListener = new StartDateClickListener(this);
        if (queryDef.header.dateMode == 1)
            startDateButton.setOnClickListener(startDateClickListener);

        endDateClickListener = new EndDateClickListener(this);
        if (queryDef.header.dateMode == 1)
            endDateButton.setOnClickListener(endDateClickListener);

        scrollListener = new ListScrollListener(this);

        itemClickListener = new ListItemClickListener(this);

        listView.setOnItemClickListener(itemClickListener);
    }

    /**
     * Stores the picked date and rebuilds the request string and the button label; it sends no
     * request by itself.
     */
    public DatePickerDialog.OnDateSetListener startDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            startYear = year;
            startMonth = monthOfYear;
            startDay = dayOfMonth;
            startDate = startYear + "/" + StringUtils.twoDigits((startMonth + 1)) + "/"
                    + StringUtils.twoDigits(startDay);
            setDateButtonText(R.id.btn_date_start, startYear, startMonth, startDay);
        }
    };

    public DatePickerDialog.OnDateSetListener endDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            endYear = year;
            endMonth = monthOfYear;
            endDay = dayOfMonth;
            endDate = endYear + "/" + StringUtils.twoDigits((endMonth + 1)) + "/"
                    + StringUtils.twoDigits(endDay);
            setDateButtonText(R.id.btn_date_end, endYear, endMonth, endDay);
        }
    };


    protected int totalPageCount;

    /**
     * Turns every row of response into a field map and a RowItem, appends them in row order to
     * mapList and itemList, then refreshes the adapter once.
     */
    protected void loadListData() {
        Map map;
        // Integer division: with app.queryTotal below 256 the quotient is 0 and both lists are
        // cleared, so this response replaces the rows. At 300 it is 1, and the new rows are
        // appended after the existing ones.
        totalPageCount = app.queryTotal / 256;
        if (totalPageCount == 0) {
            mapList.clear();
            itemList.clear();
        }
        int size = response.getRowCount();
        Logger.verbose(TAG, "loadListData num = " + size + ", mTotalNum = " + totalPageCount
                + ", mStartPos = " + startPos);

        for (int i = 0; i < response.getRowCount(); i++) {
            map = buildRowMap(i);

            if (map == null) {
                Logger.error(TAG, "loadDetailInfo = null");
                return;
            }
            mapList.add(map);
            RowItem rowItem = buildListItem(map);
            itemList.add(rowItem);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Moves response to row pos and maps each configured field id to its text. A
     * NumberFormatException from getString falls back to the integer value as text. Returns null
     * only for a null response or a negative pos.
     */
    protected Map buildRowMap(int pos) {
        int field7 = 0;
        Map map = null;
        if (response != null && pos >= 0) {
            response.moveTo(pos);
            String value = "";
            String log = "";
            map = new HashMap();

            for (int i = 0; i < fieldNames.length; i++) {

                try {
                    value = response.getString(fieldIds[i]);
                    Logger.verbose(TAG, "value=" + value + "//" + fieldIds[i] + "//" + i);
                } catch (NumberFormatException e1) {
                    e1.printStackTrace();
                    value = String.valueOf(response.getInt(fieldIds[i]));
                }

                map.put(fieldIds[i], value);
                log += (value + ",");
            }

            // Function ids 14000 to 14999, 108 and 12900 also keep fields 20 and 34 as raw text,
            // 51006 keeps field 558, and 10204 and 10205 keep field 20 raw. Every other function
            // stores field 20 as integer text, 0 when unparsable, which also updates mmlb.
            if ((14000 <= functionId && functionId <= 14999) || functionId == 108
                    || functionId == 12900) {
                map.put(20, response.getString(20));
                map.put(34, response.getString(34));
            } else if (functionId == 51006) {
                map.put(558, response.getString(558));
            } else if (functionId == 10204 || functionId == 10205) {
                map.put(20, response.getString(20));
            } else {
                try {
                    mmlb = response.getInt(20);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    mmlb = 0;
                }
                map.put(20, String.valueOf(mmlb));
            }
            // Field 7 is always added as integer text; if getInt throws, the initial 0 is stored.
            try {
                field7 = response.getInt(7);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            map.put(7, String.valueOf(field7));
            Logger.info(TAG, log + ",");
            Logger.info(TAG, "mmlb = " + mmlb);
        }
        return map;
    }

    // network
    protected void sendQueryRequest(int type) {
        // A set skipNextQuery swallows just this one call: the flag is cleared and nothing is
        // sent.
        if (app.skipNextQuery) {
            app.skipNextQuery = false;
        } else if (queryDef.header.dateMode == 1
                && (startDate.length() == 0 || endDate.length() == 0)) {
            // Date mode needs both dates non-empty; otherwise only an error is logged and no
            // request goes out.
            Logger.error(TAG, "SendRequest: Date is null!");
        } else {
            Logger.info(TAG, "SendRequest");
            if (type != 0) {
                mapList.clear();
                itemList.clear();
                startPos = 0;
            }
            isQuerying = true;
            adapter.setLoading(true);
            // Registering the handler here routes the reply to this screen's handler.
            app.tradeNet.setHandler(handler);

            Logger.verbose(TAG, "mQueryData.header.func_childid:" + queryDef.header.funcChildId);
            // Child id 16 goes through AccountService. 43 and 45 send without dates and clear the
            // loading state at once. 33 sends fixed extra arguments per function id, and 15000
            // also clears loading at once. Other ids send the config's extraType, extraFlag and
            // dates in date mode, or zeros and empty dates otherwise.
            switch (queryDef.header.funcChildId) {
                case 16:
                    AccountService.sendQuery(app.tradeNet, app.tradeAccount);
                    break;
                case 45:
                case 43:
                    app.tradeNet.sendQueryRequest(queryDef.header.funcId, queryDef.header.funcChildId, startPos, pageSize, 0, 0, "", "");
                    adapter.setLoading(false);
                    break;
                case 33:
                    if (functionId == 15003) {
                        app.tradeNet.sendQueryRequest(queryDef.header.funcId, queryDef.header.funcChildId, startPos, pageSize, 1,
                                0, "", "");
                    } else if (functionId == 51101) {
                        app.tradeNet.sendQueryRequest(queryDef.header.funcId, queryDef.header.funcChildId, startPos, pageSize, 1,
                                0, "", "");
                    } else if (functionId == 15008) {
                        app.tradeNet.sendQueryRequest(queryDef.header.funcId, queryDef.header.funcChildId, startPos, pageSize, 1,
                                0, "", "");
                    } else if (functionId == 15000) {
                        app.tradeNet.sendQueryRequest(queryDef.header.funcId, queryDef.header.funcChildId, startPos, pageSize, 1,
                                2, "", "");
                        adapter.setLoading(false);
                    } else {
                        app.tradeNet.sendQueryRequest(queryDef.header.funcId, queryDef.header.funcChildId, startPos, pageSize, 0,
                                0, "", "");
                    }
                    break;
                default:
                    if (queryDef.header.dateMode == 1) {
                        app.tradeNet.sendQueryRequest(queryDef.header.funcId, queryDef.header.funcChildId, startPos, pageSize,
                                queryDef.header.extraType, queryDef.header.extraFlag, startDate, endDate);
                    } else {
                        app.tradeNet.sendQueryRequest(queryDef.header.funcId, queryDef.header.funcChildId, startPos, pageSize, 0,
                                0, "", "");
                    }
                    break;
            }
        }
    }

    /**
     * Reads the row type from field 20 to choose the colour, then adds one 100 dp cell per entry
     * of queryDef.displayFieldIds, in that order. If key 20 is absent, as can happen for function
     * 51006, parseInt(null) throws and the type falls back to 0, giving black.
     */
    protected RowItem buildListItem(Map map) {
        RowItem rowItem = new RowItem();

        String v = (String) map.get(20);
        try {
            mmlb = Integer.parseInt(v);
        } catch (Exception e) {
            e.printStackTrace();
            mmlb = 0;
        }
        int color = this.colorForType(mmlb);
        Logger.info(TAG, "getListData--->mmlb = " + mmlb);

        int columnWidth = DensityUtil.dip2px(context, 100f);

        for (int i = 0; i < queryDef.displayFieldIds.size(); i++) {
            String value = (String) map.get(queryDef.displayFieldIds.get(i));
            rowItem.addCell(value, columnWidth, color);

        }
        return rowItem;
    }

    /**
     * True from sending a request until a reply clears it through setLoading(false).
     */
    protected boolean isQuerying;

    /**
     * Only false has an effect; sendQueryRequest sets the loading state directly when a request
     * starts.
     */
    protected void setLoading(boolean loading) {
        if (!loading) {
            if (isQuerying) {
                isQuerying = false;
            }
            if (adapter != null) {
                adapter.setLoading(false);
            }
        }
    }

    protected void procMsgNoop(Message msg) {

    }

    /**
     * The loading state is cleared and response replaced before loadListData, which reads
     * response; msg.obj must be a QueryResult.
     */
    protected void procMsgSuccess(Message msg) {
        setLoading(false);
        response = (QueryResult) msg.obj;
        loadListData();
    }

    /**
     * msg.obj carries the error text; a message box appears only when it is non-empty and
     * isInitialized is false.
     */
    protected void procMsgRetError(Message msg) {
        Logger.info(TAG, "proc_MSG_RET_ERROR");
        setLoading(false);
        if (!isInitialized) {
            String errorText = (String) msg.obj;
            if (errorText.length() > 0) {
                DialogUtil.showMessage(context, "提示", errorText);
            }
        }
    }

    protected void procMsgTimeout(Message msg) {
        Logger.info(TAG, "proc_MSG_TIMEOUT");
        setLoading(false);
        // No dialog is shown for a screen that is already finishing, and app.tradeDialogsEnabled
        // can turn these dialogs off.
        if (!this.isFinishing() && !isInitialized && app.tradeDialogsEnabled) {
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setTitle(R.string.trade_timeout_title)
                    .setMessage(R.string.trade_timeout_msg)
                    .setPositiveButton("确定", new TimeoutConfirmListener(this)).create();
            dialog.show();
        }
    }

    protected void procMsgLock(Message msg) {
        Logger.info(TAG, "proc_MSG_LOCK");
        setLoading(false);
        // Same guards as the timeout dialog, except that isInitialized is not checked.
        if (!this.isFinishing() && app.tradeDialogsEnabled) {
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setTitle(R.string.trade_lock_title).setMessage(R.string.trade_lock_msg)
                    .setPositiveButton("确定", new LockConfirmListener(this)).create();
            dialog.show();
        }
    }

    protected void procMsgDisconnect(Message msg) {
        Logger.info(TAG, "proc_MSG_DISCONNECT");
        setLoading(false);
        if (!this.isFinishing() && app.tradeDialogsEnabled) {
            // setCancelable(false) keeps Back from dismissing this dialog, so it closes only
            // through its button.
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setTitle(R.string.trade_disconnect_title)
                    .setMessage(R.string.trade_disconnect_msg)
                    .setCancelable(false)
                    .setPositiveButton("确定", new DisconnectConfirmListener(this)).create();
            dialog.show();
        }
    }

    /**
     * Types 6, 2, 51 and 49 use the sell colour, 5, 1, 48 and 50 the buy colour, and anything else
     * black. buildListItem passes in the row's field 20 value.
     */
    public int colorForType(int type) {
        if (type == 6 || type == 2 || type == 51 || type == 49) {
            return ColorTheme.sellColor;
        } else if (type == 5 || type == 1 || type == 48 || type == 50) {
            return ColorTheme.buyColor;
        }

        return Color.BLACK;
    }


}
