/*
 * Bridges CameraRemote's stream callbacks to a LiveViewClient.Listener. startStream creates the
 * remote if needed and starts its stream thread with this object as the StreamListener. Wake-up,
 * loss, busy and start failures become StatusEvents, receive states set the receiving flag, and
 * each datagram is decoded into a frame. The caller and the stream thread share the listener and
 * decoder, so callbacks copy them into locals before use. shutdown, disconnect and release drop
 * the listener, so later callbacks are ignored.
 */
package client;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.camera.CameraInfo;
import app.camera.CameraRemote;
import app.camera.CameraResponse;
import app.data.parse.DataBlock;
import app.data.parse.SpriteDecoder;

/**
 * The live view stream of a connected camera over CameraRemote's stream thread. Each datagram is
 * decoded into a SpriteDecoder.FrameRecord carrying the frame's JPEG as a Bitmap.
 */
public class CameraLiveViewClient implements LiveViewClient, CameraRemote.StreamListener {
    private final CameraInfo camera;
    private CameraRemote remote;
    private SpriteDecoder decoder;
    private volatile Listener listener;
    /**
     * True from the start of the stream thread until a stop, a lost camera or a failed start;
     * stopStream asks the remote to stop only while it is set.
     */
    private volatile boolean streaming;
    /**
     * Backs isConnected: set by every receive state except 2 (timed out) and cleared by
     * stopStream.
     */
    private volatile boolean receiving;

    public CameraLiveViewClient(CameraInfo camera) {
        this.camera = camera;
    }

    @Override
    public void prepare() {
        if (remote == null) {
            remote = new CameraRemote(camera.address, camera.getUuid());
        }
        // Each prepare builds a fresh decoder, so layout carried over from an earlier stream is
        // dropped.
        decoder = new SpriteDecoder();
    }

    @Override
    public void startStream(Listener listener, boolean reconnect, boolean pictureMode) {
        if (remote == null) {
            prepare();
        }
        this.listener = listener;
        // Only a reconnect clears the remote's forced-stop flag; a plain start leaves that flag as
        // it is.
        if (reconnect) {
            remote.setForceStop(false);
        }
        streaming = true;
        remote.startStreamThread(this, pictureMode);
    }

    private void stopStream(boolean forceStop) {
        // Copied to a local so that a concurrent shutdown nulling the field cannot strike between
        // the null check and the call.
        CameraRemote r = remote;
        if (r != null && streaming) {
            streaming = false;
            r.stopStreamThread(forceStop);
        }
        receiving = false;
    }

    @Override
    public void stop() {
        stopStream(false);
    }

    @Override
    public void reset() {
        decoder = new SpriteDecoder();
    }

    @Override
    public void shutdown() {
        stopStream(false);
        listener = null;
        remote = null;
    }

    @Override
    public void disconnect(boolean forceClose) {
        // The stream thread is stopped before the connection is closed, and forceClose is passed
        // on as the remote's forced stop.
        stopStream(forceClose);
        if (remote != null) {
            remote.closeConnection();
        }
        listener = null;
        remote = null;
    }

    @Override
    public void release() {
        // Unlike shutdown, release forces the stop and also drops the decoder, so onData returns
        // early until prepare builds a new one.
        stopStream(true);
        listener = null;
        remote = null;
        decoder = null;
    }

    @Override
    public boolean isConnected() {
        return receiving;
    }

    private void post(int type, int value) {
        Listener l = listener;
        if (l != null) {
            l.onStatusEvent(new StatusEvent(type, value));
        }
    }

    @Override
    public void onWaiting() {
        post(StatusEvent.WAITING, 0);
    }

    @Override
    public void onCameraAlive() {
        post(StatusEvent.WAITING, 1);
    }

    @Override
    public void onCameraLost() {
        streaming = false;
        post(StatusEvent.ERROR, -1);
    }

    @Override
    public void onBusy() {
        post(StatusEvent.WAITING, 2);
    }

    @Override
    public void onStreamStarting() {
        Listener l = listener;
        if (l != null) {
            l.onNotify(0);
        }
    }

    @Override
    public void onStartFailed(CameraResponse response) {
        streaming = false;
        post(StatusEvent.ERROR, -1);
    }

    @Override
    public void onStateChanged(int state) {
        // Any state but 2 counts as receiving; for example, 0 (started) and 1 (receiving) both
        // make isConnected true.
        receiving = state != 2;
        post(StatusEvent.STATE, state);
    }

    @Override
    public void onData(DataBlock data) {
        Listener l = listener;
        SpriteDecoder d = decoder;
        if (l == null || d == null) {
            return;
        }
        if (data == null) {
            // The camera refused the mode change; the stream is still requested.
            l.onNotify(1);
            return;
        }
        SpriteDecoder.FrameRecord frame = decode(d, data);
        if (frame != null) {
            l.onFrameReceived(frame);
        }
    }

    /** A datagram without a decodable JPEG gives null. */
    static SpriteDecoder.FrameRecord decode(SpriteDecoder d, DataBlock data) {
        // The JPEG lies in data.data at imageOffset for imageLength bytes; a length of 0 or less
        // means the datagram holds no image.
        if (data.imageLength <= 0) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data.data, data.imageOffset, data.imageLength);
        if (bitmap == null) {
            return null;
        }
        DataBlock.SubRecord se = data.extra;
        SpriteDecoder.BitmapRecord image = d.createBitmapRecord(bitmap, System.currentTimeMillis());
        SpriteDecoder.FrameRecord frame;
        // Without a sub-record the frame carries only the bitmap; with one, the decoder builds
        // every layout part and attribute from it.
        if (se == null) {
            frame = d.new FrameRecord(image, null, null, null, null);
        } else {
            frame = d.new FrameRecord(image, d.createFrameState(se), d.createBounds(se), d.createFrameFlags(se), d.createData(se));
            frame.setKind(d.colorTypeCode(se));
            frame.setAttributes(d.createAttributes(se));
            frame.setToggles(d.createToggles(se));
            frame.setMeta(d.createMeta(se));
            frame.setDepth(d.pixelDepth(se));
            frame.setAnimation(d.createAnimation(se));
        }
        // The datagram's sequence number is set on the frame in both cases.
        frame.setSequence(data.sequence);
        return frame;
    }
}
