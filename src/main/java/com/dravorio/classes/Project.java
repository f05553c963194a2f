/*
 * getText prefers Notes and falls back to ProjectText, while getDescription always gives
 * ProjectText. The two therefore match only when Notes is null.
 */
package com.dravorio.classes;

import java.io.Serializable;

public class Project extends ItemPiece implements Serializable {

    public String ProjectId;
    public String ProjectText;
    public String Notes;

    @Override
    public String getID() {
        return ProjectId;
    }

    @Override
    public String getText() {
        if (Notes != null)
            return Notes;
        return ProjectText;
    }

    @Override
    public String getDescription() {
        return ProjectText;
    }
}
