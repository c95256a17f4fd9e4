/*
 * A ReplacementSpan that measures and draws its text at its own size. It widens the slot by
 * padding and radius on each side and fills it with a rounded box before drawing the text.
 */
package span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * Text drawn as a small label: a rounded box of one colour behind text of another.
 */
public class RoundBackgroundSpan extends ReplacementSpan {
    private final int backgroundColor;
    private final float textSize;
    private final int textColor;
    private final int radius;
    private final int padding;

    public RoundBackgroundSpan(int backgroundColor, float textSize, int textColor, int radius, int padding) {
        this.backgroundColor = backgroundColor;
        this.textSize = textSize;
        this.textColor = textColor;
        this.radius = radius;
        this.padding = padding;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // A copy, so changing its size and colour leaves the line's paint as it was.
        Paint label = new Paint(paint);
        label.setTextSize(textSize);
        // Example: text measuring 40 with padding 4 and radius 6 takes 40 + 8 + 12 = 60.
        return (int) label.measureText(text, start, end) + padding * 2 + radius * 2;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Paint label = new Paint(paint);
        label.setTextSize(textSize);
        float width = label.measureText(text, start, end) + padding * 2 + radius * 2;
        label.setColor(backgroundColor);
        // padding also insets the box from the line's top and bottom.
        canvas.drawRoundRect(new RectF(x, top + padding, x + width, bottom - padding), radius, radius, label);
        label.setColor(textColor);
        // The text starts past the corner radius and the padding, on the line's baseline.
        canvas.drawText(text, start, end, x + radius + padding, y, label);
    }
}
