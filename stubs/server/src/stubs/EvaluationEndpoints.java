// Stand-in for the school's server (the real one cannot be had here): evaluations, certificates,
// exams and absences.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Evaluations, exams and absences (issue 8): MobileQuartersWithWeeks, StudentSkillEvaluations,
 * StudentCertification and StudentSkillCertification (write a PDF under the uploads root and
 * name it), getMobileExamsJson, getExamScheduleJson, getAbsentDaysJson, SetAbsentReasonJson.
 * A week's evaluation is the child's skill scores ("Scores": one entry per child, quarter and
 * week); degrees, percentages and letters are computed from them.
 */
final class EvaluationEndpoints {

    private final SchoolServer server;
    private final List<JsonObject> quarters;
    private final Map<String, JsonObject> skills = new LinkedHashMap<>();
    private final List<JsonObject> scores;
    private final List<JsonObject> results;
    private final List<JsonObject> schedule;
    private final List<JsonObject> absences;

    EvaluationEndpoints(SchoolServer server) {
        this.server = server;
        JsonObject data = server.data("evaluation.json");
        quarters = SchoolServer.objects(data, "Quarters");
        for (JsonObject skill : SchoolServer.objects(data, "Skills"))
            skills.put(skill.get("SkilId").getAsString(), skill);
        scores = SchoolServer.objects(data, "Scores");
        scores.sort(Comparator.comparingInt(score -> score.get("LessonNo").getAsInt()));
        results = SchoolServer.objects(data, "ExamResults");
        schedule = SchoolServer.objects(data, "ExamSchedule");
        for (JsonObject exam : schedule)
            server.dates(exam, "_day");
        schedule.sort(Comparator.comparing(exam -> exam.get("_day").getAsString() + exam.get("Start").getAsString()));
        absences = SchoolServer.objects(data, "Absences");
        for (JsonObject absence : absences) {
            server.dates(absence, "_day");
            absence.addProperty("AbsentDate", SchoolServer.format(SchoolServer.dateOf(absence, "_day"), "dd/MM/yyyy"));
        }
        absences.sort(Comparator.comparing((JsonObject absence) -> absence.get("_day").getAsString()).reversed());
        server.mobile("MobileQuartersWithWeeks", this::quarters);
        server.mobile("StudentSkillEvaluations", this::skillGroups);
        server.mobile("StudentCertification", this::certificate);
        server.mobile("StudentSkillCertification", this::weekCertificate);
        server.mobile("getMobileExamsJson", this::results);
        server.mobile("getExamScheduleJson", this::schedule);
        server.mobile("getAbsentDaysJson", this::absences);
        server.mobile("SetAbsentReasonJson", this::absentReason);
    }

    // ---------------------------------------------------------------------------------------
    // For the dashboard

    /**
     * The child's percentage per subject over the latest quarter it has scores in.
     */
    JsonArray dashboard(String studentId) {
        JsonArray list = new JsonArray();
        JsonObject quarter = null;
        for (JsonObject q : quarters)
            if (!weeks(studentId, q.get("QuarterId").getAsString()).isEmpty())
                quarter = q;
        if (quarter == null)
            return list;
        for (Map.Entry<String, Long> entry : subjectPercents(studentId, quarter).entrySet()) {
            JsonObject subject = server.subject(entry.getKey());
            JsonObject item = new JsonObject();
            item.addProperty("Value", entry.getValue());
            item.add("Title", quarter.get("QuarterName"));
            item.add("ArabicName", subject.get("SubjectArabicName"));
            item.add("EnglishName", subject.get("SubjectEnglishName"));
            item.add("Prefix", subject.get("SubjectEnglishName"));
            list.add(item);
        }
        return list;
    }

    /**
     * The child's exams of the schedule, by date ("_day", "_subject", ExamType, ExamId).
     */
    List<JsonObject> exams(String studentId) {
        return SchoolServer.ofStudent(schedule, studentId);
    }

    /**
     * The schedule's name of an exam type (0 mid-term, 1 final).
     */
    JsonObject examName(int examType) {
        JsonObject name = new JsonObject();
        name.addProperty("en", examType == 0 ? "Mid-term exam" : "Final exam");
        name.addProperty("ar", examType == 0 ? "امتحان منتصف الفصل" : "الامتحان النهائي");
        return name;
    }

    // ---------------------------------------------------------------------------------------
    // Quarters, weeks and skills

    private List<JsonObject> weeks(String studentId, String quarterId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject score : scores)
            if (SchoolServer.belongs(score, studentId) && score.get("QuarterId").getAsString().equals(quarterId))
                list.add(score);
        return list;
    }

    private JsonObject quarter(String quarterId) {
        for (JsonObject quarter : quarters)
            if (quarter.get("QuarterId").getAsString().equals(quarterId))
                return quarter;
        return null;
    }

    private JsonObject week(String studentId, String quarterId, int lessonNo) {
        for (JsonObject week : weeks(studentId, quarterId))
            if (week.get("LessonNo").getAsInt() == lessonNo)
                return week;
        return null;
    }

    /**
     * The week's percentage over all its skills.
     */
    private double percent(JsonObject week) {
        double value = 0, max = 0;
        for (Map.Entry<String, JsonElement> entry : week.getAsJsonObject("Values").entrySet()) {
            value += entry.getValue().getAsDouble();
            max += skills.get(entry.getKey()).get("MaxDegree").getAsDouble();
        }
        return value * 100 / max;
    }

    private JsonElement quarters(SchoolServer.Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject quarter : quarters) {
            JsonObject item = new JsonObject();
            item.addProperty("SchoolYearId", server.schoolYearId());
            item.add("QuarterId", quarter.get("QuarterId"));
            item.add("QuarterName", quarter.get("QuarterName"));
            item.add("IsFinished", quarter.get("IsFinished"));
            JsonArray weeks = new JsonArray();
            for (JsonObject week : weeks(call.studentId(), quarter.get("QuarterId").getAsString())) {
                double percent = percent(week);
                JsonObject data = new JsonObject();
                data.add("QuarterId", quarter.get("QuarterId"));
                data.add("QuarterName", quarter.get("QuarterName"));
                data.add("LessonCount", quarter.get("LessonCount"));
                data.add("LessonNo", week.get("LessonNo"));
                data.addProperty("Degree", SchoolServer.round1(percent));
                data.addProperty("IsFinished", 1);
                data.addProperty("SchoolYearId", server.schoolYearId());
                data.addProperty("StudentId", call.studentId());
                data.add("QuarterIndex", quarter.get("QuarterIndex"));
                data.addProperty("Letter", SchoolServer.letter(percent));
                weeks.add(data);
            }
            item.add("Data", weeks);
            list.add(item);
        }
        return SchoolServer.big(list);
    }

    /**
     * The week's skills grouped by subject, with each group's total, percentage and letter.
     */
    private JsonElement skillGroups(SchoolServer.Call call) {
        JsonArray groups = new JsonArray();
        JsonObject week = week(call.studentId(), call.required("quarter"), call.number("LessonNo"));
        if (week == null || !call.required("years").equals(server.schoolYearId()))
            return SchoolServer.big(groups);
        Map<String, List<Map.Entry<String, JsonElement>>> bySubject = new TreeMap<>();
        for (Map.Entry<String, JsonElement> value : week.getAsJsonObject("Values").entrySet())
            bySubject.computeIfAbsent(skills.get(value.getKey()).get("_subject").getAsString(), s -> new ArrayList<>()).add(value);
        for (Map.Entry<String, List<Map.Entry<String, JsonElement>>> entry : bySubject.entrySet()) {
            JsonObject subject = server.subject(entry.getKey());
            double total = 0, max = 0, min = 0;
            JsonArray list = new JsonArray();
            int index = 0;
            for (Map.Entry<String, JsonElement> value : entry.getValue()) {
                JsonObject skill = skills.get(value.getKey());
                double score = value.getValue().getAsDouble(), skillMax = skill.get("MaxDegree").getAsDouble();
                total += score;
                max += skillMax;
                min += skill.get("MinDegree").getAsDouble();
                JsonObject item = new JsonObject();
                item.add("SubjectId", subject.get("SubjectId"));
                item.add("SkilId", skill.get("SkilId"));
                item.add("SkilEngIcon", skill.get("SkilEngIcon"));
                item.add("SkilEnglishName", skill.get("SkilEnglishName"));
                item.add("SkilArabicName", skill.get("SkilArabicName"));
                item.addProperty("SkilValue", number(score));
                item.addProperty("LaterGrad", SchoolServer.letter(score * 100 / skillMax));
                item.add("SkilType", skill.get("SkilType"));
                item.add("LessonNo", week.get("LessonNo"));
                item.addProperty("TotalValue", (int) skillMax);
                item.add("MaxDegree", skill.get("MaxDegree"));
                item.add("MinDegree", skill.get("MinDegree"));
                item.addProperty("StudentId", call.studentId());
                item.add("StudentEnglishName", call.child.get("StudentEnglishName"));
                item.addProperty("IndexCol", index++);
                item.addProperty("TotalAvg", number(SchoolServer.round1(average(week, value.getKey()))));
                item.add("SubjectArabicName", subject.get("SubjectArabicName"));
                item.add("SubjectEnglishName", subject.get("SubjectEnglishName"));
                list.add(item);
            }
            JsonObject group = new JsonObject();
            group.add("SubjectId", subject.get("SubjectId"));
            group.addProperty("StudentTotal", total);
            group.addProperty("Percentage", SchoolServer.round1(total * 100 / max));
            group.addProperty("LaterGrad", SchoolServer.letter(total * 100 / max));
            group.addProperty("TotalValue", (int) max);
            group.addProperty("MaxDegree", max);
            group.addProperty("MinDegree", min);
            group.add("LessonNo", week.get("LessonNo"));
            group.add("SubjectArabicName", subject.get("SubjectArabicName"));
            group.add("SubjectEnglishName", subject.get("SubjectEnglishName"));
            group.add("SubjectIcon", subject.get("_icon"));
            group.add("StudentSkills", list);
            groups.add(group);
        }
        return SchoolServer.big(groups);
    }

    /**
     * The average score of the skill that week over every child who has it.
     */
    private double average(JsonObject week, String skillId) {
        double sum = 0;
        int count = 0;
        for (JsonObject other : scores)
            if (other.get("QuarterId").equals(week.get("QuarterId")) && other.get("LessonNo").equals(week.get("LessonNo"))
                    && other.getAsJsonObject("Values").has(skillId)) {
                sum += other.getAsJsonObject("Values").get(skillId).getAsDouble();
                count++;
            }
        return sum / count;
    }

    private static String number(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    // ---------------------------------------------------------------------------------------
    // Certificates

    /**
     * Checks the certificate request (the child, the school year and its calendar year) and gives
     * its quarter.
     */
    private JsonObject certificateQuarter(SchoolServer.Call call) {
        if (!call.required("StudentIds").equals(call.studentId()))
            throw new SchoolServer.Refusal(403, "StudentIds is not the current child");
        JsonObject quarter = quarter(call.required("QuarterId"));
        if (quarter == null)
            throw new SchoolServer.Refusal(404, "no such quarter");
        int year = call.number("YearNumber");
        if (!call.required("YearId").equals(server.schoolYearId())
                || (year != server.yearStart().getYear() && year != server.yearStart().getYear() + 1))
            throw new SchoolServer.Refusal(200, "no certificates for school year " + call.param("YearId") + " / " + year);
        return quarter;
    }

    private List<String> header(SchoolServer.Call call, JsonObject quarter, String title) {
        List<String> lines = new ArrayList<>();
        lines.add(SchoolServer.text(server.school().get("Name"), "en"));
        lines.add(title);
        lines.add("");
        lines.add("Student: " + call.child.get("StudentEnglishName").getAsString() + " (" + call.studentId() + ")");
        lines.add("Class: " + call.child.get("ClassEn").getAsString());
        lines.add("School year: " + server.yearStart().getYear() + "/" + (server.yearStart().getYear() + 1));
        lines.add("Quarter: " + SchoolServer.text(quarter.get("QuarterName"), "en"));
        lines.add("");
        return lines;
    }

    private JsonElement certificate(SchoolServer.Call call) {
        JsonObject quarter = certificateQuarter(call);
        if (quarter.get("IsFinished").getAsInt() == 0)
            return SchoolServer.refused("the quarter is not finished");
        List<String> lines = header(call, quarter, "Quarter certificate");
        for (Map.Entry<String, Long> entry : subjectPercents(call.studentId(), quarter).entrySet())
            lines.add(server.subject(entry.getKey()).get("SubjectEnglishName").getAsString() + ": " + entry.getValue() + "%");
        String path = "certificates/" + call.studentId() + "-" + quarter.get("QuarterId").getAsString() + ".pdf";
        return SchoolServer.fileReply(server.publish(path, SchoolServer.pdf(lines)));
    }

    /**
     * The child's rounded percentage per subject over the quarter's weeks.
     */
    private Map<String, Long> subjectPercents(String studentId, JsonObject quarter) {
        Map<String, double[]> bySubject = new TreeMap<>();
        for (JsonObject week : weeks(studentId, quarter.get("QuarterId").getAsString()))
            for (Map.Entry<String, JsonElement> value : week.getAsJsonObject("Values").entrySet()) {
                JsonObject skill = skills.get(value.getKey());
                double[] sum = bySubject.computeIfAbsent(skill.get("_subject").getAsString(), s -> new double[2]);
                sum[0] += value.getValue().getAsDouble();
                sum[1] += skill.get("MaxDegree").getAsDouble();
            }
        Map<String, Long> percents = new TreeMap<>();
        for (Map.Entry<String, double[]> entry : bySubject.entrySet())
            percents.put(entry.getKey(), Math.round(entry.getValue()[0] * 100 / entry.getValue()[1]));
        return percents;
    }

    private JsonElement weekCertificate(SchoolServer.Call call) {
        JsonObject quarter = certificateQuarter(call);
        JsonObject week = week(call.studentId(), quarter.get("QuarterId").getAsString(), call.number("LessonNo"));
        if (week == null)
            return SchoolServer.refused("no evaluation for that week");
        List<String> lines = header(call, quarter, "Weekly skills certificate - week " + week.get("LessonNo").getAsInt());
        for (Map.Entry<String, JsonElement> value : week.getAsJsonObject("Values").entrySet()) {
            JsonObject skill = skills.get(value.getKey());
            lines.add(server.subject(skill.get("_subject").getAsString()).get("SubjectEnglishName").getAsString() + " - "
                    + skill.get("SkilEnglishName").getAsString() + ": " + number(value.getValue().getAsDouble()) + " / " + number(skill.get("MaxDegree").getAsDouble()));
        }
        double percent = percent(week);
        lines.add("");
        lines.add("Week degree: " + SchoolServer.round1(percent) + "% (" + SchoolServer.letter(percent) + ")");
        String path = "certificates/" + call.studentId() + "-" + quarter.get("QuarterId").getAsString() + "-week" + week.get("LessonNo").getAsInt() + ".pdf";
        return SchoolServer.fileReply(server.publish(path, SchoolServer.pdf(lines)));
    }

    // ---------------------------------------------------------------------------------------
    // Exams

    /**
     * The child's exam results, one group per exam type (0 first quarter, 1 mid-term, 2 third
     * quarter, 3 last).
     */
    private JsonElement results(SchoolServer.Call call) {
        Map<Integer, JsonArray> byType = new TreeMap<>();
        for (JsonObject result : results) {
            if (!SchoolServer.belongs(result, call.studentId()))
                continue;
            JsonObject subject = server.subject(result.get("_subject").getAsString());
            double mark = result.get("studentMark").getAsDouble();
            int total = result.get("TotalMark").getAsInt();
            JsonObject item = new JsonObject();
            item.add("subject", SchoolServer.subjectName(subject));
            item.addProperty("fullMark", total);
            item.add("minVal", result.get("minVal"));
            item.addProperty("StudentGrade", SchoolServer.letter(mark * 100 / total));
            item.addProperty("studentMark", mark);
            item.addProperty("TotalMark", total);
            item.add("ExamType", result.get("ExamType"));
            item.add("IconName", subject.get("_icon"));
            byType.computeIfAbsent(result.get("ExamType").getAsInt(), t -> new JsonArray()).add(item);
        }
        List<JsonObject> groups = new ArrayList<>();
        for (Map.Entry<Integer, JsonArray> entry : byType.entrySet()) {
            JsonObject group = new JsonObject();
            group.addProperty("ExamType", entry.getKey());
            group.add("Exams", entry.getValue());
            groups.add(group);
        }
        return SchoolServer.small(SchoolServer.array(SchoolServer.page(groups, call)));
    }

    /**
     * The child's exam schedule, one group per exam type (0 mid-term, 1 final), by date.
     */
    private JsonElement schedule(SchoolServer.Call call) {
        Map<Integer, JsonArray> byType = new TreeMap<>();
        for (JsonObject exam : exams(call.studentId())) {
            JsonObject subject = server.subject(exam.get("_subject").getAsString());
            JsonObject item = new JsonObject();
            item.addProperty("ExamDate", SchoolServer.format(SchoolServer.dateOf(exam, "_day"), "dd/MM/yyyy"));
            item.add("ExamType", exam.get("ExamType"));
            item.add("Subject", SchoolServer.subjectName(subject));
            item.add("Location", exam.get("Location"));
            item.add("IconName", subject.get("_icon"));
            item.add("ExamStartTime", timeSpan(exam.get("Start").getAsString()));
            item.add("ExamEndTime", timeSpan(exam.get("End").getAsString()));
            byType.computeIfAbsent(exam.get("ExamType").getAsInt(), t -> new JsonArray()).add(item);
        }
        JsonArray groups = new JsonArray();
        for (Map.Entry<Integer, JsonArray> entry : byType.entrySet()) {
            JsonObject group = new JsonObject();
            group.addProperty("ExamType", entry.getKey());
            group.add("Schedule", entry.getValue());
            groups.add(group);
        }
        return SchoolServer.small(groups);
    }

    /**
     * A time of day "HH:mm" as the school's server writes it (a .NET TimeSpan).
     */
    private static JsonObject timeSpan(String time) {
        String[] parts = time.split(":");
        int hours = Integer.parseInt(parts[0]), minutes = Integer.parseInt(parts[1]);
        double seconds = hours * 3600 + minutes * 60;
        JsonObject span = new JsonObject();
        span.addProperty("Ticks", (long) seconds * 10_000_000L);
        // Days is always 0 and Hours keeps the parsed value here, even at 24 or more hours,
        // whereas a .NET TimeSpan carries whole days into Days and keeps Hours from 0 to 23; for
        // example "25:00" gives Days 0 and Hours 25 here, but Days 1 and Hours 1 in .NET.
        span.addProperty("Days", 0);
        span.addProperty("Hours", hours);
        span.addProperty("Milliseconds", 0);
        span.addProperty("Minutes", minutes);
        // Seconds and Milliseconds are fixed at 0, and only the first two colon-separated parts of
        // the time are read, so "08:30:15" gives Seconds 0 and a Ticks value without the 15
        // seconds, where a .NET TimeSpan of that time has Seconds 15.
        span.addProperty("Seconds", 0);
        span.addProperty("TotalDays", seconds / 86400);
        span.addProperty("TotalHours", seconds / 3600);
        span.addProperty("TotalMilliseconds", seconds * 1000);
        span.addProperty("TotalMinutes", seconds / 60);
        span.addProperty("TotalSeconds", seconds);
        return span;
    }

    // ---------------------------------------------------------------------------------------
    // Absences

    /**
     * The child's absent days, newest first; Reason is empty until the parent gives one.
     */
    private JsonElement absences(SchoolServer.Call call) {
        return SchoolServer.small(SchoolServer.array(SchoolServer.ofStudent(absences, call.studentId())));
    }

    private JsonElement absentReason(SchoolServer.Call call) {
        String id = call.required("AbsentId");
        String reason = call.param("reason");
        for (JsonObject absence : absences)
            if (SchoolServer.belongs(absence, call.studentId()) && absence.get("Id").getAsString().equals(id)) {
                if (reason == null)
                    return SchoolServer.refused("the reason is required");
                absence.addProperty("Reason", SchoolServer.escapeHtml(reason));
                return SchoolServer.done();
            }
        throw new SchoolServer.Refusal(404, "no such absence");
    }
}
