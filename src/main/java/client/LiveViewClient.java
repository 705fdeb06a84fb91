package client;

import app.data.parse.SpriteDecoder;

/**
 * The live view stream of one camera. prepare() comes before startStream(); frames and stream
 * states reach the Listener on the stream thread.
 */
public interface LiveViewClient {
    void prepare();

    /**
     * Starts receiving. reconnect clears a forced stop left by an earlier stream; pictureMode
     * switches the camera to picture mode (true) or recording mode (false) first.
     */
    void startStream(Listener listener, boolean reconnect, boolean pictureMode);

    /** Ends the stream; the client can be started again. */
    void stop();

    /** Drops the frame layout carried over from earlier frames. */
    void reset();

    /** Ends the stream and lets go of the camera. */
    void shutdown();

    /** Ends the stream; a forced close does not wait on a busy camera. */
    void disconnect(boolean forceClose);

    void release();

    /** True while datagrams arrive. */
    boolean isConnected();

    /**
     * The camera events of the live view: frames and stream states from the client, command and
     * shutter events from the camera session.
     */
    interface Listener {
        void onFrameReceived(SpriteDecoder.FrameRecord frame);

        void onStatusEvent(StatusEvent event);

        void onNotify(int type);

        void onShutterPressed();

        void onShutterReleased();

        void onCommandStarted();

        void onCommandFinished();

        void onCommandCanceled();

        void onCommandFailed();
    }

    /**
     * A stream state. type STATE carries the receive state (0 started, 1 receiving, 2 timed out);
     * type WAITING the camera's wake-up (0 waiting, 1 alive, 2 busy); type ERROR value -1 a stream
     * that could not start or a camera that was lost.
     */
    class StatusEvent {
        public static final int STATE = 1;
        public static final int WAITING = 2;
        public static final int ERROR = 3;

        public final int type;
        public final int value;

        public StatusEvent(int type, int value) {
            this.type = type;
            this.value = value;
        }
    }
}
