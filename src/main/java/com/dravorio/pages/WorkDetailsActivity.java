/*
 * Shows the details of one homework, classwork, project or revision-sheet item, chosen by the
 * intent's "Class" and "Id" extras. onCreate builds a service URL from App.rootURL for that class
 * and starts a ServiceAsyncTask. The reply comes back through onServiceCompleted, which turns the
 * "Data" array into typed WorkGroup lists with Gson, keeps one item in the data field and calls
 * fillView to render it. The class string in item_class is read by onCreate, onServiceCompleted
 * and both navigation handlers, so they must all use the same four names.
 */
package com.dravorio.pages;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dravorio.App;
import com.dravorio.R;
import com.dravorio.adapters.FileListAdapter;
import com.dravorio.classes.Classwork;
import com.dravorio.classes.Homework;
import com.dravorio.classes.ItemPiece;
import com.dravorio.classes.Project;
import com.dravorio.classes.RevisionSheet;
import com.dravorio.classes.WorkGroup;
import com.dravorio.dialogs.ErrorDialog;
import com.dravorio.dialogs.LoaderDialog;
import com.dravorio.helpers.ServiceAsyncTask;
import com.dravorio.listeners.OnServiceListener;
import com.dravorio.managers.DataManager;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkDetailsActivity extends MasterPage implements OnServiceListener{


    protected Class itemClass = ItemPiece.class;
    String item_id;
    ItemPiece data;
    RecyclerView filesRecycleView;
    FileListAdapter fileListAdapter;
    String item_class;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_details);

        filesRecycleView = findViewById(R.id.filesRecycleView);

        setActivity();

        setIcon(DataManager.currentChild.getImage());
        setSubtitle(DataManager.currentChild.getName());

        Intent intent = getIntent();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        String URL = App.rootURL;
        item_class = intent.getStringExtra("Class");

        item_id = intent.getStringExtra("Id");
        // Each case appends its endpoint and the id. For example, class "Project" with Id "42"
        // gives App.rootURL + "getProjectJson?tack=1&skip=0&ProjectId=42". Only Homework and
        // RevisionSheet hide txt_teacher, and only Homework calls showSwitch. Any other class
        // leaves URL as App.rootURL and sets no title.
        switch (item_class){
            case "Homework":
                URL += "getHomeworkJson?tack=1&skip=0&homeworkId=";
                URL += item_id;
                findViewById(R.id.txt_teacher).setVisibility(View.GONE);
                showSwitch();
                setTitle(R.string.title_homework);

                break;
            case "Classwork":
                URL += "getClassWorkJson?tack=1&skip=0&classworkId=";
                URL += item_id;
                setTitle(R.string.title_classwork);

                break;
            case "Project":
                URL += "getProjectJson?tack=1&skip=0&ProjectId=";
                URL += item_id;
                setTitle(R.string.more_menu_project);
                break;

            case "RevisionSheet":
                URL += "getRevisionSheetJson?tack=1&skip=0&revisionSheetId=";
                URL += item_id;
                findViewById(R.id.txt_teacher).setVisibility(View.GONE);
                setTitle(R.string.more_menu_revision_sheets);

                break;
        }

        // When no item is held yet, it is fetched from the service, and the reply arrives in
        // onServiceCompleted because this activity is passed as the listener.
        if(data == null) {
            App.log(String.valueOf(URL));
            new ServiceAsyncTask(this, WorkDetailsActivity.class, true).execute(URL);
        }else{
            fillView();
        }



        // fillView's setChecked(data.IsFinished) also lands here, so an item that is already
        // finished sends nothing. Unchecking sends nothing.
        getSwitch().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The caption next to the switch follows its checked state, both for user taps and
                // for the setChecked call in fillView.
                getSwitchText().setVisibility(isChecked ? View.VISIBLE : View.GONE);


                // A null data also sends the request, for example when the switch is checked
                // before the service reply has arrived.
                if(isChecked && (data == null || !data.IsFinished)){
                    HashMap<String, String> hashMap = new HashMap<>();

                    // The id from the intent is posted under the "HomeworkId" key, and
                    // LoaderDialog with HOMEWORK_DONE sends it to SetHomeworkDone.
                    hashMap.put("HomeworkId", item_id  );

                    App.log(String.valueOf(item_id));

                    new LoaderDialog(getResources().getString(R.string.wait_loading_file), WorkDetailsActivity.this , LoaderDialog.HOMEWORK_DONE, App.rootURL + "SetHomeworkDone", hashMap).show();

                }
            }
        });

    }

    /**
     * Needs data to be set first. It overwrites the item's ID with the intent's Id and its text
     * with the intent's "Text" extra, so the body shown is the caller's text, not the service's.
     * Any exception is only printed, and the view stays as far as it was filled.
     */
    void fillView(){
        try{
            data.setID(item_id);
            data.setText(getIntent().getStringExtra("Text"));


            TextView v = findViewById(R.id.content_txt);
            v.setText(data.getHTMLText());
            v.setMovementMethod(LinkMovementMethod.getInstance());

            findViewById(R.id.hc).setVisibility(data.HaveHardCopy ? View.VISIBLE : View.GONE);
            ((ImageView)findViewById(R.id.img)).setImageResource(data.getIcon());


            ((TextView)findViewById(R.id.txt_subject)).setText(data.Subject);
            ((TextView)findViewById(R.id.txt_teacher)).setText(data.Teacher);
            ((TextView)findViewById(R.id.txt_date)).setText(data.PostDate);


            // This fires the switch listener set in onCreate.
            getSwitch().setChecked(data.IsFinished);
            getSwitchText().setVisibility(data.IsFinished ? View.VISIBLE : View.GONE);



            // The list is hidden when there are no files, but an adapter is still attached below.
            if(data.FileName.size() > 0){

                filesRecycleView.setVisibility(View.VISIBLE);

            }else{
                filesRecycleView.setVisibility(View.GONE);

            }

            // A new layout manager and adapter are created on every call, replacing any earlier
            // ones.
            filesRecycleView.setLayoutManager(new LinearLayoutManager(this));
            fileListAdapter = new FileListAdapter(this ,data.FileName);
            filesRecycleView.setAdapter(fileListAdapter);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }

    }

    public void downloadFile(View view) {
    }

    public void viewImage(View view) {
    }

    public void noClicked(View view) {
    }

    public void yesClicked(View view) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Up starts MainActivity with "target" set to the item's class, so that screen can open
        // the matching section.
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent myIntent = new Intent(this, MainActivity.class);
                myIntent.putExtra("target", item_class );
                myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(myIntent);

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // Back does the same as Up and does not call super, so the default back handling does not
        // run.
        Intent myIntent = new Intent(this, MainActivity.class);
        myIntent.putExtra("target", item_class );
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(myIntent);
    }

    @Override
    public void onServiceCompleted(JSONObject response, String serviceName) {

        App.log(String.valueOf(response));

        try{

            // A reply without "Data" throws JSONException, which the catch below reports as
            // service_error.
            JSONArray Data = response.getJSONArray("Data");
            // Stays null for a class outside the four cases, which then leads to the no_items
            // dialog.
            List<WorkGroup<?>> workGroups = null;
            Gson gson = new GsonBuilder().create();

            switch (item_class) {
                case "Homework":

                    // The TypeToken keeps the full generic type, so Gson builds Homework objects
                    // and not plain maps. The later cast to ItemPiece depends on each of these
                    // four types being one.
                    workGroups = gson.fromJson(Data.toString(), new TypeToken< List<WorkGroup<Homework>> >() { }.getType());

                    break;

                case "Classwork":
                    workGroups = gson.fromJson(Data.toString(), new TypeToken< List<WorkGroup<Classwork>> >() { }.getType());

                    break;

                case "Project":
                    workGroups = gson.fromJson(Data.toString(), new TypeToken< List<WorkGroup<Project>> >() { }.getType());

                    break;

                case "RevisionSheet":
                    workGroups = gson.fromJson(Data.toString(),  new TypeToken< List<WorkGroup<RevisionSheet>> >() { }.getType());

                    break;
            }

            if (workGroups != null && workGroups.size() > 0 && workGroups.get(0).Data.size() > 0) {
                // Only the first item of the first group is shown; an empty first group shows
                // no_items.
                data = (ItemPiece) workGroups.get(0).Data.get(0);
                fillView();
            } else {
                new ErrorDialog(getString(R.string.no_items), this).show();
            }


        }catch (JSONException jsonEx){
            // Only the message is logged before the error dialog is shown.
            App.log(jsonEx.getMessage());

            new ErrorDialog(getString(R.string.service_error), this).show();

        }
    }
}
