/*
 * One weekly plan record kept in public fields, with helpers that choose an icon by whether the
 * plan is a file, build the PDF address from App.uploadsRootURL, and render the details text as
 * HTML.
 */
package com.dravorio.classes;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

import com.dravorio.App;
import com.dravorio.R;

import java.io.Serializable;

public class WeeklyPlan implements Serializable {
    public String WeeklyPlanId;
    public String WeeklyPlanTitle;
    public boolean IsFile;
    public String PdfUrl;
    public String WeeklyPlanFromDate;
    public String WeeklyPlanToDate;
    public String WeeklyPlanDetails;
    public String Subject;

    public int getIcon() {
        if (IsFile) {
            return R.drawable.icn_pdf;
        } else return R.drawable.icn_text;
    }

    public String getPDF() {
        App.log(App.uploadsRootURL + PdfUrl);
        return App.uploadsRootURL + PdfUrl;
    }

    public Spanned getHTMLText() {
        // Only &lt; and &gt; are unescaped, which turns escaped tags into real markup before
        // parsing; any other entities are left for Html.fromHtml to handle.
        String HTML = WeeklyPlanDetails.replace("&lt;", "<").replace("&gt;", ">");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(HTML, Html.FROM_HTML_MODE_COMPACT);
        } else {
            return Html.fromHtml(HTML);
        }
    }
}
