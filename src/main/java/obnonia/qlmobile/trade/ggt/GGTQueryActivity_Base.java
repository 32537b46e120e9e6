/*
 * Shows a trade query as a table of rows that can scroll sideways, with a fixed first column.
 * onCreate looks up a QueryConfig by the intent's function_id and copies its columns onto the app
 * object. It then builds the header row and buttons, sets a default one-month date range when
 * dateMode is 1, and sends the first query. Each reply reaches handler, which routes it by what to
 * a procMsg method. A result becomes row maps keyed by field id and RowItem cells shown through
 * HVListAdapter. The config must be loaded before views and listeners are bound, since both read
 * fConfig.header.
 */
package obnonia.qlmobile.trade.ggt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import obnonia.qlmobile.trade.request.TradeRequest;
import obnonia.qlmobile.trade.request.TradeRequests;
import obnonia.qlmobile.trade.rzrq.Constant;
import obnonia.qlmobile.trade.ui.ColorTheme;
import obnonia.qlmobile.trade.ui.CommandListener;
import obnonia.qlmobile.trade.ui.HVListAdapter;
import obnonia.qlmobile.trade.ui.MessageCenter;
import obnonia.qlmobile.trade.ui.RowItem;
import obnonia.qlmobile.ui.DialogUtil;

/**
 * Implements CommandListener so MessageCenter can close the screen with a finish_activity command;
 * it registers at the end of onCreate and unregisters in onDestroy.
 */
public class GGTQueryActivity_Base extends Activity implements CommandListener {
    public static final String logTag = GGTQueryActivity_Base.class.getSimpleName();

    /**
     * Read from the intent extra Type, defaulting to 0 when absent.
     */
    protected int mType = 0;

    protected int fid = 0;
    protected Intent mIntent = null;

    protected int mTotalNum = 0;
    protected int mStartPos = 0;
    protected int mReserved = 0;
    /**
     * Number of rows asked for in each query, sent as the request's count in sendQuery.
     */
    protected int mRequestNum = 100;

    protected int mCurPos = 0;
    protected boolean mbFlagX = false;

    /**
     * Starts empty and is replaced by the QueryResult carried in each RET_OK message before
     * loadListData reads it.
     */
    protected QueryResult mResult = new QueryResult();

    protected CharSequence[] mHeads;
    protected CharSequence[] mFields;
    protected int[] mFieldIds;

    /**
     * Cleared only by the query button; while it is true, error and timeout replies are logged
     * without a dialog.
     */
    private boolean mFirstLoad = true;

    protected QLMobile app;
    protected Context context;

    protected Button mBtnBack;
    protected Button mBtnQuery;
    protected Button mBtnStartDate;
    protected Button mBtnEndDate;

    /**
     * Set by initDefaultDates and the picker listeners, and read by onCreateDialog and
     * onPrepareDialog to seed the pickers.
     */
    protected int mStartYear, mStartMonth, mStartDay;
    protected int mEndYear, mEndMonth, mEndDay;

    /**
     * The buttons' labels as laid out, captured once by initDefaultDates; updateDateButton puts
     * the label back before each new date so dates do not pile up.
     */
    protected String mStartDateText;
    protected String mEndDateText;

    protected HVListAdapter mListAdapter;
    protected HVListView mListView;

    /**
     * Copied from the config's funcChildId in onCreate.
     */
    protected int mMSGID;
    /**
     * Overwritten by each buildListItem call from the row's field 20; 0 when that value is missing
     * or not a number.
     */
    protected int mType_mmlb;

    QueryConfig fConfig;

    /**
     * One request object reused for every query, so dates, startPos and the extra fields persist
     * between sends.
     */
    TradeRequest minTradeRequest;

    /**
     * Parallel lists: index i of mMapList is the row map whose cells make index i of mItemList, so
     * a clicked position indexes both.
     */
    protected ArrayList mItemList;
    protected ArrayList mMapList;

    /**
     * Set true in sendQuery and cleared by setLoading(false).
     */
    protected boolean mIsRequesting;

    protected int mTotalPages;


    /**
     * Created on the activity's thread, so replies are handled there; RET_OK, RET_ERROR,
     * RET_TIMEOUT, RET_LOCK and RET_DISCONNECT each go to their own procMsg method, and any other
     * what goes to procMsgNone.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constant.RET_OK:
                    procMsgResult(msg);
                    break;
                case Constant.RET_ERROR:
                    procMsgError(msg);
                    break;
                case Constant.RET_TIMEOUT:
                    procMsgTimeout(msg);
                    break;
                case Constant.RET_LOCK:
                    procMsgLock(msg);
                    break;
                case Constant.RET_DISCONNECT:
                    procMsgDisconnect(msg);
                    break;
                default:
                    procMsgNone(msg);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sh_trade_query_hvlist_base);
        app = (QLMobile) getApplication();

        this.context = this;

        Intent intent = this.getIntent();
        Bundle b = intent.getExtras();
        // getExtras returns null when the intent has no extras, so the launching intent must carry
        // function_id.
        fid = b.getInt("function_id");
        minTradeRequest = new TradeRequest();
        //查询配置文件
        loadQueryConfig();

        // fConfig is set by loadQueryConfig just above, so reading header.funcChildId or title before that
        // call would throw.
        mType = b.getInt("Type", 0);
        mMSGID = fConfig.header.funcChildId;

        Logger.info(logTag, "onCreate--->function_id = " + fid + ", mMSGID = " + mMSGID);

        ((TextView) findViewById(R.id.title)).setText(fConfig.header.title);

        // bindViews must come first: buildListHeader sets mListView.headerView and bindListeners
        // attaches to the buttons and the list.
        bindViews();
        buildListHeader();
        bindListeners();
        // With any other dateMode the date buttons are hidden, never get click listeners, and
        // sendQuery sends hasDate 0.
        if (fConfig.header.dateMode == 1) {
            initDefaultDates();
        } else {
            mBtnStartDate.setVisibility(View.GONE);
            mBtnEndDate.setVisibility(View.GONE);
        }

        // Cleared so the sendQuery below runs; sendQuery consumes a set flag and returns without
        // sending.
        app.skipNextQuery = false;

        minTradeRequest.startPos = "0";
        // Type 1 empties both lists and resets startPos to 0 before sending.
        sendQuery(1);

        registerListener();
    }

    private void registerListener() {
        MessageCenter.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        MessageCenter.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * Id 1 comes from the start date button and id 2 from the end date button; any other id yields
     * null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        DatePickerDialog dialog = null;
        switch (id) {
            case 1:
                dialog = new DatePickerDialog(this, startDateListener, mStartYear, mStartMonth, mStartDay);
                break;
            case 2:
                dialog = new DatePickerDialog(this, endDateListener, mEndYear, mEndMonth, mEndDay);
                break;
        }
        return dialog;
    }

    /**
     * A managed dialog is created once per id and then reused, so each time it is shown it is
     * reset here to the current date fields.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case 1:
                DatePickerDialog d1 = (DatePickerDialog) dialog;
                d1.updateDate(mStartYear, mStartMonth, mStartDay);
                break;
            case 2:
                DatePickerDialog d2 = (DatePickerDialog) dialog;
                d2.updateDate(mEndYear, mEndMonth, mEndDay);
                break;
        }
    }

    /**
     * DatePicker months are zero-based, like Calendar. This stores the fields and the request date
     * (yyyyMMdd) and relabels the button.
     */
    public DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int month, int day) {
            mStartYear = year;
            mStartMonth = month;
            mStartDay = day;
            minTradeRequest.startDate = year + StringUtils.twoDigits(month + 1) + StringUtils.twoDigits(day);

            updateDateButton(R.id.btn_date_start, mStartYear, mStartMonth, mStartDay);
        }
    };

    public DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int month, int day) {
            mEndYear = year;
            mEndMonth = month;
            mEndDay = day;
            // Example: month 2 and day 5 add 03 and 05 after the year, and the label shows 03月05日.
            minTradeRequest.endDate = year + StringUtils.twoDigits(month + 1) + StringUtils.twoDigits(day);
            updateDateButton(R.id.btn_date_end, mEndYear, mEndMonth, mEndDay);
        }
    };

    /**
     * Puts the saved label back before appending the date, so repeated picks replace the date
     * instead of stacking. mStartDateText and mEndDateText must already be set by
     * initDefaultDates. Any other btnId keeps its current text and gets the date appended to it.
     */
    public void updateDateButton(int btnId, int year, int month, int day) {
        Button button = (Button) findViewById(btnId);
        if (button != null) {
            if (btnId == R.id.btn_date_start) {
                button.setText(mStartDateText);
            } else if (btnId == R.id.btn_date_end) {
                button.setText(mEndDateText);
            }

            button.setText(button.getText() +
                    String.valueOf(year) + "年" +
                    StringUtils.twoDigits(month + 1) + "月" +
                    StringUtils.twoDigits(day) + "日");
        }
    }

    /**
     * Publishes the config's headers, column keys, field ids, names and options on the app object
     * as the current query's columns, replacing whatever an earlier query set there.
     */
    public void loadQueryConfig() {
        fConfig = app.queryConfigs.getConfig(fid);

        mHeads = fConfig.headers;
        mFields = fConfig.columnKeys;
        mFieldIds = fConfig.fieldIds;

        app.currentHeaders = mHeads;
        app.currentColumnKeys = mFields;
        app.currentFieldIds = mFieldIds;
        app.currentFieldNames = fConfig.fieldNames;
        app.currentOptions = fConfig.options;
    }

    /**
     * Builds one header row: the first heading goes in a fixed 100dp cell (lay1) and the rest go
     * in lay2, at 100dp per column. Example: 6 headings make lay2 500dp wide. Headings of 8 or
     * more characters use text size 12 instead of 14.
     */
    protected void buildListHeader() {
        LinearLayout header = (LinearLayout) findViewById(R.id.listheader);
        // Removes any earlier header so that calling this again does not stack rows.
        header.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout outLinear = (LinearLayout) inflater.inflate(R.layout.tradehv_list_item, null);

        LinearLayout lay1 = (LinearLayout) outLinear.findViewById(R.id.item1);
        LinearLayout lay2 = (LinearLayout) outLinear.findViewById(R.id.head);

        outLinear.setVerticalGravity(Gravity.CENTER);
        lay1.setVerticalGravity(Gravity.CENTER);
        lay2.setVerticalGravity(Gravity.CENTER);
        ViewGroup.LayoutParams lp1 = lay1.getLayoutParams();
        lp1.width = DensityUtil.dip2px(context, 100);
        lay1.removeAllViews();
        lay1.setLayoutParams(lp1);
        lay1.setPadding(0, 0, 0, 0);

        ViewGroup.LayoutParams lp2 = lay2.getLayoutParams();
        if (mHeads != null) {
            lp2.width = DensityUtil.dip2px(context, (mHeads.length - 1) * 100);
            lay2.setLayoutParams(lp2);

            if (mHeads != null) {
                TextView tv1 = new TextView(context);
                LinearLayout.LayoutParams lp11 = new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 100),
                        LinearLayout.LayoutParams.WRAP_CONTENT, 17);
                tv1.setGravity(Gravity.CENTER);

                if (mHeads[0].length() >= 8) {
                    tv1.setTextSize(12);
                } else {
                    tv1.setTextSize(14);
                }
                tv1.setText(mHeads[0]);
                lay1.addView(tv1, lp11);

                for (int i = 1; i < mHeads.length; i++) {
                    tv1 = new TextView(context);
                    lp11 = new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 100),
                            LinearLayout.LayoutParams.WRAP_CONTENT, 17);
                    tv1.setGravity(Gravity.CENTER);
                    if (mHeads[i].length() >= 8) {
                        tv1.setTextSize(12);
                    } else {
                        tv1.setTextSize(14);
                    }
                    tv1.setText(mHeads[i]);
                    lay2.addView(tv1, lp11);
                }
            } else {
                Logger.error(logTag, "heads==null!");
            }
            header.addView(outLinear);

            // The list view receives the movable part of the header and its total width.
            mListView.headerView = lay2;
            mListView.setWidth(lp2.width);
        }
    }

    /**
     * The default range ends today and starts one month back plus one day, so the 15th gives the
     * 16th of the previous month. From the 31st of a month that follows a 30-day month, the month
     * step clamps to the 30th and the day step gives the 1st of the current month.
     */
    void initDefaultDates() {
        Calendar c = Calendar.getInstance();
        mEndYear = c.get(Calendar.YEAR);
        mEndMonth = c.get(Calendar.MONTH);
        mEndDay = c.get(Calendar.DAY_OF_MONTH);

        c.add(Calendar.MONTH, -1);
        c.add(Calendar.DAY_OF_MONTH, 1);
        mStartYear = c.get(Calendar.YEAR);
        mStartMonth = c.get(Calendar.MONTH);
        mStartDay = c.get(Calendar.DAY_OF_MONTH);

        minTradeRequest.startDate = mStartYear
                + StringUtils.twoDigits(mStartMonth + 1)
                + StringUtils.twoDigits(mStartDay);

        minTradeRequest.endDate = mEndYear
                + StringUtils.twoDigits(mEndMonth + 1)
                + StringUtils.twoDigits(mEndDay);

        Button button = (Button) findViewById(R.id.btn_date_start);
        // Captures the layout's label before the date is appended; updateDateButton depends on it.
        mStartDateText = button.getText().toString();
        button.setText(button.getText() +
                String.valueOf(mStartYear) + "年" +
                StringUtils.twoDigits(mStartMonth + 1) + "月" +
                StringUtils.twoDigits(mStartDay) + "日");

        button = (Button) findViewById(R.id.btn_date_end);
        mEndDateText = button.getText().toString();

        button.setText(button.getText() +
                String.valueOf(mEndYear) + "年" +
                StringUtils.twoDigits(mEndMonth + 1) + "月" +
                StringUtils.twoDigits(mEndDay) + "日");


    }

    /**
     * Each lookup runs only while its field is still null, so a view set beforehand is kept. The
     * list view, both backing lists and the adapter are created together, and the adapter is given
     * the handler.
     */
    protected void bindViews() {

        if (mBtnBack == null)
            mBtnBack = (Button) findViewById(R.id.btn_back);

        if (mBtnQuery == null)
            mBtnQuery = (Button) findViewById(R.id.btn_query);

        if (mBtnStartDate == null)
            mBtnStartDate = (Button) findViewById(R.id.btn_date_start);

        if (mBtnEndDate == null)
            mBtnEndDate = (Button) findViewById(R.id.btn_date_end);

        if (mListView == null) {
            mListView = (HVListView) findViewById(R.id.listview);
            mItemList = new ArrayList();

            mMapList = new ArrayList();
            mListAdapter = new HVListAdapter(app, context, handler,
                    mListView, mItemList, 32);
            mListView.setAdapter(mListAdapter);
            mListAdapter.setLoading(false);
        }
    }

    protected View.OnClickListener onBackClick;

    /**
     * Each listener is stored in a protected field before it is attached. The date buttons get
     * their listeners only in dateMode 1.
     */
    protected void bindListeners() {
        onBackClick = new View.OnClickListener() {
            public void onClick(View arg0) {
                GGTQueryActivity_Base.this.finish();
            }
        };
        mBtnBack.setOnClickListener(onBackClick);

        onQueryClick = new View.OnClickListener() {
            public void onClick(View arg0) {
                mFirstLoad = false;
                // Type 0 keeps the current rows and startPos, and clearing mFirstLoad lets later
                // errors and timeouts show dialogs.
                sendQuery(0);
            }
        };
        mBtnQuery.setOnClickListener(onQueryClick);

        onStartDateClick = new View.OnClickListener() {
            public void onClick(View arg0) {
                showDialog(1);
            }
        };
        if (fConfig.header.dateMode == 1) {
            mBtnStartDate.setOnClickListener(onStartDateClick);
        }

        onEndDateClick = new View.OnClickListener() {
            public void onClick(View arg0) {
                showDialog(2);
            }
        };
        if (fConfig.header.dateMode == 1)
            mBtnEndDate.setOnClickListener(onEndDateClick);

        onScroll = new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {
            }

            @Override
            public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
            }
        };

        onItemClick = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {
                // A row of the meeting list opens the vote of its meeting (1162), code (183) and market (22).
                if (fid == 70601) {
                    // pos indexes mMapList, which stays aligned with the adapter's mItemList.
                    Map row = (Map) mMapList.get(pos);
                    startActivity(new Intent(context, obnonia.qlmobile.trade.ui.InternetVoteActivity.class)
                            .putExtra("meetingID", (String) row.get(1162)).putExtra("stockCode", (String) row.get(183))
                            .putExtra("exchangeNum", (String) row.get(22)));
                }
            }
        };
        mListView.setOnItemClickListener(onItemClick);
    }

    protected AbsListView.OnScrollListener onScroll;
    protected AdapterView.OnItemClickListener onItemClick;
    protected View.OnClickListener onStartDateClick;
    protected View.OnClickListener onEndDateClick;
    protected View.OnClickListener onQueryClick;

    /**
     * Rows are appended. Both lists are cleared only when app.queryTotal / 256 is 0, i.e.
     * under 256 in total. With 300, earlier rows stay and new ones are added after them.
     */
    protected void loadListData() {
        mTotalPages = app.queryTotal / 256;
        if (mTotalPages == 0) {
            mMapList.clear();
            mItemList.clear();
        }
        // Each row becomes a map and then a RowItem built from that map, so the two lists grow
        // together.
        int count = mResult.getRowCount();
        Logger.debug(logTag, "loadListData num = " + count + ", mTotalNum = " + mTotalPages + ", mStartPos = " + mCurPos);


        for (int i = 0; i < mResult.getRowCount(); i++) {

            Map rowMap = buildRowMap(i);
            if (rowMap == null) {
                Logger.error(logTag, "loadDetailInfo = null");
                return;
            }

            mMapList.add(rowMap);

            RowItem item = buildListItem(rowMap);

            mItemList.add(item);
        }
        // The adapter is told to redraw only after both lists are filled.
        mListAdapter.notifyDataSetChanged();
    }

    /**
     * Keys are the numeric field ids, not field names. A NumberFormatException from getString
     * falls back to getInt as text. Null is returned only for a null result or a negative row.
     */
    protected Map buildRowMap(int row) {
        Map rowMap = null;
        if (mResult != null && row >= 0) {
            // moveTo positions the result on the row; getString and getInt then read from it.
            mResult.moveTo(row);

            rowMap = new HashMap();
            for (int j = 0; j < mFields.length; j++) {
                String value;
                try {
                    value = mResult.getString(mFieldIds[j]);
                    Logger.debug(logTag, "value=" + value + "//" + mFieldIds[j] + "//" + j);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    value = String.valueOf(mResult.getInt(mFieldIds[j]));
                }
                rowMap.put(mFieldIds[j], value);
            }
            // For 70601, rows also store 1162 and 22, which onItemClick reads along with 183.
            if (fid == 70601) {
                rowMap.put(1162, mResult.getString(1162));
                rowMap.put(22, mResult.getString(22));
            }
        }
        return rowMap;
    }

    /**
     * Fills the shared request with the account, the config's function ids and the page size, then
     * sends it on app.tradeNet. A set app.skipNextQuery is consumed and nothing is sent; in
     * dateMode 1 an empty start or end date also stops the send. Any type other than 0 starts from
     * row 0 with empty lists.
     */
    protected void sendQuery(int type) {
        if (app.skipNextQuery) {
            app.skipNextQuery = false;
            return;
        }
        if (fConfig.header.dateMode == 1) { // 日期选择
            if (minTradeRequest.startDate.length() == 0 || minTradeRequest.endDate.length() == 0) {
                Logger.debug(logTag, "SendRequest: Date is null!");
                return;
            }
        }
        if (type != 0) {
            mMapList.clear();
            mItemList.clear();
            minTradeRequest.startPos = "0";
        }


        // The loading state lasts only until the setLoading(false) in either branch below; replies
        // arrive later through handler.
        mIsRequesting = true;
        mListAdapter.setLoading(true);

        // Replies go to this activity's handler, which hands them to the procMsg methods.
        app.tradeNet.setHandler(handler);

        // Credentials are read again from app.tradeAccount on every send.
        minTradeRequest.account = app.tradeAccount.fundAccount;
        minTradeRequest.token = app.tradeAccount.password;
        minTradeRequest.funcCode = fConfig.header.funcId;
        minTradeRequest.msgId = fConfig.header.funcChildId;
        minTradeRequest.count = String.valueOf(mRequestNum);

        // For fid 71100 both extra fields are set to 0, and they stay set on this shared request
        // for later sends.
        if (fid == 71100) {
            minTradeRequest.extraFlag = "0";
            minTradeRequest.extraValue = "0";
        }

        if (fConfig.header.dateMode == 1) { // 有日期
            minTradeRequest.startDateField = String.valueOf(fConfig.header.startDateField);
            minTradeRequest.endDateField = String.valueOf(fConfig.header.endDateField);
            minTradeRequest.hasDate = "1";
            setLoading(false);
            TradeRequests.sendQuery(app.tradeNet, minTradeRequest);
        } else {
            minTradeRequest.hasDate = "0";
            TradeRequests.sendQuery(app.tradeNet, minTradeRequest);
            setLoading(false);
        }

    }

    /**
     * Field 20 picks the row color through getTypeColor. Cells follow the order of
     * fConfig.displayFieldIds, each 100dp wide; a display id missing from the map gives a null
     * cell text.
     */
    protected RowItem buildListItem(Map rowMap) {
        RowItem item = new RowItem();

        String mmlb = (String) rowMap.get(20);
        try {
            mType_mmlb = Integer.parseInt(mmlb);
        } catch (Exception e) {
            e.printStackTrace();
            mType_mmlb = 0;
        }

        String str = "";
        int show_color = getTypeColor(mType_mmlb);

        Logger.info(logTag, "getListData--->mmlb = " + mType_mmlb);

        int tabWidth = DensityUtil.dip2px(context, 100);
        for (int i = 0; i < fConfig.displayFieldIds.size(); i++) {
            str = (String) rowMap.get(fConfig.displayFieldIds.get(i));
            item.addCell(str, tabWidth, show_color);
        }
        return item;
    }

    /**
     * Only false has an effect: it clears mIsRequesting and the adapter's loading state. True is
     * ignored, since sendQuery sets those directly.
     */
    protected void setLoading(boolean isLoading) {
        if (!isLoading) {
            if (mIsRequesting)
                mIsRequesting = false;
            if (mListAdapter != null)
                mListAdapter.setLoading(false);
        }
    }

    protected void procMsgNone(Message msg) {
        //空消息
    }

    /**
     * The reply's QueryResult replaces mResult, and rows are then added under loadListData's
     * clearing rule.
     */
    protected void procMsgResult(Message msg) {
        setLoading(false);
        mResult = (QueryResult) msg.obj;
        loadListData();
    }

    protected void procMsgError(Message msg) {
        Logger.info(logTag, "proc_MSG_RET_ERROR");
        setLoading(false);
        // mFirstLoad stays true until the query button is first pressed, so only the load sent from
        // onCreate shows no error dialog. An empty message never shows a dialog.
        if (!mFirstLoad) {

            String errInfo = (String) msg.obj;
            if (errInfo.length() > 0) {
                DialogUtil.showMessage(context, "提示", errInfo);
            }
        }
    }

    protected void procMsgTimeout(Message msg) {
        Logger.info(logTag, "proc_MSG_TIMEOUT");
        setLoading(false);
        // The dialog is skipped while finishing, so it is never attached to a closing window, and
        // whenever app.tradeDialogsEnabled is off.
        if (!mFirstLoad && !isFinishing() && app.tradeDialogsEnabled) {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.trade_timeout_title)
                    .setMessage(R.string.trade_timeout_msg)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .create()
                    .show();
        }
    }

    /**
     * Unlike error and timeout, lock and disconnect show their dialog even during the first load,
     * but never while finishing or with app.tradeDialogsEnabled off.
     */
    protected void procMsgLock(Message msg) {
        Logger.info(logTag, "proc_MSG_LOCK");
        setLoading(false);

        if (!isFinishing() && app.tradeDialogsEnabled) {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.trade_lock_title)
                    .setMessage(R.string.trade_lock_msg)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                        }
                    }).create().show();
        }
    }

    /**
     * setCancelable(false) means back or an outside touch cannot dismiss this dialog; only its
     * button closes it.
     */
    protected void procMsgDisconnect(Message msg) {
        Logger.info(logTag, "proc_MSG_DISCONNECT");
        setLoading(false);

        if (!isFinishing() && app.tradeDialogsEnabled) {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.trade_disconnect_title)
                    .setMessage(R.string.trade_disconnect_msg)
                    .setCancelable(false)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .create()
                    .show();
        }
    }

    /**
     * mmlb 1, 5, 48 and 50 map to buyColor, and 2, 6, 49 and 51 map to sellColor. Any other value,
     * including the 0 fallback from buildListItem, maps to black.
     */
    public int getTypeColor(int mmlb) {
        int color = Color.BLACK;

        if (mmlb == 1 || mmlb == 5
                || mmlb == 48 || mmlb == 50)
            color = ColorTheme.buyColor;
        else if (mmlb == 2 || mmlb == 6
                || mmlb == 49 || mmlb == 51)
            color = ColorTheme.sellColor;
        return color;
    }

    @Override
    public void onCommand(String cmd) {
        Logger.debug(logTag, "sendMessage:" + cmd);
        if (cmd.contains("finish_activity")) {
            this.finish();
        }
    }
}
