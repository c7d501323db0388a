/*
 * Drives three animator listeners with a bare ValueAnimator from 0 to 1 and checks their effect on
 * real reveal container views. The overlay listener must set the overlay drawable only between
 * start and end. The update listener must invalidate the view on frames. The reset listener must
 * restore the reveal radius when the animation ends. Each listener is built with null as its first
 * constructor argument and the view as its second.
 */
package app.widget.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ContextThemeWrapper;

import com.google.android.material.circularreveal.CircularRevealWidget;
import com.renvafen.tech.happynew.year2020.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RevealListenersTest {

    @Test
    public void overlayIsSetForTheAnimationOnly() {
        final RevealFrameContainer view = new RevealFrameContainer(RuntimeEnvironment.getApplication());
        final ColorDrawable overlay = new ColorDrawable(Color.RED);
        // One-slot array, so the anonymous listener below can record what the view held at start;
        // it cannot assign a local variable.
        final Object[] duringAnimation = new Object[1];
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        // Added before the recording listener, so this listener's start callback has already run
        // when the drawable is read.
        animator.addListener(new CircularRevealOverlayListener(null, view, overlay));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                duringAnimation[0] = view.getCircularRevealOverlayDrawable();
            }
        });
        animator.start();
        // end() without any looper time jumps straight to the final value and fires
        // onAnimationEnd, which must clear the overlay.
        animator.end();
        assertSame(overlay, duringAnimation[0]);
        assertNull(view.getCircularRevealOverlayDrawable());
    }

    @Test
    public void viewIsInvalidatedOnEachUpdate() {
        RevealFrameContainer view = new RevealFrameContainer(RuntimeEnvironment.getApplication());
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(100);
        animator.addUpdateListener(new InvalidateOnUpdateListener(null, view));
        animator.start();
        // Cleared after start, so the check below sees only invalidation caused by a frame the
        // looper runs.
        shadowOf(view).clearWasInvalidated();
        // Advances the main looper by 16 ms, about one frame, so the animator delivers an update.
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        assertTrue(shadowOf(view).wasInvalidated());
        shadowOf(view).clearWasInvalidated();
        // end() sets the final value and sends one more update, which must invalidate the view as
        // well.
        animator.end();
        assertTrue(shadowOf(view).wasInvalidated());
    }

    @Test
    public void revealRadiusIsResetOnEnd() {
        RevealSurfaceContainer view = new RevealSurfaceContainer(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        view.setRevealInfo(new CircularRevealWidget.RevealInfo(30f, 40f, 5f));
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addListener(new RevealInfoResetListener(null, view));
        animator.start();
        // Mid-animation the radius set above still stands; the reset acts only on end.
        assertEquals(5f, view.getRevealInfo().radius, 0f);
        animator.end();
        // An INVALID_RADIUS reads back as the full reveal: the distance to the furthest corner,
        // here (0, 0) of the unmeasured view.
        assertEquals(50f, view.getRevealInfo().radius, 0.001f);
    }
}
