// Stand-in for the school's server (the real one cannot be had here): library books and the
// wallet's invoices.
package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Library and wallet (issue 11): GetBorrowingBooks (IsReceived=true: books returned, false: books
 * still out), getStudentInvoicesJson (the child's invoices of that school year with the wallet's
 * balance), getStudentInvoiceDetailJson (an invoice's lines).
 */
final class LibraryEndpoints {

    private final SchoolServer server;
    private final List<JsonObject> books;
    private final List<JsonObject> wallets;
    private final List<JsonObject> orders;

    LibraryEndpoints(SchoolServer server) {
        this.server = server;
        JsonObject data = server.data("library.json");
        books = SchoolServer.objects(data, "Books");
        for (JsonObject book : books)
            server.dates(book, "_borrowed", "_due", "_returned");
        books.sort(Comparator.comparing((JsonObject book) -> book.get("_borrowed").getAsString()).reversed());
        wallets = SchoolServer.objects(data, "Wallets");
        orders = SchoolServer.objects(data, "Orders");
        for (JsonObject order : orders)
            server.dates(order, "_day");
        orders.sort(Comparator.comparing((JsonObject order) -> order.get("_day").getAsString()).reversed());
        server.mobile("GetBorrowingBooks", this::books);
        server.mobile("getStudentInvoicesJson", this::invoices);
        server.mobile("getStudentInvoiceDetailJson", this::invoiceLines);
    }

    private static String dotNetDate(LocalDate date) {
        return "/Date(" + SchoolServer.millis(date) + ")/";
    }

    private JsonElement books(SchoolServer.Call call) {
        boolean received = Boolean.parseBoolean(call.required("IsReceived"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject book : books) {
            LocalDate returned = SchoolServer.dateOf(book, "_returned");
            if (!SchoolServer.belongs(book, call.studentId()) || (returned != null) != received)
                continue;
            LocalDate due = SchoolServer.dateOf(book, "_due");
            JsonObject view = book.deepCopy();
            view.addProperty("Borrowing", dotNetDate(SchoolServer.dateOf(book, "_borrowed")));
            view.addProperty("BackTime", dotNetDate(due));
            if (returned != null) {
                view.addProperty("ActuralReturn", dotNetDate(returned));
                view.addProperty("RemainingTime", "Delivered");
            } else {
                long days = ChronoUnit.DAYS.between(server.today(), due);
                view.addProperty("RemainingTime", days < 0 ? "Not Yet Delivered" : days + " days");
            }
            list.add(view);
        }
        return SchoolServer.big(SchoolServer.array(list));
    }

    private static int lineTotal(JsonObject line) {
        return line.get("Quantity").getAsInt() * line.get("Price").getAsInt();
    }

    private int orderTotal(JsonObject order) {
        int total = 0;
        for (JsonObject line : SchoolServer.objects(order, "Lines"))
            total += lineTotal(line);
        return total;
    }

    /**
     * What is left in the child's wallet: its top-ups less every order.
     */
    private int balance(String studentId) {
        int balance = 0;
        for (JsonObject wallet : wallets)
            if (SchoolServer.belongs(wallet, studentId))
                balance += wallet.get("TopUp").getAsInt();
        for (JsonObject order : orders)
            if (SchoolServer.belongs(order, studentId))
                balance -= orderTotal(order);
        return balance;
    }

    private JsonObject invoice(JsonObject order, SchoolServer.Call call) {
        JsonObject view = new JsonObject();
        view.add("OrderId", order.get("OrderId"));
        view.add("ReceiptNo", order.get("ReceiptNo"));
        view.addProperty("OrderDate", SchoolServer.format(SchoolServer.dateOf(order, "_day"), "dd/MM/yyyy"));
        view.addProperty("StudentId", call.studentId());
        view.add("StudentArabicName", call.child.get("StudentArabicName"));
        view.add("Title", order.get("Title"));
        view.add("WalletType", order.get("WalletType"));
        view.add("RestaurantId", order.get("RestaurantId"));
        return view;
    }

    /**
     * The child's invoices of the school year YearId, newest first, each with the wallet balance.
     */
    private JsonElement invoices(SchoolServer.Call call) {
        List<JsonObject> list = new ArrayList<>();
        if (call.required("YearId").equals(server.schoolYearId())) {
            int balance = balance(call.studentId());
            for (JsonObject order : orders)
                if (SchoolServer.belongs(order, call.studentId()) && !SchoolServer.dateOf(order, "_day").isBefore(server.yearStart())) {
                    JsonObject view = invoice(order, call);
                    view.addProperty("WalletAmount", balance);
                    view.addProperty("TotalValue", orderTotal(order));
                    list.add(view);
                }
        }
        return SchoolServer.small(SchoolServer.array(list));
    }

    /**
     * The invoice's lines: each item with its quantity and value.
     */
    private JsonElement invoiceLines(SchoolServer.Call call) {
        String id = call.required("id");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject order : orders)
            if (SchoolServer.belongs(order, call.studentId()) && order.get("OrderId").getAsString().equals(id)
                    && (call.param("WalletType") == null || call.param("WalletType").equals(order.get("WalletType").getAsString())))
                for (JsonObject line : SchoolServer.objects(order, "Lines")) {
                    JsonObject view = invoice(order, call);
                    view.add("ItemId", line.get("ItemId"));
                    view.add("Title", line.get("Title"));
                    view.addProperty("Quantity", line.get("Quantity").getAsString());
                    view.addProperty("TotalValue", lineTotal(line));
                    list.add(view);
                }
        return SchoolServer.small(SchoolServer.array(list));
    }
}
