/*
 * Sends paged UPnP ContentDirectory Browse requests to a media server and collects resource URLs
 * and original file names from the SOAP replies. fetchItems builds each page's request, unescapes
 * the reply and hands it to parse. parse descends Envelope, Body, BrowseResponse, Result,
 * DIDL-Lite, item and res, using one method per level. Matching res text is appended to the urls
 * and fileNames lists, which persist across pages and calls until nextUrl and nextFileName drain
 * them from the front. clearUrls empties only urls.
 */
package app.ble.codec;

import android.content.Context;
import android.util.Xml;

import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

import app.renrotro.CameraConfig;
import app.renrotro.DefaultSettings;
import app.renrotro.ModelExtra;
import app.store.AppContainer;
import app.log.Logger2;

public class BrowseResultParser {
    /**
     * Resource URLs in document order across every parsed page. nextUrl removes from the front.
     */
    private ArrayList<String> urls = new ArrayList<String>();
    /**
     * Id attribute of the most recently entered item element. It is null when that item has no id
     * attribute.
     */
    private String currentId = "";
    private ArrayList<String> fileNames = new ArrayList<String>();

    /**
     * Entered with the parser on the Body start tag. Every level method follows this contract and
     * returns with the parser on its own end tag, so the caller's next() moves past it. Children
     * are consumed fully by recursion or skipTag, so the first END_TAG met at this level is the
     * element's own.
     */
    private void parseBody(final XmlPullParser parser) {
        int eventType;
        try {
            eventType = parser.next(); // body;
            while (eventType != XmlPullParser.END_TAG && eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (parser.getName().equalsIgnoreCase("BrowseResponse")) {
                        parseBrowseResponse(parser);
                    } else {
                        skipTag(parser);
                    }
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            Logger2.d("ParseBodyItem", e.getMessage());
        }
    }

    private void parseBrowseResponse(final XmlPullParser parser) {
        int eventType;
        try {
            eventType = parser.next();
            while (eventType != XmlPullParser.END_TAG && eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (parser.getName().equalsIgnoreCase("Result")) {
                        parseResult(parser);
                    } else {
                        skipTag(parser);
                    }
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            Logger2.d("ParseBrowseResponseItem", e.getMessage());
        }
    }

    private void parseDocument(final XmlPullParser parser) {
        String Name = null;
        int eventType;
        try {
            // Unlike the nested levels, this loop runs until END_DOCUMENT. Top-level elements
            // other than Envelope are therefore skipped and scanning continues past them.
            eventType = parser.getEventType(); // begin_document;
            while (eventType != XmlPullParser.END_DOCUMENT) { 	// Envelope
                if (eventType == XmlPullParser.START_DOCUMENT) {
                } else if (eventType == XmlPullParser.START_TAG) {
                    Name = parser.getName();
                    if (Name.equalsIgnoreCase("Envelope")) {
                        parseEnvelope(parser);
                    } else {
                        skipTag(parser);
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            Logger2.d("ParseDocument", e.getMessage());
        }
    }

    private void parseResult(final XmlPullParser parser) {
        int eventType;
        try {
            eventType = parser.next(); // Result;
            while (eventType != XmlPullParser.END_TAG && eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (parser.getName().equalsIgnoreCase("DIDL-Lite")) {
                        parseDidlLite(parser);
                    } else {
                        skipTag(parser);
                    }
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            Logger2.d("ParseResultItem", e.getMessage());
        }
    }

    private void parseDidlLite(final XmlPullParser parser) {
        int eventType;
        try {
            eventType = parser.next(); // DIDL-Lite;
            while (eventType != XmlPullParser.END_TAG && eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (parser.getName().equalsIgnoreCase("item")) {
                        parseItem(parser);
                    } else {
                        skipTag(parser);
                    }
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            Logger2.d("ParseTagDidlLite", e.getMessage());
        }
    }

    private void parseEnvelope(final XmlPullParser parser) {
        int eventType;
        try {
            eventType = parser.next(); // envelope;
            while (eventType != XmlPullParser.END_TAG && eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (parser.getName().equalsIgnoreCase("Body")) {
                        parseBody(parser);
                    } else {
                        skipTag(parser);
                    }
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            Logger2.d("ParseTagEnvelope", e.getMessage());
        }
    }

    private void parseItem(final XmlPullParser parser) {
        int eventType;
        try {
            // Read before descending into the item's children. The field keeps only the latest id
            // across items and pages.
            currentId = parser.getAttributeValue(null, "id");
            eventType = parser.next();
            while (eventType != XmlPullParser.END_TAG && eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (parser.getName().equalsIgnoreCase("res")) {
                        parseRes(parser);
                    } else {
                        skipTag(parser);
                    }
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            Logger2.d("ParseTagItem", e.getMessage());
        }
    }

    private void parseRes(final XmlPullParser parser) {
        int eventType;
        try {
            // Only text of res elements whose protocolInfo contains one of the listed CAM_
            // markers, matched as substrings, is kept. A res without protocolInfo is ignored.
            String protocolInfos = parser.getAttributeValue(null, "protocolInfo");
            String res = ""; //$NON-NLS-1$
            eventType = parser.next();
            while (eventType != XmlPullParser.END_TAG && eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.TEXT) {
                    if (protocolInfos != null) {
                        if (protocolInfos.contains("CAM_ORG")
                                || protocolInfos.contains("CAM_RAW_JPG")
                                || protocolInfos.contains("CAM_RAW")
                                || protocolInfos.contains("CAM_AVC_MP4_ORG")
                                || protocolInfos.contains("CAM_HSP_JPG")
                                || protocolInfos.contains("CAM_HSP_RAW")
                                || protocolInfos.contains("CAM_HSP_RAW_JPG")
                                || protocolInfos.contains("CAM_AVC_MP4_4K_ORG")) {
                            res = parser.getText();
                            addUrl(res);
                            Logger2.d("BluetoothAutoSend", "mURL:" + urls);
                            // The name runs from just after the 18-character marker
                            // OriginalFileName=' to the last character but one. For
                            // "...;OriginalFileName='P1000123.JPG'" this gives "P1000123.JPG", so
                            // the result is right only when the quoted value ends protocolInfo.
                            // Without the marker an empty name is still added, one for each
                            // recorded URL.
                            int index = protocolInfos.indexOf("OriginalFileName='");
                            String originalFileName = "";
                            if (index != -1) {
                                originalFileName = protocolInfos.substring(index + 18, protocolInfos.length() - 1);
                            }

                            addFileName(originalFileName);
                            Logger2.d("BluetoothAutoSend", "mOriginalFileName:" + fileNames);
                        }
                    }
                } else if (eventType == XmlPullParser.START_TAG) {
                    skipTag(parser);
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            Logger2.d("ParseTagRes", e.getMessage());
        }
    }

    /**
     * Consumes everything up to and including the matching end tag, recursing for nested start
     * tags. The caller's next() then resumes at the following sibling.
     */
    private void skipTag(final XmlPullParser parser) {
        int eventType;
        try {
            eventType = parser.next(); // Skips inner level
            while (eventType != XmlPullParser.END_TAG && eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    skipTag(parser);
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            Logger2.d("ParseTagUnknown", e.getMessage());
        }
    }

    /**
     * Exceptions that reach here, for example from setInput, are discarded silently. Anything
     * appended before the failure stays in the lists.
     */
    public void parse(final String input) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(input));
            parseDocument(parser);

        } catch (Exception e) {
        }
    }

    public void clearUrls() {
        urls.clear();
    }

    /**
     * Fetch the list of items in a folder and store their resource URLs and original file names.
     *
     * @param folderId   The id of the folder in the media server.
     * @param serverUrl  The host address of the media server.
     * @param totalCount The number of files in the remote folder
     * @return True if every request got a non-empty response
     */
    public boolean fetchItems(String folderId, String serverUrl, int totalCount) {
        int fetchMax = 50;
        // Page count by ceiling division: totalCount 120 gives 119 / 50 + 1 = 3 pages starting at
        // 0, 50 and 100. A totalCount of 0 still gives one page, since -1 / 50 truncates to 0, and
        // that page requests 0 items.
        int count = (totalCount - 1) / fetchMax + 1;
        for (int i = 0; i < count; i++) {
            int startIndex = i * fetchMax;
            // RequestedCount asks for at most 50 items (50, 50, 20), so pages do not overlap.
            String originalSoapItems = "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body><u:Browse xmlns:u=\"urn:schemas-upnp-org:service:ContentDirectory:1\" xmlns:pana=\"urn:schemas-panasonic-com:pana\"><ObjectID>"
                    + folderId +
                    "</ObjectID><BrowseFlag>BrowseDirectChildren</BrowseFlag><Filter>*</Filter><StartingIndex>" + String.valueOf(startIndex) +
                    "</StartingIndex><RequestedCount>" + String.valueOf(Math.min(fetchMax, totalCount - startIndex)) +
                    "</RequestedCount><SortCriteria></SortCriteria><pana:X_FromCP>LumixLink2.0</pana:X_FromCP></u:Browse></s:Body></s:Envelope>";
            // The control endpoint uses fixed port 60606 and path /Server0/CDS_control on the
            // trimmed host.
            String newURL = "http://" +
                    serverUrl.trim() + ":60606/Server0/CDS_control";
            String res = AppContainer.getNetworkManager().browse(newURL, originalSoapItems, serverUrl.trim());

            // An empty reply stops paging at once and returns false. Items parsed from earlier
            // pages remain in the lists.
            if (res.equals("")) {
                return false;
            } else {
                // The Result element carries DIDL-Lite as escaped text. Unescaping turns it into
                // elements that parseResult can descend into. &amp; is replaced after &lt; and
                // &gt;, so "&amp;lt;" becomes "&lt;", not "<".
                String convertRes = res.replaceAll("&lt;", "<")
                        .replaceAll("&gt;", ">")
                        .replaceAll("&amp;", "&")
                        .replaceAll("&quot;", "\"");
                Logger2.d("BluetoothAutoSend", "convertRes:" + convertRes);
                // parse appends to the shared lists, so results from all pages accumulate in page
                // order.
                parse(convertRes);
            }

        }

        return true;
    }

    public String getCurrentId() {
        return currentId;
    }

    /**
     * Parses value with DefaultSettings and a string resource, then reads the first group of the
     * auto-upload directory info. It returns the value of the last non-null setting in that group.
     * It returns an empty string when the config, its directory info or the group is null.
     */
    public String parseResourceValue(Context context, String value) {
        DefaultSettings defaultSettings = new DefaultSettings();
        CameraConfig config = defaultSettings.parse(value, context.getString(2131691264));
        String text = "";
        if (config == null
                || config.getAutoUploadDirInfo() == null) {
            return text;
        }

        ModelExtra.SettingGroup values = config.getAutoUploadDirInfo().groups.get(0);
        if (values != null) {
            for (ModelExtra.SettingValue v : values.values) {
                if (v != null) {
                    text = v.value;
                }
            }
        }

        return text;
    }

    /**
     * Removes and returns the oldest file name, or an empty string once the list is drained.
     */
    public String nextFileName() {
        String strFileName;
        if (fileNames.size() > 0) {
            strFileName = fileNames.get(0);
            fileNames.remove(0);
        } else {
            strFileName = "";
        }
        return strFileName;
    }

    /**
     * The count drops by one with each nextUrl, which lets consumers loop until it reaches zero.
     */
    public int urlCount() {
        return urls.size();
    }

    /**
     * First-in, first-out: returns the earliest URL still queued, or an empty string when none
     * remain.
     */
    public String nextUrl() {
        String strURL;
        if (urls.size() > 0) {
            strURL = urls.get(0);
            urls.remove(0);
        } else {
            strURL = "";
        }

        return strURL;
    }

    public void addFileName(String fileName) {
        fileNames.add(fileName);
    }

    public void addUrl(String url) {
        urls.add(url);
    }

}
