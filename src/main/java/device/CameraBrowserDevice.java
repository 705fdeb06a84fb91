/*
 * Lists one camera folder through UPnP ContentDirectory Browse requests sent with the network
 * manager to the camera host on port 60606. A first request asks for one child only to read
 * TotalMatches, then BrowseResultParser fetches that many items, and the folder's containers are
 * read from further replies of at most 50 children each. The folderId field is the ObjectID of
 * every request; it starts at "0" and must be set with setFolderId before load to browse
 * elsewhere. Images are opened as HTTP GETs of each item's URL, and liveness follows the camera's
 * connection state.
 */
package device;

import android.content.Context;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.ble.codec.BrowseResultParser;
import app.camera.CameraInfo;
import app.content.ContentItem;
import app.content.VideoContentItem;
import app.store.AppContainer;

/**
 * The camera's card, listed from the camera's UPnP ContentDirectory (port 60606) through
 * BrowseResultParser: one item per original resource, named by its original file name.
 */
public class CameraBrowserDevice extends BrowserDevice {
    /**
     * Reads the number of the first TotalMatches element, allowing spaces around it:
     * "<TotalMatches> 12 </TotalMatches>" gives 12.
     */
    private static final Pattern TOTAL_MATCHES = Pattern.compile("TotalMatches>\\s*(\\d+)\\s*<");

    private final CameraInfo cameraInfo;
    private final boolean flag1;
    private final int mode;
    private String folderId = "0";

    public CameraBrowserDevice(Context context, CameraInfo cameraInfo, boolean flag1, int mode) {
        super(context);
        this.cameraInfo = cameraInfo;
        this.flag1 = flag1;
        this.mode = mode;
    }

    @Override
    public boolean isRemote() {
        return true;
    }

    @Override
    public boolean isLive() {
        return cameraInfo.isConnected();
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    /** The camera's host without a port; the content directory always listens on 60606. */
    private String host() {
        String address = cameraInfo.address;
        int colon = address.indexOf(':');
        return colon < 0 ? address : address.substring(0, colon);
    }

    /** Asks the content directory how many items the folder holds (one Browse for one item). */
    private int countItems() {
        String request = "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body><u:Browse xmlns:u=\"urn:schemas-upnp-org:service:ContentDirectory:1\"><ObjectID>"
                + folderId
                + "</ObjectID><BrowseFlag>BrowseDirectChildren</BrowseFlag><Filter>*</Filter><StartingIndex>0</StartingIndex><RequestedCount>1</RequestedCount><SortCriteria></SortCriteria></u:Browse></s:Body></s:Envelope>";
        String reply = AppContainer.getNetworkManager().browse("http://" + host() + ":60606/Server0/CDS_control", request, host());
        Matcher m = TOTAL_MATCHES.matcher(reply);
        // A reply without TotalMatches counts as 0, which list treats as an empty folder.
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }

    @Override
    protected ArrayList<ContentItem> list(String filter) {
        ArrayList<ContentItem> result = new ArrayList<ContentItem>();
        int total = countItems();
        // An empty folder returns at once, so neither the item fetch nor the container browse is
        // sent.
        if (total == 0) {
            return result;
        }
        BrowseResultParser parser = new BrowseResultParser();
        parser.fetchItems(folderId, host(), total);
        // Takes a URL and its file name in pairs until urlCount reports none left, so the parser's
        // URLs and names must line up one to one.
        while (parser.urlCount() > 0) {
            String url = parser.nextUrl();
            String name = parser.nextFileName();
            if (name.isEmpty()) {
                name = url.substring(url.lastIndexOf('/') + 1);
            }
            result.add(new VideoContentItem(url, name));
        }
        // Groups are appended after the plain items, so they always come last in the list.
        result.addAll(groups(total));
        return result;
    }

    /**
     * Group 1 is the container id and group 2 its body; the lazy body with DOTALL stops each match
     * at the first closing tag, even across line breaks.
     */
    private static final Pattern CONTAINER = Pattern.compile("<container id=\"([^\"]*)\"[^>]*>(.*?)</container>", Pattern.DOTALL);
    private static final Pattern TITLE = Pattern.compile("<dc:title>(.*?)</dc:title>", Pattern.DOTALL);
    private static final Pattern RES = Pattern.compile("<res[^>]*>(.*?)</res>", Pattern.DOTALL);

    /**
     * The folder's groups (bursts and the like): the DIDL-Lite containers of its Browse replies,
     * each an item whose folder is the container's id, shown by the container's resource.
     */
    private ArrayList<VideoContentItem> groups(int total) {
        ArrayList<VideoContentItem> groups = new ArrayList<VideoContentItem>();
        // Browses in pages of 50: a total of 120 sends starts 0, 50 and 100 with counts 50, 50 and
        // 20.
        for (int start = 0; start < total; start += 50) {
            String request = "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body><u:Browse xmlns:u=\"urn:schemas-upnp-org:service:ContentDirectory:1\"><ObjectID>"
                    + folderId
                    + "</ObjectID><BrowseFlag>BrowseDirectChildren</BrowseFlag><Filter>*</Filter><StartingIndex>" + start + "</StartingIndex><RequestedCount>" + Math.min(50, total - start) + "</RequestedCount><SortCriteria></SortCriteria></u:Browse></s:Body></s:Envelope>";
            String reply = AppContainer.getNetworkManager().browse("http://" + host() + ":60606/Server0/CDS_control", request, host());
            // The DIDL-Lite comes escaped inside the SOAP reply, so entities are undone before
            // matching; &amp; goes last so "&amp;lt;" becomes the text "&lt;" rather than "<".
            String didl = reply.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
            Matcher m = CONTAINER.matcher(didl);
            while (m.find()) {
                Matcher title = TITLE.matcher(m.group(2));
                Matcher res = RES.matcher(m.group(2));
                // A container without a res gets an empty URL, and one without a title is named by
                // its id.
                VideoContentItem group = new VideoContentItem(res.find() ? res.group(1) : "", title.find() ? title.group(1) : m.group(1));
                group.folder = m.group(1);
                group.title = group.name;
                groups.add(group);
            }
        }
        return groups;
    }

    @Override
    protected InputStream open(ContentItem item) throws Exception {
        // The caller closes the returned stream; connecting may wait 10 s and each read 30 s
        // before failing with an exception.
        HttpURLConnection connection = (HttpURLConnection) new URL(item.url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(30000);
        return connection.getInputStream();
    }
}
