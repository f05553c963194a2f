// Stand-in for the school's server (the real one cannot be had here): a small working replacement
// that answers the app's calls from the data in stubs/server/data and serves stubs/server/Uploads.
package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Supplier;

/**
 * Stand-in for the school's server. This core does the HTTP routing, sign-in and sessions, finds
 * the parent and child of each call, reads parameters, writes JSON replies, turns the data's
 * relative dates into real ones, and serves the uploads and the bus database tree. Each area's
 * endpoints live in their own file and register themselves here.
 *
 * Roots: /api/ (login root), /mobile2/ (root_url), /Uploads/ (files), /firebase/ (bus database).
 */
public final class SchoolServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /**
     * One endpoint: turns a call into its JSON reply, or throws a Refusal.
     */
    interface Endpoint {
        JsonElement answer(Call call) throws Exception;
    }

    /**
     * A refused call: the HTTP status (200 for an action the school refuses, as the school's
     * server answers those) and the message of its {"ok":false} reply.
     */
    static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /**
     * One request: its parameters (query and form, names in any case), its language, the signed-in
     * parent and the child named by the StudentId header.
     */
    static final class Call {
        final Map<String, String> params;
        final String lang;
        JsonObject parent;
        JsonObject child;

        Call(Map<String, String> params, String lang) {
            this.params = params;
            this.lang = lang;
        }

        /**
         * The parameter's value; null when it is absent, empty or the text "null" (the app sends
         * "null" for unset values).
         */
        String param(String name) {
            String value = params.get(name);
            return value == null || value.trim().isEmpty() || value.equals("null") ? null : value.trim();
        }

        String required(String name) {
            String value = param(name);
            if (value == null)
                throw new Refusal(400, name + " is required");
            return value;
        }

        int number(String name) {
            try {
                return Integer.parseInt(required(name));
            } catch (NumberFormatException e) {
                throw new Refusal(400, name + " must be a number");
            }
        }

        String studentId() {
            return child.get("StudentId").getAsString();
        }

        String schoolId() {
            return child.get("SchoolId").getAsString();
        }

        String parentId() {
            return parent.get("ParentId").getAsString();
        }
    }

    private final HttpServer http;
    private final Path dataDir;
    private final Path uploadsDir;
    private final LocalDate today = LocalDate.now();
    private final long startedAt = System.currentTimeMillis();
    private final JsonObject people;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private final Map<String, Map<String, String>> registrations = new LinkedHashMap<>();
    private final List<String> requests = new ArrayList<>();
    private final Map<String, byte[]> madeFiles = new HashMap<>();
    private Supplier<JsonElement> database = JsonObject::new;
    private boolean verbose;

    final HomeEndpoints home;
    final DayEndpoints day;
    final MessageEndpoints messages;
    final NewsEndpoints news;
    final WorkEndpoints work;
    final EvaluationEndpoints evaluation;
    final SurveyEndpoints survey;
    final BusEndpoints bus;
    final LibraryEndpoints library;

    private SchoolServer(int port) throws IOException {
        dataDir = Paths.get(System.getProperty("school.data", "stubs/server/data"));
        uploadsDir = Paths.get(System.getProperty("school.uploads", "stubs/server/Uploads"));
        people = data("people.json");

        api("loginjson", this::login);
        mobile("RegisterNotificationForUser", this::registerNotification);
        home = new HomeEndpoints(this);
        day = new DayEndpoints(this);
        messages = new MessageEndpoints(this);
        news = new NewsEndpoints(this);
        work = new WorkEndpoints(this);
        evaluation = new EvaluationEndpoints(this);
        survey = new SurveyEndpoints(this);
        bus = new BusEndpoints(this);
        library = new LibraryEndpoints(this);

        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", exchange -> {
            try {
                handle(exchange);
            } finally {
                exchange.close();
            }
        });
        http.start();
    }

    /**
     * Starts a server with freshly loaded data on the port (0 = a free port).
     */
    public static SchoolServer start(int port) {
        try {
            return new SchoolServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the school server", e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /**
     * The app's root_url for this server.
     */
    public String rootUrl() {
        return "http://127.0.0.1:" + port() + "/mobile2/";
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * The notification registrations kept so far, one per child (StudentId, Userid, RegisterId,
     * platform, ParentId), in the order they first arrived.
     */
    public synchronized List<Map<String, String>> registrations() {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> registration : registrations.values())
            list.add(new LinkedHashMap<>(registration));
        return list;
    }

    /**
     * Every request received so far: "METHOD /path?query" and, for a form, " body".
     */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    public static void main(String[] args) {
        SchoolServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.verbose = true;
        System.out.println("School server stand-in running. root_url: " + server.rootUrl());
        System.out.println("Login root: http://127.0.0.1:" + server.port() + "/api/  Uploads: http://127.0.0.1:" + server.port() + "/Uploads/");
    }

    // ---------------------------------------------------------------------------------------
    // Registration by the areas

    void api(String name, Endpoint endpoint) {
        endpoints.put("api/" + name.toLowerCase(Locale.ROOT), endpoint);
    }

    void mobile(String name, Endpoint endpoint) {
        endpoints.put("mobile2/" + name.toLowerCase(Locale.ROOT), endpoint);
    }

    /**
     * Sets where the bus database tree comes from (read on every /firebase/ request).
     */
    void database(Supplier<JsonElement> tree) {
        database = tree;
    }

    /**
     * Keeps a file the server made (certificate, month calendar, attachment) under /Uploads/path.
     */
    String publish(String path, byte[] content) {
        madeFiles.put(path, content);
        return path;
    }

    // ---------------------------------------------------------------------------------------
    // Sign-in and notification registrations

    private JsonElement login(Call call) {
        String username = call.param("username"), password = call.param("password");
        if (username != null && password != null)
            for (JsonElement element : people.getAsJsonArray("Parents")) {
                JsonObject parent = element.getAsJsonObject();
                if (parent.get("UserName").getAsString().equalsIgnoreCase(username)
                        && parent.get("Password").getAsString().equals(password)) {
                    String token = UUID.randomUUID().toString().replace("-", "");
                    sessions.put(token, parent);
                    JsonObject reply = new JsonObject();
                    reply.addProperty("ok", true);
                    reply.addProperty("token", token);
                    reply.add("d", parent.get("Children"));
                    return reply;
                }
            }
        return refused("wrong user name or password");
    }

    private JsonElement registerNotification(Call call) {
        String userGuid = call.required("Userid");
        String registerId = call.required("RegisterId");
        for (JsonElement element : call.parent.getAsJsonArray("Children")) {
            JsonObject child = element.getAsJsonObject();
            if (child.get("UserGuid").getAsString().equals(userGuid)) {
                if (!child.get("StudentId").getAsString().equals(call.studentId()))
                    throw new Refusal(403, "Userid is not the child named by StudentId");
                Map<String, String> registration = new LinkedHashMap<>();
                registration.put("StudentId", child.get("StudentId").getAsString());
                registration.put("Userid", userGuid);
                registration.put("RegisterId", registerId);
                registration.put("platform", call.param("platform"));
                registration.put("ParentId", call.parentId());
                registrations.put(child.get("StudentId").getAsString(), registration);
                return done();
            }
        }
        throw new Refusal(403, "Userid is not a child of this parent");
    }

    // ---------------------------------------------------------------------------------------
    // HTTP

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = exchange.getRequestBody().read(buffer)) != -1; )
            body.write(buffer, 0, n);
        String form = new String(body.toByteArray(), StandardCharsets.UTF_8);
        synchronized (this) {
            requests.add(method + " " + exchange.getRequestURI() + (form.isEmpty() ? "" : " " + form));
        }
        int status;
        try {
            if (path.startsWith("/Uploads/")) {
                status = sendFile(exchange, path.substring("/Uploads/".length()));
            } else if (path.startsWith("/firebase/")) {
                Map<String, String> params = params(exchange.getRequestURI().getRawQuery(), null);
                JsonElement tree;
                synchronized (this) {
                    tree = databaseAt(path.substring("/firebase/".length()), params);
                }
                status = send(exchange, 200, tree);
            } else {
                status = answer(exchange, path, form);
            }
        } catch (Refusal refusal) {
            status = send(exchange, refusal.status, refused(refusal.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            status = send(exchange, 500, refused(String.valueOf(e)));
        }
        if (verbose)
            System.out.println(method + " " + exchange.getRequestURI() + " -> " + status);
    }

    private int answer(HttpExchange exchange, String path, String form) throws Exception {
        int slash = path.indexOf('/', 1);
        String key = slash < 0 ? "" : path.substring(1, slash) + "/" + path.substring(slash + 1).toLowerCase(Locale.ROOT);
        Endpoint endpoint = endpoints.get(key);
        if (endpoint == null)
            throw new Refusal(404, "no such endpoint: " + path);
        Map<String, String> params = params(exchange.getRequestURI().getRawQuery(), form);
        String lang = exchange.getRequestHeaders().getFirst("lang");
        if (lang == null)
            lang = params.getOrDefault("lang", "en");
        Call call = new Call(params, lang);
        JsonElement reply;
        synchronized (this) {
            if (!key.equals("api/loginjson"))
                authorize(call, exchange);
            reply = endpoint.answer(call);
        }
        return send(exchange, 200, shown(reply, lang));
    }

    /**
     * Finds the parent by the session token (AuthToken or accesstoken) and the child by the
     * StudentId header, which must be one of that parent's children.
     */
    private void authorize(Call call, HttpExchange exchange) {
        String token = exchange.getRequestHeaders().getFirst("AuthToken");
        if (token == null || !sessions.containsKey(token))
            token = exchange.getRequestHeaders().getFirst("accesstoken");
        call.parent = token == null ? null : sessions.get(token);
        if (call.parent == null)
            throw new Refusal(401, "sign in first");
        String studentId = exchange.getRequestHeaders().getFirst("StudentId");
        for (JsonElement child : call.parent.getAsJsonArray("Children"))
            if (child.getAsJsonObject().get("StudentId").getAsString().equals(studentId))
                call.child = child.getAsJsonObject();
        if (call.child == null)
            throw new Refusal(403, "StudentId is not a child of this parent");
    }

    private static Map<String, String> params(String rawQuery, String form) {
        Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (String part : new String[]{rawQuery, form}) {
            if (part == null || part.isEmpty())
                continue;
            for (String pair : part.split("&")) {
                int eq = pair.indexOf('=');
                try {
                    String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                    String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                    params.put(name, value);
                } catch (IllegalArgumentException | IOException e) {
                    throw new Refusal(400, "bad parameter: " + pair);
                }
            }
        }
        return params;
    }

    private int send(HttpExchange exchange, int status, JsonElement reply) throws IOException {
        byte[] body = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        return status;
    }

    private int sendFile(HttpExchange exchange, String path) throws IOException {
        byte[] content;
        synchronized (this) {
            content = madeFiles.get(path);
        }
        Path file = uploadsDir.resolve(path).normalize();
        if (content == null && file.startsWith(uploadsDir.normalize()) && Files.isRegularFile(file))
            content = Files.readAllBytes(file);
        if (content == null)
            throw new Refusal(404, "no such file: " + path);
        String name = path.toLowerCase(Locale.ROOT);
        String type = name.endsWith(".pdf") ? "application/pdf" : name.endsWith(".png") ? "image/png"
                : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, content.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(content);
        }
        return 200;
    }

    /**
     * The database subtree at path ("Buses/BUS-7.json"), null when absent. With orderBy="$key" and
     * limitToLast=n only the last n children by key (as the database orders keys: integers first,
     * by value, then the others as text).
     */
    private JsonElement databaseAt(String path, Map<String, String> params) {
        if (path.endsWith(".json"))
            path = path.substring(0, path.length() - ".json".length());
        JsonElement node = database.get();
        for (String segment : path.split("/")) {
            if (segment.isEmpty())
                continue;
            node = node != null && node.isJsonObject() ? node.getAsJsonObject().get(segment) : null;
        }
        if (node == null)
            return JsonNull.INSTANCE;
        String orderBy = params.get("orderBy"), last = params.get("limitToLast");
        if (orderBy == null && last == null)
            return node;
        if (!"\"$key\"".equals(orderBy) || !node.isJsonObject())
            throw new Refusal(400, "only orderBy=\"$key\" is supported");
        List<String> keys = new ArrayList<>(node.getAsJsonObject().keySet());
        keys.sort((a, b) -> {
            boolean aNumber = a.matches("-?\\d{1,18}"), bNumber = b.matches("-?\\d{1,18}");
            if (aNumber && bNumber)
                return Long.compare(Long.parseLong(a), Long.parseLong(b));
            return aNumber != bNumber ? (aNumber ? -1 : 1) : a.compareTo(b);
        });
        int count = last == null ? keys.size() : Math.min(keys.size(), Integer.parseInt(last));
        JsonObject result = new JsonObject();
        for (String k : keys.subList(keys.size() - count, keys.size()))
            result.add(k, node.getAsJsonObject().get(k));
        return result;
    }

    /**
     * What the app sees of a reply: keys starting with "_" (the server's own) left out, and every
     * {"en":..,"ar":..} text given in the call's language.
     */
    static JsonElement shown(JsonElement element, String lang) {
        if (element == null || element.isJsonNull())
            return JsonNull.INSTANCE;
        if (element.isJsonArray()) {
            JsonArray array = new JsonArray();
            for (JsonElement item : element.getAsJsonArray())
                array.add(shown(item, lang));
            return array;
        }
        if (!element.isJsonObject())
            return element;
        JsonObject object = element.getAsJsonObject();
        if (isText(object))
            return object.get(lang.startsWith("ar") ? "ar" : "en");
        JsonObject copy = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : object.entrySet())
            if (!entry.getKey().startsWith("_"))
                copy.add(entry.getKey(), shown(entry.getValue(), lang));
        return copy;
    }

    private static boolean isText(JsonObject object) {
        return object.size() == 2 && object.has("en") && object.has("ar");
    }

    /**
     * A text of the data in one language ("en" or "ar"), whether it is a plain string or an
     * {"en":..,"ar":..} pair.
     */
    static String text(JsonElement element, String lang) {
        if (element == null || element.isJsonNull())
            return "";
        JsonElement shown = shown(element, lang);
        return shown.isJsonPrimitive() ? shown.getAsString() : shown.toString();
    }

    // ---------------------------------------------------------------------------------------
    // Replies

    /**
     * {"ok":true,"d":list}
     */
    static JsonObject small(JsonElement list) {
        JsonObject reply = new JsonObject();
        reply.addProperty("ok", true);
        reply.add("d", list);
        return reply;
    }

    /**
     * {"Ok":true,"Data":data}
     */
    static JsonObject big(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("Ok", true);
        reply.add("Data", data);
        return reply;
    }

    /**
     * {"ok":true}: an action was done.
     */
    static JsonObject done() {
        JsonObject reply = new JsonObject();
        reply.addProperty("ok", true);
        return reply;
    }

    /**
     * {"ok":true,"fileName":path}: a file under the uploads root.
     */
    static JsonObject fileReply(String path) {
        JsonObject reply = done();
        reply.addProperty("fileName", path);
        return reply;
    }

    /**
     * An action the server refuses, answered with HTTP 200 as the school's server does.
     */
    static JsonObject refused(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("ok", false);
        reply.addProperty("Ok", false);
        reply.addProperty("message", message);
        return reply;
    }

    static JsonArray array(Collection<? extends JsonElement> items) {
        JsonArray array = new JsonArray();
        for (JsonElement item : items)
            array.add(item);
        return array;
    }

    /**
     * The page the call asks for: tack/skip or pagesize/pagenumber; all when neither is given.
     */
    static <T> List<T> page(List<T> items, Call call) {
        int skip = 0, take = items.size();
        if (call.param("tack") != null || call.param("skip") != null) {
            skip = call.param("skip") == null ? 0 : call.number("skip");
            take = call.param("tack") == null ? items.size() : call.number("tack");
        } else if (call.param("pagesize") != null) {
            take = call.number("pagesize");
            skip = (Math.max(1, call.param("pagenumber") == null ? 1 : call.number("pagenumber")) - 1) * take;
        }
        int from = Math.min(Math.max(0, skip), items.size());
        return new ArrayList<>(items.subList(from, (int) Math.min(items.size(), (long) from + Math.max(0, take))));
    }

    // ---------------------------------------------------------------------------------------
    // Data

    /**
     * A data file of stubs/server/data (or -Dschool.data=...).
     */
    JsonObject data(String file) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(dataDir.resolve(file)), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + dataDir.resolve(file), e);
        }
    }

    static List<JsonObject> objects(JsonObject data, String key) {
        List<JsonObject> list = new ArrayList<>();
        if (data.has(key))
            for (JsonElement element : data.getAsJsonArray(key))
                list.add(element.getAsJsonObject());
        return list;
    }

    /**
     * Whether the item's "_students" holds the student.
     */
    static boolean belongs(JsonObject item, String studentId) {
        if (!item.has("_students"))
            return false;
        for (JsonElement id : item.getAsJsonArray("_students"))
            if (id.getAsString().equals(studentId))
                return true;
        return false;
    }

    /**
     * The items that belong to the student ("_students"), in their order.
     */
    static List<JsonObject> ofStudent(List<JsonObject> items, String studentId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject item : items)
            if (belongs(item, studentId))
                list.add(item);
        return list;
    }

    /**
     * The items of the school ("_school"), in their order.
     */
    static List<JsonObject> ofSchool(List<JsonObject> items, String schoolId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject item : items)
            if (item.get("_school").getAsString().equals(schoolId))
                list.add(item);
        return list;
    }

    JsonObject school() {
        return people.getAsJsonObject("School");
    }

    String schoolYearId() {
        return people.get("SchoolYearId").getAsString();
    }

    JsonObject subject(String subjectId) {
        for (JsonObject subject : objects(people, "Subjects"))
            if (subject.get("SubjectId").getAsString().equals(subjectId))
                return subject;
        throw new IllegalStateException("unknown subject " + subjectId);
    }

    /**
     * The subjects the student takes.
     */
    List<JsonObject> subjects(String studentId) {
        return ofStudent(objects(people, "Subjects"), studentId);
    }

    /**
     * The subject's name as an {"en":..,"ar":..} text.
     */
    JsonObject subjectName(String subjectId) {
        return subjectName(subject(subjectId));
    }

    /**
     * The name of this subject as an {"en":..,"ar":..} text.
     */
    static JsonObject subjectName(JsonObject subject) {
        JsonObject name = new JsonObject();
        name.add("en", subject.get("SubjectEnglishName"));
        name.add("ar", subject.get("SubjectArabicName"));
        return name;
    }

    // ---------------------------------------------------------------------------------------
    // Dates: the data writes days relative to the day the server started ("today", "today-3",
    // "today+10"); they become ISO dates at load time and each endpoint formats them its own way.

    LocalDate today() {
        return today;
    }

    /**
     * First day of the school year: 1 August (of last year before August), as the app counts.
     */
    LocalDate yearStart() {
        return LocalDate.of(today.getMonthValue() < 8 ? today.getYear() - 1 : today.getYear(), 8, 1);
    }

    long secondsRunning() {
        return (System.currentTimeMillis() - startedAt) / 1000;
    }

    LocalDate day(String token) {
        String t = token.trim();
        if (t.equals("today"))
            return today;
        if (t.startsWith("today+") || t.startsWith("today-"))
            return today.plusDays(Integer.parseInt(t.substring(5).replace("+", "")));
        return LocalDate.parse(t);
    }

    /**
     * Turns the item's day tokens under these keys into ISO dates.
     */
    void dates(JsonObject item, String... keys) {
        for (String key : keys)
            if (item.has(key) && !item.get(key).isJsonNull())
                item.addProperty(key, day(item.get(key).getAsString()).toString());
    }

    static LocalDate dateOf(JsonObject item, String key) {
        return item.has(key) && !item.get(key).isJsonNull() ? LocalDate.parse(item.get(key).getAsString()) : null;
    }

    static String format(LocalDate date, String pattern) {
        return DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH).format(date);
    }

    /**
     * Reads a date the app sent in the pattern (d/M/yyyy also reads 05/03/2026); null when absent.
     */
    static LocalDate date(String text, String pattern) {
        if (text == null)
            return null;
        try {
            return LocalDate.parse(text.trim(), DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH));
        } catch (DateTimeParseException e) {
            throw new Refusal(400, "bad date: " + text);
        }
    }

    static String timeNow() {
        return LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"));
    }

    /**
     * Milliseconds of noon UTC of the day, so the day reads the same in any time zone.
     */
    static long millis(LocalDate date) {
        return date.atTime(12, 0).toEpochSecond(java.time.ZoneOffset.UTC) * 1000;
    }

    static String escapeHtml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String letter(double percent) {
        return percent >= 90 ? "A" : percent >= 80 ? "B" : percent >= 70 ? "C" : percent >= 60 ? "D" : "F";
    }

    static double round1(double value) {
        return Math.round(value * 10) / 10.0;
    }

    // ---------------------------------------------------------------------------------------
    // Files the server writes

    /**
     * A one-page PDF with these lines (plain ASCII; other characters become '?').
     */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 13 Tf 56 780 Td 20 TL\n");
        for (String line : lines) {
            StringBuilder escaped = new StringBuilder();
            for (char c : line.toCharArray())
                escaped.append(c == '(' || c == ')' || c == '\\' ? "\\" + c : c < 32 || c > 126 ? "?" : String.valueOf(c));
            text.append('(').append(escaped).append(") Tj T*\n");
        }
        text.append("ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets)
            pdf.append(String.format("%010d 00000 n \n", offset));
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
