// Stand-in for the app's outside hosts (charts, search, resolve, IP country, config plist, streams): a JDK HTTP server over stubs/server/data.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Serves the paths the app calls once the "ServerAddress" setting points at it. Replies are built
 * from the catalogue and the request; addresses in them point back at the server.
 */
public class StubServer {
    private static StubServer running;

    private final HttpServer http;
    private final String base;
    private final JsonObject catalogue;
    private final JsonArray addresses;
    private final String plist;
    private final Map<String, JsonObject> tracks = new HashMap<>();
    private final Map<String, JsonObject> playlists = new LinkedHashMap<>();
    private final Map<String, JsonObject> albums = new LinkedHashMap<>();

    private StubServer(int port, File data) throws IOException {
        catalogue = read(new File(data, "catalogue.json")).getAsJsonObject();
        addresses = read(new File(data, "addresses.json")).getAsJsonArray();
        plist = new String(Files.readAllBytes(new File(data, "plist.json").toPath()), StandardCharsets.UTF_8);
        index("tracks", tracks);
        index("playlists", playlists);
        index("albums", albums);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stub-server");
            thread.setDaemon(true);
            return thread;
        }));
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /**
     * Starts the server on the given port (0 = a free one) and returns its address, e.g.
     * "http://127.0.0.1:8080"; if it already runs, returns the running one's address.
     */
    public static synchronized String start(int port) throws IOException {
        if (running == null) {
            running = new StubServer(port, dataDir());
        }
        return running.base;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Stub server at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
    }

    private static File dataDir() {
        return new File(System.getProperty("user.dir"), "stubs/server/data");
    }

    private static JsonElement read(File file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        }
    }

    private void index(String kind, Map<String, JsonObject> into) {
        for (JsonElement element : catalogue.getAsJsonArray(kind)) {
            into.put(element.getAsJsonObject().get("id").getAsString(), element.getAsJsonObject());
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            String self = host != null ? "http://" + host : base;
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String[] path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/");
            String first = path[0];
            String id = path.length > 1 ? path[1] : "";
            if (path.length == 2 && first.equals("soundcloud")) {
                JsonArray charts = charts(id.toUpperCase(Locale.US), self);
                sendJson(exchange, charts == null ? 404 : 200, charts == null ? error("No charts for " + id) : charts);
            } else if (first.equals("json")) {
                sendJson(exchange, 200, country(exchange.getRemoteAddress().getAddress()));
            } else if (path.length == 2 && first.equals("app") && id.equals("plist")) {
                send(exchange, 200, "application/json", plist.replace("{base}", self).getBytes(StandardCharsets.UTF_8));
            } else if (path.length == 2 && first.equals("search")) {
                search(exchange, id, query, self);
            } else if (path.length == 3 && first.equals("resolve") && sets(id) != null && sets(id).containsKey(path[2])) {
                JsonArray streams = new JsonArray();
                for (JsonElement trackId : sets(id).get(path[2]).getAsJsonArray("tracks")) {
                    streams.add(track(tracks.get(trackId.getAsString()), self, true));
                }
                sendJson(exchange, 200, streams);
            } else if (path.length == 2 && sets(first) != null && sets(first).containsKey(id)) {
                // Any non-empty client_id passes here, whereas a real API rejects keys it did not
                // issue; only a missing or empty value gets the 401.
                if (query.get("client_id") == null || query.get("client_id").isEmpty()) {
                    sendJson(exchange, 401, error("client_id required"));
                    return;
                }
                JsonObject set = playlist(first, sets(first).get(id), self);
                JsonArray list = new JsonArray();
                for (JsonElement trackId : sets(first).get(id).getAsJsonArray("tracks")) {
                    list.add(track(tracks.get(trackId.getAsString()), self, false));
                }
                set.add("tracks", list);
                sendJson(exchange, 200, set);
            } else if (path.length == 3 && first.equals("tracks") && path[2].equals("stream") && tracks.containsKey(id)) {
                // The stream is a generated tone rather than the track's recorded audio, and every
                // track gets the same two-second length whatever its catalogue duration says.
                send(exchange, 200, "audio/wav", wav(id));
            } else if (first.equals("soundcloud4android") && query.containsKey("url")) {
                String[] uri = URI.create(query.get("url")).getPath().split("/");
                String trackId = uri[uri.length - 1];
                if (tracks.containsKey(trackId)) {
                    send(exchange, 200, "audio/wav", wav(trackId));
                } else {
                    sendJson(exchange, 404, error("Unknown track " + query.get("url")));
                }
            } else if (path.length == 2 && first.equals("artwork") && id.endsWith(".png")) {
                // Artwork is one flat colour taken from the hash of the requested file name, not a
                // real cover image, so the same name always gives the same picture.
                send(exchange, 200, "image/png", png(id.hashCode()));
            } else if (first.equals("rate")) {
                // The rating page is a fixed stub page, the same for every request and query.
                send(exchange, 200, "text/html", "<html><title>Rate the app</title></html>".getBytes(StandardCharsets.UTF_8));
            } else {
                sendJson(exchange, 404, error("Not found: " + exchange.getRequestURI()));
            }
        } catch (RuntimeException e) {
            sendJson(exchange, 400, error(String.valueOf(e)));
        }
    }

    private Map<String, JsonObject> sets(String kind) {
        return kind.equals("playlists") ? playlists : kind.equals("albums") ? albums : null;
    }

    /**
     * The country's playlists: the newest ten, the fifty most played, then one selection per genre.
     */
    private JsonArray charts(String countryCode, String self) {
        List<JsonObject> available = new ArrayList<>();
        for (JsonObject playlist : playlists.values()) {
            for (JsonElement code : playlist.getAsJsonArray("countries")) {
                if (code.getAsString().equals(countryCode)) {
                    available.add(playlist);
                }
            }
        }
        if (available.isEmpty()) {
            return null;
        }
        JsonArray selections = new JsonArray();
        List<JsonObject> sorted = new ArrayList<>(available);
        sorted.sort(Comparator.comparing((JsonObject p) -> p.get("created").getAsString()).reversed());
        selections.add(selection("Charts: New & Hot", sorted.subList(0, Math.min(10, sorted.size())), self));
        sorted.sort(Comparator.comparingLong(this::plays).reversed());
        selections.add(selection("Charts: Top 50", sorted.subList(0, Math.min(50, sorted.size())), self));
        for (JsonElement genre : catalogue.getAsJsonArray("genres")) {
            List<JsonObject> inGenre = new ArrayList<>();
            for (JsonObject playlist : available) {
                if (playlist.get("genre").getAsString().equals(genre.getAsString())) {
                    inGenre.add(playlist);
                }
            }
            if (!inGenre.isEmpty()) {
                selections.add(selection(genre.getAsString(), inGenre, self));
            }
        }
        return selections;
    }

    private JsonObject selection(String title, List<JsonObject> items, String self) {
        JsonArray list = new JsonArray();
        for (JsonObject playlist : items) {
            String id = playlist.get("id").getAsString();
            JsonObject item = new JsonObject();
            item.addProperty("id", id);
            item.addProperty("title", playlist.get("title").getAsString());
            item.addProperty("subtitle", playlist.get("user").getAsString());
            item.addProperty("artwork_url", self + "/artwork/" + id + ".png");
            item.addProperty("count", playlist.getAsJsonArray("tracks").size());
            item.addProperty("detail_link", self + "/resolve/playlists/" + id);
            item.addProperty("created_at", date(playlist));
            item.addProperty("permalink_url", self + "/permalink/playlists/" + id);
            list.add(item);
        }
        JsonObject selection = new JsonObject();
        selection.addProperty("title", title);
        selection.add("selection_items", list);
        return selection;
    }

    private long plays(JsonObject playlist) {
        long plays = 0;
        for (JsonElement trackId : playlist.getAsJsonArray("tracks")) {
            plays += tracks.get(trackId.getAsString()).get("plays").getAsLong();
        }
        return plays;
    }

    /**
     * Every word of q must occur in the title or the owner's name; offset and limit page the matches.
     */
    private void search(HttpExchange exchange, String kind, Map<String, String> query, String self) throws IOException {
        Map<String, JsonObject> source = kind.equals("tracks") ? tracks : sets(kind);
        // The same non-empty-only client_id check as the set path: any value is accepted, unlike a
        // real API.
        if (query.get("client_id") == null || query.get("client_id").isEmpty()) {
            sendJson(exchange, 401, error("client_id required"));
            return;
        }
        String[] words = query.getOrDefault("q", "").toLowerCase(Locale.US).trim().split("\\s+");
        List<JsonObject> matches = new ArrayList<>();
        for (JsonObject entry : source.values()) {
            String text = (entry.get("title").getAsString() + " " + entry.get("user").getAsString()).toLowerCase(Locale.US);
            boolean all = true;
            for (String word : words) {
                all &= text.contains(word);
            }
            if (all) {
                matches.add(entry);
            }
        }
        int offset = Math.max(0, Integer.parseInt(query.getOrDefault("offset", "0")));
        int limit = Math.max(0, Math.min(200, Integer.parseInt(query.getOrDefault("limit", "10"))));
        JsonArray collection = new JsonArray();
        for (int i = offset; i < Math.min(matches.size(), offset + limit); i++) {
            collection.add(kind.equals("tracks") ? track(matches.get(i), self, false) : playlist(kind, matches.get(i), self));
        }
        JsonObject reply = new JsonObject();
        reply.add("collection", collection);
        reply.addProperty("total_results", matches.size());
        sendJson(exchange, 200, reply);
    }

    private JsonObject playlist(String kind, JsonObject entry, String self) {
        String id = entry.get("id").getAsString();
        JsonObject playlist = new JsonObject();
        playlist.addProperty("id", id);
        playlist.addProperty("title", entry.get("title").getAsString());
        playlist.add("user", user(entry));
        playlist.addProperty("artwork_url", self + "/artwork/" + id + ".png");
        playlist.addProperty("track_count", entry.getAsJsonArray("tracks").size());
        playlist.addProperty("uri", self + "/" + kind + "/" + id);
        playlist.addProperty("created_at", date(entry));
        playlist.addProperty("permalink_url", self + "/permalink/" + kind + "/" + id);
        return playlist;
    }

    /**
     * A Track (with its uri) or, for the resolve path, a StreamTrack (with its stream_url).
     */
    private JsonObject track(JsonObject entry, String self, boolean stream) {
        String id = entry.get("id").getAsString();
        long plays = entry.get("plays").getAsLong();
        JsonObject track = new JsonObject();
        track.addProperty("id", id);
        track.addProperty("title", entry.get("title").getAsString());
        track.addProperty("description", entry.get("genre").getAsString() + " track by " + entry.get("user").getAsString());
        track.add("user", user(entry));
        track.addProperty("artwork_url", self + "/artwork/" + id + ".png");
        track.addProperty(stream ? "stream_url" : "uri", self + "/tracks/" + id + (stream ? "/stream" : ""));
        track.addProperty("duration", entry.get("duration").getAsLong());
        track.addProperty("created_at", date(entry));
        track.addProperty("playback_count", plays);
        // These counts are not real figures but fixed fractions of the play count. For example,
        // 10000 plays give 25 comments, 50 reposts and 400 likes.
        track.addProperty("comments_count", plays / 400);
        track.addProperty("reposts_count", plays / 200);
        track.addProperty("likes_count", plays / 25);
        track.addProperty("waveform_url", self + "/waveform/" + id + ".png");
        track.addProperty("permalink_url", self + "/permalink/tracks/" + id);
        return track;
    }

    private JsonObject user(JsonObject entry) {
        for (JsonElement user : catalogue.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("username").equals(entry.get("user"))) {
                return user.getAsJsonObject().deepCopy();
            }
        }
        throw new IllegalStateException("No user " + entry.get("user"));
    }

    private static String date(JsonObject entry) {
        // Only a day is kept in the catalogue, so every created_at gets a fixed noon UTC time.
        return entry.get("created").getAsString() + "T12:00:00Z";
    }

    /**
     * The first row of the address table whose range holds the caller's address.
     */
    private JsonObject country(InetAddress ip) throws IOException {
        byte[] address = ip.getAddress();
        for (JsonElement element : addresses) {
            JsonObject row = element.getAsJsonObject();
            String[] range = row.get("range").getAsString().split("/");
            byte[] network = InetAddress.getByName(range[0]).getAddress();
            int bits = Integer.parseInt(range[1]);
            boolean inside = network.length == address.length;
            for (int i = 0; inside && i < bits; i++) {
                int mask = 0x80 >> (i % 8);
                inside = (network[i / 8] & mask) == (address[i / 8] & mask);
            }
            if (inside) {
                JsonObject reply = new JsonObject();
                reply.addProperty("status", "success");
                reply.addProperty("country", row.get("country").getAsString());
                reply.addProperty("countryCode", row.get("countryCode").getAsString());
                reply.addProperty("query", ip.getHostAddress());
                return reply;
            }
        }
        throw new IllegalStateException("No address row for " + ip.getHostAddress());
    }

    /**
     * Two seconds of 8 kHz 8-bit mono sine, its pitch taken from the track id.
     */
    private static byte[] wav(String id) {
        int rate = 8000;
        int samples = rate * 2;
        // The pitch comes from the id hash rather than any audio. floorMod keeps the step in 0 to
        // 23 semitones, so tones range from 220 Hz up to about 831 Hz (220 × 2^(23/12)).
        double frequency = 220 * Math.pow(2, Math.floorMod(id.hashCode(), 24) / 12.0);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("RIFF".getBytes(StandardCharsets.US_ASCII));
        writeLe(out, 36 + samples, 4);
        out.writeBytes("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        writeLe(out, 16, 4);
        writeLe(out, 1, 2);
        writeLe(out, 1, 2);
        writeLe(out, rate, 4);
        writeLe(out, rate, 4);
        writeLe(out, 1, 2);
        writeLe(out, 8, 2);
        out.writeBytes("data".getBytes(StandardCharsets.US_ASCII));
        writeLe(out, samples, 4);
        for (int i = 0; i < samples; i++) {
            out.write(128 + (int) (100 * Math.sin(2 * Math.PI * frequency * i / rate)));
        }
        return out.toByteArray();
    }

    private static void writeLe(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write(value >> (8 * i));
        }
    }

    /**
     * A 32x32 PNG of one colour taken from the seed.
     */
    private static byte[] png(int seed) throws IOException {
        int size = 32;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < size; y++) {
                deflater.write(0);
                for (int x = 0; x < size; x++) {
                    deflater.write(new byte[] {(byte) (seed >> 16), (byte) (seed >> 8), (byte) seed});
                }
            }
        }
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        writeBe(header, size);
        writeBe(header, size);
        header.writeBytes(new byte[] {8, 2, 0, 0, 0});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        writeBe(out, data.length);
        out.writeBytes(name);
        out.writeBytes(data);
        writeBe(out, (int) crc.getValue());
    }

    private static void writeBe(ByteArrayOutputStream out, int value) {
        for (int i = 3; i >= 0; i--) {
            out.write(value >> (8 * i));
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (!pair.isEmpty()) {
                    int equals = pair.indexOf('=');
                    String key = equals < 0 ? pair : pair.substring(0, equals);
                    String value = equals < 0 ? "" : pair.substring(equals + 1);
                    query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        return error;
    }

    private static void sendJson(HttpExchange exchange, int status, JsonElement body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
