/*
 * Runs every backend request of the app as a static method that builds a GetDataService through
 * RetrofitClientInstance, stores it in the shared static field service, enqueues one call and
 * passes the answer to a screen. Login fills the shared App.data (children, token, credentials,
 * current child) and then opens the next screen. The other loaders read App.currentActivity when a
 * response arrives and mostly hand data on only while a matching activity or fragment is in front.
 * In most loaders every error path ends in the listener's onError with two empty strings; bus
 * tracking and homework handle some paths differently. The surveys, notifications and calendar
 * loaders read App.data.currentChild, which submitLogin sets to the first child.
 */
package com.dravorio.network;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.dravorio.App;
import com.dravorio.R;
import com.dravorio.classes.Book;
import com.dravorio.classes.BusTrackerResponse;
import com.dravorio.classes.CalendarItem;
import com.dravorio.classes.Child;
import com.dravorio.classes.Event;
import com.dravorio.classes.Homework;
import com.dravorio.classes.Invoice;
import com.dravorio.classes.News;
import com.dravorio.classes.Notification;
import com.dravorio.classes.ParentMessage;
import com.dravorio.classes.Survey;
import com.dravorio.classes.WeeklyPlan;
import com.dravorio.classes.WorkGroup;
import com.dravorio.dialogs.ErrorDialog;
import com.dravorio.fragments.BusTrackingFragment;
import com.dravorio.fragments.CalendarFragment;
import com.dravorio.fragments.EventFragment;
import com.dravorio.fragments.HomeworkFragment;
import com.dravorio.fragments.InvoiceFragment;
import com.dravorio.fragments.LibraryFragment;
import com.dravorio.fragments.MessagesFragment;
import com.dravorio.fragments.NewsFragment;
import com.dravorio.fragments.NotificationsFragment;
import com.dravorio.fragments.SurveyFragment;
import com.dravorio.helpers.ServiceAsyncTask;
import com.dravorio.listeners.OnServiceListener;
import com.dravorio.menus.MoreMenuItems;
import com.dravorio.models.BigCapsResult;
import com.dravorio.models.DashboardResult;
import com.dravorio.models.LoginResult;
import com.dravorio.models.NotificationCount;
import com.dravorio.models.SmallCapsResult;
import com.dravorio.pages.ChildrenSliderActivity;
import com.dravorio.pages.DashboardActivity;
import com.dravorio.pages.EventDetailsActivity;
import com.dravorio.pages.InvoiceActivity;
import com.dravorio.pages.LoginActivity;
import com.dravorio.pages.MainActivity;
import com.dravorio.pages.MessageDetailsActivity;
import com.dravorio.pages.NewsDetailsActivity;
import com.dravorio.pages.NotificationDetailsActivity;
import com.dravorio.pages.WeeklyPlanDetailsActivity;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Has only static members. Its one piece of state is the shared service field, so callers use the
 * methods directly without an instance. Each request method replaces service before building its
 * call, so the field holds whatever instance the most recent request created.
 */
public class DataFinder {

    /**
     * Signs a parent in with the typed credentials and the culture from App.settings. An ok
     * response is then judged by its children list. A null list shows the service error. An empty
     * list, or any exception while saving, signs out through the catch. A non-empty list saves the
     * session, selects the first child and opens the next screen. The method returns right after
     * enqueueing, and the screen change happens later in the callback.
     */
    public static void submitLogin(final String username, final String password) {

        // Login uses its own Retrofit instance from getRetrofitInstanceForLogin. Every later
        // request in this class uses getRetrofitInstance(true) instead.
        service = RetrofitClientInstance.getRetrofitInstanceForLogin().create(GetDataService.class);

        // The culture setting is read once, when the request is built. A change to App.settings
        // after this point does not affect this login.
        Call<LoginResult> call =  service.submitLogin(username, password, App.settings.culture);

        // enqueue sends the request in the background and returns at once. All the handling below
        // runs in the callback, after submitLogin has already returned to its caller.
        call.enqueue(new Callback<LoginResult>() {
            @Override
            public void onResponse(Call<LoginResult> call, Response<LoginResult> response) {
                if(response != null && response.body() != null){
                    if (response.body().isOk()) {
                        App.log("--------true");
                        // The list is stored in App.data before it is checked, so a null result
                        // leaves App.data.children null while the error is shown.
                        App.data.children = response.body().getChildren();

                        // A successful response with no children stops here. Nothing is saved, no
                        // screen is opened, and the login screen stops its progress and shows the
                        // service error.
                        if (App.data.children == null) {
                            App.log("nullllllllll");
                            showLoginError(R.string.service_error);
                            return;
                        }

                        try {
                            // Signed-in state and credentials are set before anything that can
                            // throw. An exception later in this block signs out again in the catch.
                            App.data.isSignedIn = true;
                            // logout clears the role; this app's accounts are parents'
                            App.data.isParent = true;
                            App.data.username = username;
                            App.data.password = password;

                            String res = "[";

                            // Builds the children text by joining each child's toString with
                            // commas and opening it with a bracket.
                            for (Child child : App.data.children)
                                res += child.toString() + ",";
                            // Drops the last character, which is the comma after the final child,
                            // and closes the bracket. With two children "[A,B," becomes "[A,B]".
                            // With no children the text is just "[", which becomes "]" before
                            // get(0) below throws.
                            res = res.substring(0, res.length() - 1) + "]";

                            App.log(res);

                            App.data.children_txt = res;
                            // The token comes from the same response body. saveLoginData runs only
                            // after username, password, children_txt and token have all been
                            // assigned.
                            App.data.token = response.body().getToken();
                            App.data.saveLoginData();

                            // Called only after the session fields above are filled and saved. If
                            // it throws, the catch below signs out again.
                            MoreMenuItems.initialize();
                            // FirebaseInstanceId.getToken() returns null until a token has been
                            // generated. Whatever it returns is handed to setFcmToken unchanged.
                            App.data.setFcmToken(FirebaseInstanceId.getInstance().getToken());

                            // Selects the first child as current. The surveys, notifications and
                            // calendar loaders later read SchoolId or ParentId from it. On an
                            // empty list get(0) throws IndexOutOfBoundsException, which the catch
                            // below handles.
                            App.data.currentChild = App.data.children.get(0);

                        } catch (Exception e) {
                            // Any failure while saving the login, including the empty-list case,
                            // goes to the user as a dialog, signs out again and opens no screen.
                            new ErrorDialog(e.getMessage(), App.currentActivity).show();
                            App.data.logout();
                            // The dialog above is shown on whichever activity is current. The
                            // progress indicator is stopped only if that activity is the login
                            // screen.
                            if (App.currentActivity instanceof LoginActivity)
                                ((LoginActivity) App.currentActivity).showProgress(false);
                            return;
                        }


                        // Kept in its own try so that a failure to open the screen is caught.
                        try {
                            Intent intent;

                            // Exactly one child goes straight to DashboardActivity. Two or more
                            // open ChildrenSliderActivity so the parent can choose. Zero children
                            // cannot reach this point, because get(0) above would have thrown and
                            // returned.
                            if (App.data.children.size() == 1)
                                intent = new Intent(App.currentActivity, DashboardActivity.class);
                            else
                                intent = new Intent(App.currentActivity, ChildrenSliderActivity.class);

                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Started from App.currentActivity as read now, in the callback, not
                            // from the screen that called submitLogin.
                            App.currentActivity.startActivity(intent);
                        }catch (Exception e){
                            // A failure to start the screen is only printed. The session saved
                            // above stays in place and no message is shown.
                            e.printStackTrace();
                        }

                    } else {
                        //Faliure.. wrong email/pass

                            showLoginError(R.string.login_failed);
                    }

                }else {
                    // A null response or body (an HTTP error) stops the login screen's progress
                    // and shows the service error.
                    App.log("---------------- returned null");
                    showLoginError(R.string.service_error);
                }
            }

            // A network failure on login stops the login screen's progress and shows the service
            // error.
            @Override
            public void onFailure(Call<LoginResult> call, Throwable t) {
                Log.w("ffffffff","ffffff");
                App.log(String.valueOf(t));
                showLoginError(R.string.service_error);
            }
        });
    }

    /**
     * Stops the login screen's progress and shows the message there, if it is still in front.
     */
    private static void showLoginError(int message) {
        // instanceof is false for null as well as for any other screen. If the user has left the
        // login screen or no activity is current, the message is dropped without being shown.
        if (App.currentActivity instanceof LoginActivity) {
            ((LoginActivity) App.currentActivity).showProgress(false);
            ((LoginActivity) App.currentActivity).errorTxt.setText(message);
        }
    }

    /**
     * Loads the dashboard data for DashboardActivity. The current activity is cast to
     * OnServiceListener when the method is called, so an activity that does not implement it
     * throws ClassCastException before any request is sent.
     */
    public static void getDashboard() {
        App.log("getDashboard");

        // Captured at call time, so errors reach this screen even if another activity is current
        // when the answer arrives. Data below goes only to a DashboardActivity that is current at
        // that later moment.
        final OnServiceListener listener = (OnServiceListener) App.currentActivity;

        // Every non-login request in this class builds its service with getRetrofitInstance(true)
        // and stores it in the shared field before creating the call. The call lives in a local
        // variable, so it is unaffected if a later request replaces the field.
        service = RetrofitClientInstance.getRetrofitInstance(true).create(GetDataService.class);

        Call<DashboardResult> call =  service.getDashboard();

        call.enqueue(new Callback<DashboardResult>() {
            @Override
            public void onResponse(Call<DashboardResult> call, Response<DashboardResult> response) {
                if(response != null && response.body() != null){
                    if (response.body().isOk()) {
                        App.log("--------true");



                        // Checked when the response arrives, not when the request was made. The
                        // data goes to App.currentActivity, which need not be the same object as
                        // the listener captured above.
                        if (App.currentActivity instanceof DashboardActivity) {
                            ((DashboardActivity) App.currentActivity).setData(response.body().getData());
                        }




                    } else {
                        listener.onError("","");
                    }

                }else {
                    App.log("---------------- returned null");
                    listener.onError("","");
                }
            }

            @Override
            public void onFailure(Call<DashboardResult> call, Throwable t) {
                App.log(String.valueOf(t));



                App.log(String.valueOf(t));

                // The throwable's text is matched for timeout and end-of-stream errors, yet every
                // failure, of either kind or any other, ends in onError with empty strings.
                if (String.valueOf(t).contains("SocketTimeoutException") || String.valueOf(t).contains("EOFException"))
                {
                    listener.onError("","");
                }
                else {
                    listener.onError("","");
                }

            }
        });
    }



    /**
     * Loads the message list. The result reaches the fragment only while MainActivity is current
     * and its current_fragment is a MessagesFragment. When isOk() is false, onError is called.
     */
    public static void getMessages(final MessagesFragment listener) {
        App.log("getMessages");

        service = RetrofitClientInstance.getRetrofitInstance(true).create(GetDataService.class);

        Call<SmallCapsResult<ParentMessage>> call =  service.getMessages();

        call.enqueue(new Callback<SmallCapsResult<ParentMessage>>() {
            @Override
            public void onResponse(Call<SmallCapsResult<ParentMessage>> call, Response<SmallCapsResult<ParentMessage>> response) {
                if(response != null && response.body() != null){
                    if (response.body().isOk()) {
                        App.log("--------true");

                        if (App.currentActivity instanceof MainActivity) {
                            // Only the type of the current fragment is checked, not that it is
                            // this listener. The list goes to the fragment passed in whenever any
                            // MessagesFragment is showing.
                            if (((MainActivity)App.currentActivity).current_fragment instanceof MessagesFragment){
                                listener.setData(response.body().getData());
                            }

                        }

                    } else {
                        // Unlike the data, errors reach the listener whatever screen is current.
                        // The other list loaders below follow the same pattern.
                        listener.onError("","");
                    }

                }else {
                    App.log("---------------- returned null");
                    listener.onError("","");
                }
            }

            @Override
            public void onFailure(Call<SmallCapsResult<ParentMessage>> call, Throwable t) {
                App.log(String.valueOf(t));
                if (String.valueOf(t).contains("SocketTimeoutException"))
                {
                    listener.onError("","");
                }
                else {
                    listener.onError("","");
                }

            }
        });
    }

    /**
     * Loads a single message by id into MessageDetailsActivity. A response that is not ok reports
     * onError.
     */
    public static void getMessage(final MessageDetailsActivity listener, String message_id) {
        App.log("getMessage");

        service = RetrofitClientInstance.getRetrofitInstance(true).create(GetDataService.class);

        // The id is passed unchanged to getMessageById. The answer uses the same
        // SmallCapsResult<ParentMessage> wrapper as the message list.
        Call<SmallCapsResult<ParentMessage>> call =  service.getMessageById(message_id);

        call.enqueue(new Callback<SmallCapsResult<ParentMessage>>() {
            @Override
            public void onResponse(Call<SmallCapsResult<ParentMessage>> call, Response<SmallCapsResult<ParentMessage>> response) {
                if(response != null && response.body() != null){
                    if (response.body().isOk()) {
                        App.log("--------true");

                        // Only the type of the current activity is checked. The data goes to the
                        // listener passed in, not to App.currentActivity.
                        if (App.currentActivity instanceof MessageDetailsActivity) {
                                listener.setData(response.body().getData());
                            }



                    } else {
                        listener.onError("","");
                    }

                }else {
                    App.log("---------------- returned null");
                    listener.onError("","");
                }
            }

            @Override
            public void onFailure(Call<SmallCapsResult<ParentMessage>> call, Throwable t) {
                App.log(String.valueOf(t));
                if (String.valueOf(t).contains("SocketTimeoutException"))
                {
                    listener.onError("","");
                }
                else {
                    listener.onError("","");
                }

            }
        });
    }



    /**
     * Loads the book list for LibraryFragment and applies it only while MainActivity is showing a
     * LibraryFragment. Other outcomes go to onError.
     */
    public static void getBookes(final LibraryFragment listener, boolean forLibrary) {
        App.log("getBookes");

        service = RetrofitClientInstance.getRetrofitInstance(true).create(GetDataService.class);

        Call<SmallCapsResult<Book>> call =  service.getBookes();

        call.enqueue(new Callback<SmallCapsResult<Book>>() {
            @Override
            public void onResponse(Call<SmallCapsResult<Book>> call, Response<SmallCapsResult<Book>> response) {
                if(response != null && response.body() != null){
                    // Book responses are checked with isBookOk and read through getBooksData, not
                    // with isOk and getData as the other SmallCapsResult loaders are.
                    if (response.body().isBookOk()) {
                        App.log("--------true");

                        if (App.currentActivity instanceof MainActivity) {
                            if (((MainActivity)App.currentActivity).current_fragment instanceof LibraryFragment){

                                listener.setData(response.body().getBooksData());
                            }

                        }

                    } else {
                        listener.onError("","");
                    }

                }else {
                    App.log("---------------- returned null");
                    listener.onError("","");
                }
            }

            @Override
            public void onFailure(Call<SmallCapsResult<Book>> call, Throwable t) {
                App.log(String.valueOf(t));
                if (String.valueOf(t).contains("SocketTimeoutException"))
                {
                    listener.onError("","");
                }
                else {
                    listener.onError("","");
                }

            }
        });
    }

    /**
     * Loads the books being borrowed and passes them to setBorrowingBookData while a
     * DashboardActivity is current. It uses the same book checks as getBookes and reports every
     * other outcome through onError.
     */
    public static void getBorrowingBookes(final DashboardActivity listener) {
        App.log("getBorrowingBookes");

        service = RetrofitClientInstance.getRetrofitInstance(true).create(GetDataService.class);

        Call<SmallCapsResult<Book>> call =  service.getBorrowingBookes();

        call.enqueue(new Callback<SmallCapsResult<Book>>() {
            @Override
            public void onResponse(Call<SmallCapsResult<Book>> call, Response<SmallCapsResult<Book>> response) {
                if(response != null && response.body() != null){
                    if (response.body().isBookOk()) {
                        App.log("--------true");

                        if (App.currentActivity instanceof DashboardActivity) {

                                listener.setBorrowingBookData(response.body().getBooksData());


                        }

                    } else {
                        listener.onError("","");
                    }

                }else {
                    App.log("---------------- returned null");
                    listener.onError("","");
                }
            }

            @Override
            public void onFailure(Call<SmallCapsResult<Book>> call, Throwable t) {
                App.log(String.valueOf(t));
                if (String.valueOf(t).contains("SocketTimeoutException"))
                {
                    listener.onError("","");
                }
                else {
                    listener.onError("","");
                }

            }
        });
    }

    /**
     * Loads one news item. The data is applied only while NewsDetailsActivity is current, and a
     * response that is not ok reports onError.
     */
    public static void getNewsDetails(final NewsDetailsActivity listener, String news_id) {
        App.log("getNewsDetails");

        service = RetrofitClientInstance.getRetrofitInstance(true).create(GetDataService.class);

        Call<SmallCapsResult<News>> call =  service.getNewsDetails(news_id);

        call.enqueue(new Callback<SmallCapsResult<News>>() {
            @Override
            public void onResponse(Call<SmallCapsResult<News>> call, Response<SmallCapsResult<News>> response) {
                if(response != null && response.body() != null){
                    if (response.body().isOk()) {
                        App.log("--------true");

                        if (App.currentActivity instanceof NewsDetailsActivity) {
                            listener.setData(response.body().getData());
                        }

                    } else {
                        listener.onError("","");
                    }

                }else {
                    App.log("---------------- returned null");
                    listener.onError("","");
                }
            }

            @Override
            public void onFailure(Call<SmallCapsResult<News>> call, Throwable t) {
                App.log(String.valueOf(t));
                if (String.valueOf(t).contains("SocketTimeoutException"))
                {
                    listener.onError("","");
                }
                else {
                    listener.onError("","");
                }

            }
        });
    }

    /**
     * Shared by all request methods. Each one assigns a fresh GetDataService here and uses it at
     * once to build its call. Because it is public and static, it can also be read or replaced
     * from outside between requests.
     */
    public static GetDataService service;
    /**
     * Loads one invoice for InvoiceActivity. The id is sent to getWalletDetails with a fixed
     * second argument "1", and the data is applied only while an InvoiceActivity is current.
     */
    public static void getInvoiceDetails(final InvoiceActivity listener, String invoice_id) {
        App.log("getNewsDetails");

        service = RetrofitClientInstance.getRetrofitInstance(true).create(GetDataService.class);

        Call<SmallCapsResult<Invoice>> call =  service.getWalletDetails(invoice_id,"1");

        call.enqueue(new Callback<SmallCapsResult<Invoice>>() {
            @Override
            public void onResponse(Call<SmallCapsResult<Invoice>> call, Response<SmallCapsResult<Invoice>> response) {
                if(response != null && response.body() != null){
                    if (response.body().isOk()) {
                        App.log("--------true");

                        if (App.currentActivity instanceof InvoiceActivity) {
                            listener.setData(response.body().getData());
                        }

                    } else {
                        listener.onError("","");
                    }

                }else {
                    App.log("---------------- returned null");
                    listener.onError("","");
                }
            }

            @Override
            public void onFailure(Call<SmallCapsResult<Invoice>> call, Throwable t) {
                App.log(String.valueOf(t));
                if (String.valueOf(t).contains("SocketTimeoutException"))
                {
                    listener.onError("","");
                }
                else {
                    listener.onError("","");
                }

            }
        });

    }

    /**
     * Loads one event. The data is applied only while EventDetailsActivity is current, and a
     * response that is not ok reports onError.
     */
    public static void getEventDetails(final EventDetailsActivity listener, String event_id) {
        App.log("getEventDetails");

        service = RetrofitClientInstance.getRetrofitInstance(true).create(GetDataService.class);

        Call<SmallCapsResult<Event>> call =  service.getEventDetails(event_id);

        call.enqueue(new Callback<SmallCapsResult<Event>>() {
            @Override
            public void onResponse(Call<SmallCapsResult<Event>> call, Response<SmallCapsResult<Event>> response) {
                if(response != null && response.body() != null){
                    if (response.body().isOk()) {
                        App.log("--------true");

                        if (App.currentActivity instanceof EventDetailsActivity) {
                            listener.setData(response.body().getData());
                        }

                    } else {
                        listener.onError("","");
                    }

                }else {
                    App.log("---------------- returned null");
                    listener.onError("","");
                }
            }

            @Override
            public void onFailure(Call<SmallCapsResult<Event>> call, Throwable t) {
                App.log(String.valueOf(t));
                if (String.valueOf(t).contains("SocketTimeoutException"))
                {
                    listener.onError("","");
                }
                else {
                    listener.onError("","");
                }

            }
        });
    }


    /**
     * Loads the news list for NewsFragment. The list is applied only while MainActivity is current
     * and showing a NewsFragment, and every other outcome goes to onError.
     */
    public static void getNews(final NewsFragment listener) {
        App.log("getNews");

        service = RetrofitClientInstance.getRetrofitInstance(true).create(GetDataService.class);

        Call<SmallCapsResult<News>> call =  service.getNews();

        call.enqueue(new Callback<SmallCapsResult<News>>() {
            @Override
            public void onResponse(Call<SmallCapsResult<News>> call, Response<SmallCapsResult<News>> response) {
                if(response != null && response.body() != null){
                    if (response.body().isOk()) {
                        App.log("--------true");

                        if (App.currentActivity instanceof MainActivity) {
                            if (((MainActivity)App.currentActivity).current_fragment instanceof NewsFragment) {
                                listener.setData(response.body().getData());
                            }

                        }

                    } else {
                        listener.onError("","");
                    }

                }else {
                    App.log("---------------- returned null");
                    listener.onError("","");
                }
            }

            @Override
            public void onFailure(Call<SmallCapsResult<News>> call, Throwable t) {
                App.log(String.valueOf(t));
                if (String.valueOf(t).contains("SocketTimeoutException"))
                {
                    listener.onError("","");
                }
                else {
                    listener.onError("","");
                }

            }
        });
    }


    /**
     * Loads the events list for EventFragment, applied only while MainActivity is showing an
     * EventFragment.
     */
    public static void getEvent(final EventFragment listener) {
        App.log("getEventsJson");

        service = RetrofitClientInstance.getRetrofitInstance(true).create(GetDataService.class);

        Call<SmallCapsResult<Event>> call =  service.getEvent();

        call.enqueue(new Callback<SmallCapsResult<Event>>() {
            @Override
            public void onResponse(Call<SmallCapsResult<Event>> call, Response<SmallCapsResult<Event>> response) {
                if(response != null && response.body() != null){
                    if (response.body().isOk()) {
                        App.log("--------true");


                        // The whole body's toString is logged before the screen check, so it is
                        // logged even when the result is then dropped.
                        App.log(response.body().toString());


                        if (App.currentActivity instanceof MainActivity) {
                            if (((MainActivity)App.currentActivity).current_fragment instanceof EventFragment) {
                                listener.setData(response.body().getData());
                            }

                        }

                    } else {
                        listener.onError("","");
                    }

                }else {
                    App.log("---------------- returned null");
                    listener.onError("","");
                }
            }

            @Override
            public void onFailure(Call<SmallCapsResult<Event>> call, Throwable t) {
                App.log(String.valueOf(t));
                if (String.valueOf(t).contains("SocketTimeoutException"))
                {
                    listener.onError("","");
                }
                else {
                    listener.onError("","");
                }

            }
        });
    }

    /**
     * Loads bus positions for BusTrackingFragment. Unlike most loaders, an ok result is not gated
     * on the current screen. Only network failures reach onError; a response that is not ok or has
     * no body is just logged.
     */
    public static void getBusTracking(final BusTrackingFragment listener) {
        App.log("getEventsJson");

        service = RetrofitClientInstance.getRetrofitInstance(true).create(GetDataService.class);

        Call<BusTrackerResponse> call =  service.getBusInfo();

        call.enqueue(new Callback<BusTrackerResponse>() {
            @Override
            public void onResponse(Call<BusTrackerResponse> call, Response<BusTrackerResponse> response) {
                if(response != null && response.body() != null){
                    // BusTrackerResponse exposes getOk rather than the isOk used by the result
                    // wrappers.
                    if (response.body().getOk()) {
                        App.log("--------true");

                        App.log(response.body().toString());

                        // Element 0 is read for the log line and by setData, so an empty list (no bus
                        // for the child) leaves the fragment in its starting error state.
                        if (!response.body().getData().isEmpty()) {
                            Log.w("lastQueryChange",response.body().getData().get(0).getBusId().toString());

                                listener.setData(response.body().getData());
                        }

                    } else if (response.body().getData() != null && !response.body().getData().isEmpty()) {
                        // For a response that is not ok the listener is not called. The first bus
                        // id is logged only when the data list is present and non-empty.
                        Log.w("lastQueryChangeeeee",response.body().getData().get(0).getBusId().toString());
                    }

                }else {
                    // A missing body is logged, and the fragment is not told.
                    App.log("---------------- returned null");
                    Log.w("lastQueryChangeeeee","returned");
                }
            }

            @Override
            public void onFailure(Call<BusTrackerResponse> call, Throwable t) {
                App.log(String.valueOf(t));
                // Only timeouts get an extra log line. Every failure is passed to the listener.
                if (String.valueOf(t).contains("SocketTimeoutException"))
                {
                    Log.w("lastQueryChangeeeee",String.valueOf(t.getMessage()));
                }
                listener.onError("","");

            }
        });
    }

    /**
     * Loads surveys for the current child's school into SurveyFragment. The data is applied only
     * while MainActivity is showing a SurveyFragment, and other outcomes go to onError.
     */
    public static void getSurvays(final SurveyFragment listener) {
        App.log("getSurveys");

        service = RetrofitClientInstance.getRetrofitInstance(true).create(GetDataService.class);

        // SchoolId is read from App.data.currentChild when the request is built. A current child
        // must already be chosen, as submitLogin does; otherwise this line throws before any
        // request is sent.
        Call<SmallCapsResult<Survey>> call =  service.getSurvays(App.data.currentChild.SchoolId);

        call.enqueue(new Callback<SmallCapsResult<Survey>>() {
            @Override
            public void onResponse(Call<SmallCapsResult<Survey>> call, Response<SmallCapsResult<Survey>> response) {
                if(response != null && response.body() != null){
                    if (response.body().isOk()) {
                        App.log("--------true");

                        if (App.currentActivity instanceof MainActivity) {
                            if (((MainActivity)App.currentActivity).current_fragment instanceof SurveyFragment) {
                                listener.setData(response.body().getData());
                            }

                        }

                    } else {
                        listener.onError("","");
                    }

                }else {
                    App.log("---------------- returned null");
                    listener.onError("","");
                }
            }

            @Override
            public void onFailure(Call<SmallCapsResult<Survey>> call, Throwable t) {
                App.log(String.valueOf(t));
                if (String.valueOf(t).contains("SocketTimeoutException"))
                {
                    listener.onError("","");
                }
                else {
                    listener.onError("","");
                }

            }
        });
    }

    /**
     * Loads notifications for NotificationsFragment, applied only while MainActivity is showing a
     * NotificationsFragment.
     */
    public static void getNotifications(final NotificationsFragment listener) {
        App.log("getNotifications");

        service = RetrofitClientInstance.getRetrofitInstance(true).create(GetDataService.class);

        // Notifications are fetched by the current child's ParentId, read when the request is
        // built, so App.data.currentChild must be set beforehand.
        Call<SmallCapsResult<Notification>> call =  service.getNotifications(App.data.currentChild.ParentId);

        call.enqueue(new Callback<SmallCapsResult<Notification>>() {
            @Override
            public void onResponse(Call<SmallCapsResult<Notification>> call, Response<SmallCapsResult<Notification>> response) {
                if(response != null && response.body() != null){
                    if (response.body().isOk()) {
                        App.log("--------true");

                        if (App.currentActivity instanceof MainActivity) {
                            if (((MainActivity)App.currentActivity).current_fragment instanceof NotificationsFragment) {
                                listener.setData(response.body().getData());
                            }

                        }

                    } else {
                        listener.onError("","");
                    }

                }else {
                    App.log("---------------- returned null");
                    listener.onError("","");
                }
            }

            @Override
            public void onFailure(Call<SmallCapsResult<Notification>> call, Throwable t) {
                App.log(String.valueOf(t));
                if (String.valueOf(t).contains("SocketTimeoutException"))
                {
                    listener.onError("","");
                }
                else {
                    listener.onError("","");
                }

            }
        });
    }

    /**
     * Loads invoices for InvoiceFragment. An ok response is passed to setData at once, without the
     * current-screen check the other list loaders make.
     */
    public static void getInvoices(final InvoiceFragment listener) {
        App.log("getNotifications");

        service = RetrofitClientInstance.getRetrofitInstance(true).create(GetDataService.class);


        Call<SmallCapsResult<Invoice>> call =  service.GetStudentInvoices("4266301B-F70F-4DAD-8018-64C2FBC7755D");

        call.enqueue(new Callback<SmallCapsResult<Invoice>>() {
            @Override
            public void onResponse(Call<SmallCapsResult<Invoice>> call, Response<SmallCapsResult<Invoice>> response) {
                if(response != null && response.body() != null){
                    if (response.body().isOk()) {
                        App.log("--------true");
                        listener.setData(response.body().getData());
                            Log.w("dsfdghhh","true");
                            Log.w("dsfdghhh","false");


                    } else {
                        listener.onError("","");
                    }

                }else {
                    App.log("---------------- returned null");
                    listener.onError("","");
                }
            }

            @Override
            public void onFailure(Call<SmallCapsResult<Invoice>> call, Throwable t) {
                App.log(String.valueOf(t));
                if (String.valueOf(t).contains("SocketTimeoutException"))
                {
                    listener.onError("","");
                }
                else {
                    listener.onError("","");
                }

            }
        });
    }



    /**
     * Loads the unread notification count for DashboardActivity. No ok flag is checked: any body
     * is passed whole to setCount, and the current screen is not checked.
     */
    public static void getNotificationCount(final DashboardActivity listener) {
        App.log("getNotifications");

        service = RetrofitClientInstance.getRetrofitInstance(true).create(GetDataService.class);




        Call<NotificationCount> call =  service.getUnreadNotificationCount();

        call.enqueue(new Callback<NotificationCount>() {
            @Override
            public void onResponse(Call<NotificationCount> call, Response<NotificationCount> response) {
                if(response != null && response.body() != null){
                    if (response.body() != null) {
                        App.log("--------true");
                        listener.setCount(response.body());

                        Log.w("dsfdghhh","true");
                        Log.w("dsfdghhh","false");


                    } else {
                        listener.onError("","");
                    }

                }else {
                    App.log("---------------- returned null");
                    listener.onError("","");
                }
            }

            @Override
            public void onFailure(Call<NotificationCount> call, Throwable t) {
                App.log(String.valueOf(t));
                if (String.valueOf(t).contains("SocketTimeoutException"))
                {
                    Log.w("dsfdghhh","true");
                    listener.onError("","");
                }
                else {
                    listener.onError("","");
                }
                Log.w("dsfdghhh","onFailure");
            }
        });
    }

    /**
     * Sends the same request as getNotificationCount but delivers the result to
     * MainActivity.setCount. The count is passed on whether or not that MainActivity is still
     * current.
     */
    public static void getNotificationMCount(final MainActivity listener) {
        App.log("getNotifications");

        service = RetrofitClientInstance.getRetrofitInstance(true).create(GetDataService.class);

        Call<NotificationCount> call =  service.getUnreadNotificationCount();

        call.enqueue(new Callback<NotificationCount>() {
            @Override
            public void onResponse(Call<NotificationCount> call, Response<NotificationCount> response) {
                if(response != null && response.body() != null){
                    if (response.body() != null) {
                        App.log("--------true");
                        listener.setCount(response.body());

                        Log.w("dsfdghhh","true");
                        Log.w("dsfdghhh","false");


                    } else {
                        listener.onError("","");
                    }

                }else {
                    App.log("---------------- returned null");
                    listener.onError("","");
                }
            }

            @Override
            public void onFailure(Call<NotificationCount> call, Throwable t) {
                App.log(String.valueOf(t));
                if (String.valueOf(t).contains("SocketTimeoutException"))
                {
                    Log.w("dsfdghhh","true");
                    listener.onError("","");
                }
                else {
                    listener.onError("","");
                }
                Log.w("dsfdghhh","onFailure");
            }
        });
    }

    /**
     * Loads calendar items for CalendarFragment using the current child's SchoolId, read when the
     * request is built. The answer uses the BigCapsResult wrapper, and the data is applied only
     * while MainActivity is showing a CalendarFragment.
     */
    public static void getCalendar(final CalendarFragment listener) {
        App.log("getCalendar");

        service = RetrofitClientInstance.getRetrofitInstance(true).create(GetDataService.class);

        Call<BigCapsResult<CalendarItem>> call =  service.getCalendar(App.data.currentChild.SchoolId);

        call.enqueue(new Callback<BigCapsResult<CalendarItem>>() {
            @Override
            public void onResponse(Call<BigCapsResult<CalendarItem>> call, Response<BigCapsResult<CalendarItem>> response) {
                if (response != null && response.body() != null) {
                    if (response.body().isOk()) {
                        App.log("--------true");

                        if (App.currentActivity instanceof MainActivity) {
                            if (((MainActivity)App.currentActivity).current_fragment instanceof CalendarFragment) {
                                listener.setData(response.body().getData());
                            }
                        }

                    } else {
                        listener.onError("","");
                    }

                } else {
                    App.log("---------------- returned null");
                    listener.onError("","");
                }
            }

            @Override
            public void onFailure(Call<BigCapsResult<CalendarItem>> call, Throwable t) {
                App.log(String.valueOf(t));
                if (String.valueOf(t).contains("SocketTimeoutException"))
                {
                    listener.onError("","");
                }
                else {
                    listener.onError("","");
                }
            }
        });
    }

    /**
     * Loads homework groups for a date range and an optional subject into HomeworkFragment. A
     * response that is not ok, and every network failure, reach onError. A missing body instead
     * falls back to a second request through ServiceAsyncTask with the same filters.
     */
    public static void getHomework(final HomeworkFragment listener, String datefrom, String dateto, String subjectId) {
        App.log("getHomework");

        service = RetrofitClientInstance.getRetrofitInstance(true).create(GetDataService.class);

        Call<BigCapsResult<WorkGroup<Homework>>> call =  service.getHomework(datefrom, dateto, subjectId);

        call.enqueue(new Callback<BigCapsResult<WorkGroup<Homework>>>() {
            @Override
            public void onResponse(Call<BigCapsResult<WorkGroup<Homework>>> call, Response<BigCapsResult<WorkGroup<Homework>>> response) {
                if (response != null && response.body() != null) {
                    if (response.body().isOk()) {
                        App.log("--------true");

                        if (App.currentActivity instanceof MainActivity) {
                            if (((MainActivity)App.currentActivity).current_fragment instanceof HomeworkFragment) {
                            // The check happens when the response arrives. If the user has
                            // switched away from homework, the result is dropped, while errors
                            // from the same request would still reach the fragment.
                            listener.setData(response.body().getData());}
                        }

                    } else {
                        // A body that arrived but is not ok does not trigger the JSON fallback;
                        // only a missing body does.
                        listener.onError("","");
                    }

                } else {
                    App.log("---------------- returned null");

                    // Without a response body, retry through the plain JSON endpoint
                    String url = App.rootURL + "getHomeworkJson?tack=10000000&skip=0";

                    // The filters are appended in order: DateFrom, DateTo, then SubjectId. With
                    // from X, to Y and no subject, the query ends in
                    // "&skip=0&DateFrom=X&DateTo=Y".
                    url += "&DateFrom=" + datefrom;
                    url += "&DateTo=" + dateto;
                    // SubjectId is left out only when it is null. An empty string still adds
                    // "&SubjectId=" with no value.
                    if (subjectId != null) url += "&SubjectId=" + subjectId;

                    // The fragment is passed to ServiceAsyncTask together with MainActivity.class
                    // and true, and that task decides how the JSON answer reaches the fragment.
                    new ServiceAsyncTask(listener, MainActivity.class, true).execute(url);
                }
            }

            @Override
            public void onFailure(Call<BigCapsResult<WorkGroup<Homework>>> call, Throwable t) {
                App.log(String.valueOf(t));
                if (String.valueOf(t).contains("SocketTimeoutException"))
                {
                    listener.onError("","");
                }
                else {
                    listener.onError("","");
                }
            }
        });
    }

    /**
     * Loads one notification wrapped in SmallCapsResult. A response that is not ok reports
     * onError.
     */
    public static void getNotificationDatails(final NotificationDetailsActivity listener, String notification_id) {
        App.log("getNotificationDetails");

        service = RetrofitClientInstance.getRetrofitInstance(true).create(GetDataService.class);

        Call<SmallCapsResult<Notification>> call =  service.getNotificationDetails(notification_id);

        call.enqueue(new Callback<SmallCapsResult<Notification>>() {
            @Override
            public void onResponse(Call<SmallCapsResult<Notification>> call, Response<SmallCapsResult<Notification>> response) {
                if(response != null && response.body() != null){
                    if (response.body().isOk()) {
                        App.log("--------true");

                        if (App.currentActivity instanceof NotificationDetailsActivity) {
                            listener.setData(response.body().getData());
                        }

                    } else {
                        listener.onError("","");
                    }

                }else {
                    App.log("---------------- returned null");
                    listener.onError("","");
                }
            }

            @Override
            public void onFailure(Call<SmallCapsResult<Notification>> call, Throwable t) {
                App.log(String.valueOf(t));
                if (String.valueOf(t).contains("SocketTimeoutException"))
                {
                    listener.onError("","");
                }
                else {
                    listener.onError("","");
                }

            }
        });
    }

    /**
     * Loads a notification from an endpoint that returns a bare list rather than a wrapper, so
     * there is no ok flag. Any body, even an empty list, goes to setData while a
     * NotificationDetailsActivity is current. Other activities get nothing, and a missing body or
     * a network failure reaches onError.
     */
    public static void getNotificationDatailsList(final NotificationDetailsActivity listener, String notification_id) {
        App.log("getNotificationDetails2");

        service = RetrofitClientInstance.getRetrofitInstance(true).create(GetDataService.class);

        Call<List<Notification>> call =  service.getNotificationDetailsList(notification_id);

        call.enqueue(new Callback<List<Notification>>() {
            @Override
            public void onResponse(Call<List<Notification>> call, Response<List<Notification>> response) {
                if(response != null && response.body() != null){
                        App.log("--------true");

                        if (App.currentActivity instanceof NotificationDetailsActivity) {
                            listener.setData(response.body());
                        }

                }else {
                    App.log("---------------- returned null");
                    listener.onError("","");
                }
            }

            @Override
            public void onFailure(Call<List<Notification>> call, Throwable t) {
                App.log(String.valueOf(t));
                if (String.valueOf(t).contains("SocketTimeoutException"))
                {
                    listener.onError("","");
                }
                else {
                    listener.onError("","");
                }

            }
        });
    }


    /**
     * Loads one weekly plan as a BigCapsResult. The data is applied only while
     * WeeklyPlanDetailsActivity is current, and a response that is not ok reports onError.
     */
    public static void getWeeklyPlanDatails(final WeeklyPlanDetailsActivity listener, String weekly_plan_id) {
        App.log("getWeeklyplan");

        service = RetrofitClientInstance.getRetrofitInstance(true).create(GetDataService.class);

        Call<BigCapsResult<WeeklyPlan>> call =  service.getWeeklyPlanDetails(weekly_plan_id);

        call.enqueue(new Callback<BigCapsResult<WeeklyPlan>>() {
            @Override
            public void onResponse(Call<BigCapsResult<WeeklyPlan>> call, Response<BigCapsResult<WeeklyPlan>> response) {
                if(response != null && response.body() != null){
                    if (response.body().isOk()) {
                        App.log("--------true");

                        if (App.currentActivity instanceof WeeklyPlanDetailsActivity) {
                            listener.setData(response.body().getData());
                        }

                    } else {
                        listener.onError("","");
                    }

                }else {
                    App.log("---------------- returned null");
                    listener.onError("","");
                }
            }

            @Override
            public void onFailure(Call<BigCapsResult<WeeklyPlan>> call, Throwable t) {
                App.log(String.valueOf(t));
                if (String.valueOf(t).contains("SocketTimeoutException"))
                {
                    listener.onError("","");
                }
                else {
                    listener.onError("","");
                }

            }
        });
    }
}
