/*
 * Shows the outcome of a consolidation round. It splits the practice items from the intent into a
 * mastered grid (score 70 and up) and a fuzzy grid, hides either section when it is empty, and
 * bobs two star images. Leaving through back, close or complete posts what 1017 and then 1016 on
 * RxBus, and WordsScoreActivity finishes itself on 1017. The retry button instead reopens
 * WordsSteadyActivity and finishes only this page.
 */
package com.ixleria.android.kouyu.spoken.score;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixleria.android.BaseActivity;
import com.ixleria.android.R;
import com.ixleria.android.kouyu.spoken.model.PracticesBean;
import com.ixleria.android.kouyu.spoken.model.WordsBean;
import com.ixleria.android.kouyu.spoken.words.steady.WordsSteadyActivity;
import com.ixleria.android.utils.rx.RxBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 巩固训练结果页
 */
public class WordsSteadyScoreActivity extends BaseActivity {

    private RecyclerView masteredRecycler, fuzzyRecycler;
    private LinearLayout masteredLayout, fuzzyLayout;
    private ImageView starOne, starTwo;
    private View line2, line3;
    private long productId;
    private String  orderNo;
    private int lessonId;
    /**
     * Practice items from the intent; showLists sorts them by the score of each practice word.
     */
    private List<PracticesBean> practices;
    /**
     * Read with a default of true like on the word result page, but the retry button does not put
     * it in its bundle.
     */
    private boolean bothHaveWordSentence;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras load first, then the views must be bound before showLists toggles their
        // visibility and startStarAnimation moves the stars.
        loadExtras();
        bindViews();
        bindClicks();
        showLists();
        startStarAnimation();
        // Removes the toolbar's back icon only when the base activity provides a toolbar.
        if(mToolbar != null ){
            mToolbar.setNavigationIcon(null);
        }
    }

    private void loadExtras() {
        Bundle intent = getIntent().getExtras();
        if (intent != null) {
            orderNo = intent.getString("orderNo","");
            productId = intent.getLong("product_id");
            practices = (List<PracticesBean>) intent.getSerializable("intent_key_practices");
            lessonId = intent.getInt("lessonId");
            bothHaveWordSentence = intent.getBoolean("bothHaveWordSentence",true);
        }
    }

    private void bindViews() {
        masteredRecycler = (RecyclerView) findViewById(R.id.rv_mastered);
        masteredLayout = (LinearLayout) findViewById(R.id.ll_mastered);
        starOne = (ImageView) findViewById(R.id.iv_star_one);
        starTwo = (ImageView) findViewById(R.id.iv_star_two);
        line2 = findViewById(R.id.view_line2);
        fuzzyRecycler = (RecyclerView) findViewById(R.id.rv_fuzzy);
        fuzzyLayout = (LinearLayout) findViewById(R.id.ll_fuzzy);
        line3 = findViewById(R.id.view_line3);
    }

    private void bindClicks() {
        findViewById(R.id.fl_close).setOnClickListener(this);
        findViewById(R.id.tv_steady_again).setOnClickListener(this);
        findViewById(R.id.tv_steady_complete).setOnClickListener(this);
    }

    private void showLists() {
        List<PracticesBean> masteredData = new  ArrayList<>();
        List<PracticesBean> fuzzyData = new ArrayList<>();
        // Each practice lands in at most one list. A score of 70 or above counts as mastered, so
        // 70 goes to mastered and 69 to fuzzy; practices without a practice word appear in
        // neither.
        for (PracticesBean practice : practices) {
          WordsBean wordsBean = practice.getPracticeWord();
          if (wordsBean != null) {
              if (wordsBean.getScore() >= 70) {
                  masteredData.add(practice);
              } else {
                  fuzzyData.add(practice);
              }
          }
        }

        // One pair of spacer decorations is built and added to whichever grids are shown.
        DividerItemDecoration horizontalItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL);
        horizontalItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.layout_recycler_space));
        DividerItemDecoration verticalItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        verticalItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.layout_recycler_space));


        // An empty group hides its grid, its header layout and its divider line; for example, a
        // round with only weak words shows just the fuzzy section.
        if (masteredData.size() == 0) {
            masteredRecycler.setVisibility(View.GONE);
            masteredLayout.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        } else {
            masteredRecycler.setVisibility(View.VISIBLE);
            masteredLayout.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
            // Two-column grid, matching the word result page.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
            masteredRecycler.setLayoutManager(gridLayoutManager);
            masteredRecycler.addItemDecoration(horizontalItemDecoration);
            masteredRecycler.addItemDecoration(verticalItemDecoration);
            SteadyWordsAdapter adapter = new SteadyWordsAdapter(masteredData);
            masteredRecycler.setAdapter(adapter);
        }

        if (fuzzyData.size() == 0) {
            fuzzyRecycler.setVisibility(View.GONE);
            fuzzyLayout.setVisibility(View.GONE);
            line3.setVisibility(View.GONE);
        } else {
            fuzzyRecycler.setVisibility(View.VISIBLE);
            fuzzyLayout.setVisibility(View.VISIBLE);
            line3.setVisibility(View.VISIBLE);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
            fuzzyRecycler.setLayoutManager(gridLayoutManager);
            fuzzyRecycler.addItemDecoration(horizontalItemDecoration);
            fuzzyRecycler.addItemDecoration(verticalItemDecoration);
            SteadyWordsAdapter adapter = new SteadyWordsAdapter(fuzzyData);
            fuzzyRecycler.setAdapter(adapter);
        }
    }

    private void startStarAnimation() {
        // Both stars drop by the y5 dimension and return. With a repeat count of 100, each runs
        // 101 times at the set's 1000 ms, about 101 seconds in all.
        ValueAnimator animatorOne = ObjectAnimator.ofFloat(starOne, "translationY", 0.0f, getResources().getDimensionPixelSize(R.dimen.y5), 0.0F);
        ValueAnimator animatorTwo = ObjectAnimator.ofFloat(starTwo, "translationY", 0.0f, getResources().getDimensionPixelSize(R.dimen.y5), 0.0F);
        animatorOne.setRepeatCount(100);
        animatorTwo.setRepeatCount(100);

        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new DecelerateInterpolator());
        set.setDuration(1000);
        set.playTogether(animatorOne, animatorTwo);
        set.start();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fl_close) { //关闭页面
            onBackPressed();
        } else if (id == R.id.tv_steady_again) { //再来一次
            // Starts a fresh consolidation round with the order, product and lesson ids, then
            // finishes this page directly. No bus messages are posted, so the word result page
            // stays open.
            Bundle bundle = new Bundle();
            bundle.putString("orderNo", orderNo);
            bundle.putLong("product_id", productId);
            bundle.putInt("lessonId", lessonId);
            getCommonPperation().openPageWithExtras(WordsSteadyActivity.class, bundle);
            finish();
        } else if (id == R.id.tv_steady_complete) { //完成训练
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Posts what 1017 first, which makes WordsScoreActivity finish itself, then 1016, then
        // leaves normally. Both the close and complete buttons come through here.
        Message msg = new Message();
        msg.what = 1017;
        RxBus.getInstance().post(msg);
        Message msg2 = new Message();
        msg2.what = 1016;
        RxBus.getInstance().post(msg2);
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_words_steady_score;
    }

}
