/*
 * Builds the home screen: a grid of departments and a list of doctors, both filled from one
 * MainService.getHomeData call made each time the view is created. A tap on a department or doctor
 * opens the doctor-choosing or doctor-detail screen with that item's id, and the two header links
 * open the doctor-choosing screen with no extras. onCreateView binds the views before initView
 * runs, because initView sets adapters on the bound views.
 */
package com.ixtalix.internet.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ixtalix.internet.R;
import com.ixtalix.internet.activity.appointment.ConsultChooseDoctorList;
import com.ixtalix.internet.activity.appointment.NewDoctorDetailActivity;
import com.ixtalix.internet.adapter.HomeDepartAdapter;
import com.ixtalix.internet.adapter.HomeDoctorAdapter;
import com.ixtalix.internet.commontools.BaseFragment;
import com.ixtalix.internet.commontools.ui.NoScrollGridView;
import com.ixtalix.internet.commontools.ui.NoScrollListView;
import com.ixtalix.internet.model.NewHomeDataModel;
import com.ixtalix.internet.service.MainService;
import com.ixtalix.internet.service.OnResultListener;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends BaseFragment {

    @BindView(R.id.llGoSchedule)
    LinearLayout llGoSchedule;
    @BindView(R.id.departGridView)
    NoScrollGridView departGridView;
    @BindView(R.id.tvDoctorMore)
    TextView tvDoctorMore;
    @BindView(R.id.doctorListView)
    NoScrollListView doctorListView;

    private MainService mainService = new MainService();
    private View mView;
    Unbinder unbinder;
    private HomeDepartAdapter departAdapter;
    private HomeDoctorAdapter doctorAdapter;
    /**
     * Each list is handed to its adapter and refilled in place by the home-data callback, which
     * then notifies that adapter.
     */
    private List<Object> departList = new ArrayList<>();
    private List<Object> dortorList = new ArrayList<>();


    @Override
    protected void initView() {

        departAdapter = new HomeDepartAdapter(departList, getContext());
        departGridView.setAdapter(departAdapter);
        departAdapter.setOnItemViewClick(new HomeDepartAdapter.onItemViewClick() {
            @Override
            public void onClickItem(int id, String departName, int pos) {
                // Passes type "depart" with the department id and name; the header links in
                // onViewClicked open the same screen without any extras.
                Intent depChooseExpert = new Intent(MainFragment.this.getContext(), ConsultChooseDoctorList.class);
                depChooseExpert.putExtra("type", "depart");
                depChooseExpert.putExtra("id", id);
                depChooseExpert.putExtra("name", departName);
                MainFragment.this.startActivity(depChooseExpert);
            }
        });

        doctorAdapter = new HomeDoctorAdapter(dortorList, getContext());
        doctorListView.setAdapter(doctorAdapter);
        doctorAdapter.setOnItemViewClick(new HomeDoctorAdapter.onItemViewClick() {
            @Override
            public void onClickItem(int id, int pos) {
                // The doctor id is sent as a string under "idStr"; for example, id 42 becomes
                // "42".
                String idStr = String.valueOf(id);
                Intent intent = new Intent(MainFragment.this.getContext(),
                        NewDoctorDetailActivity.class);
                intent.putExtra("idStr", idStr);
                MainFragment.this.startActivity(intent);
            }
        });


        // Requested only after both adapters exist, since the success callback notifies them; a
        // failure shows the message as a toast and leaves both lists as they were.
        mainService.getHomeData(new OnResultListener() {
            @Override
            public void onSuccess(Object response) {
                NewHomeDataModel data = (NewHomeDataModel) response;
                departList.clear();
                departList.addAll(data.departmentList);
                departAdapter.notifyDataSetChanged();

                dortorList.clear();
                dortorList.addAll(data.doctorList);
                doctorAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String msg) {
                showShortToast(msg);
            }
        });
    }

    @Override
    protected void onCreateTitleBar() {

    }

    @Override
    protected void initEvents() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            mView = inflater.inflate(R.layout.fragment_main_view, null);
            // Binding precedes initView, which reads departGridView and doctorListView.
            unbinder = ButterKnife.bind(this, mView);

            initView();
            onCreateTitleBar();
            initEvents();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        //启动通知服务
        CommonUtils.startService(getContext());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the fields and click listeners bound in onCreateView; the next view creation
        // binds again and repeats the home-data request.
        unbinder.unbind();
    }

    @OnClick({R.id.llGoSchedule, R.id.tvDoctorMore})
    public void onViewClicked(View view) {
        // Both ids lead to ConsultChooseDoctorList with no extras.
        switch (view.getId()) {
            case R.id.llGoSchedule:
                startActivity(new Intent(getActivity(),ConsultChooseDoctorList.class));
                break;
            case R.id.tvDoctorMore:
                startActivity(new Intent(getActivity(),ConsultChooseDoctorList.class));
                break;
        }
    }
}
