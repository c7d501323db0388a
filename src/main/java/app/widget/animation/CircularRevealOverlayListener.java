/*
 * Shows an overlay drawable on a circular-reveal widget only while an animator runs. The drawable
 * is set when the animation starts and replaced with null when it ends.
 */
package app.widget.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.Drawable;

import com.google.android.material.circularreveal.CircularRevealWidget;
import com.google.android.material.transformation.FabTransformationBehavior;

/**
 * Sets the overlay drawable while the animation runs and clears it when the animation ends.
 */

public class CircularRevealOverlayListener extends AnimatorListenerAdapter {
    public final CircularRevealWidget revealWidget;
    public final Drawable overlayDrawable;

    public CircularRevealOverlayListener(FabTransformationBehavior fabTransformationBehavior, CircularRevealWidget revealWidget, Drawable overlayDrawable) {
        this.revealWidget = revealWidget;
        this.overlayDrawable = overlayDrawable;
    }

    public void onAnimationStart(Animator animator) {
        revealWidget.setCircularRevealOverlayDrawable(overlayDrawable);
    }

    public void onAnimationEnd(Animator animator) {
        // Animator calls onAnimationEnd after a cancel as well, so the overlay is also removed
        // when the animation is cut short.
        revealWidget.setCircularRevealOverlayDrawable(null);

    }
}
