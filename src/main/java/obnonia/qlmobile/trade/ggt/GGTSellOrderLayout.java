/*
 * Runs a buy or sell order form for five-digit stock codes, with the side set by tradeSide.
 * Construction inflates and wires the views, fills the spinners and menu labels, then asks for
 * shareholder accounts. Typing a full code sends a quote query, and dispatchMessage sorts each
 * reply by msg.arg1. A quote reply fills orderDetail and the quote views, picks a default price
 * and account, and starts the funds and available-quantity queries. Spinner listeners write into
 * orderParams, the one request object that every query and the order share; Commit validates the
 * form and confirms it before submitOrder sends anything.
 */
package obnonia.qlmobile.trade.ggt;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import obnonia.qlmobile.ui.DialogUtil;

/**
 * A LinearLayout that inflates its whole form into itself. Only the three-argument constructor
 * leaves it ready for use.
 */
public class GGTSellOrderLayout extends LinearLayout {

    public final static String TAG = GGTSellOrderLayout.class.getSimpleName();

    /**
     * Created once by initHandler. It is handed to app.tradeNet before each query and to
     * app.setTradeHandler before an order, so replies go to whichever form sent the latest
     * request.
     */
    protected Handler handler;


    protected QLMobile app;
    protected Context context;
    /**
     * 1 builds a buy form and 2 a sell form: direction "1" or "2", the dialog titles, and the
     * extra zero-lot board, which only side 2 gets. Quote taps copy a price only when this is 1.
     */
    private int tradeSide = 0;

    private int menuId;


    /**
     * Entries from app.menuConfig for menuId. Their titles label the five menu texts, and
     * openQueryActivity reads their actions.
     */
    private List menuItems;

    /**
     * Scratch value shared by the price and amount steppers, which overwrite it on each press. It
     * holds an amount as well as a price.
     */
    private double computedPrice;
    /**
     * Refreshed from the available-quantity view on each amount-plus press, where 0 means no
     * quantity is known.
     */
    private double availableQuantity;

    LinearLayout validityLayout;
    private RelativeLayout rootLayout;

    private Spinner orderTypeSpinner;
    private Spinner accountSpinner;
    private Spinner validitySpinner;

    private TextView tradeAmountLabel;
    private TextView availableAmountLabel;

    /**
     * Request built up across the form: fund and customer ids, the account rows, board name, order
     * type and validity codes, shareholder account, direction and exchange rate. Every query and
     * the order are sent with it.
     */
    DeclareRequest orderParams;

    /**
     * Quote data for the code now shown. It is null from queryStock until that code's reply
     * arrives, and the price, amount and confirm steps check for that.
     */
    private StockInfo orderDetail;

    /**
     * Board names shown by the order-type spinner. Their positions map to order type codes "0",
     * "1" and "2" in orderTypeListener.
     */
    List priceTypes;
    List validityTypes;
    /**
     * Display strings for the account spinner, kept in step with orderParams.accounts so that a
     * spinner position indexes the matching AccountEntry.
     */
    private List accountList;

    private ArrayAdapter accountAdapter;

    TextView buyPrice1, sellPrice1, yesterdayPrice, nowPrice;
    private TextView buyAmount1, sellAmount1;
    private TextView moneyAvailableView, stockNameView,
            availableAmountView, priceUnitView, amountUnitView, creditAvailableView, allButtonView,
            cancelCodeView, exchangeRateView, menuLabel1, menuLabel2, menuLabel3, menuLabel4, menuLabel5;

    private Button btnAmountPlus, btnAmountMinus, btnPricePlus, btnPriceMinus,
            btnCommit, btnReset;

    EditText priceEdit;

    private EditText editTradeAmount;
    private EditText stockCodeEdit;
    private CheckBox linkedCheckBox;
    private LinearLayout quoteLayout;

    /**
     * Inflation constructor. It sets only app and context; no handler, views or data are set up
     * here.
     */
    public GGTSellOrderLayout(Context context, AttributeSet attr) {
        super(context, attr);
        app = (QLMobile) context.getApplicationContext();
        this.context = context;
    }

    /**
     * The order of these calls matters: initViews needs no handler, but initData ends with
     * queryAccounts, which hands the handler to the connection, and initData uses the spinners
     * that initViews found.
     */
    public GGTSellOrderLayout(Context context, int tradeSide, int menuId) {
        super(context);
        app = (QLMobile) context.getApplicationContext();
        this.context = context;
        this.tradeSide = tradeSide;
        this.menuId = menuId;
        initHandler();
        initViews();
        initData();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private void initViews() {
        // Because this layout is passed as the parent, the inflated children are attached to it,
        // and the lookups below search this layout.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.ggt_sell_order, this);

        rootLayout = (RelativeLayout) view.findViewById(R.id.rl_ggt_order);
        validityLayout = (LinearLayout) view.findViewById(R.id.ll_ggt_yxlx);

        orderTypeSpinner = (Spinner) view.findViewById(R.id.spinner_wtlb);
        validitySpinner = (Spinner) view.findViewById(R.id.spinner_yxlx);
        accountSpinner = (Spinner) view.findViewById(R.id.spinner_zqzh);

        buyPrice1 = (TextView) view.findViewById(R.id.tv_buy_price1);
        buyAmount1 = (TextView) view.findViewById(R.id.tv_buy_amount1);
        sellAmount1 = (TextView) view.findViewById(R.id.tv_sell_amount1);
        sellPrice1 = (TextView) view.findViewById(R.id.tv_sell_price1);
        yesterdayPrice = (TextView) view.findViewById(R.id.tv_yesterday_price);
        nowPrice = (TextView) view.findViewById(R.id.tv_now_price);

        quoteLayout = (LinearLayout) view.findViewById(R.id.ll_hq_ll);

        menuLabel1 = (TextView) view.findViewById(R.id.tv_ggt_text1);
        menuLabel2 = (TextView) view.findViewById(R.id.tv_ggt_text2);
        menuLabel3 = (TextView) view.findViewById(R.id.tv_ggt_text3);
        menuLabel4 = (TextView) view.findViewById(R.id.tv_ggt_text4);
        menuLabel5 = (TextView) view.findViewById(R.id.tv_ggt_text5);

        cancelCodeView = (TextView) view.findViewById(R.id.txt_code_cancle);
        stockNameView = (TextView) view.findViewById(R.id.txt_stock_code_name);
        priceUnitView = (TextView) view.findViewById(R.id.txt_price_unit);
        availableAmountView = (TextView) view.findViewById(R.id.txt_amount_available);
        allButtonView = (TextView) view.findViewById(R.id.btn_all);
        amountUnitView = (TextView) view.findViewById(R.id.txt_amount_unit);
        moneyAvailableView = (TextView) view.findViewById(R.id.txt_money_available);
        creditAvailableView = (TextView) view.findViewById(R.id.txt_credit_available);
        exchangeRateView = (TextView) view.findViewById(R.id.txt_exchange_rate);

        tradeAmountLabel = (TextView) view.findViewById(R.id.trade_amount_txt);
        availableAmountLabel = (TextView) view.findViewById(R.id.txt_amount_available_txt);

        stockCodeEdit = (EditText) view.findViewById(R.id.edit_stock_code);
        priceEdit = (EditText) view.findViewById(R.id.edit_stock_price);
        editTradeAmount = (EditText) view.findViewById(R.id.edit_trade_amount);

        btnPriceMinus = (Button) view.findViewById(R.id.button_trade_price_minus);
        btnPricePlus = (Button) view.findViewById(R.id.button_trade_price_plus);
        btnAmountMinus = (Button) view.findViewById(R.id.button_trade_amount_minus);
        btnAmountPlus = (Button) view.findViewById(R.id.button_trade_amount_plus);
        btnCommit = (Button) view.findViewById(R.id.button_commit);
        btnReset = (Button) view.findViewById(R.id.button_reset);

        linkedCheckBox = (CheckBox) view.findViewById(R.id.cb_linked);

        // Listeners go on last, once every view field is found, since a listener registered on a
        // null view would throw.
        initListeners();
    }

    private void initListeners() {
        menuLabel1.setOnClickListener(buttonClickListener);
        menuLabel2.setOnClickListener(buttonClickListener);
        menuLabel3.setOnClickListener(buttonClickListener);
        menuLabel4.setOnClickListener(buttonClickListener);
        menuLabel5.setOnClickListener(buttonClickListener);

        cancelCodeView.setOnClickListener(buttonClickListener);
        allButtonView.setOnClickListener(buttonClickListener);
        btnPriceMinus.setOnClickListener(buttonClickListener);
        btnPricePlus.setOnClickListener(buttonClickListener);
        btnAmountMinus.setOnClickListener(buttonClickListener);
        btnAmountPlus.setOnClickListener(buttonClickListener);
        btnCommit.setOnClickListener(buttonClickListener);
        btnReset.setOnClickListener(buttonClickListener);

        // Every change to the code text goes through stockCodeWatcher, including the clears done
        // by the reset methods.
        stockCodeEdit.addTextChangedListener(stockCodeWatcher);
        priceEdit.addTextChangedListener(priceWatcher);

        // The quote fields share the click listener, which copies a quoted price into the price
        // box on a buy form only.
        buyAmount1.setOnClickListener(buttonClickListener);
        sellAmount1.setOnClickListener(buttonClickListener);
        buyPrice1.setOnClickListener(buttonClickListener);
        sellPrice1.setOnClickListener(buttonClickListener);
        yesterdayPrice.setOnClickListener(buttonClickListener);
        nowPrice.setOnClickListener(buttonClickListener);
    }

    private void initHandler() {
        // A single handler per form. SellOrderMessageHandler gets this layout as its argument.
        handler = new SellOrderMessageHandler(this);
    }

    /**
     * Entry for replies, routed by msg.arg1; arg1 values not listed here are ignored. For arg1 0,
     * msg.obj must be a QueryResult.
     */
    protected void dispatchMessage(Message msg) {

        switch (msg.arg1) {
            case 0:
                QueryResult result = (QueryResult) msg.obj;
                // A stock code in the reply means stock details; otherwise it is the order reply
                if (!TextUtils.isEmpty(result.getString(183))) {
                    fillOrderDetail(result);
                } else if (!TextUtils.isEmpty(result.getString(187))) {
                    // No stock fields, but field 187 is present: this is the available-quantity
                    // reply. Its text goes straight to the view, which the amount steppers and All
                    // button later read.
                    availableAmountView.setText(result.getString(187));
                } else {
                    // Neither field is present, so the reply is taken as the order answer. The
                    // form is cleared right after the dialog is created.
                    showOrderSentDialog(msg);
                    resetAll();
                }
                break;
            case 2:
                // Each of the next cases reads the first row of its QueryResult and updates one
                // view or orderParams field.
                updateCreditAvailable(msg);
                break;
            case 3:
                updateExchangeRate(msg);
                break;
            case 5:
                updateMoneyAvailable(msg);
                break;
            case 48:
                // The shareholder-account reply, asked by queryAccounts during construction.
                updateAccounts(msg);
                break;

            default:
                break;
        }
    }

    private void initData() {
        // A fresh request object per form. Spinner selections and replies fill it in from here on.
        orderParams = new DeclareRequest();
        priceTypes = new ArrayList();
        priceTypes.add("竞价限价盘");
        priceTypes.add("增强限价盘");
        // The third board, and with it order type "2", exists only on the sell side. On a buy form
        // the order-type spinner has two rows.
        if (tradeSide == 2) {
            priceTypes.add("零股盘");
        }

        validityTypes = new ArrayList();
        validityTypes.add("当日有效");
        validityTypes.add("既时全部");


        accountList = new ArrayList();

        ArrayAdapter priceAdapter = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item, priceTypes);
        priceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        orderTypeSpinner.setAdapter(priceAdapter);
        // The listener is set before the selection so that row 0 runs orderTypeListener and sets
        // order type "0" and the board name before the user touches anything.
        orderTypeSpinner.setOnItemSelectedListener(orderTypeListener);
        orderTypeSpinner.setSelection(0);

        ArrayAdapter validityAdapter = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item, validityTypes);
        validityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        validitySpinner.setAdapter(validityAdapter);
        validitySpinner.setOnItemSelectedListener(validityListener);
        // As above, this runs validityListener for row 0 and gives orderParams the validity code
        // "D".
        validitySpinner.setSelection(0);

        // The adapter wraps accountList itself, so updateAccounts changes the list in place and
        // then calls notifyDataSetChanged.
        accountAdapter = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item, accountList);

        accountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        accountSpinner.setAdapter(accountAdapter);
        accountSpinner.setOnItemSelectedListener(accountListener);



        menuItems = app.menuConfig.getMenuItems(menuId);

        // The five labels are filled only when the menu config returns entries, read from
        // positions 0 through 4.
        if (menuItems != null && menuItems.size() > 0) {
            menuLabel1.setText(((MenuItem) menuItems.get(0)).title);
            menuLabel2.setText(((MenuItem) menuItems.get(1)).title);
            menuLabel3.setText(((MenuItem) menuItems.get(2)).title);
            menuLabel4.setText(((MenuItem) menuItems.get(3)).title);
            menuLabel5.setText(((MenuItem) menuItems.get(4)).title);
        }
        // Runs last, after the spinners and adapters exist, because its reply fills the account
        // adapter.
        queryAccounts();
    }


    /**
     * Copies the fund account and customer id into orderParams. Later queries and the order reuse
     * them from there.
     */
    private void queryAccounts() {

        app.tradeNet.setHandler(handler);
        orderParams.fundAccount = app.tradeAccount.fundAccount;
        orderParams.customerId = app.tradeAccount.customerId;
        TradeRequests.queryShareholders(app.tradeNet, orderParams);
    }

    /**
     * Runs once a quote has filled orderDetail: it asks the available quantity for the current
     * price, then the funds.
     */
    private void refreshAll() {
        queryAvailable();
        queryFunds();
    }

    /**
     * Needs a non-null orderDetail, since it writes the price text into it. An empty price sends
     * no request. A tradeSide other than 1 or 2 leaves the earlier direction in orderParams.
     */
    private void queryAvailable() {
        app.tradeNet.setHandler(handler);
        orderDetail.orderPrice = priceEdit.getText().toString();
        if (!TextUtils.isEmpty(orderDetail.orderPrice)) {
            if (tradeSide == 1) {
                orderParams.direction = "1";
            } else if (tradeSide == 2) {
                orderParams.direction = "2";
            }
            TradeRequests.queryAvailable(app.tradeNet, orderParams, orderDetail);

        }
    }

    /** Points the connection at this form again and asks the funds, and the available quantity once a stock is loaded. */
    public void refresh() {
        queryFunds();
        callQueryAvailable(this);
    }

    // Entry for the same-package price watcher: the available quantity follows the price.
    static void callQueryAvailable(GGTSellOrderLayout layout) {
        if (layout.orderDetail != null) {
            layout.queryAvailable();
        }
    }

    /**
     * Sends app.tradeAccount, not orderParams, so it does not depend on any stock being loaded.
     */
    private void queryFunds() {
        app.tradeNet.setHandler(handler);

        TradeRequests.queryFunds(app.tradeNet, app.tradeAccount);
    }

    /**
     * Runs from the confirm dialog's OK button, after checkAndConfirm has passed, so orderDetail
     * is set and the code, price and amount were checked.
     */
    final void submitOrder() {
        // Order replies are routed through app.setTradeHandler, not through tradeNet.setHandler
        // as the queries are.
        app.setTradeHandler(handler);
        // The texts are read again at send time, so any edit made while the dialog was open is not
        // possible; the dialog is not cancelable.
        orderDetail.orderPrice = priceEdit.getText().toString().trim();
        orderDetail.orderAmount = editTradeAmount.getText().toString().trim();
        if (tradeSide == 1) {
            orderParams.direction = "1";
            TradeRequests.sendOrder(app.tradeNet, orderParams, orderDetail);
        } else if (tradeSide == 2) {
            orderParams.direction = "2";
            TradeRequests.sendOrder(app.tradeNet, orderParams, orderDetail);
        }
    }

    /**
     * Builds a new StockInfo from the reply's first-level fields and replaces any earlier one, so
     * stale quote values never mix with the new code's.
     */
    private void fillOrderDetail(QueryResult result) {
        orderDetail = new StockInfo();
        orderDetail.code = result.getString(183);
        orderDetail.name = result.getString(184);
        orderDetail.market = result.getString(22);
        orderDetail.nowPrice = result.getString(312);
        orderDetail.yesterdayPrice = result.getString(307);
        orderDetail.limitUpPrice = result.getString(348);
        orderDetail.limitDownPrice = result.getString(349);
        orderDetail.buyPrice1 = result.getString(323);
        orderDetail.buyAmount1 = result.getString(324);
        orderDetail.sellPrice1 = result.getString(333);
        orderDetail.sellAmount1 = result.getString(334);
        orderDetail.amountUnit = result.getString(350);
        orderDetail.priceUnit = result.getString(318);
        priceEdit.removeTextChangedListener(priceWatcher); // the form's default price is asked once, by refreshAll
        showOrderDetail();
        priceEdit.addTextChangedListener(priceWatcher);

        // orderDetail must be assigned before this call, because queryAvailable writes into it.
        refreshAll();
    }

    /**
     * Copies the quote into the views, chooses a default price, shows the units and selects the
     * account matching the stock's market.
     */
    private void showOrderDetail() {
        buyPrice1.setText(orderDetail.buyPrice1);
        buyAmount1.setText(orderDetail.buyAmount1);
        sellPrice1.setText(orderDetail.sellPrice1);
        sellAmount1.setText(orderDetail.sellAmount1);
        yesterdayPrice.setText(orderDetail.yesterdayPrice);
        nowPrice.setText(orderDetail.nowPrice);
        stockNameView.setText(orderDetail.name);

        // Default price: buying starts from the first ask, selling from the last price,
        // with the previous close as fallback
        if (tradeSide == 1) {
            priceEdit.setText(orderDetail.sellPrice1);
            if (TextUtils.isEmpty(orderDetail.sellPrice1)) {
                priceEdit.setText(orderDetail.nowPrice);
                // A zero last price such as "0.000" or "0.00" matches here and falls back to the
                // previous close. Plain "0" does not match, so it stays as the price.
                if (TextUtils.isEmpty(orderDetail.nowPrice) || orderDetail.nowPrice.matches("0\\.0+")) {
                    priceEdit.setText(orderDetail.yesterdayPrice);
                }
            }
        } else {
            priceEdit.setText(orderDetail.nowPrice);
            if (TextUtils.isEmpty(orderDetail.nowPrice) || orderDetail.nowPrice.matches("0\\.0+")) {
                priceEdit.setText(orderDetail.yesterdayPrice);
            }
        }

        // These units are shown as text only. The steppers read the same values from orderDetail.
        priceUnitView.setText(orderDetail.priceUnit);
        amountUnitView.setText(orderDetail.amountUnit);
        // Selects the spinner row whose market (22) matches the stock's market. If
        // more than one row matches, the last match wins. orderParams.accounts must already be
        // filled by updateAccounts.
        for (int i = 0; i < orderParams.accounts.size(); i++) {
            if (orderDetail.market.equals(orderParams.accounts.get(i).market)) {
                accountSpinner.setSelection(i);
            }
        }
    }

    /**
     * Appends one AccountEntry and one "marketName:holderAccount" label per reply row. A null
     * result changes nothing.
     */
    private void updateAccounts(Message msg) {
        QueryResult result = (QueryResult) msg.obj;
        if (result != null) {
            accountList.clear();
            int count = result.getRowCount();
            for (int i = 0; i < count; i++) {
                // moveTo sets the current row, which the following getString calls read.
                result.moveTo(i);
                AccountEntry entry = new AccountEntry();
                entry.market = result.getString(22);
                entry.marketName = result.getString(24);
                entry.holderAccount = result.getString(190);

                // orderParams.accounts keeps the full entries. showOrderDetail matches on their
                // market, and accountListener reads the holder account.
                orderParams.accounts.add(entry);
                accountList.add(entry.marketName + ":" + entry.holderAccount);
            }
            if (accountList.size() > 0) {
                accountAdapter.notifyDataSetChanged();
                // Selecting row 0 lets accountListener copy that row's holder account into
                // orderParams.
                accountSpinner.setSelection(0);

            }
        }
    }

    /**
     * The rate is kept in orderParams as well as shown, so requests built later carry it. For
     * example, a rate "0.92" displays as "1港元=0.92元".
     */
    private void updateExchangeRate(Message msg) {
        QueryResult result = (QueryResult) msg.obj;
        result.moveToFirst();
        orderParams.exchangeRate = result.getString(1142);
        exchangeRateView.setText("1港元=" + orderParams.exchangeRate + "元");
    }

    private void updateCreditAvailable(Message msg) {
        QueryResult result = (QueryResult) msg.obj;
        result.moveToFirst();
        // Field 1145 is shown as text with no formatting.
        creditAvailableView.setText(result.getString(1145));
    }

    private void updateMoneyAvailable(Message msg) {
        QueryResult result = (QueryResult) msg.obj;
        result.moveToFirst();
        // Field 216 is shown as text with no formatting.
        moneyAvailableView.setText(result.getString(216));
    }

    /**
     * Shows the reply's field 193 and field 559 in one dialog. The two are joined with no
     * separator between the number and the message.
     */
    private void showOrderSentDialog(Message msg) {
        QueryResult result = (QueryResult) msg.obj;
        result.moveToFirst();

        String msginfo = result.getString(559);
        String wtbh = result.getString(193);

        Logger.info(TAG, "msginfo:" + msginfo + "wtbh:" + wtbh);

        new AlertDialog.Builder(context).setTitle("委托已发送").setMessage("委托编号: " + wtbh + msginfo).setPositiveButton("确定",
                new OrderSentOkListener()).create().show();
    }

    /**
     * Fills the code box from the given stock. A five-digit code starts a quote query through
     * stockCodeWatcher, and a null stock or empty code changes nothing.
     */
    public void setCodeFromRQFZ(StockInfo stock) {
        if (stock != null && !TextUtils.isEmpty(stock.code)) {

            stockCodeEdit.setText(stock.code);
            if (tradeSide == 2) {
                // On the sell side the given available amount is shown at once. A later
                // available-quantity reply with field 187 replaces it.
                availableAmountView.setText(stock.availableAmount);
            }
        }
    }

    private void openQueryActivity(int index) {
        // Positions beyond the configured entries do nothing. For example, index 4 needs at least
        // five menu entries.
        if (menuItems.size() >= index + 1) {
            // Menu actions have the form "<name>_<functionId>"
            String action = ((MenuItem) menuItems.get(index)).action;
            String[] actionParts = action.split("_");
            if (actionParts.length == 2) {
                // For example, an action "query_1203" gives function id 1203, while an action with
                // no underscore, or with two, opens nothing.
                int functionId = Integer.parseInt(actionParts[1]);
                Bundle data = new Bundle();
                Intent intent = new Intent(context, GGTQueryActivity_Base.class);
                data.putInt("function_id", functionId);
                // The side is passed as "Type", so the opened screen knows whether it came from a
                // buy or a sell form.
                data.putInt("Type", tradeSide);
                intent.putExtras(data);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Sends the code with a market code derived from its length. The reply comes back as arg1 0
     * with field 183 set and is handled by fillOrderDetail.
     */
    protected void queryStock(String code) {
        app.tradeNet.setHandler(handler);
        orderDetail = null; // the previous code's stock, until this code's reply fills it
        TradeRequests.queryStockQuote(app.tradeNet, orderParams, code, getMarketCode(code));
    }

    /**
     * Asks the order list with the current orderParams, and the reply comes to this form's
     * handler.
     */
    protected void queryOrders() {
        app.tradeNet.setHandler(handler);
        TradeRequests.queryOrders(app.tradeNet, orderParams);
    }

    // Five-digit codes map to market code "11"
    private String getMarketCode(String code) {
        String marketCode;
        // For example, "00700" gives "11", while "700" or "600000" gives an empty market code.
        if (code.length() == 5) {
            marketCode = "11";
        } else {
            marketCode = "";
        }

        return marketCode;
    }


    /**
     * Adds one price unit to the price box, using the stock's unit when a quote is loaded and
     * 0.001 otherwise.
     */
    final void increasePrice() {
        double priceUnit;
        if (orderDetail != null && !TextUtils.isEmpty(orderDetail.priceUnit)) {

            priceUnit = Double.parseDouble(orderDetail.priceUnit);
        } else {
            priceUnit = 0.001;
        }
        String tmpPrice = priceEdit.getText().toString();
        if (TextUtils.isEmpty(tmpPrice)) {
            // An empty box starts at one unit. With the fallback unit this shows "0.001".
            priceEdit.setText(formatNumber(priceUnit, pricePattern));
        } else {
            computedPrice = Double.parseDouble(tmpPrice);
            computedPrice = computedPrice + priceUnit;
            // For example, "1.500" with unit 0.01 becomes 1.51 and is shown as "1.510" through the
            // three-decimal pattern.
            priceEdit.setText(formatNumber(computedPrice, pricePattern));
        }
    }

    /**
     * Mirrors increasePrice, but clamps at zero.
     */
    final void decreasePrice() {
        double priceUnit;
        if (orderDetail != null && !TextUtils.isEmpty(orderDetail.priceUnit)) {
            priceUnit = Double.parseDouble(orderDetail.priceUnit);
        } else {
            priceUnit = 0.001;
        }
        String tmpPrice = priceEdit.getText().toString();
        if (TextUtils.isEmpty(tmpPrice)) {
            // An empty box also starts at one unit, not at zero, the same as the plus button.
            priceEdit.setText(formatNumber(priceUnit, pricePattern));
        } else {
            computedPrice = Double.parseDouble(tmpPrice);
            computedPrice = computedPrice - priceUnit;
            // For example, "0.002" minus 0.005 would be negative, so the box shows "0.000".
            if (computedPrice < 0) {
                computedPrice = 0;
            }
            priceEdit.setText(formatNumber(computedPrice, pricePattern));
        }
    }

    /**
     * Adds one lot to the amount box, capped by the available quantity shown on the form.
     */
    final void increaseAmount() {
        double multipleAmount;
        // An empty available view gives 0, which turns the cap off below.
        availableQuantity = TextUtils.isEmpty(availableAmountView
                .getText().toString()) ? 0 : Double.parseDouble(availableAmountView
                .getText().toString());
        if (orderDetail != null && !TextUtils.isEmpty(orderDetail.amountUnit)) {
            multipleAmount = Double.parseDouble(orderDetail.amountUnit);
        } else {
            // With no quote or lot size loaded, 100 is used as the step.
            multipleAmount = 100;
        }
        String amountText = editTradeAmount.getText().toString();
        if (TextUtils.isEmpty(amountText)) {
            editTradeAmount.setText(formatNumber(multipleAmount, amountPattern));
        } else {
            computedPrice = Double.parseDouble(amountText);
            computedPrice = computedPrice + multipleAmount;
            // Never go above the available quantity when it is known
            if (computedPrice >= availableQuantity
                    && availableQuantity != 0) {
                // For example, amount 900 plus lot 100 with 950 available gives 1000, which is at
                // or above 950, so the box shows 950. A fractional available value is rounded
                // down.
                computedPrice = Math.floor(availableQuantity);
            }
            // The amount pattern has no decimals, so any fraction is rounded away when the value
            // is shown.
            editTradeAmount.setText(formatNumber(computedPrice, amountPattern));
        }
    }

    /**
     * Subtracts one lot and clamps at zero. Unlike the plus button, it ignores the available
     * quantity.
     */
    final void decreaseAmount() {
        double multipleAmount;
        if (orderDetail != null && !TextUtils.isEmpty(orderDetail.amountUnit)) {
            multipleAmount = Double.parseDouble(orderDetail.amountUnit);
        } else {
            multipleAmount = 100;
        }
        String amountText = editTradeAmount.getText().toString();
        if (TextUtils.isEmpty(amountText)) {
            // An empty box becomes "0" rather than one lot.
            editTradeAmount.setText(formatNumber(0, amountPattern));
        } else {
            computedPrice = Double.parseDouble(amountText);
            computedPrice = computedPrice - multipleAmount;
            if (computedPrice < 0) {
                computedPrice = 0;
            }
            editTradeAmount.setText(formatNumber(computedPrice, amountPattern));
        }
    }

    /**
     * Maps the board row to an order type code and enables or disables price entry. Row 2 exists
     * only on a sell form.
     */
    private AdapterView.OnItemSelectedListener orderTypeListener = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The board name is stored as shown, and the confirm dialog repeats it.
            orderParams.boardName = (String) priceTypes.get(position);
            switch (position) {
                case 0:
                    orderParams.orderTypeCode = "0";
                    btnPriceMinus.setEnabled(true);
                    btnPricePlus.setEnabled(true);
                    priceEdit.setEnabled(true);
                    validityLayout.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    orderParams.orderTypeCode = "1";
                    btnPriceMinus.setEnabled(false);
                    btnPricePlus.setEnabled(false);
                    priceEdit.setEnabled(false);
                    // Setting "0" runs the price watcher like any other edit. checkAndConfirm lets
                    // this zero price pass for order type "1".
                    priceEdit.setText("0");
                    validityLayout.setVisibility(View.VISIBLE);

                    break;
                case 2:
                    orderParams.orderTypeCode = "2";
                    btnPriceMinus.setEnabled(true);
                    btnPricePlus.setEnabled(true);
                    priceEdit.setEnabled(true);
                    // The third type hides the validity choice, and the confirm dialog leaves out
                    // the validity line for any type other than "0".
                    validityLayout.setVisibility(View.GONE);
                    break;

                default:
                    break;
            }
        }

        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Row 0 gives "D" and row 1 gives "I". The confirm dialog shows the code, not the row's label.
     */
    private AdapterView.OnItemSelectedListener validityListener = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {
                case 0:
                    orderParams.validityType = "D";
                    break;
                case 1:
                    orderParams.validityType = "I";
                    break;

                default:
                    break;
            }
        }

        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    private AdapterView.OnItemSelectedListener accountListener = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The bounds check covers a selection made while orderParams.accounts is still empty,
            // such as the resets' setSelection(0) before accounts have arrived.
            if (position >= 0 && position < orderParams.accounts.size()) {
                AccountEntry entry = orderParams.accounts.get(position);
                orderParams.shareholderAccount = entry.holderAccount;
            }
        }

        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * One listener for every clickable view, told apart by view id. Ids not listed do nothing, so
     * taps on the bid and ask amounts have no effect.
     */
    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                // The four quote taps copy a price only on a buy form with a loaded quote. Each
                // copy runs the price watcher.
                case R.id.tv_buy_price1:
                    if (tradeSide == 1 && orderDetail != null) {
                        priceEdit.setText(orderDetail.buyPrice1);
                    }
                    break;
                case R.id.tv_sell_price1:
                    if (tradeSide == 1 && orderDetail != null) {
                        priceEdit.setText(orderDetail.sellPrice1);
                    }
                    break;
                case R.id.tv_yesterday_price:
                    if (tradeSide == 1 && orderDetail != null) {
                        priceEdit.setText(orderDetail.yesterdayPrice);
                    }
                    break;
                case R.id.tv_now_price:
                    if (tradeSide == 1 && orderDetail != null) {
                        priceEdit.setText(orderDetail.nowPrice);
                    }
                    break;
                case R.id.btn_all:
                    // Copies the available quantity shown on the form into the amount box.
                    fillAllAmount();
                    break;
                case R.id.button_commit:
                    checkAndConfirm();
                    break;
                case R.id.button_reset:
                    resetAll();
                    break;
                case R.id.tv_ggt_text1:
                    openQueryActivity(0);
                    break;
                case R.id.tv_ggt_text2:
                    openQueryActivity(1);
                    break;
                case R.id.tv_ggt_text3:
                    openQueryActivity(2);
                    break;
                case R.id.tv_ggt_text4:
                    openQueryActivity(3);
                    break;
                case R.id.tv_ggt_text5:
                    openQueryActivity(4);
                    break;
                // The cancel-code text clears the whole form, the same as the reset button.
                case R.id.txt_code_cancle:
                    resetAll();
                    break;
                case R.id.button_trade_price_plus:
                    increasePrice();
                    break;
                case R.id.button_trade_price_minus:
                    decreasePrice();
                    break;
                case R.id.button_trade_amount_plus:
                    increaseAmount();
                    break;
                case R.id.button_trade_amount_minus:
                    decreaseAmount();
                    break;
            }

        }
    };

    /**
     * An empty available view gives "0". Otherwise the text is parsed as a whole number and
     * written back, so "1200" stays "1200".
     */
    final void fillAllAmount() {
        if (TextUtils.isEmpty(availableAmountView.getText().toString())) {
            editTradeAmount.setText("0");
        } else {
            editTradeAmount.setText(String.valueOf(Integer.parseInt(availableAmountView.getText()
                    .toString())));
        }
    }

    /**
     * Checks the form top to bottom and stops at the first failure with a toast. Only a form that
     * passes everything reaches the confirm dialog.
     */
    final void checkAndConfirm() {
        // Any trimmed length other than five is rejected, the same rule that starts the quote
        // query in stockCodeWatcher.
        if (stockCodeEdit.getText().toString().trim().length() != 5) {
            ToastUtil.show(context, "股票代码不正确！");
            return;
        }
        if (stockCodeEdit.getText().toString().trim().length() <= 0) {
            ToastUtil.show(context, "股票代码不正确！");
            return;
        }

        // Blank price text is rejected before parsing, so the parse below never sees an empty
        // string.
        if (TextUtils.isEmpty(priceEdit.getText().toString().trim())) {
            ToastUtil.show(context, "委托价格不正确！");
            return;
        }
        try {
            // A price that parses to zero is rejected (except for order type "1", which sends no
            // price), and so is text that is not a number.
            if (Double.parseDouble(priceEdit.getText().toString().trim()) == 0 && !"1".equals(orderParams.orderTypeCode)) {
                ToastUtil.show(context, "委托价格为零！");
                return;
            }
        } catch (NumberFormatException e) {
            ToastUtil.show(context, "委托价格不正确！");
            return;
        }

        // The amount follows the same two steps: blank text first, then zero or non-numeric text.
        if (TextUtils.isEmpty(editTradeAmount.getText().toString().trim())) {
            ToastUtil.show(context, "委托数量不正确！");
            return;
        }
        try {
            // For example, "0" or "0.0" is rejected as zero, and "abc" is rejected by the catch
            // below.
            if (Double.parseDouble(editTradeAmount.getText().toString().trim()) == 0) {
                ToastUtil.show(context, "委托数量为零！");
                return;
            }
        } catch (NumberFormatException e) {
            ToastUtil.show(context, "委托数量不正确！");
            return;
        }

        // No stock reply for the code shown (none yet, or no such security): nothing to confirm.
        if (orderDetail == null) {
            ToastUtil.show(context, "股票代码不正确！");
            return;
        }

        // The title doubles as the dialog title and the trade-type line.
        String title = null;
        if (tradeSide == 1) {
            title = "买入";
        } else {
            title = "卖出";
        }
        // Lines are joined with newlines, and the fund account comes from app.tradeAccount.
        StringBuffer sBuffer = new StringBuffer();
        sBuffer.append("资金账号：").append(app.tradeAccount.fundAccount).append("\n");
        sBuffer.append("交易盘别：").append(orderParams.boardName).append("\n");
        // The validity line is shown only for order type "0".
        if ("0".equals(orderParams.orderTypeCode))
            sBuffer.append("有效类型：").append(orderParams.validityType).append("\n");
        sBuffer.append("股东账号：").append(orderParams.shareholderAccount).append("\n");
        // A tradeSide other than 1 or 2 adds no security or amount lines.
        if (tradeSide == 1) {
            sBuffer.append("买入证券：").append(orderDetail.code + "(" + orderDetail.name + ")").append("\n");
            sBuffer.append("交易类型：").append(title).append("\n");
            sBuffer.append("买入数量：").append(editTradeAmount.getText().toString()).append("\n");
        } else if (tradeSide == 2) {
            sBuffer.append("卖出证券：").append(orderDetail.code + "(" + orderDetail.name + ")").append("\n");
            sBuffer.append("交易类型：").append(title).append("\n");
            sBuffer.append("卖出数量：").append(editTradeAmount.getText().toString()).append("\n");
        }
        sBuffer.append("\n");
        sBuffer.append("您确认委托吗？");

        // Nothing is sent here. The order goes out only if the user presses OK in this dialog.
        showConfirmDialog(title, sBuffer.toString());
    }

    /**
     * Not cancelable, so the user must choose OK, which calls submitOrder, or Cancel, which only
     * closes the dialog.
     */
    private void showConfirmDialog(String title, String message) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(false).setPositiveButton("确定",
                new SubmitOrderListener()).setNegativeButton("取消", new CancelDialogListener()).create().show();
    }


    /**
     * Only onTextChanged acts, and it runs on every change, including setText calls made by this
     * class.
     */
    private TextWatcher stockCodeWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            // A complete five-digit code triggers the stock query
            if (s.length() == 5) {
                queryStock(s.toString());
            } else {
                // Any other length clears the form but keeps the code being typed. This also runs
                // when resetAll empties the code box.
                resetExceptCode();
            }
        }
    };


    /**
     * Clears every input and quote view and puts "----" back in the quote fields. orderDetail and
     * orderParams are left as they are.
     */
    public void resetAll() {
        accountSpinner.setSelection(0);
        // Emptying the code runs stockCodeWatcher, which calls resetExceptCode and clears the same
        // views a second time.
        stockCodeEdit.setText("");
        stockNameView.setText("");
        priceEdit.setText("");
        linkedCheckBox.setChecked(false);
        priceUnitView.setText("");
        availableAmountView.setText("");
        editTradeAmount.setText("");
        amountUnitView.setText("");
        moneyAvailableView.setText("");
        creditAvailableView.setText("");
        exchangeRateView.setText("");

        buyPrice1.setText("----");
        sellPrice1.setText("----");
        buyAmount1.setText("----");
        sellAmount1.setText("----");
        yesterdayPrice.setText("----");
        nowPrice.setText("----");
    }

    /**
     * Same as resetAll except for the code box, which keeps the text being typed.
     */
    public void resetExceptCode() {
        accountSpinner.setSelection(0);
        stockNameView.setText("");
        priceEdit.setText("");
        linkedCheckBox.setChecked(false);
        priceUnitView.setText("");
        availableAmountView.setText("");
        editTradeAmount.setText("");
        amountUnitView.setText("");
        moneyAvailableView.setText("");
        creditAvailableView.setText("");
        exchangeRateView.setText("");

        buyPrice1.setText("----");
        sellPrice1.setText("----");
        buyAmount1.setText("----");
        sellAmount1.setText("----");
        yesterdayPrice.setText("----");
        nowPrice.setText("----");
    }


    /**
     * Added to the price box in initListeners, and removed and re-added around the default-price
     * update in fillOrderDetail.
     */
    private TextWatcher priceWatcher = new PriceTextWatcher(this);

    /**
     * Prices always show three decimals, for example 12.5 as "12.500" and 0 as "0.000".
     */
    private String pricePattern = "###########0.000";
    /**
     * Amounts show whole numbers only, for example 300.0 as "300".
     */
    private String amountPattern = "############";

    /**
     * Returns null if the pattern or value cannot be formatted. The callers here pass double
     * values, which are autoboxed.
     */
    public static String formatNumber(Number number, String pattern) {
        String result = null;
        try {
            DecimalFormat decimalFormat = new DecimalFormat(pattern);
            result = decimalFormat.format(number);
        } catch (Exception e) {
            Logger.print("pattern==" + pattern);
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Error replies carry the message text in msg.obj.
     */
    public void handleError(Message msg) {
        Logger.warn(TAG, "proc_MSG_RET_ERROR");
        String errorInfo = (String) msg.obj;
        // An unknown code during a quote query (arg1 0) clears the form but keeps the code, so the
        // user can correct it. Any other error shows its text, if there is any, and clears
        // everything.
        if (msg.arg1 == 0 && errorInfo.contains("无此证券")) {
            resetExceptCode();
        } else {
            if (errorInfo.length() > 0) {
                DialogUtil.showMessage(context, "提示", errorInfo);
            }
            resetAll();
        }
    }

    /**
     * Shows the timeout strings. The OK button only closes the dialog, and no form state changes.
     */
    public void handleTimeout(Message msg) {
        Logger.warn(TAG, "proc_MSG_TIMEOUT");
        new AlertDialog.Builder(context).setTitle(R.string.trade_timeout_title).setMessage(R.string.trade_timeout_msg).setPositiveButton("确定",
                new TimeoutDialogListener()).create().show();
    }

    /**
     * Shows the lock strings, with nothing more done on OK.
     */
    public void handleLock(Message msg) {
        Logger.warn(TAG, "proc_MSG_LOCK");
        new AlertDialog.Builder(context).setTitle(R.string.trade_lock_title).setMessage(R.string.trade_lock_msg).setPositiveButton("确定",
                new LockDialogListener()).create().show();
    }

    /**
     * Not cancelable, so the user must press OK. The form is left as it is.
     */
    public void handleDisconnect(Message msg) {
        Logger.warn(TAG, "proc_MSG_DISCONNECT");
        new AlertDialog.Builder(context).setTitle(R.string.trade_disconnect_title).setMessage(R.string.trade_disconnect_msg).setCancelable(false).setPositiveButton(
                "确定", new DisconnectDialogListener()).create().show();
    }



    /**
     * The following listeners have empty bodies, so their buttons only close their dialogs.
     */
    private class OrderSentOkListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {

        }
    }

    private class DisconnectDialogListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {

        }
    }

    private class LockDialogListener implements DialogInterface.OnClickListener {

        public void onClick(DialogInterface dialog, int which) {

        }
    }

    private class TimeoutDialogListener implements DialogInterface.OnClickListener {

        public void onClick(DialogInterface dialog, int which) {
        }
    }

    private class CancelDialogListener implements DialogInterface.OnClickListener {

        public void onClick(DialogInterface dialog, int which) {
        }
    }

    /**
     * The only dialog button here that acts: it sends the order through submitOrder.
     */
    private class SubmitOrderListener implements DialogInterface.OnClickListener {

        public void onClick(DialogInterface dialog, int which) {
            submitOrder();
        }
    }

    /**
     * Sets labels and backgrounds for type 1 (buy) or 2 (sell). This does not change tradeSide, so
     * the caller must pass the matching type. Type 2 also colors the quote area.
     */
    public void setBackgroundType(int type) {
        switch (type) {
            case 1:
                availableAmountLabel.setText("可买数量：");
                tradeAmountLabel.setText("买入数量：");
                btnCommit.setText("买入");

                rootLayout.setBackgroundResource(R.drawable.trade_roundrect_bg_buy);
                break;
            case 2:
                rootLayout.setBackgroundResource(R.drawable.trade_roundrect_bg_sell);
                quoteLayout.setBackgroundResource(R.drawable.trade_roundrect_bg_sell);
                availableAmountLabel.setText("可卖数量：");
                tradeAmountLabel.setText("卖出数量：");

                btnCommit.setText("卖出");
                break;
            default:
                break;
        }
    }

}
