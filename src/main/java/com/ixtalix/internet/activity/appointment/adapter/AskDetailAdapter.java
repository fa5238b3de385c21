/*
 * Turns a list of MConsult records into chat rows. A type of 1 gives a question bubble, 2 or 3 an
 * answer bubble, and any other type a system line, with a tap action for some codes. getView
 * reuses rows through a ViewHolder and hides all three sections first. Then dealQuestion or
 * dealAnswer shows one section as text, a voice clip whose bubble width grows with its length, or
 * a picture grid. Taps go to listeners the host sets through the setters. Playing an unread clip
 * marks it read on the shared MPicture and reports its id through HealthyService.
 */
package com.ixtalix.internet.activity.appointment.adapter;

import android.content.Context;
import android.graphics.Paint;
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
import com.ixtalix.internet.model.MPicture;
import com.ixtalix.internet.service.HealthyService;
import com.ixtalix.internet.service.OnResultListener;

import java.util.List;

public class AskDetailAdapter extends BaseAdapter {
    /**
     * The list is held by reference and only read here. Rows follow whatever the caller's list
     * holds when the list view next asks.
     */
    private List<MConsult> mList;
    private LayoutInflater mInflater;
    /**
     * Upper bound for voice bubble width: 70% of the default display's pixel width, truncated to
     * an int.
     */
    private int mMaxItemWith;
    /**
     * Base voice bubble width: 15% of the display width. On a 1080-pixel screen this is 162, with
     * a maximum of 756.
     */
    private int mMinItemWith;
    private GrideViewOnItemClick clickListener;
    private VoiceClick voiceClickListener;
    private SystemMsgClick systemMsgClick;
    private GroupInfoViewOnItemClick groupInfoViewOnItemClick;
    /**
     * Codes compared with MPicture.type. Only TYPE_VOICE is checked, so any first attachment of
     * another type falls to the picture grid.
     */
    public static int TYPE_PICTURE = 1;
    public static int TYPE_VOICE = 2;

    /**
     * Created on the first clip marked read, then reused for later ones.
     */
    private HealthyService mService;

    /**
     * Click handlers read these fields when a tap happens, not at bind time, so a listener set
     * after rows are drawn still takes effect.
     */
    public void setClickListener(GrideViewOnItemClick clickListener) {
        this.clickListener = clickListener;
    }

    public void setVoiceClickListener(VoiceClick voiceClickListener) {
        this.voiceClickListener = voiceClickListener;
    }

    public void setSystemMsgClick(SystemMsgClick systemMsgClick) {
        this.systemMsgClick = systemMsgClick;
    }

    public void setGroupInfoViewOnItemClick(GroupInfoViewOnItemClick groupInfoViewOnItemClick) {
        this.groupInfoViewOnItemClick = groupInfoViewOnItemClick;
    }

    /**
     * Uses the application context for inflation and display metrics, so both widths are fixed
     * once here from the default display's size at construction.
     */
    public AskDetailAdapter(List<MConsult> list) {
        mList = list;
        mInflater = LayoutInflater.from(App.getContext());
        WindowManager windowManager = (WindowManager) App.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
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
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        final ViewHolder holder;
        // A new row inflates the layout and caches every child in a ViewHolder stored as the tag.
        // A recycled row takes the holder back from its tag and skips the lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null root means the row's own root layout params are not applied
            // from a parent here.
            view = mInflater.inflate(R.layout.list_item_ask_detail, null);
            holder.imgRight = view.findViewById(R.id.right_iv);
            holder.imgLeft = view.findViewById(R.id.label_question);
            holder.llQuestion = view.findViewById(R.id.ll_question);
            holder.llAnswer = view.findViewById(R.id.ll_answer);
            holder.tvQuestion = view.findViewById(R.id.tv_question);
            holder.tvAnswer = view.findViewById(R.id.tv_answer);
            holder.questionGrideView = view.findViewById(R.id.question_gride_view);
            holder.answerGrideView = view.findViewById(R.id.answer_gride_view);
            holder.doctorName = view.findViewById(R.id.doctorName);
            holder.tvSeconds = view.findViewById(R.id.tv_second);
            holder.tvAnswerSeconds = view.findViewById(R.id.tv_second_right);
            holder.mBadeViewRight = view.findViewById(R.id.badge_view_right);
            holder.mBadeViewLeft = view.findViewById(R.id.badge_view_left);
            holder.llAnswerOther = view.findViewById(R.id.ll_answer_other);
            holder.tvAnswerInfo = view.findViewById(R.id.tv_answer_check);
            holder.msgTime = view.findViewById(R.id.message_date);
            holder.msgTypeIcon = view.findViewById(R.id.msg_type_icon);
            holder.toLook = (TextView) view.findViewById(R.id.toLook);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // A recycled row may still show the section of its earlier item, so all three are hidden
        // before exactly one is shown again.
        holder.llAnswer.setVisibility(View.GONE);
        holder.llQuestion.setVisibility(View.GONE);
        holder.llAnswerOther.setVisibility(View.GONE);

        final MConsult consult = (MConsult) getItem(position);
        // Whether the date line shows is decided by the data. When showTime is false, the line is
        // collapsed rather than left with old text.
        if (consult.showTime) {
            holder.msgTime.setText(consult.createTime);
            holder.msgTime.setVisibility(View.VISIBLE);
        } else {
            holder.msgTime.setVisibility(View.GONE);
        }
        // Reset on every bind because only types 9, 10 and 11 set an icon and show it.
        holder.msgTypeIcon.setVisibility(View.GONE);
        // Type 1 takes the question path, 2 and 3 both take the answer path, and every other
        // value, including negative ones, becomes a system line.
        if (consult.type == 1) {
            dealQuestion(holder, consult);
        } else if (consult.type == 2) {
            dealAnswer(holder, consult);
        } else if (consult.type == 3) {
            dealAnswer(holder, consult);
        } else {//系统消息
            holder.llAnswerOther.setVisibility(View.VISIBLE);
            // Types without a target below take no tap, whatever this recycled row held before.
            holder.llAnswerOther.setOnClickListener(null);
            // Content is parsed as HTML, so markup in it renders as styled text instead of raw
            // tags.
            holder.tvAnswerInfo.setText(Html.fromHtml(consult.content));
            holder.toLook.setVisibility(View.GONE);
            //设置下划线
            holder.toLook.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            // Types 12, 14 and 13 show the toLook label and pass the row's sid to the group
            // callback. They do nothing if no group callback is set.
            if (consult.type == 12) {
                holder.toLook.setVisibility(View.VISIBLE);
                // A new click listener is set on every bind so the click uses this row's consult.
                holder.llAnswerOther.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != groupInfoViewOnItemClick)
                            groupInfoViewOnItemClick.onItemClick(consult.sid);
                    }
                });
            } else if (consult.type == 14) {
                holder.toLook.setVisibility(View.VISIBLE);
                holder.llAnswerOther.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != groupInfoViewOnItemClick)
                            groupInfoViewOnItemClick.onItemClick(consult.sid);
                    }
                });
            } else if (consult.type == 13) {
                holder.toLook.setVisibility(View.VISIBLE);
                holder.llAnswerOther.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != groupInfoViewOnItemClick)
                            groupInfoViewOnItemClick.onItemClick(consult.sid);
                    }
                });
            }
            /*------------消息中心逻辑判断开始-------------*/
            else if (consult.type == -1) {
                // Type -1 passes the fixed code 1001 to systemMsgClick instead of its own type.
                holder.llAnswerOther.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        systemMsgClick.onItemClick(1001);
                    }
                });
            } else if (consult.type == 9) {

                // Types 9, 10 and 11 each show their own icon and pass their type value to
                // systemMsgClick.
                holder.msgTypeIcon.setBackground(App.getContext().getResources().getDrawable(R.drawable.my_dianping));
                holder.msgTypeIcon.setVisibility(View.VISIBLE);
                holder.llAnswerOther.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        systemMsgClick.onItemClick(consult.type);
                    }
                });

            } else if (consult.type == 10) {
                holder.msgTypeIcon.setBackground(App.getContext().getResources().getDrawable(R.drawable.my_xiebingli));
                holder.msgTypeIcon.setVisibility(View.VISIBLE);
                holder.llAnswerOther.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        systemMsgClick.onItemClick(consult.type);
                    }
                });

            } else if (consult.type == 11) {
                holder.msgTypeIcon.setBackground(App.getContext().getResources().getDrawable(R.drawable.my_my_baogao));
                holder.msgTypeIcon.setVisibility(View.VISIBLE);
                holder.llAnswerOther.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        systemMsgClick.onItemClick(consult.type);
                    }
                });

            }
            /*------------消息中心逻辑判断结束-------------*/
        }
        return view;
    }

    /**
     * Shows an answer row with the icon avatar and realName. The body is plain text, one voice
     * bubble or a picture grid, chosen by the first attachment.
     */
    private void dealAnswer(final ViewHolder holder, final MConsult consult) {
        holder.llAnswer.setVisibility(View.VISIBLE);
        holder.llQuestion.setVisibility(View.GONE);
        // The stored icon path is relative. It is appended to a fixed base address before loading
        // into the shaped image.
        ImageManager.loadShape("https://app.healthcare.example" + consult.icon, holder.imgRight);
        if (consult.content != null && !"".equals(consult.content)) {
            String text = consult.content;
            holder.tvAnswer.setText(text);
        } else {
            holder.tvAnswer.setText("");
        }
        holder.doctorName.setText(consult.realName);
        // Voice-only state is undone first, because a recycled row may have held a clip: the
        // seconds label, width, clickability and unread badge.
        holder.tvAnswerSeconds.setVisibility(View.GONE);
        LinearLayout.LayoutParams pv = (LinearLayout.LayoutParams) holder.tvAnswer.getLayoutParams();
        pv.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        holder.tvAnswer.setLayoutParams(pv);
        // Turning clicks off keeps a listener left from an earlier voice row from firing on a text
        // row. setOnClickListener in the voice branch makes the view clickable again.
        holder.tvAnswer.setClickable(false);
        holder.tvAnswer.setVisibility(View.VISIBLE);
        holder.mBadeViewRight.setVisibility(View.GONE);
        if (null != consult.attsList && !consult.attsList.isEmpty()) {
            // Only the first attachment is checked. If it is voice, the row is drawn as that
            // single clip and later attachments are not shown.
            if (!consult.attsList.isEmpty() && ((MPicture) consult.attsList.get(0)).type == TYPE_VOICE) {//如果是语音
                holder.tvAnswer.setBackgroundResource(R.drawable.adj_right);
                final MPicture voice = (MPicture) consult.attsList.get(0);
                holder.tvAnswer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != voiceClickListener) {
                            // On the first play, the badge is hidden and isRead is set on the
                            // shared MPicture so a later rebind keeps the badge hidden, and the id
                            // is reported. Later plays skip this. None of it happens when no voice
                            // listener is set.
                            if (!voice.isRead) {
                                voice.isRead = true;
                                holder.mBadeViewRight.setVisibility(View.GONE);
                                setVoiceReaded(String.valueOf(voice.id));
                            }
                            // Answer clips report through onLeftVoiceClick with the full address
                            // and the tapped bubble.
                            voiceClickListener.onLeftVoiceClick("https://app.healthcare.example" + voice.path, holder.tvAnswer);
                        }
                    }
                });
                setRightBadeView(voice.isRead, holder);
                holder.answerGrideView.setVisibility(View.GONE);
                holder.tvAnswerSeconds.setVisibility(View.VISIBLE);
                holder.tvAnswerSeconds.setText(voice.length + "\"");
                pv = (LinearLayout.LayoutParams) holder.tvAnswer.getLayoutParams();
                // Width grows linearly with length: min plus max/60 per unit. On a 1080-pixel
                // screen (min 162, max 756), a length of 20 gives 162 + 12.6 × 20 = 414. A length
                // of 60 gives 918, which the next line caps.
                pv.width = (int) (mMinItemWith + (mMaxItemWith / 60.0f) * voice.length);
                // Caps the width at mMaxItemWith minus 30 dp in pixels. The question side
                // subtracts 42 dp instead.
                pv.width = pv.width > mMaxItemWith - DensityUtil.dip2px(30) ? mMaxItemWith - DensityUtil.dip2px(30) : pv.width;
                holder.tvAnswer.setLayoutParams(pv);
            } else {
                holder.tvAnswer.setVisibility(View.GONE);
                holder.tvAnswer.setBackgroundDrawable(null);
                holder.answerGrideView.setVisibility(View.VISIBLE);
                // Grid size is in raw pixels, 250 per column with a fixed height of 250. One
                // picture gives 250 wide, two give 500, and three or more give 750 with three
                // columns.
                if (consult.attsList.size() == 1) {
                    holder.answerGrideView.setNumColumns(1);
                    holder.answerGrideView.setLayoutParams(new LinearLayout.LayoutParams(250, 250));
                } else if (consult.attsList.size() == 2) {
                    holder.answerGrideView.setNumColumns(2);
                    holder.answerGrideView.setLayoutParams(new LinearLayout.LayoutParams(500, 250));
                } else {
                    holder.answerGrideView.setNumColumns(3);
                    holder.answerGrideView.setLayoutParams(new LinearLayout.LayoutParams(750, 250));
                }
                // A new grid adapter is made on every bind so the grid shows this row's
                // attachments and not a recycled row's.
                AskDetailPicGrideViewAdapter adapter = new AskDetailPicGrideViewAdapter(consult.attsList);
                holder.answerGrideView.setAdapter(adapter);
                holder.answerGrideView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (clickListener != null) {
                            // The full attachment list goes out with the tapped index, not just
                            // the tapped picture.
                            clickListener.onItemClick(consult.attsList, position);
                        }
                    }
                });
            }
        } else {
            // With no attachments, only the grid is hidden and the bubble background cleared. The
            // text set above stays visible.
            holder.answerGrideView.setVisibility(View.GONE);
            holder.tvAnswer.setBackgroundDrawable(null);
        }
    }

    /**
     * Question rows follow the same steps as answers with their own views. The differences are the
     * left bubble background, the loadShapeUser avatar, empty text on voice bubbles, a 42 dp width
     * cap and a 700-pixel three-column grid.
     */
    private void dealQuestion(final ViewHolder holder, final MConsult consult) {
        holder.llAnswer.setVisibility(View.GONE);
        holder.llQuestion.setVisibility(View.VISIBLE);
        // The background is cleared on every bind. Only the voice branch sets it again.
        holder.tvQuestion.setBackgroundResource(0);
        ImageManager.loadShapeUser("https://app.healthcare.example" + consult.icon, holder.imgLeft);
        if (consult.content != null && !"".equals(consult.content)) {
            String text = consult.content;
            holder.tvQuestion.setText(text);
        } else {
            holder.tvQuestion.setText("");
        }
        holder.tvSeconds.setVisibility(View.GONE);

        LinearLayout.LayoutParams pv = (LinearLayout.LayoutParams) holder.tvQuestion.getLayoutParams();
        pv.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        holder.tvQuestion.setLayoutParams(pv);
        holder.tvQuestion.setClickable(false);
        holder.tvQuestion.setVisibility(View.VISIBLE);
        holder.mBadeViewLeft.setVisibility(View.GONE);
        if (null != consult.attsList && !consult.attsList.isEmpty()) {
            if (!consult.attsList.isEmpty() && ((MPicture) consult.attsList.get(0)).type == TYPE_VOICE) {//如果是语音
                holder.tvQuestion.setBackgroundResource(R.drawable.adj_left);
                // Voice bubbles show no text. The seconds label beside them carries the length.
                holder.tvQuestion.setText("");
                final MPicture voice = (MPicture) consult.attsList.get(0);
                holder.tvQuestion.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != voiceClickListener) {
                            if (!voice.isRead) {
                                voice.isRead = true;
                                holder.mBadeViewLeft.setVisibility(View.GONE);
                                setVoiceReaded(String.valueOf(voice.id));
                            }
                            // Question clips report through onRightVoiceClick, the opposite method
                            // from answer clips.
                            voiceClickListener.onRightVoiceClick("https://app.healthcare.example" + voice.path, holder.tvQuestion);
                        }
                    }
                });
                setLeftBadeView(voice.isRead, holder);
                holder.questionGrideView.setVisibility(View.GONE);
                holder.tvSeconds.setVisibility(View.VISIBLE);
                holder.tvSeconds.setText(voice.length + "\"");
                pv = (LinearLayout.LayoutParams) holder.tvQuestion.getLayoutParams();
                pv.width = (int) (mMinItemWith + (mMaxItemWith / 60.0f) * voice.length);
                // For example, a max of 756 less 42 dp caps a long clip's bubble below the answer
                // side's cap, which subtracts only 30 dp.
                pv.width = pv.width > mMaxItemWith - DensityUtil.dip2px(42) ? mMaxItemWith - DensityUtil.dip2px(42) : pv.width;
                holder.tvQuestion.setLayoutParams(pv);
            } else {
                holder.tvQuestion.setBackgroundDrawable(null);
                holder.tvQuestion.setVisibility(View.GONE);
                holder.tvQuestion.setVisibility(View.GONE);
                if (consult.attsList.size() == 1) {
                    holder.questionGrideView.setNumColumns(1);
                    holder.questionGrideView.setLayoutParams(new LinearLayout.LayoutParams(250, 250));
                } else if (consult.attsList.size() == 2) {
                    holder.questionGrideView.setNumColumns(2);
                    holder.questionGrideView.setLayoutParams(new LinearLayout.LayoutParams(500, 250));
                } else {
                    holder.questionGrideView.setNumColumns(3);
                    // Three or more question pictures get a 700-pixel grid, against 750 for
                    // answers.
                    holder.questionGrideView.setLayoutParams(new LinearLayout.LayoutParams(700, 250));
                }
                holder.questionGrideView.setVisibility(View.VISIBLE);
                AskDetailPicGrideViewAdapter adapter = new AskDetailPicGrideViewAdapter(consult.attsList);
                holder.questionGrideView.setAdapter(adapter);
                holder.questionGrideView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (clickListener != null) {
                            clickListener.onItemClick(consult.attsList, position);
                        }
                    }
                });
            }
        } else {
            // Without attachments, the question text set above stays as it is.
            holder.questionGrideView.setVisibility(View.GONE);
        }
    }

    /**
     * Holds one row's child views so a recycled row can be rebound without looking them up again.
     */
    static class ViewHolder {
        public NoScrollGridView questionGrideView;
        public NoScrollGridView answerGrideView;
        public RelativeLayout llQuestion;
        public RelativeLayout llAnswer;
        public TextView tvQuestion;
        public TextView tvAnswer;
        public TextView doctorName;
        public ImageView imgRight;
        public ImageView imgLeft;
        public TextView tvSeconds;
        public TextView tvAnswerSeconds;
        public BadgeView mBadeViewRight;
        public BadgeView mBadeViewLeft;
        public LinearLayout llAnswerOther;
        public TextView tvAnswerInfo;
        public TextView msgTime;
        public ImageView msgTypeIcon;
        public TextView toLook;
    }

    /**
     * Shows the unread badge only while the clip's isRead flag is false.
     */
    private void setRightBadeView(boolean isRead, ViewHolder holder) {
        if (!isRead) {
            holder.mBadeViewRight.setVisibility(View.VISIBLE);

        } else {
            holder.mBadeViewRight.setVisibility(View.GONE);
        }
    }

    private void setLeftBadeView(boolean isRead, ViewHolder holder) {
        if (!isRead) {
            holder.mBadeViewLeft.setVisibility(View.VISIBLE);
        } else {
            holder.mBadeViewLeft.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the attachment id to be marked read. Both callbacks are empty, so the local isRead
     * flag stays set whatever the call returns.
     */
    private void setVoiceReaded(String attId) {
        if (mService == null) {
            mService = new HealthyService();
        }
        mService.updateConsultRecordAttr(attId, new OnResultListener() {
            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onError(String error) {

            }
        });
    }

    //图片浏览
    public interface GrideViewOnItemClick {
        /**
         * Receives the row's whole attachment list and the tapped grid position.
         */
        void onItemClick(List<Object> mList, int position);
    }

    //语音
    public interface VoiceClick {
        /**
         * Receives the clip's full address and the bubble that was tapped. Answer rows call the
         * left method and question rows the right one.
         */
        void onLeftVoiceClick(String url, TextView tvRing);

        void onRightVoiceClick(String url, TextView tvRing);
    }

    //群发消息回调
    public interface GroupInfoViewOnItemClick {
        /**
         * Receives the row's sid for types 12, 13 and 14.
         */
        void onItemClick(int id);
    }

    //消息中心回调
    public interface SystemMsgClick {
        /**
         * Receives the type value for 9, 10 and 11, or 1001 for type -1.
         */
        void onItemClick(int id);
    }

}
