/*
 * Stand-in for the firmware and news server (no outside server can be had here). A small HTTP server
 * on a loopback port serving what it is given. offer(model, kind, version, file) publishes a firmware
 * file for a camera body or lens model; from the offers it computes
 * - the firmware list (firm_list.xml): each model once, with its newest version and its info file's URL;
 * - each model's info file (info/<model>.xml, firm_info): model, type (camera / lens), version, date,
 *   size and URL of the zip, and history_url / eula_url naming string ids of its own
 *   (history_page / licence_page) whose text, in its string_list (English, the default), is the
 *   URL of the model's history page and licence page;
 * - the licence page (licence/<model>.html) and the history page (history/<model>.html, every version
 *   offered for the model, newest first);
 * - the zip (zip/<model>_V<version>.zip): one entry, the file given, named <model>_V<version>.bin.
 * publish(path, contentType, bytes) serves a news attachment (an image, a linked page) as given.
 * Anything else answers 404. answerStatus(status) has it answer every request with that HTTP error
 * status instead (a server down, 503).
 * Point the app at it with the preference fw_list_url = getListUrl().
 * Its paths and ids are its own.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StandInFirmwareServer {

    /** One firmware file offered for a model. */
    private static final class Offer {
        final String model;
        final String kind;
        final String version;
        final String date;
        final byte[] zip;

        Offer(String model, String kind, String version, String date, byte[] zip) {
            this.model = model;
            this.kind = kind;
            this.version = version;
            this.date = date;
            this.zip = zip;
        }
    }

    private HttpServer server;
    /** The offers by model, in the order the models were first offered. */
    private final Map<String, List<Offer>> offers = new LinkedHashMap<String, List<Offer>>();
    private final Map<String, String> publishedTypes = new HashMap<String, String>();
    private final Map<String, byte[]> published = new HashMap<String, byte[]>();
    private final List<String> requests = new ArrayList<String>();
    /** The HTTP error status every request is answered with; 0: none, each is served. */
    private int errorStatus;

    /** Starts serving on a free loopback port. */
    public synchronized StandInFirmwareServer start() throws IOException {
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

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The firmware list's URL, for the preference fw_list_url. */
    public String getListUrl() {
        return getBaseUrl() + "/firm_list.xml";
    }

    /** Every path requested, in order. */
    public synchronized List<String> getRequests() {
        return new ArrayList<String>(requests);
    }

    /**
     * Offers firmware version (e.g. "2.1") of model; kind is "camera" for a body, "lens" for a lens;
     * file is the firmware file the zip carries.
     */
    public synchronized void offer(String model, String kind, String version, byte[] file) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name(model) + "_V" + version + ".bin"));
            zip.write(file);
            zip.closeEntry();
        }
        List<Offer> list = offers.get(model);
        if (list == null) {
            list = new ArrayList<Offer>();
            offers.put(model, list);
        }
        list.add(new Offer(model, kind, version, new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(new Date()),
                bytes.toByteArray()));
    }

    /** Answers every request from now on with status (e.g. 503, 404). */
    public synchronized void answerStatus(int status) {
        errorStatus = status;
    }

    /** Serves bytes of the given content type at path (e.g. "/news/1.jpg"). */
    public synchronized void publish(String path, String contentType, byte[] body) {
        published.put(path, body);
        publishedTypes.put(path, contentType);
    }

    /** A model's name as it stands in paths: other characters than letters, digits, '.' and '-' become '_'. */
    private static String name(String model) {
        return model.replaceAll("[^A-Za-z0-9.-]", "_");
    }

    /** The newest version offered for model, versions compared number by number. */
    private Offer newest(String model) {
        Offer newest = null;
        for (Offer o : offers.get(model)) {
            if (newest == null || compare(o.version, newest.version) > 0) {
                newest = o;
            }
        }
        return newest;
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private Offer byPath(String prefix, String path, String suffix) {
        for (String model : offers.keySet()) {
            if (path.equals(prefix + name(model) + suffix)) {
                return newest(model);
            }
        }
        return null;
    }

    private static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String type = "text/xml; charset=utf-8";
        byte[] body = null;
        int status;
        synchronized (this) {
            requests.add(path);
            status = errorStatus;
            String base = getBaseUrl();
            Offer offer;
            if (path.equals("/firm_list.xml")) {
                StringBuilder list = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><firm_list version=\"1\" date=\""
                        + new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(new Date()) + "\">");
                for (String model : offers.keySet()) {
                    list.append("<firm><model>").append(xml(model)).append("</model><version>").append(newest(model).version)
                            .append("</version><info_url>").append(base).append("/info/").append(name(model))
                            .append(".xml</info_url></firm>");
                }
                body = list.append("</firm_list>").toString().getBytes(StandardCharsets.UTF_8);
            } else if ((offer = byPath("/info/", path, ".xml")) != null) {
                String n = name(offer.model);
                body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><firm_info version=\"1\" date=\"" + offer.date + "\"><model>"
                        + xml(offer.model) + "</model><type>" + offer.kind + "</type><version>" + offer.version + "</version><date>"
                        + offer.date + "</date><size>" + offer.zip.length + "</size><url>" + base + "/zip/" + n + "_V"
                        + offer.version + ".zip</url><history_url string_id=\"history_page\"/><eula_url string_id=\"licence_page\"/>"
                        + "<string_list version=\"1\" date=\"" + offer.date + "\"><language code=\"en\" default=\"yes\">"
                        + "<string id=\"history_page\">" + base + "/history/" + n + ".html</string>"
                        + "<string id=\"licence_page\">" + base + "/licence/" + n + ".html</string>"
                        + "</language></string_list></firm_info>").getBytes(StandardCharsets.UTF_8);
            } else if ((offer = byPath("/licence/", path, ".html")) != null) {
                type = "text/html; charset=utf-8";
                body = ("<html><body><h1>Firmware licence</h1><p>The firmware of " + xml(offer.model)
                        + " is licensed for use with that " + offer.kind + " only.</p></body></html>").getBytes(StandardCharsets.UTF_8);
            } else if ((offer = byPath("/history/", path, ".html")) != null) {
                type = "text/html; charset=utf-8";
                List<Offer> all = new ArrayList<Offer>(offers.get(offer.model));
                all.sort((a, b) -> compare(b.version, a.version));
                StringBuilder page = new StringBuilder("<html><body><h1>" + xml(offer.model) + "</h1><ul>");
                for (Offer o : all) {
                    page.append("<li>Ver.").append(o.version).append(" (").append(o.date).append(")</li>");
                }
                body = page.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/zip/")) {
                for (List<Offer> list : offers.values()) {
                    for (Offer o : list) {
                        if (path.equals("/zip/" + name(o.model) + "_V" + o.version + ".zip")) {
                            type = "application/zip";
                            body = o.zip;
                        }
                    }
                }
            } else if (published.containsKey(path)) {
                type = publishedTypes.get(path);
                body = published.get(path);
            }
        }
        if (body == null || status != 0) {
            exchange.sendResponseHeaders(status != 0 ? status : 404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
