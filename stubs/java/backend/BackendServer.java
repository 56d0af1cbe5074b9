// Stand-in of the app's backend (the "wapproject/ws" web service), for the tests and the local
// start: a small working server on the JDK's HttpServer with in-memory state loaded from a seed
// file. The wire format is the one described in API.md.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Clock;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class BackendServer {

    private static final String BASE = "/wapproject/ws/";
    private static final int PAGE_SIZE = 10;
    private static final double CHECKIN_RADIUS_KM = 0.5;
    private static final long RECENT_MS = 3 * 60 * 60 * 1000L;
    private static final String JSON_TYPE = "application/json; charset=utf-8";

    /** Endpoints answered without credentials (besides the image GET). */
    private static final List<String> OPEN = Arrays.asList("common/login", "common/get_categories");
    private static final List<String> ENDPOINTS = Arrays.asList("common/login",
            "common/get_categories", "common/image_upload", "place/filtered_places_wopaging",
            "place/filtered_places", "place/place_by_name", "place/place_full", "place/favourite",
            "place/checkin", "place/rate", "place/get_p_settings", "place/change_p_settings",
            "place/update_place", "place/checked_in", "user/how_many_people", "user/user_full",
            "user/update_user", "user/send_location", "user/delete_account");
    private static final String[] PLACE_TEXT_FIELDS = {"place_name", "address", "city", "country",
            "email", "mobile", "phone", "info", "payment", "tags", "url_facebook", "url_insta",
            "url_tripadvisor", "url_vk", "url_website", "url_twitter", "url_pinterest",
            "otherlink_1", "otherlink_2"};
    private static final String[] USER_FIELDS = {"name", "email", "mobile", "city", "country",
            "workplace", "birthdate", "url_facebook", "url_insta", "gender"};
    private static final String[] USER_EDIT_FIELDS = {"name", "birthdate", "city", "country",
            "mobile", "workplace", "url_facebook", "url_insta", "gender"};
    private static final String[] RATE_FIELDS = {"rate_atmos", "rate_music", "rate_food",
            "rate_drink", "rate_service", "rate_price"};

    // In-memory state, fresh per instance. Users and places are the seed's objects: a user has
    // email, pwd (md5 hex), the profile fields, favourites (array of place ids) and, once known,
    // device_id and last_lat/last_lng/last_location_time; a place has its fields as in the seed
    // (boys_num, girls_num, loc_lat, loc_lng, place_categories, working_hours, ...) and, for a
    // place account, login and pwd.
    public final List<JSONObject> categories = new CopyOnWriteArrayList<>();
    public final Map<String, JSONObject> users = new ConcurrentSkipListMap<>();
    public final Map<String, JSONObject> places = new ConcurrentSkipListMap<>();
    /** Check-ins: {"user_id", "place_id", "time" (epoch ms)}, oldest first. */
    public final List<JSONObject> checkIns = new CopyOnWriteArrayList<>();
    /** How-many-people questions: {"place_id", "user_id", "time" (epoch ms)}. */
    public final List<JSONObject> peopleQuestions = new CopyOnWriteArrayList<>();
    /** Rates: {"place_id", "user_id", "rate_atmos" ... "rate_price", "time" (epoch ms)}. */
    public final List<JSONObject> rates = new CopyOnWriteArrayList<>();
    /** Uploaded images by key: the account id and ID_t (the thumbnail, the same bytes). */
    public final Map<String, byte[]> images = new ConcurrentHashMap<>();
    /** The time source for "open now", check-in times and the recent check-ins. */
    public volatile Clock clock = Clock.systemDefaultZone();

    private final HttpServer server;

    public BackendServer(int port, File seedFile) {
        try {
            JSONObject seed = new JSONObject(new String(Files.readAllBytes(seedFile.toPath()),
                    StandardCharsets.UTF_8));
            JSONArray cats = seed.getJSONArray("categories");
            for (int i = 0; i < cats.length(); i++) {
                categories.add(cats.getJSONObject(i));
            }
            JSONArray us = seed.getJSONArray("users");
            for (int i = 0; i < us.length(); i++) {
                users.put(us.getJSONObject(i).getString("id"), us.getJSONObject(i));
            }
            JSONArray ps = seed.getJSONArray("places");
            for (int i = 0; i < ps.length(); i++) {
                places.put(ps.getJSONObject(i).getString("id"), ps.getJSONObject(i));
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read the seed " + seedFile, e);
        } catch (JSONException e) {
            throw new IllegalArgumentException("Bad seed " + seedFile + ": " + e.getMessage(), e);
        }
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot bind 127.0.0.1:" + port, e);
        }
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) {
        int port = Integer.getInteger("backend.port", 8080);
        File seed = new File(System.getProperty("backend.seed", "stubs/seed.json"));
        BackendServer backend = new BackendServer(port, seed);
        backend.start();
        Runtime.getRuntime().addShutdownHook(new Thread(backend::stop));
        System.out.println("Backend stand-in at http://127.0.0.1:" + backend.getPort() + BASE);
    }

    // ---- HTTP plumbing ----

    /** An answer: status, content type and body. */
    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** The account a request is made by. */
    private static final class Caller {
        final String id;
        final boolean isUser;
        final JSONObject data;

        Caller(String id, boolean isUser, JSONObject data) {
            this.id = id;
            this.isUser = isUser;
            this.data = data;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            synchronized (this) {
                reply = route(ex);
            }
        } catch (Exception e) {
            String body = "{\"code\":\"0\",\"message\":" + JSONObject.quote("server error: " + e) + "}";
            reply = new Reply(500, JSON_TYPE, body.getBytes(StandardCharsets.UTF_8));
        }
        try {
            ex.getResponseHeaders().set("Content-Type", reply.type);
            if (reply.status == 401) {
                ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"wapproject\"");
            }
            boolean head = "HEAD".equals(ex.getRequestMethod());
            ex.sendResponseHeaders(reply.status, head ? -1 : reply.body.length);
            if (!head) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(reply.body);
                }
            }
        } finally {
            ex.close();
        }
    }

    private Reply route(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
        if (!path.startsWith(BASE)) {
            return notFound();
        }
        String endpoint = path.substring(BASE.length());
        if (endpoint.endsWith("/")) {
            endpoint = endpoint.substring(0, endpoint.length() - 1);
        }
        Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
        String method = ex.getRequestMethod();

        if (endpoint.equals("common/image")) {
            if (!method.equals("GET") && !method.equals("HEAD")) {
                return json(405, status("0", "method not allowed"));
            }
            return image(query.get("l"));
        }
        if (!ENDPOINTS.contains(endpoint)) {
            return notFound();
        }
        if (!method.equals("POST")) {
            return json(405, status("0", "method not allowed"));
        }
        byte[] raw = readAll(ex.getRequestBody());
        Caller caller = null;
        if (!OPEN.contains(endpoint)) {
            caller = authenticate(ex.getRequestHeaders().getFirst("Authorization"));
            if (caller == null) {
                return json(401, status("0", "unauthorized"));
            }
        }
        if (endpoint.equals("common/image_upload")) {
            return imageUpload(caller, ex.getRequestHeaders().getFirst("Content-Type"), raw);
        }
        JSONObject body;
        try {
            String text = new String(raw, StandardCharsets.UTF_8).trim();
            body = text.isEmpty() ? new JSONObject() : new JSONObject(text);
        } catch (JSONException e) {
            return json(400, status("0", "bad JSON: " + e.getMessage()));
        }

        switch (endpoint) {
            case "common/login":
                return login(body);
            case "common/get_categories":
                return json(200, new JSONObject().put("categories", new JSONArray(categories)));
            case "place/filtered_places_wopaging":
                return json(200, new JSONObject().put("place_minimal", new JSONArray(select(body, caller))));
            case "place/filtered_places":
                return page(body, select(body, caller));
            case "place/place_by_name":
                return page(body, select(body, caller));
            case "place/place_full":
                return placeFull(body, caller);
            case "place/favourite":
                return favourite(body, caller);
            case "place/checkin":
                return checkin(body, caller);
            case "place/rate":
                return rate(body, caller);
            case "place/get_p_settings":
                return placeSettings(caller);
            case "place/change_p_settings":
                return changePlaceSettings(body, caller);
            case "place/update_place":
                return updatePlace(body, caller);
            case "place/checked_in":
                return checkedIn(body, caller);
            case "user/how_many_people":
                return howManyPeople(body, caller);
            case "user/user_full":
                return userFull(query.get("user_id"), caller);
            case "user/update_user":
                return updateUser(body, caller);
            case "user/send_location":
                return sendLocation(body, caller);
            case "user/delete_account":
                return deleteAccount(caller);
            default:
                return notFound();
        }
    }

    // ---- accounts ----

    private Reply login(JSONObject body) throws JSONException {
        Caller caller = findAccount(body.optString("login"), body.optString("pwd"));
        if (caller == null) {
            return ok("0", "Wrong email or password");
        }
        caller.data.put("device_id", body.optString("device_id"));
        return ok(caller.isUser ? "1" : "2", caller.id);
    }

    /** Basic credentials "email:md5hex" to the account, or null. */
    private Caller authenticate(String header) {
        if (header == null || !header.regionMatches(true, 0, "Basic ", 0, 6)) {
            return null;
        }
        String decoded;
        try {
            byte[] bytes = Base64.getDecoder().decode(header.substring(6).trim());
            decoded = new String(bytes, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        int colon = decoded.indexOf(':');
        return colon < 0 ? null : findAccount(decoded.substring(0, colon), decoded.substring(colon + 1));
    }

    /** A user logs in with its email, a place account with its login; pwd is the md5 hex. */
    private Caller findAccount(String email, String md5) {
        if (email.isEmpty() || md5.isEmpty()) {
            return null;
        }
        for (JSONObject u : users.values()) {
            if (email.equalsIgnoreCase(u.optString("email")) && md5.equalsIgnoreCase(u.optString("pwd"))) {
                return new Caller(u.optString("id"), true, u);
            }
        }
        for (JSONObject p : places.values()) {
            if (email.equalsIgnoreCase(p.optString("login")) && md5.equalsIgnoreCase(p.optString("pwd"))) {
                return new Caller(p.optString("id"), false, p);
            }
        }
        return null;
    }

    private Reply userFull(String userId, Caller caller) throws JSONException {
        JSONObject u = userId != null ? users.get(userId) : caller.isUser ? caller.data : null;
        if (u == null) {
            return json(404, status("0", "no such user"));
        }
        JSONObject answer = new JSONObject().put("id", u.optString("id"));
        for (String f : USER_FIELDS) {
            // A field stored as null (nothing given) is sent as JSON null
            answer.put(f, u.opt(f) == JSONObject.NULL ? JSONObject.NULL : u.optString(f));
        }
        return json(200, answer);
    }

    private Reply updateUser(JSONObject body, Caller caller) throws JSONException {
        if (!caller.isUser) {
            return ok("0", "user accounts only");
        }
        for (String f : USER_EDIT_FIELDS) {
            if (body.has(f)) {
                caller.data.put(f, body.optString(f));
            }
        }
        return ok("1", "saved");
    }

    private Reply sendLocation(JSONObject body, Caller caller) throws JSONException {
        double lat = body.optDouble("lat"), lng = body.optDouble("lng");
        if (!caller.isUser || Double.isNaN(lat) || Double.isNaN(lng)) {
            return ok("0", "a user's lat and lng are needed");
        }
        caller.data.put("last_lat", lat).put("last_lng", lng).put("last_location_time", clock.millis());
        return ok("1", "saved");
    }

    private Reply deleteAccount(Caller caller) throws JSONException {
        (caller.isUser ? users : places).remove(caller.id);
        images.remove(caller.id);
        images.remove(caller.id + "_t");
        return ok("1", "deleted");
    }

    // ---- places ----

    /** The places within the distance that pass the filters present in the request, ordered. */
    private List<JSONObject> select(JSONObject body, Caller caller) throws JSONException {
        double lat = body.optDouble("user_lat"), lng = body.optDouble("user_lng");
        double maxKm = body.optDouble("distance", 10000) / 1000;
        String name = body.optString("place_name").toLowerCase();
        boolean openNowOnly = body.optInt("working", 1) == 2;
        JSONArray colours = body.optJSONArray("colours");
        boolean favouritesOnly = body.optInt("is_favourite", 0) == 1;
        double minRating = body.optDouble("min_rating", 0);

        List<JSONObject> found = new ArrayList<>();
        for (JSONObject p : places.values()) {
            JSONObject min = placeMin(p, caller, lat, lng);
            if (min.getDouble("distance") > maxKm
                    || !p.optString("place_name").toLowerCase().contains(name)
                    || (openNowOnly && !isOpenNow(p.optJSONObject("working_hours")))
                    || (colours != null && !contains(colours, colourOf(p)))
                    || (favouritesOnly && !min.getString("is_favourite").equals("1"))
                    || min.getDouble("rating") < minRating) {
                continue;
            }
            found.add(min);
        }
        found.sort(order(body.optInt("place_order", 5)));
        return found;
    }

    /** 1 people, 2 girls, 3 boys, 4 rating (most first), 5 distance (nearest first). */
    private static Comparator<JSONObject> order(int placeOrder) {
        String key = placeOrder == 1 ? "number_of_people" : placeOrder == 2 ? "number_of_girls"
                : placeOrder == 3 ? "number_of_boys" : placeOrder == 4 ? "rating" : null;
        Comparator<JSONObject> nearest = Comparator.comparingDouble(m -> m.optDouble("distance"));
        nearest = nearest.thenComparing(m -> m.optString("id"));
        if (key == null) {
            return nearest;
        }
        Comparator<JSONObject> most = Comparator.comparingDouble(m -> -m.optDouble(key));
        return most.thenComparing(nearest);
    }

    private Reply page(JSONObject body, List<JSONObject> found) throws JSONException {
        int page = Math.max(1, body.optInt("page", 1));
        int total = Math.max(1, (found.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        int from = Math.min(found.size(), (page - 1) * PAGE_SIZE);
        List<JSONObject> shown = found.subList(from, Math.min(found.size(), from + PAGE_SIZE));
        return json(200, new JSONObject()
                .put("current_page", String.valueOf(page))
                .put("total_pages", String.valueOf(total))
                .put("place_minimal", new JSONArray(shown)));
    }

    /** PLACE_MIN: what the lists and the map show of a place, seen by the caller from lat/lng. */
    private JSONObject placeMin(JSONObject p, Caller caller, double lat, double lng) throws JSONException {
        String id = p.optString("id");
        int boys = p.optInt("boys_num"), girls = p.optInt("girls_num");
        double placeLat = p.optDouble("loc_lat", 0), placeLng = p.optDouble("loc_lng", 0);
        boolean favourite = caller != null && caller.isUser
                && contains(caller.data.optJSONArray("favourites"), id);
        boolean located = !Double.isNaN(lat) && !Double.isNaN(lng);
        return new JSONObject()
                .put("id", id)
                .put("place_name", p.optString("place_name"))
                .put("number_of_boys", boys)
                .put("number_of_girls", girls)
                .put("number_of_people", boys + girls)
                .put("is_favourite", favourite ? "1" : "0")
                .put("rating", ratingOf(id))
                .put("distance", located ? distanceKm(lat, lng, placeLat, placeLng) : 0)
                .put("address", p.optString("address"))
                .put("loc_lat", placeLat)
                .put("loc_lng", placeLng)
                .put("place_categories", categoriesOf(p));
    }

    private Reply placeFull(JSONObject body, Caller caller) throws JSONException {
        JSONObject p = places.get(body.optString("place_id"));
        if (p == null) {
            return json(404, status("0", "no such place"));
        }
        JSONObject answer = placeMin(p, caller, body.optDouble("user_lat"), body.optDouble("user_lng"));
        for (String f : PLACE_TEXT_FIELDS) {
            answer.put(f, p.optString(f));
        }
        answer.put("colour", colourOf(p));
        answer.put("working_hours", hours(p.optJSONObject("working_hours")));
        return json(200, answer);
    }

    private Reply favourite(JSONObject body, Caller caller) throws JSONException {
        String id = body.optString("place_id");
        if (!caller.isUser || !places.containsKey(id)) {
            return ok("0", "not possible");
        }
        JSONArray old = caller.data.optJSONArray("favourites");
        JSONArray now = new JSONArray();
        boolean removed = false;
        for (int i = 0; old != null && i < old.length(); i++) {
            if (old.optString(i).equals(id)) {
                removed = true;
            } else {
                now.put(old.optString(i));
            }
        }
        if (!removed) {
            now.put(id);
        }
        caller.data.put("favourites", now);
        return ok("1", removed ? "removed" : "added");
    }

    private Reply checkin(JSONObject body, Caller caller) throws JSONException {
        JSONObject p = places.get(body.optString("place_id"));
        if (!caller.isUser || p == null) {
            return ok("0", "not possible");
        }
        double lat = body.optDouble("user_lat", caller.data.optDouble("last_lat"));
        double lng = body.optDouble("user_lng", caller.data.optDouble("last_lng"));
        if (Double.isNaN(lat) || Double.isNaN(lng)
                || distanceKm(lat, lng, p.optDouble("loc_lat"), p.optDouble("loc_lng")) > CHECKIN_RADIUS_KM) {
            return ok("0", "too far");
        }
        checkIns.add(new JSONObject().put("user_id", caller.id).put("place_id", p.optString("id"))
                .put("time", clock.millis()));
        return ok("1", "checked in");
    }

    private Reply rate(JSONObject body, Caller caller) throws JSONException {
        String id = body.optString("place_id");
        if (!places.containsKey(id)) {
            return ok("0", "no such place");
        }
        JSONObject rate = new JSONObject().put("place_id", id).put("user_id", caller.id);
        for (String f : RATE_FIELDS) {
            int value = body.optInt(f, -1);
            if (value < 0 || value > 5) {
                return ok("0", f + " must be 0..5");
            }
            rate.put(f, value);
        }
        rates.add(rate.put("time", clock.millis()));
        return ok("1", "rated");
    }

    /** The mean over the place's rates of the mean of each rate's six values; 0 without rates. */
    private double ratingOf(String placeId) {
        double sum = 0;
        int count = 0;
        for (JSONObject rate : rates) {
            if (rate.optString("place_id").equals(placeId)) {
                double one = 0;
                for (String f : RATE_FIELDS) {
                    one += rate.optInt(f);
                }
                sum += one / RATE_FIELDS.length;
                count++;
            }
        }
        return count == 0 ? 0 : sum / count;
    }

    private Reply howManyPeople(JSONObject body, Caller caller) throws JSONException {
        String id = body.optString("place_id");
        if (!places.containsKey(id)) {
            return ok("0", "no such place");
        }
        peopleQuestions.add(new JSONObject().put("place_id", id).put("user_id", caller.id)
                .put("time", clock.millis()));
        return ok("1", "asked");
    }

    private Reply placeSettings(Caller caller) throws JSONException {
        if (caller.isUser) {
            return json(403, status("0", "place accounts only"));
        }
        return json(200, new JSONObject().put("boys_num", caller.data.optInt("boys_num"))
                .put("girls_num", caller.data.optInt("girls_num")));
    }

    private Reply changePlaceSettings(JSONObject body, Caller caller) throws JSONException {
        int boys = body.optInt("boys_num", caller.data.optInt("boys_num"));
        int girls = body.optInt("girls_num", caller.data.optInt("girls_num"));
        if (caller.isUser || boys < 0 || girls < 0) {
            return ok("0", "not possible");
        }
        caller.data.put("boys_num", boys).put("girls_num", girls);
        return ok("1", "saved");
    }

    private Reply updatePlace(JSONObject body, Caller caller) throws JSONException {
        if (caller.isUser) {
            return ok("0", "place accounts only");
        }
        JSONObject p = caller.data;
        for (String f : PLACE_TEXT_FIELDS) {
            if (body.has(f)) {
                p.put(f, body.optString(f));
            }
        }
        double lat = body.optDouble("lat"), lng = body.optDouble("lng");
        if (!Double.isNaN(lat) && !Double.isNaN(lng)) {
            p.put("loc_lat", lat).put("loc_lng", lng);
        }
        JSONArray cats = body.optJSONArray("place_categories");
        if (cats != null) {
            JSONArray ids = new JSONArray();
            for (int i = 0; i < cats.length(); i++) {
                ids.put(cats.optString(i));
            }
            p.put("place_categories", ids);
        }
        JSONObject hours = body.optJSONObject("working_hours");
        if (hours != null) {
            p.put("working_hours", hours(hours));
        }
        return ok("1", "saved");
    }

    private Reply checkedIn(JSONObject body, Caller caller) throws JSONException {
        if (caller.isUser) {
            return json(403, status("0", "place accounts only"));
        }
        boolean all = body.optBoolean("all", false);
        long since = clock.millis() - RECENT_MS;
        Map<String, JSONObject> seen = new LinkedHashMap<>();
        for (int i = checkIns.size() - 1; i >= 0; i--) {
            JSONObject c = checkIns.get(i);
            JSONObject u = users.get(c.optString("user_id"));
            if (c.optString("place_id").equals(caller.id) && (all || c.optLong("time") >= since)
                    && u != null && !seen.containsKey(u.optString("id"))) {
                seen.put(u.optString("id"), new JSONObject().put("id", u.optString("id"))
                        .put("name", u.optString("name")));
            }
        }
        return json(200, new JSONObject().put("users", new JSONArray(seen.values())));
    }

    // ---- images ----

    private Reply imageUpload(Caller caller, String contentType, byte[] raw) throws JSONException {
        Map<String, byte[]> parts = Multipart.parse(contentType, raw);
        if (parts == null || parts.get("file") == null || parts.get("file").length == 0) {
            return json(400, status("0", "multipart/form-data with a \"file\" part expected"));
        }
        byte[] idPart = parts.get("id");
        String id = idPart != null ? new String(idPart, StandardCharsets.UTF_8).trim() : caller.id;
        if (!id.equals(caller.id)) {
            return ok("0", "not your account");
        }
        images.put(id, parts.get("file"));
        images.put(id + "_t", parts.get("file"));
        return ok("1", "uploaded");
    }

    private Reply image(String key) throws JSONException {
        byte[] bytes = key == null ? null : images.get(key);
        if (bytes == null) {
            return json(404, status("0", "no image"));
        }
        return new Reply(200, Multipart.imageType(bytes), bytes);
    }

    // ---- helpers ----

    /** The colour of a place: the colour of its first category ("" without categories). */
    private String colourOf(JSONObject p) {
        JSONArray cats = p.optJSONArray("place_categories");
        String first = cats == null || cats.length() == 0 ? null : cats.optString(0);
        for (JSONObject c : categories) {
            if (c.optString("id").equals(first)) {
                return c.optString("colour");
            }
        }
        return "";
    }

    private static JSONArray categoriesOf(JSONObject p) {
        JSONArray cats = p.optJSONArray("place_categories");
        JSONArray ids = new JSONArray();
        for (int i = 0; cats != null && i < cats.length(); i++) {
            ids.put(cats.optString(i));
        }
        return ids;
    }

    /** All fourteen working-hours keys ("1_open" ... "7_close"), "" where missing. */
    private static JSONObject hours(JSONObject given) throws JSONException {
        JSONObject hours = new JSONObject();
        for (int day = 1; day <= 7; day++) {
            for (String end : new String[]{"_open", "_close"}) {
                hours.put(day + end, given == null ? "" : given.optString(day + end));
            }
        }
        return hours;
    }

    /**
     * Open now: today's hours hold the time (a close before the open runs past midnight, equal
     * times mean all day), or yesterday's hours ran past midnight into now. Empty = closed.
     */
    private boolean isOpenNow(JSONObject hours) {
        if (hours == null) {
            return false;
        }
        LocalDateTime now = LocalDateTime.now(clock);
        int day = now.getDayOfWeek().getValue();
        int yesterday = day == 1 ? 7 : day - 1;
        int minute = now.getHour() * 60 + now.getMinute();
        int open = minutes(hours.optString(day + "_open")), close = minutes(hours.optString(day + "_close"));
        if (open >= 0 && close >= 0 && minute >= open && (close <= open || minute <= close)) {
            return true;
        }
        int yOpen = minutes(hours.optString(yesterday + "_open"));
        int yClose = minutes(hours.optString(yesterday + "_close"));
        return yOpen >= 0 && yClose >= 0 && yClose < yOpen && minute <= yClose;
    }

    /** "HH:mm" to minutes of the day, -1 when empty or not a time. */
    private static int minutes(String hhmm) {
        if (!hhmm.trim().matches("\\d{1,2}:\\d{2}")) {
            return -1;
        }
        String[] parts = hhmm.trim().split(":");
        int h = Integer.parseInt(parts[0]), m = Integer.parseInt(parts[1]);
        return h > 24 || m > 59 ? -1 : Math.min(h * 60 + m, 24 * 60);
    }

    /** Great-circle (haversine) distance in km. */
    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371.0 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    private static boolean contains(JSONArray array, String value) {
        for (int i = 0; array != null && i < array.length(); i++) {
            if (array.optString(i).equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return query;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static JSONObject status(String code, String message) throws JSONException {
        return new JSONObject().put("code", code).put("message", message);
    }

    private static Reply ok(String code, String message) throws JSONException {
        return json(200, status(code, message));
    }

    private static Reply notFound() throws JSONException {
        return json(404, status("0", "not found"));
    }

    private static Reply json(int status, JSONObject body) {
        return new Reply(status, JSON_TYPE, body.toString().getBytes(StandardCharsets.UTF_8));
    }
}
