/*
 * Shows one practice sentence with its translation. When a scored result arrives, it recolours the
 * sentence word by word and may reveal a grid of up to four keywords. The sentence bean travels in
 * the argument bundle from newInstance and is read back in onViewCreated before initViews uses it.
 * setResponse stores a result and drives updateTips, which picks the tips visibility by comparing
 * on-screen positions and then rebuilds the sentence text through buildScoredText. Tapping a
 * keyword clears the playing flag on every keyword bean, flags the tapped one and asks the hosting
 * SenPracticeActivity to play its audio; refreshKeywords lets the host reset those flags.
 */
package com.ixleria.android.kouyu.sentence;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseFragment;
import com.ixleria.android.R;
import com.ixleria.android.kouyu.model.SenDetailResponse;
import com.ixleria.android.kouyu.model.SentResponse;
import com.ixleria.android.utils.XLog;
import com.ixleria.android.view.LineGridView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class SenFragment extends BaseFragment {
    /**
     * The fragment and KeywordAdapter share this bean. The playing flag on its keyword beans is
     * the only state the adapter reads to choose each voice icon.
     */
    private SenDetailResponse.ObjBean.SentencesBean sentence;
    private TextView sentenceView;
    private TextView translateView;
    /**
     * Holds the last value passed to setResponse and stays null until then.
     */
    private SentResponse response;
    private RelativeLayout tipsLayout;
    private LineGridView keywordGrid;
    private TextView tipsView;
    /**
     * Null until updateTips shows the grid, so every notifyDataSetChanged call checks it first.
     */
    private KeywordAdapter keywordAdapter;
    /**
     * The cast in onCreate requires the host to be a SenPracticeActivity. Any other host throws
     * ClassCastException there.
     */
    private SenPracticeActivity practiceActivity;

    /**
     * Stores the sentence under the key "sentence", which onViewCreated reads back. Building the
     * fragment this way lets the bean survive fragment re-creation through the arguments bundle.
     */
    public static SenFragment newInstance(SenDetailResponse.ObjBean.SentencesBean sentence) {
        SenFragment fr = new SenFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("sentence", sentence);
        fr.setArguments(bundle);
        return fr;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        practiceActivity = (SenPracticeActivity) getActivity();
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.ixleria.android.kouyu.sentence.SenFragment", container);
        View v = inflater.inflate(R.layout.fragment_sen, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.ixleria.android.kouyu.sentence.SenFragment");
        return v;
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.ixleria.android.kouyu.sentence.SenFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd("com.ixleria.android.kouyu.sentence.SenFragment");
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews dereferences sentence right away, so the fragment must be created through
        // newInstance to have the argument.
        if (getArguments() != null) {
            sentence = (SenDetailResponse.ObjBean.SentencesBean) getArguments().getSerializable("sentence");
        }
        initViews(view);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews(View view) {
        sentenceView = (TextView) view.findViewById(R.id.tv_sentence);
        translateView = (TextView) view.findViewById(R.id.tv_sentence_translate);
        sentenceView.setText(sentence.getSentenceName());
        translateView.setText(sentence.getSentenceTranslate());
        tipsLayout = (RelativeLayout) view.findViewById(R.id.rl_tips);
        keywordGrid = (LineGridView) view.findViewById(R.id.gv_key_words);
        tipsView = (TextView) view.findViewById(R.id.tv_tips);
        // A tap resets all flags before setting one, so at most one keyword shows the animated
        // icon at a time.
        keywordGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                TrackEventHelper.trackListView(parent, view, position);
                VdsAgent.onItemClick(this, parent, view, position, id);
                clearPlayingKeywords();
                markKeywordPlaying(position);
                // Before updateTips creates the adapter, the flags still change but nothing
                // redraws.
                if (keywordAdapter != null) {
                    keywordAdapter.notifyDataSetChanged();
                }
                // The position indexes the full keyword list directly. The grid shows only the
                // first four entries, so positions 0 to 3 map to the same beans the adapter drew.
                String url = sentence.getKeywords().get(position).getWord().getWordVoiceUrl();
                // A null or empty URL skips playback, but the tapped keyword stays flagged and its
                // icon still animates.
                if (!TextUtils.isEmpty(url))
                    practiceActivity.playAudio(url);
                NBSActionInstrumentation.onItemClickExit();
            }
        });
    }

    private void markKeywordPlaying(int position) {
        sentence.getKeywords().get(position).setPlaying(true);
    }

    private void clearPlayingKeywords() {
        for (SenDetailResponse.ObjBean.SentencesBean.KeywordsBeanX keyword : sentence.getKeywords()) {
            if (keyword.isPlaying()) {
                keyword.setPlaying(false);
            }
        }

    }

    /**
     * The host calls this to stop the icon animation. It returns early when the activity is gone
     * or finishing, or when there is no sentence or keyword list.
     */
    public void refreshKeywords() {
        if (getActivity() == null || getActivity().isFinishing() || sentence == null || sentence.getKeywords() == null) {
            return;
        }
        clearPlayingKeywords();
        if (keywordAdapter != null) {
            keywordAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Window coordinates from getLocationInWindow put the translation's bottom edge and the tips'
     * top edge on the same axis. Example: a translation top of 300 with height 120 gives 420, so a
     * tips top of 400 overlaps and hides the tips.
     */
    private void updateTips(SentResponse sentResponse) {
        int totalHeight = 0;

        int[] l = new int[2];
        translateView.getLocationInWindow(l);
        totalHeight += l[1] + translateView.getHeight();
        final int[] k = new int[2];
        tipsView.getLocationInWindow(k);
        // hide the keyword tips when they would overlap the translation
        if (k[1] < totalHeight) {
            // INVISIBLE keeps the layout's space, so the tips position seen on the next call does
            // not shift.
            tipsLayout.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(tipsLayout, View.INVISIBLE);
        } else {
            // A new adapter is built on each visible update. The grid stays hidden when the
            // sentence has no keywords.
            if (sentence.getKeywords() != null && sentence.getKeywords().size() > 0) {
                keywordAdapter = new KeywordAdapter(sentence.getKeywords());
                keywordGrid.setAdapter(keywordAdapter);
                tipsLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(tipsLayout, View.VISIBLE);
            }
        }
        // Recolouring happens whichever tips branch ran.
        SpannableStringBuilder builder = buildScoredText(sentResponse);
        // A null result leaves the plain sentence text from initViews in place.
        if (builder == null) return;
        sentenceView.setText(builder);
    }

    private SpannableStringBuilder buildScoredText(SentResponse sentResponse) {
        if (sentResponse == null || TextUtils.isEmpty(sentResponse.getObj().getUsertext())) {
            return null;
        }
        // Any exception while building, such as a null word list or null word text, makes the
        // method return null and leaves the sentence unchanged.
        try {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            XLog.debug("=T=SenFragment", sentResponse.getObj().getUsertext());
            List<SentResponse.ObjBean.WordsBean> scores = sentResponse.getObj().getWordsList();
            for (SentResponse.ObjBean.WordsBean detailBean : scores) {
                XLog.debug("=T=SenFragment", "detailBean: " + detailBean);
                SpannableString spannableString = new SpannableString(detailBean.getText());
                if (detailBean.getScore() <= 59 && detailBean.getScore() >= 0) {
                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red1)), 0, detailBean.getText().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                } else if (detailBean.getScore() <= 79 && detailBean.getScore() >= 60) {
                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray16)), 0, detailBean.getText().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                } else if (detailBean.getScore() <= 89 && detailBean.getScore() >= 80) {
                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), 0, detailBean.getText().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                } else if (detailBean.getScore() <= 100 && detailBean.getScore() >= 90) {
                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green1)), 0, detailBean.getText().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                builder.append(spannableString);
                builder.append(" ");
            }
            return builder;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public SentResponse getResponse() {
        return response;
    }

    /**
     * updateTips reads view positions and sets adapters, so this must run only after onViewCreated
     * has bound the views.
     */
    public void setResponse(SentResponse response) {
        this.response = response;
        updateTips(response);
    }

    /**
     * Draws keyword cells from the shared sentence beans. It shows the word, its phonetic text and
     * a voice icon that animates while that keyword is flagged playing.
     */
    private class KeywordAdapter extends BaseAdapter {
        private List keywords = new ArrayList();

        public KeywordAdapter(List keywords) {
            this.keywords = keywords;
        }

        @Override
        public int getCount() {
            // Caps the grid at four cells; for example, six keywords show the first four.
            return keywords.size() > 4 ? 4 : keywords.size();
        }

        @Override
        public Object getItem(int position) {
            // Reads from the list passed in, while getView reads sentence.getKeywords().
            // updateTips passes that same list, so the two agree.
            return keywords.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            KeywordViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new KeywordViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sen_tips_item_layout, null);
                viewHolder.container = (RelativeLayout) convertView.findViewById(R.id.rl_container);
                viewHolder.wordName = (TextView) convertView.findViewById(R.id.tv_word_name);
                viewHolder.wordSymbols = (TextView) convertView.findViewById(R.id.tv_word_symbols);
                viewHolder.voiceIcon = (ImageView) convertView.findViewById(R.id.iv_voice);
                // The holder is stored as the tag so recycled rows skip the findViewById lookups.
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (KeywordViewHolder) convertView.getTag();
            }
            SenDetailResponse.ObjBean.SentencesBean.KeywordsBeanX keyword = sentence.getKeywords().get(position);

            viewHolder.wordName.setText(keyword.getWord().getWordName());
            viewHolder.wordSymbols.setText(keyword.getWord().getWordPhone());
            // The playing drawable is cast to AnimationDrawable and started, so that resource must
            // be an animation list. Non-playing cells get a static icon, which also replaces the
            // animation on recycled views.
            if (keyword.isPlaying()) {
                viewHolder.voiceIcon.setImageResource(R.drawable.spoken_green_bugle);
                AnimationDrawable ad = (AnimationDrawable) viewHolder.voiceIcon.getDrawable();
                ad.start();
            } else {
                viewHolder.voiceIcon.setImageResource(R.drawable.spoken_green_bugle3);
            }
            return convertView;
        }

        class KeywordViewHolder {
            RelativeLayout container;
            TextView wordName;
            TextView wordSymbols;
            ImageView voiceIcon;

        }
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.ixleria.android.kouyu.sentence.SenFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.ixleria.android.kouyu.sentence.SenFragment");
    }
}
