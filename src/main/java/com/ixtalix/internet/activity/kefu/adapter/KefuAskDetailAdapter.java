/*
 * Binds a list of consultation messages to chat rows, one row layout per message, reused through a
 * ViewHolder. getView shows a time label when the message asks for one, then picks one branch by
 * the message type: type 1 goes to a left-side question bubble, type 2 to a right-side answer
 * bubble, and any other type to a centred system row. Question and answer bubbles show either
 * text, a voice clip sized by its length with an unread badge, or a grid of pictures. Taps are
 * passed to four optional listeners that the host sets through the setters. Listening to a clip
 * for the first time also reports it as read to HealthyService.
 */
package com.ixtalix.internet.activity.kefu.adapter;

import android.content.Context;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalix.internet.R;
import com.ixtalix.internet.adapter.AskDetailPicGrideViewAdapter;
import com.ixtalix.internet.commontools.App;
import com.ixtalix.internet.commontools.ImageManager;
import com.ixtalix.internet.commontools.ui.BadgeView;
import com.ixtalix.internet.commontools.ui.NoScrollGridView;
import com.ixtalix.internet.commontools.utils.DensityUtil;
import com.ixtalix.internet.model.MConsult;
import com.ixtalix.internet.model.MDoctor;
import com.ixtalix.internet.model.MPicture;
import com.ixtalix.internet.service.HealthyService;
import com.ixtalix.internet.service.OnResultListener;

import java.util.List;

/**
 * Each bind starts by hiding or resetting what earlier binds may have changed, because Android
 * reuses row views for other positions.
 */
public class KefuAskDetailAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied, so the host's changes to the list appear after
     * notifyDataSetChanged.
     */
    private List<MConsult> mList;
    private LayoutInflater mInflater;
    /**
     * All four listeners are optional; each stays null until its setter is called.
     */
    private GrideViewOnItemClick clickListener;
    private VoiceClick voiceClickListener;
    private SystemMsgClick systemMsgClick;
    private GroupInfoViewOnItemClick groupInfoViewOnItemClick;

    /**
     * Receives the message's whole attachment list and the index of the tapped picture within it.
     */
    public static interface GrideViewOnItemClick {
        public void onItemClick(List<Object> attsList, final int position);
    }

    public void setClickListener(GrideViewOnItemClick clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Receives the clip's full URL and the bubble TextView that was tapped. Answer bubbles call
     * onLeftVoiceClick and question bubbles call onRightVoiceClick.
     */
    public static interface VoiceClick {
        public void onLeftVoiceClick(String url, TextView right_icon);

        public void onRightVoiceClick(String url, TextView left_icon);
    }

    public void setVoiceClickListener(VoiceClick voiceClickListener) {
        this.voiceClickListener = voiceClickListener;
    }

    /**
     * Rows of type -1 pass what 1001 with id 0. Rows of type 3 pass what 3 with the doctor's
     * numeric id.
     */
    public static interface SystemMsgClick {
        public void onItemClick(int what, int id);
    }

    public void setSystemMsgClick(SystemMsgClick systemMsgClick) {
        this.systemMsgClick = systemMsgClick;
    }

    /**
     * For system rows of type 12, 13 and 14, the argument is the message's mid, not a list
     * position.
     */
    public static interface GroupInfoViewOnItemClick {
        public void onItemClick(int position);
    }

    public void setGroupInfoViewOnItemClick(
            GroupInfoViewOnItemClick groupInfoViewOnItemClick) {
        this.groupInfoViewOnItemClick = groupInfoViewOnItemClick;
    }

    /**
     * Compared against the type of an attachment, not the message. Only the first attachment
     * decides whether a message is treated as voice.
     */
    public static int TYPE_PICTURE = 1;
    public static int TYPE_VOICE = 2;
    /**
     * Voice bubble width bounds in pixels, read once from the screen width when the adapter is
     * built.
     */
    private int mMaxItemWith;
    private int mMinItemWith;
    private HealthyService mService;

    /**
     * Uses the application context from App for both the inflater and the window manager, so the
     * caller passes no Context.
     */
    public KefuAskDetailAdapter(List<MConsult> mList) {
        this.mList = mList;
        this.mInflater = LayoutInflater.from(App.getContext());
        WindowManager wm = (WindowManager) App.getContext().getSystemService(
                Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // On a screen 1080 px wide this gives 756 px as the maximum and 162 px as the minimum.
        mMaxItemWith = (int) (dm.widthPixels * 0.7f);
        mMinItemWith = (int) (dm.widthPixels * 0.15f);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0. BaseAdapter's default says ids are not stable, so the list does
        // not use them to match rows.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewgroup) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.list_item_ask_detail, null);
            holder.imgRight = (ImageView) view.findViewById(R.id.right_iv);
            holder.imgLeft = (ImageView) view.findViewById(R.id.label_question);
            holder.llQuestion = (RelativeLayout) view
                    .findViewById(R.id.ll_question);
            holder.llAnswer = (RelativeLayout) view.findViewById(R.id.ll_answer);
            holder.tvQuestion = (TextView) view.findViewById(R.id.tv_question);
            holder.tvAnswer = (TextView) view.findViewById(R.id.tv_answer);
            holder.questionGrideView = (NoScrollGridView) view
                    .findViewById(R.id.question_gride_view);
            holder.answerGrideView = (NoScrollGridView) view
                    .findViewById(R.id.answer_gride_view);
            holder.doctorName = (TextView) view.findViewById(R.id.doctorName);
            holder.tvSeconds = (TextView) view.findViewById(R.id.tv_second);
            holder.tvAnswerSeconds = (TextView) view
                    .findViewById(R.id.tv_second_right);
            holder.mBadeViewRight = (BadgeView) view
                    .findViewById(R.id.badge_view_right);
            holder.mBadeViewLeft = (BadgeView) view
                    .findViewById(R.id.badge_view_left);
            holder.llAnswerOther = (LinearLayout) view
                    .findViewById(R.id.ll_answer_other);
            holder.tvAnswerInfo = (TextView) view
                    .findViewById(R.id.tv_answer_check);
            holder.msgTime = (TextView) view.findViewById(R.id.message_date);
            holder.msgTypeIcon = (ImageView) view
                    .findViewById(R.id.msg_type_icon);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // All three containers start hidden, so the branch below shows only the one that fits this
        // message type.
        holder.llAnswer.setVisibility(View.GONE);
        holder.llQuestion.setVisibility(View.GONE);
        holder.llAnswerOther.setVisibility(View.GONE);

        final MConsult consult = (MConsult) getItem(position);
        // showTime is set on the model, not worked out here. When it is false, the label is hidden
        // so a recycled row does not show an old time.
        if (consult.showTime) {
            holder.msgTime.setText(consult.createTime);
            holder.msgTime.setVisibility(View.VISIBLE);
        } else {
            holder.msgTime.setVisibility(View.GONE);
        }

        // Only type 3 system rows show this icon. Hiding it here keeps it off every other row.
        holder.msgTypeIcon.setVisibility(View.GONE);

        if (consult.type == 1) {// 提问人的message (左侧)
            dealQuestion(holder, consult);
        } else if (consult.type == 2) {// 回答人的message （右侧）
            dealAnswer(holder, consult);
        } else {// 系统提示信息
            holder.llAnswerOther.setVisibility(View.VISIBLE);
            // Types without a target below take no tap, whatever this recycled row held before.
            holder.llAnswerOther.setOnClickListener(null);
            holder.tvAnswerInfo.setText(Html.fromHtml(consult.content));
            // Types 12, 14 and 13 all send the same callback with the message's mid. If the
            // listener is unset, nothing happens.
            if (consult.type == 12) {
                holder.llAnswerOther.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (groupInfoViewOnItemClick != null) {
                            groupInfoViewOnItemClick.onItemClick(consult.mid);
                        }
                    }
                });
            } else if (consult.type == 14) {
                holder.llAnswerOther.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (groupInfoViewOnItemClick != null) {
                            groupInfoViewOnItemClick.onItemClick(consult.mid);
                        }
                    }
                });
            } else if (consult.type == 13) {
                holder.llAnswerOther.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (groupInfoViewOnItemClick != null) {
                            groupInfoViewOnItemClick.onItemClick(consult.mid);
                        }
                    }
                });
            } else if (consult.type == -1) {
                holder.llAnswerOther.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Calls systemMsgClick without a null check, so a host that shows type -1
                        // rows is expected to have set it.
                        systemMsgClick.onItemClick(1001, 0);
                    }
                });
            } else if (consult.type == 3) {
                // For type 3 the doctor's icon and real name replace the HTML content set just
                // above. doctor must be an MDoctor.
                final MDoctor doctorBean = (MDoctor) consult.doctor;
                ImageManager.loadShape(doctorBean.icon, holder.msgTypeIcon);
                holder.msgTypeIcon.setVisibility(View.VISIBLE);
                holder.tvAnswerInfo.setText(Html.fromHtml(doctorBean.realname));
                holder.llAnswerOther.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The doctor id is stored as text and must parse as an int, or
                        // Integer.parseInt throws on the tap.
                        systemMsgClick.onItemClick(consult.type,
                                Integer.parseInt(doctorBean.id));
                    }
                });
            }
        }

        return view;
    }

    /**
     * Fills the right-side bubble. Each view it may change is reset first, then set again for
     * text, voice or pictures.
     */
    private void dealAnswer(ViewHolder holder, final MConsult consult) {
        holder.llAnswer.setVisibility(View.VISIBLE);
        holder.llQuestion.setVisibility(View.GONE);
        // The icon path is relative and gets a fixed host prefix. Voice clip paths below are built
        // the same way.
        ImageManager.loadShape("https://app.clinic.example" + consult.icon, holder.imgRight);
        if (consult.content != null && !"".equals(consult.content)) {// 文本内容
            String content = consult.content;
            holder.tvAnswer.setText(content);
        } else {
            holder.tvAnswer.setText("");
        }
        holder.doctorName.setText(consult.realName);
        holder.tvAnswerSeconds.setVisibility(View.GONE);

        // A voice bind widens this TextView, so the width goes back to WRAP_CONTENT for text and
        // picture messages on recycled rows.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.tvAnswer
                .getLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        holder.tvAnswer.setLayoutParams(layoutParams);

        /** 语音设置 **/
        holder.tvAnswer.setClickable(false);
        // Clickable was turned off on the line before, so a listener kept from an earlier voice
        // bind cannot fire here. The voice branch's setOnClickListener makes the view clickable
        // again.
        holder.tvAnswer.setVisibility(View.VISIBLE);
        holder.mBadeViewRight.setVisibility(View.GONE);
        /** 附件设置 **/
        if (consult.attsList != null && !consult.attsList.isEmpty()) {

            // A non-empty list whose first item has type TYPE_VOICE becomes a voice bubble. Any
            // other non-empty list is shown as a picture grid.
            if (!consult.attsList.isEmpty()
                    && ((MPicture) consult.attsList.get(0)).type == TYPE_VOICE) {// 语音类型
                holder.tvAnswer.setBackgroundResource(R.drawable.adj_right);
                final MPicture picture = (MPicture) consult.attsList.get(0);
                // The listener keeps the MPicture from the model. Its isRead flag therefore stays
                // set after the row is recycled, and setRightBadeView reads it on the next bind.
                holder.tvAnswer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (voiceClickListener != null) {
                            // The first play marks the clip read locally and on the server before
                            // playback. Later taps only play.
                            if (!picture.isRead) {
                                picture.isRead = true;
                                holder.mBadeViewRight.setVisibility(View.GONE);
                                setVoiceReaded(String.valueOf(picture.id));
                            }
                            voiceClickListener.onLeftVoiceClick("https://app.clinic.example" + picture.path,
                                    holder.tvAnswer);
                        }
                    }
                });
                // The badge was hidden above, so it shows only for voice clips that have not been
                // heard.
                setRightBadeView(picture.isRead, holder);
                holder.answerGrideView.setVisibility(View.GONE);
                holder.tvAnswerSeconds.setVisibility(View.VISIBLE);
                holder.tvAnswerSeconds.setText(picture.length + "\"");
                LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) holder.tvAnswer
                        .getLayoutParams();
                // The width grows linearly with clip length: min + max/60 per second. At 1080 px
                // wide, a 30 s clip gives 162 + 756/60*30 = 540 px.
                mLayoutParams.width = (int) (mMinItemWith + mMaxItemWith / 60f
                        * picture.length);
                // Both locals point to the same params object from getLayoutParams, so the else
                // branch keeps the computed width. Widths above max minus 30 dp are cut to that
                // limit.
                mLayoutParams.width = mLayoutParams.width > mMaxItemWith - DensityUtil.dip2px(30f) ?
                                        mMaxItemWith - DensityUtil.dip2px(30f) : layoutParams.width;

                holder.tvAnswer.setLayoutParams(mLayoutParams);
            } else {// 照片类型
                // For pictures the text bubble is hidden and its voice background removed, so only
                // the grid shows.
                holder.tvAnswer.setVisibility(View.GONE);
                holder.tvAnswer.setBackgroundDrawable(null);
                holder.answerGrideView.setVisibility(View.VISIBLE);
                // Grid columns and pixel size follow the picture count: 1 gives 250x250, 2 gives
                // 500x250, and 3 or more give three columns in 750x250.
                if (consult.attsList.size() == 1) {
                    holder.answerGrideView.setNumColumns(1);
                    holder.answerGrideView.setLayoutParams(new LinearLayout.LayoutParams(250,250));
                } else if (consult.attsList.size() == 2) {
                    holder.answerGrideView.setNumColumns(2);
                    holder.answerGrideView.setLayoutParams(new LinearLayout.LayoutParams(500,250));
                } else {
                    holder.answerGrideView.setNumColumns(3);
                    holder.answerGrideView.setLayoutParams(new LinearLayout.LayoutParams(750,250));
                }
                // A new grid adapter is made on every bind, so a recycled grid never keeps another
                // message's pictures.
                AskDetailPicGrideViewAdapter adapter = new AskDetailPicGrideViewAdapter(
                        consult.attsList);
                holder.answerGrideView.setAdapter(adapter);
                holder.answerGrideView
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                                    View itemView, int position, long id) {
                                // The listener gets the whole attachment list and the grid index,
                                // so the host can open the tapped picture among the others.
                                if (clickListener != null) {
                                    clickListener.onItemClick(consult.attsList,
                                            position);
                                }
                            }
                        });
            }
        } else {
            // With no attachments, only the text bubble remains, with no grid and no voice
            // background.
            holder.answerGrideView.setVisibility(View.GONE);
            holder.tvAnswer.setBackgroundDrawable(null);
        }
    }

    /**
     * Fills the left-side bubble like dealAnswer, but loads the avatar with loadShapeUser, clears
     * the text for voice clips, and uses a 42 dp margin in the width cap.
     */
    private void dealQuestion(ViewHolder holder, final MConsult consult) {
        holder.llAnswer.setVisibility(View.GONE);
        holder.llQuestion.setVisibility(View.VISIBLE);
        holder.tvQuestion.setBackgroundResource(0);// 把背景去掉
        // Same fixed host prefix as the answer side.
        ImageManager.loadShapeUser("https://app.clinic.example" + consult.icon, holder.imgLeft);

        if (consult.content != null && !"".equals(consult.content)) {
            String content = consult.content;
            holder.tvQuestion.setText(content);
        } else {
            holder.tvQuestion.setText("");
        }
        // Hidden by default. Only the voice branch shows the seconds label.
        holder.tvSeconds.setVisibility(View.GONE);// 隐藏语音秒数
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.tvQuestion
                .getLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        holder.tvQuestion.setLayoutParams(layoutParams);

        /** 语音设置 **/
        holder.tvQuestion.setClickable(false);
        // As on the answer side, taps stay off unless the voice branch sets a listener below.
        holder.tvQuestion.setVisibility(View.VISIBLE);
        holder.mBadeViewLeft.setVisibility(View.GONE);
        if (consult.attsList != null && !consult.attsList.isEmpty()) {
            if (!consult.attsList.isEmpty()
                    && ((MPicture) consult.attsList.get(0)).type == TYPE_VOICE) {// 语音类型
                holder.tvQuestion.setBackgroundResource(R.drawable.adj_left);
                // Voice bubbles show no text, even when the message has content.
                holder.tvQuestion.setText("");// 不显示文本
                final MPicture picture = (MPicture) consult.attsList.get(0);
                // The first tap marks the clip read, hides the left badge and reports it to the
                // server. Every tap then passes the full URL to onRightVoiceClick.
                holder.tvQuestion.setOnClickListener(new View.OnClickListener() {// 设置回调方法进行音频播放
                            @Override
                            public void onClick(View v) {
                                if (voiceClickListener != null) {
                                    if (!picture.isRead) {
                                        picture.isRead = true;
                                        holder.mBadeViewLeft.setVisibility(View.GONE);
                                        setVoiceReaded(String.valueOf(picture.id));
                                    }
                                    voiceClickListener
                                            .onRightVoiceClick(
                                                    "https://app.clinic.example"
                                                            + picture.path,
                                                    holder.tvQuestion);
                                }
                            }
                        });
                // Shows the left badge only for clips not yet marked read, based on the flag kept
                // on the model.
                setLeftBadeView(picture.isRead, holder);
                holder.questionGrideView.setVisibility(View.GONE);

                holder.tvSeconds.setVisibility(View.VISIBLE);
                holder.tvSeconds.setText(picture.length + "\"");

                LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) holder.tvQuestion
                        .getLayoutParams();
                // The length formula is the same as the answer side. For example, a 60 s clip on a
                // 1080 px screen gives 162 + 756 = 918 px, which the next line caps.
                mLayoutParams.width = (int) (mMinItemWith + mMaxItemWith / 60f
                        * picture.length);
                // Capped at max minus 42 dp. Widths under the cap stay as computed, because
                // layoutParams is the same object.
                mLayoutParams.width = mLayoutParams.width > mMaxItemWith - DensityUtil.dip2px(42f) ?
                        mMaxItemWith - DensityUtil.dip2px(42f) : layoutParams.width;
                holder.tvQuestion.setLayoutParams(mLayoutParams);
            } else {// 照片类型
                // Removes the voice background so a recycled voice row does not keep it behind the
                // picture grid.
                holder.tvQuestion.setBackgroundDrawable(null);
                holder.tvQuestion.setVisibility(View.GONE);
                holder.tvQuestion.setVisibility(View.GONE);
                // The sizes match the answer side except that three or more pictures use a 700 px
                // wide grid.
                if (consult.attsList.size() == 1) {
                    holder.questionGrideView.setNumColumns(1);
                    holder.questionGrideView.setLayoutParams(new LinearLayout.LayoutParams(250,250));
                } else if (consult.attsList.size() == 2) {
                    holder.questionGrideView.setNumColumns(2);
                    holder.questionGrideView.setLayoutParams(new LinearLayout.LayoutParams(500,250));
                } else {
                    holder.questionGrideView.setNumColumns(3);
                    holder.questionGrideView.setLayoutParams(new LinearLayout.LayoutParams(700,250));
                }
                holder.questionGrideView.setVisibility(View.VISIBLE);
                AskDetailPicGrideViewAdapter adapter = new AskDetailPicGrideViewAdapter(consult.attsList);
                holder.questionGrideView.setAdapter(adapter);
                holder.questionGrideView
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                                    View itemView, int position, long id) {
                                if (clickListener != null) {
                                    clickListener.onItemClick(consult.attsList,
                                            position);
                                }
                            }
                        });
            }
        } else {
            // Without attachments the question bubble shows only its text.
            holder.questionGrideView.setVisibility(View.GONE);
        }
    }

    /**
     * Called only for voice messages, after the badge was hidden. It shows the badge only while
     * the clip is unread.
     */
    private void setLeftBadeView(boolean isRead, ViewHolder holder) {
        if (!isRead) {
            holder.mBadeViewLeft.setVisibility(View.VISIBLE);
        } else {
            holder.mBadeViewLeft.setVisibility(View.GONE);
        }
    }

    /**
     * Same as setLeftBadeView, but for the right-side badge on answer bubbles.
     */
    private void setRightBadeView(boolean isRead, ViewHolder holder) {
        if (!isRead) {
            holder.mBadeViewRight.setVisibility(View.VISIBLE);
        } else {
            holder.mBadeViewRight.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the service once on first use, then reuses it for every clip marked read.
     */
    private void setVoiceReaded(String attId) {
        if (mService == null) {
            mService = new HealthyService();
        }
        // The outcome is ignored. The local isRead flag is already set, so the badge stays hidden
        // whether or not the update succeeds.
        mService.updateConsultRecordAttr(attId, new OnResultListener() {
            @Override
            public void onSuccess(Object object) {

            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * Caches each row's views after the first lookup. It is stored as the row view's tag and read
     * back when the row is recycled.
     */
    static class ViewHolder {
        public ImageView imgLeft;
        public ImageView imgRight;
        public RelativeLayout llQuestion;
        public RelativeLayout llAnswer;
        public TextView tvQuestion;
        public TextView tvAnswer;
        public TextView doctorName;
        public NoScrollGridView questionGrideView;
        public NoScrollGridView answerGrideView;
        public TextView tvSeconds;
        public TextView tvAnswerSeconds;
        public BadgeView mBadeViewRight;
        public BadgeView mBadeViewLeft;
        public LinearLayout llAnswerOther;
        public TextView tvAnswerInfo;
        public TextView msgTime;
        public ImageView msgTypeIcon;
    }

}
