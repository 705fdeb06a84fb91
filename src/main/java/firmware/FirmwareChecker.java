package firmware;

import android.util.Xml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParser;

import app.log.Logger2;
import app.renrotro.ApliListParser;
import app.renrotro.BaseParser;
import app.renrotro.FirmwareXmlParser;
import app.renrotro.ModelInfo2;
import app.renrotro.ParsedData;

/**
 * Fetches the firmware list and the per-model firmware info files over HTTP.
 *
 * The list (root element firm_list) names each model once:
 * <pre>
 * &lt;firm_list version="1" date="2025/01/01"&gt;
 *   &lt;firm&gt;&lt;model&gt;DC-A1&lt;/model&gt;&lt;version&gt;1.2&lt;/version&gt;&lt;info_url&gt;http://…/DC-A1.xml&lt;/info_url&gt;&lt;/firm&gt;
 * &lt;/firm_list&gt;
 * </pre>
 * Each entry becomes a ModelInfo2 as the firmware screens read it: model = the model name,
 * type = the listed version, version = the URL of the model's info file (read by
 * {@link #downloadInfo} with FirmwareXmlParser). A document whose root is apli_list (the app
 * list) is read with ApliListParser instead, its entries being AppliEntry.
 */
public class FirmwareChecker extends BaseParser {

    private static final String TAG = "FirmwareChecker";

    public static final String OK_FIRMLIST_GET = "OK_FIRMLIST_GET";
    /** The server could not be reached (no network, unknown host, refused, timed out). */
    public static final String ERR_FIRMLIST_NOCONNECT = "ERR_FIRMLIST_NOCONNECT";
    /** The server answered with a status other than 200. */
    public static final String ERR_FIRMLIST_HTTP = "ERR_FIRMLIST_HTTP";
    /** The answer is no list this class can read. */
    public static final String ERR_FIRMLIST_PARSE = "ERR_FIRMLIST_PARSE";

    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final int READ_TIMEOUT_MS = 20000;

    /** URL of the model's info file this checker was made for; null for a list checker. */
    private final String infoUrl;

    /** Keys modelList, listVersion, listDate; replaced by each fetchFirmList. */
    private Dictionary<String, Object> firmList = new Hashtable<String, Object>();

    /** The info file's keys (see ParsedFirmware); empty until downloadInfo reads one. */
    private Dictionary<String, Object> info = new Hashtable<String, Object>();

    public FirmwareChecker() {
        this(null);
    }

    public FirmwareChecker(String infoUrl) {
        this.infoUrl = infoUrl;
    }

    /**
     * GETs the list at url and reads it into {@link #getFirmList()}. Returns OK_FIRMLIST_GET,
     * ERR_FIRMLIST_NOCONNECT, ERR_FIRMLIST_HTTP or ERR_FIRMLIST_PARSE.
     */
    public String fetchFirmList(String url) {
        String body;
        try {
            body = httpGet(url);
        } catch (HttpStatusException e) {
            Logger2.warn(TAG, "fetchFirmList " + url + ": HTTP " + e.status);
            return ERR_FIRMLIST_HTTP;
        } catch (IOException e) {
            Logger2.warn(TAG, "fetchFirmList " + url + ": " + e);
            return ERR_FIRMLIST_NOCONNECT;
        }

        Dictionary<String, Object> list = parseList(body);
        if (list == null) {
            return ERR_FIRMLIST_PARSE;
        }
        firmList = list;
        return OK_FIRMLIST_GET;
    }

    public Dictionary<String, Object> getFirmList() {
        return firmList;
    }

    /**
     * GETs the model's info file at url and reads it with FirmwareXmlParser into
     * {@link #getInfo()}. False when it cannot be fetched or names no firmware file (url).
     */
    public boolean downloadInfo(String url) {
        String body;
        try {
            body = httpGet(url);
        } catch (IOException e) {
            Logger2.warn(TAG, "downloadInfo " + (url != null ? url : infoUrl) + ": " + e);
            return false;
        }

        Dictionary<String, Object> parsed = new FirmwareXmlParser().parse(body).data;
        if (parsed == null || parsed.get("url") == null) {
            return false;
        }
        info = parsed;
        return true;
    }

    public Dictionary<String, Object> getInfo() {
        return info;
    }

    /** The list as a key map; null when the text is neither a firm_list nor an apli_list. */
    private Dictionary<String, Object> parseList(String xml) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            int event = parser.getEventType();
            while (event != XmlPullParser.START_TAG && event != XmlPullParser.END_DOCUMENT) {
                event = parser.next();
            }
            if (event != XmlPullParser.START_TAG) {
                return null;
            }

            if (parser.getName().equalsIgnoreCase("apli_list")) {
                ParsedData parsed = new ApliListParser().parseXml(xml);
                return parsed.data;
            }
            if (!parser.getName().equalsIgnoreCase("firm_list")) {
                return null;
            }

            Dictionary<String, Object> values = new Hashtable<String, Object>();
            ArrayList<ModelInfo2> modelList = new ArrayList<ModelInfo2>();
            putIfSet(values, "listVersion", parser.getAttributeValue(null, "version"));
            putIfSet(values, "listDate", parser.getAttributeValue(null, "date"));

            for (event = parser.next(); event != XmlPullParser.END_TAG && event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if (parser.getName().equalsIgnoreCase("firm")) {
                    modelList.add(parseFirm(parser));
                } else {
                    skipTag(parser);
                }
            }
            values.put("modelList", modelList);
            return values;
        } catch (Exception e) {
            Logger2.warn(TAG, "parseList: " + e);
            return null;
        }
    }

    /** One firm element, read through its end tag. */
    private ModelInfo2 parseFirm(XmlPullParser parser) throws Exception {
        ModelInfo2 model = new ModelInfo2();
        for (int event = parser.next(); event != XmlPullParser.END_TAG && event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equalsIgnoreCase("model")) {
                model.model = parseText(parser);
            } else if (name.equalsIgnoreCase("version")) {
                model.type = parseText(parser);
            } else if (name.equalsIgnoreCase("info_url")) {
                model.version = parseText(parser);
            } else {
                skipTag(parser);
            }
        }
        return model;
    }

    private static void putIfSet(Dictionary<String, Object> values, String key, String value) {
        if (value != null) {
            values.put(key, value);
        }
    }

    /** The body of a GET of url as UTF-8 text. */
    private static String httpGet(String url) throws IOException {
        if (url == null) {
            throw new IOException("no URL");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            connection.setUseCaches(false);
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new HttpStatusException(status);
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    private static class HttpStatusException extends IOException {
        final int status;

        HttpStatusException(int status) {
            super("HTTP " + status);
            this.status = status;
        }
    }
}
