package com.ortiz.touchview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the TouchImageView library, which no registry here serves: a plain ImageView
 * with the constructors that layout inflation calls, without the library's pinch zoom.
 */
public class TouchImageView extends ImageView {
    /**
     * Unlike the library, this stub has no constructor taking only a Context.
     */
    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
