/*
 * Base work item behind Homework, Project and RevisionSheet: it implements WorkItem through public
 * fields, and subclasses override only some of its methods. getHTMLText goes through getText, so a
 * subclass that changes getText also changes the rendered HTML.
 */
package com.dravorio.classes;

import android.text.Spanned;

import com.dravorio.R;
import com.dravorio.helpers.AppUtils;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class ItemPiece implements Serializable, WorkItem {

    public String ID;
    public String PostDate;
    public String Teacher;
    public String Text;
    public String Subject;
    public boolean IsImage;
    public boolean IsFile;
    public boolean IsFinished;
    public boolean HaveHardCopy;

    public String RelatedCourses;

    public List<FilesHomeWork> FileName;

    @Override
    public int getIcon() {

        // A file flag beats an image flag: with IsImage and IsFile both true, the second
        // assignment yields icn_pdf. With neither set, the result is icn_text.
        int imageResource = IsImage ? R.drawable.icn_photo : R.drawable.icn_text;
        imageResource = IsFile ? R.drawable.icn_pdf : imageResource;
        return imageResource;
    }


    @Override
    public String getID() {
        return ID;
    }

    @Override
    public String getImage() {
        // Base items have no image or PDF, so this method and getPDF return empty strings rather
        // than null. RevisionSheet overrides getPDF.
        return "";
    }

    @Override
    public Spanned getHTMLText() {
        return AppUtils.getHTMLText(getText());
    }

    @Override
    public String getText() {
        return Text;
    }

    @Override
    public void setID(String ID) {
        this.ID = ID;
    }

    @Override
    public String getPDF() {
        return "";
    }


    @Override
    public void setText(String text) {
        Text = text;
    }

    @Override
    public String getDescription() {
        return Teacher;
    }

    /**
     * A null list becomes Collections.emptyList(), so callers can iterate without a check. That
     * list is immutable and rejects additions.
     */
    public List<FilesHomeWork> getFileName() {
        if (FileName != null) {
            return FileName;
        }
        return Collections.emptyList();
    }

    public void setFileName(List<FilesHomeWork> fileName) {
        FileName = fileName;
    }
}
