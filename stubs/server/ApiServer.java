/*
 * Stand-in for the streaming service's HTTP API (/api-v2/ott-api.php), which can't be had here.
 * It keeps users, devices, sessions, watch-it-later lists and recordings in memory, seeded from
 * data.json, and computes every answer from that state and the request. Channel programmes are
 * built around the current time from each channel's slot length and show names. Pictures are
 * plain PNGs made here; stream addresses answer with no body (the app's player is a stand-in).
 *
 * Run: java -cp <gson jar> stubs/server/ApiServer.java PORT [stubs/server/data.json]
 */

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class ApiServer {

    /** The app's WebserviceConstants.AUTH_SALT and the key Webservice signs passwords with. */
    static final String AUTH_SALT = "AUTH_SALT_PLACEHOLDER";
    static final String AUTH_SECRET = "AUTH_SECRET_PLACEHOLDER";

    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static class User {
        String login, password, firstName, lastName, phone, email;
        List<String> pins = new ArrayList<>();
        int npvrLimitMin;
        JsonObject services;
    }

    static class Device {
        long id;
        User user;
        String name, application, build, activationDate, lastUseDate;
    }

    static class Channel {
        long id;
        String name, mediaPath;
        boolean useNpvr;
        int playMode, slotMin;
        List<String> shows = new ArrayList<>();
    }

    static class Show {
        Channel channel;
        long repositoryId, start, stop;
        String name;
    }

    /** A recording or a watch-it-later entry of one user. */
    static class Saved {
        long id;
        User user;
        Show show;
        int position;
    }

    private final List<User> mUsers = new ArrayList<>();
    private final List<String> mInvitationCodes = new ArrayList<>();
    private final List<Channel> mChannels = new ArrayList<>();
    private final Map<Long, Device> mDevices = new LinkedHashMap<>();
    private final Map<String, Device> mSessions = new HashMap<>();
    private final Map<Long, Saved> mRecords = new LinkedHashMap<>();
    private final Map<Long, Saved> mWatchLater = new LinkedHashMap<>();
    private final Map<Long, Integer> mViews = new HashMap<>();
    private final JsonObject mNewUser;
    private final SecureRandom mRandom = new SecureRandom();
    private long mNextId = 100;

    ApiServer(JsonObject data) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            User user = newUser(u.get("login").getAsString(), hmac(u.get("password").getAsString()),
                    u.get("first_name").getAsString(), u.get("last_name").getAsString(),
                    u.get("phone").getAsString(), u.get("email").getAsString(), u);
            for (JsonElement pin : u.getAsJsonArray("pins")) {
                user.pins.add(pin.getAsString());
            }
            for (JsonElement d : u.getAsJsonArray("devices")) {
                JsonObject dev = d.getAsJsonObject();
                Device device = addDevice(user, dev.get("device_name").getAsString(), dev.get("application").getAsString());
                device.build = dev.get("build").getAsString();
                device.activationDate = dev.get("activation_date").getAsString();
                device.lastUseDate = device.activationDate;
            }
        }
        for (JsonElement code : data.getAsJsonArray("invitation_codes")) {
            mInvitationCodes.add(code.getAsString());
        }
        for (JsonElement e : data.getAsJsonArray("channels")) {
            JsonObject c = e.getAsJsonObject();
            Channel channel = new Channel();
            channel.id = c.get("channel_id").getAsLong();
            channel.name = c.get("channel_name").getAsString();
            channel.mediaPath = c.get("channel_media_path").getAsString();
            channel.useNpvr = c.get("use_npvr").getAsBoolean();
            channel.playMode = c.get("play_mode").getAsInt();
            channel.slotMin = c.get("slot_min").getAsInt();
            for (JsonElement name : c.getAsJsonArray("shows")) {
                channel.shows.add(name.getAsString());
            }
            mChannels.add(channel);
        }
        mNewUser = data.getAsJsonObject("new_user");
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        String dataFile = args.length > 1 ? args[1] : "stubs/server/data.json";
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        ApiServer api = new ApiServer(data);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", api::handle);
        server.start();
        System.out.println("API stand-in listening on 127.0.0.1:" + port);
    }

    // HTTP

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.equals("/api-v2/ott-api.php")) {
                JsonObject answer;
                synchronized (this) {
                    answer = api(exchange, query(exchange.getRequestURI().getRawQuery()));
                }
                send(exchange, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/picture/")) {
                send(exchange, "image/png", picture(path));
            } else if (path.startsWith("/stream/")) {
                send(exchange, "application/vnd.apple.mpegurl", new byte[0]);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (raw == null) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    /** A plain picture whose colour follows its path, so each show and channel has its own. */
    private static byte[] picture(String path) throws IOException {
        BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // The API

    private JsonObject api(HttpExchange exchange, Map<String, String> q) {
        String action = q.getOrDefault("action", "");
        String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        if (action.equals("101")) {
            return ok(obj("ip_wan", ip));
        }
        String date = LocalDate.now(ZoneOffset.UTC).toString();
        if (action.equals("100") || action.equals("600") || action.equals("604") || action.equals("608")) {
            if (!sha1(AUTH_SALT + ip + date).equals(q.get("auth"))) {
                return error(-2, "Invalid authorization");
            }
            return preSession(action, q);
        }
        String sk = q.get("sk");
        if (!sha1(sk + ip + date).equals(q.get("auth"))) {
            return error(-2, "Invalid authorization");
        }
        Device device = mSessions.get(sk);
        if (device == null) {
            return error(-3, "Unknown session");
        }
        device.lastUseDate = now();
        return session(action, q, device, base);
    }

    private JsonObject preSession(String action, Map<String, String> q) {
        switch (action) {
            case "100": {
                for (User user : mUsers) {
                    if (user.pins.contains(q.get("pin"))) {
                        return activate(user, q);
                    }
                }
                return error(-20, "Invalid PIN");
            }
            case "604": {
                User user = userByLogin(q.get("login"));
                if (user == null || !user.password.equals(q.get("password"))) {
                    return error(-29, "Invalid login credentials");
                }
                return activate(user, q);
            }
            case "600": {
                if (!mInvitationCodes.contains(q.get("code"))) {
                    return error(-30, "Invalid registration code");
                }
                if (userByLogin(q.get("login")) != null) {
                    return error(-24, "Login already exists");
                }
                mInvitationCodes.remove(q.get("code"));
                newUser(q.get("login"), q.get("password"), q.get("first_name"), q.get("last_name"),
                        q.get("phone"), q.get("email"), mNewUser);
                return ok(null);
            }
            default: { // 608
                for (User user : mUsers) {
                    if (user.login.equals(q.get("login")) || user.email.equals(q.get("login"))) {
                        return ok(null);
                    }
                }
                return error(-29, "Unknown login");
            }
        }
    }

    private JsonObject session(String action, Map<String, String> q, Device device, String base) {
        User user = device.user;
        switch (action) {
            case "102": {
                device.build = q.get("build");
                JsonObject settings = obj("device_id", device.id);
                settings.addProperty("device_name", device.name);
                settings.add("services", user.services);
                return ok(settings);
            }
            case "200": {
                JsonArray channels = new JsonArray();
                for (Channel c : mChannels) {
                    JsonObject channel = obj("channel_id", c.id);
                    channel.addProperty("channel_name", c.name);
                    channel.addProperty("picture_url", base + "/picture/channel/" + c.id + ".png");
                    channel.addProperty("stream_addr", base + "/stream/" + c.mediaPath + "/index.m3u8");
                    channel.addProperty("channel_media_path", c.mediaPath);
                    channel.addProperty("use_npvr", c.useNpvr);
                    channel.addProperty("play_mode", c.playMode);
                    channels.add(channel);
                }
                return ok(channels);
            }
            case "201": {
                JsonArray shows = new JsonArray();
                for (Channel c : mChannels) {
                    shows.add(showJson(liveShow(c), user, base));
                }
                return ok(shows);
            }
            case "202": {
                Channel channel = channel(q.get("channel_id"));
                if (channel == null) {
                    return error(-7, "Unknown channel");
                }
                return ok(showsJson(programme(channel), user, base));
            }
            case "203": {
                Show show = show(q.get("repository_id"));
                if (show == null) {
                    return error(-19, "Show not found");
                }
                return ok(obj("long_description", "<p><b>" + show.name + "</b></p><p>" + show.channel.name
                        + ", " + DATE_TIME.format(local(show.start)) + " - " + DATE_TIME.format(local(show.stop)) + "</p>"));
            }
            case "205": {
                String find = q.getOrDefault("find_name", "").toLowerCase();
                List<Show> found = new ArrayList<>();
                for (Channel c : mChannels) {
                    for (Show show : programme(c)) {
                        if (show.name.toLowerCase().contains(find)) {
                            found.add(show);
                        }
                    }
                }
                found.sort(Comparator.comparingLong(s -> s.start));
                return ok(showsJson(found, user, base));
            }
            case "207": {
                Show show = show(q.get("repository_id"));
                if (show == null) {
                    return error(-19, "Show not found");
                }
                mViews.merge(show.repositoryId, 1, Integer::sum);
                return ok(null);
            }
            case "300":
            case "301": {
                Show show;
                if (action.equals("300")) {
                    show = show(q.get("repository_id"));
                } else {
                    Channel channel = channel(q.get("channel_id"));
                    show = channel == null ? null : liveShow(channel);
                }
                if (show == null) {
                    return error(-19, "Show not found");
                }
                Saved saved = saved(mWatchLater, user, show);
                if (saved == null) {
                    saved = save(mWatchLater, user, show);
                }
                if (q.containsKey("position")) {
                    saved.position = Integer.parseInt(q.get("position"));
                }
                return ok(obj("watch_it_later_id", saved.id));
            }
            case "302":
                return remove(mWatchLater, user, q.get("watch_it_later_id"), -7);
            case "303":
                return ok(savedShows(mWatchLater, user, base));
            case "500": {
                JsonObject limits = obj("used_min", usedMinutes(user));
                limits.addProperty("limit_min", user.npvrLimitMin);
                return ok(limits);
            }
            case "501": {
                Show show = show(q.get("repository_id"));
                if (show == null) {
                    return error(-19, "Show not found");
                }
                if (!show.channel.useNpvr) {
                    return error(-14, "Channel cannot be recorded");
                }
                if (saved(mRecords, user, show) != null) {
                    return error(-16, "Recording already exists");
                }
                if (usedMinutes(user) + (show.stop - show.start) / 60 > user.npvrLimitMin) {
                    return error(-17, "Recording limit exceeded");
                }
                return ok(obj("record_id", save(mRecords, user, show).id));
            }
            case "502":
                return remove(mRecords, user, q.get("record_id"), -13);
            case "503": {
                Saved record = mRecords.get(parseLong(q.get("record_id")));
                if (record == null || record.user != user) {
                    return error(-13, "Record not found");
                }
                record.position = Integer.parseInt(q.get("position"));
                return ok(null);
            }
            case "504": {
                JsonArray all = savedShows(mRecords, user, base);
                long pageIndex = parseLong(q.get("pi"));
                long perPage = parseLong(q.get("rpp"));
                JsonArray page = new JsonArray();
                for (long i = (pageIndex - 1) * perPage; i >= 0 && i < all.size() && i < pageIndex * perPage; i++) {
                    page.add(all.get((int) i));
                }
                JsonObject records = obj("cnt_records", all.size());
                records.addProperty("used_min", usedMinutes(user));
                records.addProperty("limit_min", user.npvrLimitMin);
                records.add("records", page);
                return ok(records);
            }
            case "601": {
                boolean emailChanged = !user.email.equals(q.get("email"));
                user.firstName = q.get("first_name");
                user.lastName = q.get("last_name");
                user.phone = q.get("phone");
                user.email = q.get("email");
                JsonObject answer = new JsonObject();
                answer.addProperty("email_changed", emailChanged);
                return ok(answer);
            }
            case "602": {
                if (!user.password.equals(q.get("password_old"))) {
                    return error(-27, "Wrong old password");
                }
                user.password = q.get("password_new");
                return ok(null);
            }
            case "605": {
                JsonArray devices = new JsonArray();
                for (Device d : mDevices.values()) {
                    if (d.user == user) {
                        JsonObject json = obj("device_id", d.id);
                        json.addProperty("device_name", d.name);
                        json.addProperty("application", d.application);
                        json.addProperty("build", d.build);
                        json.addProperty("activation_date", d.activationDate);
                        json.addProperty("last_use_date", d.lastUseDate);
                        json.addProperty("can_be_deleted", d != device);
                        devices.add(json);
                    }
                }
                return ok(devices);
            }
            case "606": {
                Device removed = mDevices.get(parseLong(q.get("device_id")));
                if (removed == null || removed.user != user) {
                    return error(-7, "Unknown device");
                }
                mDevices.remove(removed.id);
                mSessions.values().removeIf(d -> d == removed);
                return ok(null);
            }
            case "607": {
                JsonObject detail = obj("login", user.login);
                detail.addProperty("first_name", user.firstName);
                detail.addProperty("last_name", user.lastName);
                detail.addProperty("phone", user.phone);
                detail.addProperty("email", user.email);
                return ok(detail);
            }
            case "609":
                return ok(null);
            default:
                return error(-4, "Unknown action");
        }
    }

    // State

    private User newUser(String login, String password, String firstName, String lastName, String phone,
                         String email, JsonObject template) {
        User user = new User();
        user.login = login;
        user.password = password;
        user.firstName = firstName;
        user.lastName = lastName;
        user.phone = phone;
        user.email = email;
        user.npvrLimitMin = template.get("npvr_limit_min").getAsInt();
        user.services = template.getAsJsonObject("services").deepCopy();
        mUsers.add(user);
        return user;
    }

    private User userByLogin(String login) {
        for (User user : mUsers) {
            if (user.login.equals(login)) {
                return user;
            }
        }
        return null;
    }

    private Device addDevice(User user, String name, String application) {
        Device device = new Device();
        device.id = mNextId++;
        device.user = user;
        device.name = name;
        device.application = application;
        device.activationDate = now();
        device.lastUseDate = device.activationDate;
        mDevices.put(device.id, device);
        return device;
    }

    private JsonObject activate(User user, Map<String, String> q) {
        Device device = addDevice(user, q.get("device_name"), q.get("application"));
        byte[] key = new byte[16];
        mRandom.nextBytes(key);
        StringBuilder sessionKey = new StringBuilder();
        for (byte b : key) {
            sessionKey.append(String.format("%02x", b));
        }
        mSessions.put(sessionKey.toString(), device);
        JsonObject activation = obj("device_id", device.id);
        activation.addProperty("session_key", sessionKey.toString());
        return ok(activation);
    }

    private Saved saved(Map<Long, Saved> store, User user, Show show) {
        for (Saved saved : store.values()) {
            if (saved.user == user && saved.show.repositoryId == show.repositoryId) {
                return saved;
            }
        }
        return null;
    }

    private Saved save(Map<Long, Saved> store, User user, Show show) {
        Saved saved = new Saved();
        saved.id = mNextId++;
        saved.user = user;
        saved.show = show;
        store.put(saved.id, saved);
        return saved;
    }

    private JsonObject remove(Map<Long, Saved> store, User user, String id, int unknownStatus) {
        Saved saved = store.get(parseLong(id));
        if (saved == null || saved.user != user) {
            return error(unknownStatus, "Not found");
        }
        store.remove(saved.id);
        return ok(null);
    }

    private JsonArray savedShows(Map<Long, Saved> store, User user, String base) {
        List<Show> shows = new ArrayList<>();
        for (Saved saved : store.values()) {
            if (saved.user == user) {
                shows.add(saved.show);
            }
        }
        shows.sort(Comparator.comparingLong(s -> s.start));
        return showsJson(shows, user, base);
    }

    private int usedMinutes(User user) {
        int used = 0;
        for (Saved record : mRecords.values()) {
            if (record.user == user) {
                used += (record.show.stop - record.show.start) / 60;
            }
        }
        return used;
    }

    // Programmes: a channel's shows follow each other in slots of slot_min minutes, counted from
    // the epoch, and take the channel's show names in turn. A show's repository id is its start
    // minute times ten plus the channel id.

    private Channel channel(String id) {
        for (Channel channel : mChannels) {
            if (String.valueOf(channel.id).equals(id)) {
                return channel;
            }
        }
        return null;
    }

    private static Show showAt(Channel channel, long startMinute) {
        Show show = new Show();
        show.channel = channel;
        show.start = startMinute * 60;
        show.stop = show.start + channel.slotMin * 60L;
        show.name = channel.shows.get((int) ((startMinute / channel.slotMin) % channel.shows.size()));
        show.repositoryId = startMinute * 10 + channel.id;
        return show;
    }

    private Show show(String repositoryId) {
        long id = parseLong(repositoryId);
        Channel channel = channel(String.valueOf(id % 10));
        if (channel == null || (id / 10) % channel.slotMin != 0) {
            return null;
        }
        return showAt(channel, id / 10);
    }

    private static Show liveShow(Channel channel) {
        long minute = System.currentTimeMillis() / 60000;
        return showAt(channel, minute - minute % channel.slotMin);
    }

    /** From yesterday's midnight to the midnight after tomorrow, local time. */
    private static List<Show> programme(Channel channel) {
        ZoneId zone = ZoneId.systemDefault();
        long from = LocalDate.now(zone).minusDays(1).atStartOfDay(zone).toEpochSecond() / 60;
        long to = LocalDate.now(zone).plusDays(2).atStartOfDay(zone).toEpochSecond() / 60;
        List<Show> shows = new ArrayList<>();
        for (long minute = from - from % channel.slotMin; minute < to; minute += channel.slotMin) {
            if (minute + channel.slotMin > from) {
                shows.add(showAt(channel, minute));
            }
        }
        return shows;
    }

    private JsonArray showsJson(List<Show> shows, User user, String base) {
        JsonArray json = new JsonArray();
        for (Show show : shows) {
            json.add(showJson(show, user, base));
        }
        return json;
    }

    private JsonObject showJson(Show show, User user, String base) {
        Saved record = saved(mRecords, user, show);
        Saved watchLater = saved(mWatchLater, user, show);
        JsonObject json = obj("repository_id", show.repositoryId);
        json.addProperty("name", show.name);
        json.addProperty("description", show.name + " (" + show.channel.name + ")");
        json.addProperty("start", show.start);
        json.addProperty("stop", show.stop);
        json.addProperty("start_player", show.start - 5 * 60);
        json.addProperty("stop_player", show.stop + 10 * 60);
        json.addProperty("channel_id", show.channel.id);
        json.addProperty("channel_name", show.channel.name);
        json.addProperty("channel_media_path", show.channel.mediaPath);
        json.addProperty("stream_addr", base + "/stream/" + show.channel.mediaPath + "/index.m3u8");
        json.addProperty("picture_url", base + "/picture/show/" + show.repositoryId + ".png");
        json.addProperty("record_id", record == null ? 0 : record.id);
        json.addProperty("watch_it_later_id", watchLater == null ? 0 : watchLater.id);
        json.addProperty("position_player", record != null ? record.position : watchLater != null ? watchLater.position : 0);
        return json;
    }

    // Helpers

    private static JsonObject ok(JsonElement response) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 0);
        answer.addProperty("message", "OK");
        answer.add("response", response);
        return answer;
    }

    private static JsonObject error(int status, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("message", message);
        return answer;
    }

    private static JsonObject obj(String key, Object value) {
        JsonObject json = new JsonObject();
        json.add(key, new Gson().toJsonTree(value));
        return json;
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException | NullPointerException e) {
            return -1;
        }
    }

    private static String now() {
        return DATE_TIME.format(LocalDateTime.now());
    }

    private static LocalDateTime local(long epochSecond) {
        return LocalDateTime.ofInstant(Instant.ofEpochSecond(epochSecond), ZoneId.systemDefault());
    }

    static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hmac(String password) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(AUTH_SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(password.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
