/*
 * Lets the user place a chosen photo under a frame overlay picked from bundled assets, then
 * capture the composed layout as one image to save or share. onCreate reads the photo URI from the
 * "Uri_Image" extra, loads it into the zoomable image view, fills the frame gallery from
 * frameNames and installs every click handler. Tapping a gallery item decodes that asset into the
 * frame view. Tapping done hides the gallery and shows the social buttons and the home button.
 * Each save or share handler draws captureLayout with captureView, inserts the bitmap into the
 * media store and writes a timestamped JPEG into the folder from getSaveFolder; the share handlers
 * then send that file in an ACTION_SEND intent with one share message picked when the activity is
 * created.
 */
package com.renvafen.tech.happynew.year2020;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.ortiz.touchview.TouchImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class SelectFrameActivity extends AppCompatActivity
{
    /**
     * Root of the composed picture: every save and share handler passes this view to captureView,
     * so whatever it draws is what gets saved.
     */
    public RelativeLayout captureLayout;
    public Gallery frameGallery;
    public ImageView  saveButton,doneButton,backButton,whatsappButton,instaButton,facebookButton,shareButton,homeButton;
    public Intent launchIntent;
    public TouchImageView userImage;
    public ImageView frameImage;
    public LinearLayout socialLayout;
    /**
     * Renders the view at its current laid-out size into a new ARGB_8888 bitmap by drawing it onto
     * a Canvas; the view must already be measured, since Bitmap.createBitmap throws
     * IllegalArgumentException for a zero width or height.
     */
    public Bitmap captureView(View view) {
        Bitmap mybitmap = null;
        mybitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mybitmap);
        view.draw(canvas);
        return mybitmap;
    }

    public final void shareFile(String filetype, File file) {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(filetype);
        String shareBody=shareTexts[textIndex]+"\n Wish your friends Happy New Year - 2020 by your photo..." + Html.fromHtml(STORE_URL);
        shareIntent.putExtra(Intent.EXTRA_TEXT,shareBody);
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        startActivity(Intent.createChooser(shareIntent, "Share to"));
    }

    /**
     * Asset file names of the frames; gallery position i maps to frameNames[i], and this array's
     * 38 entries set the adapter's count.
     */
    public String []frameNames = {"d1.png","d2.png","d3.png","d4.png","d5.png","d6.png","d7.png","d8.png","d9.png","d10.png","d11.png","d12.png","d13.png","d14.png","d15.png","d16.png","d17.png","d18.png","d19.png","d20.png","d21.png","d22.png","d23.png","d24.png","d25.png","d26.png","d27.png","d28.png","d29.png","d30.png","d31.png","d32.png","d33.png","d34.png","d35.png","d36.png","d37.png","d38.png"};
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_frame);

        launchIntent = getIntent();
        // The launching intent must carry a string extra "Uri_Image"; without it there is nothing
        // for Uri.parse to read and the activity cannot start.
        Uri imageURI = Uri.parse(launchIntent.getStringExtra("Uri_Image"));
        captureLayout = findViewById(R.id.main_layout);

        RecyclerView recyclerViewActors = findViewById(R.id.recyclerViewActors);
        userImage = findViewById(R.id.selected_user_image);
        frameImage = findViewById(R.id.frame);
        homeButton = findViewById(R.id.btn_home);

        frameGallery = findViewById(R.id.gallery);
        socialLayout = findViewById(R.id.lay_social);
        facebookButton = findViewById(R.id.img_fb);
        instaButton = findViewById(R.id.img_insta);

        // Filled before textIndex is drawn, because the index range comes from this array's
        // length.
        shareTexts = new String[]{
                "Let us celebrate this exciting, colorful, grand, magical New Year 2020 with a great big smile.",
        "Wishing you a year full of happiness and prosperity. May this year give you the opportunity to follow your dreams, love like there is no tomorrow and smile unconditionally.",
        "As we celebrate the New Year 2020, I wish everyone success, a healthy long life and a fresh new start. Happy New Year 2020 !",
        "We are lucky that we get to have a second chance, so be grateful and live life to the fullest. Have a joyous New Year 2020!",
        "May you always be surrounded by hope and guided by the stars. Have a prosperous New Year!",
        "It\u2019s not the destination, it\u2019s the journey. May you enjoy each day of your adventure. Happy New Year!",
        "We may be far apart but you are always in my heart. May you have a healthy and abundant New Year!",
        "Cheers to a better life and a bright future. Have a prosperous New Year!",
        "Free yourself from Happiness and frown for the New Year has finally come to town. Have a happy and healthy New Year!",
        "May all your wishes come true and a very happy New Year to you!",
        "Roses are red, violets are blue, it\u2019s party time, happy New Year to you! Have a fantastic New Year!",
        "Have a crazy, rocking, exciting and magical New Year!",
        "This coming year may you have happiness, good health, prosperity and finally realize how awesome I really am!",
        "Before I get completely wasted, make a fool of myself, stumble my way home and pass out, let me wish you a very happy New Year! Happy New Year Wishes",
        "May your New Year\u2019s resolution be high definition. And may you be too drunk to understand that joke! Happy New Year Wishes",
        "To all of my Facebook friends, may your Facebook page be full of New Year wishes from people you barely know! Happy New Year Wishes",
        "May the New Year hurry up and come so we can finally get past this holiday season and get on with our lives!",
        "My New Year\u2019s resolution is to be a little less perfect so I can stop making everyone else look so bad.",
        "May you grow old enough that you struggle to stay up until midnight, prefer to stay home on New Year\u2019s Eve and are unable to remember what a New Year celebration was like when you were young.",
        "I can\u2019t believe it\u2019s already been a whole year since I deceived myself into making New Year\u2019s resolutions.",
        "To all of my friends, may you have a healthy, happy, prosperous and spectacular New Year!"};


        // Picked once per onCreate from 0 to length minus one (0 to 20 for these 21 messages), so
        // every share from this activity instance uses the same message.
        textIndex = new Random().nextInt(shareTexts.length);
        whatsappButton = findViewById(R.id.img_whatsapp);
       // WhatsApp share: capture, store, write the JPEG, then send it straight to WhatsApp's
       // package with the share message.
       whatsappButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               // Same policy reset as in shareFile, needed here because this handler builds its
               // own intent with Uri.fromFile.
               StrictMode.VmPolicy.Builder vml = new StrictMode.VmPolicy.Builder();
               StrictMode.setVmPolicy(vml.build());
               Bitmap bitmap1 = captureView(captureLayout);

               String str_tag = "Image";
               // The media-store copy is made before the folder check, so it is added even when
               // the folder cannot be created and the handler returns.
               MediaStore.Images.Media.insertImage(getContentResolver(), bitmap1, str_tag, "Captured ScreenShot");
               File outDir = getSaveFolder();
               // mkdir creates only the last path level, so this relies on DCIM already existing;
               // when mkdir fails, the handler shows a toast and returns without writing or
               // sharing.
               if (!outDir.exists())
               {
                   if (!outDir.mkdir())
                   {
                       outDir.mkdir();
                       outDir.mkdirs();
                       Toast.makeText(SelectFrameActivity.this, "Can not creat folder!", Toast.LENGTH_SHORT).show();
                       return;
                   }
               }
               // Second-resolution timestamp, e.g. 2020-01-01 09:30:05 gives
               // Img20200101093005.jpg; two captures within one second get the same name, and
               // FileOutputStream replaces the earlier file.
               SimpleDateFormat date = new SimpleDateFormat("yyyyMMddHHmmss");
               String outDate = date.format(new Date());

               String outFileName = "Img" + outDate + ".jpg";
               String outPath = outDir.getAbsolutePath() + "/" + outFileName;
               File outFile = new File(outPath);
               // A write failure is logged and ends the tap, so no missing or partial file is shared.
               try {
                   FileOutputStream fileOutputStream = new FileOutputStream(outFile);
                   // Quality 100 keeps the most detail JPEG allows; the format holds no alpha, so
                   // transparent pixels in the capture do not survive.
                   bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                   fileOutputStream.flush();
                   fileOutputStream.close();
               } catch (FileNotFoundException e)
               {
                   e.printStackTrace();
                   return;
               } catch (IOException e) {
                   e.printStackTrace();
                   return;
               }

               // The text extra and the file stream both go in one intent, limited to WhatsApp by
               // setPackage.
               Intent share = new Intent(Intent.ACTION_SEND);
               share.setType("text/plain");
               share.setPackage("com.whatsapp");
               share.putExtra(Intent.EXTRA_TEXT, shareTexts[textIndex]+"\n Wish your friends Happy New Year -2020 by your photo..."+ STORE_URL);
               share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(outFile));
               // This later call replaces "text/plain", so the intent is sent as image/jpeg.
               share.setType("image/jpeg");
               // Asks Android to let the receiving app read the attached URI.
               share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
               try {
                   startActivity(share);
               } catch (ActivityNotFoundException e) {
                   Toast.makeText(SelectFrameActivity.this, "Whatsapp have not been installed.", Toast.LENGTH_LONG).show();
               }
           }
       });

        //this intent is used to share  picture on instagram...
          instaButton.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                  StrictMode.VmPolicy.Builder vml = new StrictMode.VmPolicy.Builder();
                  StrictMode.setVmPolicy(vml.build());
                  Bitmap bitmap1 = captureView(captureLayout);

                  String str_tag = "Image";
                  MediaStore.Images.Media.insertImage(getContentResolver(), bitmap1, str_tag, "Captured ScreenShot");
                  File outDir = getSaveFolder();
                  if (!outDir.exists())
                  {
                      if (!outDir.mkdir())
                      {
                          outDir.mkdir();
                          outDir.mkdirs();
                          Toast.makeText(SelectFrameActivity.this, "Can not creat folder!", Toast.LENGTH_SHORT).show();
                          return;
                      }
                  }
                  SimpleDateFormat date = new SimpleDateFormat("yyyyMMddHHmmss");
                  String outDate = date.format(new Date());

                  String outFileName = "Img" + outDate + ".jpg";
                  String outPath = outDir.getAbsolutePath() + "/" + outFileName;
                  File outFile = new File(outPath);

                  try {
                      FileOutputStream fileOutputStream = new FileOutputStream(outFile);
                      bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                      fileOutputStream.flush();
                      fileOutputStream.close();
                  } catch (FileNotFoundException e)
                  {
                      e.printStackTrace();
                      return;
                  } catch (IOException e) {
                      e.printStackTrace();
                      return;
                  }

                  Uri uri = Uri.fromFile(outFile);
                  Intent share = new Intent(Intent.ACTION_SEND);
                  share.setType("image/*");
                  share.putExtra(Intent.EXTRA_STREAM, uri);
                  share.putExtra(Intent.EXTRA_TITLE, "YOUR TEXT HERE");
                  // Restricting to this package means no chooser appears; a missing app ends in
                  // the catch below.
                  share.setPackage("com.instagram.android");
                  try {
                      startActivity(share);
                  }catch (ActivityNotFoundException e){
                      Toast.makeText(SelectFrameActivity.this, "Instagram have not been installed.", Toast.LENGTH_LONG).show();

                  }
              }
          });
         // this intent to share picture on Facebook...
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Facebook share: identical to the Instagram handler except for the target package
                // and toast text.
                StrictMode.VmPolicy.Builder vml = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(vml.build());
                Bitmap bitmap1 = captureView(captureLayout);
                String str_tag = "Image";
                MediaStore.Images.Media.insertImage(getContentResolver(), bitmap1, str_tag, "Captured ScreenShot");
                File outDir = getSaveFolder();
                if (!outDir.exists())
                {
                    if (!outDir.mkdir())
                    {
                        outDir.mkdir();
                        outDir.mkdirs();
                        Toast.makeText(SelectFrameActivity.this, "Can not creat folder!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                SimpleDateFormat date = new SimpleDateFormat("yyyyMMddHHmmss");
                String outDate = date.format(new Date());

                String outFileName = "Img" + outDate + ".jpg";
                String outPath = outDir.getAbsolutePath() + "/" + outFileName;
                File outFile = new File(outPath);

                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(outFile);
                    bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (FileNotFoundException e)
                {
                    e.printStackTrace();
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                Uri uri = Uri.fromFile(outFile);

                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.putExtra(Intent.EXTRA_TITLE, "YOUR TEXT HERE");
                share.setPackage("com.facebook.katana");
                try {
                    startActivity(share);
                }catch (ActivityNotFoundException e){
                    Toast.makeText(SelectFrameActivity.this, "Facebook have not been installed.", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Social buttons stay hidden while the user is still choosing a frame; the done button
        // reveals them.
        socialLayout.setVisibility(View.GONE);
        frameGallery.setSpacing(1);
        // Gets the same frameNames array as the activity, so adapter positions and click positions
        // index one list.
        final FrameAdapter frameAdapter = new FrameAdapter(this, frameNames);
        frameGallery.setAdapter(frameAdapter);

        //display select user image on imageview...
        try{
            // openInputStream throws FileNotFoundException, a subclass of IOException, when the
            // URI cannot be opened, which the catch below handles.
            InputStream photo = getContentResolver().openInputStream(imageURI);
            Drawable drawable =  Drawable.createFromStream(photo,imageURI.toString());
            photo.close();
            userImage.setImageDrawable(drawable);

      } catch (IOException e) {
          // If the photo cannot be opened, the launcher icon is shown instead.
          Drawable drawable = getResources().getDrawable(R.mipmap.ic_launcher);
          userImage.setImageDrawable(drawable);
      }



        saveButton = findViewById(R.id.img_save);
        backButton = findViewById(R.id.btn_back);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes this activity, running the exit transition first when the platform
                // supports it.
                ActivityCompat.finishAfterTransition(SelectFrameActivity.this);
            }

        });

        doneButton = findViewById(R.id.btn_done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // Switches from frame picking to sharing: gallery and done disappear, social
                    // buttons and home appear.
                    frameGallery.setVisibility(View.GONE);
                    socialLayout.setVisibility(View.VISIBLE);
                    doneButton.setVisibility(View.GONE);
                    homeButton.setVisibility(View.VISIBLE);
            }
        });



        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes back to MainActivity and finishes this screen so it is not left on the back
                // stack.
                Intent intent = new Intent(SelectFrameActivity.this,MainActivity.class);
                startActivity(intent);
                finish();
            }
        });




        // Saves without sharing, using the same capture, media-store insert and JPEG write as the
        // share handlers. The success message appears only once the file is written.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bitmap bitmap = captureView(captureLayout);
                String str_tag = "Image";
                MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, str_tag, "Captured ScreenShot");
                File outDir = getSaveFolder();
                if (!outDir.exists())
                {
                    if (!outDir.mkdir())
                    {
                        outDir.mkdir();
                        outDir.mkdirs();
                        Toast.makeText(SelectFrameActivity.this, "Can not creat folder!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                SimpleDateFormat date = new SimpleDateFormat("yyyyMMddHHmmss");
                String outDate = date.format(new Date());

                String outFileName = "Img" + outDate + ".jpg";
                String outPath = outDir.getAbsolutePath() + "/" + outFileName;
                File outFile = new File(outPath);

                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(outFile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    // Runs only if no exception came earlier in the try block; on failure the
                    // exception is logged and nothing is shown.
                    Toast.makeText(SelectFrameActivity.this, "Image Save Succefully", Toast.LENGTH_SHORT).show();
                } catch (FileNotFoundException e)
                {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        });
        shareButton = findViewById(R.id.txt_share);
        // Generic share: writes the JPEG the same way, then hands it to shareFile, which opens the
        // system chooser with the image and message.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bitmap bitmap = captureView(captureLayout);
                String str_tag = "Image";
                MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, str_tag, "Captured ScreenShot");
                File outDir = getSaveFolder();
                if (!outDir.exists())
                {
                    if (!outDir.mkdir())
                    {
                        outDir.mkdir();
                        outDir.mkdirs();
                        Toast.makeText(SelectFrameActivity.this, "Can not creat folder!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                SimpleDateFormat date = new SimpleDateFormat("yyyyMMddHHmmss");
                String outDate = date.format(new Date());

                String outFileName = "Img" + outDate + ".jpg";
                String outPath = outDir.getAbsolutePath() + "/" + outFileName;
                File outFile = new File(outPath);

                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(outFile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (FileNotFoundException e)
                {
                    e.printStackTrace();
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }

                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                shareFile("image/*", outFile);
            }
        });
        // Position i is an index into frameNames; the chosen asset is decoded into frameImage, and
        // a missing or unreadable asset shows ic_launcher_background instead.
        frameGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                AssetManager assets = getAssets();
                try {
                    InputStream inputStream = assets.open(frameAdapter.frameNames[i]);
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                    frameImage.setImageBitmap(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_launcher_background);
                    frameImage.setImageDrawable(drawable);

                }

            }
        });
    }
    /**
     * Inner class rather than static, so it can call the activity's getAssets and getResources and
     * read its frameNames.
     */
    public class FrameAdapter extends BaseAdapter
    {
        public Context context;
        public String frameNames[];
        public FrameAdapter(Context c,String [] frameNames)
        {
            context = c;
            this.frameNames = frameNames;
        }
        @Override
        public int getCount() {
            // One gallery cell per frame name.
            return frameNames.length;
        }

        @Override
        public Object getItem(int i) {
            // Returns the boxed position, not the frame name; the click listener indexes
            // frameNames itself.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ImageView imageView = new ImageView(context);
            try {
                AssetManager assets = getAssets();
                try {
                    InputStream inputStream = assets.open(SelectFrameActivity.this.frameNames[i]);
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                    imageView.setImageBitmap(bitmap);
                    imageView.setLayoutParams(new Gallery.LayoutParams(200, 200));
                } catch (IOException e) {
                    e.printStackTrace();
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_launcher_background);
                    imageView.setImageDrawable(drawable);

                }

            }catch (Exception e) {
                e.printStackTrace();
            }

            return imageView;
        }
    }; //END : FrameAdapter...
    /**
     * Returns the path DCIM/"Happy New Year - 2020" in public external storage without creating
     * it; every caller checks exists and calls mkdir itself.
     */
    public final File getSaveFolder() {
        File dirImages = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        return new File(dirImages,"Happy New Year - 2020");
    }

    /**
     * Null until onCreate fills it; shareFile and the WhatsApp handler index it with textIndex.
     */
    public String[] shareTexts;
    public int textIndex;
    /**
     * Appended to every share message; shareFile passes it through Html.fromHtml, while the
     * WhatsApp handler uses it as plain text.
     */
    public static final String STORE_URL = "https://app.example/happy-new-year";
}//END : class...
