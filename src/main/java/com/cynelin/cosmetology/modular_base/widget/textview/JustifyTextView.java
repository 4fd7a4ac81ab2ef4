/*
 * Draws its own text line by line in onDraw instead of using the default TextView drawing,
 * following the line breaks of the current Layout. Each line that comes from wrapping, other than
 * the last line drawn, is stretched to the view width by adding an equal extra gap after every
 * character. When setMaxLine sets a limit below the layout's line count, only that many lines are
 * drawn, and the last of them is shortened and gets "..." appended. lineBaseline and viewWidth are
 * per-draw state: onDraw resets them, and drawJustifiedLine reads them.
 */
package com.cynelin.cosmetology.modular_base.widget.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 两端对齐的TextView
 */
public class JustifyTextView extends AppCompatTextView {
    /**
     * 当前行的基线位置
     */
    private int lineBaseline = 0;

    /**
     * 是否超出最大行数被截断
     */
    private boolean truncated = false;

    /**
     * 控件的宽度
     */
    private int viewWidth;

    /**
     * 最大行数
     */
    private int maxLines = 0;

    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 是否不以换行符结尾
     */
    private boolean isWrappedLine(String line) {
        // True for a non-empty line whose last character is not a newline, that is, a line
        // produced by wrapping; these are the only lines that get justified.
        return line != null && line.length() != 0 && line.charAt(line.length() - 1) != '\n';
    }

    /**
     * 判断yes是否为缩进行
     */
    private boolean startsWithIndent(String yes) {
        // A line counts as indented when it has more than three characters and starts with two
        // ASCII spaces (code 32).
        return yes.length() > 3 && yes.charAt(0) == 32 && yes.charAt(1) == 32;
    }

    /**
     * 两端对齐
     */
    private void drawJustifiedLine(Canvas canvas, String line, float lineWidth) {
        float x = 0.0F;

        // Draws two spaces and then skips the first two characters of the line.
        if (startsWithIndent(line)) {
            // The two spaces are drawn at their natural width and then cut from line, so they get
            // no extra gap.
            String space = "  ";
            canvas.drawText(space, 0.0F, lineBaseline, getPaint());
            x += StaticLayout.getDesiredWidth(space, getPaint());
            line = line.substring(2);
        }

        boolean start = false;
        // A leading pair of ideographic spaces (U+3000) is also drawn at natural width; start
        // makes the loop skip these two characters.
        if (line.length() > 2 && line.charAt(0) == 12288 && line.charAt(1) == 12288) {
            String space = line.substring(0, 2);
            float dcw = StaticLayout.getDesiredWidth(space, getPaint());
            canvas.drawText(space, x, lineBaseline, getPaint());
            x += dcw;
            start = true;
        }
        // The spare width is split into length parts, one fewer than the characters in line. With
        // viewWidth 300, lineWidth 280 and an 11-character line, each character advances x by its
        // own width plus 20 / 10 = 2 pixels.
        int length = line.length() - 1;
        int spaceTotal = line.length();
        float dsw = (viewWidth - lineWidth) / length;
        for (int i = (start ? 2 : 0); i < spaceTotal; i++) {
            String contain = line.charAt(i) + "";
            float dcw = StaticLayout.getDesiredWidth(contain, getPaint());
            canvas.drawText(contain, x, lineBaseline, getPaint());
            x += dcw + dsw;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        // Color and drawable state are copied to the paint because the text is drawn directly with
        // this paint rather than by super.onDraw.
        paint.setColor(this.getCurrentTextColor());
        paint.drawableState = getDrawableState();

        viewWidth = getMeasuredWidth();
        String text = this.getText().toString();
        //获得第一行的基线
        lineBaseline = 0;
        // The first baseline sits one text size in pixels below the top, and each later line steps
        // down by lineHeight.
        lineBaseline = (int) (lineBaseline + this.getTextSize());

        Layout layout = this.getLayout();
        // No layout exists before the view has been laid out, so nothing is drawn until then.
        if (layout == null) return;

        int realLineCount = layout.getLineCount();
        int lineCount = realLineCount;

        // A maxLines value of 0 means no limit.
        if (maxLines != 0 && realLineCount > maxLines) {
            truncated = true;
            lineCount = maxLines;
        } else {
            truncated = false;
        }

        Paint.FontMetrics fm = paint.getFontMetrics();
        float fontHeight = (float) Math.ceil((double) (fm.descent - fm.ascent));
        int maxCount = 0;
        // The line step follows the layout's spacing: with a 40 px font height, a multiplier of
        // 1.2 and an extra 4, the step is 52 px.
        int lineHeight = (int) ((float) ((int) fontHeight) * layout.getSpacingMultiplier() + layout.getSpacingAdd());

        int paddingLeft = 0;
        for (int i = 0; i < lineCount; i++) {
            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);
            int currLineCount = lineEnd - lineStart;

            if (maxCount < currLineCount) {
                maxCount = currLineCount;
            }

            // The last line drawn is never justified.
            if (i == lineCount - 1) { //最后一行
                try {
                    // 被截断时最后一行末尾补齐...字样
                    if (truncated) {
                        // If the last visible character is a CJK ideograph, one character is
                        // dropped before "..." is appended; otherwise three are dropped.
                        if (containsChinese(text.substring(lineEnd - 1, lineEnd))) {//末字为中文时去掉一个字符,否则去掉三个字符,再添加...
                            text = text.substring(lineStart, lineEnd - 1) + "...";//截断字符串 并且 添加 ...字样
                        } else {
                            text = text.substring(lineStart, lineEnd - 3) + "...";//截断字符串 并且 添加 ...字样
                        }
                        canvas.drawText(text, paddingLeft, lineBaseline, paint);
                    } else {
                        canvas.drawText(text.substring(lineStart, lineEnd), paddingLeft, lineBaseline, paint);
                    }
                } catch (Exception e) {
                    // substring throws when the line has fewer characters than are being cut, for
                    // example fewer than three, and the line is then drawn in full without "...".
                    canvas.drawText(text.substring(lineStart, lineEnd), paddingLeft, lineBaseline, paint);
                }
            } else {
                // The line's natural width, which drawJustifiedLine subtracts from viewWidth to
                // get the spare width.
                float lineWidth = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, getPaint());
                String line = text.substring(lineStart, lineEnd);

                if (this.isWrappedLine(line)) {
                    this.drawJustifiedLine(canvas, line, lineWidth);
                } else {
                    canvas.drawText(line, paddingLeft, lineBaseline, paint);
                }
                // Only lines before the last advance the baseline, so the last line is drawn at
                // the baseline reached after the lines above it.
                lineBaseline = lineBaseline + lineHeight;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Takes effect only at the next onDraw and does not request a redraw; the layout still breaks
     * the whole text, and lines beyond the limit are simply not drawn.
     */
    public void setMaxLine(int max) {
        this.maxLines = max;
    }


    /**
     * 判断该内容中是否包含中文
     */
    public static boolean containsChinese(String checkStr) {
        boolean result = false;
        char[] chars = checkStr.toCharArray();
        for (int n = 0; n < chars.length; n++) {
            char sigen = chars[n];
            // Checks the CJK Unified Ideographs range U+4E00 to U+9FA5; one matching character is
            // enough.
            if (sigen >= 0x4e00 && sigen <= 0x9fa5) {
                result = true;
            }
        }
        return result;
    }


}
