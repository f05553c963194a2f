package com.dravorio;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravorio.managers.DataManager;
import com.dravorio.network.DataFinder;
import com.google.firebase.database.FirebaseDatabase;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubs.SchoolServer;

/**
 * Base of the app's tests: a fresh stand-in school server on a free port for each test, the app
 * pointed at it, and the session statics that outlive a test cleared.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    protected SchoolServer server;

    @Before
    public void startServer() {
        server = SchoolServer.start(0);
        App.rootURL = server.rootUrl();
        App.uploadsRootURL = App.rootURL.replace("/mobile2/", "/Uploads/");
        FirebaseDatabase.getInstance().useEmulator("127.0.0.1", server.port());
        Robolectric.setupContentProvider(PicassoProvider.class);
        DataManager.isSignedIn = false;
        DataManager.children = null;
        DataManager.children_txt = null;
        DataManager.currentChild = null;
        DataManager.token = null;
        App.currentActivity = null;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Lets replies arrive and the main looper run them, until the condition holds (10 s at most);
     * a condition that throws because the screen is not there yet is asked again.
     */
    protected static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            RuntimeException notYet = null;
            try {
                if (condition.call()) return;
            } catch (RuntimeException e) {
                notYet = e;
            }
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting", notYet);
            Thread.sleep(20);
        }
    }

    /**
     * Waits for Picasso to show a picture other than before (its completions wait on the clock).
     */
    protected static void awaitPicture(ImageView img, Drawable before) throws Exception {
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return img.getDrawable() instanceof BitmapDrawable && img.getDrawable() != before;
        });
    }

    /**
     * Lays the view out tall enough for all its rows (a frame on the screen's own size may have
     * dropped some).
     */
    protected static <T extends View> T layout(T view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 5000);
        return view;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * How many requests the server got whose text contains the part.
     */
    protected long requests(String part) {
        return server.requests().stream().filter(r -> r.contains(part)).count();
    }

    /**
     * Signs in through the app's own sign-in call, with no screen in front, and waits for the
     * session; the first child is then the current one.
     */
    protected void signIn(String username, String password) throws Exception {
        DataFinder.submitLogin(username, password);
        await(() -> DataManager.currentChild != null);
    }
}
