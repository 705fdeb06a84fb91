/*
 * Stand-in for the network camera (no camera can be had here). A small HTTP server on a loopback
 * port that answers the cam.cgi requests the app's HTTP client (app.camera) sends, in the XML or
 * CSV forms the app's own parsers read. It keeps state - mode, recording, settings, lens, card,
 * contents - and computes every answer from it: a setting set is read back, a mode command changes
 * the state getstate reports, a capture adds an item to the contents playback lists. startstream
 * sends live-view datagrams (a small JPEG each) to the UDP port it names until stopstream.
 * startContentDirectory also serves the contents on loopback port 60606 like a UPnP ContentDirectory:
 * Browse replies (DIDL-Lite, at most 50 items each) built from the contents list, narrowed by a
 * rating query carried after '?' in the ObjectID, and the images (a JPEG drawn per item) under
 * /contents/<name>. editcmd type=rating sets an item's rating. camctrl fw_update_mode (the body) and
 * lens_fw_update_mode (the lens) answer err_fw_same / err_fw_old against the version it keeps,
 * compared as versions (major, then minor as decimal digits: V2.1 = V2.10 > V2.09), else take the
 * version; a transfer of that type (fw / lens_fw) then installs it: startsenddata answers once (the
 * whole file in one senddata) when the announced size and the wrapper fit its receive buffer, else
 * separate with the buffer's size; each senddata must carry one multipart part whose Content-Length
 * matches its data and that stays within the buffer and the announced size; the version is installed
 * when the announced size has come (with the one senddata, or at endsenddata). It reports the body's
 * version in its capability (firmVer) and the lens's in getinfo lens, as major.minor. Having
 * installed it (the request that completed the file still answered), the camera restarts, as a camera
 * does after an update: for RESTART_MS it answers no request (a connection is closed unanswered) and
 * no search, then it runs the new version; isRestarting and getRestarts tell a host when its access
 * point and Bluetooth side are gone.
 * Point the app at it with the camera address getAddress() returns ("<host>:<port>", the port
 * chosen by the system). Each camera takes a loopback address of its own (host(), 127.x.y.z), so the
 * fixed ports 1900 and 60606 of two cameras, or of two test runs on one machine, do not clash. failNext makes the next replies answer busy / reject.
 * startDiscovery answers the app's UPnP search (SSDP M-SEARCH, sent to loopback port 1900 when the
 * app's DlnaWrapper.setSearchAddress points it at this machine) with this
 * camera's UUID and the device description URL (port 60606, /Server0/ddd) on the machine the
 * search came from; as requests for that address do not reach this loopback server by themselves,
 * the app's HTTP is pointed here with a proxy setting (proxy()). The description carries the
 * maker and name a test sets (manufacturer, friendlyName). answerPairing sets the replies to the
 * pairing requests (accctrl req_acc): e.g. ok_under_research, then ok or err_user_refused.
 * Playback: each card slot (sd1, and sd2 when slots is 2) keeps its own contents, and current_sd
 * chooses the card listed, captured to and counted; a query's date part (type=date,value=relative,
 * value2=N) keeps the items taken at most N days ago (addContent's daysAgo); play_sort_mode date
 * lists them by that date, oldest first. A group (addGroup) is
 * listed as a DIDL-Lite container whose id is browsed for its members. /contents/<name> serves a
 * photo's JPEG or a video's MP4 bytes; a file held (hold) stops halfway until release. slots, ratingFilter and sortable are what its capability reports.
 * Its names and values are the app's own; they follow no real camera.
 */
package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

public class StandInCamera {
    public static final String UUID = "4d454930-0000-1000-8000-standin00001";
    public static final String MODEL_NAME = "SC-1";
    /** The attached lens's model (getinfo lens). */
    public static final String LENS_NAME = "StandIn 12-60";

    private ServerSocket server;
    private Thread acceptThread;
    private ServerSocket contentServer;
    private final Map<String, Integer> ratings = new HashMap<String, Integer>();

    // --- kept state ---
    private String mode = "rec";            // rec / play
    private boolean recording = false;
    private boolean lensOut = true;
    private boolean cardIn = true;
    private final Map<String, String> settings = new LinkedHashMap<String, String>();
    private final List<String> contents = new ArrayList<String>();
    /** The second card's contents (slots = 2, current_sd = sd2). */
    private final List<String> sd2Contents = new ArrayList<String>();
    /** Days since an item was taken (0 when not given). */
    private final Map<String, Integer> ages = new HashMap<String, Integer>();
    /** Groups by id (their title): the members, listed only inside the group. */
    private final Map<String, List<String>> groups = new LinkedHashMap<String, List<String>>();
    /** Card slots the camera has (set by the test): 2 reports doubleSlotEnable and lets current_sd choose sd2. */
    public volatile int slots = 1;
    /** Whether its capability offers rating filters and the cached date/rating query (set by the test). */
    public volatile boolean ratingFilter = false;
    /** Whether its playback order can be changed (set by the test): if not, play_sort_mode is refused. */
    public volatile boolean sortable = true;
    /** How long its content directory's Browse answers take (set by the test: a slow Wi-Fi). */
    public volatile long browseDelayMs = 0;
    /** The file whose sending stops halfway until release() (hold, set by the test: the Wi-Fi stalls). */
    private volatile String held;
    private final Object heldLock = new Object();
    private int nextNumber = 1;
    /** Result words still to answer, each with the part of the query it answers (failNext). */
    private final List<String[]> failures = new ArrayList<String[]>();
    private final List<String> requests = new ArrayList<String>();
    private String lastSessionId;
    private int receivedBytes;
    /** The firmware the camera runs; fw_update_mode names the next, endsenddata of a fw transfer installs it. */
    private String firmwareVersion = "V1.00";
    private String pendingFirmware;
    private String sendType;
    /** The lens's firmware, in lens_fw_update_mode's form (three-digit major). */
    private String lensFirmwareVersion = "V001.00";
    private String pendingLensFirmware;
    /** Bytes one senddata may carry, wrapper included. */
    private static final int RECEIVE_BUFFER = 4096;
    /** The transfer under way: the size startsenddata announced (-1: none), its mode and the data come so far. */
    private int announcedSize = -1;
    private boolean sendOnce;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private byte[] lastFirmware;
    /** How long a restart after an update takes, and when the last one began (0: none yet). */
    public static final long RESTART_MS = 5000;
    private volatile long restartedAt;
    private volatile int restarts;
    /** What the device description reports (set by the test). */
    public volatile String manufacturer = "";
    public volatile String friendlyName = "StandIn-" + MODEL_NAME;
    /** The app its capability names (set by the test); an app of another name treats it as an old model. */
    public volatile String appName = "";
    private final List<String> pairingAnswers = new ArrayList<String>(java.util.Collections.singletonList("ok"));
    private java.net.DatagramSocket discovery;
    /** This camera's own loopback address. */
    private final InetAddress host = ownLoopbackAddress();

    /** The menu item id the app reads a setting under, where it is not the setting's own name. */
    private static final Map<String, String> MENU_IDS = new HashMap<String, String>();

    /** The values its menu offers for a setting (getinfo allmenu); the others it only reports. */
    private static final Map<String, String[]> MENU_CHOICES = new HashMap<String, String[]>();
    static {
        MENU_CHOICES.put("drivemode", new String[] {"single", "burst", "selftimer", "interval"});
        MENU_CHOICES.put("peaking", new String[] {"off", "on"});
        MENU_CHOICES.put("overlay", new String[] {"off", "low", "high"});
        MENU_CHOICES.put("iso", new String[] {"auto", "200", "400", "800"});
        MENU_CHOICES.put("exposure", new String[] {"-3", "0", "3"});
        MENU_IDS.put("exposure", "exposure3");
    }

    /** The live-view controls it takes besides its settings; a setting of any other type it does not know. */
    private static final java.util.Set<String> CONTROLS = new java.util.HashSet<String>(java.util.Arrays.asList(
            "touch", "touchae_ctrl", "touchcapt_ctrl", "touchaf_chg_area", "touchaf_chg_pos", "af_ae_lock",
            "interval", "hrs", "livecomp", "device_name"));
    /** The commands it carries out (camcmd); any other it refuses. */
    private static final java.util.Set<String> COMMANDS = new java.util.HashSet<String>(java.util.Arrays.asList(
            "recmode", "pictmode", "playmode", "capture", "capture_cancel", "video_recstart", "video_recstop",
            "poweroff", "lcd_on", "oneshot_af", "af_area_reset", "autoreviewunlock", "4kphoto_marking", "menu_entry",
            "menu_exit", "touch_af_cancel", "touch_ae_cancel", "touchafrelease", "touchaerelease", "touchafaerelease",
            "interval", "stop_motion", "frame_ctrl", "touchaf_chg_pos"));

    private static String menuId(String setting) {
        String id = MENU_IDS.get(setting);
        return "menu_item_id_" + (id != null ? id : setting);
    }

    // --- live-view state: a burst running since burstStart, the assist display (layout, area,
    // magnification x100, position), the focus position MF drives move (0 near .. 1000 far), the
    // getprogress polls since a high-res synthesis started ---
    private long burstStart = -1;
    private String assistLayout = "off";
    private String assistArea = "";
    private int assistMag = 100;
    private String assistX = "500";
    private String assistY = "500";
    private int focusPosition = 500;
    /** The fingers' spread when the pinch under way began (-1: none) and the magnification then. */
    private double pinchSpread = -1;
    private int pinchMag = 100;
    private int synthesisPolls = -1;
    /** When the self-timer's countdown began (-1: none); the picture comes when it has run. */
    private long timerStart = -1;
    static final long SELF_TIMER_MS = 10000;

    public StandInCamera() {
        settings.put("drivemode", "single");
        settings.put("iso", "auto");
        settings.put("exposure", "0");
        settings.put("play_sort_mode", "file_no");
        settings.put("current_sd", "sd1");
        settings.put("raw_img_send", "disable");
        settings.put("peaking", "off");
        settings.put("overlay", "off");
    }

    /** Starts serving on a free loopback port. */
    public synchronized StandInCamera start() throws IOException {
        server = new ServerSocket(0, 16, host);
        acceptThread = accept(server);
        return this;
    }

    /** Also serves the content directory on loopback port 60606, where the app looks for it. */
    public synchronized StandInCamera startContentDirectory() throws IOException {
        contentServer = new ServerSocket();
        contentServer.setReuseAddress(true);
        contentServer.bind(new java.net.InetSocketAddress(host, 60606), 16);
        accept(contentServer);
        return this;
    }

    private Thread accept(final ServerSocket server) {
        Thread acceptThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try {
                        final Socket socket = server.accept();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(socket);
                            }
                        }).start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "StandInCamera");
        acceptThread.setDaemon(true);
        acceptThread.start();
        return acceptThread;
    }

    /** Answers the app's SSDP searches until stop(). */
    public synchronized StandInCamera startDiscovery() throws IOException {
        final java.net.DatagramSocket socket = new java.net.DatagramSocket(
                new java.net.InetSocketAddress(host, 1900));
        discovery = socket;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[2048];
                while (!socket.isClosed()) {
                    try {
                        DatagramPacket in = new DatagramPacket(buffer, buffer.length);
                        socket.receive(in);
                        if (isRestarting()) {
                            continue;
                        }
                        String request = new String(in.getData(), 0, in.getLength(), StandardCharsets.US_ASCII);
                        if (!request.startsWith("M-SEARCH") || !(request.contains("ST: ssdp:all") || request.contains("ST: uuid:" + UUID))) {
                            continue;
                        }
                        byte[] out = ("HTTP/1.1 200 OK\r\nST: uuid:" + UUID + "\r\nUSN: uuid:" + UUID
                                + "::urn:schemas-upnp-org:device:MediaServer:1\r\nLOCATION: http://" + host()
                                + ":60606/" + UUID + "/Server0/ddd\r\n\r\n").getBytes(StandardCharsets.US_ASCII);
                        socket.send(new DatagramPacket(out, out.length, in.getAddress(), in.getPort()));
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "standin-ssdp");
        t.setDaemon(true);
        t.start();
        return this;
    }

    /** A proxy to this server: requests for the camera's address, sent through it, reach here. */
    public java.net.Proxy proxy() {
        return new java.net.Proxy(java.net.Proxy.Type.HTTP, server.getLocalSocketAddress());
    }

    /** The replies to the next pairing requests, in order; the last one stays. */
    public synchronized void answerPairing(String... results) {
        pairingAnswers.clear();
        pairingAnswers.addAll(java.util.Arrays.asList(results));
    }

    public synchronized void stop() {
        release();
        stopStream();
        if (discovery != null) {
            discovery.close();
        }
        try {
            if (server != null) {
                server.close();
            }
            if (contentServer != null) {
                contentServer.close();
            }
        } catch (IOException e) {
        }
    }

    /** Sending the file name (/contents/<name>) stops halfway until release(). */
    public void hold(String name) {
        synchronized (heldLock) {
            held = "/contents/" + name;
        }
    }

    /** The held file's rest is sent. */
    public void release() {
        synchronized (heldLock) {
            held = null;
            heldLock.notifyAll();
        }
    }

    /** The camera address to give the app: host:port of this server. */
    public String getAddress() {
        return host() + ":" + server.getLocalPort();
    }

    /** This camera's loopback address (the app's UPnP search goes there: DlnaWrapper.setSearchAddress). */
    public String host() {
        return host.getHostAddress();
    }

    private static InetAddress ownLoopbackAddress() {
        java.util.Random random = new java.util.Random();
        byte[] address = {127, (byte) (1 + random.nextInt(254)), (byte) (1 + random.nextInt(254)), (byte) (2 + random.nextInt(253))};
        try {
            return InetAddress.getByAddress(address);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The next {@code times} cam.cgi requests whose query holds {@code request} (e.g.
     * "type=exposure") are answered with only this result word (e.g. err_busy).
     */
    public synchronized void failNext(String request, String result, int times) {
        for (int i = 0; i < times; i++) {
            failures.add(new String[] {request, result});
        }
    }

    /** Every cam.cgi query received, in order. */
    public synchronized List<String> getRequests() {
        return new ArrayList<String>(requests);
    }

    public synchronized List<String> getContents() {
        settleSelfTimer();
        return new ArrayList<String>(card());
    }

    /** Takes the card out or puts it back, as the camera's user does. */
    public synchronized void setCard(boolean in) {
        cardIn = in;
    }

    /** Sets a setting on the camera, as its user does on the camera itself. */
    public synchronized void setSetting(String type, String value) {
        settings.put(type, value);
    }

    /** Adds an item to the card, as a capture would. */
    public synchronized void addContent(String name) {
        card().add(name);
    }

    /** Adds an item taken daysAgo days ago to the current card. */
    public synchronized void addContent(String name, int daysAgo) {
        card().add(name);
        ages.put(name, daysAgo);
    }

    /** Adds a group (e.g. a burst) to the current card: listed as one entry, browsed for its members. */
    public synchronized void addGroup(String id, String... members) {
        groups.put(id, new ArrayList<String>(java.util.Arrays.asList(members)));
        card().add(id);
    }

    /** Sets the camera's mode as its dial would: rec or play. */
    public synchronized void setMode(String mode) {
        this.mode = mode;
    }

    /** The card current_sd names. */
    private List<String> card() {
        return slots > 1 && "sd2".equals(settings.get("current_sd")) ? sd2Contents : contents;
    }

    /** Whether name is a file on a card or in a group. */
    private boolean holds(String name) {
        if (contents.contains(name) || sd2Contents.contains(name)) {
            return !groups.containsKey(name);
        }
        for (List<String> members : groups.values()) {
            if (members.contains(name)) {
                return true;
            }
        }
        return false;
    }

    /** The item's rating (0 when none was set). */
    public synchronized int getRating(String name) {
        Integer r = ratings.get(name);
        return r == null ? 0 : r;
    }

    public synchronized void setRating(String name, int rating) {
        ratings.put(name, rating);
    }

    public synchronized String getSetting(String type) {
        return settings.get(type);
    }

    public synchronized String getMode() {
        return mode;
    }

    public synchronized String getLastSessionId() {
        return lastSessionId;
    }

    public synchronized String getFirmwareVersion() {
        return firmwareVersion;
    }

    public synchronized int getReceivedBytes() {
        return receivedBytes;
    }

    /** The data of the last whole transfer the camera installed. */
    public synchronized byte[] getInstalledFile() {
        return lastFirmware;
    }

    // --- HTTP ---

    private static final class Reply {
        final String type;
        final byte[] body;

        Reply(String type, String text) {
            this(type, text.getBytes(StandardCharsets.UTF_8));
        }

        Reply(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    /** The camera is restarting after an update: its access point and services are down. */
    public boolean isRestarting() {
        return System.currentTimeMillis() - restartedAt < RESTART_MS;
    }

    /** How many times the camera restarted after an update. */
    public int getRestarts() {
        return restarts;
    }

    private void serve(Socket socket) {
        try {
            if (isRestarting()) {
                return;
            }
            InputStream in = socket.getInputStream();
            String requestLine = readLine(in);
            if (requestLine == null) {
                return;
            }
            Map<String, String> headers = new HashMap<String, String>();
            String line;
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim().toLowerCase(Locale.US), line.substring(colon + 1).trim());
                }
            }
            int length = headers.containsKey("content-length") ? Integer.parseInt(headers.get("content-length")) : 0;
            byte[] body = new byte[length];
            int read = 0;
            while (read < length) {
                int n = in.read(body, read, length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            String[] parts = requestLine.split(" ");
            String target = parts.length > 1 ? parts[1] : "/";
            if (target.startsWith("http://")) {
                // sent through the proxy: the absolute form names the camera's address
                int slash = target.indexOf('/', "http://".length());
                target = slash < 0 ? "/" : target.substring(slash);
            }
            if (target.equals("/Server0/CDS_control") && browseDelayMs > 0) {
                Thread.sleep(browseDelayMs);
            }
            Reply reply;
            synchronized (this) {
                lastSessionId = headers.get("x-session_id");
                reply = target.startsWith("/cam.cgi") ? answer(target, java.util.Arrays.copyOf(body, read)) : contentDirectory(target, new String(body, 0, read, StandardCharsets.UTF_8));
            }
            OutputStream out = socket.getOutputStream();
            String head = (reply == null ? "HTTP/1.1 404 Not Found" : "HTTP/1.1 200 OK") + "\r\n"
                    + "Content-Type: " + (reply == null ? "text/plain" : reply.type) + "\r\n"
                    + "Content-Length: " + (reply == null ? 0 : reply.body.length) + "\r\n"
                    + "Connection: close\r\n\r\n";
            out.write(head.getBytes(StandardCharsets.US_ASCII));
            if (reply != null) {
                int part = target.equals(held) ? reply.body.length / 2 : reply.body.length;
                out.write(reply.body, 0, part);
                out.flush();
                synchronized (heldLock) {
                    while (target.equals(held)) {
                        heldLock.wait();
                    }
                }
                out.write(reply.body, part, reply.body.length - part);
            }
            out.flush();
        } catch (IOException | InterruptedException e) {
            // the client went away
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        if (c == -1 && line.size() == 0) {
            return null;
        }
        return line.toString("US-ASCII");
    }

    // --- cam.cgi ---

    private Reply answer(String target, byte[] body) {
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q);
        if (!path.equals("/cam.cgi")) {
            return null;
        }
        String query = q < 0 ? "" : target.substring(q + 1);
        requests.add(query);
        settleSelfTimer();
        Map<String, String> p = new HashMap<String, String>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (Exception e) {
                    p.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        String m = p.get("mode");
        String type = p.get("type");
        String value = p.get("value");
        String value2 = p.get("value2");
        for (int i = 0; i < failures.size(); i++) {
            if (query.contains(failures.get(i)[0])) {
                return xml(failures.remove(i)[1], "");
            }
        }
        if (m == null) {
            return xml("err_param", "");
        }
        if (m.equals("getinfo")) {
            return getInfo(type);
        } else if (m.equals("getstate")) {
            return xml("ok", "<state><mode>" + mode + "</mode><rec>" + (recording ? "on" : "off") + "</rec><lens>"
                    + (lensOut ? "normal" : "retracted") + "</lens><sd>" + (cardIn ? "set" : "unset")
                    + "</sd><error>none</error><contents>" + card().size() + "</contents>"
                    + "<touch>" + (mode.equals("rec") ? "on" : "off") + "</touch><af_capable>"
                    + ("mf".equals(settings.get("focusmode")) ? "off" : "on") + "</af_capable><photo_supported>on</photo_supported>"
                    // its touch state: touches taken in rec mode (on), one held since setsetting touch .../on (start)
                    + "<touch_state>" + (!mode.equals("rec") ? "none" : touching() ? "start" : "on") + "</touch_state><active>" + (mode.equals("rec") ? "on" : "off")
                    + "</active><touch_count>" + (touching() ? 1 : 0) + "</touch_count>"
                    // a capture under way: a burst or a self-timer's countdown
                    + "<capture_busy>" + (burstStart >= 0 || timerStart >= 0 ? "on" : "off") + "</capture_busy></state>");
        } else if (m.equals("getsetting")) {
            String v = settings.get(type);
            if (v == null) {
                return xml("err_no_data", "");
            }
            // a setting kept as value/value2 (photostyle) also answers the two as value and details
            int slash = v.indexOf('/');
            String parts = slash < 0 ? "" : "<value>" + escape(v.substring(0, slash)) + "</value><details>"
                    + escape(v.substring(slash + 1)) + "</details>";
            return xml("ok", "<settingvalue " + type + "=\"" + escape(v) + "\"/>" + parts);
        } else if (m.equals("setsetting")) {
            if (type == null || value == null) {
                return xml("err_param", "");
            }
            if ("current_sd".equals(type) && !value.equals("sd1") && !(value.equals("sd2") && slots > 1)
                    || "play_sort_mode".equals(type) && !sortable) {
                return xml("err_param", "");
            }
            // a setting of its menu takes a value the menu offers, a photo style keeps its layout,
            // a type it neither keeps nor controls is unknown
            String[] offered = MENU_CHOICES.get(type);
            if (offered != null && !java.util.Arrays.asList(offered).contains(value)
                    || "photostyle".equals(type) && !sameLayout(settings.get(type), value + "/" + value2)
                    || offered == null && !settings.containsKey(type) && !CONTROLS.contains(type) && !"change_disp_mag".equals(type)) {
                return xml("err_param", "");
            }
            if ("change_disp_mag".equals(type)) {
                if (assistLayout.equals("off")) {
                    return xml("err_reject", "");
                }
                assistMag = Math.max(100, Math.min(1000, Integer.parseInt(value)));
                // CSV: result, magnification x100, x and y in permil
                return new Reply("text/plain", "ok," + assistMag + "," + assistX + "," + assistY);
            }
            if ("hrs".equals(type)) {
                synthesisPolls = "start".equals(value) ? 0 : -1;
            }
            settings.put(type, value2 == null ? value : value + "/" + value2);
            return xml("ok", "");
        } else if (m.equals("camcmd")) {
            return camCmd(type != null ? type : value);
        } else if (m.equals("camctrl")) {
            return camCtrl(type, value, value2);
        } else if (m.equals("accctrl")) {
            return accCtrl(type, value, value2);
        } else if (m.equals("getprogress")) {
            int done = synthesisPolls < 0 ? 100 : Math.min(100, 25 * ++synthesisPolls);
            return xml("ok", "<status>" + (done < 100 ? "exec" : "finish") + "</status><progress>" + done + "</progress>");
        } else if (m.equals("get_content_info")) {
            return xml("ok", "<total>" + card().size() + "</total>");
        } else if (m.equals("startsenddata")) {
            // a transfer of the kind its update mode was set for, of a size given in bytes
            if (!("fw".equals(type) ? pendingFirmware != null : "lens_fw".equals(type) && pendingLensFirmware != null)) {
                return xml("err_reject", "");
            }
            int size;
            try {
                size = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                return xml("err_param", "");
            }
            if (size <= 0) {
                return xml("err_param", "");
            }
            sendType = type;
            announcedSize = size;
            received.reset();
            sendOnce = size + WRAPPER_LENGTH <= RECEIVE_BUFFER;
            return sendOnce ? xml("ok", "<mode>once</mode><size>" + size + "</size>")
                    : xml("ok", "<mode>separate</mode><size>" + RECEIVE_BUFFER + "</size>");
        } else if (m.equals("senddata")) {
            receivedBytes += body.length;
            byte[] data = part(body);
            if (announcedSize < 0 || data == null || body.length > RECEIVE_BUFFER
                    || received.size() + data.length > announcedSize) {
                return xml("err_param", "");
            }
            received.write(data, 0, data.length);
            if (sendOnce && received.size() == announcedSize) {
                install();
            }
            return xml("ok", "");
        } else if (m.equals("startstream")) {
            return startStream(value);
        } else if (m.equals("stopstream")) {
            stopStream();
            return xml("ok", "");
        } else if (m.equals("editcmd") && "rating".equals(type)) {
            if (!holds(value) || value2 == null) {
                return xml("err_param", "");
            }
            ratings.put(value, Integer.valueOf(value2));
            return xml("ok", "");
        } else if (m.equals("endsenddata")) {
            // a whole firmware file came: the camera now runs the version update mode named
            if (announcedSize < 0 || received.size() != announcedSize) {
                announcedSize = -1;
                return xml("err_param", "");
            }
            install();
            return xml("ok", "");
        } else if (m.equals("abortsenddata")) {
            announcedSize = -1;
            sendType = null;
            return xml("ok", "");
        } else if (m.equals("requestsenddata")) {
            // the next piece may come while a transfer is under way and its file not yet whole
            return xml(announcedSize >= 0 && received.size() < announcedSize ? "ok" : "err_reject", "");
        } else if (m.equals("playcmd") || m.equals("notify")) {
            // a command or notice needs its kind; playback commands are taken in playback only
            if (type == null) {
                return xml("err_param", "");
            }
            return xml(m.equals("playcmd") && !mode.equals("play") ? "err_reject" : "ok", "");
        } else if (m.equals("editcmd")) {
            return xml("ok", "");
        }
        return xml("err_param", "");
    }

    /** Wrapper of one senddata part as the app sends it: boundary, part headers, closing boundary. */
    private static final int WRAPPER_LENGTH = 300;

    /** The announced file came whole: the body or the lens runs the version its update mode named. */
    private void install() {
        if ("fw".equals(sendType)) {
            firmwareVersion = pendingFirmware;
            pendingFirmware = null;
        } else {
            lensFirmwareVersion = pendingLensFirmware;
            pendingLensFirmware = null;
        }
        lastFirmware = received.toByteArray();
        announcedSize = -1;
        sendType = null;
        // it restarts once this request is answered
        restarts++;
        restartedAt = System.currentTimeMillis();
    }

    /**
     * The data of a multipart body holding one part: "--boundary", headers, a blank line, the data,
     * "--boundary--". Null when it is not such a body or its Content-Length is not its data's length.
     */
    static byte[] part(byte[] body) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int lineEnd = text.indexOf("\r\n");
        int headEnd = text.indexOf("\r\n\r\n");
        if (!text.startsWith("--") || lineEnd < 0 || headEnd < 0) {
            return null;
        }
        String boundary = text.substring(0, lineEnd);
        int length = -1;
        for (String header : text.substring(lineEnd + 2, headEnd).split("\r\n")) {
            if (header.toLowerCase(Locale.US).startsWith("content-length:")) {
                length = Integer.parseInt(header.substring("content-length:".length()).trim());
            }
        }
        int start = headEnd + 4;
        if (length < 0 || start + length > text.length()
                || !text.substring(start + length).trim().equals(boundary + "--")) {
            return null;
        }
        return java.util.Arrays.copyOfRange(body, start, start + length);
    }

    /** V<major>.<minor> or <major>.<minor> as {major, minor in hundredths}: V2.1 and V2.10 give {2, 10}. */
    static int[] version(String v) {
        String[] parts = String.valueOf(v).replaceFirst("^[Vv]", "").split("\\.");
        try {
            String minor = parts.length > 1 ? (parts[1] + "00").substring(0, 2) : "00";
            return new int[] {Integer.parseInt(parts[0]), Integer.parseInt(minor)};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A version as the replies report it: major.minor, e.g. V001.20 gives "1.20". */
    static String shown(String v) {
        int[] n = version(v);
        return String.format(Locale.US, "%d.%02d", n[0], n[1]);
    }

    // --- content directory (port 60606) ---

    private Reply contentDirectory(String target, String body) {
        if (target.endsWith("/Server0/ddd")) {
            return new Reply("text/xml", "<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\"><device>"
                    + "<deviceType>urn:schemas-upnp-org:device:MediaServer:1</deviceType><friendlyName>" + escape(friendlyName)
                    + "</friendlyName><manufacturer>" + escape(manufacturer) + "</manufacturer><modelName>" + MODEL_NAME
                    + "</modelName><UDN>uuid:" + UUID + "</UDN><X_Encrypt>0</X_Encrypt></device></root>");
        }
        if (target.startsWith("/contents/")) {
            String name = target.substring("/contents/".length());
            if (!holds(name)) {
                return null;
            }
            try {
                return new Reply(name.endsWith(".MP4") ? "video/mp4" : "image/jpeg", bytesOf(name));
            } catch (IOException e) {
                return null;
            }
        }
        if (!target.equals("/Server0/CDS_control")) {
            return null;
        }
        String objectId = tag(body, "ObjectID");
        int start = Integer.parseInt(tag(body, "StartingIndex"));
        int requested = Integer.parseInt(tag(body, "RequestedCount"));
        List<String> listed = new ArrayList<String>();
        int q = objectId.indexOf('?');
        List<Integer> wanted = null;
        int maxAge = Integer.MAX_VALUE;
        if (q >= 0) {
            for (String part : objectId.substring(q + 1).split(";")) {
                if (part.startsWith("type=rating,value=")) {
                    wanted = new ArrayList<Integer>();
                    for (String r : part.substring("type=rating,value=".length()).split("/")) {
                        wanted.add(Integer.valueOf(r));
                    }
                } else if (part.startsWith("type=date,value=relative,value2=")) {
                    maxAge = Integer.parseInt(part.substring("type=date,value=relative,value2=".length()));
                }
            }
        }
        String folder = q < 0 ? objectId : objectId.substring(0, q);
        List<String> browsed = groups.containsKey(folder) ? groups.get(folder) : folder.equals("0") ? card() : new ArrayList<String>();
        for (String name : browsed) {
            List<String> members = groups.containsKey(name) ? groups.get(name) : java.util.Collections.singletonList(name);
            for (String member : members) {
                Integer age = ages.get(member);
                if ((wanted == null || wanted.contains(getRating(member))) && (age == null || age <= maxAge)) {
                    listed.add(name);
                    break;
                }
            }
        }
        if (!"file_no".equals(settings.get("play_sort_mode"))) {
            // by the date taken (a group: its first member's), oldest first; one day's in the order taken
            listed.sort(java.util.Comparator.comparingInt((String n) -> {
                Integer age = ages.get(groups.containsKey(n) ? groups.get(n).get(0) : n);
                return age == null ? 0 : -age;
            }));
        }
        StringBuilder didl = new StringBuilder("<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\">");
        int end = Math.min(listed.size(), start + Math.min(requested, 50));
        for (int i = start; i < end; i++) {
            String name = listed.get(i);
            if (groups.containsKey(name)) {
                // a group: a container browsed by its id, shown by its first member's picture
                String first = groups.get(name).get(0);
                didl.append("<container id=\"").append(name).append("\" parentID=\"0\" childCount=\"").append(groups.get(name).size())
                        .append("\"><dc:title>").append(name).append("</dc:title><res protocolInfo=\"http-get:*:image/jpeg:CAM_ORG\">http://" + host() + ":60606/contents/")
                        .append(first).append("</res></container>");
                continue;
            }
            String kind = name.endsWith(".MP4") ? "video/mp4:CAM_AVC_MP4_ORG" : "image/jpeg:CAM_ORG";
            didl.append("<item id=\"").append(name).append("\"><res protocolInfo=\"http-get:*:").append(kind)
                    .append(";OriginalFileName='").append(name).append("'\">http://" + host() + ":60606/contents/").append(name).append("</res></item>");
        }
        didl.append("</DIDL-Lite>");
        String result = didl.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
        return new Reply("text/xml", "<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>"
                + "<u:BrowseResponse xmlns:u=\"urn:schemas-upnp-org:service:ContentDirectory:1\"><Result>" + result + "</Result>"
                + "<NumberReturned>" + Math.max(0, end - start) + "</NumberReturned><TotalMatches>" + listed.size() + "</TotalMatches>"
                + "</u:BrowseResponse></s:Body></s:Envelope>");
    }

    private static String tag(String xml, String name) {
        int a = xml.indexOf("<" + name + ">");
        int b = xml.indexOf("</" + name + ">");
        return a < 0 || b < 0 ? "" : xml.substring(a + name.length() + 2, b);
    }

    /** A video's file: an MP4 (ISO base media) file type box and a media data box whose bytes follow seed. */
    static byte[] movie(int seed) {
        ByteBuffer b = ByteBuffer.allocate(24 + 8 + 256);
        b.putInt(24).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(0x200).put("isommp41".getBytes(StandardCharsets.US_ASCII));
        b.putInt(8 + 256).put("mdat".getBytes(StandardCharsets.US_ASCII));
        for (int i = 0; i < 256; i++) {
            b.put((byte) (seed + i));
        }
        return b.array();
    }

    /** The bytes it serves for the item name (/contents/<name>). */
    public static byte[] bytesOf(String name) throws IOException {
        return name.endsWith(".MP4") ? movie(name.hashCode()) : image(Math.abs(name.hashCode()) % 7);
    }

    /** The picture of the item at index: a 320x240 JPEG whose shade follows the index. */
    static byte[] image(int index) throws IOException {
        BufferedImage img = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color((index * 40) & 0xFF, 128, 64));
        g.fillRect(0, 0, 320, 240);
        g.dispose();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", jpeg);
        return jpeg.toByteArray();
    }

    private Reply getInfo(String type) {
        if ("capability".equals(type)) {
            StringBuilder cmds = new StringBuilder();
            for (String c : new String[] {"recmode", "pictmode", "playmode", "capture", "video_recstart", "video_recstop"}) {
                cmds.append("<cmd>").append(c).append("</cmd>");
            }
            return xml("ok", "<capability><modelName>" + MODEL_NAME + "</modelName><protoVer>1.0</protoVer>"
                    + "<camSpecList>1</camSpecList><dispMagMax>1000</dispMagMax><dispMagMin>100</dispMagMin>"
                    + "<playSortModeEnable>" + (sortable ? "yes" : "no") + "</playSortModeEnable><doubleSlotEnable>" + (slots > 1 ? "yes" : "no") + "</doubleSlotEnable>"
                    + (slots > 1 ? "<slot2>sd</slot2>" : "") + (ratingFilter ? "<ratingEnable>yes</ratingEnable>"
                    + "<browse_x_filter_rating_enable>yes</browse_x_filter_rating_enable><cacheMode>yes</cacheMode>" : "")
                    + "<slot1>sd</slot1><uiType>TypeG</uiType><appName>" + escape(appName) + "</appName>"
                    + "<firmVer>" + shown(firmwareVersion) + "</firmVer><camCmdList>" + cmds
                    + "</camCmdList></capability>");
        } else if ("curmenu".equals(type)) {
            StringBuilder csv = new StringBuilder("ok,1," + settings.size() + "\r\n");
            for (Map.Entry<String, String> e : settings.entrySet()) {
                csv.append(menuId(e.getKey())).append(",yes,").append(e.getValue()).append(",,,,yes\r\n");
                // and each choice its menu offers, all of them enabled
                String[] choices = MENU_CHOICES.get(e.getKey());
                for (int i = 0; choices != null && i < choices.length; i++) {
                    csv.append(menuId(e.getKey())).append('_').append(choices[i]).append(",yes,").append(choices[i]).append(",,,,yes\r\n");
                }
            }
            return new Reply("text/plain", csv.toString());
        } else if ("allmenu".equals(type)) {
            StringBuilder menu = new StringBuilder("<menuset>");
            for (String key : settings.keySet()) {
                menu.append("<item id=\"").append(menuId(key)).append("\">");
                String[] choices = MENU_CHOICES.get(key);
                for (int i = 0; choices != null && i < choices.length; i++) {
                    menu.append("<item id=\"").append(menuId(key)).append('_').append(choices[i])
                            .append("\" value=\"").append(choices[i]).append("\"/>");
                }
                menu.append("</item>");
            }
            return xml("ok", menu + "</menuset>");
        } else if ("lens".equals(type)) {
            if (!lensOut) {
                return new Reply("text/plain", "err_no_data");
            }
            // the lens's ranges, name and firmware, MF shown while the camera's focus mode is MF
            boolean mf = "mf".equals(settings.get("focusmode"));
            return new Reply("text/plain", "ok,1600,280,4000,1,0,off,60,12,on,0,on,off,0," + LENS_NAME + ",StandIn,0001,"
                    + shown(lensFirmwareVersion) + "," + (mf ? "on" : "off"));
        } else if ("camsetting".equals(type)) {
            StringBuilder all = new StringBuilder();
            for (Map.Entry<String, String> e : settings.entrySet()) {
                all.append(e.getKey()).append('=').append(e.getValue()).append('\n');
            }
            return new Reply("application/octet-stream", all.toString());
        }
        return xml("err_param", "");
    }

    private Reply camCmd(String command) {
        if (command == null || !COMMANDS.contains(command)) {
            return xml("err_param", "");
        }
        if (command.equals("recmode") || command.equals("pictmode")) {
            mode = "rec";
            lensOut = true;
        } else if (command.equals("playmode")) {
            if (recording) {
                return xml("err_reject", "");
            }
            mode = "play";
        } else if (command.equals("capture")) {
            if (!mode.equals("rec") || !cardIn) {
                return xml("err_reject", "");
            }
            if ("selftimer".equals(settings.get("drivemode"))) {
                // the picture comes when the countdown has run
                timerStart = System.currentTimeMillis();
                return xml("ok", "");
            }
            card().add(String.format(Locale.US, "IMG_%04d.JPG", nextNumber++));
            if ("burst".equals(settings.get("drivemode"))) {
                burstStart = System.currentTimeMillis();
            }
        } else if (command.equals("capture_cancel")) {
            for (long n = burstStart < 0 ? 0 : Math.max(1, (System.currentTimeMillis() - burstStart) / 100); n > 0; n--) {
                card().add(String.format(Locale.US, "IMG_%04d.JPG", nextNumber++));
            }
            burstStart = -1;
            timerStart = -1;
        } else if (command.equals("video_recstart")) {
            if (!mode.equals("rec") || recording || !cardIn) {
                return xml("err_reject", "");
            }
            recording = true;
        } else if (command.equals("video_recstop")) {
            if (!recording) {
                return xml("err_reject", "");
            }
            recording = false;
            card().add(String.format(Locale.US, "MOV_%04d.MP4", nextNumber++));
        } else if (command.equals("poweroff")) {
            mode = "off";
            lensOut = false;
        }
        return xml("ok", "");
    }

    private Reply camCtrl(String type, String value, String value2) {
        if ("asst_disp".equals(type)) {
            // CSV: result, mode, magnification x100, x and y in permil, max and min magnification
            // an assist starts at twice the picture, change_disp_mag sets it, off ends it
            String[] xy = value2 == null ? new String[0] : value2.split("/");
            String layout = value == null ? assistLayout : value;
            if (layout.startsWith("current")) {
                // the layout up now, or the full one when none is
                layout = assistLayout.equals("off") ? "full" : assistLayout;
            }
            if (layout.equals("off")) {
                assistArea = "";
                assistMag = 100;
            } else if (xy.length > 0 && !xy[0].equals(assistArea)) {
                assistArea = xy[0];
                assistMag = 200;
            }
            if (xy.length > 2) {
                assistX = xy[1];
                assistY = xy[2];
            }
            assistLayout = layout;
            return new Reply("text/plain", "ok," + layout + "," + assistMag + "," + assistX + "," + assistY + ",1000,100");
        }
        if ("pinch".equals(type) && value2 != null) {
            // a pinch zooms the display by the fingers' spread against the spread it had when it
            // began (its first step after the two fingers' touch_trace start), centred between
            // them; back to x1 it is off
            String[] f = value2.split("/");
            double spread = Math.max(1, Math.hypot(Integer.parseInt(f[2]) - Integer.parseInt(f[0]), Integer.parseInt(f[3]) - Integer.parseInt(f[1])));
            if (pinchSpread < 0) {
                pinchSpread = spread;
                pinchMag = assistMag;
            }
            assistMag = (int) Math.max(100, Math.min(1000, Math.round(pinchMag * spread / pinchSpread)));
            assistLayout = assistMag > 100 ? "full" : "off";
            assistX = String.valueOf((Integer.parseInt(f[0]) + Integer.parseInt(f[2])) / 2);
            assistY = String.valueOf((Integer.parseInt(f[1]) + Integer.parseInt(f[3])) / 2);
            if ("stop".equals(value)) {
                pinchSpread = -1;
            }
            return new Reply("text/plain", "ok," + assistLayout + "," + assistMag + "," + assistX + "," + assistY + ",1000,100");
        }
        if ("focus".equals(type) && value != null) {
            int step = value.endsWith("_fast") ? 100 : 10;
            focusPosition = Math.max(0, Math.min(1000, focusPosition + (value.startsWith("far") ? step : -step)));
            return xml("ok", "");
        }
        if ("fw_update_mode".equals(type) || "lens_fw_update_mode".equals(type)) {
            // versions as the app sends them, V<major>.<two-digit minor>, compared as versions
            boolean lens = type.startsWith("lens");
            int[] offered = version(value);
            int[] running = version(lens ? lensFirmwareVersion : firmwareVersion);
            if (offered == null) {
                return xml("err_param", "");
            }
            int c = offered[0] != running[0] ? Integer.compare(offered[0], running[0]) : Integer.compare(offered[1], running[1]);
            if (c == 0) {
                return xml("err_fw_same", "");
            }
            if (c < 0) {
                return xml("err_fw_old", "");
            }
            if (lens) {
                pendingLensFirmware = value;
            } else {
                pendingFirmware = value;
            }
        }
        if ("touch_trace".equals(type)) {
            // a drag on the picture moves the magnified area to the finger; its start begins a pinch
            if ("start".equals(value)) {
                pinchSpread = -1;
            }
            String[] xy = value2 == null ? new String[0] : value2.split("/");
            if (xy.length > 1) {
                assistX = xy[0];
                assistY = xy[1];
            }
            // CSV: result, x and y in permil
            return new Reply("text/plain", "ok," + assistX + "," + assistY);
        }
        if (!"af_ae_lock".equals(type) && !String.valueOf(type).endsWith("fw_update_mode")) {
            return xml("err_param", "");
        }
        settings.put(type, value2 == null ? String.valueOf(value) : value + "/" + value2);
        return xml("ok", "");
    }

    /** The words a photo style's parts take: its bases, levels and filter colours. */
    private static final java.util.Set<String> STYLE_WORDS = new java.util.HashSet<String>(java.util.Arrays.asList(
            "std", "vivid", "natural", "bw", "scenery", "portrait", "off", "on", "low", "middle", "high",
            "yellow", "orange", "red", "green"));

    /**
     * A photo style set as the kept one is laid out: its preset, then as many parts, a number where
     * the kept style has a number and a word it knows where it has a word.
     */
    private static boolean sameLayout(String kept, String asked) {
        String[] k = kept == null ? new String[0] : kept.split("/", -1);
        String[] a = asked.split("/", -1);
        if (k.length != a.length) {
            return false;
        }
        for (int i = 1; i < k.length; i++) {
            boolean number = k[i].matches("-?[0-9]+");
            if (number ? !a[i].matches("-?[0-9]+") : !STYLE_WORDS.contains(a[i])) {
                return false;
            }
        }
        return true;
    }

    /** A touch on the picture is held (setsetting touch x/y on, until x/y off). */
    private boolean touching() {
        return String.valueOf(settings.get("touch")).endsWith("/on");
    }

    /** The self-timer's countdown has run: the picture is on the card. */
    private void settleSelfTimer() {
        if (timerStart >= 0 && System.currentTimeMillis() - timerStart >= SELF_TIMER_MS) {
            card().add(String.format(Locale.US, "IMG_%04d.JPG", nextNumber++));
            timerStart = -1;
        }
    }

    // --- live view stream: UDP datagrams to the port startstream names, on loopback ---
    private DatagramSocket streamSocket;
    private Thread streamThread;
    private int streamPort;
    private int framesSent;

    private synchronized Reply startStream(String port) {
        int p;
        try {
            p = Integer.parseInt(port);
        } catch (Exception e) {
            return xml("err_param", "");
        }
        // The app asks again on the same port after a second of silence; one sender per port.
        if (streamThread != null && streamPort == p) {
            return xml("ok", "");
        }
        stopStream();
        try {
            streamSocket = new DatagramSocket();
        } catch (IOException e) {
            return xml("err_busy", "");
        }
        streamPort = p;
        final DatagramSocket socket = streamSocket;
        final int target = p;
        streamThread = new Thread(new Runnable() {
            public void run() {
                short seq = 0;
                while (!Thread.currentThread().isInterrupted()) {
                    try {
                        byte[] d = frame(seq++);
                        socket.send(new DatagramPacket(d, d.length, InetAddress.getLoopbackAddress(), target));
                        synchronized (StandInCamera.this) {
                            framesSent++;
                        }
                        Thread.sleep(100);
                    } catch (Exception e) {
                        return;
                    }
                }
            }
        }, "standin-stream");
        streamThread.setDaemon(true);
        streamThread.start();
        return xml("ok", "");
    }

    private synchronized void stopStream() {
        if (streamThread != null) {
            streamThread.interrupt();
            streamThread = null;
        }
        if (streamSocket != null) {
            streamSocket.close();
            streamSocket = null;
        }
    }

    public synchronized boolean isStreaming() {
        return streamThread != null;
    }

    public synchronized int getFramesSent() {
        return framesSent;
    }

    public synchronized boolean isRecording() {
        return recording;
    }

    /** The focus position MF drives have moved to: 0 nearest, 1000 farthest (500 at start). */
    public synchronized int getFocusPosition() {
        return focusPosition;
    }

    /** The assist display: layout, area, magnification x100 (off/""/100 when none is up). */
    public synchronized String getAssistDisplay() {
        return assistLayout + "/" + assistArea + "/" + assistMag;
    }

    /**
     * One datagram in the layout app.data.parse.DataBlock reads: u16 header length, u16 sequence,
     * u32 JPEG length, u8 sub-record type (0: none), then a small JPEG whose shade follows the
     * sequence number.
     */
    static byte[] frame(short seq) throws IOException {
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color((seq * 8) & 0xFF, 96, 160));
        g.fillRect(0, 0, 64, 48);
        g.dispose();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", jpeg);
        byte[] j = jpeg.toByteArray();
        ByteBuffer b = ByteBuffer.allocate(9 + j.length);
        b.putShort((short) 9).putShort(seq).putInt(j.length).put((byte) 0).put(j);
        return b.array();
    }

    private Reply accCtrl(String type, String value, String value2) {
        if ("req_acc_g".equals(type)) {
            return new Reply("text/plain", "req_acc_g,0\r\n");
        }
        if ("req_acc_cancel".equals(type)) {
            return xml("ok", "");
        }
        if (type != null && type.startsWith("req_acc")) {
            String result = pairingAnswers.size() > 1 ? pairingAnswers.remove(0) : pairingAnswers.get(0);
            // result, the name the phone gave, the granted use, the phone's id
            return new Reply("text/plain", result + "," + value2 + ",remote," + value);
        }
        return xml("ok", "");
    }

    private static Reply xml(String result, String inner) {
        return new Reply("text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n<reply><result>" + result
                + "</result>" + inner + "</reply>");
    }

    private static String escape(String v) {
        return v.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }
}
