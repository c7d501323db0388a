/*
 * Loads image URLs from a JSON file in the assets and shows them in a two-column grid; tapping an
 * image opens ViewImageWishActivity with its URL. onCreate parses the asset into WishImage
 * objects, stores the list in wishImages, and hands the same list to WishImageAdapter. The adapter
 * loads each URL with Glide and hides that item's progress layout once the image is ready. If
 * reading or parsing fails, the stack trace is printed and the grid shows whatever entries were
 * added before the failure, which may be none.
 */
package com.renvafen.tech.happynew.year2020;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.wish.image.data.WishImage;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MakeWishDirectImageShareActivity extends AppCompatActivity {

    public RecyclerView imageList;
    public ImageView backButton;
    public MakeWishDirectImageShareActivity.WishImageAdapter imageAdapter;
    public List<WishImage> wishImages = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_wish_direct_image_share);
        imageList = findViewById(R.id.recy_list_images);
        // This local list hides the field until the assignment after parsing.
        List<WishImage> wishImages = new ArrayList<>();

        try {
            InputStream is = getResources().getAssets().open("make_wish_with_images_list.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            // The file is expected to hold an object whose "wishimage" key is an array of objects,
            // each with an "imgUrl", for example {"wishimage":[{"imgUrl":"..."}]}.
            JSONObject jsonObject = new JSONObject(new String(buffer, "UTF-8"));
            // getString turns an array value into its JSON text, and that text is then parsed
            // again as an array.
            JSONArray imageArray = new JSONArray(jsonObject.getString("wishimage"));
            for (int j = 0; j < imageArray.length(); j++) {
                JSONObject imageObject = imageArray.getJSONObject(j);
                WishImage wishImage = new WishImage();
                // If an entry has no "imgUrl", a JSONException ends the loop, and the entries
                // added before it are kept.
                wishImage.imageUrl = imageObject.getString("imgUrl");

                wishImages.add(wishImage);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.wishImages = wishImages;
        // The adapter gets the same list object that the field holds.
        imageAdapter = new MakeWishDirectImageShareActivity.WishImageAdapter(this, wishImages);
        imageList.setAdapter(imageAdapter);
        imageList.setLayoutManager(new GridLayoutManager(this, 2));

        backButton = findViewById(R.id.btn_back);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the exit transition if there is one, otherwise just finishes.
                ActivityCompat.finishAfterTransition(MakeWishDirectImageShareActivity.this);
            }
        });
    }

    /**
     * Shows each image in an item of its own; a tap opens it in ViewImageWishActivity. The count
     * follows the list passed in.
     */
    public class WishImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public Context context;
        public LayoutInflater inflater;
        /**
         * Replaced in the constructor by the list the caller passes in.
         */
        public List<WishImage> images = Collections.emptyList();

        // keeps the context, an inflater for it and the images to show
        public WishImageAdapter(Context context, List<WishImage> data) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.images = data;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the item view itself.
            return new ImageViewHolder(inflater.inflate(R.layout.item_wish_image, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only creates ImageViewHolder.
            final ImageViewHolder imageHolder = (ImageViewHolder) holder;
            final String imageUrl = images.get(position).imageUrl;
            Glide.with(context).load(imageUrl).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // The progress layout is hidden only when the image loads, so it stays visible
                    // if loading fails.
                    imageHolder.progressLayout.setVisibility(View.GONE);
                    // Returning false lets Glide put the image into the target as usual.
                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Returning false leaves failure handling to Glide's default.
                    return false;
                }
            }).into(imageHolder.image);
            // The listener is set again on every bind, so a recycled view opens the URL for its
            // current position.
            imageHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ViewImageWishActivity.class);
                    // The next screen reads the URL under the key "ImageUrl".
                    intent.putExtra("ImageUrl", imageUrl);
                    context.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return images.size();
        }

        public class ImageViewHolder extends RecyclerView.ViewHolder {
            public ImageView image;
            public LinearLayout progressLayout;

            public ImageViewHolder(View itemView) {
                super(itemView);
                // The item_wish_image layout must contain both IDs, otherwise binding fails.
                image = itemView.findViewById(R.id.img_gallary);
                progressLayout = itemView.findViewById(R.id.progrss_lay);
            }
        }
    }

}
