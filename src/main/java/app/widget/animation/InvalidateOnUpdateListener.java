/*
 * Redraws a view on every frame of a ValueAnimator by invalidating it on each update, so drawing
 * that depends on animated values keeps up.
 */
package app.widget.animation;

import android.animation.ValueAnimator;
import android.view.View;

import com.google.android.material.transformation.FabTransformationBehavior;

/**
 * Invalidate the view on update.
 */

public class InvalidateOnUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final View view;
    public InvalidateOnUpdateListener(FabTransformationBehavior fabTransformationBehavior, View view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        view.invalidate();
    }
}
