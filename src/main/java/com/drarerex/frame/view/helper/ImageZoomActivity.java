/*
 * Full-screen image viewer: onCreate makes a black ImageView the whole content, loads the URL from
 * the intent into it with Glide, and sets up a pinch detector that rescales the view. onTouchEvent
 * feeds each touch to that detector first. The nested Builder puts the URL under the same extra
 * key onCreate reads.
 */
package com.drarerex.frame.view.helper;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.drarerex.frame.view.activity.BaseActivity;

/**
 * Shows one image over the whole screen; pinching zooms it (1x to 5x).
 */
public class ImageZoomActivity extends AppCompatActivity {

    /**
     * Shared by Builder.addExtras and onCreate, so writer and reader use one key.
     */
    private static final String EXTRA_IMAGE_URL = "imageUrl";

    private ImageView imageView;
    private ScaleGestureDetector scaleGestureDetector;
    /**
     * Current zoom factor, kept between 1 and 5 by onScale.
     */
    private float scale = 1f;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageView = new ImageView(this);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(imageView);
        Glide.with(this).load(getIntent().getStringExtra(EXTRA_IMAGE_URL)).into(imageView);
        scaleGestureDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Each gesture step multiplies the scale and clamps it: at 4x a factor of 1.5
                // gives 6, kept at 5; at 1.5x a factor of 0.5 gives 0.75, kept at 1.
                scale = Math.max(1f, Math.min(scale * detector.getScaleFactor(), 5f));
                imageView.setScaleX(scale);
                imageView.setScaleY(scale);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The activity's default handling runs only when the detector reports the event unhandled.
        return scaleGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    public static class Builder extends BaseActivity.CoreBuilder<Builder, ImageZoomActivity> {

        private String imageUrl;

        public Builder imageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        @Override
        protected Class<ImageZoomActivity> initClass() {
            return ImageZoomActivity.class;
        }

        @Override
        protected Intent addExtras(Intent intent) {
            return super.addExtras(intent).putExtra(EXTRA_IMAGE_URL, imageUrl);
        }
    }
}
