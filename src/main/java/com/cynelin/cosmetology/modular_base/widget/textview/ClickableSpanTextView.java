/*
 * Shows text in which @mentions become colored, clickable spans. The set methods collect mention
 * ranges: an optional caller-given recommended range comes first, then every regex match in the
 * text. buildSpannable attaches a MentionSpan to each range, and LinkMovementMethod routes taps to
 * those spans. A tap marks the mention disabled, rebuilds and re-sets the whole text, and then
 * reports a name to the OnMentionListener. The atText field is shared state: when it is non-empty,
 * a tap on the first mention reports atText instead of that mention's own name.
 */
package com.cynelin.cosmetology.modular_base.widget.textview;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.cynelin.cosmetology.modular_base.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClickableSpanTextView extends AppCompatTextView {

    private OnMentionListener spanListener;
    private String atText;

    public ClickableSpanTextView(Context context) {
        super(context);
        init();
    }

    public ClickableSpanTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClickableSpanTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
    }

    /**
     * When recommendName is non-empty, recommendStart and recommendEnd must lie within originText,
     * because setSpan throws IndexOutOfBoundsException for ranges outside the text.
     */
    public void setAtTextData(String originText, String recommendName, String atText, int recommendStart, int recommendEnd) {
        // On null text, atText keeps its previous value.
        if (originText == null) {
            setText("");
            return;
        }
        this.atText = atText;
        setText(buildSpannable(originText, buildAtSpans(originText, recommendName, recommendStart, recommendEnd)));
        // Without LinkMovementMethod, the ClickableSpans receive no taps.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setOnSpanListener(OnMentionListener spanListener) {
        this.spanListener = spanListener;
    }

    /**
     * setText
     *
     * @param originText 处理 @xxx 的标签文本
     */
    public void setTextData(String originText) {
        if (originText == null) {
            setText("");
            return;
        }
        // atText is reset here, so a value stored by an earlier setAtTextData call no longer
        // applies when the first mention is tapped.
        this.atText = null;
        setText(buildSpannable(originText, buildAtSpans(originText, null, 0, 0)));
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * "标签,标签"
     * 找出所有标签["标签1","标签2"]
     *
     * @param content 处理 @xxx 的标签文本
     */
    private List<AtMention> buildAtSpans(String content, String recommendName, int recommendStart, int recommendEnd) {
        // Order matters: the mention at index 0 is the one whose tap may report atText instead of
        // its own name.
        List<AtMention> spanList = new ArrayList<>();// @标签,第一个一定是@推荐人,
        // 如果有@文本,否则不存在
        if (!TextUtils.isEmpty(recommendName)) {
            spanList.add(new AtMention(recommendName, recommendStart, recommendEnd));
        }

        if (TextUtils.isEmpty(content)) {
            return spanList;
        }
        // Matches "@" plus 2 to 30 letters, digits, underscores or CJK ideographs, ending at a
        // word boundary; for "hi @alice_01 ok" this yields "@alice_01" with start 3 and end 12.
        // The recommended range is not checked against these matches, so an overlapping match gets
        // its own span as well.
        Pattern pattern = Pattern.compile("@[a-zA-Z0-9_\u4E00-\u9FA5]{2,30}\\b");// 找出正文中的@标签内容
        Matcher matcher = pattern.matcher(content);
        while (matcher.find()) {// 会有多个标签
            spanList.add(new AtMention(matcher.group(), matcher.start(), matcher.end()));
        }
        return spanList;
    }

    /**
     * 生成SpannableString
     *
     * @return SpannableString
     */
    private SpannableString buildSpannable(String text, List<AtMention> mentions) {
        text = text == null ? "" : text;
        SpannableString result = new SpannableString(text);
        for (int i = 0; i < mentions.size(); i++) {
            // 为每一个@文本绑定事件
            int index = i;
            String str = text;
            // index and str are effectively final copies that the lambda captures; each listener
            // rebuilds from the same text and the same mention list.
            result.setSpan(new MentionSpan(mentions.get(i), view -> {
                mentions.get(index).enabled = false;
                // The text is replaced with a newly built spannable, so the spans of the previous
                // text are dropped and new ones are attached for every mention.
                setText(buildSpannable(str, mentions));
                setMovementMethod(LinkMovementMethod.getInstance());
                if (spanListener != null) {// 去掉@
                    if (!TextUtils.isEmpty(atText) && index == 0) {
                        // 有@文本且点击的是第一个标签,返回@文本
                        spanListener.onMentionSelected(atText);
                    } else {
                        // Every "@" is removed, so "@alice_01" is reported as "alice_01".
                        spanListener.onMentionSelected(mentions.get(index).name.replace("@", ""));
                    }

                }
            }), mentions.get(i).start, mentions.get(i).end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return result;
    }

    /**
     * Declared as an inner class so that it can reach the outer view's resources and state.
     */
    private class MentionSpan extends ClickableSpan implements View.OnClickListener {

        private OnSpanClickListener clickListener;
        private AtMention mention;

        public MentionSpan(AtMention bean, OnSpanClickListener listener) {
            super();
            this.clickListener = listener;
            this.mention = bean;
        }

        @Override
        public void onClick(View widget) {
            TextView tv = (TextView) widget;
            // The highlight color is the background drawn behind a span while it is pressed; here
            // it is white.
            tv.setHighlightColor(getResources().getColor(R.color.white));// 设置背景色为白色
            clickListener.onSpanClick(widget);
        }


        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // 字体颜色
            ds.setColor(getResources().getColor(R.color.colorPrimary));
            // 取消下划线
            ds.setUnderlineText(false);
            // updateDrawState runs each time the span's text is drawn, giving it colorPrimary with
            // no underline and no shadow.
            ds.clearShadowLayer();
        }
    }

    /**
     * AtMention
     */
    public class AtMention {
        public String name;
        public int start;
        public int end;
        /**
         * Set to false when the mention is tapped.
         */
        public boolean enabled = true;

        public AtMention(String name, int start, int end) {
            this.name = name;
            this.start = start;
            this.end = end;
        }

        @Override
        public String toString() {
            return "AtBean{" + "name='" + name + '\'' + ", startPos=" + start + ", endPos=" + end + '}';
        }
    }

    /**
     * Callback through which a span runs the view's rebuild-and-notify lambda.
     */
    interface OnSpanClickListener {
        void onSpanClick(View view);
    }

    /**
     * Receives the tapped mention's name with "@" removed, or atText when the first mention is
     * tapped.
     */
    public interface OnMentionListener {
        void onMentionSelected(String name);
    }

}
