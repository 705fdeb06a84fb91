package app.wifi;

/**
 * A camera saved on this phone: its Bluetooth address, name, Wi-Fi network name and the keys
 * agreed at pairing (empty until paired).
 */
public class WifiEntry {
    public String address;
    public String name;
    public String ssid;
    public String keys;

    public WifiEntry(String address, String name, String ssid, String keys) {
        this.address = address;
        this.name = name;
        this.ssid = ssid;
        this.keys = keys;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public String getSsid() {
        return ssid;
    }

    public String getKeys() {
        return keys;
    }
}
