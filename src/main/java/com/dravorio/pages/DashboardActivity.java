package com.dravorio.pages;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.dravorio.App;
import com.dravorio.R;
import com.dravorio.adapters.BorrowingBookListAdapter;
import com.dravorio.adapters.DashEvaluationListAdapter;
import com.dravorio.adapters.DashNextListAdapter;
import com.dravorio.classes.Book;
import com.dravorio.classes.Dashboard;
import com.dravorio.dialogs.ErrorDialog;
import com.dravorio.handlers.NewsSliderDataHandler;
import com.dravorio.listeners.OnServiceListener;
import com.dravorio.models.NotificationCount;
import com.dravorio.network.DataFinder;

import java.util.List;

/**
 * The current child's home screen: news slider, evaluations, coming items and borrowed books, each
 * shown once its data arrives, under the bottom navigation.
 */
public class DashboardActivity extends MasterPage implements OnServiceListener {

    TextView notificationCount;
    RecyclerView rvEvaluations, rvNext, rvBooks;
    View pb;
    NewsSliderDataHandler slider;
    boolean errorShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        setActivity();
        setTitle(R.string.title_dashboard);
        setIcon(App.data.currentChild.getImage());
        setSubtitle(App.data.currentChild.getName());

        notificationCount = findViewById(R.id.textCount);
        pb = findViewById(R.id.pb);

        rvEvaluations = findViewById(R.id.rv_evaluations);
        rvNext = findViewById(R.id.rv_next);
        rvBooks = findViewById(R.id.rv_books);
        // The lists sit in one scroll view, which does the scrolling for them.
        for (RecyclerView rv : new RecyclerView[]{rvEvaluations, rvNext, rvBooks}) {
            rv.setLayoutManager(new LinearLayoutManager(this));
            rv.setNestedScrollingEnabled(false);
        }

        navigation = findViewById(R.id.navigation);
        // Selected before the listener is attached, so it only moves the highlight.
        navigation.setSelectedItemId(R.id.navigation_home);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        // getDashboard delivers to App.currentActivity, which MasterPage.onCreate set to this.
        DataFinder.getDashboard();
        DataFinder.getBorrowingBookes(this);
    }

    /**
     * Home stays here; the other tabs open through MasterPage.openTab.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            return item.getItemId() == R.id.navigation_home || openTab(item.getItemId());
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Asked on every return, so the badge drops after notifications were read.
        DataFinder.getNotificationCount(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The slider reposts itself every 5 s until stopped.
        if (slider != null)
            slider.StopSliding();
    }

    /**
     * Each part shows only when it has items; the slider only when there is news.
     */
    public void setData(Dashboard data) {
        pb.setVisibility(View.GONE);

        if (data.Evaluation != null && data.Evaluation.size() > 0) {
            rvEvaluations.setAdapter(new DashEvaluationListAdapter(data.Evaluation));
            findViewById(R.id.evaluations_holder).setVisibility(View.VISIBLE);
        }
        if (data.NextDashboard != null && data.NextDashboard.size() > 0) {
            rvNext.setAdapter(new DashNextListAdapter(data.NextDashboard));
            findViewById(R.id.next_holder).setVisibility(View.VISIBLE);
        }
        if (data.News != null && data.News.size() > 0) {
            slider = new NewsSliderDataHandler(findViewById(R.id.slider), data.News);
        }
    }

    public void setBorrowingBookData(List<Book> books) {
        if (books != null && books.size() > 0) {
            rvBooks.setAdapter(new BorrowingBookListAdapter(books));
            findViewById(R.id.books_holder).setVisibility(View.VISIBLE);
        }
    }

    /**
     * The badge shows the unread count, and hides when there is none.
     */
    public void setCount(NotificationCount counts) {
        if (counts.getCount() != 0) {
            notificationCount.setText("" + counts.getCount());
            notificationCount.setVisibility(View.VISIBLE);
        } else {
            notificationCount.setVisibility(View.GONE);
        }
    }

    /**
     * The three requests share this callback; the error dialog shows once.
     */
    @Override
    public void onError(String message, String target) {
        App.log(target + "\n" + message);
        pb.setVisibility(View.GONE);
        if (!errorShown) {
            errorShown = true;
            new ErrorDialog(getString(R.string.service_error), this).show();
        }
    }
}
