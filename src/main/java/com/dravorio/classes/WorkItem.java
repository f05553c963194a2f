/*
 * Contract for items that expose an ID, text, icon resource, image, PDF, description and HTML
 * text.
 */
package com.dravorio.classes;

import android.text.Spanned;

public interface WorkItem {

    String getID();

    void setID(String id);

    String getText();

    void setText(String Text);

    int getIcon();

    String getImage();

    String getPDF();

    String getDescription();

    Spanned getHTMLText();

}
