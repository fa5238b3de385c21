/*
 * A two-pane knowledge browser for the type and title passed in the intent. One request fetches a
 * list of groups, each with a "belong" label and a "data" list of entries. The left list shows the
 * labels, and the right list shows the entries of the selected group, starting with the first.
 * Tapping an entry opens its detail page in ActWebview, addressed by the entry id and the current
 * type.
 */
package com.ixtalix.internet.activity.discover;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ixtalix.internet.R;
import com.ixtalix.internet.activity.ActWebview;
import com.ixtalix.internet.adapter.KnowledgeLeftAdapter;
import com.ixtalix.internet.commontools.BaseActivity;
import com.ixtalix.internet.commontools.ui.TopBar;
import com.ixtalix.internet.service.DiscoverService;
import com.ixtalix.internet.service.OnResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 健康知识库
 * 
 */
public class Knowledge extends BaseActivity {

	private ListView mDepartDataListView; // 数据listview
	private ListView mDepartNameListView; // 科室的listview

	/**
	 * Left rows hold only the "belong" label of each group, in the same order as mapList, so a
	 * left position indexes mapList directly.
	 */
	private List<Map<String, String>> mListLeft;
	private List<Map<String, String>> mListRight;
	/**
	 * Holds the last successful response; the left-click handler reads the group at the clicked
	 * position from here.
	 */
	private List<Map<String, Object>> mapList;

	private DiscoverService mService;

	private KnowledgeLeftAdapter mAdapterLeft;
	private SimpleAdapter mAdapterRight;

	private String mCurrentType;
	private String mName; // 当前头部的标题
	private TopBar titleBar;// 标题栏

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discover_knowledge);
		initView();
		onCreateTitleBar();
		initEvents();
	}

	@Override
	protected void initView() {
		mService = new DiscoverService();

		mListLeft = new ArrayList<Map<String, String>>();
		mListRight = new ArrayList<Map<String, String>>();
		mapList = new ArrayList<Map<String, Object>>();
		mDepartDataListView = (ListView) findViewById(R.id.lv_depart_data);
		mDepartNameListView = (ListView) findViewById(R.id.lv_depart_name);
		

		mAdapterLeft = new KnowledgeLeftAdapter(mListLeft);
		mDepartNameListView.setAdapter(mAdapterLeft);

		mAdapterRight = new SimpleAdapter(getApplicationContext(), mListRight,
				R.layout.list_item_knowledge_left, new String[] { "name",
						"id" }, new int[] { R.id.tv_name, R.id.tv_id });
		mDepartDataListView.setAdapter(mAdapterRight);

		Intent intent = this.getIntent();
		mCurrentType = intent.getStringExtra("type");
		// mName is read here, before onCreateTitleBar runs, because that method sets it as the
		// title.
		mName = intent.getStringExtra("name");

		//请求数据
		getData(mCurrentType);
	}

	@Override
	protected void onCreateTitleBar() {
		titleBar = (TopBar) findViewById(R.id.titlebar);
		titleBar.setTitle(mName);
		titleBar.setClickListener(new TopBar.ButtonClickListener() {

			@Override
			public void rightButtonOnClick() {
				// 搜索
				Intent intent = new Intent(Knowledge.this,
						KnowledgeBaseSearch.class);
				startActivity(intent);
			}

			@Override
			public void leftButtonOnClick() {
				finish();
			}
		});
	}

	@Override
	protected void initEvents() {
		mDepartNameListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {

				// The adapter is told the clicked position before it redraws, so the selection
				// highlight can follow the click.
				mAdapterLeft.setCurrent(position);
				mAdapterLeft.notifyDataSetChanged();
				
				//进入加载框
				showUnClickableProcessDialog(Knowledge.this);
				
				//延迟 0.5s 首先显示进入加载框，然后跟新右侧数据
				Handler handler = new Handler(new Handler.Callback() {

					@Override
					public boolean handleMessage(Message msg) {
						
						closeProcessDialog();
						
						// If no data has arrived yet the right list is left unchanged; otherwise
						// it is swapped for the "data" list of the clicked group.
						if (null != mapList && !mapList.isEmpty()) {
							Map<String, Object> map = mapList.get(position);
							List<Map<String, String>> list = (List<Map<String, String>>) map.get("data");
							mListRight.clear();
							mListRight.addAll(list);
							mAdapterRight.notifyDataSetChanged();
						}
						
						return false;
					}
					
				});
				// The handler is created on the UI thread, so the delayed swap also runs there
				// after 500 ms.
				handler.sendEmptyMessageDelayed(1, 500);

			}
		});

		mDepartDataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The id and name come from the tapped row's hidden tv_id and visible tv_name
				// views, which the right adapter filled from "id" and "name".
				TextView tvId = (TextView) view.findViewById(R.id.tv_id);
				TextView tvName = (TextView) view.findViewById(R.id.tv_name);
				String id_str = tvId.getText().toString();
				String name = tvName.getText().toString();
				//跳转到detail
				String url = "https://app.internet-hospital.example/" + "healthy/"
						+ "knowledge/html_getKnowledgeDetailHtml.action?"
						+ "id" + "=" + id_str + "&" + "type"	+ "=" + mCurrentType;
				// The title passed to the web view is the entry's displayed name.
				Intent intent = new Intent(Knowledge.this, ActWebview.class);
				intent.putExtra("url", url);
				intent.putExtra("title", name);
				startActivity(intent);
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void getData(String type) {
		
		showUnClickableProcessDialog(this);
		
		mService.getKnowledgeByType(type, new OnResultListener() {

			@Override
			public void onSuccess(Object data) {
				
				closeProcessDialog();

				// The field is replaced by the response, so later left-clicks index into this
				// list; an empty or null reply leaves both panes as they were.
				mapList = (List<Map<String, Object>>) data;
				if (null == mapList || mapList.isEmpty())
					return;
				else {
					selection(mapList);
				}
			}

			@Override
			public void onError(String error) {
				closeProcessDialog();
				showShortToast(error);
			}
		});
	}

	/**
	 * 执行数据和适配器的绑定
	 * 
	 * @param mapList
	 */
	@SuppressWarnings("unchecked")
	private void selection(List<Map<String, Object>> mapList) {

		// The parameter hides the field of the same name; both refer to the response just
		// received.
		if (null == mapList) {
			return;
		} else {
			mListLeft.clear();
			for (int i = 0; i < mapList.size(); i++) {
				Map<String, Object> temp_map = mapList.get(i);
				String belong = (String) temp_map.get("belong");
				// 左方数据
				Map<String, String> map = new HashMap<String, String>();
				map.put("belong", belong);
				mListLeft.add(map);
				// 右方数据(默认第一个数据)
				if (0 == i) {
					List<Map<String, String>> list_temp = (List<Map<String, String>>) temp_map.get("data");
					mListRight.clear();
					mListRight.addAll(list_temp);
					mAdapterRight.notifyDataSetChanged();
				}
			}
			// The left adapter is refreshed once, after all labels are added, instead of once per
			// group.
			mAdapterLeft.notifyDataSetChanged();
		}
	}
}
