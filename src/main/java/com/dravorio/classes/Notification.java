/*
 * A notification message with flags that choose its icon and two text fields that may hold its
 * HTML body. Image and PDF URLs are built by prefixing App.uploadsRootURL.
 */
package com.dravorio.classes;

import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;

import com.dravorio.App;
import com.dravorio.R;
import com.dravorio.helpers.AppUtils;

import java.io.Serializable;

public class Notification implements Serializable {
    public String MessageId;
    public String StudentId;
    public String Details;
    public String Title;
    public String PdfURL;
    public String ImageURL;
    public String BackgColor;
    public boolean IsImage;
    public boolean IsPDF;
    public boolean IsQuestion;
    public boolean IsRead;
    public String messageContent;
    public String messageDate;

    public int getIcon() {

        // Later checks override earlier ones, so a question beats a PDF and a PDF beats an image.
        // With IsImage and IsQuestion both true, the result is icn_question.
        int imageResource = IsImage ? R.drawable.icn_photo : R.drawable.icn_text;
        imageResource = IsPDF ? R.drawable.icn_pdf : imageResource;
        imageResource = IsQuestion ? R.drawable.icn_question : imageResource;
        return imageResource;
    }

    public String getImage() {
        return App.uploadsRootURL + ImageURL;
    }

    public String getPDF() {
        // Logs the full URL through App.log before returning it.
        App.log(App.uploadsRootURL + PdfURL);
        return App.uploadsRootURL + PdfURL;
    }

    public Spanned getHTMLText() {

        // messageContent wins over Details. If both are null or empty, the result is an empty
        // SpannedString, never null.
        if (messageContent != null && !TextUtils.isEmpty(messageContent))
            return AppUtils.getHTMLText(messageContent);
        if (Details != null && !TextUtils.isEmpty(Details))
            return AppUtils.getHTMLText(Details);
        return new SpannedString("");
    }


    public int getColor() {

        // Every notification gets colorPrimary; no field affects the result.
        return R.color.colorPrimary;
    }
}
