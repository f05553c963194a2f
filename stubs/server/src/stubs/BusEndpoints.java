// Stand-in for the school's server (the real one cannot be had here): the school buses, their
// positions (the bus database tree), the day's bus events and bus absences.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * School bus (issue 10): BusDataInfoForMobile, the database tree Buses/<BusId>/<key> (one position
 * per "_stepSeconds" since the server started, along the bus's "_route", the last 50 kept; a bus
 * whose trip has not started has one position with tripIsStarted false), BusNotificationByStudent
 * (the child's events that day, d/M/yyyy, with an Absent event for a bus absence that covers it),
 * BusStudentAbcentList, BusStudentAbcent, DeleteBusStudentAbcent.
 */
final class BusEndpoints {

    private static final int KEPT = 50;

    private final SchoolServer server;
    private final List<JsonObject> buses;
    private final List<JsonObject> events;
    private final List<JsonObject> absences;
    private int nextAbsence = 1;

    BusEndpoints(SchoolServer server) {
        this.server = server;
        JsonObject data = server.data("bus.json");
        buses = SchoolServer.objects(data, "Buses");
        buses.sort(Comparator.comparingInt(bus -> bus.get("TripType").getAsInt()));
        events = SchoolServer.objects(data, "Events");
        for (JsonObject event : events)
            server.dates(event, "_day");
        events.sort(Comparator.comparing(event -> event.get("PostedTime").getAsString()));
        absences = SchoolServer.objects(data, "Absences");
        for (JsonObject absence : absences) {
            server.dates(absence, "_from", "_to");
            nextAbsence++;
        }
        server.database(this::tree);
        server.mobile("BusDataInfoForMobile", this::buses);
        server.mobile("BusNotificationByStudent", this::day);
        server.mobile("BusStudentAbcentList", this::absences);
        server.mobile("BusStudentAbcent", this::addAbsence);
        server.mobile("DeleteBusStudentAbcent", this::deleteAbsence);
    }

    /**
     * {"Buses":{BusId:{key:position}}} as the buses have reported so far.
     */
    private JsonElement tree() {
        JsonObject all = new JsonObject();
        for (JsonObject bus : buses) {
            String busId = bus.get("BusId").getAsString();
            JsonArray route = bus.getAsJsonArray("_route");
            boolean started = bus.get("_started").getAsBoolean();
            long reported = started ? 1 + server.secondsRunning() / bus.get("_stepSeconds").getAsInt() : 1;
            JsonObject positions = new JsonObject();
            for (long n = Math.max(0, reported - KEPT); n < reported; n++) {
                JsonArray point = route.get((int) (n % route.size())).getAsJsonArray();
                JsonObject position = new JsonObject();
                position.addProperty("id", n);
                position.addProperty("tripId", busId + "-" + server.today());
                position.add("latMap", point.get(0));
                position.add("lngMap", point.get(1));
                position.addProperty("busSpeed", started ? 30 + (int) (n % 4) * 5 : 0);
                position.addProperty("tripStatus", String.valueOf(started));
                position.addProperty("tripIsStarted", started);
                positions.add(String.format("%08d", n), position);
            }
            all.add(busId, positions);
        }
        JsonObject root = new JsonObject();
        root.add("Buses", all);
        return root;
    }

    private JsonElement buses(SchoolServer.Call call) {
        return SchoolServer.big(SchoolServer.array(SchoolServer.ofStudent(buses, call.studentId())));
    }

    private JsonElement day(SchoolServer.Call call) {
        LocalDate date = SchoolServer.date(call.required("Date"), "d/M/yyyy");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject absence : absences)
            if (SchoolServer.belongs(absence, call.studentId()) && !date.isBefore(SchoolServer.dateOf(absence, "_from"))
                    && !date.isAfter(SchoolServer.dateOf(absence, "_to")))
                for (String trip : new String[]{"IsGoing", "IsReturning"})
                    if (absence.get(trip).getAsBoolean()) {
                        JsonObject event = new JsonObject();
                        event.addProperty("RType", "Absent");
                        JsonObject title = new JsonObject();
                        title.addProperty("en", trip.equals("IsGoing") ? "Not on the morning trip" : "Not on the trip home");
                        title.addProperty("ar", trip.equals("IsGoing") ? "غائب عن رحلة الصباح" : "غائب عن رحلة العودة");
                        event.add("Title", title);
                        event.addProperty("PostedTime", "");
                        event.addProperty("ActualDistance", 0);
                        list.add(event);
                    }
        for (JsonObject event : events)
            if (SchoolServer.belongs(event, call.studentId()) && SchoolServer.dateOf(event, "_day").equals(date))
                list.add(event.deepCopy());
        for (int i = 0; i < list.size(); i++) {
            list.get(i).addProperty("Theindex", i);
            list.get(i).addProperty("StudentId", call.studentId());
            list.get(i).addProperty("PostedDate", SchoolServer.format(date, "dd/MM/yyyy"));
        }
        return SchoolServer.small(SchoolServer.array(list));
    }

    private JsonElement absences(SchoolServer.Call call) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject absence : absences)
            if (SchoolServer.belongs(absence, call.studentId())) {
                JsonObject view = absence.deepCopy();
                view.addProperty("FromDate", SchoolServer.format(SchoolServer.dateOf(absence, "_from"), "dd/MM/yyyy"));
                view.addProperty("ToDate", SchoolServer.format(SchoolServer.dateOf(absence, "_to"), "dd/MM/yyyy"));
                list.add(view);
            }
        list.sort(Comparator.comparing(view -> view.get("_from").getAsString()));
        return SchoolServer.big(SchoolServer.array(list));
    }

    /**
     * A bus absence from FromDate to ToDate (dd/MM/yyyy, not in the past) for the morning trip
     * (IsGoing), the trip home (IsReturning) or both.
     */
    private JsonElement addAbsence(SchoolServer.Call call) {
        LocalDate from = SchoolServer.date(call.param("FromDate"), "d/M/yyyy");
        LocalDate to = SchoolServer.date(call.param("ToDate"), "d/M/yyyy");
        boolean going = Boolean.parseBoolean(call.param("IsGoing")), returning = Boolean.parseBoolean(call.param("IsReturning"));
        if (from == null || to == null)
            return SchoolServer.refused("FromDate and ToDate are required");
        if (to.isBefore(from) || from.isBefore(server.today()))
            return SchoolServer.refused("the dates must run forward from today");
        if (!going && !returning)
            return SchoolServer.refused("choose the morning trip, the trip home or both");
        JsonObject absence = new JsonObject();
        absence.addProperty("BusAbcentStudentId", "BA-" + nextAbsence++);
        JsonArray students = new JsonArray();
        students.add(call.studentId());
        absence.add("_students", students);
        absence.addProperty("_from", from.toString());
        absence.addProperty("_to", to.toString());
        absence.addProperty("IsGoing", going);
        absence.addProperty("IsReturning", returning);
        absences.add(absence);
        return SchoolServer.done();
    }

    private JsonElement deleteAbsence(SchoolServer.Call call) {
        String id = call.required("BusAbcentStudentId");
        for (JsonObject absence : absences)
            if (SchoolServer.belongs(absence, call.studentId()) && absence.get("BusAbcentStudentId").getAsString().equals(id)) {
                absences.remove(absence);
                return SchoolServer.done();
            }
        throw new SchoolServer.Refusal(404, "no such bus absence");
    }
}
