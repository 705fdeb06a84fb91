/*
 * Holds the most recent connection report. update always records the state, but keeps the type,
 * SSID and address only for CONNECTED and resets them otherwise, so a dropped link never leaves
 * stale values behind. Before the first update, the state is NONE and the type UNKNOWN.
 */
package com.zennolor.jp.service;

/**
 * 接続状態の情報保持と公開が役割
 */
public class NetworkStatus {

    private ConnectionType type = ConnectionType.UNKNOWN;
    private ConnectionState state = ConnectionState.NONE;
    private String ssid = "";
    private String address = "";

    public void update(ConnectionType status, ConnectionState state,
                       String newName, String newAddress) {
        this.state = state;
        if (state == ConnectionState.CONNECTED) {
            this.type = status;
            this.ssid = newName;
            this.address = newAddress;
        } else {
            this.type = ConnectionType.UNKNOWN;
            this.ssid = "";
            this.address = "";
        }
    }

    public ConnectionState getType() {
        return state;
    }

    public String getAddress() {
        return address;
    }

    public ConnectionType getState() {
        return type;
    }

    public String getSsid() {
        // A connection whose type is UNKNOWN still yields "", even while it is CONNECTED.
        if (type != ConnectionType.WIFI) {
            return "";
        }
        return ssid;
    }

    /**
     * 接続種別
     */
    public enum ConnectionType {
        UNKNOWN,
        WIFI
    }

    /**
     * 接続状態
     */
    public enum ConnectionState {
        CONNECTING,
        CONNECTED,
        REJECTED,
        DISCONNECTED,
        NONE
    }
}
