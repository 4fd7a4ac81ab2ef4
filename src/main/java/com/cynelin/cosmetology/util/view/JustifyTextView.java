/*
 * Replaces TextView drawing with its own pass over the Layout's lines, never calling super.onDraw.
 * Every line except the last is spread across the view width by drawing it one character at a time
 * with equal extra space between characters, unless it ends in a newline, in which case it is
 * drawn as is; the last line is always drawn plain. The baseline starts at the text size and moves
 * down by the font height scaled by the layout's line spacing. A leading two-space indent or a
 * pair of full-width spaces is drawn as one unstretched block.
 */
package com.cynelin.cosmetology.util.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class JustifyTextView extends AppCompatTextView {
    /**
     * Two ASCII spaces; drawJustifiedLine strips exactly two characters to match this length.
     */
    public static  final String INDENT = "  ";
    /**
     * Running baseline shared with drawJustifiedLine and reset on every draw.
     */
    private int baselineY;
    private int viewWidth;

    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The fourth argument receives the line's natural width as measured in onDraw.
     */
    private void drawJustifiedLine(Canvas canvas, int lineStart, String line, float mTextHeight) {
        // Only a line longer than three characters that starts with two spaces counts as indented.
        boolean firstLine = startsWithIndent(lineStart, line);
        float startX=0;
        if (firstLine) {
            canvas.drawText(INDENT, 0, baselineY,getPaint());
            startX=0+ StaticLayout.getDesiredWidth(INDENT, getPaint());
            line=line.substring(2);
        }
        int start=0;
        // Needing more than two characters guarantees charAt(1) exists and leaves characters to
        // spread.
        if (line.length() > 2) {
            // a leading full-width indent is drawn as one block, not stretched
            if (line.charAt(0) == '\u3000'&&line.charAt(1) == '\u3000') {
                String substring = line.substring(0,2);
                float cn=StaticLayout.getDesiredWidth(substring, getPaint());
                canvas.drawText(substring, startX, baselineY,getPaint());
                // The loop below skips the two characters already drawn.
                start=2;
                startX+=cn;
            }
        }
        // The leftover width is shared among the gaps between characters, and each character
        // advances by its own width plus that share; a 300 px view and a 270 px line of 11
        // characters give a share of 30 / 10 = 3 px.
        float d = (viewWidth - mTextHeight) / (line.length() - 1);
        for (int j = start; j < line.length(); ++j) {
            String c = String.valueOf(line.charAt(j));
            float cw=StaticLayout.getDesiredWidth(c, getPaint());
            canvas.drawText(c, startX, baselineY,getPaint());
            startX+=(d + cw);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        // Because super.onDraw is skipped, the current text color and drawable state are copied
        // onto the paint by hand.
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        viewWidth = getMeasuredWidth();
        String text = getText().toString();
        baselineY = 0;
        // The first baseline sits one text size below the top.
        baselineY += getTextSize();

        Layout layout = getLayout();
        if (layout == null) {
            return;
        }
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        int textHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
        // A raw height of 40 px with multiplier 1.2 and extra spacing of 4 gives 40 * 1.2 + 4 = 52
        // px per line.
        textHeight = (int) (textHeight * layout.getSpacingMultiplier() + layout.getSpacingAdd());



        for (int i = 0; i < layout.getLineCount(); i++) {
            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);
            // The last line is never stretched and does not move the baseline, since nothing is
            // drawn after it.
            if (i != layout.getLineCount() - 1) {
                float mTextWidth = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, getPaint());
                String line = text.substring(lineStart, lineEnd);
                // Lines that end a paragraph with a newline are left-aligned rather than
                // stretched.
                if (needsJustify(line)) {
                    drawJustifiedLine(canvas, lineStart, line, mTextWidth);
                } else {
                    canvas.drawText(line, 0, baselineY, paint);
                }
                baselineY += textHeight;
            } else {
                canvas.drawText(text.substring(lineStart, lineEnd), 0, baselineY, paint);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    private boolean startsWithIndent(int lineStart, String line) {
        return line.length() > 3 && (line.charAt(0) == ' ' && line.charAt(1) == ' ');
    }

    /**
     * Returns false for null or empty lines and for lines ending in a newline.
     */
    private boolean needsJustify(String line) {
        if(line == null || line.length() == 0) {
            return false;
        }
        if(line.charAt(line.length() -1) == '\n') {
            return false;
        }
        return true;
    }
}
