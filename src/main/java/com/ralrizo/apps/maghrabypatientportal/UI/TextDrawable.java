/*
 * Every setter changes the shared paint or a field and calls invalidateSelf so the host redraws.
 * draw takes x from the alignment and y from the font's ascent and descent. The intrinsic size is
 * measured with the same paint, so a host that sizes to it gets a box that just fits the text.
 */
package com.ralrizo.apps.maghrabypatientportal.UI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Draws one line of text, usually a single glyph of an icon font, so it can be used as a menu
 * item icon. Its intrinsic size is the size of the text; the text is centred vertically in the
 * bounds and placed horizontally by the alignment.
 */
public class TextDrawable extends Drawable {
    /**
     * One paint holds the size, colour, typeface, alpha and filter used for both drawing and
     * measuring.
     */
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Kept so that later sizes in any unit can be converted to pixels for this screen.
     */
    private final DisplayMetrics metrics;
    private CharSequence text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;

    public TextDrawable(Context context) {
        metrics = context.getResources().getDisplayMetrics();
        paint.density = metrics.density;
        // The default size is 15 sp.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, metrics));
    }

    /**
     * unit is one of the TypedValue.COMPLEX_UNIT_* values, e.g. COMPLEX_UNIT_DIP.
     */
    public void setTextSize(int unit, float size) {
        // For example, 24 dp at density 2.0 becomes 48 pixels.
        paint.setTextSize(TypedValue.applyDimension(unit, size, metrics));
        invalidateSelf();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    public void setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
        invalidateSelf();
    }

    /**
     * A null typeface falls back to the default one.
     */
    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        invalidateSelf();
    }

    public void setText(CharSequence text) {
        this.text = text == null ? "" : text;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float x;
        // The paint alignment is set on each draw so that x refers to the left edge, the right
        // edge or the centre of the text.
        if (alignment == Layout.Alignment.ALIGN_NORMAL) {
            paint.setTextAlign(Paint.Align.LEFT);
            x = bounds.left;
        } else if (alignment == Layout.Alignment.ALIGN_OPPOSITE) {
            paint.setTextAlign(Paint.Align.RIGHT);
            x = bounds.right;
        } else {
            paint.setTextAlign(Paint.Align.CENTER);
            x = bounds.exactCenterX();
        }
        // The baseline is moved so the middle of the text box sits on the middle of the bounds.
        float y = bounds.exactCenterY() - (paint.descent() + paint.ascent()) / 2;
        // With an ascent of -20, a descent of 5 and a bounds centre of 50, y comes to 57.5.
        canvas.drawText(text, 0, text.length(), x, y, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        // Rounded up so the last pixel column is not cut off.
        return (int) Math.ceil(paint.measureText(text, 0, text.length()));
    }

    @Override
    public int getIntrinsicHeight() {
        // The height depends only on the font and size, not on which characters are shown.
        return (int) Math.ceil(paint.descent() - paint.ascent());
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Anti-aliased glyphs leave partly transparent pixels, so the drawable is never opaque.
        return PixelFormat.TRANSLUCENT;
    }
}
