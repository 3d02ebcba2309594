/*
 * An ImageView that darkens itself while touched: it applies a translucent black color filter on
 * press and clears it on release or cancel.
 */
package com.briviria.apcp.misc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class TintableButton extends ImageView {
    /**
     * True while the filter is applied, so repeated down or up events neither reapply the filter
     * nor clear it twice.
     */
    private boolean pressed;

    private void resetPressed() {
        pressed = false;
    }

    public TintableButton(Context context) {
        super(context);
        resetPressed();
    }

    public TintableButton (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        resetPressed();
    }
    public TintableButton (Context context, AttributeSet attrs) {
        super(context, attrs);
        resetPressed();
    }

    @Override
    public boolean onTouchEvent (MotionEvent evt) {
        if(evt.getAction() == MotionEvent.ACTION_DOWN && !pressed) {
            // An alpha of 0x99 is 153 out of 255, which lays about 60% black over the image.
            setColorFilter(0x99000000);
            pressed = true;
        } else if( (evt.getAction() == MotionEvent.ACTION_UP || evt.getAction() == MotionEvent.ACTION_CANCEL ) && pressed) {
            clearColorFilter();
            pressed = false;
        }
        // Every event still reaches ImageView, so normal click handling keeps running.
        return super.onTouchEvent(evt);
    }
}
