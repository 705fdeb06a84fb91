/*
 * Wraps an Android Wi-Fi scan result together with a fallback SSID, a selection flag and an
 * entered key, and derives encryption, security type and signal level from the scan result's
 * capabilities string.
 */
package app.model;

import android.net.wifi.ScanResult;

public class WifiAccessPoint {
    private ScanResult scanResult;
    private String fallbackSsid = null;
    private boolean selected;
    private String key;

    public WifiAccessPoint(ScanResult scanResult) {
        this.scanResult = scanResult;
    }

    public boolean isEncrypted() {
        ScanResult scanResult = this.scanResult;

        // With no scan result or no capabilities string, the network counts as open.
        if (scanResult == null || scanResult.capabilities == null) {
            return false;
        }

        // WPA is checked on its own because getSecurityType reports 0 for WPA networks whose
        // capabilities mention neither PSK nor EAP.
        if (scanResult.capabilities.contains("WPA")) {
            return true;
        }

        if (getSecurityType() != 0) {
            return true;
        }

        return false;
    }

    public String getKey() {
        return this.key;
    }

    public String getSsid() {
        ScanResult scanResult = this.scanResult;

        if (scanResult != null) {
            return scanResult.SSID;
        }

        // The fallback is used only when there is no scan result.
        if (this.fallbackSsid != null) {
            return this.fallbackSsid;
        }

        return "";
    }

    /**
     * Returns 1 for WEP, 2 for PSK, 3 for EAP and 0 for none or no scan result; the first match
     * wins, so "[WPA2-PSK-CCMP][ESS]" gives 2.
     */
    public int getSecurityType() {
        ScanResult scanResult = this.scanResult;

        if (scanResult != null) {
            if (scanResult.capabilities.contains("WEP")) {
                return 1;
            }
            if (this.scanResult.capabilities.contains("PSK")) {
                return 2;
            }
            if (this.scanResult.capabilities.contains("EAP")) {
                return 3;
            }
        }
        return 0;
    }

    public int getLevel() {
        ScanResult scanResult = this.scanResult;

        if (scanResult != null) {
            // The scan result's signal level in dBm; 0 is returned when there is no scan result.
            return scanResult.level;
        }
        return 0;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /** Forgets the key and the selection, so the network is chosen and entered again. */
    public void reset() {
        this.selected = false;
        this.key = null;
    }

    public void setFallbackSsid(String fallbackSsid) {
        this.fallbackSsid = fallbackSsid;
    }
}
