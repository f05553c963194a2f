// Stand-in for the school's server (the real one cannot be had here): the dashboard and the
// unread-notification count.
package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Home (issue 3): MobileDashboard (the child's evaluation per subject, what comes next: school
 * events, the child's exams and projects due, and the latest news) and UnreadNotification.
 */
final class HomeEndpoints {

    private static final List<String> TYPES = Arrays.asList("Event", "Exam", "Project");

    private final SchoolServer server;
    private final int nextDays;
    private final int newsCount;

    HomeEndpoints(SchoolServer server) {
        this.server = server;
        JsonObject data = server.data("home.json");
        nextDays = data.get("NextDays").getAsInt();
        newsCount = data.get("NewsCount").getAsInt();
        server.mobile("MobileDashboard", this::dashboard);
        server.mobile("UnreadNotification", this::unread);
    }

    private JsonElement dashboard(SchoolServer.Call call) {
        LocalDate today = server.today(), last = today.plusDays(nextDays);
        List<JsonObject> next = new ArrayList<>();
        for (JsonObject event : server.day.events(call.schoolId())) {
            LocalDate date = SchoolServer.dateOf(event, "_day");
            if (date.isBefore(today) || date.isAfter(last))
                continue;
            JsonObject detail = detail("Event");
            detail.addProperty("CalenderMonth", String.valueOf(date.getMonthValue()));
            next.add(next(event.get("CalenderId").getAsString(), date, event.get("Calender"), event.get("Location"), "icn_calendar", detail, call));
        }
        for (JsonObject exam : server.evaluation.exams(call.studentId())) {
            LocalDate date = SchoolServer.dateOf(exam, "_day");
            if (date.isBefore(today) || date.isAfter(last))
                continue;
            JsonObject detail = detail("Exam");
            detail.addProperty("ExamQuarter", String.valueOf(exam.get("ExamType").getAsInt()));
            next.add(next(exam.get("ExamId").getAsString(), date, server.subjectName(exam.get("_subject").getAsString()),
                    server.evaluation.examName(exam.get("ExamType").getAsInt()), "icn_table", detail, call));
        }
        for (JsonObject project : server.work.projects(call.studentId())) {
            LocalDate date = SchoolServer.dateOf(project, "_due");
            if (date == null || date.isBefore(today) || date.isAfter(last))
                continue;
            JsonObject detail = detail("Project");
            detail.addProperty("ProjectID", project.get("ProjectId").getAsString());
            next.add(next(project.get("ProjectId").getAsString(), date, project.get("ProjectText"), project.get("Subject"), "icn_projects", detail, call));
        }
        next.sort(Comparator.comparing((JsonObject n) -> TYPES.indexOf(n.getAsJsonObject("Detail").get("Type").getAsString()))
                .thenComparing(n -> n.get("_day").getAsString()));

        JsonObject board = new JsonObject();
        board.add("Evaluation", server.evaluation.dashboard(call.studentId()));
        board.add("NextDashboard", SchoolServer.array(next));
        board.add("News", SchoolServer.array(server.news.latest(call.schoolId(), newsCount)));
        return SchoolServer.big(board);
    }

    /**
     * One "next" row: Title and the text in both languages, the date, the days left.
     */
    private JsonObject next(String id, LocalDate date, JsonElement title, JsonElement text, String icon, JsonObject detail, SchoolServer.Call call) {
        JsonObject item = new JsonObject();
        item.addProperty("ID", id);
        item.addProperty("_day", date.toString());
        item.addProperty("Date", SchoolServer.format(date, "dd/MM/yyyy"));
        item.addProperty("LongDate", DateTimeFormatter.ofPattern("EEEE d MMMM yyyy", Locale.forLanguageTag(call.lang.startsWith("ar") ? "ar" : "en")).format(date));
        item.addProperty("RemainingDays", ChronoUnit.DAYS.between(server.today(), date));
        item.addProperty("EnglishText", SchoolServer.text(text, "en"));
        item.addProperty("ArabicText", SchoolServer.text(text, "ar"));
        item.add("Title", title);
        item.addProperty("Icon", icon);
        item.add("Detail", detail);
        return item;
    }

    private static JsonObject detail(String type) {
        JsonObject detail = new JsonObject();
        detail.add("ProjectID", null);
        detail.add("CalenderMonth", null);
        detail.add("ExamQuarter", null);
        detail.addProperty("Type", type);
        return detail;
    }

    private JsonElement unread(SchoolServer.Call call) {
        JsonObject reply = new JsonObject();
        reply.addProperty("d", server.messages.unread(call.studentId()));
        return reply;
    }
}
