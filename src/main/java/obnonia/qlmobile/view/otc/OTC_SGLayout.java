/*
 * Builds an Android form for ordering an over-the-counter product in one of three modes chosen at
 * construction: 10 sends a purchase, 11 a redemption and 12 a subscription, along with a function
 * id that selects the menu items. Trade replies arrive as Messages, and dispatchMessage routes
 * them by arg1 to handlers that fill product, maxAmount and riskInfo and update the inputs. After
 * a product-info reply builds product, purchase and subscription query its details while
 * redemption fills the available amount. Then validateAndCommit checks the entry, purchase and
 * subscription may open a contract screen, prepareConfirm shows a confirmation dialog and
 * submitOrder sends the order. Most order steps read product, so it must be set by an earlier
 * product-info reply.
 */
package obnonia.qlmobile.view.otc;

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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.List;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.config.MenuItem;
import obnonia.qlmobile.data.QueryResult;
import obnonia.qlmobile.model.OrderRequest;
import obnonia.qlmobile.minsheng.R;
import obnonia.qlmobile.trade.entity.PayInfo;
import obnonia.qlmobile.trade.entity.RiskInfo;
import obnonia.qlmobile.trade.request.AccountService;
import obnonia.qlmobile.trade.otc.OTCQueryActivity_Base;
import obnonia.qlmobile.trade.otc.TradeOTCContractActivity;
import obnonia.qlmobile.tools.Logger;
import obnonia.qlmobile.tools.ToastUtil;
import obnonia.qlmobile.ui.DialogUtil;

public class OTC_SGLayout extends LinearLayout {
    public static final String TAG = OTC_SGLayout.class.getSimpleName();
    protected QLMobile app;
    protected Context context;
    protected Handler handler;

    /**
     * Pay method names and ids read from the app's trade config in initData; its names back the
     * spinner and clearInputs checks their count.
     */
    PayInfo payInfo;

    /**
     * Upper bound used by increaseAmount, where 0 means no cap; set from the holding list reply or
     * the available-funds reply.
     */
    private double maxAmount;

    /**
     * Filled by handleRiskInfo and read later by handleRiskResult; it stays null until a risk
     * reply arrives.
     */
    private RiskInfo riskInfo;

    /**
     * Holds only the latest confirmation dialog, so dismissDialog, onLock and resume can close it.
     */
    private AlertDialog dialog;

    /**
     * Scratch value shared by increaseAmount and decreaseAmount; it is re-read from the input on
     * every press.
     */
    private double amount;
    /**
     * Starts as "-1" and is passed unchanged to the purchase and subscription calls in
     * submitOrder.
     */
    String payMethodId = "-1";
    private int functionId;
    /**
     * Selects labels, button text, which checks run and which order is sent; a value other than
     * 10, 11 or 12 leaves titles null, and submitOrder then sends nothing.
     */
    int mode = 0;

    /**
     * Up to twelve integer digits and at most two decimals, with no forced zeros: 1234.5 formats
     * as "1234.5" and 1234.567 rounds to "1234.57".
     */
    private String amountPattern = "############.##";
    private BankTestListener bankTestListener;
    EditText codeInput;
    EditText nameInput;
    EditText availableInput;
    private Button commitButton;
    private Button resetButton;
    private Button allButton;
    private EditText amountInput;
    private ImageView plusButton;
    private ImageView minusButton;
    private Spinner paySpinner;
    private TextView infoText1;
    private TextView infoText2;
    private TextView infoText3;

    /**
     * Five labels, filled in index order from titles, so the two arrays must have the same length.
     */
    private TextView[] labels;
    private String[] titles;

    private List menuItems;

    /**
     * Built fresh by each product-info reply and null before the first one; submitOrder fills its
     * account, password, amount and action before sending.
     */
    private OrderRequest product;

    private TextWatcher textWatcher = new InputWatcher(this);
    View.OnClickListener clickListener = new FormClickListener(this);


    /**
     * Field initializers have already created textWatcher and clickListener when this body runs,
     * so initViews can attach them. The handler is created before the views.
     */
    public OTC_SGLayout(Context context, int mode, int functionId) {
        super(context);
        app = (QLMobile) context.getApplicationContext();
        this.context = context;
        this.mode = mode;
        this.functionId = functionId;
        initHandler();
        initViews();
    }

    /**
     * Assigns only app and context. The handler, mode, function id and child views are set up by
     * the other constructor alone.
     */
    public OTC_SGLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        app = (QLMobile) context.getApplicationContext();
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private void initViews() {
        // Inflating with this as root adds the layout as children of this LinearLayout.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.otc_order_view, this);
        labels = new TextView[5];
        labels[0] = (TextView) view.findViewById(R.id.simple_text_0);
        labels[1] = (TextView) view.findViewById(R.id.simple_text_1);
        labels[2] = (TextView) view.findViewById(R.id.simple_text_2);
        labels[3] = (TextView) view.findViewById(R.id.simple_text_3);
        labels[4] = (TextView) view.findViewById(R.id.simple_text_4);
        codeInput = (EditText) view.findViewById(R.id.simple_input_0);
        nameInput = (EditText) view.findViewById(R.id.simple_input_1);
        availableInput = (EditText) view.findViewById(R.id.simple_input_3);
        amountInput = (EditText) view.findViewById(R.id.simple_input_4);
        // The spinner sits at the third row position, matching the third title ("支付方式" in purchase
        // and subscription).
        paySpinner = (Spinner) view.findViewById(R.id.simple_input_2);
        infoText1 = (TextView) view.findViewById(R.id.tv_otc_text1);
        infoText2 = (TextView) view.findViewById(R.id.tv_otc_text2);
        infoText3 = (TextView) view.findViewById(R.id.tv_otc_text3);
        minusButton = (ImageView) view.findViewById(R.id.iv_minus);
        minusButton.setOnClickListener(clickListener);
        plusButton = (ImageView) view.findViewById(R.id.iv_plus);
        plusButton.setOnClickListener(clickListener);
        allButton = (Button) view.findViewById(R.id.btn_all);
        allButton.setOnClickListener(clickListener);
        commitButton = (Button) view.findViewById(R.id.btn_commit);
        commitButton.setOnClickListener(clickListener);
        resetButton = (Button) view.findViewById(R.id.btn_reset);
        resetButton.setOnClickListener(clickListener);
        infoText1.setOnClickListener(clickListener);
        infoText2.setOnClickListener(clickListener);
        infoText3.setOnClickListener(clickListener);
        codeInput.addTextChangedListener(textWatcher);
        // Runs last because it writes into commitButton and labels, which must already be found.
        initData();
    }

    private void initHandler() {
        handler = new MessageHandler(this);
    }

    protected void dispatchMessage(Message msg) {
        // arg1 names the query or order that produced the reply. Codes not listed here are
        // ignored.
        switch (msg.arg1) {
            case 1:
                handleRiskInfo(msg);
                break;
            case 2:
                handleAvailable(msg);
                break;
            case 4:
            case 5:
                handleEntrustSent(msg);
                break;
            case 43:
                handleHoldingList(msg);
                break;
            case 47:
                handleProductInfo(msg);
                break;
            default:
                break;
        }
    }

    private void initData() {
        switch (mode) {
            case 10:
                titles = new String[]{"产品代码", "产品名称", "支付方式", "可用资金", "申购金额"};
                commitButton.setText("申购");
                break;
            case 11:
                titles = new String[]{"产品代码", "产品名称", "昨日净值", "可赎份额", "赎回份额"};
                // Redemption hides this row.
                findViewById(R.id.simple_3).setVisibility(View.GONE);
                commitButton.setText("赎回");
                break;
            case 12:
                titles = new String[]{"产品代码", "产品名称", "支付方式", "可用资金", "认购金额"};
                commitButton.setText("认购");
                break;
            default:
                break;
        }

        if (titles != null)
            for (int i = 0; i < titles.length; i++) {
                labels[i].setText(titles[i]);
            }
        // Looked up the same way in every mode, including redemption.
        payInfo = app.tradeConfig.getPayInfo(52000, "多金支付方式");
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, payInfo.names);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        paySpinner.setAdapter(arrayAdapter);
        paySpinner.setOnItemSelectedListener(new SpinnerSelectListener(this));
        menuItems = app.menuConfig.getMenuItems(functionId);
        // A non-empty list is read at indices 0 to 2, so it needs at least three items.
        if (menuItems != null && menuItems.size() != 0) {
            infoText1.setText(((MenuItem) menuItems.get(0)).title);
            infoText2.setText(((MenuItem) menuItems.get(1)).title);
            infoText3.setText(((MenuItem) menuItems.get(2)).title);
        }
    }

    /**
     * 查询
     */
    final void requestAccountInfo() {
        // Points the shared app.tradeNet at this layout's handler before sending the funds query.
        app.tradeNet.setHandler(handler);
        AccountService.queryFunds(app.tradeNet, app.tradeAccount);
    }

    /**
     * 产品信息查询
     */
    private void requestProductDetail() {
        app.tradeNet.setHandler(handler);
        // Requires product from handleProductInfo, whose org, variety and product codes are copied
        // into a new request with the account credentials.
        OrderRequest tp = new OrderRequest();
        tp.account = app.tradeAccount.fundAccount;
        tp.password = app.tradeAccount.password;
        tp.orgCode = product.orgCode;
        tp.varietyCode = product.varietyCode;
        tp.productCode = product.productCode;
        AccountService.queryProductDetail(app.tradeNet, tp);
    }

    private void queryWithExtra(String extra) {
        app.tradeNet.setHandler(handler);
        // Sends only the account credentials plus the extra string, with no product fields.
        OrderRequest tp = new OrderRequest();
        tp.account = app.tradeAccount.fundAccount;
        tp.password = app.tradeAccount.password;
        AccountService.queryWithParam(app.tradeNet, tp, extra);
    }

    /**
     * 按产品代码查询产品信息
     */
    void requestByCode(String proCode) {
        app.tradeNet.setHandler(handler);
        // Only the code and account credentials are set. The reply comes back with arg1 47 and is
        // handled by handleProductInfo.
        OrderRequest tp = new OrderRequest();
        tp.account = app.tradeAccount.fundAccount;
        tp.password = app.tradeAccount.password;
        tp.productCode = proCode;
        AccountService.queryProduct(app.tradeNet, tp);
    }

    private void requestRefresh() {
        app.tradeNet.setHandler(handler);
        // The reply comes back with arg1 2 and is handled by handleAvailable.
        AccountService.queryAvailable(app.tradeNet, app.tradeAccount);
    }

    /**
     * 提交申购/认购/赎回请求
     */
    final void submitOrder() {
        // The amount is sent as the trimmed text, not as a parsed number. Redemption sends no
        // payMethodId.
        app.setTradeHandler(handler);
        // Credentials are copied onto the shared product just before each send.
        product.account = app.tradeAccount.fundAccount;
        product.password = app.tradeAccount.password;
        product.amount = amountInput.getText().toString().trim();
        if (mode == 10) {
            product.action = "022";
            AccountService.submitPurchase(app.tradeNet, product, payMethodId);
        } else if (mode == 12) {
            product.action = "020";
            AccountService.submitSubscription(app.tradeNet, product, payMethodId);
        } else if (mode == 11) {
            product.action = "024";
            AccountService.submitRedeem(app.tradeNet, product);
        }
    }

    private void handleProductInfo(Message msg) {
        QueryResult result = (QueryResult) msg.obj;
        // Only the first row is read.
        result.moveToFirst();
        product = new OrderRequest();
        product.productName = result.getString(1037);//产品名称
        product.productCode = result.getString(1177);//产品代码
        product.orgCode = result.getString(1203);//机构代码
        product.varietyCode = result.getString(535);
        product.protocolInfo = result.getString(1139);
        product.availableAmount = result.getString(1174);
        nameInput.setText(product.productName);
        // Purchase and subscription fetch the product details next, while redemption uses the
        // available amount carried in this reply.
        if (mode == 10 || mode == 12) {//申购 或 认购
            requestProductDetail();
        } else {
            // When the reply has no available amount, the input shows "0" until the arg1 2 reply
            // sets the real funds and maxAmount.
            if (!TextUtils.isEmpty(product.availableAmount)) {
                availableInput.setText(product.availableAmount);
            } else {
                availableInput.setText("0");
                requestRefresh();
            }
        }
    }

    private void handleHoldingList(Message msg) {
        // Requires product to be set, since each row's code is compared with product.productCode.
        QueryResult result = (QueryResult) msg.obj;
        result.moveToFirst();
        int n = result.getRowCount();
        // Stops at the first matching row. With no match, both the input and maxAmount keep their
        // earlier values.
        for (int i = 0; i < n; i++) {
            result.moveTo(i);
            if (product.productCode.equals(result.getString(1177))) {//productCode
                availableInput.setText(result.getString(1174));
                // An empty value counts as 0; Double.parseDouble throws on a non-numeric one.
                maxAmount = TextUtils.isEmpty(result.getString(1174)) ? 0 : Double.parseDouble(result.getString(1174));
                break;
            }
        }
    }

    private void handleAvailable(Message msg) {
        QueryResult result = (QueryResult) msg.obj;
        result.moveToFirst();
        // The same text fills the input and is parsed into maxAmount.
        availableInput.setText(result.getString(212));//可用资金
        maxAmount = Double.parseDouble(result.getString(212));
    }

    private void handleRiskInfo(Message msg) {
        QueryResult result = (QueryResult) msg.obj;
        result.moveToFirst();
        // Replaces any earlier riskInfo, and nothing is acted on here. handleRiskResult decides
        // later.
        riskInfo = new RiskInfo();
        riskInfo.message = result.getString(1124);
        riskInfo.kind = result.getString(1546);
        riskInfo.messageType = result.getString(1547);
        riskInfo.protocol = result.getString(1548);
    }

    private void handleEntrustSent(Message message) {
        QueryResult result = (QueryResult) message.obj;
        result.moveToFirst();
        String msgInfo = result.getString(559);
        String wtbh = result.getString(193);
        Logger.debug(TAG, "msginfo:" + msgInfo + "wtbh:" + wtbh);
        // The order number and message are joined with no separator: "123" and "ok" show as "委托编号:
        // 123ok".
        new AlertDialog.Builder(context).setTitle("委托已发送").setMessage("委托编号: " + wtbh + msgInfo)
                .setPositiveButton("确定", new EntrustOkListener(this)).create().show();
    }

    /**
     * 将传入的产品代码和产品名称填入输入框
     */
    public void setCodeFromRQFZ(OrderRequest paramsClientRange) {
        // Null input is ignored. Setting codeInput also fires the attached text watcher.
        if (paramsClientRange != null) {
            codeInput.setText(paramsClientRange.productCode);
            nameInput.setText(paramsClientRange.productName);
        }
    }


    /**
     * 跳转到对应的查询页面
     */
    void openQueryActivity(int index) {
        // Requires index + 1 items. The action must split on "_" into exactly two parts, whose
        // second part must be an integer: "abc_7" opens the query screen with function_id 7 and
        // Type set to mode, and any other shape does nothing.
        if (menuItems.size() >= index + 1) {
            String action = ((MenuItem) menuItems.get(index)).action;
            String[] idValues = action.split("_");
            if (idValues.length == 2) {
                int queryFunctionId = Integer.parseInt(idValues[1]);
                Bundle bundle = new Bundle();
                Intent intent = new Intent(context, OTCQueryActivity_Base.class);
                bundle.putInt("function_id", queryFunctionId);
                bundle.putInt("Type", mode);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        }
    }

    /**
     * 金额加1000，不超过上限
     */
    final void increaseAmount() {
        // Empty text counts as 0. Other non-numeric text makes Double.parseDouble throw.
        String text = amountInput.getText().toString();
        if (text.length() == 0) {
            amount = 0.0;
        } else {
            amount = Double.parseDouble(text);
        }
        amount += 1000;
        // The cap applies only when maxAmount is nonzero. With 4500 entered and maxAmount 5000,
        // 5500 is cut back to 5000 and shown as "5000".
        if (amount > maxAmount && maxAmount != 0) {
            amount = maxAmount;
        }
        amountInput.setText(formatNumber(amount, amountPattern));
    }

    /**
     * 金额减1000，不小于0
     */
    final void decreaseAmount() {
        String text = amountInput.getText().toString();
        if (text.length() == 0) {
            amount = 0.0;
        } else {
            amount = Double.parseDouble(text);
        }
        // Clamped at zero, so "1500" becomes "500" and "600" becomes "0".
        amount -= 1000;
        if (amount < 0) {
            amount = 0.0;
        }
        amountInput.setText(formatNumber(amount, amountPattern));
    }

    /**
     * 返回格式化后的字符串
     */
    public static String formatNumber(Number toFormat, String pattern) {
        String s;
        DecimalFormat df = null;
        // Both a bad pattern and an unformattable value end in the catch, which logs the pattern
        // and returns null instead of throwing.
        try {
            df = new DecimalFormat(pattern);
            s = df.format(toFormat);
        } catch (Exception e) {
            Logger.print("pattern==" + pattern);
            e.printStackTrace();
            s = null;
        }
        return s;
    }

    /**
     * 清空输入框
     */
    public void clearInputs() {
        // Clearing codeInput also fires the text watcher. product and maxAmount are not reset
        // here.
        codeInput.setText("");
        nameInput.setText("");
        availableInput.setText("");
        amountInput.setText("");
        if (payInfo.names.length > 0) {
            paySpinner.setSelection(0);
        }
    }

    final void fillAmountFromAvailable() {
        // Copies the available text as-is. An empty field gives "0", which validateAndCommit later
        // rejects as a zero amount.
        if (TextUtils.isEmpty(availableInput.getText().toString())) {
            amountInput.setText("0");
        } else {
            amountInput.setText(availableInput.getText().toString());
        }
    }

    final void validateAndCommit() {
        // This message shows only when the code is not six characters and the name is also empty.
        // "123456" with an empty name passes here and fails the next check.
        if (codeInput.getText().toString().trim().length() != 6 && nameInput.getText().toString().trim().length() <= 0) {
            ToastUtil.show(context, "产品代码不正确！");
        } else if (product == null || TextUtils.isEmpty(nameInput.getText().toString())) {
            ToastUtil.show(context, "未查询到产品信息！");
        } else if (amountInput.getText().toString().trim().length() <= 0) {
            ToastUtil.show(context, "输入金额不正确！");
        } else {
            try {
                // Accepts any text Double.parseDouble reads: "0.00" is caught as zero and "abc" as
                // invalid.
                double value = Double.parseDouble(amountInput.getText().toString().trim());
                if (value == 0) {
                    ToastUtil.show(context, "输入金额为零！");
                    return;
                }
            } catch (NumberFormatException e) {
                ToastUtil.show(context, "输入金额不正确！");
                return;
            }
            if (mode == 12 || mode == 10) {//认购或申购
                //1.先跳转到合同界面，
                // 2.通过protocolList是否为空来判断合同信息是否获取到
                openContract();
            } else {
                prepareConfirm();
            }
        }
    }

    private void openContract() {
        if (product == null) {
            ToastUtil.show(context, "未获取到产品的机构代码！");
        } else if (TextUtils.isEmpty(product.protocolInfo)) {
            prepareConfirm();
        } else {
            Bundle bundle = new Bundle();
            Intent intent = new Intent(context, TradeOTCContractActivity.class);
            bundle.putInt("function_id", functionId);
            // The mode is passed under the key "selectedPosition".
            bundle.putInt("selectedPosition", mode);
            bundle.putString("protocalListInfo", product.protocolInfo);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    private void prepareConfirm() {
        // The code is taken from the input, overwriting the code from the product reply, and the
        // org code is blanked when the name field is empty.
        product.productCode = codeInput.getText().toString();
        product.orgCode = TextUtils.isEmpty(nameInput.getText().toString()) ? "" : product.orgCode;
        String operateString = "";
        if (mode == 10) {
            operateString = "申购";
        } else if (mode == 12) {
            operateString = "认购";
        } else if (mode == 11) {
            operateString = "赎回";
        }
        StringBuffer buffer = new StringBuffer();

        buffer.append("资金账号：").append(app.tradeAccount.fundAccount).append("\n");
        buffer.append("机构代码：").append(product.orgCode).append("\n");
        buffer.append("产品代码：").append(product.productCode).append("\n");
        if (mode == 10) {
            buffer.append("申购金额：").append(amountInput.getText().toString().trim()).append("\n");
        } else if (mode == 12) {
            buffer.append("认购金额：").append(amountInput.getText().toString().trim()).append("\n");
        } else if (mode == 11) {
            buffer.append("赎回金额：").append(amountInput.getText().toString().trim()).append("\n");
        }
        // The message lists account, org code, product code and amount, then asks for
        // confirmation.
        buffer.append("\n").append("您确认委托吗？");
        showDialog(operateString, buffer.toString());
    }

    private void showDialog(String title, String message) {
        // Not cancelable, so the dialog closes only through its two buttons or dismissDialog.
        dialog = new AlertDialog.Builder(context).setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("确定", new ConfirmListener(this))
                .setNegativeButton("取消", new CancelListener(this)).create();
        dialog.show();
    }

    final void handleRiskResult() {
        // With no risk reply yet, or no kind, nothing happens and no order is sent.
        if (riskInfo == null || riskInfo.kind == null)
            return;
        if (riskInfo.kind.equals("8")) {//风险测评
            // The protocol value is handed to the retest listener as its type.
            showRiskDialog(riskInfo.message, riskInfo.protocol);
        } else if (riskInfo.kind.equals("1")) {//提示
            showNotice(riskInfo.message);
        } else {//正常直接下单
            // Any kind other than "8" or "1" sends the order with no further prompt.
            submitOrder();
        }
    }

    private void showRiskDialog(String message, final String type) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(message).append("\n");
        buffer.append("\n");
        buffer.append("您是否要转到风险评测菜单").append("\n");
        new AlertDialog.Builder(context).setTitle("风险提示").setMessage(buffer).setCancelable(false)
                .setPositiveButton("重新测评", new RetestListener(this, type)).setNegativeButton("放弃申购", new AbandonListener(this)
        ).create().show();
    }

    void notifyBankTest(String code) {
        // bankTestListener must be set through setBankTestListener before this is called.
        bankTestListener.onBankTest(code);
    }

    private void showNotice(String message) {
        new AlertDialog.Builder(context).setTitle("提示").setMessage(message).setCancelable(false)
                .setPositiveButton("确定", new ConfirmDialogListener(this)).
                setNegativeButton("取消", new CancelDialogListener(this)).create().show();
    }

    public void onError(Message msg) {
        Logger.info(TAG, "proc_MSG_RET_ERROR");
        String errStr = (String) msg.obj;
        // msg.obj must be a String here. The dialog appears only for non-empty text, but the
        // inputs are cleared either way.
        if (errStr.length() > 0) {
            DialogUtil.showMessage(context, "提示", errStr);
        }
        clearInputs();
    }

    public void onTimeout(Message msg) {
        Logger.info(TAG, "proc_MSG_TIMEOUT");
        // arg1 43 is the holding list query from dispatchMessage, and its timeout is silent. Every
        // other timeout shows a dialog.
        switch (msg.arg1) {
            //该查询超时不弹出提示
            case 43:
                break;
            default:
                new AlertDialog.Builder(context).setTitle(R.string.trade_timeout_title).setMessage(R.string.trade_timeout_msg)
                        .setPositiveButton("确定", new OrderFormTimeoutListener(this)).create().show();
                break;
        }
    }

    public void onLock(Message msg) {
        Logger.info(TAG, "proc_MSG_LOCK");
        // Closes any open confirmation before showing the lock dialog, so an order cannot be
        // confirmed underneath it.
        dismissDialog();
        new AlertDialog.Builder(context).setTitle(R.string.trade_lock_title).setMessage(R.string.trade_lock_msg)
                .setPositiveButton("确定", new OrderFormLockListener(this)).create().show();

    }

    public void onDisconnect(Message msg) {
        Logger.info(TAG, "proc_MSG_DISCONNECT");
        new AlertDialog.Builder(context).setTitle(R.string.trade_disconnect_title).setMessage(R.string.trade_disconnect_msg).setCancelable(false)
                .setPositiveButton("确定", new OrderFormDisconnectListener(this)).create().show();
    }

    public void setBankTestListener(BankTestListener listener) {
        bankTestListener = listener;
    }

    public void resume() {
        // The first call after the flag is false only sets it back to true and closes the dialog.
        // A call with the flag true rebuilds the confirmation dialog from the current inputs.
        if (!app.otcContractFlag) {
            app.otcContractFlag = true;
            dismissDialog();
        } else {
            prepareConfirm();
        }
    }

    private void dismissDialog() {
        // Safe to call when no dialog was ever created or it is already closed.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

}
