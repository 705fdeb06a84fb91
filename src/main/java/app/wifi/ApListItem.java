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

    public ApListItem(String ssid, String address, boolean wifiConnected, boolean btConnected) {
        this.ssid = ssid;
        this.address = address;
        this.name = ssid;
        this.wifiConnected = wifiConnected;
        this.btConnected = btConnected;
    }
}
