/*
 * Draws a drawable inline, centred on the text's middle. getSize widens the line to fit it during
 * measurement, and draw centres it between the line's top and bottom.
 */
package chat;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An image in a line of text, centred on the line's height.
 */
public class DrawableSpan extends ImageSpan {

    public DrawableSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        int height = drawable.getBounds().height();
        if (fm != null) {
            Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
            int textHeight = metrics.descent - metrics.ascent;
            int center = metrics.ascent + textHeight / 2;
            // Example: ascent -20 and descent 5 give center -8. A 40 px drawable then spans -28 to
            // 12, so those become the line's ascent and descent.
            fm.ascent = Math.min(metrics.ascent, center - height / 2);
            fm.descent = Math.max(metrics.descent, center + height - height / 2);
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        return drawable.getBounds().right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        // With top 0, bottom 40 and a 30 px drawable the offset is 5. save and restore keep the
        // shift off later drawing.
        int transY = top + (bottom - top - drawable.getBounds().height()) / 2;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
