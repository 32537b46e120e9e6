/*
 * Drives a client vote form. The user enters a security code, picks a shareholder account, a plan
 * type, an opinion and a relation, and types a motion and a meeting code, then confirms the vote
 * in a dialog before it is sent through TradeRequests. On start it builds menu buttons for the
 * function id and asks the trade connection for shareholder accounts. Replies come back on the
 * handler and are routed first by msg.what and then by msg.arg1. A single VoteInfo holds the
 * shared state: spinner listeners and the quote reply write into it, and submitVote copies the
 * text fields into it just before sending.
 */
package obnonia.qlmobile.trade.rzrq;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.config.MenuItem;
import obnonia.qlmobile.data.QueryResult;
import obnonia.qlmobile.minsheng.R;
import obnonia.qlmobile.tools.DensityUtil;
import obnonia.qlmobile.tools.Logger;
import obnonia.qlmobile.tools.ToastUtil;
import obnonia.qlmobile.trade.ggt.GGTQueryActivity_Base;
import obnonia.qlmobile.trade.model.AccountEntry;
import obnonia.qlmobile.trade.model.VoteInfo;
import obnonia.qlmobile.trade.request.TradeRequests;
import obnonia.qlmobile.ui.DialogUtil;

/**
 * 融资融券客户投票
 */
public class RR_Vote_Activity extends Activity {
    private static final String TAG = RR_Vote_Activity.class.getSimpleName();

    /**
     * Menu function id that selects which menu items become buttons; stays 2071 unless the
     * starting intent supplies a non-zero "function_id".
     */
    private int functionId = 0;
    Context context;
    QLMobile app;
    /**
     * Accumulates everything the vote request needs. Listeners, the quote reply and submitVote
     * each fill part of it.
     */
    VoteInfo voteInfo;
    EditText codeEdit;
    private TextView codeNameView;
    private Button commitButton, resetButton;
    private Spinner gzdhSpinner;
    private EditText motionEdit;
    private EditText meetingCodeEdit;
    private Spinner planTypeSpinner;
    private Spinner opinionSpinner;//表决意见
    private Spinner relationSpinner;//存在关系
    /**
     * Labels shown by gzdhSpinner, kept index-aligned with voteInfo.accounts.
     */
    private List itemLabels;
    private ArrayAdapter<String> gzdhAdapter;
    private ArrayAdapter<String> planTypeAdapter;
    private ArrayAdapter<String> opinionAdapter;
    private ArrayAdapter<String> relationAdapter;
    private LinearLayout contentLayout;
    /**
     * Menu entries from the menu config; a button's view id is its index here.
     */
    private List items;
    /**
     * Only the confirmation and submitted dialogs are stored here, so dismissDialog can close one
     * before another opens.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_rzrq_vote);
        context = this;
        app = (QLMobile) getApplication();
        app.currentActivity = this;
        // A missing extra also yields 0, so both cases fall back to the default id below.
        functionId = getIntent().getIntExtra("function_id", 0);
        if (functionId == 0) {
            functionId = 2071;
        }
        // initViews must run first because bindListeners and setupSpinners use the views it looks
        // up.
        initViews();
        bindListeners();
        setupSpinners();
    }

    private void initViews() {
        voteInfo = new VoteInfo();
        itemLabels = new ArrayList<String>();
        findViewById(R.id.add_btn).setVisibility(View.GONE);
        findViewById(R.id.search_btn).setVisibility(View.GONE);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) (findViewById(R.id.title))).setText("客户投票");
        gzdhSpinner = (Spinner) findViewById(R.id.sp_gzdh);
        planTypeSpinner = (Spinner) findViewById(R.id.sp_plan_Type);
        opinionSpinner = (Spinner) findViewById(R.id.sp_opinion);
        relationSpinner = (Spinner) findViewById(R.id.sp_relation);
        codeEdit = (EditText) findViewById(R.id.et_code);
        codeNameView = (TextView) findViewById(R.id.edit_code_name);
        motionEdit = (EditText) findViewById(R.id.et_vote_motion);
        meetingCodeEdit = (EditText) findViewById(R.id.et_metting_code);
        commitButton = (Button) findViewById(R.id.btn_commit);
        resetButton = (Button) findViewById(R.id.btn_reset);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
    }

    private void bindListeners() {
        codeEdit.addTextChangedListener(codeWatcher);
        gzdhSpinner.setOnItemSelectedListener(gzdhSelectedListener);
        opinionSpinner.setOnItemSelectedListener(opinionSelectedListener);
        relationSpinner.setOnItemSelectedListener(relationSelectedListener);
        planTypeSpinner.setOnItemSelectedListener(planTypeSelectedListener);
        commitButton.setOnClickListener(commitListener);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCode();
            }
        });
    }

    private void setupSpinners() {
        // The adapter wraps itemLabels itself, so rows added to that list later appear once
        // notifyDataSetChanged is called.
        gzdhAdapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, itemLabels);
        gzdhAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        gzdhSpinner.setAdapter(gzdhAdapter);
        gzdhSpinner.setOnItemSelectedListener(gzdhSelectedListener);
        planTypeAdapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.rzrq_vote_plan_type));
        planTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // After layout each spinner reports its initial position 0. Through that report, the
        // listeners store the first plan type, opinion and relation in voteInfo before the user
        // picks anything.
        planTypeSpinner.setAdapter(planTypeAdapter);
        planTypeSpinner.setOnItemSelectedListener(planTypeSelectedListener);
        opinionAdapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.rzrq_vote_agreement));
        opinionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        opinionSpinner.setAdapter(opinionAdapter);
        opinionSpinner.setOnItemSelectedListener(opinionSelectedListener);
        relationAdapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.rzrq_vote_relation));
        relationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        relationSpinner.setAdapter(relationAdapter);
        relationSpinner.setOnItemSelectedListener(relationSelectedListener);
        // The adapters must exist before requestShareholders, because onShareholdersReceived
        // notifies gzdhAdapter when the reply arrives.
        buildItemButtons();
        requestShareholders();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void buildItemButtons() {
        // A null or empty list returns early, leaving whatever contentLayout already holds.
        items = app.menuConfig.getMenuItems(functionId);
        if (items == null || items.size() == 0) {
            return;
        }
        contentLayout.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            TextView button = new TextView(context);
            // Zero width with weight 1 makes every button take an equal share of the row; height
            // is 70dp, with a 10dp left margin.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, DensityUtil.dip2px(context, 70),
                    1f);
            layoutParams.setMargins(DensityUtil.dip2px(context, 10), 0, 0, 0);
            button.setLayoutParams(layoutParams);
            button.setGravity(Gravity.CENTER);
            button.setBackground(getResources().getDrawable(R.drawable.otc_button_bg));
            button.setTextColor(getResources().getColor(R.color.btn_text_seletor));
            button.setTextSize(18);
            button.setText(((MenuItem) items.get(i)).title);
            // The id is the list index, which openItemQuery uses to find the menu item again.
            button.setId(i);
            button.setOnClickListener(itemClickListener);
            contentLayout.addView(button);
        }
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openItemQuery(v.getId());
        }
    };

    private void openItemQuery(int id) {
        // Skips ids past the end of items, so a view id outside the list opens nothing.
        if (items.size() >= id + 1) {
            String action = ((MenuItem) items.get(id)).action;
            // The action must split into exactly two parts on "_", e.g. "query_2073" gives fid
            // 2073. Other shapes are ignored, and a non-numeric second part would make parseInt
            // throw.
            String[] parts = action.split("_");
            if (parts.length == 2) {
                int fid = Integer.parseInt(parts[1]);
                Bundle bundle = new Bundle();
                Intent intent = new Intent(context, GGTQueryActivity_Base.class);
                bundle.putInt("function_id", fid);
                // Type is always 2071 here, even when functionId came from the intent.
                bundle.putInt("Type", 2071);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        }
    }

    private View.OnClickListener commitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onCommitClicked();
        }
    };

    /**
     * Receives every trade reply for this screen; msg.what gives the outcome and, for success,
     * msg.arg1 names the request.
     */
    protected Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constant.RET_OK:
                    onResult(msg);
                    break;
                case Constant.RET_ERROR:
                    handleError(msg);
                    break;
                case Constant.RET_TIMEOUT:
                    onTimeout(msg);
                    break;
                case Constant.RET_LOCK:
                    onLockMessage(msg);
                    break;
                case Constant.RET_DISCONNECT:
                    onDisconnect(msg);
                    break;
                // Any other outcome code is dropped silently.
                default:
                    break;
            }
        }
    };

    // arg1 identifies which request the successful reply belongs to
    protected void onResult(Message msg) {
        Logger.debug(TAG, "msg.arg1:" + msg.arg1);
        switch (msg.arg1) {
            // arg1 0 is treated as the quote reply for the typed code.
            case 0:
                onStockInfoReceived(msg);
                break;
            // arg1 40 is treated as acceptance of the submitted vote.
            case 40:
                showSubmittedDialog(msg);
                break;
            // Reply to queryShareholders from requestShareholders.
            case 48:
                onShareholdersReceived(msg);
                break;
            default:
                break;
        }
    }

    private void requestShareholders() {
        // Clears the labels before asking again, so a repeated request does not duplicate spinner
        // rows.
        itemLabels.clear();
        // Points the trade connection at this screen's handler; without it the reply would go to
        // whichever handler was set last.
        app.tradeNet.setHandler(handler);
        TradeRequests.queryShareholders(app.tradeNet, app.tradeAccount);
    }

    private void queryByCode(String code) {
        app.tradeNet.setHandler(handler);
        TradeRequests.queryStockQuote(app.tradeNet, app.tradeAccount, code, "0");
    }

    private void onStockInfoReceived(Message msg) {
        QueryResult queryResult = (QueryResult) msg.obj;
        if (queryResult != null) {
            // Only the first row is read; any further rows in the reply are ignored.
            queryResult.moveToFirst();
            voteInfo.stockName = queryResult.getString(184);
            // Field 22 is also read into AccountEntry.market, which is what makes the comparison
            // in selectAccountItem meaningful.
            voteInfo.exchangeNum = queryResult.getString(22);
            showCodeName();
            selectAccountItem();
        }
    }

    private void selectAccountItem() {
        // There is no break, so if several accounts share the market, the last one that matches
        // stays selected. With no match, the current selection is kept.
        for (int i = 0; i < voteInfo.accounts.size(); i++) {
            if (((AccountEntry) voteInfo.accounts.get(i)).market.equals(voteInfo.exchangeNum)) {
                gzdhSpinner.setSelection(i);
            }
        }
    }

    private void showCodeName() {
        // An empty name leaves the previous text in place.
        if (!TextUtils.isEmpty(voteInfo.stockName)) {
            codeNameView.setText(voteInfo.stockName);
        }
    }

    private void onShareholdersReceived(Message msg) {
        QueryResult queryResult = (QueryResult) msg.obj;
        if (queryResult != null) {
            int size = queryResult.getRowCount();
            for (int i = 0; i < size; i++) {
                // Each row yields one AccountEntry from columns 22, 24 and 190. For example,
                // market name X with holder account Y gives the label "X:Y".
                queryResult.moveTo(i);
                AccountEntry entry = new AccountEntry();
                entry.market = queryResult.getString(22);
                entry.marketName = queryResult.getString(24);
                entry.holderAccount = queryResult.getString(190);
                voteInfo.accounts.add(entry);
                itemLabels.add(entry.marketName + ":" + entry.holderAccount);
            }
            // With no rows the adapter is not notified and no account gets selected, so
            // voteInfo.holderAccount stays unset.
            if (itemLabels.size() > 0) {
                gzdhAdapter.notifyDataSetChanged();
                // Selecting row 0 fires gzdhSelectedListener, which copies that account's holder
                // and market into voteInfo.
                gzdhSpinner.setSelection(0);
            }
        }
    }

    private void showSubmittedDialog(Message msg) {
        Logger.debug(TAG, "decodeVoteCommit");
        // Closes any open confirmation first, so only one tracked dialog shows at a time.
        dismissDialog();
        dialog = new AlertDialog.Builder(context).setTitle("提示").setMessage("委托请求已申报").setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // Leaves the screen once the user acknowledges the submitted vote.
                        RR_Vote_Activity.this.finish();
                    }
                }).create();
        dialog.show();
    }

    final void onCommitClicked() {
        String code = codeEdit.getText().toString();
        // Checks run in order (code, motion, meeting code), and only the first missing field is
        // reported.
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show(context, "请输入证券代码！");
        } else if (TextUtils.isEmpty(motionEdit.getText().toString())) {
            ToastUtil.show(context, "请输入投票议案！");
        } else if (TextUtils.isEmpty(meetingCodeEdit.getText().toString())) {
            ToastUtil.show(context, "请输入大会代码！");
        } else {
            // The summary takes plan type, opinion, relation and holder account from voteInfo, so
            // it shows whatever the listeners last stored.
            StringBuffer sb = new StringBuffer();
            sb.append("资金账号：").append(app.tradeAccount.fundAccount).append("\n");
            sb.append("股东账号：").append(voteInfo.holderAccount).append("\n");
            sb.append("投票代码：").append(codeEdit.getText().toString()).append("(").append(codeNameView.getText().toString()).append(")").append("\n");
            sb.append("投票议案：").append(motionEdit.getText().toString().trim()).append("\n");
            sb.append("大会代码：").append(meetingCodeEdit.getText().toString().trim()).append("\n");
            sb.append("投票类型：").append(voteInfo.planType).append("\n");
            sb.append("表决意见：").append(voteInfo.opinion).append("\n");
            sb.append("存在关系：").append(voteInfo.relation).append("\n");
            sb.append("\n").append("确认委托吗？");
            showConfirmDialog("客户投票", sb.toString());
        }
    }

    private void showConfirmDialog(String title, String message) {
        dismissDialog();
        dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // The vote is sent only from the confirm button; cancelling just closes
                        // the dialog and leaves the form as it is.
                        submitVote();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).create();
        dialog.show();
    }

    final void submitVote() {
        // Copies the text fields into voteInfo right before sending. Spinner choices are already
        // there from the listeners.
        voteInfo.stockCode = codeEdit.getText().toString();
        voteInfo.stockName = codeNameView.getText().toString();
        voteInfo.motion = motionEdit.getText().toString();
        voteInfo.meetingId = meetingCodeEdit.getText().toString();
        // Routes the submit reply to this screen's handler before the request goes out.
        app.setTradeHandler(handler);
        TradeRequests.commitVote(app.tradeNet, app.tradeAccount, voteInfo);
    }

    protected void handleError(Message msg) {
        Logger.info(TAG, "proc_MSG_RET_ERROR");
        // arg1 0 is the same tag onResult treats as the quote reply, so a failed code lookup
        // clears the rest of the form.
        if (msg.arg1 == 0) {
            resetForm();
        }
        String errorMessage = (String) msg.obj;
        // An empty error text produces no dialog.
        if (errorMessage.length() > 0) {
            DialogUtil.showMessage(context, "提示", errorMessage);
        }
    }

    private void resetForm() {
        // Never touch codeEdit here: codeWatcher calls this method, and changing the code text
        // would re-enter the watcher.
        codeNameView.setText("");
        motionEdit.setText("");
        meetingCodeEdit.setText("");
        // Resetting selections fires the spinner listeners again, storing the first entries back
        // into voteInfo; any exception here is logged and swallowed, so the text fields stay
        // cleared.
        try {
            gzdhSpinner.setSelection(0);
            opinionSpinner.setSelection(0);
            relationSpinner.setSelection(0);
            planTypeSpinner.setSelection(0);
        } catch (Exception e) {
            Logger.debug(TAG, "doResetWithoutCode");
        }
    }

    private TextWatcher codeWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String code = s.toString();
            // Any code shorter than six characters clears the form. For example, deleting one
            // digit from "600000" leaves five, and the form resets.
            if (code.length() < 6) {
                resetForm();
                return;
            }
            // Each edit at six or more characters sends a fresh quote request, so typing a seventh
            // digit queries again.
            queryByCode(code);
        }
    };

    final void clearCode() {
        // Emptying the code already runs resetForm through codeWatcher, so the call below resets
        // the form a second time.
        codeEdit.setText("");
        resetForm();
    }

    private AdapterView.OnItemSelectedListener gzdhSelectedListener = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Spinner position indexes voteInfo.accounts directly, so it relies on itemLabels
            // and accounts being appended in the same order in onShareholdersReceived.
            voteInfo.holderAccount = ((AccountEntry) voteInfo.accounts.get(position)).holderAccount;
            voteInfo.holderMarket = ((AccountEntry) voteInfo.accounts.get(position)).market;
        }

        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };

    private AdapterView.OnItemSelectedListener opinionSelectedListener = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes the same string array the adapter was built from, so the stored
            // text is exactly what the spinner shows.
            String agree = getResources().getStringArray(R.array.rzrq_vote_agreement)[position];
            voteInfo.opinion = agree;
            Logger.info(TAG, "表决意见 opinionSelectedListener id=" + position + " = " + agree);
        }

        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    private AdapterView.OnItemSelectedListener relationSelectedListener = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            String relation = getResources().getStringArray(R.array.rzrq_vote_relation)[position];
            voteInfo.relation = relation;
            Logger.info(TAG, "存在关系 relationSelectedListener id=" + position + " = " + relation);
        }

        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    private AdapterView.OnItemSelectedListener planTypeSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Stores the label text of the chosen plan type, not its position.
            voteInfo.planType = getResources().getStringArray(R.array.rzrq_vote_plan_type)[position];
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    protected void onTimeout(Message msg) {
        Logger.info(TAG, "proc_MSG_TIMEOUT");
    }

    protected void onLockMessage(Message msg) {
        // Ignored while the screen is closing or when no trade session is logged in.
        if (isFinishing() || !this.app.tradeLoggedIn) {
            return;
        }
        dismissDialog();
        // This dialog is not stored in the dialog field, so dismissDialog cannot close it later;
        // its button closes the screen.
        new AlertDialog.Builder(context).setTitle(R.string.trade_lock_title).setMessage(R.string.trade_lock_msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).create().show();
    }

    protected void onDisconnect(Message msg) {
        if (this.isFinishing()) {
            return;
        }
        // A disconnect only interrupts the user while logged in; the dialog cannot be cancelled
        // and its button closes the screen.
        if (this.app.tradeLoggedIn) {
            dismissDialog();
            new AlertDialog.Builder(this.context).setTitle(R.string.trade_disconnect_title)
                    .setMessage(R.string.trade_disconnect_msg).setCancelable(false)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            RR_Vote_Activity.this.finish();
                        }
                    }).create().show();
        }
    }

    /**
     * A null argument leaves the form untouched.
     */
    public void fillForm(VoteInfo voteInfo) {
        if (voteInfo != null) {
            // Setting the code first fires codeWatcher, whose resetForm would clear the motion
            // and meeting fields; filling them afterwards keeps the passed values, whatever the
            // code length.
            codeEdit.setText(voteInfo.stockCode);
            meetingCodeEdit.setText(voteInfo.meetingId);
            motionEdit.setText(voteInfo.motion);
        }
    }

    private void dismissDialog() {
        // Only a stored dialog that is still showing is dismissed; a null or already closed one is
        // skipped.
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }
}
