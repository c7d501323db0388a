/*
 * Checks that the splash screen shows the spash.png asset as its background. It opens MainActivity
 * and finishes only after three seconds of main looper time. A second test only checks that
 * CreatWishImageActivity puts a single FrameLayout into its content view.
 */
package com.renvafen.tech.happynew.year2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashActivityTest {

    @Test
    public void showsTheSplashAssetThenOpensMainAfterThreeSeconds() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        BitmapDrawable background = (BitmapDrawable) splash.backLayout.getBackground();
        assertTrue(background.getBitmap().sameAs(BitmapFactory.decodeStream(splash.getAssets().open("spash.png"))));
        // Before the delay has run, nothing is started and the splash is not finishing.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        // Advancing the main looper by three seconds runs the delayed switch to MainActivity.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void creatWishImageShowsItsLayout() {
        CreatWishImageActivity activity = Robolectric.buildActivity(CreatWishImageActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        // The single child must be a FrameLayout; the test does not look at what the layout holds.
        assertTrue(content.getChildAt(0) instanceof FrameLayout);
    }
}
