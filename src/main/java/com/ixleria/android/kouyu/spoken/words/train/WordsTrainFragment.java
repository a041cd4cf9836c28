/*
 * Shows one word card (the word, its phonetic text and its translation) read from a serialized
 * WordsBean stored in the fragment arguments under "arg_object". In guide mode it shows fixed
 * guide strings instead. Outside guide mode it colors the phonetic text by score: each phoneme is
 * colored by its own score when the bean carries a phone list, and otherwise, when the bean has a
 * score, the whole bracketed text is colored red. setGuideMode may be called before or after the
 * view exists, and onDetach clears guide mode. The lifecycle overrides only forward events to
 * instrumentation agents around the superclass calls.
 */
package com.ixleria.android.kouyu.spoken.words.train;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.ixleria.android.kouyu.spoken.model.WordResponse;
import com.ixleria.android.kouyu.spoken.model.WordsBean;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.List;

@Instrumented
@NBSInstrumented
public class WordsTrainFragment extends Fragment{

    /**
     * Filled in onCreateView from the arguments, so it is null until the view has been created.
     */
    private WordsBean wordsBean;
    /**
     * Read once in onCreateView, so calling setGuideMode before the view exists only records the
     * flag for that moment.
     */
    private boolean guideMode=false;
    private TextView wordView;
    private TextView phoneticView;
    private TextView translateView;

    public WordsTrainFragment(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.ixleria.android.kouyu.spoken.words.train.WordsTrainFragment", container);
        View view=inflater.inflate(R.layout.fragment_words_train,container,false);
        wordView=(TextView)view.findViewById(R.id.tv_words);
        phoneticView=(TextView) view.findViewById(R.id.tv_phonetic);
        translateView=(TextView)view.findViewById(R.id.tv_translate);
        // Arguments must have been set, as WordsTrainPagerAdapter.getItem does; without them
        // getArguments() returns null and this line throws.
        wordsBean=(WordsBean) getArguments().getSerializable("arg_object");
        if(wordsBean!=null){
            // Guide mode skips showPhonetic, so the guide phonetic text is never colored.
            if(guideMode){
                wordView.setText(getString(R.string.spoken_guide_word_name));
                phoneticView.setText(getString(R.string.spoken_guide_word_phone));
                translateView.setText(getString(R.string.spoken_guide_word_translate));
            }else {
                wordView.setText(wordsBean.getWordName());
                phoneticView.setText(wordsBean.getWordPhone());
                translateView.setText(wordsBean.getWordTranslate());
                // Must run after the plain phonetic text is set, because the hasScore branch
                // colors whatever text phoneticView already holds.
                showPhonetic(wordsBean);
            }
        }
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.ixleria.android.kouyu.spoken.words.train.WordsTrainFragment");
        return view;
    }


    /**
     * Returns without effect before the view exists or for a null bean. A non-empty per-phoneme
     * list takes priority over hasScore; with neither, the plain text set earlier stays as it is.
     */
    public void showPhonetic(WordsBean wordsBean){
        if(phoneticView==null||wordsBean==null){
            return;
        }
        List<WordResponse.ObjBean.PhoneBean> list=wordsBean.getPhone();
        if(list!= null&&list.size()>0){
            phoneticView.setText(buildPhoneSpan(list));
        }else if(wordsBean.isHasScore()){
            // This branch colors the text set earlier by getWordPhone, not anything taken from the
            // bean.
            phoneticView.setText(buildHighlightedPhonetic());
        }
    }

    /**
     * Before the view exists this only stores the flag. Afterwards it swaps the texts at once, but
     * leaving guide mode restores only plain phonetic text, without the score coloring from
     * showPhonetic.
     */
    public void setGuideMode(boolean guideMode){
        this.guideMode=guideMode;
        if(wordView==null||phoneticView==null||translateView==null){
            return;
        }
        if(guideMode){
            wordView.setText(getString(R.string.spoken_guide_word_name));
            phoneticView.setText(getString(R.string.spoken_guide_word_phone));
            translateView.setText(getString(R.string.spoken_guide_word_translate));
        }else if(wordsBean!=null){
            wordView.setText(wordsBean.getWordName());
            phoneticView.setText(wordsBean.getWordPhone());
            translateView.setText(wordsBean.getWordTranslate());
        }
    }


    /**
     * Thresholds: below 60 is red, 90 and up is green, and 60 to 89 is black. For phones ("k",95),
     * ("æ",72) and ("t",40) the result is "[kæt]": k is green, æ black and t red, and the brackets
     * have no color.
     */
    private SpannableStringBuilder buildPhoneSpan(List<WordResponse.ObjBean.PhoneBean> phone){
        SpannableStringBuilder spannableStringBuilder=new SpannableStringBuilder();
        spannableStringBuilder.append("[");
        for(WordResponse.ObjBean.PhoneBean phoneBean:phone){
            // start is taken before the append, so each span covers only this phoneme; for "[kæ"
            // plus "t", start=3 and end=4.
            int start=spannableStringBuilder.length();
            int end=start+phoneBean.getPhone().length();
            spannableStringBuilder.append(phoneBean.getPhone());
            ForegroundColorSpan span;
            if(phoneBean.getScore()<60){
                span=new ForegroundColorSpan(getResources().getColor(R.color.red6));
            }else if(phoneBean.getScore()>=90){
                span=new ForegroundColorSpan(getResources().getColor(R.color.green7));
            }else {
                span=new ForegroundColorSpan(getResources().getColor(R.color.black0));
            }
            spannableStringBuilder.setSpan(span,start,end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        spannableStringBuilder.append("]");
        return spannableStringBuilder;
    }

    // colors the text between the surrounding brackets
    private SpannableString buildHighlightedPhonetic(){
        // For "[kæt]" (length 5) the span runs from index 1 to 4 and covers "kæt". The first and
        // last characters are left uncolored whatever they are.
        String sourceText=phoneticView.getText().toString();
        SpannableString spannableText=new SpannableString(sourceText);
        ForegroundColorSpan colorSpan=new ForegroundColorSpan(getResources().getColor(R.color.red6));
        // Shorter text would give an end index before the start index, so it is returned
        // uncolored.
        if(spannableText.length()>=2){
            spannableText.setSpan(colorSpan,1,spannableText.length()-1,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableText;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // A fragment detached and attached again shows the real word unless setGuideMode(true) is
        // called again.
        guideMode=false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.ixleria.android.kouyu.spoken.words.train.WordsTrainFragment");
        super.onResume();
        VdsAgent.onFragmentResume(this);
        NBSFragmentSession.fragmentSessionResumeEnd("com.ixleria.android.kouyu.spoken.words.train.WordsTrainFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(),
                        "com.ixleria.android.kouyu.spoken.words.train.WordsTrainFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),
                "com.ixleria.android.kouyu.spoken.words.train.WordsTrainFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
