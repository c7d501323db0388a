/*
 * Shows one image whose address arrives in the launching Intent under "ImageUrl", and lets the
 * user save it or share it. onCreate loads the image into the view with Glide and picks one random
 * wish text. The download and share buttons each start a background task that fetches the same URL
 * again and decodes it to a Bitmap. The download path writes a JPEG into a DCIM subfolder and asks
 * the media scanner to index it. The share path writes the same kind of file and hands it, with
 * the chosen wish, to a system share chooser.
 */
package com.renvafen.tech.happynew.year2020;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * Screen state is set up in onCreate. The two inner tasks are non-static so that their callbacks
 * can use this activity as the context for dialogs, toasts and the save and share helpers.
 */
public class ViewImageWishActivity extends AppCompatActivity {

    public TextView downloadButton;
    public TextView shareButton;
    public ImageView mainImage;
    public ImageView backButton;
    /**
     * Kept from getIntent so the click handlers can read the "ImageUrl" extra again each time a
     * button is pressed.
     */
    public Intent intent;


    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground runs on a worker.
     * The progress dialog is therefore shown before the network read and dismissed after it ends,
     * whether or not it produced a bitmap.
     */
    public class DownloadImageTask extends AsyncTask<String,Void, Bitmap> {
        public ProgressDialog progressDialog;


        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ViewImageWishActivity.this);
            progressDialog.setTitle("Download Image ");
            progressDialog.setMessage("Loading...");
            progressDialog.setIndeterminate(false);
            progressDialog.show();

        }

        /**
         * Only the first argument is used. Any exception, including one from a null or malformed
         * address, is caught and leaves the result null. BitmapFactory also returns null when the
         * bytes are not a decodable image, so the caller treats null as the one failure signal.
         */
        @Override
        public Bitmap doInBackground(String... urls) {
            String imageURL = urls[0];
            Bitmap bitmap = null;
            try {

                InputStream stream = new URL(imageURL).openStream();
                bitmap = BitmapFactory.decodeStream(stream);
                stream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        public void onPostExecute(Bitmap result) {
            progressDialog.dismiss();
            // The dialog is dismissed before this check so it never stays on screen after a failed
            // load.
            if (result == null) {
                Toast.makeText(ViewImageWishActivity.this,"Can not load image!",Toast.LENGTH_SHORT).show();
                return;
            }
            // The write to storage happens here on the main thread, after the background download
            // has finished.
            saveBitmap(result);

        }

    }


    /**
     * Downloads the same way as DownloadImageTask. Its onPostExecute differs: it writes a copy of
     * the image and then opens the share chooser instead of indexing the file in the gallery.
     */
    public class ShareImageTask extends AsyncTask<String,Void, Bitmap> {
        public ProgressDialog progressDialog;


        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ViewImageWishActivity.this);
            progressDialog.setTitle("Share Image ");
            progressDialog.setMessage("Loading...");
            progressDialog.setIndeterminate(false);
            progressDialog.show();

        }

        @Override
        public Bitmap doInBackground(String... urls) {
            String imageURL = urls[0];
            Bitmap bitmap = null;
            try {

                InputStream stream = new URL(imageURL).openStream();
                bitmap = BitmapFactory.decodeStream(stream);
                stream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        public void onPostExecute(Bitmap result) {
            progressDialog.dismiss();
            if (result == null) {
                Toast.makeText(ViewImageWishActivity.this,"Can not load image!",Toast.LENGTH_SHORT).show();
                return;
            }
            File folder = getWishFolder();
            // The error branch is entered only when the folder is absent and the first mkdir
            // fails. In that case nothing is written or shared, whatever the further calls return.
            // An existing folder goes straight to saving.
            if (!folder.exists() && !folder.mkdir()) {
                folder.mkdir();
                folder.mkdirs();
                Toast.makeText(ViewImageWishActivity.this,"Can not creat folder!",Toast.LENGTH_SHORT).show();
            }
            else {
                // The timestamp has second resolution, giving names made of "Img", 14 digits and
                // ".jpg". Two writes within the same second produce the same path, and the second
                // FileOutputStream truncates the first file.
                SimpleDateFormat s = new SimpleDateFormat("yyyyMMddHHmmss");
                String format = s.format(new Date());
                String photoName = "Img" + format + ".jpg";
                String photoPath = folder.getAbsolutePath() + "/" + photoName;
                File saveimagefile = new File(photoPath);
                try {
                    FileOutputStream fos = new FileOutputStream(saveimagefile);
                    // Quality 100 is the highest JPEG setting, so the file keeps as much detail as
                    // the format allows, at the cost of size.
                    result.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // Either catch returns before sharing, so the chooser is never shown for a
                    // file that failed to write.
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }

                // Relax the VM policy so a file:// Uri can be shared.
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                shareImage("image/*",saveimagefile);

            }


        }

    }

    /**
     * Returns the path only and does not create the folder, so callers check exists and call mkdir
     * themselves.
     */
    public final File getWishFolder() {
        File sdCard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File folder;
        folder = new File(sdCard, "Happy New Year Wishes");
        return folder;

    }

    public String [] wishes;
    /**
     * Picked once per onCreate, so every share from this screen attaches the same wish until the
     * activity is recreated.
     */
    public int wishIndex;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_image_wish);
        downloadButton = findViewById(R.id.txt_download);
        shareButton = findViewById(R.id.txt_share);
        mainImage = findViewById(R.id.img_mainImage);

        intent = getIntent();
        try{
            // The options passed to apply are merged first, so the later diskCacheStrategy(ALL)
            // call replaces the NONE they set. Memory caching stays skipped, animation is off, and
            // the launcher icon shows until the image arrives.
            RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(intent.getStringExtra("ImageUrl")).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).dontAnimate().placeholder(R.mipmap.ic_launcher)).diskCacheStrategy(DiskCacheStrategy.ALL);
            // Requests a preview at 2% of the target size first. For a 1000 by 800 pixel view that
            // is about 20 by 16 pixels, shown until the full image is ready.
            requestBuilder.thumbnail(0.02f);
            // Both callbacks return false, which lets Glide carry on with its normal handling:
            // setting the image, or the failure drawable, on the view.
            requestBuilder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }
            });
            requestBuilder.into(mainImage);
        }
        catch(Exception e){
            // Errors thrown while building the request are only logged, and the rest of onCreate
            // still runs so the buttons get wired up.
            e.printStackTrace();
        }

        wishes = new String[]{"Let us celebrate this exciting, colorful, grand, magical New Year 2020 with a great big smile.",
                "Wishing you a year full of happiness and prosperity. May this year give you the opportunity to follow your dreams, love like there is no tomorrow and smile unconditionally.",
                "As we celebrate the New Year 2020, I wish everyone success, a healthy long life and a fresh new start. Happy New Year 2020 !",
                "We are lucky that we get to have a second chance, so be grateful and live life to the fullest. Have a joyous New Year 2020!",
                "May you always be surrounded by hope and guided by the stars. Have a prosperous New Year!",
                "It’s not the destination, it’s the journey. May you enjoy each day of your adventure. Happy New Year!",
                "We may be far apart but you are always in my heart. May you have a healthy and abundant New Year!",
                "Cheers to a better life and a bright future. Have a prosperous New Year!",
                "Free yourself from Happiness and frown for the New Year has finally come to town. Have a happy and healthy New Year!",
                "May all your wishes come true and a very happy New Year to you!",
                "Roses are red, violets are blue, it’s party time, happy New Year to you! Have a fantastic New Year!",
                "Have a crazy, rocking, exciting and magical New Year!",
                "This coming year may you have happiness, good health, prosperity and finally realize how awesome I really am!",
                "Before I get completely wasted, make a fool of myself, stumble my way home and pass out, let me wish you a very happy New Year! Happy New Year Wishes",
                "May your New Year’s resolution be high definition. And may you be too drunk to understand that joke! Happy New Year Wishes",
                "To all of my Facebook friends, may your Facebook page be full of New Year wishes from people you barely know! Happy New Year Wishes",
                "May the New Year hurry up and come so we can finally get past this holiday season and get on with our lives!",
                "My New Year’s resolution is to be a little less perfect so I can stop making everyone else look so bad.",
                "May you grow old enough that you struggle to stay up until midnight, prefer to stay home on New Year’s Eve and are unable to remember what a New Year celebration was like when you were young.",
                "I can’t believe it’s already been a whole year since I deceived myself into making New Year’s resolutions.",
                "To all of my friends, may you have a healthy, happy, prosperous and spectacular New Year!"};

        // nextInt excludes its bound, so with the 21 entries above the index is 0 to 20 and always
        // valid for wishes.
        wishIndex = new Random().nextInt(wishes.length);

        backButton = findViewById(R.id.btn_back);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ends the screen by playing the reverse of any shared-element transition that
                // opened it, where the platform supports that, and otherwise finishes normally.
                ActivityCompat.finishAfterTransition(ViewImageWishActivity.this);

            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // A new task is created on each click because an AsyncTask instance can be
                // executed only once. The image is downloaded afresh rather than taken from the
                // view.
                new ShareImageTask().execute(intent.getStringExtra("ImageUrl"));


            }
        });
        downloadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                new DownloadImageTask().execute(intent.getStringExtra("ImageUrl"));

            }
        });

    }


    /**
     * Creates the folder if needed, writes the bitmap as a timestamped JPEG, then calls scanFile
     * so the picture shows up in gallery apps. A failure to create the folder is reported by
     * toast, while write errors are only logged.
     */
    public void saveBitmap(Bitmap bitmapImage) {
        File sdCard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File folder = new File(sdCard, "Happy New Year Wishes");
        if (!folder.exists() && !folder.mkdir()) {
            folder.mkdir();
            folder.mkdirs();
            Toast.makeText(this,"Can not creat folder!",Toast.LENGTH_SHORT).show();
        }
        else{

            SimpleDateFormat s = new SimpleDateFormat("yyyyMMddHHmmss");
            String format = s.format(new Date());
            String photoName = "Img" + format + ".jpg";
            String photoPath = folder.getAbsolutePath() + "/" + photoName;
            File saveimagefile = new File(photoPath);
            try {
                FileOutputStream fos = new FileOutputStream(saveimagefile);
                bitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                Toast.makeText(this, "savesuccefully", Toast.LENGTH_SHORT).show();
                fos.flush();
                fos.close();
                // Scanning runs only after the stream is closed, so the scanner reads the complete
                // file.
                scanFile(saveimagefile);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Broadcasts the file Uri to the media scanner, which adds the file to the shared media store.
     */
    public void scanFile(File saveimagefile) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(saveimagefile));
        sendBroadcast(intent);

    }

    public final void shareImage(String filetype,File saveimagefile) {


        // Relax the VM policy so a file:// Uri can be shared.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // Html.fromHtml returns styled text, which the concatenation turns into a plain String.
        // Only its characters reach the share text, after a leading newline that separates it from
        // the wish.
        String p = "\n Wish your friends Happy New Year 2020 by your photo..." +
                "" + Html.fromHtml("https://play.google.com/store/apps/details?id=com.renvafen.tech.happynew.year2020");
        Intent intent= new Intent(Intent.ACTION_SEND);
        intent.setType(filetype);
        // The wish chosen in onCreate comes first in the text, followed by the fixed line built
        // above.
        intent.putExtra(Intent.EXTRA_TEXT,wishes[wishIndex] + p);
        // A file Uri points the receiving app at the JPEG just written.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(saveimagefile));
        startActivity(Intent.createChooser(intent,"Share to"));
    }
}
