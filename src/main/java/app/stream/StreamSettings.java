package app.stream;

/**
 * The camera's live-stream state as the home screen checks it before sending photos: status "on"
 * while the camera streams, else "off".
 */
public class StreamSettings {
    private final String status;

    public StreamSettings(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
