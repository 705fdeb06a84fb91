package client;

/**
 * The client of a camera known only offline: there is no stream, so nothing is sent and no frame
 * arrives.
 */
public class OfflineLiveViewClient implements LiveViewClient {
    @Override
    public void prepare() {
    }

    @Override
    public void startStream(Listener listener, boolean reconnect, boolean pictureMode) {
    }

    @Override
    public void stop() {
    }

    @Override
    public void reset() {
    }

    @Override
    public void shutdown() {
    }

    @Override
    public void disconnect(boolean forceClose) {
    }

    @Override
    public void release() {
    }

    @Override
    public boolean isConnected() {
        return false;
    }
}
