/*
 * Adapts a class work entry to ItemPiece: getID gives ClassWorkId, getText gives Notes, and
 * getDescription gives ClassWorkText.
 */
package com.dravorio.classes;

import java.io.Serializable;

public class Classwork  extends ItemPiece implements Serializable {
    public String ClassWorkId;
    public String ClassWorkText;
    public String Notes;

    @Override
    public String getID() {
        return ClassWorkId;
    }

    @Override
    public String getText() {
        return Notes;
    }

    @Override
    public String getDescription() {
        return ClassWorkText;
    }
}
