/*
 * Shows the vote items of a shareholder meeting for the logged-in trading account, collects the
 * user's votes and submits them. onCreate builds the list, then loadVoteData requests the vote
 * items using the meeting, stock and exchange codes from the launching Intent. handleMessage
 * routes replies by msg.arg1. The vote-list reply fills voteItems and triggers a shareholder
 * query, whose reply fills queryItems. Submission needs both lists, because each item's holder
 * account is looked up by exchangeNum in queryItems. Horizontal scroll views registered through
 * addScrollView are kept at one offset by syncScroll.
 */
package obnonia.qlmobile.trade.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.data.QueryResult;
import obnonia.qlmobile.minsheng.R;
import obnonia.qlmobile.tools.Logger;
import obnonia.qlmobile.tools.ToastUtil;
import obnonia.qlmobile.trade.model.AccountEntry;
import obnonia.qlmobile.trade.model.VoteInfo;
import obnonia.qlmobile.trade.request.TradeRequests;
import obnonia.qlmobile.trade.view.LinkHorizontalScrollView;
import obnonia.qlmobile.ui.DialogUtil;

public class InternetVoteActivity extends Activity {
    private static final String logTag = InternetVoteActivity.class.getSimpleName();
    protected QLMobile app;
    Context context;
    /**
     * Decides whether handleError and handleTimeout show dialogs; it starts true.
     */
    private boolean showErrors = true;
    private ListView voteListView;
    VoteAdapter adapter;
    /**
     * Holds VoteInfo objects; an item's index is its 1-based row number minus one in validation
     * toasts, and becomes its itemNo on submit.
     */
    List voteItems;
    /**
     * syncScroll skips this view, so the view that started a scroll is not scrolled again.
     */
    public HorizontalScrollView touchedScrollView;
    // 列表滑动
    protected List scrollViews = new ArrayList();
    protected Handler handler = new ProtocolHandler(this);
    private View.OnClickListener clickListener = new ButtonClickListener(this);
    /**
     * Stays null until the first shareholder reply reaches handleShareholders.
     */
    private List queryItems;
    private AbsListView.OnScrollListener scrollListener = new ScrollStateListener(this);
    /**
     * Set only when all three Intent extras are present.
     */
    private String exchangeNum;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; Android rejects window features requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.trade_internet_vote);
        context = this;
        app = (QLMobile) getApplication();
        // initViews must come first, because it creates voteItems and the adapter that the replies
        // to loadVoteData fill and refresh.
        initViews();
        initListeners();
        loadVoteData();
    }

    private void initViews() {

        ((TextView)findViewById(R.id.title)).setText("大会议案投票");
        findViewById(R.id.btn_query).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_commit).setOnClickListener(clickListener);
        findViewById(R.id.btn_reset).setOnClickListener(clickListener);
        voteListView = (ListView) findViewById(R.id.vote_listview);
        // The header row takes ListView position 0, so list positions are one higher than
        // voteItems indices.
        voteListView.addHeaderView(LayoutInflater.from(context).inflate(R.layout.trade_vote_item,null));
        RelativeLayout footer = new RelativeLayout(context);
        // dpToPx(200) gives a 200 dp blank footer, for example 400 px at density 2.0.
        footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,dpToPx(200)));
        voteListView.addFooterView(footer);
        voteListView.setFastScrollEnabled(false);

        // Registers the first linked scroll view; later ones adopt its offset in addScrollView.
        addScrollView((LinkHorizontalScrollView) findViewById(R.id.hs_horizontalScrollview));
        voteItems = new ArrayList();
        adapter = new VoteAdapter(this);
        voteListView.setAdapter(adapter);
    }
    private void initListeners(){
        findViewById(R.id.btn_back).setOnClickListener(new BackClickListener(this));
        voteListView.setOnScrollListener(scrollListener);
    }
    private void loadVoteData() {
        VoteInfo voteInfo = new VoteInfo();
        Intent intent = getIntent();
        voteInfo.account=app.tradeAccount.fundAccount;
        voteInfo.seat=app.tradeAccount.branchId;

        voteInfo.meetingId=intent.getStringExtra("meetingID"); //会议代码
        voteInfo.stockCode=intent.getStringExtra("stockCode");//股票代码
        voteInfo.exchangeNum=intent.getStringExtra("exchangeNum"); //市场代码

        // If any extra is missing, no request is sent, the list stays empty and exchangeNum stays
        // null.
        if(TextUtils.isEmpty(voteInfo.meetingId)||TextUtils.isEmpty(voteInfo.stockCode)
                ||TextUtils.isEmpty(voteInfo.exchangeNum)){
            return;
        }
        exchangeNum = voteInfo.exchangeNum;
        // The handler is set before the request so the reply is delivered to this activity.
        app.tradeNet.setHandler(handler);
        TradeRequests.requestVoteItems(app.tradeNet, voteInfo);
    }

    protected void handleMessage(Message msg) {
        Logger.debug(logTag, "msg.arg1:" + msg.arg1);

        // Codes other than the three below are ignored here.
        switch (msg.arg1) {
            case 48: {
                handleShareholders(msg);
                break;
            }
            case 89: {
                handleVoteResult(msg);
                break;
            }

            case 132: {
                handleVoteList(msg);
                break;
            }

        }
    }

    /**
     * Matches each reply row's column 1185 against item numbers set in submitVote. A row value of
     * "2" updates voteItems index 2 with column 559. The dialog is shown even when the reply has
     * no rows.
     */
    private void handleVoteResult(Message msg) {
        QueryResult queryResult = (QueryResult) msg.obj;
        queryResult.moveToFirst();
        int size = queryResult.getRowCount();
        for (int i = 0; i < size; i++) {
            queryResult.moveTo(i);
            Logger.debug(logTag, "NewProtocolDefine._No :"+queryResult.getString(1185));
            for(int index =0;index<voteItems.size();index++){
                if(queryResult.getString(1185).equals(((VoteInfo)voteItems.get(index)).itemNo)){
                    ((VoteInfo)voteItems.get(index)).result = queryResult.getString(559)  ;
                    // Only the first item with a matching itemNo is updated.
                    break;
                }
            }
        }
        if(size>0 )
            adapter.notifyDataSetChanged();
        AlertDialog.Builder dialog= new AlertDialog.Builder(context);
        dialog
                .setTitle("提示")
                .setMessage("请在报表中查看投票结果")
                .setPositiveButton("确定", new VoteResultDialogListener(this))
                .create().show();
    }

    /**
     * Replaces the previous list, so only the latest reply is used for lookups.
     */
    private void handleShareholders(Message msg) {
        QueryResult queryResult = (QueryResult) msg.obj;
        int size = queryResult.getRowCount();
        queryItems = new ArrayList();
        for (int i = 0; i < size; i++) {
            queryResult.moveTo(i);
            AccountEntry one = new AccountEntry();
            one.market = queryResult.getString(22);
            one.holderAccount = queryResult.getString(190);
            queryItems.add(one);
        }
    }

    /**
     * Rebuilds voteItems from scratch. It then chains the shareholder query, so queryItems is
     * loaded only after a vote list arrives.
     */
    private void handleVoteList(Message msg) {
        QueryResult result = (QueryResult) msg.obj;
        int iCount = result.getRowCount();
        voteItems.clear();
        for (int i = 0; i < iCount; i++) {
            result.moveTo(i);
            VoteInfo one = new VoteInfo();
            one.voteCode = result.getString(1159);
            one.voteName = result.getString(1160);
            one.proposal = result.getString(1161);
            one.stockCode = result.getString(183);
            one.meetingId = result.getString(1162);
            one.ballot = result.getString(1163);
            one.voteType = result.getString(1426);
            voteItems.add(one);
        }
        if(voteItems.size()>0){
            adapter.notifyDataSetChanged();
        }
        requestShareholders();
    }

    private void requestShareholders() {
        app.tradeNet.setHandler(handler);
        TradeRequests.queryShareholders(app.tradeNet, app.tradeAccount);
    }

    /**
     * Every item gets the holder account for exchangeNum's market and its index as itemNo. Items
     * of type "普通投票" take inputValue. Items of type "累计投票" take cumulativeValue, unless their code
     * contains ".00", in which case voteValue is left as it was.
     */
    private void submitVote() {
        for (int i = 0; i < voteItems.size(); i++) {
            ((VoteInfo) voteItems.get(i)).holderAccount = findQueryValue(exchangeNum);
            ((VoteInfo) voteItems.get(i)).exchangeNum =exchangeNum;
            ((VoteInfo) voteItems.get(i)).itemNo = String.valueOf(i);
            if(((VoteInfo)voteItems.get(i)).voteType.equals("普通投票")){
                ((VoteInfo) voteItems.get(i)).voteValue = ((VoteInfo) voteItems.get(i)).inputValue;
            }else if(((VoteInfo)voteItems.get(i)).voteType.equals("累计投票") && !((VoteInfo)voteItems.get(i)).voteCode.contains(".00")){
                ((VoteInfo) voteItems.get(i)).voteValue = ((VoteInfo) voteItems.get(i)).cumulativeValue;
            }
        }

        // Routes the submit reply, which handleMessage passes to handleVoteResult.
        app.setTradeHandler(handler);
        TradeRequests.submitVotes(app.tradeNet, app.tradeAccount,voteItems);
    }

    /**
     * Copies value into the inputValue of every other item whose code has the same part before the
     * dot. For example, with pos at "3.00", items "3.01" and "3.02" are updated and "3.00" is not.
     * Codes without exactly one dot all give "", so they match each other.
     */
    final void setVoteValue(int pos,String value) {
        VoteInfo thisValue = (VoteInfo)voteItems.get(pos);
        String realCode = thisValue.voteCode;
        for(int i = 0;i<voteItems.size();i++){
            if((getCodeBeforeDot(((VoteInfo)voteItems.get(i)).voteCode)).equals(getCodeBeforeDot(realCode)) && (!((VoteInfo)voteItems.get(i)).voteCode.equals(realCode))){
                ((VoteInfo)voteItems.get(i)).inputValue = value ;
            }
        }
    }
    /**
     * Examples: "3.01" gives "3". "3", "1.2.3" and "3." each give "". For "3.", split drops the
     * trailing empty part, leaving one element.
     */
    private String getCodeBeforeDot(String s){
        String pre="";
        if(TextUtils.isEmpty(s)){
            return pre;
        }else{
            String[] ss = s.split("\\.");
            if(ss.length!=2){
                return pre;
            }else {
                return ss[0];
            }
        }
    }
    /**
     * Nothing is sent unless every required row is filled in.
     */
    final void commitVote() {
        if(validateVotes()){
            submitVote();
        }
    }

    /**
     * Stops at the first incomplete row and shows its 1-based number, so index 0 reports row 1.
     * Cumulative rows whose code contains ".00", and rows of any other type, are not checked. An
     * empty list passes.
     */
    private boolean validateVotes() {
        boolean result = true;
        for( int i=0;i<voteItems.size();i++){
            if(((VoteInfo)voteItems.get(i)).voteType.equals("普通投票")){
                if(TextUtils.isEmpty(((VoteInfo)voteItems.get(i)).inputValue)){
                    result =false;
                    ToastUtil.show(context,"您还有第 "+(i+1)+" 行需要操作");
                    break;
                }
            }else if(((VoteInfo)voteItems.get(i)).voteType.equals("累计投票")){
                if(!((VoteInfo)voteItems.get(i)).voteCode.contains(".00")){
                    if(TextUtils.isEmpty(((VoteInfo)voteItems.get(i)).cumulativeValue)){
                        result =false;
                        ToastUtil.show(context,"您还有第"+(i+1)+"行需要操作");
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Depends on queryItems having been filled by handleShareholders. Returns null for an empty
     * code and "" when no entry matches.
     */
    private String findQueryValue(String queryCode) {
        if (TextUtils.isEmpty(queryCode)) {
            return null;
        } else {
            for (int i = 0; i < queryItems.size(); i++) {
                if (queryCode.equals(((AccountEntry) queryItems.get(i)).market)) {
                    return ((AccountEntry) queryItems.get(i)).holderAccount;
                }
            }
        }
        return "";
    }

    /**
     * Every registered view except the one in touchedScrollView is smoothly scrolled to (l, t).
     */
    public void syncScroll(int l, int t, int oldl, int oldt) {
        // smoothScrollTo uses l and t; oldl and oldt are ignored.
        for (Iterator it = scrollViews.iterator(); it.hasNext(); ) {
            LinkHorizontalScrollView scrollView = (LinkHorizontalScrollView) it.next();
            if (touchedScrollView != scrollView) {
                scrollView.smoothScrollTo(l, t);
            }
        }

    }

    /**
     * A new view adopts the horizontal offset of the last registered view. The restore is posted
     * to the list's queue and runs after the current layout pass. It is posted only when that
     * offset is nonzero.
     */
    public void addScrollView(LinkHorizontalScrollView scrollView) {
        if (!scrollViews.isEmpty()) {
            int size = scrollViews.size();
            LinkHorizontalScrollView lastView = (LinkHorizontalScrollView) scrollViews.get(size - 1);
            int lastX = lastView.getScrollX();
            if (lastX != 0)
                voteListView.post(new ScrollRestoreTask(this, scrollView, lastX));
        }
        scrollViews.add(scrollView);
    }
    protected void handleError(Message msg) {
        Logger.warn(logTag, "proc_MSG_RET_ERROR");
        if (showErrors) {
            String text = (String) msg.obj;

            // An empty message shows no dialog.
            if (text.length() > 0) {
                DialogUtil.showMessage(context, "提示", text);
            }
        }
    }

    protected void handleTimeout(Message msg) {
        Logger.warn(logTag, "proc_MSG_TIMEOUT");
        // Skipped while the activity is finishing, so no dialog is attached to a closing window.
        if (showErrors && !isFinishing())
            new AlertDialog.Builder(context)
                    .setTitle(R.string.trade_timeout_title)
                    .setMessage(R.string.trade_timeout_msg)
                    .setPositiveButton("确定", new TimeoutDialogListener(this))
                    .create()
                    .show();
    }

    protected void handleLock(Message msg) {
        if (!isFinishing()) {
            // The lock dialog appears only while the app reports a logged-in trading session.
            if (app.tradeLoggedIn) {
                new AlertDialog.Builder(context)
                        .setTitle(R.string.trade_lock_title)
                        .setMessage(R.string.trade_lock_msg)
                        .setPositiveButton("确定", new VoteLockListener(this))
                        .create()
                        .show();
            }
        }
    }

    protected void handleDisconnect(Message msg) {
        if (!isFinishing()) {
            if (app.tradeLoggedIn) {
                // The dialog is not cancelable, so it closes only through the button and its
                // listener.
                new AlertDialog.Builder(context)
                        .setTitle(R.string.trade_disconnect_title)
                        .setMessage(R.string.trade_disconnect_msg)
                        .setCancelable(false)
                        .setPositiveButton("确定", new VoteDisconnectListener(this))
                        .create()
                        .show();
            }
        }
    }
    public int dpToPx(float dp){
        // Adding 0.5 before truncation rounds to the nearest pixel. For example, 1 dp at density
        // 1.5 gives 2.0, so 2 px, where truncation alone would give 1.
        return (int) (dp* getResources().getDisplayMetrics().density+0.5f);
    }
}
