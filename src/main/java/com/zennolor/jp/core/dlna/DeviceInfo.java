package com.zennolor.jp.core.dlna;

/**
 * A UPnP device that answered a search: its UUID (from USN) and IPv4 address (from LOCATION).
 */
public class DeviceInfo {
    public String uuid;
    public String ipAddress;
    public String location;

    public DeviceInfo(String uuid, String ipAddress, String location) {
        this.uuid = uuid;
        this.ipAddress = ipAddress;
        this.location = location;
    }
}
