/*
 * Models a borrowed library book and is Serializable. Its date fields arrive either as bare
 * millisecond strings or wrapped as /Date(millis)/. Each date getter strips that wrapper, writes
 * the bare number back into its field, and formats it through getDate as dd-MMM-yyyy in the
 * device's default time zone and locale. getImage prefixes the stored image path with the app's
 * uploads root URL.
 */
package com.dravorio.classes;

import com.dravorio.App;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Book implements Serializable {
    /**
     * Every field starts as an empty string rather than null, so the getters that only return a
     * field give null only if a setter or deserializer stores one.
     */
    public String BookID = "";
    public String BookName = "";
    public String Borrowing = "";
    public String BackTime = "";
    public String RemainingTime = "";
    public String ActuralReturn = "";
    public String Description = "";
    public String Image = "";

    public String getBookID() {
        return BookID;
    }

    public void setBookID(String bookID) {
        BookID = bookID;
    }

    public String getBookName() {
        return BookName;
    }

    public void setBookName(String bookName) {
        BookName = bookName;
    }

    public String getBorrowing() {
        // Example: "/Date(1500000000000)/" loses its six-character prefix to become
        // "1500000000000)/", and the two trims below reduce it to "1500000000000", so later calls
        // take the plain-number branch.
        if (Borrowing.contains("/Date(")) {
            Borrowing = Borrowing.substring("/Date(".length());

            //Strip a trailing '/' and ')' around the timestamp.
            if (Borrowing != null && Borrowing.length() > 0 && Borrowing.charAt(Borrowing.length() - 1) == '/') {
                Borrowing = Borrowing.substring(0, Borrowing.length() - 1);
            }

            if (Borrowing != null && Borrowing.length() > 0 && Borrowing.charAt(Borrowing.length() - 1) == ')') {
                Borrowing = Borrowing.substring(0, Borrowing.length() - 1);
            }

            // An empty or non-numeric value makes Long.parseLong throw NumberFormatException.
            return getDate(Long.parseLong(Borrowing), "dd-MMM-yyyy");
        }

        // Plain millisecond strings skip the unwrapping and are formatted directly.
        return getDate(Long.parseLong(Borrowing), "dd-MMM-yyyy");
    }

    public void setBorrowing(String borrowing) {
        Borrowing = borrowing;
    }

    public String getBackTime() {
        // Prints the raw value to standard output on every call, before any unwrapping.
        System.out.println("+++++++++++++++");
        System.out.println(BackTime);
        System.out.println("+++++++++++++++");
        // Same unwrapping as getBorrowing, rewriting BackTime in place.
        if (BackTime.contains("/Date(")) {
            BackTime = BackTime.substring("/Date(".length());

            //Strip a trailing '/' and ')' around the timestamp.
            if (BackTime != null && BackTime.length() > 0 && BackTime.charAt(BackTime.length() - 1) == '/') {
                BackTime = BackTime.substring(0, BackTime.length() - 1);
            }

            if (BackTime != null && BackTime.length() > 0 && BackTime.charAt(BackTime.length() - 1) == ')') {
                BackTime = BackTime.substring(0, BackTime.length() - 1);
            }
            return getDate(Long.parseLong(BackTime), "dd-MMM-yyyy");
        }

        return getDate(Long.parseLong(BackTime), "dd-MMM-yyyy");
    }

    public void setBackTime(String backTime) {
        BackTime = backTime;
    }

    public String getRemainingTime() {
        return RemainingTime;
    }

    public void setRemainingTime(String remainingTime) {
        RemainingTime = remainingTime;
    }

    /**
     * Same unwrapping as getBorrowing, rewriting ActuralReturn in place. A book not yet returned
     * has none and gets an empty string.
     */
    public String getActuralReturn() {
        // Returning early keeps Long.parseLong from ever seeing an empty string.
        if (ActuralReturn == null || ActuralReturn.isEmpty()) return "";
        if (ActuralReturn.contains("/Date(")) {
            ActuralReturn = ActuralReturn.substring("/Date(".length());

            //Strip a trailing '/' and ')' around the timestamp.
            if (ActuralReturn != null && ActuralReturn.length() > 0 && ActuralReturn.charAt(ActuralReturn.length() - 1) == '/') {
                ActuralReturn = ActuralReturn.substring(0, ActuralReturn.length() - 1);
            }

            if (ActuralReturn != null && ActuralReturn.length() > 0 && ActuralReturn.charAt(ActuralReturn.length() - 1) == ')') {
                ActuralReturn = ActuralReturn.substring(0, ActuralReturn.length() - 1);
            }
            return getDate(Long.parseLong(ActuralReturn), "dd-MMM-yyyy");
        }

        return getDate(Long.parseLong(ActuralReturn), "dd-MMM-yyyy");
    }

    public void setActuralReturn(String acturalReturn) {
        ActuralReturn = acturalReturn;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getImage() {
        // Image defaults to empty, so an unset image yields the bare uploads root, and only an
        // explicit null yields an empty string.
        return Image != null ? App.uploadsRootURL + Image : "";
    }

    public void setImage(String image) {
        Image = image;
    }

    /**
     * Formats milliseconds since the epoch with the given SimpleDateFormat pattern in the default
     * time zone and locale; for example, 0 in UTC with an English locale gives 01-Jan-1970.
     */
    public static String getDate(long milliSeconds, String dateFormat) {
        // Create a DateFormatter object for displaying date in specified format.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }
}
