// Stand-in for the school's server (the real one cannot be had here): homework, classwork,
// projects, revision sheets and weekly plans.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * School work (issue 7): getSubjectFor{Homework,Classwork,Project,RevisionSheet,WeeklyPlan},
 * getHomeworkJson, getClassworkJson, getProjectJson, getRevisionSheetJson (grouped by date, filtered by DateFrom/DateTo dd/MM/yyyy, SubjectId or
 * the item's id), getWeeklyPlanJson (flat, by overlap with the range, or by weeklyplanid),
 * SetHomeworkDone. Every item belongs to a child ("_students").
 */
final class WorkEndpoints {

    /**
     * Each kind's list in work.json and its id field.
     */
    private static final Map<String, String> ID = new LinkedHashMap<>();

    static {
        ID.put("Homework", "HomeWorkID");
        ID.put("Classwork", "ClassWorkId");
        ID.put("Project", "ProjectId");
        ID.put("RevisionSheet", "RevisionSheetId");
        ID.put("WeeklyPlan", "WeeklyPlanId");
    }

    private final SchoolServer server;
    private final Map<String, List<JsonObject>> items = new LinkedHashMap<>();
    /**
     * "StudentId|HomeWorkID" of every homework the child has finished.
     */
    private final Set<String> done = new HashSet<>();

    WorkEndpoints(SchoolServer server) {
        this.server = server;
        JsonObject data = server.data("work.json");
        for (String kind : ID.keySet()) {
            List<JsonObject> list = SchoolServer.objects(data, kind);
            for (JsonObject item : list) {
                server.dates(item, "_day", "_due", "_from", "_to");
                item.add("Subject", server.subjectName(item.get("_subject").getAsString()));
                if (kind.equals("WeeklyPlan")) {
                    item.addProperty("WeeklyPlanFromDate", SchoolServer.format(SchoolServer.dateOf(item, "_from"), "dd/MM/yyyy"));
                    item.addProperty("WeeklyPlanToDate", SchoolServer.format(SchoolServer.dateOf(item, "_to"), "dd/MM/yyyy"));
                } else {
                    item.add("ID", item.get(ID.get(kind)));
                    item.addProperty("PostDate", SchoolServer.format(SchoolServer.dateOf(item, "_day"), "dd/MM/yyyy"));
                }
                if (item.has("_doneBy"))
                    for (JsonElement student : item.getAsJsonArray("_doneBy"))
                        done.add(student.getAsString() + "|" + item.get(ID.get(kind)).getAsString());
            }
            items.put(kind, list);
            server.mobile("getSubjectFor" + kind, call -> subjects(call, kind));
        }
        server.mobile("getHomeworkJson", call -> groups(call, "Homework", "homeworkId"));
        server.mobile("getClassworkJson", call -> groups(call, "Classwork", "classworkId"));
        server.mobile("getProjectJson", call -> groups(call, "Project", "ProjectId"));
        server.mobile("getRevisionSheetJson", call -> groups(call, "RevisionSheet", "revisionSheetId"));
        server.mobile("getWeeklyPlanJson", this::plans);
        server.mobile("SetHomeworkDone", this::homeworkDone);
    }

    /**
     * How many of the child's items of this kind are dated that day (weekly plans: cover it).
     */
    int count(String kind, String studentId, LocalDate date) {
        int count = 0;
        for (JsonObject item : SchoolServer.ofStudent(items.get(kind), studentId))
            if (covers(item, kind, date, date))
                count++;
        return count;
    }

    /**
     * The child's projects (each with its due day "_due").
     */
    List<JsonObject> projects(String studentId) {
        return SchoolServer.ofStudent(items.get("Project"), studentId);
    }

    /**
     * The key of the day an item of this kind starts on: a weekly plan's "_from", else its "_day".
     */
    private static String start(String kind) {
        return kind.equals("WeeklyPlan") ? "_from" : "_day";
    }

    /**
     * The key of the day an item of this kind ends on: a weekly plan's "_to", else its "_day".
     */
    private static String end(String kind) {
        return kind.equals("WeeklyPlan") ? "_to" : "_day";
    }

    /**
     * Whether the item's days overlap from..to (either end null: open).
     */
    private static boolean covers(JsonObject item, String kind, LocalDate from, LocalDate to) {
        return (to == null || !SchoolServer.dateOf(item, start(kind)).isAfter(to)) && (from == null || !SchoolServer.dateOf(item, end(kind)).isBefore(from));
    }

    /**
     * The subjects of the child's items of this kind.
     */
    private JsonElement subjects(SchoolServer.Call call, String kind) {
        Map<String, JsonObject> subjects = new TreeMap<>();
        for (JsonObject item : SchoolServer.ofStudent(items.get(kind), call.studentId())) {
            JsonObject subject = server.subject(item.get("_subject").getAsString());
            subjects.put(subject.get("SubjectEnglishName").getAsString(), subject);
        }
        return SchoolServer.big(SchoolServer.array(subjects.values()));
    }

    private List<JsonObject> filtered(SchoolServer.Call call, String kind, String idParam) {
        String id = call.param(idParam), subject = call.param("SubjectId");
        LocalDate from = SchoolServer.date(call.param("DateFrom"), "d/M/yyyy");
        LocalDate to = SchoolServer.date(call.param("DateTo"), "d/M/yyyy");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject item : SchoolServer.ofStudent(items.get(kind), call.studentId()))
            if ((id == null || id.equals(item.get(ID.get(kind)).getAsString()))
                    && (subject == null || subject.equals(item.get("_subject").getAsString())) && covers(item, kind, from, to))
                list.add(item);
        list.sort(Comparator.comparing((JsonObject item) -> item.get(start(kind)).getAsString()).reversed());
        return SchoolServer.page(list, call);
    }

    private JsonObject view(JsonObject item, String kind, String studentId) {
        JsonObject view = item.deepCopy();
        if (kind.equals("Homework"))
            view.addProperty("IsFinished", done.contains(studentId + "|" + item.get("HomeWorkID").getAsString()));
        return view;
    }

    /**
     * The child's items, newest first, in one group per date.
     */
    private JsonElement groups(SchoolServer.Call call, String kind, String idParam) {
        Map<String, JsonArray> byDate = new LinkedHashMap<>();
        for (JsonObject item : filtered(call, kind, idParam))
            byDate.computeIfAbsent(item.get("PostDate").getAsString(), date -> new JsonArray()).add(view(item, kind, call.studentId()));
        JsonArray groups = new JsonArray();
        for (Map.Entry<String, JsonArray> entry : byDate.entrySet()) {
            JsonObject group = new JsonObject();
            group.addProperty("Date", entry.getKey());
            group.add("Data", entry.getValue());
            groups.add(group);
        }
        return SchoolServer.big(groups);
    }

    /**
     * The child's weekly plans, flat, newest first.
     */
    private JsonElement plans(SchoolServer.Call call) {
        return SchoolServer.big(SchoolServer.array(filtered(call, "WeeklyPlan", "weeklyplanid")));
    }

    private JsonElement homeworkDone(SchoolServer.Call call) {
        String id = call.required("HomeworkId");
        for (JsonObject homework : SchoolServer.ofStudent(items.get("Homework"), call.studentId()))
            if (homework.get("HomeWorkID").getAsString().equals(id)) {
                done.add(call.studentId() + "|" + id);
                return SchoolServer.done();
            }
        throw new SchoolServer.Refusal(404, "no such homework");
    }
}
