/*
 * Shows a two-pane knowledge browser: three tabs pick a category, the left list shows that
 * category's departments and the right list shows the entries of the chosen department. onCreate
 * builds the views and adapters, then attaches listeners, then asks DiscoverService for all
 * knowledge. The success callback stores the three category lists and opens the disease tab
 * through selection. selection and the left-row click both rewrite mListLeft and mListRight, the
 * lists behind the two SimpleAdapters, and then notify them. Tapping a right row opens the entry's
 * detail page in ActWebview with mCurrentType as its type; the title bar's right button opens
 * KnowledgeBaseSearch.
 */
package com.ixtalix.internet.activity.discover;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ixtalix.internet.R;
import com.ixtalix.internet.activity.ActWebview;
import com.ixtalix.internet.commontools.BaseActivity;
import com.ixtalix.internet.commontools.ui.TopBar;
import com.ixtalix.internet.service.DiscoverService;
import com.ixtalix.internet.service.OnResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KnowledgeBase extends BaseActivity {
    
    /**
     * These values are both the values of mCurrentType and the type query parameter of the detail
     * URL.
     */
    private static final int DESEASE_TYPE = 1; // 疾病类型
    private static final int TARGET_TYPE = 2; // 指标库
    private static final int TERM_TYPE = 3; // 名词类型
    /**
     * Set only by selection, so it stays zero until the first tab is chosen; while zero, a
     * left-row tap finds no list and returns.
     */
    private int mCurrentType;
    private TextView mBtnDisease;
    private TextView mBtnTarget;
    private TextView mBtnTerm;
    
    private ListView mDepartNameListView; 
    private ListView mDepartDataListView;  
    private SimpleAdapter mAdapterLeft; 
    private SimpleAdapter mAdapterRight;
    /**
     * Both lists are cleared and refilled in place, never replaced, because each adapter was built
     * on this exact list instance.
     */
    private List<Map<String, String>> mListLeft;
    private List<Map<String, String>> mListRight;
    /**
     * Each category list holds one map per department: "belong" is the department name and "data"
     * is its entry list of maps with "name" and "id". All three stay null until the service
     * replies.
     */
    private List<Map<String, Object>> mDiseaseList;
    private List<Map<String, Object>> mTargetList;
    private List<Map<String, Object>> mTermList;
    private LinearLayout mLlType;
    private TopBar titleBar;
    private DiscoverService mService;
    /**
     * An index among the ListView's on-screen children, not an adapter position.
     */
    private int leftCurrentPosition;
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover_knowledge_base);
        
        initView();
        onCreateTitleBar();
        initEvents();
        // Runs last because its callbacks use mService, the adapters and the tab views set up by
        // the calls above.
        initKnowledgeData();
    }
    
    protected void initView() {
        mService = new DiscoverService();
        mLlType = (LinearLayout) findViewById(R.id.ll_type);
        mListLeft = new ArrayList<Map<String,String>>();
        mListRight = new ArrayList<Map<String,String>>();
        mDepartDataListView = (ListView) findViewById(R.id.lv_depart_data);
        mDepartNameListView = (ListView) findViewById(R.id.lv_depart_name);
        // Left rows bind only "departName" into tv_name.
        mAdapterLeft = new SimpleAdapter(getApplicationContext(), mListLeft, R.layout.list_item_knowledge_left, new String[]{"departName"}, new int[]{R.id.tv_name});
        mDepartNameListView.setAdapter(mAdapterLeft);
        // Right rows reuse the left row layout and also bind "id" into tv_id, so the click handler
        // can read the id back from the row view.
        mAdapterRight = new SimpleAdapter(getApplicationContext(), mListRight, R.layout.list_item_knowledge_left, new String[]{"name", "id"}, new int[]{R.id.tv_name, R.id.tv_id});
        mDepartDataListView.setAdapter(mAdapterRight);
        
        mBtnDisease = (TextView) findViewById(R.id.btn_disease);
        mBtnTarget = (TextView) findViewById(R.id.btn_target);
        mBtnTerm = (TextView) findViewById(R.id.btn_term);
        
    }
    
    protected void onCreateTitleBar() {
        titleBar = (TopBar) findViewById(R.id.titlebar);
        titleBar.setClickListener(new TopBar.ButtonClickListener() {

            @Override
            public void rightButtonOnClick() {
                Intent intent = new Intent(KnowledgeBase.this, KnowledgeBaseSearch.class);
                startActivity(intent);
            }

            @Override
            public void leftButtonOnClick() {
                finish();
            }
            
        });
    }
    
    protected void initEvents() {
        mBtnDisease.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                
                selection(mDiseaseList, DESEASE_TYPE);
            }
        });
        mBtnTarget.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                
                selection(mTargetList, TARGET_TYPE);
            }
        });
        mBtnTerm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                
                selection(mTermList, TERM_TYPE);
            }
        });
        
        // On a left row tap, the right list is refilled from the "data" of the department at
        // that position in the current category.
        mDepartNameListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // If row 5 is the first visible and row 7 is tapped, leftCurrentPosition becomes
                // 2, the third on-screen child.
                leftCurrentPosition = position - mDepartNameListView.getFirstVisiblePosition();
                setLeftBackground();
                List<Map<String, Object>> list = null;
                switch (mCurrentType) {
                    case DESEASE_TYPE:
                        list = mDiseaseList;
                        break;
                    case TARGET_TYPE:
                        list = mTargetList;
                        break;
                    case TERM_TYPE:
                        list = mTermList;
                        break;

                    default:
                        break;
                }
                if (list == null || list.isEmpty()) {
                    return;
                }
                // Indexed by the adapter position, not the visible index above, because mListLeft
                // was built in the same order as the category list.
                Map<String, Object> map = list.get(position);
                List<Map<String, String>> departDataList = (List<Map<String, String>>) map.get("data");
                
                mListRight.clear();
                mListRight.addAll(departDataList);
                mAdapterRight.notifyDataSetChanged();
            }
        });
        
        mDepartDataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                
                // The id and name are read from the tapped row's text views rather than from
                // mListRight.
                TextView tvId = (TextView) view.findViewById(R.id.tv_id);
                TextView tvName = (TextView) view.findViewById(R.id.tv_name);
                String itemId = tvId.getText().toString();
                String name = tvName.getText().toString();
                
                String url = "https://app.hospital.example/healthy/knowledge/html_getKnowledgeDetailHtml.action";
                // The id and type are appended as they are; for example, id 12 under the target
                // tab gives "?id=12&type=2".
                url += "?id=" + itemId + "&type=" + mCurrentType;
                Intent intent = new Intent(KnowledgeBase.this, ActWebview.class);
                intent.putExtra("url", url);
                intent.putExtra("title", name);
                startActivity(intent);
            }
        });
        
    }
    
    /**
     * Highlights the tab for the given type and then rebuilds the left list. A null list still
     * switches the tab and mCurrentType but keeps the old left rows on screen.
     */
    private void selection(List<Map<String, Object>> list, int type) {
        // All three tabs are reset first, so after the switch only the chosen tab is highlighted.
        initTextViewStyle();
        this.mCurrentType = type;
        switch (type) {
            case DESEASE_TYPE:
                mBtnDisease.setBackgroundColor(getResources().getColor(R.color.deepblue));
                mBtnDisease.setTextColor(getResources().getColor(R.color.white));
                
                break;
            case TARGET_TYPE:
                mBtnTarget.setBackgroundColor(getResources().getColor(R.color.deepblue));
                mBtnTarget.setTextColor(getResources().getColor(R.color.white));
                
                break;
            case TERM_TYPE:
                mBtnTerm.setBackgroundColor(getResources().getColor(R.color.deepblue));
                mBtnTerm.setTextColor(getResources().getColor(R.color.white));
                
                break;
            default:
                break;
        }
        
        
        // The right list belongs to the old category, so it is emptied in any case.
        mListRight.clear();
        mAdapterRight.notifyDataSetChanged();
        if (list == null) {
            return;
        }
        
        mListLeft.clear();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            Map<String, Object> map = list.get(i);
            String departName = (String) map.get("belong");
            Map<String, String> departMap = new HashMap<String, String>();
            departMap.put("departName", departName);
            mListLeft.add(departMap);
            
            // The right list shows the first department by default. An empty category leaves it
            // empty.
            if (i == 0) {
                List<Map<String, String>> departDataList = (List<Map<String, String>>) map.get("data");
                mListRight.clear();
                mListRight.addAll(departDataList);
                mAdapterRight.notifyDataSetChanged();
            }
        }
        mAdapterLeft.notifyDataSetChanged();
        // The highlight is posted so that it runs after the ListView has laid out the new rows;
        // before layout, getChildAt can return no child for index 0.
        mDepartNameListView.post(new Runnable() {
            
            @Override
            public void run() {
                leftCurrentPosition = 0;
                setLeftBackground();
            }
        });
    }
    
    private void setLeftBackground() {
        // Every visible row is reset first, so only one row ends up grey with its arrow icon
        // shown.
        clearLeftBackground();
        // getChildAt expects a visible child index, which leftCurrentPosition holds.
        View childAt = mDepartNameListView.getChildAt(leftCurrentPosition);
        if (childAt != null) {
            childAt.setBackgroundDrawable(getResources().getDrawable(R.color.grey));
            ImageView iv = (ImageView) childAt.findViewById(R.id.iv_left);
            iv.setVisibility(View.VISIBLE);
        }
    }
    
    private void clearLeftBackground() {
        // getChildCount counts only the attached, on-screen rows, so rows off screen are not
        // touched.
        int childCount = mDepartNameListView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = mDepartNameListView.getChildAt(i);
            if (childAt != null) {
                childAt.setBackgroundDrawable(getResources().getDrawable(R.color.white));
                ImageView iv = (ImageView) childAt.findViewById(R.id.iv_left);
                iv.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * 重置样式
     */
    private void initTextViewStyle() {
        mBtnDisease.setBackgroundColor(getResources().getColor(R.color.white));
        mBtnTarget.setBackgroundColor(getResources().getColor(R.color.white));
        mBtnTerm.setBackgroundColor(getResources().getColor(R.color.white));
        
        mBtnDisease.setTextColor(getResources().getColor(R.color.btn_blue));
        mBtnTarget.setTextColor(getResources().getColor(R.color.btn_blue));
        mBtnTerm.setTextColor(getResources().getColor(R.color.btn_blue));
    }
    
    private void initKnowledgeData() {
        
        mService.setResultListener(new OnResultListener() {
            
            @Override
            public void onSuccess(Object data) {
                closeProcessDialog();
                // The reply is expected to be a list of maps, each with a "typeName" and a
                // "typeData" list of departments.
                List<Map<String, Object>> list = (List<Map<String, Object>>) data;
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    Map<String, Object> map = list.get(i);
                    // String.valueOf turns a missing typeName into "null", which matches neither
                    // name and falls through to the term branch. Every unmatched type overwrites
                    // mTermList, so the last one in the list wins.
                    if ("疾病库".equals(String.valueOf(map.get("typeName")))) {
                        mDiseaseList = (List<Map<String, Object>>) map.get("typeData");
                    } else if ("指标库".equals(String.valueOf(map.get("typeName")))) {
                        mTargetList = (List<Map<String, Object>>) map.get("typeData");
                    } else {
                        mTermList = (List<Map<String, Object>>) map.get("typeData");
                    }
                }
                // The disease tab opens by default. If no disease type arrived, mDiseaseList is
                // still null and selection only switches the tab.
                selection(mDiseaseList, DESEASE_TYPE);
            }
            
            @Override
            public void onError(String error) {
                closeProcessDialog();
                showShortToast(error);
            }
        });
        // The dialog is shown before the request, and both callbacks close it.
        showUnClickableProcessDialog(this);
        mService.getAllKnowledge();
    }
}
