/*
 * Lists the game's server areas and hands the chosen area's servers to ChooseServerActivity.
 * onCreate starts a GenericTask that shows a progress dialog and fetches a map from area name to
 * BigServer list, using NYApp.URL plus a string resource and the client token. In onPostExecute
 * the task fills nameList from the map's keys and binds it to the list view. The same pass saves
 * the names of up to two servers flagged as new in the "servernews" preferences. A click looks up
 * the area by its list position, so nameList must stay in the adapter's order.
 */
package com.gardatra.mobile9yin.app;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gardatra.mobile9yin.R;
import com.gardatra.mobile9yin.app.adapter.ServerListAdapter;
import com.gardatra.mobile9yin.domain.BigServer;
import com.gardatra.mobile9yin.task.GenericTask;
import com.gardatra.mobile9yin.task.TaskParams;
import com.gardatra.mobile9yin.task.TaskResult;
import com.gardatra.mobile9yin.utils.ContextManager;
import com.gardatra.mobile9yin.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 服务器选区界面
 *
 */
public class ServerBigQuActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	
	private ListView serverListView;
	private NYApp  app;
	private HashMap<String, List<BigServer>>  map;
	private List<String> nameList;
	private List<BigServer>  areaList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		app=(NYApp) getApplication();
		findBigServerList();
	}
	
	@Override
	protected void initViews() {
		setContentView(R.layout.fuwuqidaqu);
		super.initViews();
		
		getRightButton().setVisibility(View.INVISIBLE);
		getTitleText().setText(getString(R.string.fuwuqidaqu_title));

		serverListView=(ListView) findViewById(R.id.server_list);
		serverListView.setOnItemClickListener(this);
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions match nameList because the adapter was built from this same list.
		String name=nameList.get(position);
        LogUtil.d("TAG", "AreaName is ==="+name);
        Intent intent=new Intent(this,ChooseServerActivity.class);
        areaList=new ArrayList<BigServer>();
        // The map's entry for this key is filtered again by getAreaName, so a server filed under
        // the key with a different area name is left out.
        for(BigServer ser:map.get(name)){
        	if(ser.getAreaName().equals(name)){
        		  areaList.add(ser);
        	}
        }
        Bundle bundle=new Bundle();
        // The area list is wrapped as the only element of a raw list under "list", so the servers
        // sit at element zero of that extra.
        ArrayList list=new ArrayList();
        list.add(areaList);
        bundle.putStringArrayList("list", list);
        intent.putExtras(bundle);
        startActivity(intent);
        // Finishes so that Back does not return to the area list.
        finish();
	}
	
	private void findBigServerList() {
		GenericTask task=new GenericTask() {

			@Override
			protected void onPreExecute() {
				showProgressDialog(getString(R.string.please_wait),false);
				super.onPreExecute();
			}

			@Override
			protected TaskResult _doInBackground(TaskParams... params) {
				String path=NYApp.URL
						+ContextManager.getString(R.string.server_big_qu);
				// Always returns OK. A null or empty map is handled later by the no-server toast
				// in onPostExecute.
				map=app.getApi().findBigServerList(path,app.getUserManager().getClientToken());				
				return TaskResult.OK;
			}

			@Override
			protected void onPostExecute(TaskResult result) {
				super.onPostExecute(result);
				closeProgressDialog();
				// nameList is created before the result check, so it exists even when no adapter
				// is set.
				nameList=new ArrayList<String>();
				if (result == TaskResult.OK) {	
					if(map!=null&&map.size()>0){
						Set  <BigServer>  isNewSet=new HashSet<BigServer>();//保存最新的服务器的对象
						ArrayList<BigServer>  isNewList=new ArrayList<BigServer>();
						// Keys come in HashMap order, which sets the row order. An isNew of 1
						// marks a new server, and the set drops duplicates by equals.
						for (String key : map.keySet()) {//遍历大区
							nameList.add(key);
							for(int i=0;i<map.get(key).size();i++){
							  if(map.get(key).get(i).getIsNew()==1){
								  isNewSet.add(map.get(key).get(i));//保存最新的服务器
							  }
							}
						}
						 Iterator<BigServer> iterator=isNewSet.iterator();
						 while(iterator.hasNext()){
							 isNewList.add(iterator.next());
						 }
				              SharedPreferences sharedPreferences=getSharedPreferences("servernews", Activity.MODE_PRIVATE);
				              SharedPreferences.Editor editor = sharedPreferences.edit();
				              // With one new server only serverNewOne is written, and any earlier
				              // serverNewTwo stays. With two or more, the first two in set
				              // iteration order are saved, and with none the stored values are
				              // left as they are.
				              if(isNewSet.size()==1){
				            	  editor.putString("serverNewOne", isNewList.get(0).getGameServerName());
				            	  editor.commit();
				              }else if(isNewSet.size()>=2){
				            	  editor.putString("serverNewOne", isNewList.get(0).getGameServerName());
				            	  editor.putString("serverNewTwo", isNewList.get(1).getGameServerName());//存储最新的服务器名称
				            	  editor.commit();
				              }
						    ServerListAdapter adapter=new ServerListAdapter(nameList,ServerBigQuActivity.this);
	                        serverListView.setAdapter(adapter);
					}else{
						showToast(getString(R.string.server_none));
					}
					
				}
					
			}
		};
		task.execute();
	}

}
