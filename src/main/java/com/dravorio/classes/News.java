/*
 * News item whose image names arrive in up to three fields. getImage picks one URL from them,
 * getImages splits the Images list, and the YouTube and HTML helpers prepare the rest for display.
 */
package com.dravorio.classes;

import android.text.Spanned;

import com.dravorio.App;
import com.dravorio.helpers.AppUtils;

import java.io.Serializable;

public class News implements Serializable {
    public String NewsID;
    public String PostDate;
    public String NewsImage;
    public String newsImg;
    public String Images;
    public String Description;
    public String Title;
    public String Details;
    public String NewsId;
    public String Youtube;
    public String Voite;
    public int Positive;
    public int Negative;
    public int Comments;

    public String getImage() {
        // Order of preference: newsImg, then NewsImage, then the first entry of Images, then
        // default_news.jpg. Each is prefixed with App.uploadsRootURL.
        if (newsImg != null)
            return App.uploadsRootURL + newsImg;
        else if (NewsImage != null)
            return App.uploadsRootURL + NewsImage;
        else if (Images != null && getImages().length > 0)
            return App.uploadsRootURL + getImages()[0];
        return App.uploadsRootURL + "default_news.jpg";
    }

    public String[] getImages() {
        // Spaces and ** markers are removed before splitting on commas, so "a.jpg, **b.jpg**"
        // becomes ["a.jpg", "b.jpg"]. Images must be non-null; getImage and isSlider check that
        // first.
        return Images.replace(" ", "").replace("**", "").split(",");
    }

    public String getYoutube() {
        if (Youtube != null)
            return Youtube;
        return "";
    }

    public boolean isYoutube() {
        return Youtube != null;
    }

    public Spanned getDetails() {
        return AppUtils.getHTMLText(Details);
    }


    public boolean isSlider() {
        if (Images == null)
            return false;
        return getImages().length > 1;
    }

    public String getYoutubeID() {
        // Only the youtu.be short-link prefix is removed, so any other URL form comes back
        // unchanged. Youtube must be non-null.
        return Youtube.replace("https://youtu.be/", "");
    }

}
