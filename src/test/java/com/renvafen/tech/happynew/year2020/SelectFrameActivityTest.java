/*
 * Exercises the frame screen on a picked photo. Setup hands the activity the registered 40x30 test
 * photo as a Uri string, launches it and idles the main looper. The tests cover the photo shown,
 * laying a frame from the gallery over it, and the Done switch from frame choice to the sharing
 * controls. They also cover saving, sharing and per-app sending, each of which writes a JPEG of
 * captureLayout into the activity's save folder. assertSavedCapture checks a saved file by its Uri
 * against that folder and the layout's size.
 */
package com.renvafen.tech.happynew.year2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectFrameActivityTest {
    SelectFrameActivity activity;

    @Before
    public void start() {
        // a phone has its DCIM folder already
        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "").mkdirs();
        // The picked photo travels as the Uri_Image string extra, in the same form that
        // MainActivity sends it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectFrameActivity.class)
                .putExtra("Uri_Image", TestPhotos.register().toString());
        activity = Robolectric.buildActivity(SelectFrameActivity.class, intent).setup().get();
        // Idled after setup so work the activity posted to the main looper has run before the
        // tests read its views.
        ShadowLooper.idleMainLooper();
    }

    /** The saved file behind the Uri: a JPEG of main_layout's size in the app's DCIM folder. */
    void assertSavedCapture(Uri uri) throws Exception {
        // savedJpeg also checks that the file sits in the save folder and is named Img followed by
        // the time of saving.
        Bitmap saved = TestPhotos.savedJpeg(uri, activity.getSaveFolder());
        assertEquals(activity.captureLayout.getWidth(), saved.getWidth());
        assertEquals(activity.captureLayout.getHeight(), saved.getHeight());
    }

    @Test
    public void showsThePickedPhoto() {
        Bitmap photo = ((BitmapDrawable) activity.userImage.getDrawable()).getBitmap();
        // A width of 40 and the fill colour at (20, 15) show that the bitmap is the registered
        // photo.
        assertEquals(40, photo.getWidth());
        assertEquals(Color.rgb(200, 60, 30), photo.getPixel(20, 15));
    }

    @Test
    public void tappingAFrameLaysItOverThePhoto() throws Exception {
        // The gallery holds 38 frames, and each thumbnail is laid out at 200 by 200 pixels.
        assertEquals(38, activity.frameGallery.getCount());
        View thumbnail = activity.frameGallery.getChildAt(0);
        assertEquals(200, thumbnail.getLayoutParams().width);
        assertEquals(200, thumbnail.getLayoutParams().height);
        assertNull(activity.frameImage.getDrawable());

        // Tapping position 0 must load asset d1.png into frameImage; the two bitmaps are compared
        // pixel for pixel.
        activity.frameGallery.performItemClick(thumbnail, 0, 0);
        Bitmap frame = ((BitmapDrawable) activity.frameImage.getDrawable()).getBitmap();
        assertTrue(frame.sameAs(BitmapFactory.decodeStream(activity.getAssets().open("d1.png"))));
    }

    @Test
    public void doneSwitchesFromFramesToSharing() {
        // The social layout and home button start hidden. Done must hide the frame gallery and
        // itself, and show them.
        assertEquals(View.GONE, activity.socialLayout.getVisibility());
        assertEquals(View.GONE, activity.homeButton.getVisibility());
        activity.doneButton.performClick();
        assertEquals(View.GONE, activity.frameGallery.getVisibility());
        assertEquals(View.GONE, activity.doneButton.getVisibility());
        assertEquals(View.VISIBLE, activity.socialLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.homeButton.getVisibility());
    }

    @Test
    public void saveStoresTheFramedPhoto() throws Exception {
        // Save must insert into the external images collection and leave exactly one file in the
        // save folder.
        activity.saveButton.performClick();
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getUri());
        File[] saved = activity.getSaveFolder().listFiles();
        assertEquals(1, saved.length);
        assertSavedCapture(Uri.fromFile(saved[0]));
        assertEquals("Image Save Succefully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOffersTheSavedPhotoThroughAChooser() throws Exception {
        // Cleared so that only the chooser started by the share tap is read.
        shadowOf(activity).clearNextStartedActivities();
        activity.shareButton.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser text must start with the activity's current share text,
        // shareTexts[textIndex], and end with the store URL. The stream it carries must be the
        // saved capture.
        assertSavedCapture(TestPhotos.sharedStream(chooser, activity.shareTexts[activity.textIndex], SelectFrameActivity.STORE_URL));
    }

    @Test
    public void eachAppShareSendsTheSavedPhotoToThatApp() throws Exception {
        // Done is tapped first, as a user would, to show the per-app buttons.
        activity.doneButton.performClick();
        View[] buttons = {activity.whatsappButton, activity.instaButton, activity.facebookButton};
        // Package each button must target, in the same order as the buttons above.
        String[] apps = {"com.whatsapp", "com.instagram.android", "com.facebook.katana"};
        for (int i = 0; i < buttons.length; i++) {
            shadowOf(activity).clearNextStartedActivities();
            buttons[i].performClick();
            Intent send = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(apps[i], send.getPackage());
            assertTrue(send.getType().startsWith("image/"));
            assertSavedCapture(send.getParcelableExtra(Intent.EXTRA_STREAM));
        }
    }

    @Test
    public void appShareWithTheAppMissingSaysSo() {
        // Unresolvable intents now throw, so a per-app share whose app is missing must show a
        // toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.doneButton.performClick();
        activity.instaButton.performClick();
        assertEquals("Instagram have not been installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeOpensANewMainScreen() {
        activity.doneButton.performClick();
        activity.homeButton.performClick();
        // Home must start a new MainActivity and finish this screen.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesTheScreen() {
        activity.backButton.performClick();
        assertTrue(activity.isFinishing());
    }
}
