// Stand-in for the school's server (the real one cannot be had here): today's counts, the
// timetable and the school calendar.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Today, Timetable and Calendar (issue 4): GetHomeStats (login root), getMobileTimeTableJson,
 * getCalenderkJson, CalendarFile.
 */
final class DayEndpoints {

    /**
     * The kinds GetHomeStats counts, in the order the Today tiles read them.
     */
    private static final String[] COUNTED = {"Homework", "Classwork", "Project", "WeeklyPlan", "RevisionSheet"};

    private final SchoolServer server;
    private final List<JsonObject> timetables;
    private final List<JsonObject> calendar;

    DayEndpoints(SchoolServer server) {
        this.server = server;
        JsonObject data = server.data("day.json");
        timetables = SchoolServer.objects(data, "Timetables");
        calendar = SchoolServer.objects(data, "Calendar");
        for (JsonObject item : calendar)
            server.dates(item, "_day", "_end");
        calendar.sort(Comparator.comparing(item -> item.get("_day").getAsString()));
        server.api("GetHomeStats", this::homeStats);
        server.mobile("getMobileTimeTableJson", this::timetable);
        server.mobile("getCalenderkJson", this::calendar);
        server.mobile("CalendarFile", this::calendarFile);
    }

    /**
     * The school's calendar items, by date.
     */
    List<JsonObject> events(String schoolId) {
        return SchoolServer.ofSchool(calendar, schoolId);
    }

    private JsonElement homeStats(SchoolServer.Call call) {
        LocalDate date = SchoolServer.date(call.required("Date"), "yyyy/M/d");
        JsonArray counts = new JsonArray();
        for (String kind : COUNTED) {
            JsonObject count = new JsonObject();
            count.addProperty("Type", kind);
            count.addProperty("Count", server.work.count(kind, call.studentId(), date));
            counts.add(count);
        }
        return SchoolServer.big(counts);
    }

    /**
     * The child's timetable: its file (TimetableType 2).
     */
    private JsonElement timetable(SchoolServer.Call call) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject timetable : timetables)
            if (SchoolServer.belongs(timetable, call.studentId())) {
                JsonObject file = new JsonObject();
                file.addProperty("DayNo", 0);
                file.addProperty("DayName", "");
                file.addProperty("LessonNo", 0);
                file.addProperty("TimetableType", 2);
                file.add("FileName", timetable.get("FileName"));
                rows.add(file);
            }
        return SchoolServer.small(SchoolServer.array(SchoolServer.page(rows, call)));
    }

    private JsonElement calendar(SchoolServer.Call call) {
        String schoolId = call.param("schoolId") == null ? call.schoolId() : call.param("schoolId");
        if (!schoolId.equals(call.schoolId()))
            throw new SchoolServer.Refusal(403, "not the child's school");
        JsonArray items = new JsonArray();
        for (JsonObject event : events(schoolId)) {
            LocalDate start = SchoolServer.dateOf(event, "_day");
            LocalDate end = event.has("_end") ? SchoolServer.dateOf(event, "_end") : start;
            JsonObject item = event.deepCopy();
            item.addProperty("PostDate", SchoolServer.format(start, "d/M/yyyy"));
            item.addProperty("CalendarEndDate", SchoolServer.format(end, "d/M/yyyy"));
            item.addProperty("IsOld", end.isBefore(server.today()));
            items.add(item);
        }
        return SchoolServer.big(items);
    }

    /**
     * Writes the school's calendar of that month (of the current school year) as a PDF.
     */
    private JsonElement calendarFile(SchoolServer.Call call) {
        int month = call.number("month");
        if (month < 1 || month > 12)
            throw new SchoolServer.Refusal(400, "month must be 1 to 12");
        YearMonth yearMonth = YearMonth.of(month >= 8 ? server.yearStart().getYear() : server.yearStart().getYear() + 1, month);
        List<String> lines = new ArrayList<>();
        lines.add(SchoolServer.text(server.school().get("Name"), "en"));
        lines.add("School calendar - " + SchoolServer.format(yearMonth.atDay(1), "MMMM yyyy"));
        lines.add("");
        for (JsonObject event : events(call.schoolId())) {
            LocalDate date = SchoolServer.dateOf(event, "_day");
            if (YearMonth.from(date).equals(yearMonth))
                lines.add(SchoolServer.format(date, "EEE d MMM") + "  " + event.get("StartTime").getAsString() + "-" + event.get("EndTime").getAsString()
                        + "  " + SchoolServer.text(event.get("Calender"), "en") + " (" + SchoolServer.text(event.get("Location"), "en") + ")");
        }
        if (lines.size() == 3)
            lines.add("No events this month.");
        String path = "calendar/" + call.schoolId() + "-" + yearMonth + ".pdf";
        return SchoolServer.fileReply(server.publish(path, SchoolServer.pdf(lines)));
    }
}
