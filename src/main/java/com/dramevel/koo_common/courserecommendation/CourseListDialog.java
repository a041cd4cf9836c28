/*
 * Bottom-sheet dialog that lists a recommendation group's courses in a RecyclerView with dividers,
 * a close button and a count in the title. The RecommendationGroup constructor copies the group's
 * items into courses and keeps the non-null ones in validCourses. onCreate then sets the layout,
 * docks the window to the bottom at full width and builds the views, handing validCourses to the
 * inner CourseAdapter. Each bound row fills title, price, class hours and up to four teacher
 * avatars. Row clicks go to the OnItemClickListener that was set before binding.
 */
package com.dramevel.koo_common.courserecommendation;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dramevel.koo_common.AppResources;
import com.dramevel.koo_common.courserecommendation.listener.OnItemClickListener;
import com.dramevel.koo_common.courserecommendation.model.CourseItem;
import com.dramevel.koo_common.courserecommendation.model.LiveTeacher;
import com.dramevel.koo_common.courserecommendation.model.RecommendationGroup;
import com.dramevel.koo_common.liveroom.LiveRoomParser;
import com.dramevel.koo_common.util.DensityUtils;
import com.dramevel.koo_core.click.ClickLogListener;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 推荐课程列表对话框
 */
public class CourseListDialog extends Dialog {
    private RecyclerView coursesList;//课程列表
    private ImageView closeView;//关闭按钮
    private TextView titleView;//课程标题
    private Context context;//上下文
    private RecommendationGroup data;//推荐的课程组
    private List<CourseItem> courses = new ArrayList<>();//课程列表
    /**
     * Holds only the non-null entries of courses; the adapter shows this list, so its size is the
     * row count.
     */
    private List<CourseItem> validCourses = new ArrayList<>();
    /**
     * Read when each row is bound, so it must be set before the dialog is shown for rows to get
     * click handlers.
     */
    OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Used on its own, this leaves data null and both lists empty, so the dialog opens with no
     * rows and the layout's own title.
     */
    public CourseListDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * constructor
     *
     * @param context  上下文
     * @param data     推荐的课程组
     */
    public CourseListDialog(@NonNull Context context, RecommendationGroup data) {
        // Delegates to the theme constructor with the QrCodeDialog style; the lists are filled
        // here, before onCreate, so the adapter sees them on first show.
        this(context, AppResources.Style.QrCodeDialog);
        this.context = context;
        this.data = data;
        courses.clear();

        if (data != null && data.getItems()!=null) {
            //将所有的课程数据添加到课程列表中
            courses.addAll(data.getItems());
        }
        // Null entries are dropped so rows never bind a missing item; for example [A, null, B]
        // yields two rows.
        for (int i = 0; i < courses.size(); i++) {
            CourseItem item = courses.get(i);
            if (item != null) {
                validCourses.add(item);
            }
        }
    }

    /**设置对话框显示布局*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initViews, because findViewById finds nothing until
        // the layout is inflated.
        setContentView(AppResources.Layout.view_course_list);
        setupWindow();//设置对话框出现样式
        initViews();
    }

    /**设置对话框出现样式*/
    private void setupWindow() {
        Window window = getWindow();
        assert window != null;
        // Clearing the decor padding and using MATCH_PARENT width lets the sheet span the full
        // screen width at the bottom.
        window.getDecorView().setPadding(0,0,0,0);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(AppResources.Style.DialogBottomAnim);
    }

    /**初始化对话框控件视图*/
    @SuppressLint("SetTextI18n")
    private void initViews() {
        closeView = (ImageView) findViewById(AppResources.IdRes.close_iv);
        closeView.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                VdsAgent.onClick(this, view);
                super.onClick(view);
                dismiss();//关闭
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        coursesList = (RecyclerView) findViewById(AppResources.IdRes.courses_list_rv);
        coursesList.setLayoutManager(new LinearLayoutManager(context));

        // The adapter holds validCourses itself, and nothing adds to that list after construction.
        CourseAdapter adapter = new CourseAdapter(context, validCourses);
        coursesList.setAdapter(adapter);
        //分割线
        DividerItemDecoration divider = new DividerItemDecoration(context,DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(context, AppResources.drawable.inset_recyclerview_divider));
        coursesList.addItemDecoration(divider);

        titleView = (TextView) findViewById(AppResources.IdRes.course_title_tv);
        // With no courses the title keeps the text from the layout file.
        if (courses != null && courses.size() > 0) {
            titleView.setText("推荐课程（" + courses.size() + "）");
        }
    }

    class CourseAdapter extends RecyclerView.Adapter {
        /**
         * Shadows the dialog's courses field; inside the adapter this is the list passed to the
         * constructor, which is validCourses.
         */
        List<CourseItem> courses;//课程列表
        Context context;//上下文
        class CourseViewHolder extends RecyclerView.ViewHolder {
            TextView titleText;         //课程大标题
            TextView priceText;       //课程价格
            LinearLayout teacherList;     //教师列表
            TextView classHourText;       //课时数目
            TextView detailsText;//查看详情
            RelativeLayout adRoot;//课程布局

            public CourseViewHolder(View itemView) {
                super(itemView);
                teacherList = (LinearLayout) itemView.findViewById(AppResources.IdRes.teacher_list_ll);
                adRoot = (RelativeLayout) itemView.findViewById(AppResources.IdRes.item_course_abvertising_rl);
                priceText = (TextView) itemView.findViewById(AppResources.IdRes.price_tv);
                titleText = (TextView) itemView.findViewById(AppResources.IdRes.title_tv);
                classHourText = (TextView) itemView.findViewById(AppResources.IdRes.class_hour_tv);
                detailsText = (TextView) itemView.findViewById(AppResources.IdRes.check_details_tv);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateHolder(parent, viewType);
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            bindItem((CourseViewHolder) holder, position);
        }

        /**
         * constructor
         *
         * @param context  上下文
         * @param courses  推荐的课程列表
         */
        public CourseAdapter(Context context, List<CourseItem> courses) {
            this.context = context;
            this.courses = courses;
        }


        public CourseViewHolder inflateHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent means the row root's XML layout attributes are not used
            // as its RecyclerView layout params; the layout manager's defaults apply.
            View view = View.inflate(context, AppResources.Layout.item_base_recommended_course, null);
            return new CourseViewHolder(view);
        }

        @SuppressLint("SetTextI18n")
        public void bindItem(CourseViewHolder holder, final int position) {
            final CourseItem item = courses.get(position);
            // Cannot trigger for validCourses, which holds no nulls; it guards other lists handed
            // to the adapter.
            if(item == null){
                return;
            }
            // 课程名
            String titleString = item.getTime();
            // A null title or class hour shows as empty text.
            if(titleString != null){
                holder.titleText.setText(titleString);
            }else{
                holder.titleText.setText("");
            }

            //设置课程价格
            float price = item.getScore();
            // Zero skips the BigDecimal path and shows a literal 0.
            if(price != 0){
                // Going through String.valueOf(float) keeps the float's short decimal form: 19.9f
                // widened straight to double would be 19.899999618530273, but here it becomes
                // 19.9, and 199.0f becomes 199 after stripping trailing zeros.
                String priceValue = BigDecimal.valueOf(Double.parseDouble(String.valueOf(price))).stripTrailingZeros().toPlainString();
                holder.priceText.setText(priceValue);
            }else{
                holder.priceText.setText("0");
            }

            //课时数
            String classHour = item.getCode();
            if(classHour != null){
                holder.classHourText.setText("课时数：" + classHour);
            }else{
                holder.classHourText.setText("");
            }

            // 课程教师名称
            String nameString = item.getLocation();
            String headurlString = item.getClassroom();
            // Teachers are rebuilt only when both the names and the head image string are
            // non-empty; otherwise the list is cleared.
            if (!TextUtils.isEmpty(nameString) && !TextUtils.isEmpty(headurlString)) {
                //每个老师头像的信息描述
                List<LiveTeacher> liveTeachers = LiveRoomParser.parseTeachers(headurlString);
                //每个老师的名字
                String[] names = CourseItem.splitCsv(nameString);
                addTeachers(holder.teacherList, names, liveTeachers);
            } else {
                // Clearing matters because holders are recycled and would otherwise keep another
                // row's avatars.
                holder.teacherList.removeAllViews();
            }

            //回调接口设置监听器
            if(itemClickListener!= null){
                // The listener captures the bind-time position and item; it is attached only when
                // itemClickListener is non-null at bind time.
                holder.adRoot.setOnClickListener(new ClickLogListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        NBSActionInstrumentation.onClickEventEnter(view, this);
                        VdsAgent.onClick(this, view);
                        super.onClick(view);
                        itemClickListener.onItemClick(view, position, item);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });        //教学详情
            }
        }

        /**
         * 添加教师
         *
         * @param layout   教师列表
         * @param names    教师姓名列表
         * @param teachers 教师图片已经描述信息列表
         */
        public void addTeachers(ViewGroup layout, String[] names, List<LiveTeacher> teachers) {
            // Removing first makes a rebind replace, not append to, the avatars.
            layout.removeAllViews();
            if (names == null || teachers == null) {
                return;
            }
            // At most four teachers are shown; extra names are ignored.
            int length = (names.length > 4) ? 4 : names.length;
            for (int i = 0; i < length; i++) { //遍历每一个教师跟它对应名字 设置值
                TercherItemView itemView = new TercherItemView(context);
                int marinRight = DensityUtils.dp2px(getContext(), 14);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, marinRight, 0);
                itemView.setLayoutParams(params);
                // Names and teachers are matched by index, and a name with no parsed teacher or a
                // null teacher gets no view; for example 5 names with 3 teachers give 3 avatars.
                if (i < teachers.size()) {
                    if (null != teachers.get(i)) {
                        itemView.setTeacher(teachers.get(i).getHeadUrl(), names[i]);
                        layout.addView(itemView);
                    }
                }
            }
        }


        @Override
        public int getItemCount() {
            // Counts the adapter's own list, which is validCourses, so null items never become
            // rows.
            return courses.size();
        }

    }
}
