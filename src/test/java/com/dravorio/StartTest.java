/*
 * Drives the app's first screens through Robolectric: splashRoutes builds SplashActivity, lets
 * three seconds of main-looper time pass and returns the screen it started, while signInOnScreen
 * types the credentials into LoginActivity and taps its button. The sign-in tests then wait for
 * the outcome and check the next screen, the DataManager fields, the values kept by
 * HistoryManager, and the requests and registrations the server recorded. The last test checks
 * that the ACRA provider and sender services are declared, and that a handled exception ends in a
 * multi-file send to a mail activity whose first file is read back through the provider.
 */
package com.dravorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.dravorio.managers.DataManager;
import com.dravorio.managers.HistoryManager;
import com.dravorio.pages.ChildrenSliderActivity;
import com.dravorio.pages.DashboardActivity;
import com.dravorio.pages.LoginActivity;
import com.dravorio.pages.SplashActivity;

import org.acra.ACRA;
import org.acra.attachment.AcraContentProvider;
import org.acra.sender.JobSenderService;
import org.acra.sender.LegacySenderService;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;

/**
 * The start: splash routing and signing in against the stand-in server.
 */
public class StartTest extends ServerTest {

    /**
     * Three seconds of looper time pass before isFinishing is checked, so the splash has to route
     * and finish within that delay. getNextStartedActivity consumes the recorded intent, so each
     * caller reads the result once.
     */
    private Intent splashRoutes() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    /**
     * Returns right after the click, before any reply is in, so each caller waits on the error
     * text or on the next started activity.
     */
    private LoginActivity signInOnScreen(String username, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.txt_username)).setText(username);
        ((EditText) login.findViewById(R.id.txt_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void firstStartOpensLogin() {
        assertEquals(LoginActivity.class.getName(), splashRoutes().getComponent().getClassName());
    }

    @Test
    public void refusedSignInShowsLoginFailed() throws Exception {
        // A wrong password and empty fields must end the same way: the failure text, the progress
        // bar hidden and no signed-in session.
        for (String[] tried : new String[][]{{"parent.one", "wrong"}, {"", ""}}) {
            LoginActivity login = signInOnScreen(tried[0], tried[1]);
            String failed = login.getString(R.string.login_failed);
            await(() -> failed.equals(login.errorTxt.getText().toString()));
            assertEquals(View.GONE, login.findViewById(R.id.pb).getVisibility());
            assertFalse(DataManager.isSignedIn);
        }
    }

    @Test
    public void parentOfOneChildLandsOnDashboard() throws Exception {
        LoginActivity login = signInOnScreen("parent.one", "one123");
        // peek leaves the intent recorded, so the getNextStartedActivity below can still read it.
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(DashboardActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // With one child no slider is shown, so currentChild must already be that child when the
        // dashboard opens.
        assertEquals(1, DataManager.children.size());
        assertEquals("S-1001", DataManager.currentChild.StudentId);
        assertTrue(HistoryManager.getBoolean("isSignedIn"));
        assertEquals(DataManager.token, HistoryManager.getString("token"));
        // The device registration is waited for on its own, since it may arrive after the next
        // screen has started.
        await(() -> server.registrations().size() == 1);
        // the credentials go in a form body, not in the address
        String sent = server.requests().stream().filter(r -> r.contains("loginjson")).findFirst().get();
        // A recorded request reads "METHOD path body": it must be a POST ending with the
        // form-encoded pair, and the second space-separated token, the path, must not hold the
        // password.
        assertTrue(sent, sent.startsWith("POST ") && sent.endsWith(" username=parent.one&password=one123"));
        assertFalse(sent, sent.split(" ")[1].contains("password"));
    }

    @Test
    public void failedSignInShowsTheError() throws Exception {
        // no server at the address, then a server with no sign-in there
        for (String root : new String[]{"http://127.0.0.1:1/mobile2/", server.rootUrl().replace("/mobile2/", "/old/")}) {
            // App.rootURL is a static field set for each round, so both roots get the same
            // sign-in. Each must end with the button visible again so the user can retry.
            App.rootURL = root;
            LoginActivity login = signInOnScreen("parent.one", "one123");
            String error = login.getString(R.string.service_error);
            await(() -> error.equals(login.errorTxt.getText().toString()));
            assertEquals(View.GONE, login.findViewById(R.id.pb).getVisibility());
            assertEquals(View.VISIBLE, login.findViewById(R.id.btn_login).getVisibility());
        }
    }

    @Test
    public void parentOfTwoChildrenPicksAChild() throws Exception {
        LoginActivity login = signInOnScreen("parent.two", "two456");
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(ChildrenSliderActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, DataManager.children.size());
        // Two children give two registrations, and each carries the same DataManager.fcmToken.
        await(() -> server.registrations().size() == 2);
        for (Map<String, String> registration : server.registrations())
            assertEquals(DataManager.fcmToken, registration.get("RegisterId"));
    }

    @Test
    public void signedInStartSkipsLogin() throws Exception {
        signIn("parent.one", "one123");
        // The request count taken here marks where to start looking for a repeated sign-in
        // afterwards.
        int requests = server.requests().size();
        // a new process: the session comes back from the preferences alone
        DataManager.children = null;
        DataManager.isSignedIn = false;
        DataManager.token = null;
        // init must rebuild the token and currentChild from the stored values, and the splash then
        // goes straight to the dashboard.
        DataManager.init();
        assertEquals(DashboardActivity.class.getName(), splashRoutes().getComponent().getClassName());
        assertEquals("S-1001", DataManager.currentChild.StudentId);
        assertEquals(HistoryManager.getString("token"), DataManager.token);
        // Only requests made after the saved count are scanned, so the earlier sign-in is not
        // counted.
        for (String request : server.requests().subList(requests, server.requests().size()))
            assertFalse(request, request.contains("loginjson"));
    }

    @Test
    public void crashReportIsMailedWithItsFileFromTheAcraProvider() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        // The provider authority and both sender services must be declared.
        // MATCH_DISABLED_COMPONENTS lets getServiceInfo find a service even when it is disabled.
        assertNotNull(pm.resolveContentProvider("com.dravorio.acra", 0));
        for (Class<?> service : new Class<?>[]{JobSenderService.class, LegacySenderService.class})
            assertNotNull(pm.getServiceInfo(new ComponentName(app, service), PackageManager.MATCH_DISABLED_COMPONENTS));
        // a mail app, and the provider as the system would start it from the manifest
        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
        shadowOf(pm).addActivityIfNotPresent(mail);
        // The mail activity answers a mailto SENDTO and a message/rfc822 SEND_MULTIPLE. Each
        // filter gets the default category, which implicit starts require.
        IntentFilter sendTo = new IntentFilter(Intent.ACTION_SENDTO);
        sendTo.addDataScheme("mailto");
        IntentFilter sendFiles = new IntentFilter(Intent.ACTION_SEND_MULTIPLE, "message/rfc822");
        for (IntentFilter filter : new IntentFilter[]{sendTo, sendFiles}) {
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(pm).addIntentFilterForActivity(mail, filter);
        }
        // Creating the provider makes the content URI in the sent intent openable through the
        // resolver below.
        Robolectric.setupContentProvider(AcraContentProvider.class);

        // handleException reports without rethrowing. The send happens later, so the test waits
        // until the application has started an activity.
        ACRA.getErrorReporter().handleException(new IllegalStateException("crash for the report"));
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent sent = shadowOf(app).getNextStartedActivity();
        // SEND_MULTIPLE with the package set shows that the report went to the mail app, with its
        // files attached.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        assertEquals("org.example.mail", sent.getPackage());
        assertEquals("crash.reports@app.example", sent.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        List<Uri> files = sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals("com.dravorio.acra", files.get(0).getAuthority());
        // Reading the first attachment through the content resolver proves the URI serves the
        // report JSON, and that JSON must contain the exception's message.
        try (InputStream report = app.getContentResolver().openInputStream(files.get(0))) {
            String json = new String(report.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(json, json.contains("crash for the report"));
        }
    }
}
