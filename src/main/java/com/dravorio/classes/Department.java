/*
 * Holds a department whose getName returns the Arabic name when the culture is "ar", otherwise the
 * English one.
 */
package com.dravorio.classes;

import com.dravorio.App;

public class Department {
    public String Id;
    public String ArabicName;
    public String EnglishName;

    public String getName() {
        return App.settings.culture.equals("ar")  ? ArabicName : EnglishName;
    }
}
