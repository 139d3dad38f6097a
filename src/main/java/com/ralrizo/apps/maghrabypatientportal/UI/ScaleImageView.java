/*
 * Image view that measures itself from its drawable's aspect ratio when the parent gives only a
 * width or only a height. Only the spec sizes are read, never their modes.
 */
package com.ralrizo.apps.maghrabypatientportal.UI;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class ScaleImageView extends AppCompatImageView {
    public ScaleImageView(Context context) {
        super(context);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onMeasure (int width, int height){
        try {
            Drawable d = getDrawable();
            // With no drawable, the view takes no space.
            if(d == null)
            {
                setMeasuredDimension(0, 0);
            }else
            {
                int mw = View.MeasureSpec.getSize(width);
                int mh = View.MeasureSpec.getSize(height);
                // When both sizes are zero there is nothing to scale from, so the view measures 0
                // by 0.
                if(mh == 0 && mw == 0)
                {
                    setMeasuredDimension(mw, mh);
                }
                else
                {
                    if(mh == 0)
                    {
                        // Height follows width with integer division: a width of 300 and a 200 by
                        // 100 drawable give 300*100/200 = 150.
                        setMeasuredDimension(mw, mw * d.getIntrinsicHeight() / d.getIntrinsicWidth());
                    }
                    else
                    {
                        // Width follows height the same way, so a height of 150 gives a width of
                        // 300 for that drawable; when both sizes are given, they are used
                        // unscaled.
                        if (mw==0)
                            setMeasuredDimension(mh * d.getIntrinsicWidth() / d.getIntrinsicHeight(), mh);
                        else setMeasuredDimension(mw,mh);
                    }
                }
            }
        } catch (Exception error) {
            // Any exception, such as division by zero from a drawable whose intrinsic size is 0,
            // falls back to the image view's normal measuring.
            super.onMeasure(width, height);
        }
    }
}
