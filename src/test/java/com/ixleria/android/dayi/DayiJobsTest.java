package com.ixleria.android.dayi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixleria.android.AppTest;
import com.ixleria.android.R;
import com.ixleria.android.TutorKit;
import com.ixleria.android.course.pureservice.GeneralPureServiceActivity;
import com.ixleria.android.zhitongche.home.ZTCHomeActivity;
import com.ixleria.android.dayi.editimage.EditImageActivity;
import com.ixleria.android.dayi.model.QuestionDetailResponse;
import com.ixleria.android.dayi.model.SubjectListResponse;
import com.ixleria.android.dayi.questiondetail.QuestionDetailActivity;
import com.ixleria.android.dayi.questiondetail.QuestionDetailAdapter;
import com.ixleria.android.player.model.Video;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DayiJobsTest {

    @After
    public void closeScreens() {
        TutorKit.closeAll();
    }

    /** My questions, as the service course's Q&A tile (GeneralPureServiceActivity type 12) opens them. */
    private static MyProblemLsitActivity myQuestions() {
        return TutorKit.tile(TutorKit.fromCourseTab(GeneralPureServiceActivity.class, "考研英语服务课"), "我的答疑", MyProblemLsitActivity.class);
    }

    /** The Q&A service tile opens my questions; a tap opens the question. */
    @Test
    public void myQuestionsListsAndOpensAQuestion() {
        MyProblemLsitActivity screen = myQuestions();
        TutorKit.click(screen, "完形填空第5题为什么选C");
        Intent detail = TutorKit.next();
        assertEquals(QuestionDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(7001L, detail.getLongExtra("question_id", 0));
    }

    /** The through-train home (course tab) shows how many of its answered questions the learner has not read. */
    @Test
    public void unreadAnswersShowOnTheCourseHome() {
        ZTCHomeActivity home = TutorKit.fromCourseTab(ZTCHomeActivity.class, "考研直通车");
        TextView badge = home.findViewById(R.id.tv_ztc_unread_num);
        AppTest.waitFor(() -> badge.getText().length() > 0); // the badge is laid out shown and empty until the count's answer
        assertTrue(badge.isShown());
        assertEquals("1", badge.getText().toString());
    }

    /** The through-train home's Q&A button, as its product has the Q&A service, opens its questions. */
    @Test
    public void throughTrainQaButtonOpensItsQuestions() {
        ZTCHomeActivity home = TutorKit.fromCourseTab(ZTCHomeActivity.class, "考研直通车");
        TextView button = home.findViewById(R.id.tv_dayi);
        AppTest.waitFor(() -> home.getString(R.string.ztc_study_dayi).equals(button.getText().toString()));
        AppTest.tap(button);
        TutorKit.waitShows(TutorKit.follow(MyProblemLsitActivity.class), "定积分换元后上下限怎么变");
    }

    /**
     * Asking from my questions: pick a subject, write, publish; the question then shows in my questions, and 提问
     * (below the longer list) asks a second one with two pictures from the gallery. Its detail shows both
     * pictures; deleting it from there takes it off my questions.
     */
    @Test
    public void askedQuestionsShowInMyQuestionsAndOneIsDeleted() throws Exception {
        MyProblemLsitActivity list = myQuestions();
        TutorKit.waitShows(list, "完形填空");
        ask(list, "第三题的极限怎么求？");
        assertEquals("12", TutorKit.sent("/ixleria/dayi/question/save").param("subjectId"));
        TutorKit.pause(); // 提问 takes one tap a second
        ask(list, "这两张图里的积分怎么算？", picture("a.png"), picture("b.png"));

        TutorKit.click(list, "这两张图里的积分怎么算");
        Intent opened = TutorKit.next();
        QuestionDetailActivity detail = TutorKit.open(QuestionDetailActivity.class, opened);
        TutorKit.waitShows(detail, "这两张图里的积分怎么算");
        RecyclerView pictures = detail.findViewById(R.id.rv_img_recyclerview);
        AppTest.waitFor(() -> pictures.getChildCount() == 2 && pictures.getChildAt(1).getWidth() > 0);
        assertEquals(2, pictures.getAdapter().getItemCount());
        AppTest.tap(detail.findViewById(R.id.tv_cancel_question));
        TutorKit.clickInDialog(R.id.positive);
        AppTest.waitFor(detail::isFinishing);
        shadowOf(list).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        AppTest.waitFor(() -> TutorKit.find(list.getWindow().getDecorView(), "这两张图里的积分怎么算") == null);
    }

    /** Taps 提问 on my questions, picks 数学, adds the pictures as the gallery hands them back, writes the text and publishes. */
    private static void ask(MyProblemLsitActivity list, String text, File... pictures) {
        AppTest.tap(list.findViewById(R.id.btn_quiz));
        PublishQuestionActivity ask = TutorKit.follow(PublishQuestionActivity.class);
        TutorKit.click(ask, "数学");
        if (pictures.length > 0) {
            AppTest.tap(ask.findViewById(R.id.iv_thumbnail)); // the add tile
            AppTest.grantRequestedPermissions(ask); // the camera
            AppTest.waitFor(() -> shadowOf(ask).peekNextStartedActivityForResult() != null);
            ClipData picked = ClipData.newRawUri("", Uri.fromFile(pictures[0]));
            picked.addItem(new ClipData.Item(Uri.fromFile(pictures[1])));
            Intent answer = new Intent();
            answer.setClipData(picked);
            shadowOf(ask).receiveResult(shadowOf(ask).getNextStartedActivityForResult().intent, Activity.RESULT_OK, answer);
        }
        ((EditText) ask.findViewById(R.id.et_content)).setText(text);
        AppTest.tap(ask.findViewById(R.id.tv_publish));
        AppTest.waitFor(ask::isFinishing);
        TutorKit.waitShows(list, text);
    }

    private static File picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A question's answer is shown; rating it sends the score; a follow-up is added to the question. */
    @Test
    public void answerIsRatedAndFollowedUp() {
        MyProblemLsitActivity list = myQuestions();
        TutorKit.click(list, "完形填空第5题为什么选C");
        QuestionDetailActivity detail = TutorKit.follow(QuestionDetailActivity.class);
        TutorKit.waitShows(detail, "C项but符合语境");
        org.robolectric.android.controller.ActivityController<QuestionDetailActivity> turned = org.robolectric.Robolectric.buildActivity(QuestionDetailActivity.class, detail.getIntent()).setup();
        TutorKit.waitShows(turned.get(), "C项but符合语境");
        AppTest.tap(turned.get().findViewById(R.id.item_btn_to_evaluation));
        shadowOf(Looper.getMainLooper()).idle();
        turned.recreate(); // the phone turns with the rating open: the rating comes back
        assertTrue(turned.get().getSupportFragmentManager().findFragmentByTag("custom") instanceof EvaluateDialogFragment);
        turned.pause().stop().destroy();
        AppTest.tap(detail.findViewById(R.id.item_btn_to_evaluation));
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup rate = (ViewGroup) ((DialogFragment) ((AppCompatActivity) detail).getSupportFragmentManager().findFragmentByTag("custom")).getView();
        ((RatingBar) rate.getChildAt(0)).setRating(4);
        ((EditText) rate.getChildAt(1)).setText("讲得很清楚");
        AppTest.tap(rate.getChildAt(2));
        TutorKit.waitToast("提交成功！感谢你的评价！");
        assertEquals("4", TutorKit.sent("/ixleria/dayi/question/teacher/score").param("score"));

        AppTest.tap(detail.findViewById(R.id.bt_ask_question));
        PublishQuestionActivity again = TutorKit.follow(PublishQuestionActivity.class);
        ((EditText) again.findViewById(R.id.et_content)).setText("那第6题呢？");
        AppTest.tap(again.findViewById(R.id.tv_publish));
        AppTest.waitFor(again::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        TutorKit.pause();
        TutorKit.click(list, "完形填空第5题为什么选C");
        RecyclerView rows = TutorKit.follow(QuestionDetailActivity.class).findViewById(R.id.rv_question_detail_list);
        AppTest.waitFor(() -> rows.getAdapter().getItemCount() == 2); // the question and its follow-up
    }

    /** An answered question whose follow-up list comes back empty offers its answer for rating. */
    @Test
    public void answerWithAnEmptyFollowUpListCanBeRated() {
        QuestionDetailResponse.ObjBean detail = new com.google.gson.Gson().fromJson("{question:{createTime:'1',content:'为什么选C'},"
                + "answer:{id:'8001',createTime:'2',content:'转折'},askList:[]}", QuestionDetailResponse.ObjBean.class);
        QuestionDetailAdapter adapter = new QuestionDetailAdapter(RuntimeEnvironment.getApplication(), detail);
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(null, 0);
        adapter.onBindViewHolder(row, 0);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.item_btn_to_evaluation).getVisibility());
    }

    /** Asking from the player: the screenshot, annotated in the image editor, goes with the question, the subject and the video's node. */
    @Test
    public void playerScreenshotQuestionIsSent() throws Exception {
        AppTest.login();
        File shot = picture("shot.png");
        Video video = new Video();
        video.productId = 5001;
        video.courseId = 61;
        video.nodeId = 6101;
        video.name = "1.1 核心词汇(上)";
        video.currentPosition = 95_000;
        video.totalPosition = 750_000;
        SubjectListResponse.ObjBean.ItemsBean english = new SubjectListResponse.ObjBean.ItemsBean();
        english.setSubjectId(11);
        english.setSubjectName("英语");
        AskQuestionActivity ask = TutorKit.open(AskQuestionActivity.class, "video", video, "my_subject_list", new ArrayList<>(Collections.singletonList(english)),
                "ask_question_screen_shot_path", shot.getPath(), "ask_question_activity_where_from", 0);
        AppTest.tap(ask.findViewById(R.id.tv_edit_image));
        Intent edit = TutorKit.next();
        EditImageActivity editor = TutorKit.open(EditImageActivity.class, edit);
        AppTest.tap(editor.findViewById(R.id.fl_finish_edit_image));
        AppTest.waitFor(editor::isFinishing);
        shadowOf(ask).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        TutorKit.click(ask, "英语");
        ((EditText) ask.findViewById(R.id.questionInputEdit)).setText("这个单词的词根是什么？");
        AppTest.tap(ask.findViewById(R.id.questionCommitBtnWrapper));
        AppTest.waitFor(ask::isFinishing);
        com.ixleria.stubserver.ApiServer.Request sent = TutorKit.sent("/ixleria/dayi/question/save");
        assertEquals("6101", sent.param("nodeId"));
        assertEquals("这个单词的词根是什么？", sent.param("content"));
        assertTrue(new String(sent.body, java.nio.charset.StandardCharsets.ISO_8859_1).contains("filename="));
    }
}
