/*
 * Static helpers that turn escaped HTML into styled text, open a YouTube video in its app or else
 * in a browser, and hand a path to whichever app views it.
 */
package com.dravorio.helpers;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;

import com.dravorio.App;

public class AppUtils {

    public static Spanned getHTMLText(String html) {
        // Escaped angle brackets are restored first, so markup that arrives as text becomes real
        // tags that Html.fromHtml parses.
        html = html.replace("&lt;", "<").replace("&gt;", ">");
        App.log("----- "+html);
        // The three replacements run in this order, so a plain entity, a double-escaped one, and
        // any leftover bare "nbsp;" all become spaces.
        html = html.replace("&nbsp;", " ").replace("&amp;nbsp;", " ").replace("nbsp;", " ");
        App.log(html);
        // The flags overload exists from API 24; older devices use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html,Html.FROM_HTML_MODE_COMPACT);
        } else {
            return Html.fromHtml(html);
        }
    }

    public static void watchYoutubeVideo(String id){
        Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
        Intent webIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://www.youtube.com/watch?v=" + id));
        // The vnd.youtube scheme opens the YouTube app; if no activity handles it, the same id
        // opens as a web URL.
        try {
            App.currentActivity.startActivity(appIntent);
        } catch (ActivityNotFoundException ex) {
            App.currentActivity.startActivity(webIntent);
        }
    }

    public static void openPDF(Context context, String path){
        App.log(path);
        context.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(path)));
    }

}
