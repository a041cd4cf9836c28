/*
 * Scrolls one line of HTML-derived text sideways, but only when it is wider than the view, using
 * two copies of the same TextView placed end to end so that one follows the other across a gap.
 * setText strips some markup, turns the rest into spans, swaps each URL span for a LinkSpan,
 * measures the text and then starts or stops a repeating ValueAnimator. Each animator frame moves
 * both offsets left, and onDraw copies them into the TextViews' x positions. viewWidth comes from
 * onMeasure, so the width test is only meaningful once the view has been measured.
 */
package com.dramevel.koo_common.noticeview;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dramevel.koo_common.dialog3.WebViewDialog;
import com.dramevel.koo_core.e.toast.ToastUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.ByteArrayInputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;

public class MarqueeView extends HorizontalScrollView {

    /**
     * The parsed Spanned from setText, given to both TextViews.
     */
    private CharSequence text;
    /**
     * Pixel width of the text, measured with the first TextView's paint; startScrolling also uses
     * it as the animator duration in milliseconds.
     */
    private int textWidth;
    private int viewWidth;
    private TextView firstText;
    private TextView secondText;
    /**
     * Current x positions of the two copies, changed by the animator and applied in onDraw.
     */
    private int offsetFirst = 0;
    private int offsetSecond = 0;

    private ValueAnimator animator;
    /**
     * Pixel gap between the end of one copy and the start of the other; it is read only on reset
     * or wrap, so a new value shows up then.
     */
    private int spacing = 100;
    /**
     * Pixels moved per animator frame, not per unit of time.
     */
    private int speed = 1;
    private WebViewDialog clickHandler;
    public boolean networkConnected = false;

    public MarqueeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
        initAnimator();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change can turn scrolling on or off, because viewWidth was just refreshed by
        // onMeasure.
        if (textWidth > viewWidth)
            startScrolling();
        else
            stopScrolling();
    }

    private void initViews() {
        RelativeLayout inner = new RelativeLayout(getContext());
        LayoutParams relativeLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        inner.setLayoutParams(relativeLayoutParams);
        // HorizontalScrollView takes a single direct child, so both TextViews go inside one
        // RelativeLayout.
        addView(inner);

        firstText = createTextView();
        secondText = createTextView();

        inner.addView(firstText);
        inner.addView(secondText);

        // One dialog is created here and reused for every link click.
        clickHandler = new WebViewDialog(getContext());
    }

    private void initAnimator() {
        // The animated value is never read; the update callback only serves as a per-frame tick,
        // and startScrolling sets the real duration.
        animator = ValueAnimator.ofFloat(0, textWidth);
        animator.addUpdateListener(updateListener);
        // Infinite RESTART repeats keep the ticks coming until cancel is called.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setText(CharSequence text) {
        // text must not be null, since toString is called on it; it is parsed once and the result
        // is shared by both copies.
        this.text = parseHtml(text.toString());
        applyLinks(firstText);
        applyLinks(secondText);
        // Worked case: textWidth 600 with viewWidth 400 starts scrolling; with textWidth 300
        // scrolling stops and both copies go back to their start positions.
        textWidth = (int) (firstText.getPaint().measureText(this.text, 0, this.text.length()));
        resetPositions();
        if (textWidth > viewWidth)
            startScrolling();
        else
            stopScrolling();
    }

    /**
     * Example with textWidth 500, spacing 100 and speed 1: the second copy starts at 600; after
     * 501 ticks the first is at -501 and the second at 99, so the first jumps to 99+500+100 = 699
     * and the 100 px gap is kept.
     */
    ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            offsetFirst -= speed;
            offsetSecond -= speed;
            if (offsetFirst + textWidth < 0)
                offsetFirst = offsetSecond + textWidth + spacing;
            if (offsetSecond + textWidth < 0)
                offsetSecond = offsetFirst + textWidth + spacing;
            // Triggers onDraw, which is where the new offsets reach the TextViews.
            invalidate();
        }
    };

    private TextView createTextView() {
        TextView textView = new TextView(getContext());
        textView.setPadding(0, 0, 0, 0);
        // Single line, so the width from measureText matches the drawn line.
        textView.setSingleLine();
        textView.setTextSize(13);
        textView.setTextColor(Color.parseColor(""));
        textView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // Without a movement method, taps on the LinkSpans would not reach their onClick.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        return textView;
    }

    /**
     * The first copy starts at 0 and the second one gap past its end; only the second's x is set
     * here, and the first's is applied on the next onDraw.
     */
    private void resetPositions() {
        offsetFirst = 0;
        offsetSecond = textWidth + spacing;
        secondText.setX(offsetSecond);
        invalidate();
    }

    public void startScrolling() {
        // Because the animation repeats forever, this only sets how long each cycle lasts; the
        // movement rate depends on frame rate times speed.
        animator.setDuration(textWidth);
        // Cancels any running cycle and resets the positions, so every start begins from the
        // initial layout.
        stopScrolling();
        animator.start();
    }

    public void stopScrolling() {
        animator.cancel();
        resetPositions();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Text too long for the view scrolls again, as setText and onSizeChanged start it.
        if (textWidth > viewWidth)
            startScrolling();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The endless scroll ends, so it neither runs on nor keeps this view once it leaves its window.
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(firstText == null || secondText == null)
            return;
        // The offsets from the animator take effect here on each draw.
        firstText.setX(offsetFirst);
        secondText.setX(offsetSecond);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning true without calling super consumes the touch and skips HorizontalScrollView's
        // drag scrolling, so only the animator moves the text.
        return true;
    }

    private String stripTags(String str) {
        Matcher matcher;
        ByteArrayInputStream tagStream = new ByteArrayInputStream(str.getBytes());
        String tagName;
        String replaceStr = str;
        XmlPullParser parser = Xml.newPullParser();
        int curType;
        try {
            // The pull parser walks the input to its end; a parse error is printed and the regex
            // pass below still runs.
            parser.setInput(tagStream, "UTF-8");
            curType = parser.getEventType();
            while (curType != XmlPullParser.END_DOCUMENT) {
                curType = parser.next();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Removes span elements with id title or name together with their content, plus p and
        // TextFlow tags; the lazy .+? makes each span match end at the first closing tag.
        Pattern pattern = Pattern.compile("<span id=\"title\">.+?</span>|<span id=\"name\">.+?</span>|<p>|</p>|<TextFlow .+?>|</TextFlow>");

        matcher = pattern.matcher(str);

        while (matcher.find()) {
            tagName = matcher.group();
            // String.replace removes every occurrence of the matched text at once, so a later find
            // of the same text changes nothing.
            replaceStr = replaceStr.replace(tagName, "");
        }

        return replaceStr;
    }

    private Spanned parseHtml(String str) {
        // Whatever markup is left is converted by Html.fromHtml, which turns anchors into
        // URLSpans.
        return Html.fromHtml(stripTags(str));
    }

    private void applyLinks(TextView view) {
        // Setting the text first gives back the view's own Spannable to read spans from.
        view.setText(text);

        // extract URLSpans and reapply them as LinkSpans with our own onClick handler

        CharSequence sequence = view.getText();
        if (sequence instanceof Spannable) {
            int end = sequence.length();

            Spannable oldSpannable = ((Spannable) sequence);
            URLSpan[] existingSpans = oldSpannable.getSpans(0, end, URLSpan.class);

            SpannableStringBuilder ssb = new SpannableStringBuilder(sequence);
            // All spans from fromHtml are dropped, then one colour span is laid over the whole
            // text and LinkSpans are added at the old URL positions read from oldSpannable, since
            // ssb's spans are gone.
            ssb.clearSpans();
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("")), 0, text.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            for (URLSpan span : existingSpans) {
                String url = span.getURL();
                ssb.setSpan(new LinkSpan(url), oldSpannable.getSpanStart(span), oldSpannable.getSpanEnd(span),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            view.setText(ssb);
        }
    }

    @NBSInstrumented
    private class LinkSpan extends ClickableSpan {
        private String url;

        public LinkSpan(String url) {
            this.url = url;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // set the color of the text in link
            ds.linkColor = Color.parseColor("");
            super.updateDrawState(ds);
            // underline the link
            ds.setUnderlineText(true);
        }

        @Instrumented
        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            VdsAgent.onClick(this, v);
            // Opens the URL only when setNetworkConnect last passed true; otherwise a toast is
            // shown.
            if (networkConnected)
                clickHandler.showUrl(url, "");
            else {
                ToastUtil.showCenterToast(getContext(), "");
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    }

    public void setNetworkConnect(boolean isConnected) {
        this.networkConnected = isConnected;
    }

}
