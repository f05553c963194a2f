/*
 * A blocking progress dialog that sends one service request when it is created and reacts to the
 * answer according to its Type. The request runs through ServiceAsyncTask with this dialog as the
 * OnServiceListener, so results arrive in onServiceCompleted or onError. Successful file, message
 * and absence types close the dialog and open a PDF or MainActivity. The other types, and every
 * error, replace the progress view with a message and an OK button.
 */
package com.dravorio.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dravorio.App;
import com.dravorio.R;
import com.dravorio.helpers.AppUtils;
import com.dravorio.helpers.ServiceAsyncTask;
import com.dravorio.listeners.OnServiceListener;
import com.dravorio.pages.MainActivity;

import java.util.HashMap;

import org.json.JSONObject;

public class LoaderDialog extends Dialog implements OnServiceListener {
    /**
     * Values for Type that select the branch of onServiceCompleted; any other value does nothing
     * on completion.
     */
    public static final int OPEN_FILE = 1;
    public static final int OPEN_MESSAGES = 2;
    public static final int OPEN_ABSENCEE = 3;
    public static final int ANSWER_NOTIFICATION=4;
    public static final int HOMEWORK_DONE=5;
    public Activity c;
    public String Message, URL;
    int Type;
    TextView txt;
    View pb;
    Button btnOK;
    public HashMap Params;

    /**
     * The title is not stored; Type stays 0, which no case in onServiceCompleted handles, and URL
     * and Params stay null.
     */
    public LoaderDialog(String title, String message, Activity a) {
        super(a);
        this.c = a;
        Message = message;
    }

    public LoaderDialog(String message, Activity a, int type, String URL, HashMap params) {
        super(a);
        this.c = a;
        Message = message;
        Type = type;
        this.URL = URL;
        this.Params = params;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Back press and outside taps are ignored. Apart from the OPEN_FILE, OPEN_MESSAGES and
        // OPEN_ABSENCEE successes, which close it, the user can close it only through ok_btn,
        // which is revealed when the call finishes.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.loader_window);
        txt = findViewById(R.id.txt);
        txt.setText(Message);
        pb = findViewById(R.id.pb);
        btnOK=findViewById(R.id.ok_btn);
        btnOK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dismiss();
            }
        });
        // The request starts only after the views are found, since both callbacks write to txt, pb
        // and btnOK.
        new ServiceAsyncTask(this, App.currentActivityClass, true, Params).execute(URL);

    }

    @Override
    public void onServiceCompleted(JSONObject result, String error) {
        App.log(result.toString());
        switch (Type) {
            case OPEN_FILE:
                // optString yields an empty string when fileName is missing, and that case is
                // routed to onError as "empty" so that the no-data message appears.
                String file = result.optString("fileName");
                if (TextUtils.isEmpty(file)) {
                    onError("empty", "");
                } else {
                 dismiss();
                    // The file name is appended to App.uploadsRootURL to form the address passed
                    // to AppUtils.openPDF.
                    AppUtils.openPDF(c, App.uploadsRootURL + file);
                }
                break;
            case OPEN_MESSAGES:
                dismiss();
                // The "target" extra names the section to open ("Message" here, "Absence" below).
                // Android requires FLAG_ACTIVITY_NEW_TASK when starting from a context that is not
                // an Activity, and this start goes through App.context.
                Intent mess=new Intent(App.currentActivity, MainActivity.class);
                mess.putExtra("target","Message");
                mess.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.context.startActivity(mess);
                break;
            case OPEN_ABSENCEE:
                dismiss();
                Intent abs=new Intent(App.currentActivity, MainActivity.class);
                abs.putExtra("target","Absence");
                abs.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.context.startActivity(abs);
                break;
            case ANSWER_NOTIFICATION:
                // These two types keep the dialog open and swap the progress view for a success
                // message and the OK button.
                txt.setText(c.getResources().getString(R.string.suceess_answer));
                btnOK.setVisibility(View.VISIBLE);
                pb.setVisibility(View.GONE);
                break;
            case HOMEWORK_DONE:
                txt.setText(c.getResources().getString(R.string.suceess));
                btnOK.setVisibility(View.VISIBLE);
                pb.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onError(String error, String ID) {
        // "empty", which the OPEN_FILE branch passes, shows the no-data message; any other error
        // string shows the generic service error.
        if (error.equals("empty")) {
            txt.setText(c.getResources().getString(R.string.no_data_available));

        } else
            txt.setText(c.getResources().getString(R.string.service_error));
        btnOK.setVisibility(View.VISIBLE);
        pb.setVisibility(View.GONE);
    }
}
