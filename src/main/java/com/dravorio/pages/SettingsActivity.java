/*
 * Lets the user pick the app language from two radio buttons. It applies the saved culture to this
 * activity's resources and pre-checks the matching button ("ar" or "en"; any other value leaves
 * both unchecked). Any change in the group saves the new culture, then restarts the flow at
 * ChildrenSliderActivity and closes this screen.
 */
package com.dravorio.pages;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.dravorio.App;
import com.dravorio.R;

import java.util.Locale;

public class SettingsActivity extends AppCompatActivity {

    private RadioGroup radioLangGroup;
    private RadioButton radioLangButton;
    private Button btnDisplay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Locale l = new Locale(App.settings.culture);
        Locale.setDefault(l);
        Configuration config= new Configuration();
        config.locale=l;
        getBaseContext().getResources().updateConfiguration(config,getBaseContext().getResources().getDisplayMetrics());
        // Checked before the listener is attached, so preselecting the saved language does not
        // trigger a restart.
        if(App.settings.culture.equals("ar")){
            ((RadioButton) findViewById(R.id.lang_ar)).setChecked(true);
        } else if(App.settings.culture.equals("en")){
            ((RadioButton) findViewById(R.id.lang_en)).setChecked(true);
        }
        radioLangGroup = findViewById(R.id.lang_gp);
        radioLangGroup.setOnCheckedChangeListener (new RadioGroup.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged (RadioGroup group, int checkedId){
                // An id matching neither button leaves the culture as it was, but the restart
                // below still happens.
                int selectedId = radioLangGroup.getCheckedRadioButtonId();
                if(selectedId==R.id.lang_ar)
                    App.settings.setCulture("ar");
                else if(selectedId==R.id.lang_en)
                    App.settings.setCulture("en");
                // Restarting at the child selection screen makes the following screens build their
                // views under the new locale.
                Intent go = new Intent(SettingsActivity.this, ChildrenSliderActivity.class);
                go.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(go);
                finish();
            }
        });
    }
}
