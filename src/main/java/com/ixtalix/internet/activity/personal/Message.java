/*
 * Shows the user's messages from the local MessageHelper store in a pull-to-refresh list, and lets
 * the user mark, open, delete or clear them. onCreate first fills the list from the local store,
 * then asks UserService for unread messages. When that request succeeds, the list is reloaded from
 * the local store rather than from the returned object. Tapping an item marks it read and opens
 * MessageDetail. A long press, or the title bar's right button, deletes one message or all of them
 * after a MyDialog confirmation. getData and getLocalMessage share the page counter, and both
 * increment it.
 */
package com.ixtalix.internet.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixtalix.internet.Consts;
import com.ixtalix.internet.R;
import com.ixtalix.internet.adapter.MessageAdapter;
import com.ixtalix.internet.common.MyDialog;
import com.ixtalix.internet.commontools.BaseActivity;
import com.ixtalix.internet.commontools.ui.AutoListView;
import com.ixtalix.internet.commontools.ui.TopBar;
import com.ixtalix.internet.model.MMessage;
import com.ixtalix.internet.service.LoginUnuseHandle;
import com.ixtalix.internet.service.OnResultListener;
import com.ixtalix.internet.service.UserService;
import com.ixtalix.internet.sqlite.MessageHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息界面
 *
 */
public class Message extends BaseActivity {


    private AutoListView mListView;
    private MessageAdapter mAdapter;
    /**
     * Handed to the adapter once in initView and afterwards only changed in place (clear, addAll,
     * remove, add), so the notifyDataSetChanged call after each change is what refreshes the rows.
     */
    private List<MMessage> mMessageList;
    private UserService mService;
    private ProgressBar mProgressBar;
    /**
     * Page number passed to mHelper.queryAll; it starts at 0, is incremented by every getData and
     * getLocalMessage call, and is reset to 0 only on pull-to-refresh.
     */
    private int page ;
    private MessageHelper mHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvity_message);
        
        // initView must run first because the later steps use mListView, mAdapter, mHelper and
        // mService, which are created there; the local load comes before getData so stored
        // messages show while the request is pending.
        initView();
        onCreateTitleBar();
        initEvents();
        getLocalMessage();
        getData();
    }

    @Override
    protected void initView() {
        mService = new UserService();
        mHelper = new MessageHelper(getApplicationContext());
        mListView = (AutoListView) findViewById(R.id.listView_message);
        mMessageList = new ArrayList<MMessage>();
        mAdapter = new MessageAdapter(mMessageList);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void onCreateTitleBar() {

        TopBar topBar = (TopBar) findViewById(R.id.titlebar);
        topBar.setClickListener(new TopBar.ButtonClickListener() {
            
            public void rightButtonOnClick() {
                final MyDialog dialog = new MyDialog(Message.this, "您确定要清空所有消息吗？");
                dialog.show();
                dialog.setClickListener(new MyDialog.ClickListener() {
                    @Override
                    public void onButtonOk() {
                        // After clearing the store the list is rebuilt through getLocalMessage,
                        // which replaces mMessageList's contents and updates the result size.
                        mHelper.clear();
                        getLocalMessage();
                        dialog.dismiss();
                    }

                    @Override
                    public void onButtonCancel() {
                        dialog.dismiss();
                    }
                });

            }
            
            public void leftButtonOnClick() {
                finish();
            }
        });
        mProgressBar = (ProgressBar) findViewById(R.id.progress);
    }

    @Override
    protected void initEvents() {
        mListView.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            
            public void onRefresh() {
                // Set to 0 so that getData's increment makes it 1, the value onSuccess checks
                // before clearing the list.
                page = 0;
                getData();
            }
        });
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's tv_id text carries the message id used for the store update; rows
                // without that view are ignored.
                TextView textView = (TextView) view.findViewById(R.id.tv_id);
                if (textView == null) {
                    return;
                }
                final String messageId = textView.getText().toString();
                ImageView imageView = (ImageView) view.findViewById(R.id.iv_readable);
                imageView.setVisibility(View.INVISIBLE);
                // List positions are one higher than mMessageList indices, so position 1 maps to
                // element 0.
                MMessage mMessage = mMessageList.get(position-1);
                mMessage.isRead = 1;
                // 用副本替换最后一条消息
                MMessage  last = mMessageList.remove(mMessageList.size()-1);
                // The copy is a new MMessage holding the same six fields and is appended at the
                // end, so the list's size and order stay as they were.
                MMessage copy = new MMessage();
                copy.content = last.content;
                copy.extend = last.extend;
                copy.isRead = last.isRead;
                copy.messageId = last.messageId;
                copy.time = last.time;
                copy.title = last.title;
                mMessageList.add(copy);
                mAdapter.notifyDataSetChanged();
                // The read flag is set both in memory (isRead = 1 above, for the row display) and
                // in the store through updateRead, keyed by the id text from tv_id.
                mHelper.updateRead(messageId);
                Intent intent = new Intent(Message.this, MessageDetail.class);
                intent.putExtra("title", mMessage.title);
                intent.putExtra("content", mMessage.content);
                startActivity(intent);
            }
        });
        
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                TextView textView = (TextView) view.findViewById(R.id.tv_id);
                if (textView == null) {
                    // Returning true in every branch marks the long press as consumed, so the item
                    // click listener does not also run.
                    return true;
                }
                final String messageId = textView.getText().toString();
                final MyDialog dialog = new MyDialog(Message.this, "您确定要删除这条消息吗？");
                dialog.show();
                dialog.setClickListener(new MyDialog.ClickListener() {
                    @Override
                    public void onButtonOk() {
                        // messageId must be a decimal integer string; other text makes Integer.valueOf
                        // throw NumberFormatException.
                        mHelper.delete(Integer.valueOf(messageId));
                        // Reloads from the store so the deleted row disappears from the list.
                        getLocalMessage();
                        dialog.dismiss();
                    }

                    @Override
                    public void onButtonCancel() {
                        dialog.dismiss();
                    }
                });
                return true;
            }
        });
    }

    private void getData() {
        // The listener on the shared mService is replaced on every call, so each request reports
        // to a listener built for it.
        mService.setResultListener(new OnResultListener() {

            public void onSuccess(Object object) {
                mListView.onRefreshComplete();
                mListView.onLoadComplete();
                // The object passed to onSuccess is not read; the list is refreshed from the local
                // store by getLocalMessage below.
                if (page == 1) {
                    mMessageList.clear();
                }
                endProgress(mProgressBar);
                getLocalMessage();
            }

            
            public void onError(String error) {
                mListView.onRefreshComplete();
                mListView.onLoadComplete();
                endProgress(mProgressBar);
                mListView.setResultSize(0);
                // The error is shown as a toast only when LoginUnuseHandle.handleUnLogin returns
                // false.
                if (!LoginUnuseHandle.handleUnLogin(Message.this, error)) {
                    showShortToast(error);
                }
            }
        });
        this.startProgress(mProgressBar);
        // Incremented before the request, so after a pull-to-refresh page is 1 when onSuccess
        // runs; the second argument 2 is passed through as given.
        page ++;
        mService.getUnreaderMessage(Consts.userId, 2);
    }
        
    private void getLocalMessage(){
        // Each call advances page before querying: starting from 0 in onCreate, this call queries
        // page 1, and getData then moves it to 2.
        page++;
        mMessageList.clear();
        List<MMessage> list = mHelper.queryAll(page, Consts.limit);
        mMessageList.addAll(list);
        // setResultSize gets 0 for an empty result and 1 otherwise, so the list view learns only
        // whether anything was found, not how many.
        if (mMessageList.size() == 0) {
            mListView.setResultSize(0);
        } else {
            mListView.setResultSize(1);
        }
        mAdapter.notifyDataSetChanged();
    }
}
