/*
 * Runs one HTTP request off the main thread and delivers the parsed JSON, or an error message, to
 * an OnServiceListener on the main thread. doInBackground fetches the body through getJSON.
 * getJSON can add token and child headers and, when a parameter map is given, posts it
 * form-encoded. The body is accepted only if it parses as a JSON object whose ok or Ok flag is
 * true. onPostExecute turns every other outcome into the service_error string. The saveData and
 * getData helpers store JSON arrays as strings in the appData preferences.
 */
package com.dravorio.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.dravorio.App;
import com.dravorio.R;
import com.dravorio.classes.Child;
import com.dravorio.listeners.OnServiceListener;
import com.dravorio.managers.DataManager;
import com.dravorio.managers.SettingsManager;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceAsyncTask extends AsyncTask<String, Void, JSONObject> {
    /**
     * This listener is used when none is given. It only logs, and onServiceCompleted is reached
     * only with a non-null result.
     */
    public static OnServiceListener defaultListener = new OnServiceListener() {
        @Override public void onServiceCompleted(JSONObject result, String api) {
            App.log(result.toString());
        }

        @Override public void onError(String error, String api) {
            App.log(error);
        }
    };
    private OnServiceListener listener;
    /**
     * doInBackground compares this with App.currentActivityClass, and the request is skipped once
     * another activity is current.
     */
    private Class activityClass;
    /**
     * error is set only in onPostExecute, from a null result. urlString is the first argument
     * passed to execute.
     */
    private String error, urlString;
    /**
     * The connection and reader are kept in fields so onCancelled can close them while getJSON is
     * still running.
     */
    HttpURLConnection c = null;
    Map<String, String> param = null;
    File fileToUpload = null;
    Bitmap bmpToUpload = null;
    Boolean addHeaders = false;
    /**
     * The child current when the task is made; its headers go with the request even if
     * currentChild changes before the task runs.
     */
    Child child = DataManager.currentChild;
    BufferedReader br;

    /**
     * This is the only constructor that takes parameters, which makes the request a POST. A null
     * listener is replaced with defaultListener.
     */
    public ServiceAsyncTask(OnServiceListener listener, Class activityClass, boolean addHeaders, Map<String, String> param) {
        try {
            this.addHeaders = addHeaders;
            this.param = param;
            this.activityClass = activityClass;
            this.listener = listener;
            if(this.listener ==null)
                this.listener = defaultListener;
        } catch (Exception e) { }
    }

    /**
     * Without headers or parameters, the request is a plain GET.
     */
    public ServiceAsyncTask(Object listener, Class activityClass) {
        try {
            this.activityClass = activityClass;
            this.listener = (OnServiceListener) listener;
        } catch (Exception e) { }
    }

    public ServiceAsyncTask(Object listener, Class activityClass, boolean addHeaders) {
        try {
            this.addHeaders = addHeaders;
            this.activityClass = activityClass;
            this.listener = (OnServiceListener) listener;
        } catch (Exception e) { App.log(e.getMessage());}
    }

    /**
     * The activity class is captured now, so the task runs only if that activity is still current
     * when doInBackground starts.
     */
    public ServiceAsyncTask(boolean addHeaders) {
        try {
            this.addHeaders = addHeaders;
            this.activityClass = App.currentActivityClass;
            this.listener = defaultListener;
        } catch (Exception e) { }
    }

    public void saveData(Context context, String key, JSONArray value){
        SharedPreferences sp = context.getSharedPreferences("appData", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString(key, value.toString());
        // commit writes synchronously, and its boolean result is not checked.
        ed.commit();
    }

    public JSONArray getData(Context context, String key){
        SharedPreferences sp = context.getSharedPreferences("appData", Context.MODE_PRIVATE);
        // A missing key, or text that is not a JSON array, ends with null being returned.
        String data = sp.getString(key, "");
        if(data!=null) try {
            return new JSONArray(data);
        } catch (JSONException e) {
        }
        return null;
    }

    @Override
    protected JSONObject doInBackground(String... urls) {
        // A null return here reaches onPostExecute and is reported as service_error.
        if(App.currentActivityClass!=activityClass) return null;
        JSONObject obj;
        urlString = urls[0];
        App.log(urlString);
        String json = getJSON(urlString);
        App.log(json);

        // An HTML page, such as a server error page, counts as a failure rather than being parsed.
        if (json.contains("<!DOCTYPE html>"))
            return null;

        boolean isSuccessful = false;

        try {
            obj = new JSONObject(json);
            // optBoolean yields false when a key is absent. For example, {"ok":true} is returned,
            // while {"ok":false} or {} returns null.
            isSuccessful = obj.optBoolean("ok")||obj.optBoolean("Ok");
        } catch (JSONException e) {
            App.log(e.getMessage());
            return null;
        }
        return isSuccessful?obj:null;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        // Every null result, whether skipped, HTML, unparsable or not ok, becomes the same
        // service_error message passed to onError.
        if(result==null)
            error = App.context.getResources().getString(R.string.service_error);
        if(error!=null)
            listener.onError(error, urlString);
        else {
            App.log(urlString);
            listener.onServiceCompleted(result, urlString);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Closing the reader and disconnecting lets a read still running in getJSON end, and
        // getJSON also checks isCancelled per line.
        if(br!=null) try {
            br.close();
        } catch (Exception e){
            e.printStackTrace();
        }
        if(c!=null) try {
            c.disconnect();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the raw response body, or the text {"ok":false} for status 500 or 203 and for any
     * exception.
     */
    public String getJSON(String urlString) {
        try {
            c = (HttpURLConnection) new URL(urlString).openConnection();

            // These headers read child, which must be set. AuthToken and
            // accesstoken carry the same token.
            if(addHeaders){
                c.setRequestProperty("AuthToken", DataManager.token);

                c.setRequestProperty("accesstoken", DataManager.token);

                c.setRequestProperty("UserId", child.UserGuid);
                App.log("UserId : "+child.UserGuid);

                c.setRequestProperty("username", child.UserName);
                App.log("username : "+child.UserName);

                c.setRequestProperty("StudentId", child.StudentId);
                App.log("StudentId : "+child.StudentId);

                c.setRequestProperty("device", "android");
                App.log("device : android");
                c.setRequestProperty("platform", "android");
                App.log("platform : android");

                c.setRequestProperty("lang", SettingsManager.culture);
                App.log("lang : "+SettingsManager.culture);
            }
            // A parameter map turns the request into a form POST. setDoOutput must be set before
            // getOutputStream is opened.
            if(param!=null){
                c.setDoInput(true);
                c.setDoOutput(true);
                c.setRequestMethod("POST");
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                Uri.Builder params = new Uri.Builder();
                Iterator it = param.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry pair = (Map.Entry) it.next();
                    params.appendQueryParameter(pair.getKey().toString(), pair.getValue().toString());
                    it.remove(); // empties the parameter map as it is encoded
                }

                // Entries are encoded in the map's iteration order. For example, {a=1, b=x y}
                // gives "a=1&b=x%20y".
                String query = params.build().getEncodedQuery();

                OutputStream os = new BufferedOutputStream(c.getOutputStream());

                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "utf-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();

            }
            // The headers and body must be set before this point, because the connection is opened
            // here if writing the body has not already opened it.
            c.connect();

            int status = c.getResponseCode();
            App.log(status+"");
            // These two statuses return the failure body without reading the response.
            switch (status) {
                case HttpURLConnection.HTTP_INTERNAL_ERROR:
                case HttpURLConnection.HTTP_NOT_AUTHORITATIVE:
                    return "{\"ok\":false}";
                default:
                    // Statuses below 400 read the normal stream, and 400 and above read the error
                    // stream, so error bodies are still parsed as JSON.
                    if(status<HttpURLConnection.HTTP_BAD_REQUEST)
                        br = new BufferedReader(new InputStreamReader(c.getInputStream()));
                    else br = new BufferedReader(new InputStreamReader(c.getErrorStream()));
                    StringBuilder sb = new StringBuilder();
                    // Every &quot; becomes a single quote, and lines are rejoined with "\n".
                    String line, quoteEntity = "&quot;";
                    while ((line = br.readLine()) != null) {
                        // On cancel, the text read so far is returned. It is usually incomplete
                        // JSON, which then fails to parse.
                        if(isCancelled())
                            return sb.toString();
                        sb.append(line.replace(quoteEntity, "'")).append("\n");
                    }
                    br.close();
                    return sb.toString();
            }
        } catch (Exception ex) {
            App.log("my error "+ex.toString());
        }finally {
            // This runs after every return above as well, so the connection is released on all
            // paths.
            if(c!=null) try { c.disconnect(); } catch (Exception e){ e.printStackTrace(); }
        }
        // Any exception, such as a bad URL, no network or no child, ends here as a
        // failed-result body.
        return "{\"ok\":false}";
    }

    public static void disposeTasks() {

    }
}
