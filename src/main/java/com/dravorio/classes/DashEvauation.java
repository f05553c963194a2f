/*
 * Holds one dashboard evaluation score with its localized name and progress-bar drawable.
 */
package com.dravorio.classes;

import com.dravorio.App;
import com.dravorio.R;

public class DashEvauation {
    public int Value;
    public String Title;
    public String ArabicName;
    public String EnglishName;
    public String Prefix;

    public String getName() {
        return App.settings.culture.equals("ar") ? ArabicName : Prefix;
    }

    public int getProgressDrawable() {
        // Example: 100 or more gives the full bar, 50 to 99 gives the normal bar, and 49 gives the
        // fail bar.
        if (Value >= 100) return R.drawable.eval_progress_full;
        else if (Value < 50) return R.drawable.eval_progress_fail;
        else
            return R.drawable.eval_progress;
    }
}
