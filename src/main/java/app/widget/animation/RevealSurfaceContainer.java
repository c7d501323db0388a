/*
 * Circular-reveal card view that can be created in code from a Context alone.
 */
package app.widget.animation;

import android.content.Context;

import com.google.android.material.circularreveal.cardview.CircularRevealCardView;

public class RevealSurfaceContainer extends CircularRevealCardView {
    public RevealSurfaceContainer(Context context) {
        super(context);
    }
}
