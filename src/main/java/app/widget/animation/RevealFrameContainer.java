/*
 * Circular-reveal frame layout that can be created in code from a Context alone.
 */
package app.widget.animation;

import android.content.Context;

import com.google.android.material.circularreveal.CircularRevealFrameLayout;

public class RevealFrameContainer extends CircularRevealFrameLayout {
    public RevealFrameContainer(Context context) {
        super(context);
    }
}
