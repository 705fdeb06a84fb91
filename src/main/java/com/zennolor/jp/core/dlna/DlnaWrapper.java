package com.zennolor.jp.core.dlna;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * UPnP (SSDP) search on the local network for the camera's device: startSearch opens the socket
 * for one UUID, each search() sends an M-SEARCH and collects the answers for one second.
 */
public class DlnaWrapper {
    private static final String SSDP_ADDRESS = "239.255.255.250";
    /** Where searches go: the SSDP multicast group unless a setting points them elsewhere. */
    private static String searchAddress = SSDP_ADDRESS;
    private static final int SSDP_PORT = 1900;
    private static final int ANSWER_WAIT_MS = 1000;
    /**
     * Seconds one search round takes; a wait of N seconds allows N / SCALE rounds, so 75 / SCALE
     * is the number of rounds in 75 seconds.
     */
    public static final int SCALE = 2;
    /** Seconds the camera's UPnP side is given after the phone joined its access point. */
    public static final int connectWaitSeconds = 2;

    private MulticastSocket socket;
    private String target;
    private final List<DeviceInfo> devices = new ArrayList<DeviceInfo>();
    private int answerWaitMs = ANSWER_WAIT_MS;

    /** Non-zero while the phone has a network up that a UPnP search can run on; 0 when none. */
    public int getStatus() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (ni.isUp() && !ni.isLoopback() && ni.supportsMulticast()) {
                    return 1;
                }
            }
        } catch (Exception e) {
            // no interface can be read: no network
        }
        return 0;
    }

    public static void setSearchAddress(String address) {
        searchAddress = address;
    }

    public synchronized void startSearch(String uuid) {
        stopSearch();
        target = uuid;
        try {
            socket = new MulticastSocket();
            socket.setSoTimeout(ANSWER_WAIT_MS);
        } catch (Exception e) {
            socket = null;
        }
    }

    /** @return 0 when a device answered, -1 when none did or the search is not started */
    public synchronized int search() {
        devices.clear();
        if (socket == null) {
            return -1;
        }
        String st = target == null || target.isEmpty() ? "ssdp:all" : "uuid:" + target;
        String request = "M-SEARCH * HTTP/1.1\r\nHOST: " + SSDP_ADDRESS + ":" + SSDP_PORT
                + "\r\nMAN: \"ssdp:discover\"\r\nMX: 1\r\nST: " + st + "\r\n\r\n";
        try {
            byte[] out = request.getBytes(StandardCharsets.US_ASCII);
            socket.send(new DatagramPacket(out, out.length, InetAddress.getByName(searchAddress), SSDP_PORT));
            long end = System.currentTimeMillis() + answerWaitMs;
            byte[] buffer = new byte[2048];
            while (System.currentTimeMillis() < end) {
                DatagramPacket in = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(in);
                } catch (SocketTimeoutException e) {
                    break;
                }
                DeviceInfo device = parse(new String(in.getData(), 0, in.getLength(), StandardCharsets.UTF_8),
                        in.getAddress().getHostAddress());
                if (device != null) {
                    devices.add(device);
                }
            }
        } catch (Exception e) {
            return -1;
        }
        return devices.isEmpty() ? -1 : 0;
    }

    /**
     * search() sent from the first local port in fromPort..toPort that can be bound (the
     * started socket's own port when none can), answers awaited for seconds.
     */
    public synchronized int search(int fromPort, int toPort, int seconds) {
        if (socket == null) {
            return -1;
        }
        for (int port = fromPort; port <= toPort; port++) {
            try {
                MulticastSocket bound = new MulticastSocket(port);
                socket.close();
                socket = bound;
                break;
            } catch (Exception e) {
                // port taken: try the next one
            }
        }
        answerWaitMs = Math.max(1, seconds) * 1000;
        try {
            socket.setSoTimeout(answerWaitMs);
        } catch (Exception e) {
            return -1;
        }
        return search();
    }

    private static DeviceInfo parse(String answer, String sender) {
        String usn = null;
        String location = null;
        for (String line : answer.split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon <= 0) {
                continue;
            }
            String name = line.substring(0, colon).trim().toUpperCase(Locale.US);
            String value = line.substring(colon + 1).trim();
            if (name.equals("USN")) {
                usn = value;
            } else if (name.equals("LOCATION")) {
                location = value;
            }
        }
        if (usn == null) {
            return null;
        }
        String uuid = usn.startsWith("uuid:") ? usn.substring(5) : usn;
        int sep = uuid.indexOf("::");
        if (sep >= 0) {
            uuid = uuid.substring(0, sep);
        }
        String ip = sender;
        try {
            if (location != null) {
                ip = new URL(location).getHost();
            }
        } catch (Exception e) {
        }
        return new DeviceInfo(uuid, ip, location);
    }

    public synchronized List<DeviceInfo> getDevices() {
        return new ArrayList<DeviceInfo>(devices);
    }

    public synchronized void stopSearch() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }
}
