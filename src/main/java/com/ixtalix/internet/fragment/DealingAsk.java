/*
 * Fragment whose view is the fragment_ask_list layout. onCreateView inflates it, runs the
 * base-class hooks initView, onCreateTitleBar and initEvents in that order, and returns it; all
 * three hooks are empty here.
 */
package com.ixtalix.internet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixtalix.internet.R;
import com.ixtalix.internet.adapter.DealingAskListAdapter;
import com.ixtalix.internet.commontools.BaseFragment;
import com.ixtalix.internet.commontools.ui.AutoListView;
import com.ixtalix.internet.model.MAsk;
import com.ixtalix.internet.service.AskService;
import com.ixtalix.internet.service.HealthyService;
import com.ixtalix.internet.service.OnFragmentCallBack;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DealingAsk extends BaseFragment {

    private int mPage;
    private int mType;
    private List<MAsk> askDataList = null;
    private DealingAskListAdapter askAdt = null;
    private AskService askService = new AskService();
    private OnFragmentCallBack fragmentCallBack = null;
    private View mView;
    private Timer mTimer;
    private TimerTask mTask;
    private boolean isFromBegin;
    private boolean isTimerPause;
    private boolean isCompleteOnactivity;
    private AutoListView mListView;
    private HealthyService mService;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent leaves the view unattached, so the fragment machinery adds
        // it to the container, and any layout params on the layout's root element are not applied.
        mView = inflater.inflate(R.layout.fragment_ask_list, null);

        initView();
        onCreateTitleBar();
        initEvents();
        return mView;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void onCreateTitleBar() {
    }

    @Override
    protected void initEvents() {
    }


}
