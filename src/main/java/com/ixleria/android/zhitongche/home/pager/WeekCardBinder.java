/*
 * Fills two reusable card views inside a LinearLayout with one week's live-session and
 * recorded-course summary. bind creates the cards lazily through createCard, which inflates each
 * card and adds it to the container, and then binds card 0 and card 1 with opposite card types,
 * chosen by liveFirst. Each card keeps a CardViewHolder as its plain tag. bindCard also stores
 * keyed tags on the card (the data object, a live/course flag and the subject id), so the one
 * shared click listener can tell the cards apart.
 */
package com.ixleria.android.zhitongche.home.pager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixleria.android.R;
import com.ixleria.android.model.LastLearning;
import com.ixleria.android.zhitongche.model.ZTCHomePagerDataResponse;

import java.util.ArrayList;
import java.util.HashMap;

public class WeekCardBinder {

    private boolean liveFirst = false;  // false:课程卡片在最上面，直播卡片在下面


    private LinearLayout container;
    private Context context;
    private View.OnClickListener clickListener;

    /**
     * Cards already added to the container, in display order; bind reuses them, so repeated bind
     * calls never add more than two cards.
     */
    private ArrayList<View> cards = new ArrayList<>();

    public WeekCardBinder(LinearLayout container, Context context, View.OnClickListener clickListener, boolean liveFirst) {
        this.container = container;
        this.context = context;
        this.clickListener = clickListener;
        this.liveFirst = liveFirst;
    }

    /**
     * Stored as the card's plain tag so bindCard reaches the child views without calling
     * findViewById on every bind.
     */
    static class CardViewHolder {
        TextView title;
        ImageView image;
        TextView desc;
        ProgressBar progress;
        TextView stateText;
        TextView subTitleText;
    }

    /**
     * weekData must be non-null because both card branches dereference it; lastLearningHashMap may
     * be null and is only read for a started course.
     */
    public void bind(ZTCHomePagerDataResponse.WeekData weekData, HashMap<Long,LastLearning> lastLearningHashMap) {

        // 确保卡片数量足够
        while (this.cards.size() < 2){
            // The returned view is kept here, and it is also attached to the container inside
            // createCard, so list order matches on-screen order.
            this.cards.add(createCard());
        }

        // 生成卡片内容
        bindCard(cards.get(0), liveFirst, weekData, lastLearningHashMap);
        // The second card always gets the opposite type to the first, so one live card and one
        // course card are always shown.
        bindCard(cards.get(1), !liveFirst, weekData, lastLearningHashMap);

    }

    /**
     * The layout is inflated with a null parent, so its params are built here: full width, left
     * and right margins of x15, top margin of x20, no bottom margin.
     */
    public View createCard() {

        View itemView = LayoutInflater.from(this.context).inflate(R.layout.ztc_pageview_card, null);

        CardViewHolder holder = new CardViewHolder();
        holder.title = (TextView) itemView.findViewById(R.id.ztc_card_title);
        holder.image = (ImageView) itemView.findViewById(R.id.ztc_card_img);
        holder.desc = (TextView) itemView.findViewById(R.id.ztc_card_desc);
        holder.progress = (ProgressBar) itemView.findViewById(R.id.ztc_card_progress);
        holder.stateText = (TextView) itemView.findViewById(R.id.ztc_card_stateTxt);
        holder.subTitleText = (TextView) itemView.findViewById(R.id.ztc_card_subTitleTxt);
        // Keyed setTag calls in bindCard do not replace this plain tag, so the holder survives
        // every rebind.
        itemView.setTag(holder);
        itemView.setOnClickListener(this.clickListener);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int x15 = this.context.getResources().getDimensionPixelSize(R.dimen.x15);
        int x20 = this.context.getResources().getDimensionPixelSize(R.dimen.x20);
        layoutParams.setMargins(x15, x20, x15, 0);
        this.container.addView(itemView, layoutParams);

        return  itemView;

    }

    /**
     * The last parameter maps a subject id to a last-learning record and is used only for a course
     * with progress above zero.
     */
    private void bindCard(View itemView,
                          boolean isLive,
                          ZTCHomePagerDataResponse.WeekData weekData,
                          HashMap<Long,LastLearning> isParticle){


        CardViewHolder holder = (CardViewHolder) itemView.getTag();

        if (isLive){

            // Tags are set before the data check, so a card in its empty state still carries the
            // possibly null live info, the flag and the subject id.
            itemView.setTag(R.id.ztc_card_key, weekData.getLiveInfo());
            itemView.setTag(R.id.ztc_card_is_live,isLive);
            itemView.setTag(R.id.ztc_card_subjects,weekData.getSubjectId());
            holder.image.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ztc_card_live));

            ZTCHomePagerDataResponse.WeekData.LiveInfoBean liveInfo = weekData.getLiveInfo();

            // A null live info or a total count of zero falls to the empty-state branch.
            if (liveInfo != null && liveInfo.getAllLiveCount() != 0){

                holder.title.setText(getString(R.string.ztc_week_live));
                holder.subTitleText.setText(liveInfo.getLiveName());
                holder.desc.setText(String.format(getString(R.string.ztc_notzero_times), liveInfo.getAllLiveCount()));
                holder.progress.setMax(100);

                // A negative total also reaches this point, because the check above only excludes
                // zero; such a total gets progress 0 instead of a negative percentage.
                if (liveInfo.getAllLiveCount() > 0){
                    // The product is computed in long before the division, so for example 3
                    // attended out of 8 gives 300 / 8 = 37 rather than 3 / 8 = 0.
                    holder.progress.setProgress((int) (liveInfo.getAttendLiveCount() * 100L / liveInfo.getAllLiveCount()));
                }else{
                    holder.progress.setProgress(0);
                }

                holder.stateText.setVisibility(View.VISIBLE);

                // Status 1 shows the upcoming label and replaces the subtitle with the nearest
                // live time. Status 2 uses the live background. Any other value shows the past
                // label.
                switch (liveInfo.getStatus()){
                    case 1:
                        holder.stateText.setText(getString(R.string.ztc_live_yugao));
                        holder.stateText.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.bg_ztc_card_video));
                        holder.subTitleText.setText(liveInfo.getNearestLiveTime());
                        break;
                    case 2:
                        holder.stateText.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.bg_ztc_card_live));
                        holder.stateText.setText(getString(R.string.ztc_live_now));
                        break;
                    default:
                        holder.stateText.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.bg_ztc_card_video));
                        holder.stateText.setText(getString(R.string.ztc_live_last));
                        break;
                }

            }else{

                // Cards are reused, so each branch resets the text, the progress and the state
                // visibility it depends on.
                holder.stateText.setVisibility(View.GONE);
                holder.title.setText(getString(R.string.ztc_week_live));
                holder.subTitleText.setText(getString(R.string.ztc_week_no_live));
                holder.desc.setText(getString(R.string.ztc_zero_times));
                holder.progress.setMax(100);
                holder.progress.setProgress(0);

            }

        }else{
            itemView.setTag(R.id.ztc_card_key,weekData.getLessonInfo());
            itemView.setTag(R.id.ztc_card_subjects,weekData.getSubjectId());
            itemView.setTag(R.id.ztc_card_is_live,isLive);
            ZTCHomePagerDataResponse.WeekData.LessonInfoBean lesson = weekData.getLessonInfo();
            // A lesson only counts as present when its node id is positive; otherwise the empty
            // course state is shown.
            if (lesson != null && lesson.getLcNodeId() > 0) {

                holder.title.setText(getString(R.string.ztc_week_course));
                holder.subTitleText.setText(lesson.getLcNodeName());
                holder.desc.setText(String.format(getString(R.string.ztc_notzero_hour), lesson.getClassHour()));

                holder.progress.setMax(100);
                // The process value is treated as a percentage out of 100, and the int cast drops
                // any fraction, so 42.9 becomes 42.
                holder.progress.setProgress((int)lesson.getProcess());
                holder.image.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ztc_card_video));
                holder.stateText.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.bg_ztc_card_video));

                if (lesson.getProcess() > 0){
                    // The subject id is widened to long to match the map key; the subtitle
                    // switches to the last video name only when an entry exists for that subject.
                    if (isParticle != null && isParticle.get((long) weekData.getSubjectId()) != null){
                        holder.subTitleText.setText(""+isParticle.get((long)weekData.getSubjectId()).getVideoName());
                    }
                    holder.stateText.setText(getString(R.string.ztc_last_learn));
                }else{
                    holder.stateText.setText(getString(R.string.ztc_lubo_stratlearn));
                }
                holder.stateText.setVisibility(View.VISIBLE);


            }else{

                holder.title.setText(context.getResources().getString(R.string.ztc_week_course));
                holder.subTitleText.setText(context.getResources().getString(R.string.ztc_week_no_lubo));
                holder.desc.setText(getString(R.string.ztc_zero_times));
                holder.progress.setMax(100);
                holder.progress.setProgress(0);
                holder.image.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ztc_card_video));
                holder.stateText.setVisibility(View.GONE);

            }

        }

    }

    /**
     * Returns an empty string when context is null instead of throwing.
     */
    private String getString(int resId) {
        if (context != null){
            return context.getResources().getString(resId);
        }
        return "";
    }
}
