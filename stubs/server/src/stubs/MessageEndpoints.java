// Stand-in for the school's server (the real one cannot be had here): notifications and the
// parent's messages with the school.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Messages and notifications (issue 5): getMessagesJson, getOneNotificationJson (marks it read),
 * getParentMessagesJson, getParentMessagesForOneJson, ReplyParentMessage, FillDataToAddMessage,
 * AddParentMessage. Notifications and messages belong to a child ("_students").
 */
final class MessageEndpoints {

    private static final Comparator<JsonObject> OLDEST_FIRST = Comparator
            .comparing((JsonObject item) -> item.get("_day").getAsString())
            .thenComparing(item -> item.get("_time").getAsString())
            .thenComparingInt(item -> item.get("_seq").getAsInt());

    private final SchoolServer server;
    private final List<JsonObject> notifications;
    private final List<JsonObject> messages;
    private final List<JsonObject> departments;
    private final List<JsonObject> types;
    /**
     * "StudentId|MessageId" of every notification the child has read.
     */
    private final Set<String> read = new HashSet<>();
    private int seq;

    MessageEndpoints(SchoolServer server) {
        this.server = server;
        JsonObject data = server.data("messages.json");
        notifications = SchoolServer.objects(data, "Notifications");
        messages = SchoolServer.objects(data, "Messages");
        departments = SchoolServer.objects(data, "Departments");
        types = SchoolServer.objects(data, "MessageTypes");
        for (JsonObject notification : notifications) {
            server.dates(notification, "_day");
            notification.addProperty("_seq", seq++);
            if (notification.has("_readBy"))
                for (JsonElement student : notification.getAsJsonArray("_readBy"))
                    read.add(student.getAsString() + "|" + notification.get("MessageId").getAsString());
        }
        notifications.sort(OLDEST_FIRST.reversed());
        for (JsonObject message : messages) {
            server.dates(message, "_day");
            message.addProperty("_seq", seq++);
        }
        server.mobile("getMessagesJson", this::notifications);
        server.mobile("getOneNotificationJson", this::notification);
        server.mobile("getParentMessagesJson", this::messages);
        server.mobile("getParentMessagesForOneJson", this::thread);
        server.mobile("ReplyParentMessage", this::reply);
        server.mobile("FillDataToAddMessage", this::fillData);
        server.mobile("AddParentMessage", this::add);
    }

    /**
     * How many of the child's notifications are still unread.
     */
    int unread(String studentId) {
        int count = 0;
        for (JsonObject notification : notifications)
            if (SchoolServer.belongs(notification, studentId) && !read.contains(studentId + "|" + notification.get("MessageId").getAsString()))
                count++;
        return count;
    }

    private JsonObject notificationView(JsonObject notification, String studentId) {
        JsonObject view = notification.deepCopy();
        view.addProperty("StudentId", studentId);
        view.addProperty("IsRead", read.contains(studentId + "|" + notification.get("MessageId").getAsString()));
        view.addProperty("messageDate", SchoolServer.format(SchoolServer.dateOf(notification, "_day"), "dd/MM/yyyy") + " " + notification.get("_time").getAsString());
        return view;
    }

    /**
     * The child's notifications, newest first.
     */
    private JsonElement notifications(SchoolServer.Call call) {
        if (call.param("ParentId") != null && !call.param("ParentId").equals(call.parentId()))
            throw new SchoolServer.Refusal(403, "not this parent");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject notification : SchoolServer.ofStudent(notifications, call.studentId()))
            list.add(notificationView(notification, call.studentId()));
        return SchoolServer.small(SchoolServer.array(SchoolServer.page(list, call)));
    }

    /**
     * One notification by its id ("mid"); the child has read it from now on.
     */
    private JsonElement notification(SchoolServer.Call call) {
        String id = call.required("mid");
        JsonArray found = new JsonArray();
        for (JsonObject notification : notifications)
            if (SchoolServer.belongs(notification, call.studentId()) && notification.get("MessageId").getAsString().equals(id)) {
                read.add(call.studentId() + "|" + id);
                found.add(notificationView(notification, call.studentId()));
            }
        return SchoolServer.small(found);
    }

    private JsonObject main(String id, String studentId) {
        for (JsonObject message : messages)
            if (SchoolServer.belongs(message, studentId) && message.get("MessageId").getAsString().equals(id) && !message.has("MessageParentId"))
                return message;
        return null;
    }

    private List<JsonObject> replies(JsonObject main) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject message : messages)
            if (message.has("MessageParentId") && message.get("MessageParentId").getAsString().equals(main.get("MessageId").getAsString()))
                list.add(message);
        list.sort(OLDEST_FIRST);
        return list;
    }

    private JsonObject messageView(JsonObject message) {
        JsonObject view = message.deepCopy();
        view.addProperty("PostDate", SchoolServer.format(SchoolServer.dateOf(message, "_day"), "dd/MM/yyyy") + " " + message.get("_time").getAsString());
        if (!message.has("MessageParentId"))
            view.addProperty("SubMessagesCount", replies(message).size());
        return view;
    }

    /**
     * The child's message threads (their first messages), newest first.
     */
    private JsonElement messages(SchoolServer.Call call) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject message : SchoolServer.ofStudent(messages, call.studentId()))
            if (!message.has("MessageParentId"))
                list.add(message);
        list.sort(OLDEST_FIRST.reversed());
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject message : SchoolServer.page(list, call))
            views.add(messageView(message));
        return SchoolServer.small(SchoolServer.array(views));
    }

    /**
     * One thread by the id of its first message. With tack/skip: a page of the whole thread, its
     * first message first; without: the replies only. Reading it marks what the school sent read.
     */
    private JsonElement thread(SchoolServer.Call call) {
        JsonObject main = main(call.required("Id"), call.studentId());
        if (main == null)
            return SchoolServer.small(new JsonArray());
        List<JsonObject> thread = new ArrayList<>();
        thread.add(main);
        thread.addAll(replies(main));
        for (JsonObject message : thread)
            if (!message.get("Target").getAsString().equals("Send") && !message.get("IsReaded").getAsBoolean()) {
                message.addProperty("IsReaded", true);
                message.addProperty("Readeddate", SchoolServer.format(server.today(), "dd/MM/yyyy") + " " + SchoolServer.timeNow());
            }
        List<JsonObject> shown = call.param("tack") != null || call.param("skip") != null ? SchoolServer.page(thread, call) : thread.subList(1, thread.size());
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject message : shown)
            views.add(messageView(message));
        return SchoolServer.small(SchoolServer.array(views));
    }

    /**
     * A new message from the parent, about the current child.
     */
    private JsonObject sent(SchoolServer.Call call, JsonElement title, String description) {
        JsonObject message = new JsonObject();
        message.addProperty("MessageId", "M-" + (1000 + seq));
        message.addProperty("_seq", seq++);
        JsonArray students = new JsonArray();
        students.add(call.studentId());
        message.add("_students", students);
        message.addProperty("_day", server.today().toString());
        message.addProperty("_time", SchoolServer.timeNow());
        message.addProperty("Target", "Send");
        message.add("SenderName", call.parent.get("Name"));
        message.addProperty("SenderId", call.parentId());
        message.addProperty("SenderImage", "");
        message.add("Title", title);
        message.addProperty("Description", description);
        message.addProperty("AttachFile", "");
        message.addProperty("MessageIcon", "icn_chat");
        message.addProperty("IsReaded", true);
        message.addProperty("Readeddate", "");
        message.addProperty("SubMessagesCount", 0);
        messages.add(message);
        return message;
    }

    private JsonElement reply(SchoolServer.Call call) {
        JsonObject main = main(call.required("MainMessage"), call.studentId());
        if (main == null)
            throw new SchoolServer.Refusal(404, "no such message");
        JsonObject reply = sent(call, main.get("Title"), call.required("Description"));
        reply.addProperty("MessageParentId", main.get("MessageId").getAsString());
        reply.add("Subject", main.get("Subject"));
        reply.add("Section", main.get("Section"));
        reply.add("MessageType", main.get("MessageType"));
        return SchoolServer.done();
    }

    /**
     * The school's departments, the child's subjects (their teachers) and the message types.
     */
    private JsonElement fillData(SchoolServer.Call call) {
        JsonArray subjects = new JsonArray();
        for (JsonObject subject : server.subjects(call.studentId())) {
            JsonObject item = new JsonObject();
            item.add("Id", subject.get("SubjectId"));
            item.add("ArabicName", subject.get("SubjectArabicName"));
            item.add("EnglishName", subject.get("SubjectEnglishName"));
            subjects.add(item);
        }
        JsonObject reply = SchoolServer.done();
        reply.add("Departments", SchoolServer.array(departments));
        reply.add("Subjects", subjects);
        reply.add("MessageTypes", SchoolServer.array(types));
        return reply;
    }

    private JsonElement add(SchoolServer.Call call) {
        if (!call.required("ParentId").equals(call.parentId()) || !call.required("SchoolId").equals(call.schoolId()))
            throw new SchoolServer.Refusal(403, "not this parent's school");
        String title = call.param("Title"), description = call.param("Description");
        if (title == null || description == null)
            return SchoolServer.refused("title and description are required");
        JsonObject type = null;
        for (JsonObject t : types)
            if (String.valueOf(t.get("intId").getAsInt()).equals(call.required("MessageType")))
                type = t;
        if (type == null)
            throw new SchoolServer.Refusal(400, "unknown MessageType");
        JsonObject subject = null, department = null;
        if (Boolean.parseBoolean(call.param("ToTeacher"))) {
            for (JsonObject s : server.subjects(call.studentId()))
                if (s.get("SubjectId").getAsString().equals(call.param("SubjectId")))
                    subject = SchoolServer.subjectName(s);
            if (subject == null)
                throw new SchoolServer.Refusal(400, "SubjectId is not a subject of the child");
        } else {
            for (JsonObject d : departments)
                if (d.get("Id").getAsString().equals(call.param("SectionOrTeacher")))
                    department = d;
            if (department == null)
                throw new SchoolServer.Refusal(400, "SectionOrTeacher is not a department");
        }
        JsonObject parent = call.param("MainMessageId") == null ? null : main(call.param("MainMessageId"), call.studentId());
        JsonObject message = sent(call, new JsonPrimitive(title), description);
        if (parent != null)
            message.addProperty("MessageParentId", parent.get("MessageId").getAsString());
        if (subject != null)
            message.add("Subject", subject);
        else
            message.addProperty("Subject", "");
        JsonObject section = new JsonObject();
        section.add("en", department == null ? subject.get("en") : department.get("EnglishName"));
        section.add("ar", department == null ? subject.get("ar") : department.get("ArabicName"));
        message.add("Section", section);
        JsonObject typeName = new JsonObject();
        typeName.add("en", type.get("EnglishName"));
        typeName.add("ar", type.get("ArabicName"));
        message.add("MessageType", typeName);
        if (call.param("AttachFilestring") != null) {
            byte[] image;
            try {
                image = Base64.getMimeDecoder().decode(call.param("AttachFilestring"));
            } catch (IllegalArgumentException e) {
                throw new SchoolServer.Refusal(400, "AttachFilestring is not base64");
            }
            message.addProperty("AttachFile", server.publish("messages/" + message.get("MessageId").getAsString() + ".jpg", image));
        }
        return SchoolServer.done();
    }
}
