/*
 * Searches the knowledge base as the user types and, while the field is empty, lists the history
 * of opened entries that RecordSearchKeywordHelper stores. One list and one SimpleAdapter serve
 * both modes. getLocalData fills mList from the history and getData fills it from DiscoverService
 * results. The footer row that clears the history is attached in history mode and removed while a
 * keyword is present. Tapping a result records it in the history and opens its detail page in
 * ActWebview.
 */
package com.ixtalix.internet.activity.discover;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ixtalix.internet.R;
import com.ixtalix.internet.activity.ActWebview;
import com.ixtalix.internet.commontools.BaseActivity;
import com.ixtalix.internet.commontools.utils.DensityUtil;
import com.ixtalix.internet.service.DiscoverService;
import com.ixtalix.internet.service.OnResultListener;
import com.ixtalix.internet.sqlite.RecordSearchKeywordHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 搜索健康知识库
 */
public class KnowledgeBaseSearch extends BaseActivity {
    
    private EditText mKeywordEdit;
    private ListView mListView;
    /**
     * Rows from both sources carry "name", "id" and "type", which the adapter binds into three
     * text views that the click handler reads back.
     */
    private List<Map<String, String>> mList;
    private SimpleAdapter mAdapter;
    private RecordSearchKeywordHelper mHelper;
    private RelativeLayout mFooter;
    private ImageView mBack;
    private DiscoverService mService;
    private ImageView mIvClear;
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover_search_knowledge);
        
        initView();
        onCreateTitleBar();
        initEvents();
        // The screen starts in history mode, with the footer already attached in initView.
        getLocalData();
    }
    
    protected void initView() {
        mService = new DiscoverService();
        mHelper = new RecordSearchKeywordHelper(getApplicationContext());
        mListView = (ListView) findViewById(R.id.list_view);
        mBack = (ImageView) findViewById(R.id.back);
        mList = new ArrayList<Map<String,String>>();
        mAdapter = new SimpleAdapter(getApplicationContext(), mList, R.layout.list_item_simple, new String[]{"name", "id", "type"}, new int[]{R.id.item_name, R.id.item_id, R.id.item_type});
        
        // The footer is added before setAdapter; on older Android versions, adding a header or
        // footer after setAdapter throws.
        getFooterView();
        mListView.setAdapter(mAdapter);
        
        mKeywordEdit = (EditText) findViewById(R.id.keyword_edit);
        mIvClear = (ImageView) findViewById(R.id.iv_clear);
    }
    
    protected void onCreateTitleBar() {
        
        mBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    
    protected void initEvents() {
        mKeywordEdit.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                
                String keyword = mKeywordEdit.getText().toString();
                
                // The clear icon is shown by default and hidden again just below when the field is
                // empty.
                mIvClear.setVisibility(View.VISIBLE);
                
                if (keyword == null || keyword.equals("")) {
                    mIvClear.setVisibility(View.GONE);
                    mListView.addFooterView(mFooter);
                    getLocalData();
                    return;
                }
                mListView.removeFooterView(mFooter);
                // A request is sent on every keystroke, and each call replaces the service's
                // result listener. A late response for an older keyword is ignored.
                getData(keyword);
            }
        });
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                
                // The footer is one of the list's rows, so it is told apart from result rows by
                // comparing the view itself.
                if (view.equals(mFooter)) {
                    mHelper.clear(); // 删除记录
                    getLocalData();
                } else {
                    TextView tvName = (TextView) view.findViewById(R.id.item_name);
                    TextView tvId = (TextView) view.findViewById(R.id.item_id);
                    TextView tvType = (TextView) view.findViewById(R.id.item_type);
                    String name = tvName.getText().toString();
                    String itemId = tvId.getText().toString();
                    String type = tvType.getText().toString();
                    
                    // The entry is stored before the page opens, so it appears in the history the
                    // next time the field is empty.
                    mHelper.insert(itemId, name, type);
                    
                    String url = "https://app.hospital.example/healthy/knowledge/html_getKnowledgeDetailHtml.action";
                    // The type comes from the row itself, because search results can mix
                    // categories.
                    url += "?id=" + itemId + "&type=" + type;
                    Intent intent = new Intent(KnowledgeBaseSearch.this, ActWebview.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", name);
                    startActivity(intent);
                }
                
            }
        });
        
        mIvClear.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which switches the list back to
                // history mode.
                mKeywordEdit.setText("");
            }
        });
    }
    
    private void getData(final String key)  {
        mService.setResultListener(new OnResultListener() {
            
            @Override
            public void onSuccess(Object data) {
                // A reply for a keyword that is no longer in the field is dropped.
                if (!key.equals(mKeywordEdit.getText().toString())) {
                    return;
                }
                mList.clear();
                // The results are added through a raw Collection cast; each element is expected to
                // be a map with name, id and type.
                mList.addAll((Collection) data);
                mAdapter.notifyDataSetChanged();
            }
            
            @Override
            public void onError(String error) {
                // Errors are shown even for an older keyword, because the keyword check guards
                // only onSuccess.
                showShortToast(error);
            }
        });
        
        mService.searchKnowledge(key);
    }
    
    /**
     * 从本地数据库中读取数据
     */
    private void getLocalData() {
        // The whole history is reloaded each time, replacing whatever results were shown.
        mList.clear();
        mList.addAll(mHelper.queryAll());
        mAdapter.notifyDataSetChanged();
    }
    
    /**
     * 获取列表尾部
     */
    private RelativeLayout getFooterView() {
        mFooter = new RelativeLayout(getApplicationContext());
        // The footer is at least 40 dip tall, converted to pixels for the current screen density.
        mFooter.setMinimumHeight(DensityUtil.dip2px(40.0F));
        TextView tvClear = new TextView(getApplicationContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tvClear.setText("清除历史记录");
        tvClear.setTextColor(getResources().getColor(R.color.red));
        
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        
        mFooter.addView(tvClear, params);
        mListView.addFooterView(mFooter);
        return mFooter;
    }
}
