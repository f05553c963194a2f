/*
 * Lists FilesHomeWork entries as rows, each showing a display file name and a button that opens
 * the file. Each bind attaches a new button listener that captures the row position. A click
 * builds a view intent from App.uploadsRootURL followed by the entry's file name and starts it
 * through the stored Context. Taps on the row itself go to an optional ItemClickListener, set
 * through setClickListener, which receives the view and the adapter position.
 */
package com.dravorio.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravorio.App;
import com.dravorio.R;
import com.dravorio.classes.FilesHomeWork;

import java.util.List;

public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.ViewHolder> {

    private List<FilesHomeWork> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    Context context;
    // data is passed into the constructor
    public FileListAdapter(Context context, List<FilesHomeWork> data) {
        this.mInflater = LayoutInflater.from(context);
        this.context =context;
        this.mData = data;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.file_download_row, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The row shows getNewFileName, while the URL opened on click is built from getFileName,
        // so the displayed name and the fetched name can differ.
        String fileName=    mData.get(position).getNewFileName();
        holder.myTextView.setText(fileName);
        // The listener is replaced on every bind, so a recycled button always opens the file for
        // the position it is currently bound to.
        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // The URL is plain concatenation, the root followed by the file name. If no
                    // app can handle the intent, startActivity throws; the stack trace is printed
                    // and the click does nothing.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(App.uploadsRootURL+ mData.get(position).getFileName()));
                    context.startActivity(i);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView icon ;
        Button downloadButton ;
        TextView myTextView;

        ViewHolder(View itemView) {
            super(itemView);
            myTextView = itemView.findViewById(R.id.fileNameTxtView);
            downloadButton = itemView.findViewById(R.id.btn_view_file);
            icon  =   itemView.findViewById(R.id.typeImageView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Row taps are ignored until setClickListener has supplied a listener.
            // getAdapterPosition can return NO_POSITION (-1) if the holder is no longer bound.
            if (mClickListener != null){

                mClickListener.onItemClick(view, getAdapterPosition());

            }

        }
    }

    // convenience method for getting data at click position
    FilesHomeWork getItem(int id) {

        // The id must lie in 0 to size-1, otherwise List.get throws IndexOutOfBoundsException.
        return mData.get(id);
    }

    // allows clicks events to be caught
    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
