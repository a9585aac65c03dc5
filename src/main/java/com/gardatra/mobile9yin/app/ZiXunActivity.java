/*
 * Shows a news screen with a rotating picture banner on top and a pull-to-refresh news list below,
 * both filled by background requests to the news endpoint. Startup loads up to five banner items
 * first. If that succeeds, it starts the 5-second banner timer; either way it then loads up to
 * twenty list items for the selected category. The radio group and the pull-down reload only the
 * list. The timer thread works out the next page and hands it to a Handler, which moves the banner
 * and updates its title and dots on the UI thread. Tapping a list item fetches that item's details
 * and opens them in NewsInfoActivity.
 */
package com.gardatra.mobile9yin.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardatra.mobile9yin.R;
import com.gardatra.mobile9yin.app.adapter.ImageAdapter;
import com.gardatra.mobile9yin.app.adapter.NewsListAdapter;
import com.gardatra.mobile9yin.domain.News;
import com.gardatra.mobile9yin.domain.NewsResp;
import com.gardatra.mobile9yin.task.GenericTask;
import com.gardatra.mobile9yin.task.TaskParams;
import com.gardatra.mobile9yin.task.TaskResult;
import com.gardatra.mobile9yin.utils.ContextManager;
import com.gardatra.mobile9yin.utils.ImageHolder;
import com.gardatra.mobile9yin.widget.PageScrollView;
import com.gardatra.mobile9yin.widget.RefreshableView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 资讯页
 *
 */
public class ZiXunActivity extends BaseActivity implements RefreshableView.PullToRefreshListener, PageScrollView.OnPageChangeListener{

	/**
	 * Kept so onDestroy can cancel the picture request; the list and detail requests are not
	 * stored.
	 */
	GenericTask mRequestPicTask;
	/**
	 * When true, a progress dialog wraps the list request; onRefresh clears it so a pull-down
	 * shows only the refresh header.
	 */
	boolean isclick;
	
	/**
	 * The shown list, at most 20 items; null after a failed list request.
	 */
	List<News> newsData;
	/**
	 * At most 5 banner items; autoPage, onPageChange, refreshDotsStatus and the timer index it or
	 * use its size.
	 */
	List<News> picData;
	News newModelData;
	String nid;
	
	/**
	 * Category codes sent through String.valueOf as the request's category argument; NEWS_PIC is
	 * only the initial currSelect, and the banner request passes its own number.
	 */
	final int NEWS_PIC = 0;
	final int NEWS_FORCES = 1;
	final int NEWS_NEW = 2;
	final int NEWS_HUODONG = 3;
	final int NEWS_GONGGAO = 4;
	
	/**
	 * Also sent with the detail request, so details are asked for under the category current when
	 * that request runs.
	 */
	int currSelect = NEWS_PIC;
	
	RadioButton radio1,radio2,radio3,radio4;
	RelativeLayout relativeLayout;
	RefreshableView refreshableView;
	LinearLayout dotsLayout;
	TextView newsLab;
	PageScrollView pageScrollView;
	ListView pulllistView;
	
	PopupWindow popupWindow;
	
	Timer myTimer;
	Handler handler;
	
	NYApp app;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, since a window feature must be requested before any content
		// is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		app = (NYApp) getApplication();
		super.onCreate(savedInstanceState);
		// A message with what 1 carries the next banner page in arg1; the timer in startAutoPlay
		// sends these.
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what ==1){
					autoPage(msg.arg1);
				}
			}
		};
	}


	@Override
	protected void initViews() {
		// The layout is set before super.initViews and findView, whose view lookups depend on it.
		setContentView(R.layout.news_view);
		super.initViews();
		
		getTitleText().setText(getString(R.string.news_title));

		
		findView();
	}
	
	private void findView() {
		relativeLayout = (RelativeLayout) findViewById(R.id.frameLayout);
		refreshableView = (RefreshableView) findViewById(R.id.refreshable_view);
		dotsLayout = (LinearLayout) findViewById(R.id.dots_layout);
		newsLab = (TextView) relativeLayout.findViewById(R.id.textView);
		radio1 = (RadioButton) findViewById(R.id.radioButton);
		radio2 = (RadioButton) findViewById(R.id.radioButton1);
		radio3 = (RadioButton) findViewById(R.id.radioButton2);
		radio4 = (RadioButton) findViewById(R.id.radioButton3);
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// An id that matches none of the four buttons keeps the previous currSelect, but
				// the list still reloads with the dialog.
				isclick = true;
				if(checkedId == radio1.getId()){
					currSelect = NEWS_FORCES;
				}else if(checkedId == radio2.getId()){
					currSelect = NEWS_NEW;
				}else if(checkedId == radio3.getId()){
					currSelect = NEWS_HUODONG;
				}else if(checkedId == radio4.getId()){
					currSelect = NEWS_GONGGAO;
				}
				startRequestNewsJson();
			}
		});
		
		// The picture request runs first and, on success through initPicData or on failure, starts
		// the list request, so the first list load waits for the pictures. currSelect is set right
		// after, before either request runs, so that first list uses NEWS_FORCES.
		startRequestNewsPic();
		currSelect = NEWS_FORCES;
		isclick = true;
		
		pulllistView = (ListView) findViewById(R.id.pullToRefreshListView);
		// Registers this activity for the pull-down; onRefresh reloads the list.
		refreshableView.setOnRefreshListener(this,0);
		
		
		pulllistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.d("TAG", "click item " + position);
				// position indexes the list the adapter shows; newsData is null after a failed
				// reload, which leaves the earlier list shown.
				nid = ((NewsListAdapter) parent.getAdapter()).data.get(position).getnID();
				startRequestNewsInfo();
			}
		});
	}
	
	private void startRequestNewsJson(){
		new GenericTask() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if(isclick)
					showProgressDialog(getString(R.string.loading));
			}

			@Override
			protected TaskResult _doInBackground(TaskParams... params) {
				String path = NYApp.URL + ContextManager.getString(R.string.news);
				NewsResp resp = app.getApi().requestNews(path,String.valueOf(currSelect),String.valueOf(0));
				// An empty data list counts as failure. Example: 35 items returned leaves newsData
				// as a subList view of the first 20.
				if (resp != null && resp.getReturn_code() == 0 && resp.getData().size() > 0) {
					newsData = resp.getData();
					if(newsData.size() > 20){
						newsData = newsData.subList(0, 20);
					}
					return TaskResult.OK;
				}  else {
					// On failure no list is built; the refresh header is still closed.
					newsData = null;
					return TaskResult.FAILED;
				}
			}

			@Override
			protected void onPostExecute(TaskResult result) {
				super.onPostExecute(result);
				// Checks isclick again to close the dialog opened in onPreExecute.
				if(isclick)
					closeProgressDialog();
				if (result == TaskResult.OK) {
					refreshNewsListData();
				} else {
					refreshableView.finishRefreshing();
					showToast(getString(R.string.query_news_failed));
				}
			}
		}.execute();
	}
	
	private void  startRequestNewsPic(){
		mRequestPicTask = new GenericTask() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showProgressDialog(getString(R.string.loading));
			}

			@Override
			protected TaskResult _doInBackground(TaskParams... params) {
				String path = NYApp.URL + ContextManager.getString(R.string.news);
				// Asks for page 0 with the literal category 5; more than five items are cut to the
				// first five, for example 7 becomes 5.
				NewsResp resp = app.getApi().requestNews(path,String.valueOf(5),String.valueOf(0));
				if (resp != null && resp.getReturn_code() == 0 && resp.getData().size() > 0) {
					if(resp.getData().size() > 5){
						picData = resp.getData().subList(0, 5);
					}else{
						picData = resp.getData();
					}
					return TaskResult.OK;
				}  else {
					picData = null;
					return TaskResult.FAILED;
				}
			}

			@Override
			protected void onPostExecute(TaskResult result) {
				super.onPostExecute(result);
				// On failure the list request still starts here, so the list loads without a
				// banner or timer.
				closeProgressDialog();
				if (result == TaskResult.OK) {
					initPicData();
				} else {
					showToast(getString(R.string.query_news_failed));
					startRequestNewsJson();
				}
			}
		};
		mRequestPicTask.execute();
	}

	public void initPicData() {
		//获得手机屏幕的宽度
		if(picData!=null){
			// The screen width is handed to the banner together with the adapter.
			int width = getWindowManager().getDefaultDisplay().getWidth();
			ImageAdapter adapter = new ImageAdapter(this,picData);
			pageScrollView = (PageScrollView) findViewById(R.id.pageScrollView);
			pageScrollView.setOnPageChangeListener(this);
			pageScrollView.setAdapter(adapter,width);
		}
		
		// Runs on every successful picture load, which is the only caller; a failed one starts the
		// list request itself.
		startAutoPlay();
		startRequestNewsJson();
	}
 
	/**
	 * Builds a new adapter on each call, replacing the shown list, and closes the refresh header
	 * only when there is data.
	 */
	public void refreshNewsListData(){
		if(newsData!=null){
			NewsListAdapter adapter = new NewsListAdapter(newsData, this); 
			pulllistView.setAdapter(adapter);
			refreshableView.finishRefreshing();
		}
	}

	public void refreshDotsStatus(int position){
		// Rebuilds every dot on each call: one zero-width, weight-1 cell per banner item, so the
		// cells share the row evenly, each centring one dot. Example: 5 items and position 2 give
		// five cells with the third one selected.
		dotsLayout.removeAllViews();
		for (int i = 0; i < picData.size(); i++) {
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					0, LinearLayout.LayoutParams.MATCH_PARENT);
			param.weight = 1;
			RelativeLayout layout = new RelativeLayout(this);
			ImageView dotsImage = new ImageView(this);
			if(i == position){
				dotsImage.setBackgroundResource(R.drawable.item_dot_selected);
			}else{
				dotsImage.setBackgroundResource(R.drawable.item_dot_unselected);
			}
			
			RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			param2.addRule(RelativeLayout.CENTER_IN_PARENT);

			layout.addView(dotsImage, param2);

			dotsLayout.addView(layout, param);
		}
	}
	
	private void startRequestNewsInfo(){
		new GenericTask() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showProgressDialog(getString(R.string.loading));
			}

			@Override
			protected TaskResult _doInBackground(TaskParams... params) {
				String path = NYApp.URL + ContextManager.getString(R.string.news);
				// nid is set by the item click just before this task starts.
				NewsResp resp = app.getApi().requestNewInfo(path,String.valueOf(currSelect),nid);
				if (resp != null && resp.getReturn_code() == 0 && resp.getNewsModel() != null) {
					newModelData = resp.getNewsModel();
					return TaskResult.OK;
				}  else {
					newModelData = null;
					return TaskResult.FAILED;
				}
			}

			@Override
			protected void onPostExecute(TaskResult result) {
				super.onPostExecute(result);
				closeProgressDialog();
				if (result == TaskResult.OK) {
					Intent intent = new Intent(ZiXunActivity.this, NewsInfoActivity.class);
					// The detail model reaches NewsInfoActivity as the "news_model" extra.
					intent.putExtra("news_model", newModelData);
					ZiXunActivity.this.startActivity(intent);
				} else {
					showToast(getString(R.string.query_news_failed));
				}
			}
		}.execute();
	}
	
	//自动播放，定时5秒
	public void startAutoPlay()
	{
		myTimer = new Timer();
		myTimer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				// Runs on the timer thread right away and then every 5000 ms, wrapping to the
				// first page after the last. Example: with 5 items, page 4 goes to 0 and page 2
				// goes to 3. Only the index is computed here; the view change goes through the
				// handler.
				int currPage = pageScrollView.getCurrentPageIndex();
				if (currPage + 1 >= picData.size()){
					currPage = 0;
				}
				else{
					++currPage;
				}
				Message msg =new Message();
				msg.what=1;
				msg.arg1=currPage;
				handler.sendMessage(msg);
			}
		}, 0,5000);
	}

	/**
	 * Runs on the handler's thread; moves the banner, shows that item's title and marks its dot.
	 */
	public void autoPage(int page){
		pageScrollView.setPageIndex(page);
		newsLab.setText(picData.get(page).getTitle());
		refreshDotsStatus(page);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops further page messages; the image cache is cleared as the
		// screen goes away.
		if (mRequestPicTask != null) mRequestPicTask.cancel(true);
		if(myTimer!=null)myTimer.cancel();
		ImageHolder.getInstance().clearImageCache();
	}

	@Override
	public void onPageChange() {
		newsLab.setText(picData.get(pageScrollView.getCurrentPageIndex()).getTitle());
		refreshDotsStatus(pageScrollView.getCurrentPageIndex());
	}


	@Override
	public void onRefresh() {
		// Reloads the list with no dialog; the refresh header is closed when the request ends.
		isclick = false;
		startRequestNewsJson();
		
	}

	@Override
	protected void onHome() {
		super.onHome();
		finish();
	}
	
	
	
}
