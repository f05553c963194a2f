/*
 * Homework item built on ItemPiece that answers getID, getText and getDescription from its own
 * fields. The inherited getHTMLText calls getText, so it renders HomeWorkText.
 */
package com.dravorio.classes;

import java.io.Serializable;

public class Homework extends ItemPiece implements Serializable {

    public String HomeWorkID;
    public String HomeWorkText;
    public String Title;

    @Override
    public String getID() {
        return HomeWorkID;
    }

    @Override
    public String getText() {
        return HomeWorkText;
    }

    @Override
    public String getDescription() {
        return Title;
    }
}
