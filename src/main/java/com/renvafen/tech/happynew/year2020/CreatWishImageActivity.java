/*
 * Screen that only inflates its layout when created; no views are wired up in code.
 */
package com.renvafen.tech.happynew.year2020;

import androidx.appcompat.app.AppCompatActivity;

import android.os.Bundle;

public class CreatWishImageActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creat_wish_image);
    }
}
