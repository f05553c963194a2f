package com.dravorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.dravorio.managers.DataManager;
import com.dravorio.managers.HistoryManager;
import com.dravorio.pages.ChildrenSliderActivity;
import com.dravorio.pages.DashboardActivity;
import com.dravorio.pages.LoginActivity;
import com.dravorio.pages.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;

/**
 * The start: splash routing and signing in against the stand-in server.
 */
public class StartTest extends ServerTest {

    private Intent splashRoutes() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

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
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(DashboardActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, DataManager.children.size());
        assertEquals("S-1001", DataManager.currentChild.StudentId);
        assertTrue(HistoryManager.getBoolean("isSignedIn"));
        assertEquals(DataManager.token, HistoryManager.getString("token"));
        await(() -> server.registrations().size() == 1);
    }

    @Test
    public void parentOfTwoChildrenPicksAChild() throws Exception {
        LoginActivity login = signInOnScreen("parent.two", "two456");
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(ChildrenSliderActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, DataManager.children.size());
        await(() -> server.registrations().size() == 2);
        for (Map<String, String> registration : server.registrations())
            assertEquals(DataManager.fcmToken, registration.get("RegisterId"));
    }

    @Test
    public void signedInStartSkipsLogin() throws Exception {
        signIn("parent.one", "one123");
        int requests = server.requests().size();
        // a new process: the session comes back from the preferences alone
        DataManager.children = null;
        DataManager.isSignedIn = false;
        DataManager.token = null;
        DataManager.init();
        assertEquals(DashboardActivity.class.getName(), splashRoutes().getComponent().getClassName());
        assertEquals("S-1001", DataManager.currentChild.StudentId);
        assertEquals(HistoryManager.getString("token"), DataManager.token);
        for (String request : server.requests().subList(requests, server.requests().size()))
            assertFalse(request, request.contains("loginjson"));
    }
}
