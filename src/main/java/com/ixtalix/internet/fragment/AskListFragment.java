/*
 * Shows the current user's ask list in a pull-to-refresh list and opens a detail screen chosen by
 * each entry's type. getData reloads the list from AskService on every resume while the fragment
 * is visible, on a pull-down, and when PushService calls the refresh listener registered in
 * onCreateView. Both the push listener and the view bindings live from onCreateView to
 * onDestroyView, which releases them.
 */
package com.ixtalix.internet.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixtalix.internet.Consts;
import com.ixtalix.internet.R;
import com.ixtalix.internet.activity.appointment.AskDetail;
import com.ixtalix.internet.activity.appointment.MessageListActivity;
import com.ixtalix.internet.activity.kefu.KeFuAskDetail;
import com.ixtalix.internet.activity.personal.Login;
import com.ixtalix.internet.adapter.DealingAskListAdapter;
import com.ixtalix.internet.common.PushService;
import com.ixtalix.internet.commontools.BaseFragment;
import com.ixtalix.internet.commontools.ui.AutoListView;
import com.ixtalix.internet.commontools.ui.TopBar;
import com.ixtalix.internet.model.NewAskModel;
import com.ixtalix.internet.service.AskService;
import com.ixtalix.internet.service.OnResultListener;

import java.util.ArrayList;
import java.util.List;

public class AskListFragment extends BaseFragment {

    @BindView(R.id.titlebar)
    TopBar titlebar;
    @BindView(R.id.dataListView)
    AutoListView dataListView;
    Unbinder unbinder;

    private View mView;
    private AskService askService = new AskService();
    private DealingAskListAdapter askAdt;
    /**
     * The adapter is given this same instance, so getData empties and refills its contents in
     * place and then calls notifyDataSetChanged rather than assigning a new list to the field.
     */
    private List<Object> askDataList = new ArrayList<>();

    @Override
    protected void initView() {

    }

    @Override
    protected void onCreateTitleBar() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_ask_list_new, null);
        // Binding has to come before the listener setup below, because dataListView is null until
        // ButterKnife fills it.
        unbinder = ButterKnife.bind(this, mView);
        initView();
        onCreateTitleBar();
        initEvents();

        // The push listener returns true only when the fragment is visible and a reload was
        // started; a hidden fragment returns false and leaves its list untouched.
        PushService.setAskRefreshListener(new PushService.AskListRefreshListener() {
            @Override
            public boolean onRefresh() {
                if(!AskListFragment.this.isHidden()){
                    getData();
                    return true;
                }
                return false;
            }
        });

        askAdt = new DealingAskListAdapter(askDataList, getContext());
        dataListView.setAdapter(askAdt);

        dataListView.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });

        dataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicked positions run one ahead of askDataList, so position 1 reads entry 0.
                NewAskModel newAskModel = (NewAskModel) askDataList.get(position - 1);
                // type selects the screen: 1 opens AskDetail keyed by sid, 2 only shows a toast, 3
                // opens KeFuAskDetail keyed by messageId, 0 opens MessageListActivity with no
                // extras, and any other value does nothing.
                if(newAskModel.type == 1){
                    Intent gotoMyConsult = new Intent(getActivity(), AskDetail.class);
                    gotoMyConsult.putExtra("consultId", String.valueOf(newAskModel.sid));
                    gotoMyConsult.putExtra("title", newAskModel.title);
                    startActivity(gotoMyConsult);
                }else if(newAskModel.type == 2){
                    showShortToast("功能暂未开放");
                }else if(newAskModel.type == 3){
                    Intent gotoMyConsult = new Intent(getActivity(), KeFuAskDetail.class);
                    gotoMyConsult.putExtra("messageId", String.valueOf(newAskModel.messageId));
                    gotoMyConsult.putExtra("title", newAskModel.title);
                    startActivity(gotoMyConsult);
                }else if(newAskModel.type == 0){
                    Intent gotoMessage = new Intent(getActivity(), MessageListActivity.class);
                    startActivity(gotoMessage);
                }
            }
        });
        // Only pull-down refresh feeds this list; getAskList takes no page argument and returns
        // the whole list in one call, so loading more is switched off.
        dataListView.setLoadEnable(false);
        return mView;
    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The reload is skipped while the fragment is hidden, so a tab that isn't showing makes no
        // request; PushService is still started, if needed, on every resume.
        if(isAdded() && !isHidden()){
            getData();
        }

        //启动通知服务
        CommonUtils.startService(getContext());
    }

    private void getData() {
        // Without a token no request is made, but the list's load and refresh states are still
        // closed and the result size set to 0, so a pull-down doesn't stay open.
        if(Consts.token == null){
            dataListView.onLoadComplete();
            dataListView.onRefreshComplete();
            dataListView.setResultSize(0);
            return;
        }

        askService.getAskList(new OnResultListener() {
            @Override
            public void onSuccess(Object t) {
                dataListView.onLoadComplete();
                dataListView.onRefreshComplete();
                // The result replaces the list rather than being appended, and the size given to
                // dataListView matches the new count; for example, 5 entries gives
                // setResultSize(5).
                askDataList.clear();
                askDataList.addAll((List<Object>) t);
                askAdt.notifyDataSetChanged();
                dataListView.setResultSize(askDataList.size());
            }

            @Override
            public void onError(final String msg) {
                // Errors are dropped once the activity is gone or finishing; otherwise the UI work
                // is posted to the main thread through runOnUiThread.
                if(getActivity() == null || getActivity().isFinishing()){
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dataListView.onLoadComplete();
                        dataListView.onRefreshComplete();
                        dataListView.setResultSize(0);
                        // The message "unLogin" sends the user to Login; any other message is
                        // shown as a toast.
                        if("unLogin".equals(msg)){
                            Intent it = new Intent(AskListFragment.this.getActivity(), Login.class);
                            AskListFragment.this.getActivity().startActivity(it);
                        }else{
                            showShortToast(msg);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views, so no callback may touch them after this point; pushes stop
        // reaching this fragment until onCreateView sets its listener again.
        PushService.setAskRefreshListener(null);
        unbinder.unbind();
    }
}
