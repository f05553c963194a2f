/*
 * Shows a wallet's invoices and a total taken from them. loadData asks DataFinder for invoices;
 * onServiceCompleted parses the "d" array with Gson, and setData takes a list that is already
 * parsed. Both fill the list and write the first invoice's wallet amount into the total view. The
 * fragment also adds action_menu_2 to the options menu, and on resume it sets the title and hides
 * the notifications button of a host that must be a MasterPage.
 */
package com.dravorio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dravorio.App;
import com.dravorio.R;
import com.dravorio.adapters.InvoiceListAdapter;
import com.dravorio.classes.Invoice;
import com.dravorio.dialogs.ErrorDialog;
import com.dravorio.listeners.OnServiceListener;
import com.dravorio.network.DataFinder;
import com.dravorio.pages.MasterPage;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceFragment extends Fragment implements OnServiceListener, SwipeRefreshLayout.OnRefreshListener {

    private ProgressBar pb;

    private RecyclerView rv;
    /**
     * Shows the wallet amount read from the first invoice of the latest list.
     */
    private TextView total;

    private InvoiceListAdapter adp;

    protected SwipeRefreshLayout swr;


    /**
     * Both parameters are ignored, and no arguments bundle is attached.
     */
    public static InvoiceFragment newInstance(String param1, String param2) {

        return new InvoiceFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    /**
     * Used for the first load in onCreateView and for each pull-to-refresh, with the fragment as
     * the object that gets the reply.
     */
    private void loadData() {

        DataFinder.getInvoices(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_invoice, container, false);


        rv = v.findViewById(R.id.rv);
        total = v.findViewById(R.id.total);

        rv.setLayoutManager(new LinearLayoutManager(container.getContext()));

        pb = v.findViewById(R.id.pb);

        swr = v.findViewById(R.id.swipe_container);
        swr.setColorSchemeColors(getResources().getColor(R.color.colorAccent), getResources().getColor(R.color.colorPrimary));
        swr.setOnRefreshListener(this);


        loadData();


        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.action_menu_2, menu);
    }

    @Override
    public void onError(String error, String serviceType) {
        App.log(serviceType + "\n" + error);

        pb.setVisibility(View.GONE);
        swr.setRefreshing(false);

        new ErrorDialog(getString(R.string.service_error), getActivity()).show();
    }

    @Override
    public void onServiceCompleted(JSONObject response, String serviceType) {

        App.log(serviceType + "\n" + response);

        // Stopped before parsing, so the spinner also ends when the JSONException path runs.
        swr.setRefreshing(false);

        try {
            JSONArray arr = response.getJSONArray("d");

            // The array is converted to text so Gson can map each element to an Invoice by field
            // name.
            List<Invoice> data = new GsonBuilder().create().fromJson(arr.toString(), new TypeToken<List<Invoice>>() {
            }.getType());

            if (data.size() > 0) {
                adp = new InvoiceListAdapter(data);
                rv.setAdapter(adp);

                pb.setVisibility(View.GONE);
                rv.setVisibility(View.VISIBLE);
                swr.setVisibility(View.VISIBLE);

                // Only the first invoice's amount is used, and nothing is summed; if it holds 150,
                // the total shows "150". String concatenation makes setText receive text, never a
                // number that could be read as a resource id.
                total.setText(data.get(0).getWalletAmount() + "");

            } else {
                // An empty list keeps the earlier adapter and total text, and shows the no-items
                // dialog.
                new ErrorDialog(getString(R.string.no_items), getActivity()).show();

                pb.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            // A missing "d" array is logged and shown as the service error.
            App.log(e.getMessage());
            onError(e.getMessage(), serviceType);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // On every resume the title is set, and the cast requires the host activity to be a
        // MasterPage, whose notifications button is then hidden.
        getActivity().setTitle(R.string.more_menu_wallet);
        ((MasterPage)getActivity()).setNotificationsButtonVisibility(false);
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onRefresh() {

        loadData();
    }

    /**
     * Same display steps as the success path of onServiceCompleted; a null list or missing views
     * throw to the caller, since there is no try block.
     */
    public void setData(List<Invoice> data) {


        swr.setRefreshing(false);

        if (data.size() > 0) {
            adp = new InvoiceListAdapter(data);
            rv.setAdapter(adp);

            pb.setVisibility(View.GONE);
            rv.setVisibility(View.VISIBLE);
            swr.setVisibility(View.VISIBLE);

            total.setText(data.get(0).getWalletAmount() + "");

        } else {
            new ErrorDialog(getString(R.string.no_items), getActivity()).show();

            pb.setVisibility(View.GONE);
        }
    }


}
