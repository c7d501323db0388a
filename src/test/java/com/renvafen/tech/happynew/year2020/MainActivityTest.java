/*
 * Drives MainActivity through its tiles, overflow popup, permission request and photo pick,
 * reading back started intents, toasts, preferences and finishing state through Robolectric
 * shadows. start() builds a fresh, resumed activity before each test and empties its queue of
 * started intents. click taps a view by id, and choose taps an overflow item by title. Both return
 * the next started intent, or null when nothing was started. The two assert helpers pin the shape
 * of the share chooser and of a view intent. WishImagesTest reuses STORE.
 */
package com.renvafen.tech.happynew.year2020;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    /**
     * Store page link that the rate intent and the share text are checked against.
     */
    static final String STORE = "https://play.google.com/store/apps/details?id=com.renvafen.tech.happynew.year2020";
    /**
     * Address that the privacy policy tile and menu item must open.
     */
    static final String POLICY = "http://apps.example/ApplicationLinks/HappyNewYear2020/";

    MainActivity activity;

    @Before
    public void start() {
        // setup() takes the activity through create, start, post-create, resume and visible, as a
        // launch would.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the permission request at start goes out as an activity of its own
        shadowOf(activity).clearNextStartedActivities();
    }

    Intent click(int id) {
        // performClick runs the listener at once, so any intent it starts is already queued when
        // it is read below.
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Opens the overflow popup and taps the item with that title. */
    Intent choose(String title) {
        // The popup opens from a tap on moreImage. Idling the main looper lets it show before the
        // latest popup window is read.
        activity.moreImage.performClick();
        ShadowLooper.idleMainLooper();
        // The popup's content view is searched for its ListView, wherever that list sits in the
        // hierarchy.
        ListView list = findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < list.getCount(); i++) {
            // Items are matched by title. A title that is absent taps nothing, and the method then
            // returns whatever is next in the queue.
            if (((MenuItem) list.getItemAtPosition(i)).getTitle().equals(title)) {
                // Position i is passed as both position and id, with the i-th laid-out child as
                // the row view.
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Depth-first search that returns the first ListView it meets, or null when a branch holds
     * none.
     */
    static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            ListView list = findList(group.getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /**
     * The app share is a chooser titled "choose one" wrapping a plain-text SEND, whose text must
     * contain the store link.
     */
    static void assertShareChooser(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("choose one", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Happy New Year 2020 - Photo Frame", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(STORE));
    }

    static void assertView(String url, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(url), intent.getData());
    }

    @Test
    public void shareAppTileOffersTheAppThroughAChooser() {
        assertShareChooser(click(R.id.share_app));
    }

    @Test
    public void rateUsTileOpensTheStore() {
        assertView(STORE, click(R.id.rate_us));
    }

    @Test
    public void withoutAMarketAppRateUsShowsItsToast() {
        // checkActivities(true) makes startActivity throw when no activity resolves the intent, as
        // on a phone without a market app. Rate Us must then show its toast and start nothing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertNull(click(R.id.rate_us));
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
        // Reset so the menu check below cannot pass on the toast left by the tile.
        ShadowToast.reset();
        assertNull(choose("Rate Us"));
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacyPolicyTileOpensThePolicy() {
        assertView(POLICY, click(R.id.privacy_policy));
    }

    @Test
    public void moreAppsAndMyCreationAreComingSoon() {
        // Both tiles only toast and start nothing; the toasts are reset each round so one tile's
        // toast cannot stand for the other's.
        for (int id : new int[]{R.id.more_app, R.id.my_creation}) {
            ShadowToast.reset();
            assertNull(click(id));
            assertEquals("Comming Soon", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void overflowMenuItemsDoTheirJobs() {
        assertView(STORE, choose("Rate Us"));
        assertShareChooser(choose("Share Us"));
        assertView(POLICY, choose("Privacy Policy"));
        // More Apps starts nothing and shows the same toast as the tiles.
        assertNull(choose("More Apps"));
        assertEquals("Comming Soon", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingPermissionsAreRequestedTogether() {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // All three permissions go out in one request with code 101, in this order.
        assertEquals(101, request.requestCode);
        assertArrayEquals(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"}, request.requestedPermissions);
    }

    @Test
    public void wishWithImagesOpensTheImageList() {
        assertEquals(MakeWishDirectImageShareActivity.class.getName(), click(R.id.la_merry_wish).getComponent().getClassName());
    }

    @Test
    public void wishWithPhotoPicksOneSavesItAndOpensTheFrames() {
        // The tap must pick from the external images collection and start that pick for a result,
        // with request code 111.
        Intent pick = click(R.id.make_marry_wish);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        assertEquals(111, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        // Puts a 40x30 PNG behind a content Uri, so the activity can read the picked photo.
        Uri photo = TestPhotos.register();
        // receiveResult hands the pick result to the activity as the gallery would.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));

        // The photo is stored Base64-encoded under the key "forground". It must decode as a
        // 512x512 PNG, so the 40x30 picture has been scaled.
        String saved = activity.getSharedPreferences("app.photoking.pipeffect.prefs.default", 0).getString("forground", null);
        byte[] png = Base64.decode(saved, 0);
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap foreground = BitmapFactory.decodeByteArray(png, 0, png.length, options);
        assertEquals("image/png", options.outMimeType);
        assertEquals(512, foreground.getWidth());
        assertEquals(512, foreground.getHeight());

        Intent frames = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectFrameActivity.class.getName(), frames.getComponent().getClassName());
        // SelectFrameActivity gets the picked Uri as a string in the Uri_Image extra.
        assertEquals(photo.toString(), frames.getStringExtra("Uri_Image"));
        assertEquals(R.anim.fade_in, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.fade_out, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
        // Main finishes after handing over, with a fade in and out as the pending transition.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelledPickLeavesTheScreenAsItIs() {
        Intent pick = click(R.id.make_marry_wish);
        // A cancelled result with no data must start nothing, keep the activity open and store no
        // "forground" entry.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        assertFalse(activity.prefs.contains("forground"));
    }
}
