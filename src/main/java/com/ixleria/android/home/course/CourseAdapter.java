/*
 * Binds course rows for the home list and routes taps on nested catalog rows to the right course
 * screen. onBindViewHolder fills a JuheCourseViewHolder from a SharkModel with a fresh nested
 * CatalogAdapter. Otherwise it fills a CourseViewHolder from an IxleriaModel or a SharkModel,
 * using bindStatus and bindLabel for the parts that depend on status. A catalog tap first passes
 * an upgrade check. It then opens either the sign-protocol web page or handleCourseClick, which
 * may divert to the admission page or start a KaoYan course activity with a Bundle of course
 * fields.
 */
package com.ixleria.android.home.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.R;
import com.ixleria.android.callback.ItemClickListener;
import com.ixleria.android.course.kaoyan.ui.KaoYan2019CourseActivity;
import com.ixleria.android.course.kaoyan.ui.KaoYan2020CourseActivity;
import com.ixleria.android.course.kaoyan.ui.KaoYan2021CourseActivity;
import com.ixleria.android.home.MainActivity;
import com.ixleria.android.model.IxleriaModel;
import com.ixleria.android.model.SharkModel;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.DateUtils;
import com.ixleria.android.webview.WebViewActivity;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.List;

public class CourseAdapter extends BaseCourseAdapter<Object> {

    public CourseAdapter(Context context, List<Object> list) {
        super(context, list);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Object object = items.get(position);
        String courseName = "";
        String courseTime = "";


        float paddingBottom = 0;
        // Only the last row gets the extra bottom padding from dimension y115. Other rows get 0,
        // which also clears padding left on a recycled holder.
        if (position == items.size() - 1) {
            paddingBottom = context.getResources().getDimension(R.dimen.y115);
        }

        // The holder class follows the base class view type. So a JuheCourseViewHolder here always
        // holds a SharkModel with course type 1, and the cast below cannot fail.
        if (holder instanceof JuheCourseViewHolder) {
            JuheCourseViewHolder viewHolder = (JuheCourseViewHolder) holder;
            SharkModel model = (SharkModel) object;
            String expireRemind = model.getExpireRemind();
            courseName = model.getName();
            // The white background is set first and replaced only when isTop is true. Without the
            // reset, a recycled pinned row would pass its background to an unpinned one.
            viewHolder.itemLayout.setBackgroundResource(R.drawable.bg_corner_white_radius8);
            viewHolder.moreMenuImg.setVisibility(View.VISIBLE);
            viewHolder.moreMenu.setVisibility(View.VISIBLE);
            if (model.isTop()) {
                viewHolder.itemLayout.setBackgroundResource(R.drawable.bg_corner_fbfcfd_radius8);
            }

            // TextUtils.isEmpty treats null and "" alike, so either one hides the deadline tip.
            if (!TextUtils.isEmpty(expireRemind)) {
                viewHolder.deadlineTips.setVisibility(View.VISIBLE);
                // Each visibility change is also reported to the GrowingIO VdsAgent hook with the
                // same value as the real call, so the two must be changed together.
                VdsAgent.onSetViewVisibility(viewHolder.deadlineTips, View.VISIBLE);
                viewHolder.deadlineTips.setText(expireRemind);
            } else {
                viewHolder.deadlineTips.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(viewHolder.deadlineTips, View.GONE);
            }
            viewHolder.itemContainer.setPadding(0, 0, 0, (int) paddingBottom);
            viewHolder.courseName.setText(courseName);
            bindCatalogList(viewHolder, model);

        } else {
            CourseViewHolder viewHolder = (CourseViewHolder) holder;
            // IxleriaModel rows show live-class info and the go-to-study arrow, with no menu,
            // progress ring or label. An object of neither type gets only the shared text below,
            // with empty name and time.
            if (object instanceof IxleriaModel) {
                IxleriaModel model = (IxleriaModel) object;
                courseName = model.getName();
                courseTime = model.getEndDateString();
                viewHolder.itemLayout.setBackgroundResource(R.drawable.bg_corner_white_radius8);
                if (model.getNearestLive() != null) {
                    viewHolder.livePromptLayout.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(viewHolder.livePromptLayout, View.VISIBLE);
                    // The nearest live session's start and end times are joined into one display
                    // string by DateUtils.formatMixedRange.
                    String content = DateUtils.formatMixedRange(model.getNearestLive().getStartTime(), model.getNearestLive().getEndTime());
                    viewHolder.liveTimeText.setText(content);
                } else {
                    viewHolder.livePromptLayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(viewHolder.livePromptLayout, View.GONE);
                }
                viewHolder.moreMenuImage.setVisibility(View.GONE);
                viewHolder.moreMenuButton.setVisibility(View.GONE);
                viewHolder.progressContainer.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(viewHolder.progressContainer, View.GONE);
                viewHolder.goToStudyImage.setVisibility(View.VISIBLE);
                viewHolder.labelImage.setVisibility(View.GONE);
            } else if (object instanceof SharkModel) {
                SharkModel model = (SharkModel) object;
                courseName = model.getName();
                courseTime = model.getEndDateString();
                int status = model.getCourseStatus();
                String expireRemind = model.getExpireRemind();
                int totalProcess = model.getTotalProcess();
                viewHolder.moreMenuImage.setVisibility(View.VISIBLE);
                viewHolder.moreMenuButton.setVisibility(View.VISIBLE);
                viewHolder.livePromptLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(viewHolder.livePromptLayout, View.GONE);
                viewHolder.progressContainer.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(viewHolder.progressContainer, View.VISIBLE);
                // Without progress, the ring becomes INVISIBLE rather than GONE, so it keeps its
                // space and the row does not shift. The go-to-study arrow shows instead.
                if (model.isNeedProcess()) {
                    viewHolder.progressBar.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(viewHolder.progressBar, View.VISIBLE);
                    viewHolder.goToStudyImage.setVisibility(View.GONE);
                } else {
                    viewHolder.progressBar.setVisibility(View.INVISIBLE);
                    VdsAgent.onSetViewVisibility(viewHolder.progressBar, View.INVISIBLE);
                    viewHolder.goToStudyImage.setVisibility(View.VISIBLE);
                }
                // bindStatus runs before the isTop check below. A pinned row's background
                // therefore overrides the status background, including the f8f9fb one used for
                // status 3.
                bindStatus(status, viewHolder);
                int tagType = model.getTagType();

                bindLabel(tagType,status,viewHolder);

                if (model.isTop()) {
                    viewHolder.itemLayout.setBackgroundResource(R.drawable.bg_corner_fbfcfd_radius8);
                }

                if (!TextUtils.isEmpty(expireRemind)) {
                    viewHolder.deadlineText.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(viewHolder.deadlineText, View.VISIBLE);
                    viewHolder.deadlineText.setText(expireRemind);
                } else {
                    viewHolder.deadlineText.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(viewHolder.deadlineText, View.GONE);
                }
                // Status 3 and status 0 draw the ring stroke in c_d0d8e3, and any other status
                // uses c_26d3bc. totalProcess is passed unchanged to setProgress.
                if (model.getCourseStatus() == 3 || model.getCourseStatus() == 0) {
                    viewHolder.progressBar.setStrokeColor(ContextCompat.getColor(context, R.color.c_d0d8e3));
                } else {
                    viewHolder.progressBar.setStrokeColor(ContextCompat.getColor(context, R.color.c_26d3bc));
                }
                viewHolder.progressBar.setProgress(totalProcess);
            }

            viewHolder.containerLayout.setPadding(0, 0, 0, (int) paddingBottom);
            viewHolder.nameText.setText(courseName);
            // course_time_home is a format string, and courseTime fills its placeholder.
            viewHolder.timeText.setText(String.format(context.getString(R.string.course_time_home), courseTime));
        }

    }

    /**
     * Builds a new CatalogAdapter over the child courses on every bind. A null child list clears
     * the nested adapter, so a recycled holder never shows another course's children. The parent's
     * season code and id are captured here because handleCourseClick copies them onto the tapped
     * child.
     */
    private void bindCatalogList(JuheCourseViewHolder viewHolder, final SharkModel model) {

        final List<SharkModel> catalogCourses = model.getCatalogCourseList();
        final String seasonCode = model.getSeasonCode();
        final int seasonId = model.getSeasonId();
        if (catalogCourses == null) {
            viewHolder.courseList.setAdapter(null);
            return;
        }
        CatalogAdapter adapter = new CatalogAdapter(context, catalogCourses);
        // Vertical scrolling is turned off in the nested layout manager, so vertical drags are
        // left to the outer list.
        viewHolder.courseList.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        adapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                TrackEventHelper.trackOnItemClick(view, position);
                // An unsupported product stops with an upgrade dialog only when the context is
                // MainActivity. In any other context, the tap falls through to the sign or course
                // handling.
                if (!model.isSupportProduct() && context instanceof MainActivity) {
                    ((MainActivity) context).showClientUpgradeDialog();
                    return;
                }

                // isNeedSign is read from the parent, so every child of one parent takes the same
                // path. Both branches use position directly as an index into catalogCourses.
                if (model.isNeedSign()) {
                    openSignProtocol(model, position);
                } else {
                    handleCourseClick(seasonId, seasonCode, catalogCourses, position);
                }

            }

            @Override
            public void onItemLongClick(View v, int position) {

            }
        });
        viewHolder.courseList.setNestedScrollingEnabled(false);
        viewHolder.courseList.setFocusableInTouchMode(false);
        viewHolder.courseList.requestFocus();
        viewHolder.courseList.setAdapter(adapter);
    }

    /**
     * The sign URL comes from the parent's getSignURL, while the product id and order number come
     * from the tapped child at position. Without a network connection, only the net_error toast is
     * shown.
     */
    public void openSignProtocol(SharkModel oldModel, int position) {
        if (!AppUtils.isNetworkAvailable()) {
            BaseApplication.toast(R.string.net_error);
            return;
        }
        SharkModel model = oldModel.getCatalogCourseList().get(position);
        Bundle bundle = new Bundle();
        bundle.putString("intent_key_url", oldModel.getSignURL());
        bundle.putString("intent_key_title", context.getResources().getString(R.string.sign_protocol));
        bundle.putBoolean("intent_key_is_show_toolbar", true);
        bundle.putBoolean("intent_key_is_show_h5_title", true);
        bundle.putLong("product_id", model.getProductId());
        bundle.putString("orderNo", model.getOrderNo());
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
    /**
     * Checks status first, then admission, then builds the Bundle and picks an activity from the
     * child's KaoYan flags. The first flag that matches wins, and if none matches, nothing opens.
     * For example, a child with status 4 only shows its toast, even if it needs admission.
     */
    public void handleCourseClick(int seasonId, String seasonCode, List<SharkModel> list, int position) {
        SharkModel model = list.get(position);
        // Status 3 shows the dongjie_toast_tip string and status 4 shows a fixed literal. Both
        // return before any screen opens.
        if (model.getCourseStatus() == 3) {
            if (context != null) {
                BaseApplication.toast(context.getString(R.string.dongjie_toast_tip));
            }
            return;
        } else if (model.getCourseStatus() == 4) {
            BaseApplication.toast("课程已经过期");
            return;
        }
        if (model.isNeedAdmission()) { //判断是否需要人工录取
            openAdmissionPage(model);
            return;
        }
        // The parent's season code and id are written onto the child model itself, which is an
        // element of the parent's catalog list, so the change stays in that list. The Bundle then
        // reads the values back from the child.
        model.setSeasonCode(seasonCode);
        model.setSeasonId(seasonId);
        Bundle bundle = new Bundle();
        bundle.putInt("productLine",model.getProductLine());
        bundle.putInt("seasonId", model.getSeasonId());
        bundle.putString("seasonCode", model.getSeasonCode());
        String courseName = model.getName();
        String dueTime = model.getEndDateString();
        long productId = model.getProductId();
        String orderNo = model.getOrderNo();
        int subjectId = model.getSubjectId();

        bundle.putLong("product_id", productId);
        bundle.putString("orderNo", orderNo);
        bundle.putString("title", courseName);
        bundle.putInt("seasonId", model.getSeasonId());
        bundle.putLong("user_product_id", model
                .getUserProductId());
        bundle.putInt("productLine", model
                .getProductLine());
        bundle.putString("validity_time", dueTime);
        bundle.putString("seasonCode", model.getSeasonCode());
        bundle.putInt("subject_id", subjectId);
        // The whole child model also travels as a Serializable under sharkModel, alongside the
        // separate fields.
        bundle.putSerializable("sharkModel", model);

        if (model.isQiuJiBan() || model.is2018KaoYan()) {
            BaseApplication.toast("");

        } else if (model.is2019KaoYan()) {


            Intent intent = new Intent(context, KaoYan2019CourseActivity.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
        } else if (model.is2020KaoYan()) {
            Intent intent = new Intent(context, KaoYan2020CourseActivity.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
        } else if (model.is2021KaoYan()) {
            // The 2021, 2022 and 2023 flags all open KaoYan2021CourseActivity with an empty season
            // title. Only 2019 and 2020 have their own activities.
            openKaoYan2021Course(bundle, "");
        } else if (model.is2022KaoYan()) {
            openKaoYan2021Course(bundle, "");
        } else if (model.is2023KaoYan()) {
            openKaoYan2021Course(bundle, "");  //默认复用2021
        }
    }

    /**
     * Writes kaoyan_season_title into the caller's Bundle in place before starting
     * KaoYan2021CourseActivity.
     */
    private void openKaoYan2021Course(Bundle bundle, String key) {
        bundle.putString("kaoyan_season_title", key);
        Intent intent = new Intent(context, KaoYan2021CourseActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Uses the same network check and WebViewActivity launch as openSignProtocol, but with the
     * model's admission URL and no title extra.
     */
    public void openAdmissionPage(SharkModel model) {
        if (!AppUtils.isNetworkAvailable()) {
            BaseApplication.toast(R.string.net_error);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("intent_key_url", model.getAdmissionUrl());
        bundle.putBoolean("intent_key_is_show_toolbar", true);
        bundle.putBoolean("intent_key_is_show_h5_title", true);
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Only tag type 1 shows the label. Status 1 uses jyjh_label and any other status uses
     * jyjh_label_gray, so tagType 1 with status 3 shows the gray variant. Every other tag type
     * hides the label.
     */
    private void bindLabel(int tagType, int status, CourseViewHolder viewHolder){
        if (tagType == 1) {
            viewHolder.labelImage.setVisibility(View.VISIBLE);
            if (status == 1) {
                viewHolder.labelImage.setImageResource(R.drawable.jyjh_label);
            } else {
                viewHolder.labelImage.setImageResource(R.drawable.jyjh_label_gray);
            }
        } else {
            viewHolder.labelImage.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the status text, background, name colour and ring centre-text colour for statuses 0 to
     * 4, with status 1 hiding the status text. Any other value changes nothing, so a recycled
     * holder keeps the previous row's look.
     */
    private void bindStatus(int status, CourseViewHolder viewHolder) {
        if (status == 1) {
            viewHolder.statusText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(viewHolder.statusText, View.GONE);
            viewHolder.itemLayout.setBackgroundResource(R.drawable.bg_corner_white_radius8);
            viewHolder.nameText.setTextColor(ContextCompat.getColor(context, R.color.black11));
            viewHolder.progressBar.setCenterTextColor(ContextCompat.getColor(context, R.color.c_2ec4b6));
        } else if (status == 2) {
            viewHolder.statusText.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(viewHolder.statusText, View.VISIBLE);
            viewHolder.statusText.setText(context.getString(R.string.course_status_have_xiuxue));
            viewHolder.itemLayout.setBackgroundResource(R.drawable.bg_corner_white_radius8);
            viewHolder.nameText.setTextColor(ContextCompat.getColor(context, R.color.black11));
            viewHolder.progressBar.setCenterTextColor(ContextCompat.getColor(context, R.color.c_2ec4b6));
        } else if (status == 4) {
            viewHolder.statusText.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(viewHolder.statusText, View.VISIBLE);
            viewHolder.statusText.setText(context.getString(R.string.course_status_guoqi));
            viewHolder.itemLayout.setBackgroundResource(R.drawable.bg_corner_white_radius8);
            viewHolder.nameText.setTextColor(ContextCompat.getColor(context, R.color.black11));
            viewHolder.progressBar.setCenterTextColor(ContextCompat.getColor(context, R.color.c_2ec4b6));

        } else if (status == 3) {
            // Status 3 is the only case with the f8f9fb background and the c_838fa2 name colour.
            viewHolder.itemLayout.setBackgroundResource(R.drawable.bg_corner_f8f9fb_radius8);
            viewHolder.statusText.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(viewHolder.statusText, View.VISIBLE);
            viewHolder.statusText.setText(context.getString(R.string.course_status_have_dongjie));
            viewHolder.nameText.setTextColor(ContextCompat.getColor(context, R.color.c_838fa2));
            viewHolder.progressBar.setCenterTextColor(ContextCompat.getColor(context, R.color.c_a4aab3));
        } else if (status == 0) {
            viewHolder.itemLayout.setBackgroundResource(R.drawable.bg_corner_white_radius8);
            viewHolder.statusText.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(viewHolder.statusText, View.VISIBLE);
            viewHolder.statusText.setText(context.getString(R.string.course_status_have_unopen));

            viewHolder.nameText.setTextColor(ContextCompat.getColor(context, R.color.black11));
            viewHolder.progressBar.setCenterTextColor(ContextCompat.getColor(context, R.color.c_a4aab3));
        }
    }
}
