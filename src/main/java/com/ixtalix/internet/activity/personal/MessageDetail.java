/*
 * Shows one message's title and content, read from the "title" and "content" extras that Message
 * puts on its Intent; the title bar's left button closes the screen and its right button does
 * nothing.
 */
package com.ixtalix.internet.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.ixtalix.internet.R;
import com.ixtalix.internet.commontools.BaseActivity;
import com.ixtalix.internet.commontools.ui.TopBar;

/**
 * 消息详情界面
 * 
 */

public class MessageDetail extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_message_detail);
        
        initView();
        onCreateTitleBar();
        initEvents();
    }

    @Override
    protected void initView() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        TextView tv_content = (TextView) findViewById(R.id.tv_content);
        // The text is read once in initView; nothing else updates these views afterwards.
        Intent intent = getIntent();
        tv_title.setText(intent.getStringExtra("title"));
        tv_content.setText(intent.getStringExtra("content"));
    }

    @Override
    protected void onCreateTitleBar() {
        TopBar topBar = (TopBar) findViewById(R.id.titlebar);
        topBar.setClickListener(new TopBar.ButtonClickListener() {
            
            public void rightButtonOnClick() {
                
            }
            
            public void leftButtonOnClick() {
                finish();
            }
        });
    }

    /**
     * No events beyond the title bar's, which onCreateTitleBar sets up.
     */
    @Override
    protected void initEvents() {
    }
}
