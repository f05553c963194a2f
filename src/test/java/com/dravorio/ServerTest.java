package com.dravorio;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravorio.managers.DataManager;
import com.dravorio.network.DataFinder;
import com.dravorio.pages.MainActivity;
import com.google.firebase.database.FirebaseDatabase;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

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

    /**
     * The row at the position, once the list is laid out.
     */
    protected static View row(RecyclerView rv, int position) {
        return layout(rv).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * How many rows the list has; -1 before its first reply.
     */
    protected static int count(RecyclerView rv) {
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    /**
     * Binds the row's holder to the item at the position, as when the list recycles it; the row
     * keeps the list's layout params, which hold its holder, as after a bind by the list.
     */
    @SuppressWarnings("unchecked")
    protected static void rebind(RecyclerView rv, View row, int position) {
        ViewGroup.LayoutParams params = row.getLayoutParams();
        rv.getAdapter().onBindViewHolder(rv.getChildViewHolder(row), position);
        row.setLayoutParams(params);
    }

    /**
     * Taps the row; rows start their screen from App.context.
     */
    protected static Intent tap(RecyclerView rv, int row) {
        rv.getChildAt(row).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * The text of the latest dialog.
     */
    protected static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt)).getText().toString();
    }

    /**
     * The requests the server got from the from-th on, URL-decoded.
     */
    private Stream<String> decoded(int from) {
        List<String> requests = server.requests();
        return requests.subList(from, requests.size()).stream().map(r -> URLDecoder.decode(r, StandardCharsets.UTF_8));
    }

    /**
     * How many requests the server got whose text, URL-decoded, contains the part.
     */
    protected long requests(String part) {
        return decoded(0).filter(r -> r.contains(part)).count();
    }

    /**
     * Whether the server got a request whose text, URL-decoded, contains the part.
     */
    protected boolean requested(String part) {
        return requestedSince(0, part);
    }

    /**
     * Whether one of the requests from the from-th on, URL-decoded, contains the part.
     */
    protected boolean requestedSince(int from, String part) {
        return decoded(from).anyMatch(r -> r.contains(part));
    }

    /**
     * Signs in through the app's own sign-in call, with no screen in front, and waits for the
     * session; the first child is then the current one.
     */
    protected void signIn(String username, String password) throws Exception {
        DataFinder.submitLogin(username, password);
        await(() -> DataManager.currentChild != null);
    }

    /**
     * Opens MainActivity on the target (its "target" extra), signing parent.one in first if no
     * one is.
     */
    protected MainActivity open(String target) throws Exception {
        if (DataManager.currentChild == null)
            signIn("parent.one", "one123");
        return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("target", target)).setup().get();
    }
}
