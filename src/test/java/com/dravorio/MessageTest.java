/*
 * Checks the parent's notifications and messages screens end to end, with each test signing in
 * against the test server that the base class starts. Each test opens MainActivity on a target and
 * waits for the list to fill. It then taps a row to capture the started intent and builds the
 * details activity from that intent. It checks the rendered views together with the log of
 * requests the server received. The unread badge is read from a fresh MainActivity each time, so
 * it reflects the server's current count. Reply polling runs on the main looper's clock, so
 * polling tests advance virtual time instead of only waiting.
 */
package com.dravorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravorio.fragments.AddMessageFragment;
import com.dravorio.fragments.MessagesFragment;
import com.dravorio.fragments.NotificationsFragment;
import com.dravorio.pages.MainActivity;
import com.dravorio.pages.MessageDetailsActivity;
import com.dravorio.pages.NotificationDetailsActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Messages with the school and notifications (issue 5), against the stand-in server.
 */
public class MessageTest extends ServerTest {

    /**
     * Waits for at least one row, not an exact count, then lays the list out 1080 by 5000 so
     * getChildAt reaches every row and child index matches adapter position.
     */
    private static RecyclerView list(Activity activity) throws Exception {
        RecyclerView rv = activity.findViewById(R.id.rv);
        await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        return layout(rv);
    }

    /**
     * Builds a new MainActivity on each call, so the badge shows the server's unread count at that
     * moment rather than a cached one. The text is parsed as an int, so a badge holding anything
     * but digits throws NumberFormatException.
     */
    private int unreadOnScreen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView badge = main.findViewById(R.id.textCount);
        await(() -> requested("UnreadNotification") && badge.getVisibility() == View.VISIBLE);
        return Integer.parseInt(badge.getText().toString());
    }

    /**
     * Like await, but lets the clock run on, so that the 2-s polls come.
     */
    private static void awaitPolls(Callable<Boolean> condition) throws Exception {
        // At most 200 rounds, each advancing virtual time by 500 ms and real time by 50 ms, which
        // gives 100 s of clock and about 10 s of wall time before the final assertion fails.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    @Test
    public void notificationsListNewestFirstAndRefresh() throws Exception {
        MainActivity main = open("Notification");
        RecyclerView rv = list(main);
        // Rows are checked by child index, which matches adapter order only because list() laid
        // out every row.
        assertEquals(6, rv.getAdapter().getItemCount());
        assertEquals("Omar did great in maths today", text(rv.getChildAt(0), R.id.txt));
        assertEquals("Reading week starts today", text(rv.getChildAt(1), R.id.txt));
        assertEquals("Trip to the science museum", text(rv.getChildAt(2), R.id.txt));
        // The refresh is detected by the adapter being replaced, because the row count stays at 6
        // and cannot show it.
        RecyclerView.Adapter first = rv.getAdapter();
        ((NotificationsFragment) main.current_fragment).onRefresh();
        await(() -> rv.getAdapter() != first);
        assertEquals(6, rv.getAdapter().getItemCount());
        // a reply without its list shows the service error
        ((NotificationsFragment) main.current_fragment).onServiceCompleted(new JSONObject("{\"ok\":true}"), "getNotificationJson");
        // dialogText reads the txt view of whichever dialog was shown last, so this must directly
        // follow the call that raises it.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(main.getString(R.string.service_error), dialogText());
    }

    @Test
    public void notificationDetailsShowsItAndMarksItRead() throws Exception {
        RecyclerView rv = list(open("Notification"));
        // This is the baseline before any notification is opened; the end of the test expects two
        // fewer after both details screens have loaded.
        assertEquals(4, unreadOnScreen());
        // the third row: a picture; the fourth: a PDF letter
        Intent picture = tap(rv, 2), letter = tap(rv, 3);
        NotificationDetailsActivity details = Robolectric.buildActivity(NotificationDetailsActivity.class, picture).setup().get();
        // Waiting for the N-2 request confirms the details screen asked for the third row's item
        // before its views are checked.
        await(() -> requested("getOneNotificationJson?mid=N-2"));
        assertEquals("Trip to the science museum", ((TextView) details.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("Places are open for the museum visit. See the event page to book.",
                ((TextView) details.findViewById(R.id.txt_content)).getText().toString().trim());
        // A picture notification shows the image and hides the PDF button; the letter checked next
        // is the opposite case.
        assertEquals(View.VISIBLE, details.findViewById(R.id.img).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.btn_pdf).getVisibility());

        details = Robolectric.buildActivity(NotificationDetailsActivity.class, letter).setup().get();
        await(() -> requested("getOneNotificationJson?mid=N-3"));
        details.findViewById(R.id.btn_pdf).performClick();
        // The PDF button starts a view intent whose data is the uploads root plus the file's path.
        assertEquals(App.uploadsRootURL + "notifications/school-letter.pdf",
                shadowOf(details).getNextStartedActivity().getDataString());
        // The count went from 4 to 2, one less for each of the two notifications whose details
        // were loaded.
        assertEquals(2, unreadOnScreen());
    }

    @Test
    public void messagesListRefreshAndAdd() throws Exception {
        MainActivity main = open("Message");
        RecyclerView rv = list(main);
        // The list shows two messages, with the parents' meeting invitation first.
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("Invitation: parents' meeting", text(rv.getChildAt(0), R.id.txt_msg));
        assertEquals("Question about the fractions homework", text(rv.getChildAt(1), R.id.txt_msg));
        RecyclerView.Adapter first = rv.getAdapter();
        ((MessagesFragment) main.current_fragment).onRefresh();
        await(() -> rv.getAdapter() != first);
        main.findViewById(R.id.btn_add).performClick();
        // Idling runs the pending fragment transaction, so current_fragment has switched by the
        // next line.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.current_fragment instanceof AddMessageFragment);
    }

    /**
     * The title turning non-empty is the sign that the message itself has loaded; the reply list
     * may still be on its way.
     */
    private MessageDetailsActivity thread(int row) throws Exception {
        Intent intent = tap(list(open("Message")), row);
        MessageDetailsActivity details = Robolectric.buildActivity(MessageDetailsActivity.class, intent).setup().get();
        TextView title = details.findViewById(R.id.txt_title);
        await(() -> title.length() > 0);
        return details;
    }

    @Test
    public void messageDetailsShowsRepliesAndSendsOne() throws Exception {
        // Row 1 is the parent's own message: the sender shows as "me" and the recipient as
        // teacher_of plus the subject.
        MessageDetailsActivity details = thread(1);
        assertEquals("Question about the fractions homework", ((TextView) details.findViewById(R.id.txt_title)).getText().toString());
        assertEquals(details.getString(R.string.me), ((TextView) details.findViewById(R.id.txt_from)).getText().toString());
        assertEquals(details.getString(R.string.teacher_of) + " Mathematics", ((TextView) details.findViewById(R.id.txt_to)).getText().toString());
        assertEquals("Inquiry", ((TextView) details.findViewById(R.id.txt_type)).getText().toString());
        assertEquals("Should Omar do all exercises on page 42 or only the first five?", ((TextView) details.findViewById(R.id.txt_desc)).getText().toString());
        // This message has no attachment, so the attachment button is hidden.
        assertEquals(View.GONE, details.findViewById(R.id.btnViewImages).getVisibility());
        RecyclerView rv = details.findViewById(R.id.rv);
        await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);

        ((EditText) details.findViewById(R.id.txt_message)).setText("See you at 5 & thanks");
        details.sendClicked(details.findViewById(R.id.txt_message));
        await(() -> requested("ReplyParentMessage"));
        // The sent reply is not added locally; it appears as the third row only once a later poll
        // brings it, which is why virtual time has to run.
        awaitPolls(() -> rv.getAdapter().getItemCount() == 3);
        // The ampersand survives the request and the reply list unchanged, and the field is
        // cleared after a successful send.
        assertEquals("See you at 5 & thanks", text(list(details).getChildAt(2), R.id.txt_msg));
        assertEquals("", ((EditText) details.findViewById(R.id.txt_message)).getText().toString());

        // a reply that can't go is put back, with the error
        server.stop();
        EditText field = details.findViewById(R.id.txt_message);
        field.setText("Are you there?");
        details.sendClicked(field);
        // Waiting on the field's text tracks the failed send, because the text is put back only
        // after the request fails.
        await(() -> "Are you there?".equals(field.getText().toString()));
        assertEquals(details.getString(R.string.service_error), dialogText());
    }

    @Test
    public void replyBeforeTheMessageLoadsGoesAndPauseWhilePollingKeepsOnePoll() throws Exception {
        Intent intent = tap(list(open("Message")), 1);
        // The activity is only created here, so the send below happens before start and resume,
        // which bring the screen up.
        ActivityController<MessageDetailsActivity> screen = Robolectric.buildActivity(MessageDetailsActivity.class, intent).create();
        MessageDetailsActivity details = screen.get();
        // sent before the message's reply has been let in
        ((EditText) details.findViewById(R.id.txt_message)).setText("Thank you");
        details.sendClicked(details.findViewById(R.id.txt_message));
        screen.start().resume().visible();
        // The decoded request shows the early reply was sent with the message id M-1 and the typed
        // text.
        await(() -> requested("ReplyParentMessage?MainMessage=M-1&Description=Thank you"));

        // paused while a poll is on its way (the timer's next run comes just before), then
        // resumed: still one poll every two seconds
        RecyclerView rv = details.findViewById(R.id.rv);
        // Three rows means the two earlier replies plus the one just sent.
        await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3);
        // The pause and resume are posted for 2000 ms of virtual time, so they run during the
        // first two-second step below.
        new Handler(Looper.getMainLooper()).postDelayed(() -> screen.pause().resume(), 2000);
        String poll = "getParentMessagesForOneJson?Id=M-1";
        long from = 0;
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Thread.sleep(200);
            if (i == 0)
                from = requests(poll);
        }
        long polls = requests(poll) - from;
        // At one poll every two seconds, the 8 s give about 4 polls. A second timer left running
        // after resume would give about 8 and fail the upper bound. The lower bound allows for
        // timing slack.
        assertTrue(polls + " polls in 8 s", polls >= 2 && polls <= 5);
    }

    @Test
    public void threadWithoutRepliesSaysSoOnceAndOpensItsAttachment() throws Exception {
        // Row 0 is message M-4 from school management, which has no replies.
        MessageDetailsActivity details = thread(0);
        // Waiting for at least three polls makes the empty reply arrive repeatedly, so the single
        // dialog checked next shows the no-items message was given once.
        awaitPolls(() -> requests("getParentMessagesForOneJson?Id=M-4") >= 3);
        assertEquals(details.getString(R.string.school_management), ((TextView) details.findViewById(R.id.txt_from)).getText().toString());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(details.getString(R.string.no_items), dialogText());

        // The attachment button opens the PDF through a view intent on its uploads URL.
        details.findViewById(R.id.btnViewImages).performClick();
        assertEquals(App.uploadsRootURL + "messages/meeting-invitation.pdf",
                shadowOf(details).getNextStartedActivity().getDataString());
    }

    /**
     * Opens the messages list, then its new-message form once the form's lists have come.
     */
    private MainActivity newMessageForm() throws Exception {
        MainActivity main = open("Message");
        // The list has to be filled before the add button is tapped.
        list(main);
        main.findViewById(R.id.btn_add).performClick();
        // The holder becomes visible once the form's departments, subjects and types have arrived.
        await(() -> main.findViewById(R.id.holder) != null && main.findViewById(R.id.holder).getVisibility() == View.VISIBLE);
        return main;
    }

    @Test
    public void addMessageToATeacherWithAPhoto() throws Exception {
        MainActivity main = newMessageForm();
        Spinner first = main.findViewById(R.id.sp_dept), type = main.findViewById(R.id.sp_type);
        // Before the teacher option is tapped, the department spinner holds the four departments.
        assertEquals(4, first.getAdapter().getCount());
        assertEquals("Administration", first.getAdapter().getItem(0));
        assertEquals("Inquiry", type.getAdapter().getItem(0));
        main.findViewById(R.id.rb_tch).performClick();
        // Tapping the teacher option swaps the same spinner's items to subjects and shows the
        // supervisor option.
        assertEquals("Mathematics", first.getAdapter().getItem(0));
        assertEquals(View.VISIBLE, main.findViewById(R.id.toSupervisor).getVisibility());

        // nothing goes without a title
        ((EditText) main.findViewById(R.id.txt_desc)).setText("Can Omar join the maths club?");
        main.findViewById(R.id.btn).performClick();
        assertEquals("please complete data", ShadowToast.getTextOfLatestToast());
        // A missing title stops the send with a toast and no AddParentMessage request.
        assertFalse(requested("AddParentMessage"));

        // With the permission granted, the upload button goes straight to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        main.findViewById(R.id.btnUploadImage).performClick();
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // The photo's content URI is given a real PNG stream, so the fragment can decode the
        // picked image when the result is delivered.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(photo,
                new FileInputStream("stubs/server/Uploads/students/S-1001.png"));
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(photo));
        assertTrue(((ImageView) main.findViewById(R.id.selectedImage)).getDrawable() != null);

        // For this data, spinner position 2 is sent as MessageType=3 and listed as Suggestion.
        type.setSelection(2);
        ((EditText) main.findViewById(R.id.txt_title)).setText("Maths club");
        main.findViewById(R.id.btn).performClick();
        // A successful send starts MainActivity from the application context, with the Message
        // target, and closes the progress dialog.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("Message", back.getStringExtra("target"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Raw, undecoded requests are searched here; AttachFilestring= only has to be present.
        String post = server.requests().stream().filter(r -> r.contains("AddParentMessage")).findFirst().get();
        assertTrue(post, post.contains("ToTeacher=true") && post.contains("MessageType=3") && post.contains("AttachFilestring="));

        MainActivity again = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        RecyclerView rv = list(again);
        // Rebuilding MainActivity from the returned intent shows the new message first among
        // three.
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("Maths club", text(rv.getChildAt(0), R.id.txt_msg));
        assertEquals("Suggestion", text(rv.getChildAt(0), R.id.txt_type));
    }

    /**
     * Whether a new message was posted with both parts.
     */
    private boolean sent(String part, String other) {
        // Searches the raw requests, not the URL-decoded ones, for any AddParentMessage request
        // that contains both parts.
        return server.requests().stream().anyMatch(r -> r.contains("AddParentMessage") && r.contains(part) && r.contains(other));
    }

    @Test
    public void addMessageWhenTheFormsListsComeBackEmptySendsNeither() throws Exception {
        // The form's lists are replaced with empty ones, so no department, subject or type can be
        // chosen.
        MainActivity main = newMessageForm();
        ((AddMessageFragment) main.current_fragment).onServiceCompleted(new JSONObject(
                "{\"ok\":true,\"Departments\":[],\"Subjects\":[],\"MessageTypes\":[]}"), "FillDataToAddMessage");
        ((EditText) main.findViewById(R.id.txt_title)).setText("Bus times");
        ((EditText) main.findViewById(R.id.txt_desc)).setText("When does the bus leave?");
        main.findViewById(R.id.btn).performClick();
        // Even with empty lists the message is sent, with a null section or teacher and
        // ToTeacher=false; the teacher case then sends a null subject.
        await(() -> sent("ToTeacher=false", "SectionOrTeacher=null"));
        main.findViewById(R.id.rb_tch).performClick();
        main.findViewById(R.id.btn).performClick();
        await(() -> sent("ToTeacher=true", "SubjectId=null"));
    }

    @Test
    public void listsShowServiceErrorWhenTheServerIsGone() throws Exception {
        // Signing in before the stop means open() does not try to sign in against a stopped
        // server.
        signIn("parent.one", "one123");
        server.stop();
        for (String target : new String[]{"Notification", "Message"}) {
            MainActivity main = open(target);
            await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            assertEquals(main.getString(R.string.service_error), dialogText());
            assertEquals(View.GONE, main.findViewById(R.id.pb).getVisibility());
            // Dismissing the dialog makes sure the next target's isShowing check sees its own new
            // dialog.
            ShadowDialog.getLatestDialog().dismiss();
        }
    }
}
