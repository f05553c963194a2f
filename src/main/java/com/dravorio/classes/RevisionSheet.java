/*
 * Revision sheet item on ItemPiece with its own ID and text. Unlike the base, getPDF builds a URL
 * from RevisionSheetFile under App.uploadsRootURL, and getDescription keeps the inherited Teacher.
 */
package com.dravorio.classes;

import com.dravorio.App;

public class RevisionSheet extends ItemPiece {
    public String RevisionSheetId;
    public String RevisionSheetText;
    public String RevisionSheetFile;

    @Override
    public String getID() {
        return RevisionSheetId;
    }

    @Override
    public String getText() {
        return RevisionSheetText;
    }

    @Override
    public String getPDF() {
        return App.uploadsRootURL + RevisionSheetFile;
    }
}
