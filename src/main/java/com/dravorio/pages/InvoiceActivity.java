/*
 * onCreate prepares the list and asks DataFinder.getInvoiceDetails for the invoice named by the
 * "Id" extra. The reply arrives at setData or onError. ItemDetailsListAdapter shows every record
 * of the reply as a line, while the header shows the receipt number and date of the first record
 * only.
 */
package com.dravorio.pages;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravorio.App;
import com.dravorio.R;
import com.dravorio.adapters.ItemDetailsListAdapter;
import com.dravorio.classes.Invoice;
import com.dravorio.dialogs.ErrorDialog;
import com.dravorio.network.DataFinder;

import java.util.List;

/**
 * Lists the lines of one invoice, loaded by its "Id" extra, under its receipt number and date.
 */
public class InvoiceActivity extends MasterPage {

    String item_id;
    RecyclerView rv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backTarget = "Wallet";
        setContentView(R.layout.activity_invoice);
        setActivity();
        setTitle(R.string.invoice_title);
        setIcon(App.data.currentChild.getImage());
        setSubtitle(App.data.currentChild.getName());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        rv = findViewById(R.id.rv);
        // The layout manager is set now, before any data arrives, because RecyclerView lays out no
        // items without one.
        rv.setLayoutManager(new LinearLayoutManager(this));

        item_id = getIntent().getStringExtra("Id");
        DataFinder.getInvoiceDetails(this, item_id);
    }

    /**
     * The receipt number and date come from the first line; an empty list shows no_items.
     */
    public void setData(List<Invoice> d) {
        App.log(String.valueOf(d));
        // Hidden before the branch, so the progress stops whether or not the reply has lines.
        findViewById(R.id.pb).setVisibility(View.GONE);
        if (d != null && d.size() > 0) {
            ((TextView) findViewById(R.id.txt_receipt)).setText(d.get(0).getReceiptNo());
            ((TextView) findViewById(R.id.txt_date)).setText(d.get(0).getOrderDate());
            rv.setAdapter(new ItemDetailsListAdapter(d));
            // content_holder is revealed only after the header and list are filled, so an empty
            // reply leaves it hidden behind the dialog.
            findViewById(R.id.content_holder).setVisibility(View.VISIBLE);
        } else {
            // A null list and an empty list both end here.
            new ErrorDialog(getString(R.string.no_items), this).show();
        }
    }

    @Override
    public void onError(String message, String target) {
        App.log(target + "\n" + message);
        findViewById(R.id.pb).setVisibility(View.GONE);
        // Each failure opens a new dialog and leaves content_holder hidden.
        new ErrorDialog(getString(R.string.service_error), this).show();
    }
}
