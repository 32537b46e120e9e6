/*
 * Shows a risk-assessment questionnaire in a list and sends the user's answers to the trade
 * network. The constructor inflates the layout, maps the business type to evaluation parameters,
 * and asks for the questions. Replies come back through handler. handleMessage passes the question
 * rows to handleQuestions, which groups them into questions with options, and shows the submission
 * result in a dialog. The commit button leads to checkAndConfirm, then a confirm dialog, then
 * submitAnswers, which encodes answerMap. The package-visible fields request, answerMap and
 * adapter hold the state that the helper objects built with this view can reach.
 */
package obnonia.qlmobile.trade.otc;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.data.QueryResult;
import obnonia.qlmobile.minsheng.R;
import obnonia.qlmobile.model.OtcRequest;
import obnonia.qlmobile.trade.request.AccountService;
import obnonia.qlmobile.tools.Logger;
import obnonia.qlmobile.tools.ToastUtil;
import obnonia.qlmobile.ui.DialogUtil;

public class Layout_OTC_FXCP extends LinearLayout implements View.OnClickListener {
    public static final String TAG = Layout_OTC_FXCP.class.getSimpleName();
    private ListView listView;
    private QueryResult queryResult = new QueryResult();
    /**
     * Before each query or submission, this handler is installed on app.tradeNet so the replies
     * reach this view.
     */
    protected Handler handler = new OtcMessageHandler(this);
    // 题目序号与所选答案序号的对应
    Map answerMap;
    // 测评请求参数及题目列表
    OtcRequest request;
    OtcAnswerAdapter adapter;
    
    // 按钮
    private TextView commitButton;
    private ProgressBar progressBar;
	
    AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);

    /** <code>context</code>为实例字段. */
    protected Context context;
    /** <code>app</code>为实例字段. */
    protected QLMobile app;
    /** <code>rootView</code>为实例字段. */
    protected View rootView;

    /**
     * Only calls super, so context, app, rootView, request and answerMap stay null and no request
     * is sent.
     */
    public Layout_OTC_FXCP(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Layout_OTC_FXCP(Context context, int type) {
        super(context);
        this.app = (QLMobile) context.getApplicationContext();
        this.context = context;

        // initView must run before setupRequest, which sets the adapter on listView and reads the
        // views that findViews fills in.
        initView();
        setupRequest(type);
    }
    
    protected void handleMessage(Message msg) {
        // arg1 picks the reply kind: 36 carries the question rows and 40 carries the submission
        // result.
        switch (msg.arg1) {
        case 36:
        	queryResult = (QueryResult) msg.obj;
        	handleQuestions(queryResult);
        	break;
        case 40:
        	queryResult = (QueryResult) msg.obj;
        	// Columns 696, 1165 and 246 are shown in the dialog as level, score and due date.
        	String level = queryResult.getString(696);
        	String score = queryResult.getString(1165);
        	String dueDate = queryResult.getString(246);
        	new AlertDialog.Builder(context)
        		.setTitle("委托已发送")
        		.setMessage("风险评测成功，级别为:" + level + "。得分为:" + score + "\n到期日为:" + dueDate)
        		.setPositiveButton("确定", new OkDialogListener(this))
        		.create().show();
        	break;
        }
    }

    private void initView() {
    	Logger.debug(TAG, "initView");
    	setFocusable(true);
    	setFocusableInTouchMode(true);
    	
    	if (null == rootView) {
			rootView = LayoutInflater.from(context).inflate(R.layout.otc_fxcp,
					null);
            addView(rootView);
            // addView is called first so that rootView has layout params to change here.
            ViewGroup.LayoutParams params = rootView.getLayoutParams();
            params.width = LayoutParams.FILL_PARENT;
            params.height = LayoutParams.WRAP_CONTENT;
            rootView.setLayoutParams(params);
    	}

        // findViews must come before bindListeners, which attaches listeners to the views it
        // finds.
        findViews();

        bindListeners();
    }

    protected void bindListeners() {
        listView.setOnItemClickListener(itemClickListener);
        commitButton.setOnClickListener(this);
    }

    protected void findViews() {
        listView = (ListView) rootView.findViewById(R.id.fund_fxcp_listview);
        commitButton = (TextView) rootView.findViewById(R.id.tv_fund_commit);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pb_buffer);
    }

    private void setupRequest(int type) {
        // 设置request
        request = new OtcRequest();
        // 保存选择的数据
        answerMap = new HashMap();
        // request and answerMap are created before the adapter and before requestQuestions, which
        // reads request.evalType.
        adapter = new OtcAnswerAdapter(this);
        listView.setAdapter(adapter);
        
        // 按业务类型设置测评参数
        if (type == 52006) {
        	request.evalType = "-1";
        } else if (type == 52007) {
        	request.evalType = "29";
        } else if (type == 52008) {
        	request.evalType = "30";
        } else if (type == 381) {
        	request.evalType = "0";
        	request.evalSubType = "0";
        }
        requestQuestions();
    }

    /**
     * 将获取的题目解析
     */
    private void handleQuestions(QueryResult queryResult) {
    	int size = queryResult.getRowCount();
		for (int i = 0; i < size; i++) {
			queryResult.moveTo(i);
			OtcRequest otcRequest = new OtcRequest();
			OtcRequest.Question otcQuestion = otcRequest.new Question();
			// A row whose column 1291 is "1" starts a new question. Any other row is an option of
			// the latest question. For example, rows Q, A, B, Q, C give two questions with options
			// [A, B] and [C]. An option row that comes before any question row is dropped.
			if (queryResult.getString(1291).equals("1")) {
				// 题目
				otcQuestion.title = queryResult.getString(685);
				// New questions are appended to request.questions, which is not cleared here.
				request.questions.add(otcQuestion);
			} else {
				// 选项，归入最后一道题目
				OtcRequest.Option option = otcRequest.new Option();
				option.text = queryResult.getString(685);
				if (request.questions.size() > 0) {
					request.questions.get(request.questions.size() - 1).options.add(option);
				}
			}
		}
		if (request.questions.size() > 0) {
			adapter.notifyDataSetChanged();
		}

		// The progress bar is hidden even when no rows arrived.
		progressBar.setVisibility(View.GONE);
    }

    /**
     * 请求风险测评题目
     */
    private void requestQuestions() {
        app.tradeNet.setHandler(handler);
        // A fresh request carries only the account fields and the evaluation parameters. Business
        // type "7" is used here and again on submission.
        OtcRequest otcRequest = new OtcRequest();
        otcRequest.accountId = app.tradeAccount.fundAccount;
        otcRequest.accountCode = app.tradeAccount.accountCode;
        otcRequest.businessType = "7";
        otcRequest.evalType = request.evalType;
        otcRequest.evalSubType = request.evalSubType;
        AccountService.queryRiskQuestions(app.tradeNet, otcRequest);
    }

    /**
     * 提交之前检查是否都选了答案
     */
    private void checkAndConfirm() {
        // 答案个数不少于题目个数时提交
        int count = answerMap.size();
        // Submission needs at least one answer and at least as many answers as questions. With 5
        // questions, 5 answers opens the confirm dialog and 4 shows the toast. With no questions
        // loaded, count is 0, so the toast is shown.
        if (count >= request.questions.size() && count != 0) {
            showConfirmDialog();
        } else {
            ToastUtil.show(context, "您还有题目没有选择");
        }
    }

    private void showConfirmDialog() {
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("是否提交测评结果")
                .setCancelable(false)
                .setPositiveButton("确定", new ConfirmSubmitListener(this))
                .setNegativeButton("取消", new CancelDialogListener(this)).create()
                .show();
    }

    /**
     * 提交测评答案
     */
    final void submitAnswers() {
        // Each entry becomes "question:answer;" with both indexes shifted from 0-based to 1-based.
        // For example, {0→2, 1→0} gives "1:3;2:1;". The order of entries follows HashMap
        // iteration, so it is unspecified.
        StringBuffer answerBuffer = new StringBuffer();
    	for (Iterator iterator = answerMap.keySet().iterator(); iterator
                .hasNext();) {
            Integer question = (Integer) iterator.next();
            int answer = (Integer) answerMap.get(question);
            answerBuffer.append(question.intValue() + 1);
            answerBuffer.append(":");
            answerBuffer.append(answer + 1);
            answerBuffer.append(";");
        }

        // 提交答案
        if (answerBuffer.length() != 0) {
            app.tradeNet.setHandler(handler);
            OtcRequest otcRequest = new OtcRequest();
            otcRequest.accountId = app.tradeAccount.fundAccount;
            otcRequest.accountCode = app.tradeAccount.accountCode;
            otcRequest.answers = answerBuffer.toString();
            otcRequest.evalType = request.evalType;
            otcRequest.businessType = "7";
            otcRequest.evalSubType = request.evalSubType;
            AccountService.commitRiskAnswers(app.tradeNet, otcRequest);
        }
    }
    
    @Override
    public void onClick(View v) {
        // Only the commit button is handled here. Other views registered with this listener are
        // ignored.
        if (R.id.tv_fund_commit == v.getId()) {
            checkAndConfirm();
        }
    }

    protected void handleLoading(boolean show) {
        // A true argument does nothing. The progress bar is only ever hidden here.
        if (!show) {
            progressBar.setVisibility(View.GONE);
        }
    }
    
    public void onErrorMessage(Message msg) {
        Logger.info(TAG, "proc_MSG_RET_ERROR");
        handleLoading(false);
        // msg.obj is expected to be a String. An empty message hides the progress bar but shows no
        // dialog.
        String errMsg = (String) msg.obj;
        if (errMsg.length() > 0)
        	DialogUtil.showMessage(context,
        			"提示", errMsg);
    }
    
    public void onTimeout(Message msg) {
        Logger.info(TAG, "proc_MSG_TIMEOUT");
        handleLoading(false);
    	new AlertDialog.Builder(context)
    			.setTitle(R.string.trade_timeout_title)
    			.setMessage(R.string.trade_timeout_msg)
    			.setPositiveButton("确定",
						new TimeoutDialogListener(this)).create().show();
    }
    
    public void onLock(Message msg) {
        Logger.info(TAG, "proc_MSG_LOCK");
        handleLoading(false);
        new AlertDialog.Builder(context)
        		.setTitle(R.string.trade_lock_title)
        		.setMessage(R.string.trade_lock_msg)
        		.setPositiveButton("确定", new LockDialogListener(this)).create().show();
    }
    
    public void onDisconnect(Message msg) {
        Logger.info(TAG, "proc_MSG_DISCONNECT");
        handleLoading(false);
        // Unlike the timeout and lock dialogs, this one cannot be dismissed with back, so the user
        // must press its button.
        new AlertDialog.Builder(context)
        .setTitle(R.string.trade_disconnect_title).setMessage(R.string.trade_disconnect_msg)
        .setCancelable(false).setPositiveButton("确定", 
        new DisconnectDialogListener(this)).create().show();
    }
}
