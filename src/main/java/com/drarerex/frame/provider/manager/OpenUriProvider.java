package com.drarerex.frame.provider.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.URLUtil;

import com.drarerex.frame.core.FrameApp;

import java.util.Map;

import javax.inject.Inject;

/**
 * Opens links and app uris with the apps that handle them (ACTION_VIEW); an instance opens them
 * from the activity in front.
 */
public class OpenUriProvider {

    @Inject
    public OpenUriProvider() {
    }

    /**
     * The url with the queries appended as parameters, in the map's order.
     */
    public static String addQueriesToUrl(String url, Map<String, String> queries) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> query : queries.entrySet()) {
            builder.appendQueryParameter(query.getKey(), query.getValue());
        }
        return builder.build().toString();
    }

    /**
     * True when an installed app handles the uri.
     */
    public static boolean canOpenUri(String uri) {
        Context context = FrameApp.getInstance();
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * True for a well-formed web url.
     */
    public static boolean h(String url) {
        return URLUtil.isValidUrl(url);
    }

    /**
     * Starts the app that handles the uri; from outside an activity as a new task.
     */
    public static void openUri(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void l(Context context, String uri) {
        openUri(context, uri);
    }

    public static void openUrl(Context context, String url) {
        openUri(context, url);
    }

    public void openUri(String uri) {
        Context context = FrameActivityManager.getInstance().getCurrentActivity();
        openUri(context != null ? context : FrameApp.getInstance(), uri);
    }

    public void openUrl(String url) {
        openUri(url);
    }

    public void r(String url) {
        openUrl(url);
    }
}
