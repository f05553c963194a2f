/*
 * Shows Invoice entries as wallet rows with receipt number, order date and total value. Each
 * holder keeps the Invoice last bound to it. Tapping the row opens InvoiceActivity with that
 * invoice's order id under the extra key "Id".
 */
package com.dravorio.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravorio.App;
import com.dravorio.R;
import com.dravorio.classes.Invoice;
import com.dravorio.pages.InvoiceActivity;

import java.util.List;

public class InvoiceListAdapter extends RecyclerView.Adapter<InvoiceListAdapter.ViewHolder> {

    List<Invoice> Data;
    LayoutInflater mInflater;
    public InvoiceListAdapter(List<Invoice> data) {
        this.Data = data;
        this.mInflater = LayoutInflater.from(App.context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.wallet_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final Invoice item = Data.get(position);
        holder.invoice = item;
        holder.event_id_txt.setText(item.getReceiptNo());
        holder.txt_date.setText(item.getOrderDate());
        // Concatenating with an empty string turns the total into text, so setText never receives
        // a bare number that it could treat as a string resource id.
        holder.money_txt.setText(item.getTotalValue()+"");
    }

    @Override
    public int getItemCount() {
        return Data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView txt_title,txt_date;
        TextView event_id_txt;
        TextView money_txt;
        ImageView img;
        Invoice invoice;

        ViewHolder(View itemView) {

            super(itemView);
            img = itemView.findViewById(R.id.img);
            txt_title = itemView.findViewById(R.id.txt);
            txt_date = itemView.findViewById(R.id.txt_date);
            money_txt = itemView.findViewById(R.id.money_txt);
            event_id_txt = itemView.findViewById(R.id.event_id_txt);


            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            Intent detsIntent = new Intent(view.getContext(), InvoiceActivity.class);
            try {

                // If reading the order id throws, the error is logged and InvoiceActivity still
                // starts below, only without the "Id" extra.
                detsIntent.putExtra("Id", this.invoice.getOrderId());
            }
            catch (Exception e){
                App.log(e.getMessage());

            }
                // view.getContext() may not be an Activity, since rows are inflated through
                // App.context, and starting an activity from a non-activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                detsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                view.getContext().startActivity(detsIntent);




        }



    }
}
