/*
 * Turns one bus tracking event into display values. getRType maps the raw type code to a localized
 * label, getIcon finds a drawable named after the lowercased code, and getSubTitle shows the
 * distance in meters when it is nonzero. All three read resources through the shared App.context,
 * so it must be set first.
 */
package com.dravorio.classes;

import com.dravorio.App;
import com.dravorio.R;

public class BusStatus {

    public String RType;
    public String Title;
    public String PostedTime;
    public String PostedDate;
    public int Theindex;
    public String StudentId;
    public int ActualDistance;

    public int getIcon() {
        // getIdentifier returns 0 when no drawable has that name, and a null RType throws
        // NullPointerException.
        return App.context.getResources().getIdentifier("drawable/" + RType.toLowerCase(), null, App.context.getPackageName());
    }

    public String getSubTitle() {
        if (ActualDistance != 0) {
            return ActualDistance + App.context.getString(R.string.meters);
        }
        return "";
    }

    public String getRType() {
        switch (RType) {
            case "notofication":
                return App.context.getString(R.string.bus_notification);
            case "gate":
                return App.context.getString(R.string.bus_gate);

            case "missed":
                return App.context.getString(R.string.bus_missed);

            case "pickbus":
                return App.context.getString(R.string.bus_pickbus);

            case "busarrived":
                return App.context.getString(R.string.bus_busarrived);

            case "home":
                return App.context.getString(R.string.bus_home);

            case "busleaves":
                return App.context.getString(R.string.bus_busleaves);

            case "Absent":
                return App.context.getString(R.string.bus_Absent);

            // Unknown codes share the notification label; matching is case-sensitive, so "absent"
            // also lands here.
            default:
                return App.context.getString(R.string.bus_notification);
        }
    }

}
