/*
 * Runs an Android order-entry form whose order kind is picked by businessType (10 to 13), keeping
 * one DeclareRequest, order, that gathers the accounts, the direction and the typed fields. The
 * three-argument constructor inflates the views, wires the listeners, fills the spinners and asks
 * for shareholder accounts. Replies arrive as Messages that handleMessage sends, by arg1, to code
 * that fills the account spinner, the quote, the available fund and quantity, or shows a submit
 * result. A quote reply replaces selectedStock and sends three follow-up queries.
 * validateAndSubmit checks the inputs and opens a confirmation dialog, and submitOrder copies the
 * fields into order and sends it.
 */
package obnonia.qlmobile.trade.ui;

import android.app.AlertDialog;
import android.content.Context;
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
import obnonia.qlmobile.minsheng.R;
import obnonia.qlmobile.tools.Logger;
import obnonia.qlmobile.tools.ToastUtil;
import obnonia.qlmobile.trade.model.AccountEntry;
import obnonia.qlmobile.trade.model.DeclareRequest;
import obnonia.qlmobile.trade.model.StockInfo;
import obnonia.qlmobile.trade.request.AccountService;
import obnonia.qlmobile.trade.request.TradeRequests;
import obnonia.qlmobile.ui.DialogUtil;

/**
 * Every request method registers mHandler (on app.tradeNet, or through app.setTradeHandler for a
 * submit) just before sending, so this form's handler is the one in place when its own request
 * goes out.
 */
public class TradeGFBJZRLayout extends LinearLayout {
    
    public static final String TAG = TradeGFBJZRLayout.class.getSimpleName();
    
    protected QLMobile app;
    protected Context context;
    protected Handler mHandler;
    
    /**
     * Created once in initData and reused for the life of the form; resetForm clears the inputs
     * but keeps this object and whatever it holds.
     */
    DeclareRequest order;           // 委托信息
    private StockInfo selectedStock;      // 当前选中证券详细信息
    /**
     * Rebuilt on each price-check reply; only its first row is ever compared with selectedStock.
     */
    private List queryResults;
    private ArrayAdapter directionAdapter;
    /**
     * Labels of the form "marketName:holderAccount", one per reply row, backing the account
     * spinner; fillViews uses a spinner position as an index into order.accounts.
     */
    private List stockAccounts;     // 股东账号列表
    List directionItems ;      // 买入卖出的Item
    private ArrayAdapter stockAccountAdapter;
    /**
     * Values 10 to 13 choose the order's business code in initData, its entrust fields in
     * submitOrder, the extra checks and the dialog title in validateAndSubmit; any other value
     * leaves all of those unset.
     */
    int businessType = 0; // 业务类型
    private int functionId;
    
    private Spinner stockAccountSpinner, directionSpinner;
    
    private LinearLayout contractNoLayout, counterSeatLayout, counterShareholderLayout;
    
    private EditText stockCodeEdit, quantityEdit;
    EditText availableAmountEdit, availableFundEdit, priceEdit;
    private EditText contractNoEdit, counterSeatEdit, counterShareholderEdit;
    private TextView stockCodeText, entrustPriceLabel, entrustAmountLabel;
    TextView availableAmountText, yesterdayPriceView, nowPriceView;
    private TextView buyAmountView, sellAmountView;
    TextView buyPriceView, sellPriceView;
    
    private ImageView priceMinusView, pricePlusView, amountMinusView, amountPlusView;
    
    private Button allButton, commitButton, resetButton;
    
    /**
     * Set by updateAvailableAmount in either direction and by handlePriceQuery only when selling.
     */
    double maxAmount;
    /**
     * Scratch value shared by the price and the quantity steppers; it only holds whatever the last
     * step computed.
     */
    private double priceValue;
    
    /**
     * Two decimals and no grouping: 12.3 formats as "12.30" and 3.456 as "3.46" (DecimalFormat
     * rounds half-even by default).
     */
    private String pricePattern = "############0.00";
    /**
     * Whole numbers with no grouping: 150.7 formats as "151" and 2500 as "2500".
     */
    private String amountPattern = "#############";
    
    /**
     * Each listener is built with a reference to this layout; the single clickListener instance is
     * attached to every clickable view in bindListeners.
     */
    private AdapterView.OnItemSelectedListener stockAccountListener = new StockAccountSelectListener(this);
    private AdapterView.OnItemSelectedListener directionListener = new DirectionSelectListener(this);
    private TextWatcher codeWatcher = new StockCodeWatcher(this);
    View.OnClickListener clickListener = new ViewClickListener(this);
    
        /**
         * The order of the three calls matters: initData sends requestAccounts, which needs
         * mHandler from initHandler, and it attaches adapters to spinners that only initViews
         * looks up.
         */
        public TradeGFBJZRLayout(Context context, int businessType, int functionId) {
            super(context);
            app = (QLMobile) context.getApplicationContext();
            this.context = context;
            this.businessType = businessType;
            this.functionId = functionId;
            initHandler();
            initViews();
            initData();
        }

        /**
         * Sets only app and context; the views, mHandler and order stay null, so only the
         * three-argument constructor yields a working form.
         */
        public TradeGFBJZRLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
            app = (QLMobile) context.getApplicationContext();
            this.context = context;
        }

        @Override
        protected void onFinishInflate() {
            super.onFinishInflate();
        }

        private void initViews() {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Inflating with this as root attaches the layout's children to this LinearLayout and
            // returns this, so every findViewById below searches the inflated children.
            View item = inflater.inflate(R.layout.trade_gfbj_zr_view, this);
            
            stockAccountSpinner = (Spinner) item.findViewById(R.id.trade_sp_gddm);
            directionSpinner = (Spinner) item.findViewById(R.id.trade_sp_mmfx);
            contractNoLayout = (LinearLayout) item.findViewById(R.id.ll_trade_ydxh);
            counterSeatLayout = (LinearLayout) item.findViewById(R.id.ll_trade_dsxw);
            counterShareholderLayout = (LinearLayout) item.findViewById(R.id.ll_trade_dsgdh);
            
            stockCodeEdit = (EditText) item.findViewById(R.id.trade_edit_zqdm);
            availableFundEdit = (EditText) item.findViewById(R.id.trade_edit_kyzj);
            priceEdit = (EditText) item.findViewById(R.id.trade_edit_sbjg);
            quantityEdit = (EditText) item.findViewById(R.id.trade_edit_sbsl);
            availableAmountEdit = (EditText) item.findViewById(R.id.trade_edit_kmsl);
            contractNoEdit = (EditText) item.findViewById(R.id.trade_edit_ydxu);
            counterSeatEdit = (EditText) item.findViewById(R.id.trade_edit_dsxw);
            counterShareholderEdit = (EditText) item.findViewById(R.id.trade_edit_dsgdh);
            
            stockCodeText = (TextView) item.findViewById(R.id.trade_edit_zqdm_text);
            entrustPriceLabel = (TextView) item.findViewById(R.id.trade_sgje_text);
            entrustAmountLabel = (TextView) item.findViewById(R.id.trade_sbsl_text);
            availableAmountText = (TextView) item.findViewById(R.id.trade_ksje_text);
            
            priceMinusView = (ImageView) item.findViewById(R.id.iv_price_minus);
            pricePlusView = (ImageView) item.findViewById(R.id.iv_price_plus);
            amountMinusView = (ImageView) item.findViewById(R.id.iv_amount_minus);
            amountPlusView = (ImageView) item.findViewById(R.id.iv_amount_plus);
            
            allButton = (Button) item.findViewById(R.id.btn_all);
            commitButton = (Button) item.findViewById(R.id.btn_commit);
            resetButton = (Button) item.findViewById(R.id.btn_reset);
            
            buyPriceView = (TextView) item.findViewById(R.id.tv_buy_price1);
            buyAmountView = (TextView) item.findViewById(R.id.tv_buy_amount1);
            sellAmountView = (TextView) item.findViewById(R.id.tv_sell_amount1);
            sellPriceView = (TextView) item.findViewById(R.id.tv_sell_price1);
            yesterdayPriceView = (TextView) item.findViewById(R.id.tv_yesterday_price);
            nowPriceView = (TextView) item.findViewById(R.id.tv_now_price);
            
            // Must run after the lookups above, since it sets listeners on the views they return.
            bindListeners();
        }
        
        private void bindListeners() {
            priceMinusView.setOnClickListener(clickListener);
            pricePlusView.setOnClickListener(clickListener);
            amountMinusView.setOnClickListener(clickListener);
            amountPlusView.setOnClickListener(clickListener);
            allButton.setOnClickListener(clickListener);
            commitButton.setOnClickListener(clickListener);
            resetButton.setOnClickListener(clickListener);
            stockCodeEdit.addTextChangedListener(codeWatcher);
            
            // The best-bid, best-ask, previous-close and last-price text views share the same
            // click listener as the buttons.
            buyAmountView.setOnClickListener(clickListener);
            sellAmountView.setOnClickListener(clickListener);
            buyPriceView.setOnClickListener(clickListener);
            sellPriceView.setOnClickListener(clickListener);
            
            yesterdayPriceView.setOnClickListener(clickListener);
            nowPriceView.setOnClickListener(clickListener);
        }
        
        private void initHandler(){
            //消息响应
            mHandler = new GfbjzrMessageHandler(this);
        }
        
        /**
         * Dispatches on msg.arg1: 0 is a reply told apart by its contents, 32 a submit reply, 2 a
         * fund reply, 1 a price-check reply and 48 an accounts reply; any other value is ignored.
         */
        protected void handleMessage(Message msg) {
            switch(msg.arg1) {
            case 0:
                QueryResult hq = (QueryResult) msg.obj;
                
                // A type-0 reply is classified by which field is filled: field 183 (read as the
                // code) means a quote; otherwise field 187 means an available quantity; otherwise
                // it is treated as a submit result.
                if (!TextUtils.isEmpty(hq.getString(183))) {
                    fillOrderDetail(hq);
                } else {
                    if (!TextUtils.isEmpty(hq.getString(187))) {
                        updateAvailableAmount(hq);
                    } else {
                        handleSubmitSuccess(msg);
                        // The dialog has already read msg.obj, so clearing the form right after it
                        // is shown does not affect its text.
                        resetForm();
                    }
                }
                break;
            case 32:
                handleSubmitSuccess(msg);
                resetForm();
                break;
            case 2:
                handleFundQuery(msg);
                break;
            case 1:
                handlePriceQuery(msg);
                break;
            case 48:
                handleAccountsQuery(msg);
                break;
            default:
                break;
            }
        }
        
        private void initData() {
            // The only place order is created, so later replies and submits all share this object.
            order = new DeclareRequest();
                        
            // 股东账号下拉列表
            stockAccounts = new ArrayList();
            // The adapter is backed by stockAccounts itself, so handleAccountsQuery edits that
            // list and then calls notifyDataSetChanged to show the change.
            stockAccountAdapter = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item, stockAccounts);
            stockAccountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            stockAccountSpinner.setAdapter(stockAccountAdapter);
            stockAccountSpinner.setOnItemSelectedListener(stockAccountListener);
            
            // 委托方向下拉列表
            directionItems = new ArrayList();
            directionItems.add("买入");
            directionItems.add("卖出");
            directionAdapter = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item, directionItems);
            directionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            directionSpinner.setAdapter(directionAdapter);
            directionSpinner.setOnItemSelectedListener(directionListener);
            // Starts on the first direction item.
            directionSpinner.setSelection(0);
            // Types 11 and 12 get the same business code; a businessType outside 10 to 13 leaves
            // order.businessType as DeclareRequest created it.
            if (businessType == 10) {         // 定价委托
                order.businessType = "132";
            } else if (businessType == 11) {  // 协议互报
                order.businessType = "134";
            } else if (businessType == 12) {
                order.businessType = "134";
            } else if (businessType == 13) {
                order.businessType = "1";
            }
            
            // Sent last, after both adapters exist, so the accounts reply has a spinner and a list
            // to fill.
            requestAccounts();
        }
        
        /**
         * Each row becomes an AccountEntry appended to order.accounts plus a label in
         * stockAccounts; a null reply changes nothing, and the first account is selected only when
         * at least one row arrived.
         */
        private void handleAccountsQuery(Message msg) {
            QueryResult accountsResult = (QueryResult) msg.obj;
            if (accountsResult != null) {
                stockAccounts.clear();
                int count =accountsResult.getRowCount();
                for(int  i = 0; i < count; i++){
                    accountsResult.moveTo(i);
                    AccountEntry account = new AccountEntry();
                    account.market = accountsResult.getString(22);
                    account.marketName = accountsResult.getString(24);
                    account.holderAccount = accountsResult.getString(190);
                    order.accounts.add(account);
                    stockAccounts.add(account.marketName + ":" + account.holderAccount);
                }
                if (stockAccounts.size() > 0) {
                    stockAccountAdapter.notifyDataSetChanged();
                    stockAccountSpinner.setSelection(0);
                }
            }
        }
        
        /**
         * Collects code and available amount from every row, then uses only the first row, and
         * only if its code matches selectedStock. Example: first row code "600000", amount "500",
         * selected "600000": sellableAmount becomes "500", and when selling the field shows "500"
         * and maxAmount is 500.
         */
        private void handlePriceQuery(Message msg) {
            QueryResult queryResult = (QueryResult) msg.obj;
            int count = queryResult.getRowCount();
            queryResults = new ArrayList();
            for (int i = 0; i < count; i++) {
                queryResult.moveTo(i);
                StockInfo stock = new StockInfo();
                stock.code = queryResult.getString(183);
                stock.availableAmount = queryResult.getString(212);
                queryResults.add(stock);
            }
            // Relies on selectedStock being set, which fillOrderDetail does before it calls
            // requestPriceCheck.
            if (0 < queryResults.size() && ((StockInfo) queryResults.get(0)).code.equals(selectedStock.code)) {
                order.sellableAmount = ((StockInfo) queryResults.get(0)).availableAmount;
                if (!order.isBuy) {   // 卖出时显示可卖数量
                    availableAmountEdit.setText(order.sellableAmount);
                    // Throws NumberFormatException if the amount is not numeric text.
                    maxAmount = Double.parseDouble(order.sellableAmount);
                }
            }
        }
        
        /**
         * Replaces selectedStock with a fresh object from the quote, fills the views, then sends
         * the fund, order-check and price-check queries in that order; they go out after
         * fillViews, so the selectedStock they receive already carries orderPrice.
         */
        private void fillOrderDetail(QueryResult hq) {
            selectedStock = new StockInfo();
            selectedStock.code = hq.getString(183);
            selectedStock.name = hq.getString(184);
            selectedStock.market = hq.getString(22);
            selectedStock.nowPrice = hq.getString(312);
            selectedStock.yesterdayPrice = hq.getString(307);
            selectedStock.limitUpPrice = hq.getString(348);
            selectedStock.limitDownPrice = hq.getString(349);
            selectedStock.buyPrice1 = hq.getString(323);
            selectedStock.buyAmount1 = hq.getString(324);
            selectedStock.sellPrice1 = hq.getString(333);
            selectedStock.sellAmount1 = hq.getString(334);
            selectedStock.amountUnit = hq.getString(350);
            selectedStock.priceUnit = hq.getString(318);
            selectedStock.minPrice = hq.getString(200);
            selectedStock.maxPrice = hq.getString(343);
            selectedStock.limitedPriceFlag = hq.getString(379);
            
            
            fillViews();
            
            requestAccountInfo();
            requestOrderCheck();
            requestPriceCheck();
        }
        
        /**
         * Stores the reply into buyableAmount or sellableAmount according to order.isBuy at the
         * time the reply arrives.
         */
        private void updateAvailableAmount(QueryResult hq) {
            if (order.isBuy) {
                order.buyableAmount = hq.getString(187);
            } else {
                order.sellableAmount = hq.getString(187);
            }
            // maxAmount is the quantity cap that increaseAmount applies. Field 187 must be
            // numeric text here, or parseDouble throws.
            maxAmount = Double.parseDouble(hq.getString(187));
            // Shown as a whole quantity (the cap rounded down), since fillMaxAmount copies this
            // text into the quantity field as is.
            availableAmountEdit.setText(TradeGFBJZRLayout.formatNumber(Math.floor(maxAmount), amountPattern));
        }
        
        /**
         * Shows the quote fields, then selects the account whose market equals the quote's market;
         * if several match, the last one wins, e.g. market "2" with account markets "1","2"
         * selects position 1.
         */
        private void fillViews() {
            
            buyPriceView.setText(selectedStock.buyPrice1);
            buyAmountView.setText(selectedStock.buyAmount1);
            sellPriceView.setText(selectedStock.sellPrice1);
            sellAmountView.setText(selectedStock.sellAmount1);
            
            yesterdayPriceView.setText(selectedStock.yesterdayPrice);
            nowPriceView.setText(selectedStock.nowPrice);
            
            stockCodeText.setText(selectedStock.name);
            priceEdit.setText(selectedStock.yesterdayPrice);   // 默认委托价格为昨收价
            selectedStock.orderPrice = selectedStock.yesterdayPrice;// 存储委托价格
            
            for(int  i = 0; i < order.accounts.size(); i++){
                if(selectedStock.market.equals(((AccountEntry)order.accounts.get(i)).market)){
                    stockAccountSpinner.setSelection(i);
                }
            }
        }
        
        /**
         * Copies fund account and currency from app.tradeAccount onto order before the query is
         * built from it.
         */
        private void requestAccounts() {
            // 请求股东账号.
            app.tradeNet.setHandler(mHandler);
            order.fundAccount = app.tradeAccount.fundAccount;  //资金账号
            order.currency = app.tradeAccount.currency;
            TradeRequests.queryShareholders(app.tradeNet, order);
        }
        
        private void requestAccountInfo() {
            // 请求可用资金
            app.tradeNet.setHandler(mHandler);
            // The fund query is built from app.tradeAccount rather than from order.
            AccountService.queryFunds(app.tradeNet, app.tradeAccount);
        }
        
        private void requestOrderCheck() {
            app.tradeNet.setHandler(mHandler);
            TradeRequests.queryOrderCheck(app.tradeNet, order, selectedStock);
        }
        
        private void requestPriceCheck() {
            app.tradeNet.setHandler(mHandler);
            TradeRequests.queryPriceCheck(app.tradeNet, order, selectedStock);
        }
        
        /**
         * Example: "430001" has six characters, so it is sent with prefix "0"; "43000" is sent
         * with an empty prefix.
         */
        void queryStockInfo(String code) {
            app.tradeNet.setHandler(mHandler);
            TradeRequests.queryStockQuote(app.tradeNet, order, code, getCodePrefix(code));
        }
        
        /**
         * Only the exact length 6 yields "0"; code must not be null, since its length is read.
         */
        private String getCodePrefix(String code) {
            String result = "";
            if(code.length() == 6){
                result = "0";
            } else {
                result = "";
            }
            return result;
        }
        
        /**
         * Price and quantity are copied as typed, without reformatting. Type 11 sets agreement
         * "1", entrust "3" and all three agreement fields; type 12 sets agreement "2", entrust "4"
         * and only contract number and seat; type 13 sets transfer "0" and entrust "5"; type 10
         * sets entrust "1" only.
         */
        final void submitOrder() {
            app.setTradeHandler(mHandler);   // 设置消息响应
            order.price = priceEdit.getText().toString();
            order.quantity = quantityEdit.getText().toString();
            if (businessType == 10) {   // 定价委托
                order.entrustType = "1";
            } else if (businessType == 11) { // 协议互报
                order.agreementType = "1";
                order.entrustType = "3";
                order.contractNo = contractNoEdit.getText().toString();
                order.counterSeat = counterSeatEdit.getText().toString();
                order.counterShareholder = counterShareholderEdit.getText().toString();
                
            } else if (businessType == 12) {
                order.agreementType = "2";
                order.entrustType = "4";
                order.contractNo = contractNoEdit.getText().toString();
                order.counterSeat = counterSeatEdit.getText().toString();
            } else if (businessType == 13) {
                order.transferType = "0";
                order.entrustType = "5";
            }
            // Sent with selectedStock as left by the latest quote reply.
            TradeRequests.sendOrder(app.tradeNet, order, selectedStock);
        }
        
        /**
         * Reads the first row only and shows its field 212 as the available fund.
         */
        private void handleFundQuery(Message msg) {
            QueryResult fundResult = (QueryResult) msg.obj;
            fundResult.moveToFirst() ;
            availableFundEdit.setText(fundResult.getString(212));
            // A fund reply resets availableAmountEdit to "0", whatever an earlier reply put there.
            availableAmountEdit.setText("0");
        }
        
        /**
         * Reads field 193 as the order number and field 559 as the message from the first row;
         * they are joined with no separator, so "123" and "ok" show as "委托编号: 123ok".
         */
        private void handleSubmitSuccess(final Message msg) {
            QueryResult orderResult = (QueryResult) msg.obj;
            orderResult.moveToFirst();
            String msginfo = orderResult.getString(559);
            String wtbh = orderResult.getString(193);
            Logger.info(TAG, "msginfo:" + msginfo + "wtbh:" + wtbh);
            new AlertDialog.Builder(context)
            .setTitle("委托已发送")
            .setMessage("委托编号: " + wtbh + msginfo)
            .setPositiveButton("确定", new SubmitSuccessOkListener(this))
            .create()
            .show();
        }
        
        /**
         * An empty field becomes "0.01"; otherwise 0.01 is added and the result is shown to two
         * decimals, e.g. "9.99" gives "10.00". Non-numeric text makes parseDouble throw.
         */
        final void increasePrice() {
            String price = priceEdit.getText().toString();
            if (TextUtils.isEmpty(price)) {
                priceEdit.setText(TradeGFBJZRLayout.formatNumber(0.01, pricePattern));
            } else {
                priceValue = Double.parseDouble(price);
                priceValue += 0.01;
                priceEdit.setText(TradeGFBJZRLayout.formatNumber(priceValue, pricePattern));
            }
        }
        
        /**
         * An empty field becomes "0.00"; otherwise 0.01 is subtracted and clamped at zero, e.g.
         * "0.005" gives a negative value, which becomes 0 and shows "0.00".
         */
        final void decreasePrice() {
            String price = priceEdit.getText().toString();
            if (TextUtils.isEmpty(price)) {
                priceEdit.setText(TradeGFBJZRLayout.formatNumber(0.0, pricePattern));
            } else {
                priceValue = Double.parseDouble(price);
                priceValue -= 0.01;
                if (priceValue < 0) {
                    priceValue = 0;
                }
                priceEdit.setText(TradeGFBJZRLayout.formatNumber(priceValue, pricePattern));
            }
        }
        
        /**
         * An empty field becomes "100" with no check against maxAmount; otherwise the step is 100
         * and the cap applies.
         */
        final void increaseAmount() {
            String amount = quantityEdit.getText().toString();
            if (TextUtils.isEmpty(amount)) {
                quantityEdit.setText(TradeGFBJZRLayout.formatNumber((double) 100, amountPattern));
            } else {
                priceValue = Double.parseDouble(amount);
                priceValue += 100;
                
                // A maxAmount of 0 means no cap is known yet, and resetForm restores that.
                // Example: quantity 900 with maxAmount 950 gives 1000, which is at least 950, so
                // 950 is used.
                if (priceValue >= maxAmount && maxAmount != 0) {
                    priceValue = Math.floor(maxAmount); // 不能输入大于最大可买数量
                }
                quantityEdit.setText(TradeGFBJZRLayout.formatNumber(priceValue, amountPattern));
            }
        }

        /**
         * An empty field becomes "0"; otherwise 100 is subtracted and clamped at zero, e.g. "250"
         * gives "150" and "50" gives "0".
         */
        final void decreaseAmount() {
            String amount = quantityEdit.getText().toString();
            if (TextUtils.isEmpty(amount)) {
                quantityEdit.setText(TradeGFBJZRLayout.formatNumber(0, amountPattern));
            } else {
                priceValue = Double.parseDouble(amount);
                priceValue -= 100;
                if (priceValue < 0) {
                    priceValue = 0;
                }
                quantityEdit.setText(TradeGFBJZRLayout.formatNumber(priceValue, amountPattern));
            }
        }
        
        /**
         * Builds a new DecimalFormat on every call, using the default locale's symbols; any
         * exception from the pattern or the formatting is logged and yields null instead of text.
         */
        public static String formatNumber(Number numberValue, String pattern) {
            String result;
            try {
                result = new DecimalFormat(pattern).format(numberValue);
            } catch (Exception e) {
                Logger.print("pattern==" + pattern);
                e.printStackTrace();
                result = null;
            }

            return result;

        }
        
        /**
         * Clears the inputs and sets maxAmount to 0, which removes the quantity cap. The
         * direction spinner, order and selectedStock are kept.
         */
        public void resetForm(){
            //reset all form
            stockAccountSpinner.setSelection(0);
            stockCodeEdit.setText("");
            stockCodeText.setText("");
            priceEdit.setText("");
            quantityEdit.setText("");
            availableAmountEdit.setText("");
            availableFundEdit.setText("");
            contractNoEdit.setText("");
            counterSeatEdit.setText("");
            counterShareholderEdit.setText("");
            maxAmount = 0;
        }
        
        /**
         * Null or empty text and unparsable text all give 0; parseDouble itself trims surrounding
         * whitespace, so " 12.5 " gives 12.5.
         */
        double parseDoubleSafe(String str) {
            double result = 0;
            if (!TextUtils.isEmpty(str)) {
                try {
                    result = Double.parseDouble(str);
                } catch (NumberFormatException ex) {
                    result = 0;
                }
            }
            
            return result;
        }
        
        /**
         * Copies availableAmountEdit as shown, decimal part included. An empty field gives "0".
         */
        final void fillMaxAmount(){
            if(TextUtils.isEmpty(availableAmountEdit.getText().toString())) {
                quantityEdit.setText("0");
            } else {
                quantityEdit.setText(availableAmountEdit.getText().toString());
            }
        }
        
        // 数据合法性验证
        final void validateAndSubmit() {
            // Checks stop at the first failure, with a toast. The code must be exactly six
            // characters after trimming, and its quote must have arrived. Price and quantity must
            // parse and be non-zero.
            if (TextUtils.isEmpty(stockCodeEdit.getText().toString().trim()) || stockCodeEdit.getText().toString().trim().length() != 6
                    || selectedStock == null || !selectedStock.code.equals(stockCodeEdit.getText().toString().trim())) {
                ToastUtil.show(context, "基金代码不正确！");
            } else if (TextUtils.isEmpty(priceEdit.getText().toString().trim())) {
                ToastUtil.show(context, "输入价格不正确！");
            } else {
                try {
                    // Parses the trimmed text: "0.00" counts as zero and stops with the zero-price
                    // toast, while "abc" stops with the invalid-price toast.
                    if (Double.parseDouble(priceEdit.getText().toString().trim()) == 0) {
                        ToastUtil.show(context, "输入价格为零！");
                        return;
                    }
                } catch (NumberFormatException ex) {
                    ToastUtil.show(context, "输入价格不正确！");
                    return;
                }
                if (TextUtils.isEmpty(quantityEdit.getText().toString().trim())) {
                    ToastUtil.show(context, "委托数量不正确！");
                } else {
                    try {
                        // Same rule as the price: trimmed text must parse, and any value equal to
                        // zero is rejected.
                        if (Double.parseDouble(quantityEdit.getText().toString().trim()) == 0) {
                            ToastUtil.show(context, "委托数量为零！");
                            return;
                        }
                    } catch (NumberFormatException ex) {
                        ToastUtil.show(context, "委托数量不正确！");
                        return;
                    }
                    // For type 11 the trimmed contract number must have at most six characters
                    // ("123456" passes, "1234567" fails), and seat and counterparty shareholder
                    // must be filled.
                    if (businessType == 11) {
                        if (TextUtils.isEmpty(contractNoEdit.getText().toString().trim())) {
                            ToastUtil.show(context, "约定序号为空");
                            return;
                        } else {
                            if (contractNoEdit.getText().toString().trim().length() >= 7) {
                                ToastUtil.show(context, "约定序号必须小于一百万");
                                return;
                            }
                        }
                        
                        if (TextUtils.isEmpty(counterSeatEdit.getText().toString().trim())) {
                            ToastUtil.show(context, "对手席位为空");
                            return;
                        }
                        
                        if (TextUtils.isEmpty(counterShareholderEdit.getText().toString().trim())) {
                            ToastUtil.show(context, "对手股东号为空");
                            return;
                        }
                    } 
                    
                    // For type 12 the trimmed contract number must have at least seven characters
                    // and the seat must be filled; the counterparty shareholder is not checked.
                    if (businessType == 12) {
                        if (TextUtils.isEmpty(contractNoEdit.getText().toString().trim())) {
                            ToastUtil.show(context, "约定序号为空");
                            return;
                        } else {
                            if (contractNoEdit.getText().toString().trim().length() < 7) {
                                ToastUtil.show(context, "约定序号必须大于一百万");
                                return;
                            }
                        }
                        
                        if (TextUtils.isEmpty(counterSeatEdit.getText().toString().trim())) {
                            ToastUtil.show(context, "对手席位为空");
                            return;
                        }
                    }
                    
                    // Title and direction wording come from businessType and order.isBuy; a type
                    // outside 10 to 13 leaves both as empty strings.
                    String direction = "";
                    String title = "";
                    StringBuffer message = new StringBuffer();
                    
                    if (businessType == 10) {
                        title = "协议定价委托";
                        if (order.isBuy) {
                            direction = "定价买入";
                        } else {
                            direction = "定价卖出";
                        }
                    } else if (businessType == 11) {
                        title = "协议互报成交确认";
                        if (order.isBuy) {
                            direction = "成交确认买入";
                        } else {
                            direction = "成交确认卖出";
                        }
                    } else if (businessType == 12) {
                        title = "协议成交确认";
                        if (order.isBuy) {
                            direction = "成交确认买入";
                        } else {
                            direction = "成交确认卖出";
                        }
                    } else if (businessType == 13) {
                        title = "两网退市或做市限价";
                        if (order.isBuy) {
                            direction = "买入";
                        } else {
                            direction = "卖出";
                        }
                    }
                    
                    // The summary reads selectedStock, the quote of the typed code (checked above).
                    message.append("资金账号：").append(app.tradeAccount.fundAccount).append("\n")
                    .append("股东账号：").append(order.shareholderAccount).append("\n")
                    .append(direction).append("证券：").append(selectedStock.code).append("(").append(selectedStock.name).append(")").append("\n")
                    .append("交易类型：").append(direction).append("\n")
                    .append(direction).append("价格：").append(priceEdit.getText().toString()).append("\n")
                    .append(direction).append("数量：").append(quantityEdit.getText().toString()).append("\n");
                    
                    // The agreement lines appear only for types 11 and 12, and the counterparty
                    // shareholder only for 11, matching the fields each type was required to fill
                    // above.
                    if (businessType == 11 || businessType == 12) {
                        message.append("约定号：").append(contractNoEdit.getText().toString()).append("\n")
                        .append("对方席位号：").append(counterSeatEdit.getText().toString()).append("\n");
                        if (businessType == 11) {
                            message.append("对方股东号：").append(counterShareholderEdit.getText().toString()).append("\n");
                        }
                    }
    
                    message.append("\n").append("您确认委托吗？");
    
                    // Nothing is sent here; the dialog's buttons are handled by the confirm
                    // listener classes.
                    showConfirmDialog(title, message.toString());
                }
            }
        }
        
        /**
         * Independent of the businessType given to the constructor; the caller passes the type.
         * Type 11 shows three agreement rows, type 12 shows two, types 11 to 13 relabel price and
         * quantity, and any other value changes nothing.
         */
        public void setUIType(int type) {
            switch(type){
            case 10:
                commitButton.setText("申报");
                break;
            case 11:
                entrustPriceLabel.setText("委托价格");
                entrustAmountLabel.setText("委托数量");
                // 显示约定号、对手席位、对手股东号
                contractNoLayout.setVisibility(View.VISIBLE);
                counterSeatLayout.setVisibility(View.VISIBLE);
                counterShareholderLayout.setVisibility(View.VISIBLE);
                commitButton.setText("下单");
                break;
            case 12:
                // 显示约定号，对手席位
                contractNoLayout.setVisibility(View.VISIBLE);
                counterSeatLayout.setVisibility(View.VISIBLE);
                entrustPriceLabel.setText("委托价格");
                entrustAmountLabel.setText("委托数量");
                commitButton.setText("下单");
                break;
            case 13:
                entrustPriceLabel.setText("委托价格");
                entrustAmountLabel.setText("委托数量");
                commitButton.setText("申报");
                break;
            default:
                break;
            }
        }
        
        /**
         * Not cancelable, so the dialog closes only through one of its two buttons.
         */
        private void showConfirmDialog(String title, String message) {
            new AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton("确定", new GfbjzrConfirmOkListener(this))
            .setNegativeButton("取消", new GfbjzrConfirmCancelListener(this))
            .create()
            .show();
        }
        
        /**
         * msg.obj must be a String. Text containing the one matched phrase is ignored entirely,
         * with no dialog and no reset; empty text resets the form without a dialog; any other text
         * shows a dialog and then resets.
         */
        public void handleError(Message msg) {
            /* 错误/警告消息 */
            Logger.debug(TAG, "proc_MSG_RET_ERROR");
            String error_info = ( String) msg.obj;
            if (!error_info.contains("输入买卖类别有误")) {
                if(error_info.length()>0){
                    DialogUtil.showMessage(context, "提示", error_info);
                }
                resetForm();
            }
        }
        
        /**
         * Left cancelable, unlike the disconnect dialog below.
         */
        public void handleTimeout(Message msg) {
            /* 连接超时 */
            Logger.debug(TAG, "proc_MSG_TIMEOUT");
            new AlertDialog.Builder(context)
            .setTitle(R.string.trade_timeout_title)
            .setMessage(R.string.trade_timeout_msg)
            .setPositiveButton("确定", new GfbjzrTimeoutOkListener(this))
            .create()
            .show();
        }
        
        public void handleLock(Message msg) {
            Logger.debug(TAG, "proc_MSG_LOCK");
            new AlertDialog.Builder(context)
            .setTitle(R.string.trade_lock_title)
            .setMessage(R.string.trade_lock_msg)
            .setPositiveButton("确定", new GfbjzrLockOkListener(this))
            .create()
            .show();
        }

        /**
         * Not cancelable, so the user must press the button, which is handled by the disconnect
         * listener.
         */
        public void handleDisconnect(Message msg) {
            Logger.debug(TAG, "proc_MSG_DISCONNECT");
            new AlertDialog.Builder(context)
            .setTitle(R.string.trade_disconnect_title)
            .setMessage(R.string.trade_disconnect_msg)
            .setCancelable(false)
            .setPositiveButton("确定", new GfbjzrDisconnectOkListener(this))
            .create()
            .show();
        }
    }
