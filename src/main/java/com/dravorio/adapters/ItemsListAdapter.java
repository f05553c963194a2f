/*
 * Shows WorkItem entries, each cast to ItemPiece, as cards with a subject, an optional description
 * line and an icon. RevisionSheet entries hide the description line; other entries show it, and
 * visibility is reset so that reused cards stay correct. Tapping a card packs the bound piece
 * itself, its simple class name under "Class" and several of its fields into extras, then opens
 * WorkDetailsActivity.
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
import com.dravorio.classes.ItemPiece;
import com.dravorio.classes.RevisionSheet;
import com.dravorio.classes.WorkItem;
import com.dravorio.pages.WorkDetailsActivity;

import java.util.List;

public class ItemsListAdapter extends RecyclerView.Adapter<ItemsListAdapter.ViewHolder> {

    List<WorkItem> Data;
    LayoutInflater mInflater;
    public ItemsListAdapter(List<WorkItem> data) {
        this.Data = data;
        this.mInflater = LayoutInflater.from(App.context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.generic_card_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Every entry must be an ItemPiece; any other WorkItem throws ClassCastException here, and
        // this method does not catch it.
        final ItemPiece item = (ItemPiece)Data.get(position);
        holder.piece = item;
        holder.txt_subject.setText(item.Subject);

        // Example: a RevisionSheet sets the line to GONE, so the card collapses to subject and
        // icon; any other piece shows getDescription in that line.
        if(item instanceof RevisionSheet)
            holder.txt_teacher.setVisibility(View.GONE);
        else {
            // a recycled row may still have the teacher line hidden
            holder.txt_teacher.setVisibility(View.VISIBLE);
            holder.txt_teacher.setText(item.getDescription());
        }


        holder.img.setImageResource(item.getIcon());
    }

    @Override
    public int getItemCount() {
        return Data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView txt_subject,txt_teacher;
        ImageView img;
        ItemPiece piece;

        ViewHolder(View itemView) {

            super(itemView);
            img = itemView.findViewById(R.id.img);
            txt_subject = itemView.findViewById(R.id.txt_subject);
            txt_teacher = itemView.findViewById(R.id.txt_teacher);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            Intent detsIntent = new Intent(view.getContext(), WorkDetailsActivity.class);
            try {

                // putExtra accepts the piece object only because ItemPiece is Serializable or
                // Parcelable; the extras that follow copy single fields alongside it.
                detsIntent.putExtra("data", this.piece);
                detsIntent.putExtra("Class", this.piece.getClass().getSimpleName());
                detsIntent.putExtra("Id", this.piece.getID());
                detsIntent.putExtra("Text", this.piece.getText());
                detsIntent.putExtra("PostDate", this.piece.PostDate);
                detsIntent.putExtra("Teacher", this.piece.Teacher);
                detsIntent.putExtra("Subject", this.piece.Subject);

                detsIntent.putExtra("RelatedCourses", this.piece.RelatedCourses);
                detsIntent.putExtra("IsFile", this.piece.IsFile);
                detsIntent.putExtra("HaveHardCopy", this.piece.HaveHardCopy);


                // The flag and the start call sit inside the try, so if building any extra throws,
                // the error is logged and no activity opens.
                detsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                view.getContext().startActivity(detsIntent);

            }
            catch (Exception e){
                App.log(e.getMessage());

            }


        }



    }
}
