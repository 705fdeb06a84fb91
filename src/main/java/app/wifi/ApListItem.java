package app.wifi;

/**
 * One row of the camera list: a camera seen over Wi-Fi (its access point) or over Bluetooth, or
 * a saved one.
 */
public class ApListItem {
    public String ssid;
    /** Bluetooth address, empty when unknown. */
    public String address;
    public String name;
    public String key;
    public boolean wifiConnected;
    public boolean btConnected;
    /**
     * Live streaming: the camera holds no password for this access point yet, so the row shows
     * a lock and picking it asks for the password.
     */
    public boolean locked;

    public ApListItem(String ssid, String address, boolean wifiConnected, boolean btConnected) {
        this.ssid = ssid;
        this.address = address;
        this.name = ssid;
        this.wifiConnected = wifiConnected;
        this.btConnected = btConnected;
    }

    /** An access point the camera reported for live streaming, with the camera's flag for it. */
    public ApListItem(String ssid, boolean locked) {
        this(ssid, "", false, false);
        this.key = "";
        this.locked = locked;
    }

    public String getName() {
        return name;
    }

    public String getSsid() {
        return ssid;
    }

    public String getKey() {
        return key;
    }

    public boolean isLocked() {
        return locked;
    }

    /** Same flag as isLocked: such an access point is marked in the list. */
    public boolean isSelected() {
        return locked;
    }

    /** Same flag as isLocked, read when the item is picked. */
    public boolean isChecked() {
        return locked;
    }

    /** Same flag as isLocked: the password has to be entered before it is sent. */
    public boolean isReady() {
        return locked;
    }
}
