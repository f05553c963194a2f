/*
 * Shows one parent message with its replies and lets the user answer it. onCreate reads the
 * message id from the "Id" extra and requests the message through DataFinder; setData keeps the
 * first message, and fillView fills the header and starts polling. Each poll sends
 * getParentMessagesForOneJson through ServiceAsyncTask with this activity as the listener.
 * onServiceCompleted then refreshes the reply list and schedules the next poll, so the polls form
 * a chain rather than a fixed timer. onPause breaks that chain and onResume restarts it once
 * parentData is set, while sendClicked posts a reply that shows up on a later poll.
 */
package com.dravorio.pages;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dravorio.App;
import com.dravorio.R;
import com.dravorio.adapters.SubMessageListAdapter;
import com.dravorio.classes.ParentMessage;
import com.dravorio.dialogs.ErrorDialog;
import com.dravorio.helpers.ServiceAsyncTask;
import com.dravorio.listeners.OnServiceListener;
import com.dravorio.network.DataFinder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageDetailsActivity extends MasterPage  {

    RecyclerView rv;
    SubMessageListAdapter adp;
   View pb;
   EditText txt_message;
   TextView txt_title,txt_desc,txt_type,txt_from,txt_to;
   /**
    * Id of the message shown: first taken from the "Id" extra, then replaced in fillView by the
    * loaded message's MessageId; polls and replies both use it.
    */
   String item_id;
    Button btnViewImages;
    /**
     * Message loaded through setData; it stays null until then, which is how onResume tells
     * whether polling may start.
     */
    ParentMessage parentData;
    NestedScrollView scrl;

    /**
     * Created with the activity on the main thread, so the polls start there and the list updates
     * run there.
     */
    Handler timerHandler=new Handler();
    /**
     * The latest poll. onPause cancels it, so that its reply schedules no poll while the screen is
     * in the background; onResume starts polling again.
     */
    AsyncTask<String, Void, JSONObject> poll;
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            try{
                // The id goes into the query as is, unlike the reply text in sendClicked, which is
                // URL-encoded.
                String url = App.rootURL + "getParentMessagesForOneJson?Id=" + item_id;
                poll = new ServiceAsyncTask(
                        MessageDetailsActivity.this,
                        MessageDetailsActivity.class,
                        true).execute(
                        new String[]{url});
            }catch(Exception ex){
                App.log(ex.getMessage());
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_details);
        btnViewImages=findViewById(R.id.btnViewImages);
        setActivity();
        try {
            setIcon(App.data.currentChild.getImage());
            setSubtitle(App.data.currentChild.getName());
        }catch(Exception e){
            e.printStackTrace();
        }


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        item_id = getIntent().getStringExtra("Id");

        // parentData is assigned only in setData, so a newly created screen asks DataFinder for
        // the message, and fillView runs from setData once it is delivered.
        try {
            if (parentData != null)
                fillView();
            else
                DataFinder.getMessage(this, item_id);
        }catch(Exception ex){
            App.log(ex.getMessage());
        }

        // A click before the message has loaded throws on the null parentData, and the exception
        // is only printed.
        btnViewImages.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                try {
                    // An attachment opens in whatever app handles its URL, built from
                    // uploadsRootURL and the stored path; with no attachment, the button hides
                    // itself.
                    if (parentData.getAttachFile() != null)
                        if (!parentData.getAttachFile().isEmpty()) {
                            btnViewImages.setVisibility(View.VISIBLE);
                            String pdfUrl = App.uploadsRootURL + parentData.getAttachFile();
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pdfUrl)));
                        } else
                            btnViewImages.setVisibility(View.GONE);
                    else
                        btnViewImages.setVisibility(View.GONE);
                }catch(Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        });
    }
    /**
     * Needs setActivity to have bound the text views, which onCreate does before any load starts.
     */
    private void fillView() {
        item_id=parentData.MessageId;
        txt_from.setText(parentData.getFromName());
        txt_to.setText(parentData.getToName());
        txt_type.setText(parentData.MessageType);
        txt_title.setText(parentData.Title);
        txt_desc.setText(parentData.Description);
       try {
           if (parentData.getAttachFile() != null)
               if (!parentData.getAttachFile().isEmpty())
                   btnViewImages.setVisibility(View.VISIBLE);
               else
                   btnViewImages.setVisibility(View.GONE);
           else
               btnViewImages.setVisibility(View.GONE);
       }catch(Exception ex)
       {
           ex.printStackTrace();
       }
       // The first poll runs at once, or from onResume if the screen is in the background; later
       // ones are scheduled from onServiceCompleted.
       if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED))
           timerHandler.postDelayed(timerRunnable,0);
    }


    protected void setActivity()
    {
        super.setActivity();

        pb=findViewById(R.id.pb);
        rv=findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));

        this.txt_title = findViewById(R.id.txt_title);
        this.txt_desc = findViewById(R.id.txt_desc);
        this.txt_type = findViewById(R.id.txt_type);
        this.txt_from = findViewById(R.id.txt_from);
        this.txt_to = findViewById(R.id.txt_to);
        this.txt_message = findViewById(R.id.txt_message);
        scrl=findViewById(R.id.scrl);
    }

    @Override
    public void onServiceCompleted(JSONObject data,String target)
    {
        try {
        try {
            // Replies arrive as an array under "d", which Gson converts to ParentMessage objects.
            JSONArray response = data.getJSONArray("d");

            Gson gson = new GsonBuilder().create();
            List<ParentMessage> body = gson.fromJson(response.toString(),
                    new TypeToken<List<ParentMessage>>() {
                    }.getType());
            if (body.size() > 0)
            {
                // The list is rebuilt only when the reply count changes: with 3 replies shown and
                // 3 returned nothing is touched, while 4 returned puts a new adapter in place of
                // the old one.
                if (adp == null || body.size() != adp.getItemCount()) {
                    App.log("willSet");
                    // On a refresh, as opposed to the first fill, the scroll view is first moved
                    // to the top of the list.
                    if (adp != null) {
                        rv.requestFocus();
                        scrl.scrollTo(0, (int) Math.floor(rv.getY()));
                    }

                    adp = new SubMessageListAdapter(body);
                    rv.setAdapter(adp);



                }
                // Any non-empty reply hides the progress view for good and shows the list.
                pb.setVisibility(View.GONE);
                rv.setVisibility(View.VISIBLE);
            }
            else if (pb.getVisibility() == View.VISIBLE)
            {
                // An empty array shows the no-items dialog once, on the first poll, and hides the
                // progress view.
                new ErrorDialog(getString(R.string.no_items), this).show();
                pb.setVisibility(View.GONE);
            }
        }
        catch(JSONException ex)
        {
            App.log(ex.getMessage());
            new ErrorDialog(getString(R.string.service_error), this).show();
            pb.setVisibility(View.GONE);
        }}catch(Exception ex){
        App.log(ex.getMessage());
    }
        // poll for new replies every two seconds
        timerHandler.postDelayed(timerRunnable,2000);
    }


    public void uploadFile(View v)
    {
    }

    /**
     * Empty input is ignored. The reply names the message by the id the screen was opened with,
     * so it can be sent before the message has loaded. The reply result is only logged, not
     * handed to this activity, so the new reply appears on a later poll; a failed one is put back.
     */
    public void sendClicked(View v)
    {
        String content = String.valueOf(txt_message.getText());

        if(!android.text.TextUtils.isEmpty(content))
        {
            try
            {
                // The text is URL-encoded in UTF-8, e.g. "see you" becomes "see+you"; item_id is
                // inserted as is.
                String url = App.rootURL + "ReplyParentMessage?MainMessage=" +
                         item_id+"&Description="+ URLEncoder.encode(content, "UTF-8");
                new ServiceAsyncTask(
                        new OnServiceListener() {
                            @Override public void onServiceCompleted(JSONObject result, String api) {
                                App.log(result.toString());
                            }

                            // A reply that did not go is put back in the field, with the error.
                            @Override public void onError(String error, String api) {
                                txt_message.setText(content);
                                new ErrorDialog(getString(R.string.service_error), MessageDetailsActivity.this).show();
                            }
                        },
                        MessageDetailsActivity.class,
                        true).execute(
                        new String[]{url});

                // The field is cleared and the keyboard hidden right away, before the reply's
                // result returns.
                txt_message.clearFocus();
                txt_message.setText("");

                // The keyboard is hidden through the window token of the clicked view.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            catch (UnsupportedEncodingException e) {
                App.log(e.getMessage());
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item)
    {
        switch (item.getItemId())
        {
            // Up and back both open MainActivity on the messages list without going through
            // MasterPage's backTarget, and this screen is not finished.
            case android.R.id.home:
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("target", "Message");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("target", "Message");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops polling while the screen is in the background, the poll on its way included.
        // onResume restarts it only once the message has loaded.
        timerHandler.removeCallbacks(timerRunnable);
        if (poll != null)
            poll.cancel(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(parentData !=null)
         timerHandler.postDelayed(timerRunnable,0);
    }

    /**
     * Expects a non-empty list; only its first item is kept as the message shown.
     */
    public void setData(List<ParentMessage> body) {
        App.log(String.valueOf(body));
        parentData=body.get(0);
        fillView();
    }
}
