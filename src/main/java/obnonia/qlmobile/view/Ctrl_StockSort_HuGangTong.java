/*
 * Shows a sortable, horizontally scrolling stock ranking for two boards that the user picks from a
 * sub-title bar. The constructors inflate the layout and then run initSubTitle, initConfig,
 * initListView, initHeader and initListeners in that order, because the header needs the titles
 * loaded by initConfig and the list view created by initListView. Requests go out through
 * requestStockSort with the stored market type, sort column, flags and paging. Each response
 * reaches handleMessage, which copies the application's stock items into rows of dataList. A board
 * switch goes through onMarketChanged, which rebuilds the config and the header, clears all data
 * and asks for the first page again.
 */
package obnonia.qlmobile.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.data.StockItem;
import obnonia.qlmobile.data.StockValue;
import obnonia.qlmobile.data.SubTitleItem;
import obnonia.qlmobile.minsheng.R;
import obnonia.qlmobile.net.StockRequester;
import obnonia.qlmobile.tools.HVListView;
import obnonia.qlmobile.tools.Logger;
import obnonia.qlmobile.ui.RequestHandler;
import obnonia.qlmobile.ui.StockListAdapter;
import obnonia.qlmobile.ui.StockRow;

/** 
 * 沪港通
  */
public class Ctrl_StockSort_HuGangTong extends LinearLayout{

	public static final String TAG = Ctrl_StockSort_HuGangTong.class.getSimpleName();
	/***** 变量区域 ***** 
	 *定义所有的变量
	 ******************/
	
	private static final String[] MARKET_NAMES = new String[] { "香港主板", "香港创业" };
	/**
	 * Parallel to MARKET_NAMES, so index i pairs a board code with its name. initDefaultSort and
	 * initSubTitle compute the code as MARKET_CODES[0] + selectedIndex, which only works while the
	 * codes stay consecutive: selectedIndex 1 gives 53 + 1 = 54.
	 */
	private static final int[] MARKET_CODES = new int[] {53, 54};

	/** mainview */
	protected View rootView;
	// listener
	private HuGangTongTitleChangedListener titleListener;
    protected AdapterView.OnItemClickListener itemClickListener;
    protected AbsListView.OnScrollListener scrollListener;
    protected OnClickListener headerClickListener;   
    /** 子标题 */
	public Ctrl_SubTitle subTitle;
	/** selected market index */
    int selectedIndex = 0;
    /** title and header*/
    CharSequence[] heads;
    private CharSequence[] headOptions;
    int marketIndex = 0;
    /** 排序方式序号 */
    int sortIndex = 0;
    /** 标签页序号 */
    int tabIndex = 0;
    
    /** 每页条数 */	
    int pageSize = 10;	
	/** list const param area ***/
	HVListView listView;
	/**
	 * Rows shown by the adapter. The list is created once in initListView and handed to every
	 * adapter built here, so clearing it empties whatever the list view displays.
	 */
	private ArrayList dataList;
	StockListAdapter adapter;
	// 开始位置
	int startPos = 0;
	// scroll offset 
	int scrollOffset = 0;
	// sort flags
	int sortFlags = 0;
	//股票市场类型
	int marketType = 0;
	// sort column id
	int sortColumn = 0;

	/**
	 * Set before each request; the first handleMessage afterwards clears it and turns off the
	 * adapter's loading state.
	 */
	boolean needReload;
	int totalCount;
	
	/**
	 * Column ids taken from the app in initConfig. loadListData reads one value per id for each
	 * stock, so the order of this array sets the cell order in every row.
	 */
	private int columnIds[];
	
	/**
	 * Shallow copy of the application's stock items, taken in loadListData, so later clears of the
	 * app list do not shrink the rows being built.
	 */
	private ArrayList stockList = new ArrayList();
	// 排序方向，ascending或者descending
	boolean ascending = true;
	/**默认选择沪港通 */
	public int marketId = 1013;	
	/**
	 * Compared with marketId in onMarketChanged to decide whether the adapter must be rebuilt,
	 * then updated once the request has been sent.
	 */
	public int lastMarketId = marketId;
	
	// header views
	private ArrayList headerViews = new ArrayList();
	/** 副标题条目 */
	private ArrayList subTitleItems = new ArrayList();
	/** 当前选择 titie */
	int headerIndex = 0;
	
	/**刷新request handler*/
	private RequestHandler handler;
	
	protected QLMobile app;
	protected Context context;
	/***** 方法区域 ***** 
	 * 1.构造函数
	 * 2.初始化函数
	 ******************/
	
	public Ctrl_StockSort_HuGangTong(final Context context) {
		super(context);
        // The application context must be a QLMobile or this cast throws ClassCastException.
        app = (QLMobile) context.getApplicationContext();
        this.context = context;
        initView();
    }
	
	public Ctrl_StockSort_HuGangTong(final Context context, final AttributeSet attrs) { 
        super(context, attrs);
        app = (QLMobile) context.getApplicationContext();
        this.context = context;
        initView();
    }

	/** 初始化UI */
	private void initView() {	
		Logger.info(TAG, "initView");

		setFocusable(true);
		setFocusableInTouchMode(true);
		
        // addView runs before getLayoutParams because inflating with a null parent leaves rootView
        // without layout params; adding it to this LinearLayout gives it default params that can
        // then be widened to fill the parent.
        if (rootView == null) {
        	rootView = LayoutInflater.from(context).inflate(R.layout.stocksort_qihuo, null);
	        addView(rootView);
        	ViewGroup.LayoutParams lp = rootView.getLayoutParams();
			lp.width = LayoutParams.FILL_PARENT;
			lp.height = LayoutParams.WRAP_CONTENT;
			rootView.setLayoutParams(lp);
        }
        // initSubTitle goes first so the sub-title exists, initConfig loads heads and columnIds,
        // and initListView creates listView and adapter, which initHeader and initListeners both
        // dereference.
        initSubTitle();
		initConfig();
        initListView();
        initHeader();
        initListeners();
        
		// The list shows its loading state until the first response arrives.
		needReload = true;
        adapter.setLoading(true);
		// 默认状态与第一个排序选项的状态保持一致(即描述反向)
		initDefaultSort();

		// Leaves startPos at 0, pageSize at 10 and every row list empty before any request is
		// made.
		clearData();
	}
	
	public void setHandler(RequestHandler handler) {
		this.handler = handler;
	}
	
	protected void initDefaultSort() {
        // With selectedIndex 0 the code is 53, so marketType becomes 17 and sortColumn 10.
        setSortColumnForMarket(selectedIndex + MARKET_CODES[0]);

		sortFlags = 0;
        ascending = true;
        // Masking 0 with 0x7f keeps sortFlags at 0.
        sortFlags = (sortFlags & 0x7f);
        // 更新选择的表头
        setHeaderText((TextView) headerViews.get(0));
        headerIndex = 0;
	}
	
	/** 请求都会用到的分页信息 */
	private void resetPaging() {
		// Every new request starts at the first page of ten rows.
		startPos = 0;
		pageSize = 10;
	}
	
	/** 初始子标题 */
	protected void initSubTitle() {
		Logger.warn(TAG, "initSubTitle");
		//子标题布局
		for(int i = 0; i < MARKET_NAMES.length; i++) {
			SubTitleItem item = new SubTitleItem(MARKET_CODES[i], MARKET_NAMES[i]);
			subTitleItems.add(item);
		}
    	
    	if(subTitle == null) {
    		subTitle = (Ctrl_SubTitle) findViewById(R.id.sub_title);
    	}
    	
		// The sub-title starts selected on board code MARKET_CODES[0] + selectedIndex.
		int height = (int) getResources().getDimension(R.dimen.sub_title_height);		
		subTitle.setup(
				1, 
				app.displayMetrics.widthPixels, height, 
				MARKET_CODES[0]+selectedIndex,
				"沪港通",
				subTitleItems);
		//设置切换
		subTitle.setOnButtonChangedListener(new HuGangTongSubTitleListener(this));
	}
	
	/** 创建列表表头 */
	protected void initHeader() {
		Logger.debug(TAG, "initHeader");
		
		// Created once and reused, so rebuilding the header does not replace the click handler.
		if(headerClickListener==null)
		   headerClickListener = new HuGangTongHeaderClickListener(this);
	    LinearLayout listHeader =  (LinearLayout)rootView.findViewById(R.id.listheader);
		// Emptying both the layout and headerViews keeps headerViews index i aligned with heads
		// index i, which setHeaderText relies on.
		listHeader.removeAllViews();
		headerViews.clear();

		LinearLayout list_item =(LinearLayout) LayoutInflater.from(context).inflate(R.layout.hq_list_item, null);
		LinearLayout item1 =(LinearLayout) list_item.findViewById(R.id.item1);
		LinearLayout head =(LinearLayout) list_item.findViewById(R.id.head);
		list_item.setVerticalGravity(Gravity.CENTER);
		item1.setVerticalGravity(Gravity.CENTER);
		head.setVerticalGravity(Gravity.CENTER);
		
		ViewGroup.LayoutParams item1Layout = item1.getLayoutParams();
		item1Layout.width = app.itemWidth;
		item1.removeAllViews();
		item1.setLayoutParams(item1Layout);
		item1.setPadding(0, 0, 0, 0);
		
		ViewGroup.LayoutParams headlout = head.getLayoutParams();
		// The scrolling part holds titles 1 onward: one at headWidth and the rest at columnWidth.
		// For 5 titles this gives headWidth + 3 × columnWidth, while title 0 sits in item1 at
		// itemWidth.
		headlout.width = app.headWidth + app.columnWidth * (heads.length-2);
		head.setLayoutParams(headlout);
		
		
		if ( heads != null ) {
	        TextView headTextView  = new TextView(context);
	        android.widget.LinearLayout.LayoutParams valueParams = new android.widget.LinearLayout.LayoutParams(app.headWidth,LayoutParams.WRAP_CONTENT,17);
	        headTextView.setGravity(Gravity.CENTER);
	        headTextView.setTextSize(16f);
	        headTextView.setText(heads[0]);
	        headTextView.setTextColor(Color.GRAY);
	        headTextView.setOnClickListener(headerClickListener);
	        item1.addView(headTextView,valueParams);
	        headerViews.add(headTextView);
			
			for (int i = 1; i < heads.length; i++) {
				TextView hTextView = new TextView(context);
		        // Title 1 matches the headWidth cell in loadListData; later titles match the
		        // columnWidth cells.
		        android.widget.LinearLayout.LayoutParams hParams = new android.widget.LinearLayout.LayoutParams(i == 1 ? app.headWidth : app.columnWidth,LayoutParams.WRAP_CONTENT,17);
		        hTextView.setGravity(Gravity.CENTER);
		        hTextView.setTextSize(16f);
		        hTextView.setText(heads[i]);
		        hTextView.setTextColor(Color.GRAY);
		        hTextView.setOnClickListener(headerClickListener);
		        head.addView(hTextView,hParams);
		        headerViews.add(hTextView);
			}
		}
		else {
			Logger.warn(TAG, "heads==null!");
		}
		listHeader.addView(list_item);
		
		//把head视图赋给listview，用于同步移动。
		listView.headerView = head;
		// The list view scrolls rows across the same width as the header, so cells and titles stay
		// aligned.
		listView.setWidth(headlout.width);
		Logger.debug(TAG, "mListView.mListHead = " + listView.headerView);

	}
	
	/** 初始化股票市场相关的票表信息配置 */
	public void initConfig() {
		Logger.info(TAG, "initConfig");
		// The three arrays are read right after app.setMarketType(marketId), so they reflect
		// whatever the app holds for the current marketId.
		app.setMarketType(marketId);
		heads = app.headTitles;
		headOptions = app.headOptions;
		columnIds = app.columnIds;
	}
	
	private void initListView() {

		// The list view, dataList and adapter are created only once; later adapter swaps go
		// through resetListView.
		if(listView == null) {
			listView = (HVListView) rootView.findViewById(R.id.listview);
			dataList = new ArrayList();
			
	        adapter=new StockListAdapter(app,context,listView,dataList, 11);
	        listView.setAdapter(adapter);
		}
	}
	
	private void initListeners() {
    	// register listeners
        itemClickListener = new HuGangTongItemClickListener(this);
        // The listener objects receive this control, so they can reach its state.
        listView.setOnItemClickListener(itemClickListener);
        scrollListener = new HuGangTongScrollListener(this);
        listView.setOnScrollListener(scrollListener);
	}
	
	/***** 方法区域 ***** 
	 * 1.数据加载
	 ******************/
	public void handleMessage(Message msg) {

		// 处理内存分页更新
		if (needReload) {
			// Only the first message after a request clears the loading state; each message,
			// including the first, rebuilds rows from the app's current items.
			needReload = false;
			adapter.setLoading(false);
		}
		loadListData();
	}
	
	/** 加载列表数据 */
	private void loadListData() {

        Logger.debug(TAG, "loadListData");
        // update the list
        totalCount = app.pageInfo.totalCount;
        // Row i is placed at startPos + i. With startPos 0 and 10 rows already present, it
        // overwrites them in place. If startPos + i is past the end, the row is appended at the
        // current end instead, so with startPos 20 and 10 rows the new row lands at index 10.
        startPos = app.pageInfo.startPos;
        stockList = (ArrayList) app.getStockItems().clone();
        for(int i = 0; i < stockList.size(); i ++) {
        	StockItem item =(StockItem) stockList.get(i);
    		StockRow row = new StockRow();
    		for(int j = 0; j < columnIds.length; j++) {
    			StockValue value = item.getValue(columnIds[j]);
    			// One cell per column id in columnIds order, each as wide as its title in initHeader.
    			row.addCell(value.text, j == 0 ? app.itemWidth : j == 1 ? app.headWidth : app.columnWidth, value.color);
    		}
    		row.key = item.key;
            // A row is highlighted only when its change is above zero.
            row.highlight =  item.change > 0;
            if(startPos + i < dataList.size()) {
				dataList.set(startPos + i, row);
			} else {
				dataList.add(row);
			}
        }
        adapter.notifyDataSetChanged();
	}
	
	/***** 方法区域 ***** 
	 * 1.数据请求区域,市场切换
	 * 2. 数据刷新区域
	 ******************/
	void onMarketChanged(int marketCode) {
		Logger.debug(TAG, "OnChangeMarketRequest--->index = " + marketCode);
		//记录市场类型 && 修改当前市场
		if(marketCode == 52 || marketCode == 53 || marketCode == 54 || marketCode == 55 || marketCode == 56
				|| marketCode == 57 || marketCode == 58 || marketCode == 60 || marketCode == 59)
			marketId = 1013;
		listView.reset();
		//更新界面类
		initConfig();
		initHeader();
		//数据处理
		clearData();
		// A new adapter is built only when the market id differs from the one used for the last
		// request.
		if(lastMarketId != marketId)//不在同一个市场
			resetListView();
		//需要数据
		needReload = true;
		adapter.setLoading(true);
		
		//修改子标题
		if(titleListener != null) {
			// The title comes from selectedIndex, not from marketCode, so selectedIndex must
			// already be 0 or 1.
			titleListener.onTitleChanged(MARKET_NAMES[selectedIndex]);
		}
		listView.setSelectionAfterHeaderView();
		// This runs after clearData, so the request below uses page zero. A code with no case
		// keeps the previous marketType and sortColumn.
		setSortColumnForMarket(marketCode);
		
		requestStockSort(marketType, sortColumn, sortFlags, startPos, pageSize);
		
		// Recorded after the request, so the next switch compares against this market.
		lastMarketId = marketId;
	}
		
	/** 发送请求 */
	public void sendRequest() {
		// Repeats the current query as a first-page request without rebuilding the header: the
		// same market type, sort column and flags, reset to startPos 0 and pageSize 10.
		Logger.debug(TAG, "sendRequest");
        //修改子标题
		if(titleListener != null) {
			titleListener.onTitleChanged(MARKET_NAMES[selectedIndex]);
		}
		 
		needReload = true;
        adapter.setLoading(true);
		//更新界面类
		initConfig();

        //数据处理
		clearData();
		requestStockSort(marketType, sortColumn, sortFlags, startPos, pageSize);
	}

	final void requestStockSort(int mType, int sortColumn, int flags, int pos, int num) {
		Logger.debug(TAG, "RequestStockSort--->pos: " + pos + " num: " + num);
		// The handler is set before the request goes out, so a response arrives only after the
		// handler is in place.
		app.setMainHandler(handler);
		StockRequester.request(app.requestId, mType, sortColumn, flags, pos, num);
	}

	/** 清空数据 */
	public void clearData() {
		// This also empties the application's shared stock item list, not only this control's
		// rows.
		resetPaging();
		dataList.clear();
		app.getStockItems().clear();
		stockList.clear();
		adapter.notifyDataSetChanged();
	}
	
	/** 重置主列表*/
	private void resetListView() {
		if(listView != null) {
			Logger.info(TAG, "resetListView");
			// Old rows are cleared before a new adapter is built over the same dataList object.
			if(dataList != null && dataList.size() > 0) {
				clearData();
			}
			if(adapter != null) {
				adapter = null;
				adapter = new StockListAdapter(app, context, listView, dataList, 11);
		        listView.setAdapter(adapter);
			}
		}
	}

	/**
	 * Scans the headers in order and stops at the first one ending in an arrow, removing its last
	 * character and turning it grey. It then marks textView unless its text equals heads[0],
	 * ignoring case: ascending gives a yellow "↓" and otherwise a yellow "↑". For example, with
	 * ascending true, a header reading "涨幅↑" becomes "涨幅" before the clicked header "现价" becomes
	 * "现价↓".
	 */
	final void setHeaderText(TextView textView) {
		for (int i = 0; i < heads.length; i ++) {

			TextView header = (TextView) headerViews.get(i);
			if ((header.getText().toString().endsWith("↓")
					|| header.getText().toString().endsWith("↑"))) //去除原来的已排序列表头
			{
				header.setText(header.getText().toString().substring(0,header.getText().length()-1));
				header.setTextColor(Color.GRAY);
				break;
			}
		}

		if (textView.getText().toString().compareToIgnoreCase(heads[0].toString()) != 0) {
			if (ascending) {
				textView.setText(textView.getText() + "↓");
				textView.setTextColor(Color.YELLOW);
			}
			else{
				textView.setText(textView.getText()+ "↑");
				textView.setTextColor(Color.YELLOW);
			}
		}
	}
	
	private void setSortColumnForMarket(int marketCode) {
		// Every code from 52 to 60 sets marketType 17 and picks its own sort column, for example
		// 53 gives 10 and 54 gives 11. Other codes change nothing.
		switch(marketCode) {
		case 52:
			marketType = 17;
			sortColumn = 1;
			break;
		case 53:
			marketType = 17;
			sortColumn = 10;
			break;
		case 54:
			marketType = 17;
			sortColumn = 11;
			break;
		case 55:	
			marketType = 17;
			sortColumn = 12;
			break;
		case 56:
			marketType = 17;
			sortColumn = 13;
			break;
		case 57:
			marketType = 17;
	    	sortColumn = 14;
			break;
		case 58:
			marketType = 17;
			sortColumn = 15;
			break;
		case 59:
			marketType = 17;
			sortColumn = 16;
			break;
		case 60:
			marketType = 17;
			sortColumn = 17;
			break;
		default:
			break;
		}
	}
	/** 设置标题改变监听：
	 * 当选择条目改变时调用监听,接口
	 */
	public void setOnTitleChangedListener(HuGangTongTitleChangedListener listener) {
		// onMarketChanged and sendRequest call this listener with the name at selectedIndex.
		this.titleListener = listener;
	}
	
}
