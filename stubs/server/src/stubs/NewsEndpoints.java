// Stand-in for the school's server (the real one cannot be had here): the school's news and
// events.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * News and events (issue 6): getNewsJson, getNewsDetailJson, getEventsJson, getEventsDetailJson.
 * Both belong to the school ("_school").
 */
final class NewsEndpoints {

    private final SchoolServer server;
    private final List<JsonObject> news;
    private final List<JsonObject> events;

    NewsEndpoints(SchoolServer server) {
        this.server = server;
        JsonObject data = server.data("news.json");
        news = SchoolServer.objects(data, "News");
        events = SchoolServer.objects(data, "Events");
        for (JsonObject item : news) {
            server.dates(item, "_day");
            item.addProperty("PostDate", SchoolServer.format(SchoolServer.dateOf(item, "_day"), "dd/MM/yyyy"));
        }
        news.sort(Comparator.comparing((JsonObject item) -> item.get("_day").getAsString()).reversed());
        // The booking dates are written without "/": the app's event row shows AvaibleFrom only up
        // to its first "/".
        for (JsonObject event : events) {
            server.dates(event, "_day", "_from", "_to");
            event.addProperty("PostDate", SchoolServer.format(SchoolServer.dateOf(event, "_day"), "dd/MM/yyyy"));
            event.addProperty("AvaibleFrom", SchoolServer.format(SchoolServer.dateOf(event, "_from"), "dd-MM-yyyy"));
            event.addProperty("AvaibleTo", SchoolServer.format(SchoolServer.dateOf(event, "_to"), "dd-MM-yyyy"));
        }
        events.sort(Comparator.comparing((JsonObject item) -> item.get("_from").getAsString()).reversed());
        server.mobile("getNewsJson", this::newsList);
        server.mobile("getNewsDetailJson", this::newsDetail);
        server.mobile("getEventsJson", this::eventList);
        server.mobile("getEventsDetailJson", this::eventDetail);
    }

    /**
     * The school's newest news.
     */
    List<JsonObject> latest(String schoolId, int count) {
        List<JsonObject> list = SchoolServer.ofSchool(news, schoolId);
        return new ArrayList<>(list.subList(0, Math.min(count, list.size())));
    }

    private static JsonArray withId(List<JsonObject> items, String key, String id) {
        JsonArray found = new JsonArray();
        for (JsonObject item : items)
            if (item.get(key).getAsString().equals(id))
                found.add(item);
        return found;
    }

    private JsonElement newsList(SchoolServer.Call call) {
        return SchoolServer.small(SchoolServer.array(SchoolServer.page(SchoolServer.ofSchool(news, call.schoolId()), call)));
    }

    private JsonElement newsDetail(SchoolServer.Call call) {
        return SchoolServer.small(withId(SchoolServer.ofSchool(news, call.schoolId()), "NewsId", call.required("id")));
    }

    /**
     * An event is closed once its booking time is over or its places are taken.
     */
    private JsonObject eventView(JsonObject event) {
        JsonObject view = event.deepCopy();
        LocalDate to = SchoolServer.dateOf(event, "_to");
        view.addProperty("IsClosed", to.isBefore(server.today()) || event.get("EventCount").getAsInt() >= event.get("AvaiableCount").getAsInt());
        return view;
    }

    private JsonElement eventList(SchoolServer.Call call) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject event : SchoolServer.page(SchoolServer.ofSchool(events, call.schoolId()), call))
            list.add(eventView(event));
        return SchoolServer.small(SchoolServer.array(list));
    }

    private JsonElement eventDetail(SchoolServer.Call call) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement event : withId(SchoolServer.ofSchool(events, call.schoolId()), "EventsId", call.required("id")))
            list.add(eventView(event.getAsJsonObject()));
        return SchoolServer.small(SchoolServer.array(list));
    }
}
