/*
 * Removes the circular clip from a reveal widget once an animator ends, by setting its reveal
 * radius to the largest float.
 */
package app.widget.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.circularreveal.CircularRevealWidget;
import com.google.android.material.transformation.FabTransformationBehavior;

/**
 * Resets the widget's reveal info when the animation ends.
 */

public class RevealInfoResetListener extends AnimatorListenerAdapter {
    public final CircularRevealWidget revealWidget;

    public RevealInfoResetListener(FabTransformationBehavior fabTransformationBehavior, CircularRevealWidget revealWidget) {
        this.revealWidget = revealWidget;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        CircularRevealWidget.RevealInfo revealInfo = revealWidget.getRevealInfo();
        // The material library treats Float.MAX_VALUE as an invalid radius, so the widget stops
        // clipping to a circle.
        revealInfo.radius = Float.MAX_VALUE;
        // Setting the info back is what makes the widget apply the new radius.
        revealWidget.setRevealInfo(revealInfo);
    }
}
