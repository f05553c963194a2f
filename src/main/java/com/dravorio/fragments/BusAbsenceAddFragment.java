/*
 * Lets the user pick a start and end date and tick arrival, departure or both, then sends that bus
 * absence to the server. Two date dialogs write into cal_from and cal_to, and updateLabel rewrites
 * both text fields from those calendars after every pick. The save click checks the fields and
 * calendars, builds form parameters from the field text and starts a ServiceAsyncTask with this
 * fragment as listener. The reply comes back through onServiceCompleted, which reopens
 * MainActivity, or through onError, and onParentCalled hands back a new list fragment as the
 * parent screen.
 */
package com.dravorio.fragments;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dravorio.App;
import com.dravorio.R;
import com.dravorio.dialogs.ErrorDialog;
import com.dravorio.helpers.ServiceAsyncTask;
import com.dravorio.helpers.SubFragment;
import com.dravorio.listeners.OnServiceListener;
import com.dravorio.pages.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class BusAbsenceAddFragment extends Fragment implements OnServiceListener, View.OnClickListener, SubFragment {
    private OnFragmentInteractionListener mListener;
    View pb;
    CheckBox departure, arrival;

    Button btn;

    DatePickerDialog date_from, date_to;
    /**
     * Both calendars start at the moment this fragment object is built; the pickers change only
     * year, month and day, so that time of day stays with them and carries into the comparison in
     * onClick.
     */
    Calendar cal_from = Calendar.getInstance(), cal_to = Calendar.getInstance();
    EditText from_editText, to_editText;

    public int from_y, from_m, from_d, to_y, to_m, to_d;

    public BusAbsenceAddFragment() {
        // Required empty public constructor
    }

    public static BusAbsenceAddFragment newInstance(String param1, String param2) {
        BusAbsenceAddFragment fragment = new BusAbsenceAddFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_bus_absences, container, false);

        pb = view.findViewById(R.id.pb);
        arrival = view.findViewById(R.id.arrival);
        departure = view.findViewById(R.id.departure);
        from_editText = view.findViewById(R.id.from_editText);
        to_editText = view.findViewById(R.id.to_editText);
        btn = view.findViewById(R.id.save);
        btn.setOnClickListener(this);

        // Date Picker
        DatePickerDialog.OnDateSetListener date_from = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {

                // monthOfYear is zero-based just like Calendar.MONTH, so it is stored as given;
                // March arrives as 2 and later prints as 03.
                cal_from.set(Calendar.YEAR, year);
                cal_from.set(Calendar.MONTH, monthOfYear);
                cal_from.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel(from_editText);
            }

        };
        DatePickerDialog.OnDateSetListener date_to = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                cal_to.set(Calendar.YEAR, year);
                cal_to.set(Calendar.MONTH, monthOfYear);
                cal_to.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel(to_editText);
            }

        };
        from_editText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each dialog opens on its calendar's current date, so reopening starts from the
                // last pick, and before any pick it starts from today.
                new DatePickerDialog(getContext(), R.style.DatePickerTheme, date_from, cal_from
                        .get(Calendar.YEAR), cal_from.get(Calendar.MONTH),
                        cal_from.get(Calendar.DAY_OF_MONTH)).show();
            }

        });


        to_editText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DatePickerDialog(getContext(), R.style.DatePickerTheme, date_to, cal_to
                        .get(Calendar.YEAR), cal_to.get(Calendar.MONTH),
                        cal_to.get(Calendar.DAY_OF_MONTH)).show();
            }

        });

        return view;
    }

    /**
     * Rewrites both fields on every pick, whichever one was picked, so the text always mirrors
     * cal_from and cal_to; the field argument only decides whether an empty end date is first
     * copied from the start date.
     */
    private void updateLabel(EditText field) {

        String myFormat = "dd/MM/yyyy";
        // Locale.US keeps digits and separators fixed; with this pattern a pick of day 5 and
        // monthOfYear 2 shows as 05/03 followed by the four-digit year, and this same text is what
        // onClick sends to the server.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        from_editText.setText(sdf.format(cal_from.getTime()));
        // Picking a start date fills an empty end date with the same day
        if (field == from_editText && TextUtils.isEmpty(to_editText.getText())) {
            // Copying the millis gives both calendars the same instant, so a one-day absence
            // passes the start-after-end check in onClick.
            cal_to.setTimeInMillis(cal_from.getTimeInMillis());
        }
        to_editText.setText(sdf.format(cal_to.getTime()));
    }


    // Save btn request
    @Override
    public void onClick(View v) {

        // Compares the calendars, not the field text. The two agree because updateLabel writes
        // both fields from the calendars, once a date is picked; before that both fields are empty.
        if (TextUtils.isEmpty(from_editText.getText()) || cal_from.getTimeInMillis() > cal_to.getTimeInMillis()) {
            // Only a start strictly after the end is rejected, so equal days pass; each failure
            // shows a dialog and returns before anything is sent.
            new ErrorDialog(getResources().getString(R.string.error_from_to), getActivity()).show();
            return;
        } else if (!arrival.isChecked() && !departure.isChecked()) {
            new ErrorDialog(getResources().getString(R.string.error_check_one), getActivity()).show();
            return;
        }

        try {
            // The progress view stays shown until onServiceCompleted or onError hides it.
            pb.setVisibility(View.VISIBLE);
            String url = App.rootURL + "BusStudentAbcent";

            HashMap<String, String> params = new HashMap<>();
            params.put("FromDate", from_editText.getText().toString());
            params.put("ToDate", to_editText.getText().toString());
            // A trip that is not ticked is left out of the map rather than sent as false; a ticked
            // one is sent as the text true.
            if (arrival.isChecked())
                params.put("IsGoing", arrival.isChecked() + "");
            if (departure.isChecked())
                params.put("IsReturning", departure.isChecked() + "");

            // The task gets this fragment as its listener, so the reply comes back through
            // onServiceCompleted or onError.
            new ServiceAsyncTask(this, MainActivity.class, true, params).execute(url);
        } catch (Exception e) {
            // An exception here is only logged, and the progress view shown above stays visible.
            App.log(e.getMessage());
        }
    }

    @Override
    public Fragment onParentCalled() {
        // Returns a fresh list fragment rather than a kept one, so that screen starts its own
        // request again in onCreateView.
        return new BusAbsenceFragment();
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mListener is set only when the host implements the interface; otherwise it stays null
        // and onButtonPressed does nothing.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onServiceCompleted(JSONObject response, String method) {
        App.log(method + "\n" + response);
        pb.setVisibility(View.GONE);
        // The toast uses the application context, so it still shows when the fragment has lost its
        // activity; the return below then skips only the navigation.
        Toast.makeText(App.context, R.string.save_succeed, Toast.LENGTH_LONG).show();
        // The user may have left this screen before the reply.
        if (getActivity() == null) return;

        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.putExtra("target", "BusAbsence");
        startActivity(intent);
    }

    @Override
    public void onError(String error, String method) {
        App.log(method + "\n" + error);
        pb.setVisibility(View.GONE);
        // The progress view is hidden before this check because that needs only the kept view
        // reference, while the dialog needs an activity.
        if (getActivity() == null) return;
        new ErrorDialog(getString(R.string.service_error), getActivity()).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.bus_Absence);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
