/*
 * Holds the values that a live-streaming settings screen edits or shows, as plain fields with
 * getters and setters, and answers a few derived questions about them. The constructor passes the
 * context and handler up, keeps the listener, and creates the service only when none exists yet.
 * The version checks parse the stored version text, so setVersion must first be given a number.
 * Getters return the stored references, so the arrays handed out are the same ones that were set.
 */
package com.zennolor.jp.view.setting.livestreaming;

import android.content.Context;
import android.os.Handler;

import app.base.BaseViewModel;
import com.zennolor.jp.service.DeviceService;
import app.wifi.ApListItem;

public class LiveStreamingSettings extends BaseViewModel {

    /**
     * The mode values are plain ints. The mode field starts at DEFAULT (0), and setMode accepts
     * any int without checking it against these values.
     */
    public static class Mode {
        static int DEFAULT = 0;
        static int ONE = 1;
        static int TWO = 2;
        static int THREE = 3;
    }

    private int mode = Mode.DEFAULT;
    private String title = "";
    private String version = "";
    private String address = "";
    private String streamKey = "";
    private String url = "";
    private String password = "";
    private String channel = "";
    private String path = "";
    private String folder = "";
    private String label = "";
    private String summary = "";
    /**
     * These arrays start as null rather than empty, so callers of getItems, getOptions and
     * getFlags must handle null until the setters run.
     */
    private String[] items = null;
    private String[] options = null;
    private boolean[] flags = null;
    private boolean connected3 = false;
    private long timeout = 0L;
    private int counter = 0;
    private ApListItem session2;
    private String tag6 = "";
    private boolean visible = true;
    private String statusText = "";
    private String option = "";

    public LiveStreamingSettings(Context context, Handler handler, DeviceService.EventListener bleListener) {
        super(context, handler);
        this.bleListener = bleListener;
        // An existing service stays in place, and createService runs only when none is set.
        if (service == null) {
            service = createService();
        }
    }

    public ApListItem getSession2() {
        return session2;
    }

    public String[] getOptions() {
        return options;
    }

    public long getTimeout() {
        return timeout;
    }

    public String getChannel() {
        return channel;
    }

    public int getMode() {
        return mode;
    }

    /**
     * isConnected2 and setConnected2 both use the connected3 field, which starts as false.
     */
    public boolean isConnected2() {
        return connected3;
    }

    public String getTitle() {
        return title;
    }

    public String getTag() {
        return tag6;
    }

    public String getStreamKey() {
        return streamKey;
    }

    public String getUrl() {
        return url;
    }

    public boolean[] getFlags() {
        return flags;
    }

    public String[] getItems() {
        return items;
    }

    public String getFolder() {
        return folder;
    }

    public String getPath() {
        return path;
    }

    public String getPassword() {
        return password;
    }

    public String getAddress() {
        return address;
    }

    public String getSummary() {
        return summary;
    }

    public String getLabel() {
        return label;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * The status screen shows its notice about the camera's timeout only when the camera reported
     * one.
     */
    public boolean isTimeoutNoticeHidden() {
        return timeout == 0L;
    }

    public boolean isVersionAtLeast3 () {
        // Float.parseFloat throws NumberFormatException on the default empty version or on any
        // non-numeric text. Example: "2.5" passes the 2.0 check but fails this one, while "3"
        // passes both.
        return Float.parseFloat(version) >= 3.0f;
    }

    public boolean isVersionAtLeast2 () {
        return Float.parseFloat(version) >= 2.0f;
    }

    /**
     * Each call replaces any earlier item with a new ApListItem built from the given text and
     * flag.
     */
    public void startSession(String versionJson, boolean rso) {
        session2 = null;
        session2 = new ApListItem(versionJson, rso);
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setOptions(String[] options) {
        this.options = options;
    }

    /**
     * This overload writes the single-string option field and leaves the options array unchanged.
     */
    public void setOptions(String option) {
        this.option = option;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Zero means no timeout was reported, which isTimeoutNoticeHidden relies on.
     */
    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setConnected2(boolean connected) {
        this.connected3 = connected;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTag(String tag) {
        this.tag6 = tag;
    }

    public void setStreamKey(String streamKey) {
        this.streamKey = streamKey;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFlags(boolean[] flags) {
        this.flags = flags;
    }

    public void setItems(String[] items) {
        this.items = items;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
