/*
 * Every loader builds a Glide request from the given context and a url or a drawable resource id.
 * into then applies each option with RequestBuilder.apply in the order passed and starts the load
 * into the view. With no options, the request keeps Glide's defaults. The option factories return
 * fresh RequestOptions, so they can be combined in one call, e.g. getDefaultOptions() followed by
 * getRoundedCorners(id).
 */
package com.drarerex.frame.provider.manager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.drarerex.frame.provider.helper.ResourceHelper;

/**
 * Image loading with Glide: a url or a drawable resource into an image view, with the given
 * request options applied in order.
 */
public final class GlideProvider {

    private GlideProvider() {
    }

    public static void loadImage(Context context, String url, ImageView imageView, RequestOptions... options) {
        // Glide.with scopes the request to the context: with an activity the load follows its
        // lifecycle, and with the application context it lasts as long as the app.
        into(Glide.with(context).load(url), imageView, options);
    }

    public static void l(Context context, String url, ImageView imageView, RequestOptions... options) {
        loadImage(context, url, imageView, options);
    }

    public static void load(Context context, String url, ImageView imageView, RequestOptions... options) {
        loadImage(context, url, imageView, options);
    }

    public static void loadImageResource(Context context, int drawableResId, ImageView imageView, RequestOptions... options) {
        into(Glide.with(context).load(drawableResId), imageView, options);
    }

    /**
     * This overloads loadImage by the type of the second argument: an int is read as a drawable
     * resource and a String as a url.
     */
    public static void loadImage(Context context, int drawableResId, ImageView imageView, RequestOptions... options) {
        loadImageResource(context, drawableResId, imageView, options);
    }

    public static void j(Context context, int drawableResId, ImageView imageView, RequestOptions... options) {
        loadImageResource(context, drawableResId, imageView, options);
    }

    /**
     * Center-cropped images.
     */
    public static RequestOptions getDefaultOptions() {
        return new RequestOptions().centerCrop();
    }

    public static RequestOptions defaultImageOptions() {
        return getDefaultOptions();
    }

    public static RequestOptions e() {
        return getDefaultOptions();
    }

    public static RequestOptions b() {
        return getDefaultOptions();
    }

    /**
     * Corners rounded by the dimension's radius.
     */
    public static RequestOptions getRoundedCorners(int radiusDimenResId) {
        // The radius is read as a pixel size from the dimension resource, so it scales with
        // density, e.g. 8dp on a 3x screen gives 24 pixels.
        return RequestOptions.bitmapTransform(new RoundedCorners(ResourceHelper.getDimensionPixelSize(radiusDimenResId)));
    }

    private static void into(RequestBuilder<Drawable> requestBuilder, ImageView imageView, RequestOptions... options) {
        for (RequestOptions option : options) {
            // apply returns the builder to keep using, so each result is assigned back before the
            // next option is applied.
            requestBuilder = requestBuilder.apply(option);
        }
        // into starts the load and replaces any earlier Glide request on the same view, so a
        // recycled view does not show a stale image.
        requestBuilder.into(imageView);
    }
}
