/*
 * Stand-in for Facebook's Graph API (https://graph.facebook.com; no outside service can be had here).
 * The SDK's GraphRequest builds its https URLs itself, so this is an HTTP proxy on a free loopback
 * port: it takes CONNECT for the Graph host, answers "200 Connection established" and then speaks
 * TLS itself with a certificate for that host, made at start with the JDK's keytool and trusted
 * only through getSslContext() / getSocketFactory(). Inside it answers the two calls the app makes
 * to go live, from what it was sent: POST /{user}/live_videos creates a live video (an id of its
 * own, the title, description, privacy and status it was sent) and answers its id and an rtmps
 * stream_url on this server with a stream key of its own; GET /{id}?fields=permalink_url answers the
 * video's permalink. Anything else (a video it did not create, the SDK's background calls) gets a
 * Graph error. Point the JVM at it with https.proxyHost / https.proxyPort (127.0.0.1, getPort())
 * and HttpsURLConnection.setDefaultSSLSocketFactory(getSocketFactory()). Its ids, stream keys and
 * certificate are its own.
 */
package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class StandInGraphApi {

    public static final String HOST = "graph.facebook.com";

    private ServerSocket server;
    private SSLContext sslContext;
    private final Map<String, Map<String, String>> liveVideos = new LinkedHashMap<String, Map<String, String>>();
    private int nextId = 1;

    /** Makes the certificate and starts serving on a free loopback port. */
    public synchronized StandInGraphApi start() throws Exception {
        File dir = Files.createTempDirectory("standin-graph").toFile();
        File store = new File(dir, "graph.p12");
        char[] password = "standin".toCharArray();
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-alias", "graph", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=" + HOST,
                "-ext", "san=dns:" + HOST, "-validity", "2", "-storetype", "PKCS12", "-keystore", store.getPath(),
                "-storepass", "standin", "-keypass", "standin").redirectErrorStream(true).start();
        String output = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool: " + output);
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, password);
        }
        store.delete();
        dir.delete();
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(keys);
        sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);

        server = new ServerSocket(0, 16, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    Thread connection = new Thread(() -> tunnel(socket), "standin-graph-connection");
                    connection.setDaemon(true);
                    connection.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "standin-graph");
        accept.setDaemon(true);
        accept.start();
        return this;
    }

    public synchronized void stop() throws IOException {
        if (server != null) {
            server.close();
        }
    }

    /** The proxy's port on 127.0.0.1. */
    public int getPort() {
        return server.getLocalPort();
    }

    /** TLS that trusts this server's certificate (and nothing else). */
    public SSLContext getSslContext() {
        return sslContext;
    }

    public SSLSocketFactory getSocketFactory() {
        return sslContext.getSocketFactory();
    }

    /** The live videos created so far, by id: the fields they were sent, their user and stream_url. */
    public synchronized Map<String, Map<String, String>> getLiveVideos() {
        return new LinkedHashMap<String, Map<String, String>>(liveVideos);
    }

    private void tunnel(Socket socket) {
        try (Socket plain = socket) {
            InputStream in = plain.getInputStream();
            String[] request = readLine(in).split(" ");
            while (!readLine(in).isEmpty()) {
                // the proxy's own headers say nothing that matters here
            }
            OutputStream out = plain.getOutputStream();
            if (request.length < 2 || !"CONNECT".equals(request[0]) || !request[1].startsWith(HOST + ":")) {
                out.write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            SSLSocket tls = (SSLSocket) getSocketFactory().createSocket(plain, HOST, plain.getPort(), true);
            tls.setUseClientMode(false);
            try (SSLSocket inner = tls) {
                while (serve(inner.getInputStream(), inner.getOutputStream())) {
                    // keep-alive: the next request on the same connection
                }
            }
        } catch (IOException | JSONException e) {
            // the client went away
        }
    }

    /** Answers one HTTP request; false once the connection is done. */
    private boolean serve(InputStream in, OutputStream out) throws IOException, JSONException {
        String line = readLine(in);
        if (line.isEmpty()) {
            return false;
        }
        String[] request = line.split(" ");
        Map<String, String> headers = new HashMap<String, String>();
        for (String header = readLine(in); !header.isEmpty(); header = readLine(in)) {
            int colon = header.indexOf(':');
            headers.put(header.substring(0, colon).trim().toLowerCase(), header.substring(colon + 1).trim());
        }
        byte[] body = readBytes(in, headers.containsKey("content-length") ? Integer.parseInt(headers.get("content-length")) : 0);
        InputStream content = new ByteArrayInputStream(body);
        if (body.length > 0 && "gzip".equalsIgnoreCase(headers.get("content-encoding"))) {
            content = new GZIPInputStream(content);
        }
        String target = request[1];
        int q = target.indexOf('?');
        Map<String, String> fields = parseForm(q < 0 ? "" : target.substring(q + 1));
        // the SDK sends its fields as a form, gzip-compressed
        fields.putAll(parseForm(new String(content.readAllBytes(), StandardCharsets.UTF_8)));
        // "/v16.0//123/live_videos" -> ["123", "live_videos"]
        String[] path = (q < 0 ? target : target.substring(0, q)).replaceAll("/+", "/").replaceFirst("^/v[0-9.]+/", "").split("/");
        int status = 200;
        JSONObject answer;
        synchronized (this) {
            if ("POST".equals(request[0]) && path.length == 2 && "live_videos".equals(path[1])) {
                answer = createLiveVideo(path[0], fields);
            } else if ("GET".equals(request[0]) && path.length == 1 && liveVideos.containsKey(path[0])
                    && "permalink_url".equals(fields.get("fields"))) {
                answer = new JSONObject().put("permalink_url",
                        "/" + liveVideos.get(path[0]).get("user") + "/videos/" + path[0] + "/").put("id", path[0]);
            } else {
                status = 400;
                answer = new JSONObject().put("error", new JSONObject()
                        .put("message", "Unsupported " + request[0] + " request.")
                        .put("type", "GraphMethodException").put("code", 100));
            }
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Bad Request") + "\r\n"
                + "Content-Type: application/json; charset=UTF-8\r\nContent-Length: " + bytes.length + "\r\n\r\n")
                .getBytes(StandardCharsets.US_ASCII));
        out.write(bytes);
        out.flush();
        return true;
    }

    private JSONObject createLiveVideo(String user, Map<String, String> fields) throws JSONException {
        String id = String.valueOf(7000000 + nextId++);
        String streamUrl = "rtmps://127.0.0.1:" + getPort() + "/rtmp/FB-" + id + "-key-" + user;
        Map<String, String> video = new LinkedHashMap<String, String>();
        for (String name : new String[]{"title", "description", "privacy", "status"}) {
            if (fields.containsKey(name)) {
                video.put(name, fields.get(name));
            }
        }
        video.put("user", user);
        video.put("stream_url", streamUrl);
        liveVideos.put(id, video);
        return new JSONObject().put("id", id).put("stream_url", streamUrl);
    }

    private static Map<String, String> parseForm(String raw) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : raw.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static byte[] readBytes(InputStream in, int count) throws IOException {
        byte[] bytes = new byte[count];
        for (int n = 0; n < count; ) {
            int read = in.read(bytes, n, count - n);
            if (read < 0) {
                throw new IOException("body cut short");
            }
            n += read;
        }
        return bytes;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                line.write(c);
            }
        }
        return new String(line.toByteArray(), StandardCharsets.UTF_8);
    }
}
