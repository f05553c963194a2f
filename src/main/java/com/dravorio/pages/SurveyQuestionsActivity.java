/*
 * Shows a survey one question per page in a ViewPager, with each page listing its answers through
 * SurveyAnswerListAdapter, which is handed this activity as the OnAnswerChanged listener. The
 * survey is held in the static data field, read from the intent's "data" extra, and the page
 * fragments read that field directly, so it must be set before the pager adapter is attached.
 * Saved selections are restored from HistoryManager at start. Once every question is answered, the
 * previous and next buttons give way to a finish button that sends the selected answer ids to
 * voteSurveyJson through ServiceAsyncTask. onServiceCompleted and onError then handle the outcome.
 * Back, up and success all return to MainActivity's "Survey" section.
 */
package com.dravorio.pages;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dravorio.App;
import com.dravorio.R;
import com.dravorio.adapters.SurveyAnswerListAdapter;
import com.dravorio.classes.Survey;
import com.dravorio.classes.SurveyAnswer;
import com.dravorio.classes.SurveyQuestion;
import com.dravorio.dialogs.ErrorDialog;
import com.dravorio.helpers.ServiceAsyncTask;
import com.dravorio.listeners.OnAnswerChanged;
import com.dravorio.managers.HistoryManager;

import org.json.JSONObject;

public class SurveyQuestionsActivity extends MasterPage implements OnAnswerChanged {
    private View holder;

    //the survey whose questions are shown
    public static Survey data;


    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager mViewPager;


    private SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * Holds the previous/next buttons; it and fnBtn are shown alternately, one visible while
     * questions remain unanswered, the other once all are answered.
     */
    View navBtns;
    Button leftNav;

    Button rightNav;
    Button fnBtn;
    private ProgressBar pb;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_questions);
        setActivity();
        setIcon(App.data.currentChild.getImage());
        setSubtitle(App.data.currentChild.getName());

        holder =findViewById(R.id.content_holder);
        pb = findViewById(R.id.pb);

        navBtns =findViewById(R.id.btns_question);
        leftNav =findViewById(R.id.left_nav);
        rightNav =findViewById(R.id.right_nav);
        fnBtn =findViewById(R.id.finish_btn);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        try {
            // If the extra is missing, data is null, the restore loop throws, and the catch below
            // only logs it, so the pager never gets an adapter or button listeners.
            data = (Survey) getIntent().getSerializableExtra("data");
            //Load Answers from history
            loadAnswersFromHistory();
            App.log(data.toString());

            // Create the adapter that will return a fragment for each question
            mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

            // Set up the ViewPager with the sections adapter.
            mViewPager = findViewById(R.id.container);
            // The adapter is attached after answers are restored, so each page's answer list
            // starts from the saved selections.
            mViewPager.setAdapter(mSectionsPagerAdapter);

            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {

                    leftNav.setEnabled(true);
                    rightNav.setEnabled(true);
                    // Both buttons are re-enabled first, then left is disabled on page 0 and right
                    // on the last page (index size-1 or more); with a single question, page 0
                    // disables only left.
                    if (i == 0) {
                        leftNav.setEnabled(false);
                    } else if (i >= data.Questions.size() - 1) {

                        rightNav.setEnabled(false);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });

            leftNav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int index = mViewPager.getCurrentItem();
                    // At index 0 the pager is set to page 0 again, which leaves it where it is.
                    if (index > 0) {
                        index--;
                        mViewPager.setCurrentItem(index);

                    } else if (index == 0) {

                        mViewPager.setCurrentItem(index);
                    }
                }
            });

            rightNav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No upper bound check here; ViewPager clamps an index past the last page to
                    // the last page.
                    int index = mViewPager.getCurrentItem();
                    index++;
                    mViewPager.setCurrentItem(index);
                }
            });

            fnBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        String answers = "";

                        // Every selected AnswerID across all questions is prefixed with a comma,
                        // then the leading comma is dropped: selections 4 and 9 give ",4,9" and
                        // then "4,9". With nothing selected the string is empty, substring(1)
                        // throws, and the catch only logs it.
                        for (SurveyQuestion question : data.Questions) {
                            for (SurveyAnswer answer : question.Answers) {
                                answers += answer.Selected ? "," + answer.AnswerID : "";
                            }

                        }
                        answers= answers.substring(1);
                        // The answers, the survey id and the current child's SchoolId are sent as
                        // query parameters under App.rootURL.
                        String url =App.rootURL+"voteSurveyJson?answers="+answers+ "&surveyId="+data.SurveyId+"&schoolId="+ App.data.currentChild.SchoolId;

                        // Blocks the content and the finish button and shows progress while the
                        // vote is sent. onError undoes all three.
                        holder.setEnabled(false);
                        fnBtn.setEnabled(false);
                        pb.setVisibility(View.VISIBLE);
                        new ServiceAsyncTask(SurveyQuestionsActivity.this, SurveyQuestionsActivity.class,true).execute(url);


                    } catch (Exception ex) {

                        App.log(ex.getMessage());
                    }

                }
            });
        }catch (Exception exception){
            App.log(exception.getMessage());

        }
    }

    @Override
    public void onAnswerChanged(boolean isAnswered) {
        // Completion is recomputed over every question on each change rather than from the one
        // that changed; a single unanswered question keeps the navigation buttons and hides
        // finish.
        boolean completed = true;
        for (SurveyQuestion q : data.Questions) {
            if (!q.isAnswered()) {
                completed = false;
                break;
            }
        }
        if (completed) {
            navBtns.setVisibility(View.GONE);
            fnBtn.setVisibility(View.VISIBLE);
        } else {
            navBtns.setVisibility(View.VISIBLE);
            fnBtn.setVisibility(View.GONE);
        }
    }





    /**
     * One page per question, each built by PlaceholderFragment from its position; the page count
     * reads the static survey, so data must be set before setAdapter.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            // Return a PlaceholderFragment (defined as a static inner class below).
            return PlaceholderFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            // One page per question.
            return data.Questions.size();
        }
    }

    /**
     * A fragment showing a single survey question and its answers.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";

        /**
         * The empty public constructor lets the system recreate the fragment; its position is kept
         * in the arguments bundle, not in a field.
         */
        public PlaceholderFragment() {
        }

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            View root = inflater.inflate(R.layout.fragment_survey_question, container, false);
            // Position 0 of a five-question survey shows "1" and "5". An out-of-range position
            // throws from get; the null check covers only null entries in the list.
            SurveyQuestion question = data.Questions.get(getArguments().getInt(ARG_SECTION_NUMBER));
            if (question != null) {

                ((TextView) root.findViewById(R.id.txt)).setText(question.getText());
                ((TextView) root.findViewById(R.id.txt_answers_total)).setText(String.valueOf(data.Questions.size()));
                ((TextView) root.findViewById(R.id.txt_answers)).setText(String.valueOf(getArguments().getInt(ARG_SECTION_NUMBER)+1));

                 RecyclerView rv = root.findViewById(R.id.rv);

                rv.setLayoutManager(new LinearLayoutManager(container.getContext()));
                // App.currentActivity is cast to SurveyQuestionsActivity, so this page expects
                // that activity to be the one recorded there when the view is built.
                rv.setAdapter(new SurveyAnswerListAdapter(question,(SurveyQuestionsActivity) App.currentActivity));
            }


            return root;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Up returns to MainActivity's "Survey" section in a new task instead of finishing.
        if (id == android.R.id.home) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("target", "Survey");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // Back takes the same route as up rather than calling super.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("target", "Survey");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onError(String error, String url) {
        // Re-enables what the finish click disabled and hides the progress bar, so the vote can be
        // sent again.
        App.log(url+"\n"+error);
        pb.setVisibility(View.GONE);
        holder.setEnabled(true);
        fnBtn.setEnabled(true);
        new ErrorDialog(getString(R.string.save_answer_error),this).show();
    }

    @Override
    public void onServiceCompleted( JSONObject results, String url) {
        App.log(url+"\n"+results);

        // The success message goes through ErrorDialog too; the survey object is marked answered
        // before returning to the survey list.
        new ErrorDialog(getString(R.string.save_answer_succeed) ,this).show();
        data.IsAnswered =true;
            Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("target", "Survey");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
    }


    /**
     * Sets each answer's Selected flag from HistoryManager under a key built as StudentId +
     * AnswerID, replacing whatever flag came in the intent, then applies the same completion check
     * as onAnswerChanged. A fully restored survey therefore shows the finish button at once.
     * navBtns and fnBtn must already be assigned before this runs.
     */
    private void loadAnswersFromHistory() {
        for (SurveyQuestion question : SurveyQuestionsActivity.data.Questions) {
            for (SurveyAnswer ansr : question.Answers) {
                ansr.Selected = HistoryManager.getBoolean(App.data.currentChild.StudentId+ ansr.AnswerID);
            }
        }

        boolean completed = true;
        for (SurveyQuestion q : SurveyQuestionsActivity.data.Questions) {
            if (!q.isAnswered()) {
                completed = false;
                break;
            }
        }
        if (completed) {
            navBtns.setVisibility(View.GONE);
            fnBtn.setVisibility(View.VISIBLE);
        } else {
            navBtns.setVisibility(View.VISIBLE);
            fnBtn.setVisibility(View.GONE);
        }
    }

}
