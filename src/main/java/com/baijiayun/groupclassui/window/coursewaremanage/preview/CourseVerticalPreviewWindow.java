/*
 * Shows the room's courseware in a vertical side window, with a blackboard entry above it. One
 * RecyclerView switches between two adapters: a list of documents and the pages of one chosen
 * document. The presenter supplies the document lists. The currentDocId and selectedPage strings
 * decide which row is highlighted. Page choices, including the blackboard, are sent to the router
 * subject CoursewarePreviewPageChangeReq. The presenter calls back notifyPageChange,
 * notifyDocListChange and notifyDocDelete to keep the highlight and the rows current.
 */
package com.baijiayun.groupclassui.window.coursewaremanage.preview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baijiayun.glide.Glide;
import com.baijiayun.glide.request.RequestOptions;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.base.BasePresenter;
import com.baijiayun.groupclassui.drawable.DrawableBuilder;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.util.DisplayUtils;
import com.baijiayun.groupclassui.util.Utils;
import com.baijiayun.groupclassui.window.BaseWindow;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;

import java.util.List;
import java.util.Locale;

/**
 * 竖版课件预览
 */
public class CourseVerticalPreviewWindow extends BaseWindow implements CoursewarePreviewContract.CoursePreviewView {

    private CoursewarePreviewPresenter presenter;
    private Context context;
    /**
     * Document whose pages the detail adapter shows and whose row the list adapter marks; empty
     * while the blackboard is selected.
     */
    private String currentDocId = "";
    /**
     * Selection key formed by joining the doc id and a page index, for example doc "12" page 3
     * gives "123"; the blackboard uses "0".
     */
    private String selectedPage = "";
    /**
     * Chooses which adapter notifyDocListChange refreshes; it must match the adapter currently set
     * on the RecyclerView.
     */
    private boolean isDetailMode = false;

    private RecyclerView coursewareRv;
    private CoursewareAdapter courseAdapter;
    private CoursewareDetailAdapter coursewareDetailAdapter;
    private Drawable selectedBackground;


    public CourseVerticalPreviewWindow(Context context) {
        super(context);
        this.context = context;
        presenter = new CoursewarePreviewPresenter(this);
        setBasePresenter(presenter);
        initView();
    }

    @Override
    protected View onCreateView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.layout_course_vertical_window, null);
    }

    /**
     * The highlight drawable is built before any view holder exists, because CouresewareViewHolder
     * applies it in its constructor.
     */
    private void initView() {
        selectedBackground = new DrawableBuilder()
                .solidColor(Utils.getColorFromThemeConfigByAttrId(context, R.attr.bjysc_live_product_color))
                .cornerRadius(DisplayUtils.dip2px(context, 1))
                .build();
        coursewareRv = $.id(R.id.course_vertical_recyclerView).view();
        $.id(R.id.add_courseware_btn).view().setOnClickListener(v -> {
            presenter.openCoursewareManagerWindow();
        });
        // This clicked handler is set after the plain listener above, so it is the one left on the
        // button.
        $.id(R.id.add_courseware_btn).clicked(v -> {
            presenter.openCoursewareManagerWindow();
        }).view().setBackground(new DrawableBuilder()
                .solidColor(Utils.getColorFromThemeConfigByAttrId(context, R.attr.bjysc_live_product_color))
                .cornerRadius(DisplayUtils.dip2px(context, 4))
                .build()
        );

        $.id(R.id.black_board_iv).view().setOnClickListener(v -> {
            showBlackboard();
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        courseAdapter = new CoursewareAdapter();
        coursewareDetailAdapter = new CoursewareDetailAdapter();

        coursewareRv.setAdapter(courseAdapter);
        coursewareRv.setLayoutManager(linearLayoutManager);
    }

    /**
     * Selects the blackboard as document "0", page 0. It clears currentDocId so that no document
     * row stays marked, returns to the document list, and then sends the request to the router.
     */
    private void showBlackboard() {
        $.id(R.id.black_board_iv).view().setBackground(selectedBackground); // 黑板
        selectedPage = "0"; // 设置唯一黑板
        currentDocId = "";
        LPDocListViewModel.DocModel blackBoardModel = new LPDocListViewModel.DocModel();
        blackBoardModel.docId = "0";
        blackBoardModel.page = 0;
        showCoursewarePreview();
        iRouter.getSubjectByKey(EventKey.CoursewarePreviewPageChangeReq).onNext(blackBoardModel);
    }

    @Override
    public void setPresenter(BasePresenter presenter) {

    }

    @Override
    public void notifyDocListChange() {
        // Only the adapter that is showing is refreshed; the hidden one rebinds when it is set
        // again.
        if (isDetailMode) {
            coursewareDetailAdapter.notifyDataSetChanged();
        } else {
            courseAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void notifyDocDelete(String docId) {
        showCoursewarePreview();
    }

    @Override
    public void notifyPageChange(String docId, int pageNum) {
        currentDocId = docId;
        // The key must match what the detail adapter builds, which is the doc id plus the row
        // position.
        selectedPage = docId + pageNum;
        // The blackboard has no page rows, so the list adapter is the one refreshed.
        if ("0".equals(docId)) {
            isDetailMode = false;
        }
        notifyDocListChange();
    }

    private void showCoursewarePreview() { // 展现课名
        isDetailMode = false;
        $.id(R.id.course_name_tv).gone();
        $.id(R.id.course_detail_close_iv).gone();
        coursewareRv.setAdapter(courseAdapter);
    }

    /**
     * Uses the first page's name as the title; the close icon returns to the document list.
     */
    private void showCoursewareDetailPreview(String docId) { // 展现课件
        currentDocId = docId;
        List<LPDocListViewModel.DocModel> docModelList = presenter.getDocModelListByDocId(docId);
        $.id(R.id.course_name_tv).visible().text(docModelList.get(0).name);
        $.id(R.id.course_detail_close_iv).visible().clicked(v -> {
            showCoursewarePreview();
        });
        coursewareRv.setAdapter(coursewareDetailAdapter);
        isDetailMode = true;
    }

    class CouresewareViewHolder extends RecyclerView.ViewHolder {
        ImageView courewareIv;
        TextView titleTv;
        ImageView selectedIv;

        CouresewareViewHolder(View view) {
            super(view);
            this.courewareIv = view.findViewById(R.id.item_courseware_preview_iv);
            this.selectedIv = view.findViewById(R.id.item_courseware_preview_checked_iv);
            this.titleTv = view.findViewById(R.id.item_courseware_preview_tv);
            // Starts highlighted; CoursewareAdapter's bind resets the background for rows that are
            // not selected.
            courewareIv.setBackground(selectedBackground);
        }
    }

    class CoursewareDetailViewHolder extends RecyclerView.ViewHolder {
        TextView pageTv;
        ImageView courseDetailIv;
        TextView pageTitleTv;

        public CoursewareDetailViewHolder(View view) {
            super(view);
            this.pageTv = view.findViewById(R.id.courseware_detail_page_tv);
            this.courseDetailIv = view.findViewById(R.id.courseware_detail_iv);
            this.pageTitleTv = view.findViewById(R.id.item_courseware_detail_tv);
        }
    }

    // 展示课件
    class CoursewareDetailAdapter extends RecyclerView.Adapter<CoursewareDetailViewHolder> {
        @NonNull
        @Override
        public CoursewareDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_courseware_detail_preview, parent, false);
            return new CoursewareDetailViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull CoursewareDetailViewHolder holder, int position) {
            // The list is fetched again on every bind, so the rows follow whatever the presenter
            // holds now; positions beyond its end are left blank.
            List<LPDocListViewModel.DocModel> docModelList = presenter.getDocModelListByDocId(currentDocId);
            if (docModelList == null || position >= docModelList.size()) {
                return;
            }
            // Page numbers count from the document's first page, for example pages 5, 6 and 7 show
            // as 1, 2 and 3.
            int pageNumber = docModelList.get(position).page - docModelList.get(0).page + 1;
            holder.pageTv.setText(String.valueOf(pageNumber));
            String t = String.format(Locale.getDefault(), "课件第%1$d页", pageNumber);
            holder.pageTitleTv.setText(t);

            // H5 documents have no page image here, so a fixed cover is shown; other pages load
            // their URL with that cover as placeholder.
            if (docModelList.get(position).isH5Doc) {
                Glide.with(context).load(context.getResources().getDrawable(R.drawable.lp_h5_ppt_cover)).into(holder.courseDetailIv);
            } else {
                RequestOptions requestOptions = new RequestOptions()
                        .placeholder(R.drawable.lp_h5_ppt_cover);

                Glide.with(context)
                        .asDrawable()
                        .apply(requestOptions)
                        .load(docModelList.get(position).url)
                        .into(holder.courseDetailIv);
            }
            LPDocListViewModel.DocModel docModel = docModelList.get(position);

            // The highlight is compared against doc id plus position, the same key that a click
            // stores.
            updateView(selectedPage.equals(docModel.docId + position), holder);
            // A click sends this page to the router, records it as selected, rebinds every row to
            // move the highlight, and clears the blackboard highlight.
            holder.courseDetailIv.setOnClickListener(view -> {
                iRouter.getSubjectByKey(EventKey.CoursewarePreviewPageChangeReq).onNext(docModel);
                selectedPage = docModel.docId + position;
                updateView(true, holder);
                notifyDataSetChanged();
                $.id(R.id.black_board_iv).view().setBackground(null);
            });
        }

        @Override
        public int getItemCount() {
            List<LPDocListViewModel.DocModel> docModelList = presenter.getDocModelListByDocId(currentDocId);
            return docModelList == null ? 0 : docModelList.size();
        }

        private void updateView(boolean select, CoursewareDetailViewHolder holder) {
            if (select) {
                holder.pageTv.setTextColor(Utils.getColorFromThemeConfigByAttrId(context, R.attr.bjysc_live_product_color));
                holder.courseDetailIv.setBackground(selectedBackground);
            } else {
                holder.pageTv.setTextColor(0xffffffff);
                holder.courseDetailIv.setBackground(null);
            }
        }

    }

    // 展示课名
    class CoursewareAdapter extends RecyclerView.Adapter<CouresewareViewHolder> {
        @NonNull
        @Override
        public CouresewareViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.bjy_group_item_courseware_preview, parent, false);
            return new CouresewareViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull CouresewareViewHolder holder, int position) {
            // The guard skips binding when the presenter's list has shrunk since the count was
            // taken.
            if (position < presenter.getDocModelList().size()) {
                LPDocListViewModel.DocModel docModel = presenter.getDocModelList().get(position);
                if (docModel.isH5Doc) {
                    Glide.with(context).load(context.getResources().getDrawable(R.drawable.lp_h5_ppt_cover)).into(holder.courewareIv);
                } else {
                    Glide.with(context).load(docModel.url).into(holder.courewareIv);
                }
                holder.titleTv.setText(docModel.name);
                // Opening a document's pages also removes the blackboard highlight.
                holder.itemView.setOnClickListener(view -> {
                    $.id(R.id.black_board_iv).view().setBackground(null);
                    showCoursewareDetailPreview(docModel.docId);
                });
                // A row is marked when it is the document whose pages were last opened or changed
                // to.
                if (docModel.docId.equals(currentDocId)) {
                    holder.selectedIv.setVisibility(View.VISIBLE);
                    holder.courewareIv.setBackground(selectedBackground);
                } else {
                    holder.selectedIv.setVisibility(View.GONE);
                    holder.courewareIv.setBackground(null);
                }
            }

        }

        @Override
        public int getItemCount() {
            return presenter.getDocModelList().size();
        }
    }
}
