/*
 * Home screen that wires layout rows and a popup menu to actions: opening the store listing, a
 * policy web page, a share chooser, the wish-image grid, or an image picker, while some entries
 * only show a "Comming Soon" toast. On creation it asks for storage and camera permissions if any
 * of them is missing, and it opens the preferences file that saveForeground writes to. Picking an
 * image with request code 111 leads into onActivityResult, which decodes the image, scales it to
 * 512 by 512, and stores it in preferences as Base64 PNG. It then passes the image URI to
 * SelectFrameActivity and finishes.
 */
package com.renvafen.tech.happynew.year2020;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MainActivity extends AppCompatActivity {
    /**
     * Rows from activity_main, looked up and given click listeners in onCreate.
     */
    public RelativeLayout laMerryWish,makeMarryWish,shareApp,myCreation,moreApp,rateUs,privacyPolicy;
    public int permissionRequestCode = 101;
    /**
     * Null until onCreate assigns it; saveForeground depends on it.
     */
    public SharedPreferences prefs;
    public ImageView moreImage;

    public void saveForeground(Bitmap bitmap) {
        SharedPreferences.Editor edit = this.prefs.edit();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        // Base64 adds about a third to the size: for example, 300,000 PNG bytes become 400,000
        // characters, plus the line breaks that DEFAULT inserts. Anything that reads the image
        // back must use the same key, spelled "forground".
        edit.putString("forground", Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
        // commit writes synchronously, so the value is stored before onActivityResult goes on to
        // start the next screen.
        edit.commit();
        Log.e("Forground saved", "...");
    }

    /**
     * The drawable is stretched to exactly width by height pixels, so its aspect ratio is not
     * kept. At 512 by 512 in ARGB_8888 the bitmap takes 512*512*4 = 1,048,576 bytes.
     */
    public Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A drawable draws inside its bounds, which start out empty, so without this call nothing
        // would be drawn.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // the picker returns no data when it is cancelled
        if (requestCode == 111 && intent != null && intent.getData() != null) {

            Intent intent1 = new Intent(this, SelectFrameActivity.class);
            Uri data = intent.getData();

            Bitmap bitmap = null;
            try {
                // Opening the content URI can throw FileNotFoundException, an IOException, which
                // the catch below handles.
                InputStream stream = getContentResolver().openInputStream(data);
                Drawable drawable = Drawable.createFromStream(stream, data.toString());
                // The stream can be closed here because the drawable already holds the decoded
                // image.
                stream.close();
                // A 4000 by 3000 photo is scaled by 0.128 across and about 0.171 down to fit 512
                // by 512.
                bitmap = drawableToBitmap(drawable, 512, 512);
                saveForeground(bitmap);
                // Only the URI string is passed on under "Uri_Image"; the scaled bitmap is passed
                // through preferences.
                intent1.putExtra("Uri_Image", data.toString());
                startActivity(intent1);
                // The fade transition replaces the default one and has to follow startActivity
                // directly.
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                // Finishing removes this screen from the back stack, so Back from the next screen
                // does not return here.
                finish();
            } catch (IOException exception) {
                getResources().getDrawable(R.mipmap.ic_launcher);

            }
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Each ID must exist in activity_main, otherwise the field is null and setting its
        // listener throws.
        laMerryWish = findViewById(R.id.la_merry_wish);
        makeMarryWish = findViewById(R.id.make_marry_wish);
        shareApp = findViewById(R.id.share_app);
        myCreation = findViewById(R.id.my_creation);
        moreImage = findViewById(R.id.img_more);

        moreApp = findViewById(R.id.more_app);
        rateUs = findViewById(R.id.rate_us);
        privacyPolicy = findViewById(R.id.privacy_policy);

        moreApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(MainActivity.this, "Comming Soon", Toast.LENGTH_SHORT).show();
            }
        });

        rateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no app handles this view intent, startActivity throws
                // ActivityNotFoundException, and a toast is shown instead.
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.renvafen.tech.happynew.year2020");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(MainActivity.this, " unable to find market app", Toast.LENGTH_LONG).show();
                }
            }
        });

        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("http://apps.example/ApplicationLinks/HappyNewYear2020/"));
                // Opens the policy page in whatever app handles the web URL.
                startActivity(i);
            }
        });

        moreImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(MainActivity.this, moreImage);
                // Items from poupup_menu are added to the popup's menu, which is anchored to the
                // "more" image.
                new SupportMenuInflater(MainActivity.this).inflate(R.menu.poupup_menu, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    // Items are matched by title, so the titles in the menu resource must match
                    // these strings exactly. Branches either return directly or set toast, which
                    // is shown at the end.
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        Toast toast;
                        if (menuItem.getTitle().equals("Rate Us")) {
                            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.renvafen.tech.happynew.year2020");
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            try {
                                startActivity(goToMarket);
                                return true;
                            } catch (ActivityNotFoundException e) {
                                toast = Toast.makeText(MainActivity.this, " unable to find market app", Toast.LENGTH_LONG);
                            }

                        } else {
                            if (menuItem.getTitle().equals("Share Us")) {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_SEND);
                                    intent.setType("text/plain");
                                    String string = "Happy New Year 2020 - Photo Frame";
                                    String str = string + " ... " + Html.fromHtml("https://play.google.com/store/apps/details?id=com.renvafen.tech.happynew.year2020");
                                    intent.putExtra(Intent.EXTRA_SUBJECT, string);
                                    intent.putExtra(Intent.EXTRA_TEXT, "\nI recommend you to download this application" + str + "\n\n");
                                    startActivity(Intent.createChooser(intent, "choose one"));
                                    return true;
                                } catch (Exception exception) {
                                    // Any failure while sharing is dropped, and the click still
                                    // counts as handled.
                                    return true;
                                }


                            }
                            else if (menuItem.getTitle().equals("Privacy Policy")) {
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse("http://apps.example/ApplicationLinks/HappyNewYear2020/"));
                                startActivity(i);
                                return true;
                            } else {
                                // A title matching none of the cases returns without doing
                                // anything.
                                if (!menuItem.getTitle().equals("More Apps")) {
                                    return true;
                                }
                                // Only "More Apps" reaches this line, so toast is set on every
                                // path that reaches show.
                                toast = Toast.makeText(MainActivity.this, "Comming Soon", Toast.LENGTH_SHORT);
                            }
                        }
                        toast.show();
                        // Returning true marks the menu click as consumed.
                        return true;
                    }
                });
                popupMenu.show();
            }
        });

        // If any one of the three permissions is missing, all three are requested together.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, permissionRequestCode);
        }
        // Anything that reads the stored "forground" image must open the preferences file under
        // this same name.
        this.prefs = getSharedPreferences("app.photoking.pipeffect.prefs.default", MODE_PRIVATE);

        laMerryWish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this,MakeWishDirectImageShareActivity.class);
                startActivity(intent);
            }
        });

        makeMarryWish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 111 must match the check in onActivityResult, or the picked image
                // is ignored.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 111);
            }
        });

        myCreation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(MainActivity.this, "Comming Soon", Toast.LENGTH_SHORT).show();
            }
        });

        shareApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    String string = "Happy New Year 2020 - Photo Frame";
                    String str = "... " + Html.fromHtml("https://play.google.com/store/apps/details?id=com.renvafen.tech.happynew.year2020");
                    i.putExtra(Intent.EXTRA_SUBJECT, string);
                    i.putExtra(Intent.EXTRA_TEXT, "\nI recommend you to download this application &\n\nMake a wish to your friends with Happy New Year 2020" + str);
                    startActivity(Intent.createChooser(i, "choose one"));
                } catch (Exception e) {
                }
            }
        });

    }
}
