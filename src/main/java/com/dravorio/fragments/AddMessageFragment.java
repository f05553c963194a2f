/*
 * Lets the user write a message to a department or to a teacher's subject, optionally with a
 * picked image, and submits it. onCreateView binds the form and requests the departments, subjects
 * and message types. onServiceCompleted parses them into lists with parallel name arrays and fills
 * the spinners. The radio group decides which names fill the shared sp_dept spinner, and onClick
 * reads the spinner position back into the matching list when it builds the request map. Picking
 * an image runs through pickImage and onActivityResult, which leave a Base64 JPEG in imageStr for
 * the send step to attach.
 */
package com.dravorio.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dravorio.App;
import com.dravorio.R;
import com.dravorio.classes.Department;
import com.dravorio.classes.MessageType;
import com.dravorio.dialogs.LoaderDialog;
import com.dravorio.helpers.ServiceAsyncTask;
import com.dravorio.helpers.SubFragment;
import com.dravorio.listeners.OnServiceListener;
import com.dravorio.managers.DataManager;
import com.dravorio.pages.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddMessageFragment extends Fragment implements View.OnClickListener, OnServiceListener,SubFragment {


    /**
     * Host callback, set in onAttach only when the host implements OnFragmentInteractionListener
     * and cleared in onDetach.
     */
    private OnFragmentInteractionListener mListener;
    Spinner sp_dept;
    Spinner sp_type;
    EditText txt_description;
    EditText txt_title;
    TextView txt_file;
    RadioGroup rg;
    Button btn_send;
    View pb;
    /**
     * Department targets parsed from the fill-data reply. Subjects reuse the Department type, so
     * both lists expose getName and Id.
     */
    List<Department> deparments;
    List<Department> subjects;
    List<MessageType> types;
    CheckBox toSupervisor;
    /**
     * Each names array matches its list index for index. It stays null when its list came back
     * empty, and the radio listener checks for that before using it.
     */
    String[] deparmentsNames;
    String[] subjectssNames;
    String[] typesNames;


    public static AddMessageFragment newInstance(String param1, String param2) {
        AddMessageFragment fragment = new AddMessageFragment();
        Bundle args = new Bundle();
        // Both parameters are ignored; the fragment gets an empty arguments bundle.
        fragment.setArguments(args);
        return fragment;
    }
    private void loadData() {
        String url = App.rootURL + "FillDataToAddMessage";
        new ServiceAsyncTask(this, MainActivity.class, true).execute(url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The returned arguments are not read.
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_add_message, container, false);
        sp_dept = view.findViewById(R.id.sp_dept);
        sp_type = view.findViewById(R.id.sp_type);
        txt_description = view.findViewById(R.id.txt_desc);
        txt_title = view.findViewById(R.id.txt_title);
        txt_file = view.findViewById(R.id.txt_file);
        rg = view.findViewById(R.id.rg);
        toSupervisor= view.findViewById(R.id.toSupervisor);
        btn_send = view.findViewById(R.id.btn);
        btn_send.setOnClickListener(this);
        txt_file.setOnClickListener(this);
        // holder wraps the form and is made visible only once the fill-data reply arrives.
        holder = view.findViewById(R.id.holder);
        pb = view.findViewById(R.id.pb);
        selectedImage = view.findViewById(R.id.selectedImage);
        uploadNewImage=view.findViewById(R.id.btnUploadImage);
        // sp_dept serves both lists. Department mode fills it with department names and hides the
        // supervisor checkbox; any other choice fills it with subject names and shows the
        // checkbox. Because the adapter is swapped here, the spinner position indexes the current
        // mode's list, which onClick relies on. Any exception is only logged.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                try {
                if (checkedId == R.id.rb_dpt) {
                    toSupervisor.setVisibility(View.GONE);
                    if (deparmentsNames != null) {
                        sp_dept.setVisibility(View.VISIBLE);
                        // Dropdown rows reuse the closed-spinner view from getView and restyle its
                        // text: 17sp, centered, padded, with a bottom-border background. The other
                        // three adapters apply the same styling.
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, deparmentsNames) {
                            @Override
                            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                                View view = super.getView(position, convertView, parent);

                                TextView textView = view.findViewById(android.R.id.text1);
                                textView.setTextSize(17);
                                textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                                textView.setPadding(10, 15, 15, 10);
                                textView.setBackgroundResource(R.drawable.bg_bottom_border);
                                return view;

                            }
                        };
                        sp_dept.setAdapter(adapter);
                    } else sp_dept.setVisibility(View.GONE);

                } else {

                    toSupervisor.setVisibility(View.VISIBLE);
                    if (subjectssNames != null) {
                        sp_dept.setVisibility(View.VISIBLE);
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, subjectssNames) {
                            @Override
                            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                                View view = super.getView(position, convertView, parent);

                                TextView textView = view.findViewById(android.R.id.text1);
                                textView.setTextSize(17);
                                textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                                textView.setPadding(10, 15, 15, 10);
                                textView.setBackgroundResource(R.drawable.bg_bottom_border);
                                return view;

                            }
                        };
                        sp_dept.setAdapter(adapter);
                    } else sp_dept.setVisibility(View.GONE);
                }}catch (Exception e){App.log(e.getMessage());}
            }
        });
        // Opens the image picker, or asks for storage permission first.
        uploadNewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickImage();
            }
        });
        loadData();
        return view;
    }

    /**
     * Forwards a Uri to the host; does nothing when the host did not implement the listener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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
    public void onClick(View v) {
        if (v == btn_send) {
            // Sending requires a non-empty title and description. Otherwise only a toast is shown
            // and no request is made.
            if(!txt_description.getText().toString().isEmpty()&&!txt_title.getText().toString().isEmpty()){
                HashMap map = new HashMap<>();
                // ToTeacher is the string "true" only when the teacher radio button is checked, so
                // having no selection counts as "false".
                map.put("ToTeacher",String.valueOf(rg.getCheckedRadioButtonId()==R.id.rb_tch));
                map.put("ParentId",DataManager.currentChild.ParentId);
                map.put("SchoolId",DataManager.currentChild.SchoolId);
                map.put("IsStudent",String.valueOf(DataManager.currentChild.IsStudent!=0));
                // SubjectId is filled only in teacher mode, and SectionOrTeacher only in
                // department mode. Otherwise, or when that list is empty, each gets the literal
                // string "null". The spinner position is valid for a non-empty chosen list
                // because the radio listener loaded that list's names into sp_dept.
                map.put("SubjectId",String.valueOf(rg.getCheckedRadioButtonId()==R.id.rb_tch&&subjects!=null&&!subjects.isEmpty()?subjects.get(sp_dept.getSelectedItemPosition()).Id:"null"));
                map.put("SectionOrTeacher",String.valueOf(rg.getCheckedRadioButtonId()==R.id.rb_dpt&&deparments!=null&&!deparments.isEmpty()?deparments.get(sp_dept.getSelectedItemPosition()).Id:"null"));
                // Title and Description go in as the EditTexts' Editable objects, and
                // IsSupervisore as a Boolean, not as strings. The raw HashMap accepts any value,
                // so how they are encoded depends on LoaderDialog.
                map.put("Title",txt_title.getText());
                map.put("Description",txt_description.getText());
                // The type is sent as the 1-based spinner position, not as a field of MessageType:
                // the third entry, position 2, sends "3".
                map.put("MessageType",String.valueOf(sp_type.getSelectedItemPosition()+1));
                map.put("MainMessageId","null");
                map.put("IsSupervisore",toSupervisor.isChecked());
                // An attachment is added only after an image was picked, since imageStr starts
                // empty.
                if(!imageStr.isEmpty())map.put("AttachFilestring",imageStr);
                // These log lines recompute the same expressions instead of reading them back from
                // the map.
                App.log("IsSupervisore"+toSupervisor.isChecked());
                App.log("ToTeacher"+String.valueOf(rg.getCheckedRadioButtonId()==R.id.rb_tch));
                App.log("ParentId"+DataManager.currentChild.ParentId);
                App.log("SchoolId"+DataManager.currentChild.SchoolId);
                App.log("IsStudent"+String.valueOf(DataManager.currentChild.IsStudent!=0));
                App.log("SubjectId"+String.valueOf(rg.getCheckedRadioButtonId()==R.id.rb_tch&&subjects!=null&&!subjects.isEmpty()?subjects.get(sp_dept.getSelectedItemPosition()).Id:"null"));
                App.log("SectionOrTeacher"+String.valueOf(rg.getCheckedRadioButtonId()==R.id.rb_dpt&&deparments!=null&&!deparments.isEmpty()?deparments.get(sp_dept.getSelectedItemPosition()).Id:"null"));
                App.log("Title"+txt_title.getText());
                App.log("Description"+txt_description.getText());
                App.log("MessageType"+String.valueOf(sp_type.getSelectedItemPosition()+1));
                App.log("MainMessageId"+"null");

                // The request goes to LoaderDialog rather than to ServiceAsyncTask, along with the
                // AddParentMessage URL and the OPEN_MESSAGES mode; this method only builds it.
                new LoaderDialog(getContext().getString(R.string.wait_loading_file), App.currentActivity, LoaderDialog.OPEN_MESSAGES, App.rootURL + "AddParentMessage", map).show();
            }else Toast.makeText(getContext(),"please complete data",Toast.LENGTH_SHORT).show();


        }
    }

    @Override
    public void onServiceCompleted(JSONObject result, String operation) {
        App.log(result.toString());
        // Only the fill-data reply is parsed; any other operation is just logged above.
        if (operation.contains("FillDataToAddMessage")) {
            // The form is revealed before parsing, so it appears even when a JSONException stops
            // the parse part-way.
            holder.setVisibility(View.VISIBLE);
            pb.setVisibility(View.GONE);
            App.log(operation + "\n" + result);
            try {
                JSONArray array = result.getJSONArray("Departments");
                Gson gson = new GsonBuilder().create();
                deparments = gson.fromJson(array.toString(), new TypeToken<List<Department>>() {
                }.getType());
                // With no departments, deparmentsNames stays null and sp_dept gets no adapter
                // here; the radio listener then hides the spinner in department mode.
                if (deparments.size() > 0) {
                    deparmentsNames = new String[deparments.size()];
                    int i = 0;
                    for (Department department : deparments) {
                        deparmentsNames[i] = department.getName();
                        i++;
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, deparmentsNames) {
                        @Override
                        public View getDropDownView(int position, View convertView, ViewGroup parent) {
                            View view = super.getView(position, convertView, parent);

                            TextView textView = view.findViewById(android.R.id.text1);
                            textView.setTextSize(17);
                            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                            textView.setPadding(10, 15, 15, 10);
                            textView.setBackgroundResource(R.drawable.bg_bottom_border);
                            return view;

                        }
                    };
                    sp_dept.setAdapter(adapter);
                }
                // Subjects are not shown yet. Their names are kept for when the radio listener
                // switches sp_dept to subject mode.
                array = result.getJSONArray("Subjects");
                subjects = gson.fromJson(array.toString(), new TypeToken<List<Department>>() {
                }.getType());
                if (subjects.size() > 0) {
                    subjectssNames = new String[subjects.size()];
                    int i = 0;
                    for (Department department : subjects) {
                        subjectssNames[i] = department.getName();
                        i++;
                    }}
                array = result.getJSONArray("MessageTypes");
                types = gson.fromJson(array.toString(), new TypeToken<List<MessageType>>() {
                }.getType());
                // Message types fill sp_type once; their order is what onClick turns into the
                // 1-based MessageType value.
                if (types.size() > 0) {
                    typesNames = new String[types.size()];
                    int i = 0;
                    for (MessageType type : types) {
                        typesNames[i] = type.getName();
                        i++;
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, typesNames) {
                        @Override
                        public View getDropDownView(int position, View convertView, ViewGroup parent) {
                            View view = super.getView(position, convertView, parent);

                            TextView textView = view.findViewById(android.R.id.text1);
                            textView.setTextSize(17);
                            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                            textView.setPadding(10, 15, 15, 10);
                            textView.setBackgroundResource(R.drawable.bg_bottom_border);
                            return view;

                        }
                    };
                    sp_type.setAdapter(adapter);
                }


            } catch (JSONException e) {
                App.log(e.getMessage());
            }
        }
    }

    @Override
    public void onError(String message, String operation) {
        // Only the progress bar is hidden and holder is left as it was, so the form is not
        // revealed after a failed load.
        pb.setVisibility(View.GONE);
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public Fragment onParentCalled() {
        // Supplies a new MessagesFragment as this fragment's parent for SubFragment callers.
        return new MessagesFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.title_new_message);
    }


    // Picking an image from the gallery

    View holder;
    ImageView selectedImage;
    String imageStr="";
    Button uploadNewImage;
    /**
     * Request codes: PICK_IMAGE matches the picker result in onActivityResult, and
     * PICK_FROM_GALLERY tags the permission request.
     */
    public static final int PICK_IMAGE = 1;
    public static final int PICK_FROM_GALLERY = 2;


    public void pickImage(){
        // Without READ_EXTERNAL_STORAGE this call only asks for it through the activity; the
        // picker is started only in the else branch.
        if (ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, PICK_FROM_GALLERY);
        }else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, PICK_IMAGE);
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, cancelled picks and results without data are ignored.
        if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK && null != data) {
            Uri selectedImagepath = data.getData();
            Bitmap bitmap = null;
            // try-with-resources closes the stream. An IOException only prints the stack trace and
            // leaves any earlier imageStr in place.
            try (InputStream stream = getContext().getContentResolver().openInputStream(selectedImagepath)) {
                bitmap = BitmapFactory.decodeStream(stream);
                selectedImage.setImageBitmap(bitmap);
                imageStr = convertBase64(bitmap);
            }catch (IOException e){
                e.printStackTrace();
            }
        }
    }

    private String convertBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // JPEG at quality 50 shrinks the payload. Base64.DEFAULT wraps the output with line
        // breaks, which are carried into AttachFilestring.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
        byte[] image = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(image, Base64.DEFAULT);
    }


}
