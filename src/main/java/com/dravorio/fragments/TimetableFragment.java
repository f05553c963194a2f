/*
 * Shows the school timetable as an image and lets the user open its file. onCreateView binds the
 * image, progress view and download button, then loadData requests the timetable list through
 * ServiceAsyncTask with this fragment as listener. onServiceCompleted parses the "d" array into
 * TimeTableDay items, loads the first item's file into the image with Picasso and stores its URL
 * in fileURL. The button's onClick then opens that URL through ACTION_VIEW. The host activity can
 * receive interactions through OnFragmentInteractionListener, which is held only between onAttach
 * and onDetach.
 */
package com.dravorio.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dravorio.App;
import com.dravorio.R;
import com.dravorio.classes.TimeTableDay;
import com.dravorio.dialogs.ErrorDialog;
import com.dravorio.helpers.ServiceAsyncTask;
import com.dravorio.listeners.OnServiceListener;
import com.dravorio.pages.MainActivity;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimetableFragment extends Fragment implements OnServiceListener, View.OnClickListener {

    private OnFragmentInteractionListener mListener;

    AppCompatImageView img;
    View pb;
    Button btn;
    /**
     * Stays null until a non-empty response arrives; onClick reads it.
     */
    String fileURL;

    public static TimetableFragment newInstance(String param1, String param2) {
        TimetableFragment fragment = new TimetableFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void loadData() {

        // Asks for page 1 with a page size of 1000, but onServiceCompleted displays only the first
        // returned day.
        String ScheduleURL = App.rootURL + "getMobileTimeTableJson?pagesize=1000&pagenumber=1";

        new ServiceAsyncTask(this, MainActivity.class, true).execute(ScheduleURL);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_timetable, container, false);

        img = v.findViewById(R.id.img);
        pb = v.findViewById(R.id.pb);
        btn = v.findViewById(R.id.btn_download);
        btn.setOnClickListener(this);

        loadData();

        return v;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is optional. A host that does not implement the interface leaves mListener
        // null, and onButtonPressed then does nothing.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment does not keep a reference to the activity it was detached from.
        mListener = null;
    }

    @Override
    public void onServiceCompleted(JSONObject Response, String url) {
        App.log(url + "\n" + Response);
        pb.setVisibility(View.GONE);

        try {

            JSONArray jsonArray = Response.getJSONArray("d");
            Gson gson = new GsonBuilder().create();
            List<TimeTableDay> data = gson.fromJson(jsonArray.toString(), new TypeToken<List<TimeTableDay>>() {
            }.getType());

            if (data.size() > 0) {

                TimeTableDay firstDay = data.get(0);

                // The width=1000 parameter is added only to the image request. The placeholder
                // shows while the image loads, and icn_error replaces it if loading fails.
                Picasso.get().load(firstDay.getFileURL() + "?width=1000").error(R.drawable.icn_error)
                        .placeholder(R.drawable.animated_timetable).into(img);

                // Stored without the width parameter, so the download button opens the file
                // itself.
                fileURL = firstDay.getFileURL();

            } else {

                new ErrorDialog(getString(R.string.no_items), getActivity()).show();
                pb.setVisibility(View.GONE);
            }


        } catch (JSONException e) {
            // pb was already hidden above; a parse failure shows the service error dialog.
            App.log(e.getMessage());
            new ErrorDialog(getString(R.string.service_error), getActivity()).show();
        }

    }

    @Override
    public void onError(String error, String url) {
        App.log(url + "\n" + error);
        pb.setVisibility(View.GONE);
        new ErrorDialog(getString(R.string.service_error), getActivity()).show();
    }

    /**
     * Optionally implemented by the host activity to receive interactions from this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onClick(View view) {
        App.log(fileURL);
        // Nothing to open until a timetable file has arrived.
        if (fileURL == null) return;

        // Hands the URL to any app that handles ACTION_VIEW for it. If no installed app can,
        // startActivity throws ActivityNotFoundException.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fileURL)));
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.title_timetable);
    }

}
