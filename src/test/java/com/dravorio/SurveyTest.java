/*
 * Tests the survey list that MainActivity shows for target "Survey", and answering in
 * SurveyQuestionsActivity, a ViewPager with one answer list per question. The helpers open the
 * list and wait for its four rows, find a question's page fragment by its pager tag, click answer
 * rows, and read the Selected flags straight from the static SurveyQuestionsActivity.data. The
 * tests check the dialogs for answered and inactive rows, and that picks survive leaving and
 * reopening a survey. They also check that finishing sends one vote request, which the server
 * counts, and that a screen opened before the vote is refused.
 */
package com.dravorio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dravorio.classes.Survey;
import com.dravorio.classes.SurveyAnswer;
import com.dravorio.dialogs.ErrorDialog;
import com.dravorio.network.GetDataService;
import com.dravorio.network.RetrofitClientInstance;
import com.dravorio.pages.MainActivity;
import com.dravorio.pages.SurveyQuestionsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Surveys (issue 9): the list and answering a survey, against the stand-in server.
 */
public class SurveyTest extends ServerTest {

    /**
     * Opens the survey list the way the app does (MainActivity "Survey") and waits for its rows.
     */
    private static RecyclerView list(Intent intent) throws Exception {
        // The wait ends only once the adapter holds all four surveys these tests expect, so every
        // row exists before layout.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        RecyclerView rv = main.findViewById(R.id.rv);
        await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 4);
        return layout(rv);
    }

    private static Intent surveyTarget() {
        return new Intent().putExtra("target", "Survey");
    }

    private static String dialogMessage() {
        return ((ErrorDialog) ShadowDialog.getLatestDialog()).Message;
    }

    /**
     * The answer list of one question's page.
     */
    private static RecyclerView answers(SurveyQuestionsActivity page, int question) throws Exception {
        // FragmentPagerAdapter tags each page fragment "android:switcher:<pager id>:<position>".
        // The wait covers a page that has not been created yet.
        String tag = "android:switcher:" + R.id.container + ":" + question;
        await(() -> page.getSupportFragmentManager().findFragmentByTag(tag) != null);
        Fragment fragment = page.getSupportFragmentManager().findFragmentByTag(tag);
        RecyclerView rv = fragment.getView().findViewById(R.id.rv);
        return layout(rv);
    }

    /**
     * Rows are clicked in the given order. On a single-choice question a later click replaces an
     * earlier one: choose(page, 0, 0, 1) leaves only row 1 selected.
     */
    private static void choose(SurveyQuestionsActivity page, int question, int... rows) throws Exception {
        for (int row : rows) {
            answers(page, question).getChildAt(row).performClick();
        }
    }

    /**
     * Reads the model rather than the views, so the result holds for pages whose rows are not laid
     * out.
     */
    private static boolean[] chosen(int question) {
        List<SurveyAnswer> list = SurveyQuestionsActivity.data.Questions.get(question).Answers;
        boolean[] selected = new boolean[list.size()];
        for (int i = 0; i < selected.length; i++)
            selected[i] = list.get(i).Selected;
        return selected;
    }

    private static SurveyQuestionsActivity open(Intent intent) {
        assertEquals(SurveyQuestionsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SurveyQuestionsActivity.class, intent).setup().get();
    }

    /**
     * Finish counts as shown only when the finish button is visible and the question buttons group
     * is gone.
     */
    private static boolean finishShown(SurveyQuestionsActivity page) {
        return page.findViewById(R.id.finish_btn).getVisibility() == View.VISIBLE
                && page.findViewById(R.id.btns_question).getVisibility() == View.GONE;
    }

    @Test
    public void answeredOrInactiveSurveysShowTheirDialog() throws Exception {
        signIn("parent.two", "two456");
        RecyclerView rv = list(surveyTarget());
        String[] titles = {"School bus and activities", "The canteen menu", "Time of the parents' meeting", "Sports day feedback"};
        for (int i = 0; i < titles.length; i++)
            assertEquals(titles[i], ((TextView) rv.getChildAt(i).findViewById(R.id.txt_title)).getText().toString());
        // Row 1 is the answered survey and shows its label. Row 0 does not.
        assertEquals(View.VISIBLE, rv.getChildAt(1).findViewById(R.id.txt_answer).getVisibility());
        assertEquals(View.GONE, rv.getChildAt(0).findViewById(R.id.txt_answer).getVisibility());

        // The expected dialog for rows 1 to 3 in order: answered, then inactive twice. The index
        // row - 1 picks it.
        int[] dialogs = {R.string.answered_error, R.string.not_active_error, R.string.not_active_error};
        for (int row = 1; row <= 3; row++) {
            // These rows start no screen, so tap gives null, and they raise the dialog instead.
            assertNull(tap(rv, row));
            assertEquals(rv.getContext().getString(dialogs[row - 1]), dialogMessage());
        }
        Intent open = tap(rv, 0);
        assertEquals("SV-1", ((Survey) open.getSerializableExtra("data")).SurveyId);
        // Opening the list must have fetched the surveys of school SCH-01.
        assertTrue(server.requests().contains("GET /mobile2/GetVoteSurveyJson?schoolId=SCH-01"));
        // a recycled row that showed an answered survey
        rebind(rv, rv.getChildAt(1), 0);
        // After row 1's view is rebound with position 0's data, its label must be hidden again, so
        // a recycled view keeps no answered state.
        assertEquals(View.GONE, rv.getChildAt(1).findViewById(R.id.txt_answer).getVisibility());
    }

    @Test
    public void answersComeBackWhenTheSurveyIsReopened() throws Exception {
        signIn("parent.one", "one123");
        SurveyQuestionsActivity page = open(tap(list(surveyTarget()), 0));
        ViewPager pager = page.findViewById(R.id.container);
        // Survey SV-1 has three questions, one pager page each.
        assertEquals(3, pager.getAdapter().getCount());

        // Rows 0 then 1 leave only row 1 chosen, so question 0 takes a single answer. Question 1
        // keeps both rows 0 and 2, so it takes several.
        choose(page, 0, 0, 1);
        assertArrayEquals(new boolean[]{false, true, false}, chosen(0));
        page.findViewById(R.id.right_nav).performClick();
        assertEquals(1, pager.getCurrentItem());
        choose(page, 1, 0, 2);
        assertArrayEquals(new boolean[]{true, false, true, false}, chosen(1));
        // With the third question unanswered, the finish button stays hidden.
        assertFalse(finishShown(page));

        // Back starts MainActivity with target "Survey", and reopening the first row must bring
        // back the same picks.
        page.onBackPressed();
        Intent back = shadowOf(page).getNextStartedActivity();
        assertEquals("Survey", back.getStringExtra("target"));
        page = open(tap(list(back), 0));
        assertArrayEquals(new boolean[]{false, true, false}, chosen(0));
        assertArrayEquals(new boolean[]{true, false, true, false}, chosen(1));
        // A chosen row shows a drawable in its image: row 1 of the first question has one, and row
        // 0 has none.
        RecyclerView first = answers(page, 0);
        assertNull(((ImageView) first.getChildAt(0).findViewById(R.id.img)).getDrawable());
        assertNotNull(((ImageView) first.getChildAt(1).findViewById(R.id.img)).getDrawable());

        // Two steps forward reach the last question. Answering it leaves every question answered,
        // which shows finish.
        page.findViewById(R.id.right_nav).performClick();
        page.findViewById(R.id.right_nav).performClick();
        choose(page, 2, 1);
        assertTrue(finishShown(page));
    }

    @Test
    public void finishingSendsTheVotesOnce() throws Exception {
        signIn("parent.one", "one123");
        // The intent is kept so that a second screen can be opened on it after the vote.
        Intent open = tap(list(surveyTarget()), 0);
        SurveyQuestionsActivity page = open(open);
        choose(page, 0, 0);
        page.findViewById(R.id.right_nav).performClick();
        // With three answers on question 0 and four on question 1, the picks (row 0; rows 1 and 3;
        // row 0) map to A-1, A-5, A-7 and A-8 in the request checked below.
        choose(page, 1, 1, 3);
        page.findViewById(R.id.right_nav).performClick();
        choose(page, 2, 0);
        View finish = page.findViewById(R.id.finish_btn);
        finish.performClick();
        // no second tap while the vote is on its way
        assertFalse(finish.isEnabled());
        String succeed = page.getString(R.string.save_answer_succeed);
        // Earlier dialogs may still be the latest one, so both the type and the success message
        // are waited for.
        await(() -> ShadowDialog.getLatestDialog() instanceof ErrorDialog && succeed.equals(dialogMessage()));
        // The vote goes as one GET, with the answer ids joined by commas and the survey and school
        // ids.
        assertTrue(server.requests().contains("GET /mobile2/voteSurveyJson?answers=A-1,A-5,A-7,A-8&surveyId=SV-1&schoolId=SCH-01"));

        // back on the list the survey is answered, and the server counted the votes
        RecyclerView rv = list(shadowOf(page).getNextStartedActivity());
        assertEquals(View.VISIBLE, rv.getChildAt(0).findViewById(R.id.txt_answer).getVisibility());
        assertNull(tap(rv, 0));
        assertEquals(page.getString(R.string.answered_error), dialogMessage());
        // The surveys are fetched again through the app's Retrofit service to read the counts
        // after the vote.
        Survey sv1 = RetrofitClientInstance.getRetrofitInstance(true).create(GetDataService.class)
                .getSurvays("SCH-01").execute().body().getData().get(0);
        assertEquals(15, sv1.TotalVotes);
        assertEquals(7, sv1.Questions.get(0).Answers.get(0).VotesCount);
        assertEquals(5, sv1.Questions.get(1).Answers.get(1).VotesCount);

        // a screen opened before the vote (kept answers show finish at once) is refused
        SurveyQuestionsActivity stale = open(open);
        assertTrue(finishShown(stale));
        // The second vote must be refused. The page shows the save error, hides its progress bar
        // and enables finish again for a retry.
        stale.findViewById(R.id.finish_btn).performClick();
        String error = page.getString(R.string.save_answer_error);
        await(() -> error.equals(dialogMessage()));
        assertEquals(View.GONE, stale.findViewById(R.id.pb).getVisibility());
        assertTrue(stale.findViewById(R.id.finish_btn).isEnabled());
    }
}
