/*
 * Checks the library list, book details, wallet tabs, invoice list and invoice screen by opening
 * each under Robolectric and comparing the shown text with the served data. Expected dates come
 * from day, relative to today. Request counts confirm that a refresh repeats the load once and
 * that book details fetch the cover once. started takes the next started intent, and tests build
 * the started activity from it when they need its screen.
 */
package com.dravorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.dravorio.adapters.BookListAdapter;
import com.dravorio.classes.Book;
import com.dravorio.fragments.InvoiceFragment;
import com.dravorio.fragments.LibraryFragment;
import com.dravorio.fragments.WalletSettingFragment;
import com.dravorio.managers.DataManager;
import com.dravorio.pages.BookDetailsActivity;
import com.dravorio.pages.InvoiceActivity;
import com.dravorio.pages.MainActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Library and wallet (issue 11), against the stand-in server.
 */
public class LibraryTest extends ServerTest {

    private static String day(int fromToday) {
        // Formats as dd-MMM-yyyy with the default locale's short month name; day(-20) is the date
        // twenty days before today.
        return LocalDate.now().plusDays(fromToday).format(DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.getDefault()));
    }

    private static Intent started() {
        // Returns and removes the next queued start, or null when nothing was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void libraryListsReturnedBooksAndRefreshes() throws Exception {
        MainActivity main = open("Library");
        RecyclerView rv = main.findViewById(R.id.rv);
        await(() -> count(rv) == 2);
        View first = row(rv, 0);
        assertEquals("Stars and Planets", text(first, R.id.txt_book_title));
        assertEquals(day(-20), text(first, R.id.txt_borrowing_date));
        assertEquals(day(-6), text(first, R.id.txt_backtime_date));
        assertEquals(day(-4), text(first, R.id.txt_actual_return));
        // The first load makes exactly one request for returned books.
        assertEquals(1, requests("GET /mobile2/GetBorrowingBooks?IsReceived=true"));
        SwipeRefreshLayout swr = main.findViewById(R.id.swipe_container);
        // onRefresh is called directly with the spinner set; the wait needs both the spinner
        // stopped and a second request.
        swr.setRefreshing(true);
        ((LibraryFragment) main.current_fragment).onRefresh();
        await(() -> !swr.isRefreshing() && requests("GetBorrowingBooks?IsReceived=true") == 2);
        row(rv, 1).performClick();
        Intent details = started();
        assertEquals(BookDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The tapped row's Book is passed whole in the data extra.
        assertEquals("BK-1", ((Book) details.getSerializableExtra("data")).BookID);

        // a book not yet returned shows no return date, also on a row that showed one
        Book out = (Book) details.getSerializableExtra("data");
        out.ActuralReturn = "";
        View row = row(rv, 1);
        // A fresh adapter binds the edited book onto the row's existing holder, so the return date
        // left by the earlier bind must be cleared.
        new BookListAdapter(Collections.singletonList(out)).onBindViewHolder((BookListAdapter.ViewHolder) rv.getChildViewHolder(row), 0);
        assertEquals("", text(row, R.id.txt_actual_return));
    }

    @Test
    public void bookDetailsShowTheBook() throws Exception {
        MainActivity main = open("Library");
        RecyclerView rv = main.findViewById(R.id.rv);
        await(() -> count(rv) == 2);
        row(rv, 0).performClick();
        BookDetailsActivity book = Robolectric.buildActivity(BookDetailsActivity.class, started()).setup().get();
        assertEquals("Stars and Planets", text(book.getWindow().getDecorView(), R.id.txt_name));
        assertEquals("A first book about the night sky.", text(book.getWindow().getDecorView(), R.id.txt_description));
        assertEquals(day(-20), text(book.getWindow().getDecorView(), R.id.txt_borrowing));
        assertEquals(day(-6), text(book.getWindow().getDecorView(), R.id.txt_back));
        assertEquals(day(-4), text(book.getWindow().getDecorView(), R.id.txt_return));
        // The cover is fetched exactly once.
        await(() -> requests("GET /Uploads/books/stars.png") == 1);
    }

    @Test
    public void walletHasInvoicesAndSettingsTabs() throws Exception {
        MainActivity main = open("Wallet");
        TabLayout tabs = main.findViewById(R.id.tabs);
        ViewPager pager = main.findViewById(R.id.view_pager);
        assertEquals(main.getString(R.string.wallet_invoices), tabs.getTabAt(0).getText().toString());
        assertEquals(main.getString(R.string.wallet_settings), tabs.getTabAt(1).getText().toString());
        // The invoices page loads its three rows before the tabs are switched.
        await(() -> count(main.findViewById(R.id.rv)) == 3);
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        // Both pages are children of the wallet fragment, invoices first.
        List<Fragment> pages = main.current_fragment.getChildFragmentManager().getFragments();
        assertEquals(InvoiceFragment.class, pages.get(0).getClass());
        assertEquals(WalletSettingFragment.class, pages.get(1).getClass());
        pager.setCurrentItem(0);
        // Paging back selects the first tab, so tabs and pager stay in step in both directions.
        assertEquals(0, tabs.getSelectedTabPosition());
    }

    @Test
    public void invoicesShowTheWalletAndOpenAnInvoice() throws Exception {
        MainActivity main = open("Wallet");
        RecyclerView rv = main.findViewById(R.id.rv);
        await(() -> count(rv) == 3);
        assertEquals("269", text(main.getWindow().getDecorView(), R.id.total));
        View second = row(rv, 1);
        assertEquals("R-5002", text(second, R.id.event_id_txt));
        assertEquals("11", text(second, R.id.money_txt));
        second.performClick();
        Intent invoice = started();
        assertEquals(InvoiceActivity.class.getName(), invoice.getComponent().getClassName());
        // The row shows receipt R-5002 but passes its order id OR-2 to the invoice screen.
        assertEquals("OR-2", invoice.getStringExtra("Id"));
    }

    @Test
    public void refusedLoadsShowTheError() throws Exception {
        signIn("parent.one", "one123");
        DataManager.token = "expired";
        String error = RuntimeEnvironment.getApplication().getString(R.string.service_error);
        for (String target : new String[]{"Library", "Wallet"}) {
            MainActivity main = open(target);
            await(() -> ShadowDialog.getLatestDialog() != null && error.equals(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txt)));
            assertEquals(View.GONE, main.findViewById(R.id.pb).getVisibility());
            assertFalse(((SwipeRefreshLayout) main.findViewById(R.id.swipe_container)).isRefreshing());
            // Resetting clears the recorded dialogs, so the next target's wait cannot match the
            // previous error.
            ShadowDialog.reset();
        }
    }

    @Test
    public void invoiceListsItsLines() throws Exception {
        signIn("parent.one", "one123");
        // Built directly with the Id extra that an invoice row passes.
        InvoiceActivity invoice = Robolectric.buildActivity(InvoiceActivity.class,
                new Intent().putExtra("Id", "OR-2")).setup().get();
        RecyclerView rv = invoice.findViewById(R.id.rv);
        await(() -> count(rv) == 2);
        // The detail request carries WalletType=1 with the id and is made only once.
        assertEquals(1, requests("getStudentInvoiceDetailJson?id=OR-2&WalletType=1"));
        assertEquals("R-5002", text(invoice.getWindow().getDecorView(), R.id.txt_receipt));
        View water = row(rv, 1);
        assertEquals("Water", text(water, R.id.item_id_txt));
        assertEquals("2", text(water, R.id.amount_txt));
        // For this line, the amount and money columns both read 2.
        assertEquals("2", text(water, R.id.money_txt));
    }
}
