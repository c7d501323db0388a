package com.renvafen.tech.happynew.year2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.robolectric.RuntimeEnvironment;

/** Photos in and out: a small real photo behind a content Uri, as the gallery would hand one over, and checks of the photos the app saves and shares. */
final class TestPhotos {

    /** The bytes of a PNG of that size in one colour. */
    static byte[] png(int width, int height, int colour) {
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        image.eraseColor(colour);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so every pixel decodes back to exactly the given colour. Quality 100
        // has no effect for PNG.
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    static Uri register() {
        // 40x30 in rgb(200, 60, 30). Its centre (20, 15) is what SelectFrameActivityTest samples.
        final byte[] bytes = png(40, 30, Color.rgb(200, 60, 30));
        // Any content Uri will do, because the shadow resolver answers reads of it with the PNG.
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(bytes));
        return uri;
    }

    /** The image/* share in a "Share to" chooser: its text opens with the wish and ends with the store link. */
    static Uri sharedStream(Intent chooser, String wish, String storeLink) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share to", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith(wish));
        assertTrue(text.endsWith(storeLink));
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    /** The JPEG Img<time>.jpg behind the Uri, which must stand in that folder, named after the date and time of saving. */
    static Bitmap savedJpeg(Uri uri, File folder) throws Exception {
        File file = new File(uri.getPath());
        assertEquals(folder, file.getParentFile());
        // "Img", then 14 digits of yyyyMMddHHmmss, then ".jpg", so the stamp is characters 3 to
        // 16.
        assertTrue(file.getName().matches("Img\\d{14}\\.jpg"));
        Date named = new SimpleDateFormat("yyyyMMddHHmmss").parse(file.getName().substring(3, 17));
        // The stamp must lie within a minute of now. Both sides use the default time zone.
        assertTrue(Math.abs(System.currentTimeMillis() - named.getTime()) < 60000);
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap saved = BitmapFactory.decodeStream(new FileInputStream(file), null, options);
        assertEquals("image/jpeg", options.outMimeType);
        return saved;
    }
}
