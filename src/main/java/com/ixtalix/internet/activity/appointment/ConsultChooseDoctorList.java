/*
 * Shows a paged list of doctors that the user narrows by hospital, department (with
 * sub-department) and level. Each filter change resets the page counter and calls getData, which
 * sends all four filter ids plus the page number to HealthyService and merges the results into the
 * list shared with the adapter. Department and level choices come from pickers whose option lists
 * are fetched once through DoctorServiceApi. The hospital is picked in another activity and read
 * back in onActivityResult. An optional "type" extra can preset the department or hospital before
 * the first request.
 */
package com.ixtalix.internet.activity.appointment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.ixtalix.internet.R;
import com.ixtalix.internet.activity.appointment.model.DeptInfoModel;
import com.ixtalix.internet.activity.appointment.service.DoctorServiceApi;
import com.ixtalix.internet.adapter.ConsultDoctorAdapter;
import com.ixtalix.internet.commontools.BaseActivity;
import com.ixtalix.internet.commontools.ui.AutoListView;
import com.ixtalix.internet.commontools.ui.TopBar;
import com.ixtalix.internet.model.MDoctor;
import com.ixtalix.internet.model.MSimpleModel;
import com.ixtalix.internet.service.HealthyService;
import com.ixtalix.internet.service.LoginUnuseHandle;
import com.ixtalix.internet.service.OnResultListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConsultChooseDoctorList extends BaseActivity {
    private AutoListView mListView;
    private TextView mTvDepart;
    private TextView mTvHospital;
    private TextView mTvLevel;
    /**
     * The same list instance is handed to the adapter, so every change here must be followed by
     * notifyDataSetChanged.
     */
    private List<Object> mList;
    private int mCurrentHospitalId = -1;
    private int mCurrentDeptId = -1;
    /**
     * Sub-department filter; -1 is what the "all" picker entries carry, and it is sent as-is to
     * the doctor query.
     */
    private int subId = -1;
    private int mCurrentLevelId = -1;
    private ConsultDoctorAdapter mAdapter;
    private HealthyService mService;
    /**
     * Last page requested; getData increments it before each request, so callers reset it to 0 to
     * get page 1.
     */
    private int mPage;
    OptionsPickerView optionsPickerDepart;
    OptionsPickerView optionsPickerLevel;
    ArrayList<DeptInfoModel> deptNames = new ArrayList<>();
    /**
     * Runs parallel to deptNames: entry i holds the sub-departments of department i, always
     * starting with a -1 "all" entry.
     */
    ArrayList<ArrayList<DeptInfoModel.subListBean>> subNames = new ArrayList<>();
    ArrayList<MSimpleModel> levelNames = new ArrayList<>();
    DoctorServiceApi doctorServiceApi = new DoctorServiceApi();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_healthy_choose_doctor);// 设置要渲染的页面

        initView();// 得到布局中的控件
        onCreateTitleBar();
        initEvents();// 设置控件如何显示数据，或是如何触发事件
        // Runs only after initView and initEvents, so the preset filters and the list listeners
        // are in place before the first request.
        getData();// 获取数据，并显示到控件上
    }

    @Override
    protected void initView() {
        mListView = (AutoListView) findViewById(R.id.listView);
        mTvHospital = (TextView) findViewById(R.id.tv_hospital);
        mTvDepart = (TextView) findViewById(R.id.tv_depart);
        mTvLevel = (TextView) findViewById(R.id.tv_level);
        mService = new HealthyService();

        mList = new ArrayList<>();
        mAdapter = new ConsultDoctorAdapter(getApplicationContext(), mList);
        mListView.setAdapter(mAdapter);

        // A "type" extra of "depart" or "hospital" presets that filter from the "id" and "name"
        // extras; any other value leaves all filters at -1.
        Intent intent = getIntent();
        String type = intent.getStringExtra("type");
        if (type != null) {
            int typeId = intent.getIntExtra("id", -1);
            String typeName = intent.getStringExtra("name");

            if (type.equals("depart")) {
                mTvDepart.setText(typeName);
                mCurrentDeptId = typeId;
            } else if (type.equals("hospital")) {
                mTvHospital.setText(typeName);
                mCurrentHospitalId = typeId;
            }
        }

        optionsPickerDepart = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                DeptInfoModel deptName = deptNames.get(options1);
                mCurrentDeptId = deptName.deptId;
                // options1 indexes both deptNames and subNames, because getDepartList builds the
                // two lists in the same order.
                DeptInfoModel.subListBean subName = subNames.get(options1).get(option2);
                subId = subName.subId;

                if (subId == -1) {
                    mTvDepart.setText(deptName.deptName);
                } else {
                    mTvDepart.setText(deptName.deptName + "-" + subName.subName);
                }

                // The first department entry is the synthetic one with id -1; choosing it replaces
                // the label set above with the plain placeholder.
                if (mCurrentDeptId == -1) {
                    mTvDepart.setText("科室");
                }
                // Set to 0 so getData asks for page 1 and the success handler clears the old
                // results.
                mPage = 0;
                getData();
            }
        }).build();

        optionsPickerLevel = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                MSimpleModel levelName = levelNames.get(options1);
                mCurrentLevelId = levelName.id;
                if (mCurrentLevelId == -1) {
                    mTvLevel.setText("等级");
                } else {
                    mTvLevel.setText(levelName.name);
                }
                mPage = 0;
                getData();
            }
        }).build();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onCreateTitleBar() {
        TopBar topbar = ((TopBar) this.findViewById(R.id.titlebar));
        topbar.setClickListener(new TopBar.ButtonClickListener() {
            @Override
            public void leftButtonOnClick() {
                finish();
            }

            @Override
            public void rightButtonOnClick() {
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event, not auto-repeats, sets an empty OK result and closes the
        // screen; every key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Intent intent = new Intent();
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
        return false;
    }

    @Override
    protected void initEvents() {
        mTvHospital.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConsultChooseDoctorList.this, ChooseHospitalActivity.class);
                // The result is handled in onActivityResult, which checks only the result code
                // 1002, not this request code.
                startActivityForResult(intent, 1001);
            }
        });

        mTvDepart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getDepartList();
            }
        });

        mListView.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPage = 0;
                getData();
            }
        });
        mListView.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Does not reset mPage, so getData asks for the next page, e.g. page 3 after pages
                // 1 and 2.
                getData();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mList.size() > 0) {
                    // Subtracts one from the list-view position to get the index in mList, and
                    // casts the item to MDoctor.
                    MDoctor doctor = (MDoctor) mList.get(position - 1);
                    Intent in = new Intent(ConsultChooseDoctorList.this, NewDoctorDetailActivity.class);
                    in.putExtra("idStr", doctor.id);
                    startActivity(in);
                }

            }
        });

        mTvLevel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getLevel();
            }
        });
    }

    private void getData() {
        showUnClickableProcessDialog(this);
        // The page number is captured before the call because a refresh can change mPage before
        // this response arrives.
        mPage++;
        final int requestPage = mPage;
        mService.getDoctorList(mCurrentHospitalId, mCurrentDeptId, subId, mCurrentLevelId, mPage, new OnResultListener() {

            @Override
            public void onSuccess(Object result) {
                closeProcessDialog();
                mListView.onLoadComplete();
                mListView.onRefreshComplete();
                Map<String, Object> map = (Map<String, Object>) result;
                List<MDoctor> list = (List<MDoctor>) map.get("list");

                // When the response carries "name", the hospital label and filter are overwritten
                // by the server's hospital; "hospitalId" is parsed from its string form.
                if (map.containsKey("name")) {
                    String name = (String) map.get("name");
                    ConsultChooseDoctorList.this.mTvHospital.setText(name);
                    ConsultChooseDoctorList.this.mCurrentHospitalId = Integer.valueOf(map.get("hospitalId") + "");
                }

                // Page 1 replaces the list, later pages append; e.g. a refresh sets mPage to 0,
                // this request becomes 1, and the old rows are cleared.
                if (requestPage == 1) {
                    mList.clear();
                }
                mList.addAll(list);
                mAdapter.notifyDataSetChanged();
                // Passes the page size to the list view, which decides from it whether more pages
                // can be loaded.
                mListView.setResultSize(list.size());
            }

            @Override
            public void onError(String error) {
                // Rolls the counter back so the next load asks for the same failed page again.
                mPage--;
                closeProcessDialog();
                mListView.onLoadComplete();
                mListView.onRefreshComplete();
                mListView.setResultSize(0);
                // Shows the error as a toast only when the login handler does not take care of it.
                if (!LoginUnuseHandle.handleUnLogin(ConsultChooseDoctorList.this, error)) {
                    showShortToast(error);
                }
            }
        });
    }

    private void getDepartList() {
        // The department list is fetched only once; later clicks reuse the cached lists.
        if (!deptNames.isEmpty()) {
            optionsPickerDepart.show();
        } else {
            doctorServiceApi.getDeptInfo(new OnResultListener() {
                @Override
                public void onSuccess(Object result) {
                    List<DeptInfoModel> lists = (List<DeptInfoModel>) result;
                    deptNames.clear();
                    subNames.clear();
                    // Index 0 is a synthetic "all departments" entry with id -1 and a single "all"
                    // sub-entry, so the pickers can clear the filter.
                    DeptInfoModel all = new DeptInfoModel();
                    all.deptName = "全部科室";
                    all.deptId = -1;
                    deptNames.add(all);
                    ArrayList<DeptInfoModel.subListBean> subList = new ArrayList<>();
                    DeptInfoModel.subListBean subListBean = new DeptInfoModel.subListBean();
                    subListBean.subName = "全部";
                    subListBean.subId = -1;
                    subList.add(subListBean);
                    subNames.add(subList);
                    // Each server department gets its own sub-list that starts with a -1 "all"
                    // entry, followed by its sub-departments cast to subListBean.
                    for (DeptInfoModel deptInfoModel : lists) {
                        deptNames.add(deptInfoModel);
                        ArrayList<DeptInfoModel.subListBean> subLists = new ArrayList<>();
                        DeptInfoModel.subListBean all_sub = new DeptInfoModel.subListBean();
                        all_sub.subName = "全部";
                        all_sub.subId = -1;
                        subLists.add(all_sub);
                        for (Object deptInfoModel_sub : deptInfoModel.subList) {
                            subLists.add((DeptInfoModel.subListBean) deptInfoModel_sub);
                        }
                        subNames.add(subLists);
                    }
                    optionsPickerDepart.setPicker(deptNames, subNames);
                    optionsPickerDepart.show();
                }

                @Override
                public void onError(String error) {
                    showShortToast(error);
                }

            });
        }
    }

    private void getLevel() {
        // Like the department list, the levels are fetched once and then reused; index 0 is a -1
        // "all" entry.
        if (!levelNames.isEmpty()) {
            optionsPickerLevel.show();
        } else {
            doctorServiceApi.getLevel(new OnResultListener() {
                @Override
                public void onSuccess(Object result) {
                    levelNames.clear();
                    ArrayList<MSimpleModel> lists = (ArrayList<MSimpleModel>) result;
                    MSimpleModel all = new MSimpleModel();
                    all.id = -1;
                    all.name = "全部";
                    levelNames.add(all);
                    levelNames.addAll(lists);
                    optionsPickerLevel.setPicker(levelNames);
                    optionsPickerLevel.show();
                }

                @Override
                public void onError(String error) {
                    showShortToast(error);
                }

            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1002 is the result code the hospital chooser returns; the chosen id, or -1 if it is
        // missing, and its name replace the hospital filter, and the list reloads from page 1.
        if (resultCode == 1002) {
            mCurrentHospitalId = data.getIntExtra("id", -1);
            mTvHospital.setText(data.getStringExtra("name"));
            mPage = 0;
            getData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
