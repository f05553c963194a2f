/*
 * Lists Invoice entries in a detail layout, where each row shows total value, quantity, title and
 * receipt number. Each holder stores the Invoice it is bound to. Tapping a row opens
 * InvoiceActivity, passing that invoice's order id as the "Id" extra.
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

public class ItemDetailsListAdapter extends RecyclerView.Adapter<ItemDetailsListAdapter.ViewHolder> {

    List<Invoice> Data;
    LayoutInflater mInflater;
    public ItemDetailsListAdapter(List<Invoice> data) {
        this.Data = data;
        this.mInflater = LayoutInflater.from(App.context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.wallet_item_details, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final Invoice item = Data.get(position);
        holder.invoice = item;
        // Each value is joined with an empty string so setText receives text rather than a number;
        // a null title or receipt number would appear as the word null.
        holder.money_txt.setText(item.getTotalValue()+"");
        holder.amount_txt.setText(item.getQuantity()+"");

        holder.item_id_txt.setText(item.getTitle()+"");
        holder.code_txt.setText(item.getReceiptNo()+"");





    }

    @Override
    public int getItemCount() {
        return Data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView txt_title,code_txt;
        TextView event_id_txt;
        TextView money_txt;
        TextView amount_txt;
        TextView item_id_txt;

        ImageView img;
        Invoice invoice;

        ViewHolder(View itemView) {

            super(itemView);
            item_id_txt = itemView.findViewById(R.id.item_id_txt);
            money_txt = itemView.findViewById(R.id.money_txt);
            amount_txt = itemView.findViewById(R.id.amount_txt);
            code_txt = itemView.findViewById(R.id.code_txt);





            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // The intent is built before the try, so if reading the order id fails, the error is
            // logged and InvoiceActivity still starts, only without "Id".
            Intent detsIntent = new Intent(view.getContext(), InvoiceActivity.class);
            try {

                detsIntent.putExtra("Id", this.invoice.getOrderId());

            }
            catch (Exception e){
                App.log(e.getMessage());

            }
            // NEW_TASK lets startActivity work when view.getContext() is not an Activity, which
            // can happen since rows are inflated through App.context.
            detsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            view.getContext().startActivity(detsIntent);




        }



    }
}
