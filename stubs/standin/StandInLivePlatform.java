/*
 * Stand-in for the live streaming platform's Data API (no outside service can be had here). A small
 * HTTP server on a loopback port that answers the three calls the app's YouTube client makes to
 * prepare a live stream: liveBroadcasts.insert, liveStreams.insert and liveBroadcasts.bind. It keeps
 * what it was sent and computes every answer from it: the broadcast keeps the title and privacy it
 * was created with, the stream gets an ingestion address on this server and a stream name made from
 * its id, and bind records which stream a broadcast is bound to.
 * Point the app at it with the client's root URL getRootUrl() returns (preference
 * livestream_youtube_root_url). Its ids and addresses are its own.
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class StandInLivePlatform {

    private HttpServer server;
    private final Map<String, JsonObject> broadcasts = new LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonObject> streams = new LinkedHashMap<String, JsonObject>();
    private final List<String> requests = new ArrayList<String>();
    private int nextId = 1;

    /** Starts serving on a free loopback port. */
    public synchronized StandInLivePlatform start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 16);
        server.createContext("/", this::serve);
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** The root URL to give the app's client. */
    public String getRootUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Every request received, as "METHOD path?query", in order. */
    public synchronized List<String> getRequests() {
        return new ArrayList<String>(requests);
    }

    /** The broadcasts created so far, by id, as the app sees them. */
    public synchronized Map<String, JsonObject> getBroadcasts() {
        return new LinkedHashMap<String, JsonObject>(broadcasts);
    }

    /** The ingestion URL (address / stream name) of the stream bound to the broadcast, or null. */
    public synchronized String getIngestionUrl(String broadcastId) {
        JsonObject broadcast = broadcasts.get(broadcastId);
        if (broadcast == null || !broadcast.has("contentDetails")
                || !broadcast.getAsJsonObject("contentDetails").has("boundStreamId")) {
            return null;
        }
        JsonObject stream = streams.get(broadcast.getAsJsonObject("contentDetails").get("boundStreamId").getAsString());
        JsonObject info = stream.getAsJsonObject("cdn").getAsJsonObject("ingestionInfo");
        return info.get("rtmpsIngestionAddress").getAsString() + "/" + info.get("streamName").getAsString();
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        String body = read(in);
        JsonObject answer;
        synchronized (this) {
            requests.add(exchange.getRequestMethod() + " " + path
                    + (exchange.getRequestURI().getRawQuery() == null ? "" : "?" + exchange.getRequestURI().getRawQuery()));
            if (!"POST".equals(exchange.getRequestMethod())) {
                answer = null;
            } else if (path.endsWith("/youtube/v3/liveBroadcasts")) {
                answer = insertBroadcast(body);
            } else if (path.endsWith("/youtube/v3/liveStreams")) {
                answer = insertStream(body);
            } else if (path.endsWith("/youtube/v3/liveBroadcasts/bind")) {
                answer = bind(query.get("id"), query.get("streamId"));
            } else {
                answer = null;
            }
        }
        if (answer == null) {
            send(exchange, 404, error(404, "Not Found"));
        } else {
            send(exchange, 200, answer);
        }
    }

    private JsonObject insertBroadcast(String body) {
        JsonObject broadcast = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        String id = "broadcast-" + (nextId++);
        broadcast.addProperty("kind", "youtube#liveBroadcast");
        broadcast.addProperty("etag", "etag-" + id);
        broadcast.addProperty("id", id);
        if (!broadcast.has("status")) {
            broadcast.add("status", new JsonObject());
        }
        broadcast.getAsJsonObject("status").addProperty("lifeCycleStatus", "created");
        broadcasts.put(id, broadcast);
        return broadcast;
    }

    private JsonObject insertStream(String body) {
        JsonObject stream = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        String id = "stream-" + (nextId++);
        stream.addProperty("kind", "youtube#liveStream");
        stream.addProperty("etag", "etag-" + id);
        stream.addProperty("id", id);
        if (!stream.has("cdn")) {
            stream.add("cdn", new JsonObject());
        }
        JsonObject cdn = stream.getAsJsonObject("cdn");
        if (!cdn.has("format")) {
            cdn.addProperty("format", "");
        }
        JsonObject info = new JsonObject();
        String host = "127.0.0.1:" + server.getAddress().getPort();
        info.addProperty("streamName", "key-" + id);
        info.addProperty("ingestionAddress", "rtmp://" + host + "/live2");
        info.addProperty("backupIngestionAddress", "rtmp://" + host + "/live2?backup=1");
        info.addProperty("rtmpsIngestionAddress", "rtmps://" + host + "/live2");
        info.addProperty("rtmpsBackupIngestionAddress", "rtmps://" + host + "/live2?backup=1");
        cdn.add("ingestionInfo", info);
        streams.put(id, stream);
        return stream;
    }

    private JsonObject bind(String broadcastId, String streamId) {
        JsonObject broadcast = broadcasts.get(broadcastId);
        if (broadcast == null || (streamId != null && !streams.containsKey(streamId))) {
            return null;
        }
        if (!broadcast.has("contentDetails")) {
            broadcast.add("contentDetails", new JsonObject());
        }
        if (streamId == null) {
            broadcast.getAsJsonObject("contentDetails").remove("boundStreamId");
        } else {
            broadcast.getAsJsonObject("contentDetails").addProperty("boundStreamId", streamId);
        }
        return broadcast;
    }

    private static JsonObject error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject answer = new JsonObject();
        answer.add("error", error);
        return answer;
    }

    private static void send(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        if (raw == null) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            query.put(name, value);
        }
        return query;
    }
}
