/*
 * Shows a full-screen splash image loaded from the assets, then after three seconds opens
 * MainActivity and finishes itself.
 */
package com.renvafen.tech.happynew.year2020;

import androidx.appcompat.app.AppCompatActivity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

public class SplashActivity extends AppCompatActivity
{
    public Handler splashHandler;
    public RelativeLayout backLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        splashHandler = new Handler();
        backLayout = findViewById(R.id.lay_back);
        Resources resources = getResources();
        BitmapDrawable bitmapDrawable;

        Bitmap bitmap = null;
        AssetManager assetManager = getAssets();
        InputStream inputStream = null;
        try {
            // If the asset cannot be opened, inputStream stays null; decodeStream then yields
            // null, so the layout gets a drawable without a bitmap.
            inputStream = assetManager.open("spash.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        bitmap = BitmapFactory.decodeStream(inputStream);

        bitmapDrawable = new BitmapDrawable(resources,bitmap);


        backLayout.setBackgroundDrawable(bitmapDrawable);

        // Runs on the main thread after 3000 ms; finish keeps the splash out of the back stack.
        splashHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent=new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }, 3000L);
    }
}
