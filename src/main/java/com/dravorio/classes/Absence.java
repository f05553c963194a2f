/*
 * Holds one absence record whose Reason arrives as escaped HTML; getReason renders it into styled
 * text and getReasonHint trims that text for a preview.
 */
package com.dravorio.classes;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

public class Absence {
    public String Id;
    public String Reason;
    public String AbsentDate;
    public boolean isExpanded;

    public CharSequence getReasonHint() {
        // The hint holds at most 50 characters, and a shorter reason is returned whole.
        return getReason().subSequence(0, Math.min(getReason().length(), 50));
    }

    public Spanned getReason() {
        Spanned fromHtml;
        // Only &lt; and &gt; are turned back into brackets, so the escaped tags become real markup
        // for Html.fromHtml, which decodes other entities itself.
        String reason = Reason.replace("&lt;", "<");
        reason = reason.replace("&gt;", ">");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fromHtml = Html.fromHtml(reason, Html.FROM_HTML_MODE_COMPACT);
        } else {
            fromHtml = Html.fromHtml(reason);
        }
        return fromHtml;
    }
}
