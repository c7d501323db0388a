/*
 * Tests the wish image list and the single-wish screen against a local HTTP server, started before
 * each test and stopped after. The server serves a 64x48 PNG of one colour at /wish.png. Image
 * loads, downloads and shares finish in background work, so waitFor alternates real sleeps with
 * main looper time until a condition holds or ten seconds pass. Served images are recognised by
 * their centre pixel's colour. Saved copies are checked as JPEGs in the Happy New Year Wishes
 * folder under DCIM. wish() launches ViewImageWishActivity with the server's URL as its ImageUrl
 * extra.
 */
package com.renvafen.tech.happynew.year2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WishImagesTest {
    /**
     * Colour of the served image; decoded and JPEG copies are matched against it within 8 per
     * channel.
     */
    static final int SERVED = Color.rgb(20, 120, 220);

    HttpServer server;
    /**
     * Set in serve(); a test may change it before wish() reads it.
     */
    String url;

    /** Serves a 64x48 image of one colour on a free loopback port, as the image host would. */
    @Before
    public void serve() throws Exception {
        final byte[] bytes = TestPhotos.png(64, 48, SERVED);
        // Port 0 lets the system pick a free port, and the actual port is read back from
        // getAddress below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/wish.png", exchange -> {
            // The content length sent up front equals the number of bytes written to the body
            // below.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(bytes);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/wish.png";
        // a phone has its DCIM folder already
        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "").mkdirs();
    }

    @After
    public void stop() {
        // stop(0) closes the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    /** Lets the main looper and the clock run until the background work has come back. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Allows at most ten seconds of wall-clock time. Each round sleeps 10 ms so background
        // threads can progress, then advances the main looper 20 ms so the callbacks they posted
        // can run.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    static boolean hasServedColour(Bitmap bitmap) {
        // Only the centre pixel is read, so a scaled or recompressed copy still matches; for 64x48
        // it is pixel (32, 24).
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        return Math.abs(Color.red(SERVED) - Color.red(pixel)) <= 8 && Math.abs(Color.green(SERVED) - Color.green(pixel)) <= 8
                && Math.abs(Color.blue(SERVED) - Color.blue(pixel)) <= 8;
    }

    static boolean showsServedImage(ImageView view) {
        // The instanceof check keeps a drawable of another type from being taken as the served
        // image.
        return view.getDrawable() instanceof BitmapDrawable && hasServedColour(((BitmapDrawable) view.getDrawable()).getBitmap());
    }

    static void assertSavedServedImage(Uri uri) throws Exception {
        Bitmap saved = TestPhotos.savedJpeg(uri, new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Happy New Year Wishes"));
        // The saved JPEG must keep the served 64x48 size.
        assertEquals(64, saved.getWidth());
        assertEquals(48, saved.getHeight());
        assertTrue(hasServedColour(saved));
    }

    ViewImageWishActivity wish() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewImageWishActivity.class).putExtra("ImageUrl", url);
        return Robolectric.buildActivity(ViewImageWishActivity.class, intent).setup().get();
    }

    @Test
    public void listShowsTheAssetsWishesAndATapOpensOne() {
        MakeWishDirectImageShareActivity list = Robolectric.buildActivity(MakeWishDirectImageShareActivity.class).setup().get();
        // 20 ms of looper time lets the list bind its rows before they are counted and tapped.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        assertEquals(4, list.imageAdapter.getItemCount());
        // Entry 1 holds that address, and tapping its row must pass the same address on as the
        // ImageUrl extra.
        assertEquals("http://localhost:8000/green.png", list.wishImages.get(1).imageUrl);

        list.imageList.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(ViewImageWishActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://localhost:8000/green.png", open.getStringExtra("ImageUrl"));

        list.backButton.performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void listItemShowsItsImageAndHidesItsProgressOnceReady() throws Exception {
        // Only create() runs at first, so entry 0's URL can point at the test server before the
        // list is shown and its rows bound.
        ActivityController<MakeWishDirectImageShareActivity> controller = Robolectric.buildActivity(MakeWishDirectImageShareActivity.class).create();
        controller.get().wishImages.get(0).imageUrl = url;
        controller.start().resume().visible();
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        final MakeWishDirectImageShareActivity.WishImageAdapter.ImageViewHolder item =
                (MakeWishDirectImageShareActivity.WishImageAdapter.ImageViewHolder) controller.get().imageList.findViewHolderForAdapterPosition(0);
        // The item's progress layout is hidden once its image is ready, and the image must then be
        // the served one.
        waitFor(() -> item.progressLayout.getVisibility() == View.GONE);
        assertTrue(showsServedImage(item.image));
    }

    @Test
    public void wishShowsTheImageAtItsUrl() throws Exception {
        final ViewImageWishActivity activity = wish();
        waitFor(() -> showsServedImage(activity.mainImage));
    }

    @Test
    public void downloadSavesTheImageAndHasItScanned() throws Exception {
        ViewImageWishActivity activity = wish();
        // Download shows a progress dialog with that title, saves the image and toasts, and the
        // dialog must be gone by then.
        activity.downloadButton.performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals("Download Image ", shadowOf(progress).getTitle());
        waitFor(() -> "savesuccefully".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!progress.isShowing());

        // The first broadcast must be a media scan whose data is the saved file.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("android.intent.action.MEDIA_SCANNER_SCAN_FILE", scan.getAction());
        assertSavedServedImage(scan.getData());
    }

    @Test
    public void shareSavesTheImageAndOffersItWithAWish() throws Exception {
        final ViewImageWishActivity activity = wish();
        shadowOf(activity).clearNextStartedActivities();
        activity.shareButton.performClick();
        final Intent[] chooser = new Intent[1];
        // Assigning inside the condition keeps the chooser once it appears, because reading the
        // next started intent removes it from the queue.
        waitFor(() -> (chooser[0] = shadowOf(activity).getNextStartedActivity()) != null);
        // The chooser text must start with wishes[wishIndex] and end with the store link, and its
        // stream must be the saved served image.
        assertSavedServedImage(TestPhotos.sharedStream(chooser[0], activity.wishes[activity.wishIndex], MainActivityTest.STORE));
    }

    @Test
    public void downloadOrShareOfNoImageSaysSoAndKeepsNothing() throws Exception {
        // The server has no context for this path, so the request fails with a not-found response.
        url = url.replace("wish.png", "missing.png");
        ViewImageWishActivity activity = wish();
        activity.downloadButton.performClick();
        // The wait counts toasts instead of reading text, so the second wait below can tell the
        // share's toast from the download's.
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("Can not load image!", ShadowToast.getTextOfLatestToast());
        shadowOf(activity).clearNextStartedActivities();
        activity.shareButton.performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Can not load image!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Neither failed attempt may create the wish folder.
        assertFalse(activity.getWishFolder().exists());
    }

    @Test
    public void backClosesTheWish() {
        ViewImageWishActivity activity = wish();
        // The back button must finish the wish screen.
        activity.backButton.performClick();
        assertTrue(activity.isFinishing());
    }
}
