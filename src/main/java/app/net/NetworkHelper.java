package app.net;

import android.content.Context;
import android.os.Handler;

import com.zennolor.jp.service.DeviceService;

/**
 * Reports the steps of a network operation to the StepListener NetworkManager gives it, on the
 * handler's thread.
 */
public class NetworkHelper {
    private final Context context;
    private final Handler handler;
    private DeviceService.StepListener stepListener;

    public NetworkHelper(Context context, Handler handler) {
        this.context = context.getApplicationContext();
        this.handler = handler;
    }

    public void setStepListener(DeviceService.StepListener listener) {
        this.stepListener = listener;
    }

    /** Tells the listener of one step; nothing happens without a listener. */
    public void notifyStep(final int direction, final int step, final int value) {
        final DeviceService.StepListener listener = stepListener;
        if (listener == null) {
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                listener.onStep(direction, step, value);
            }
        };
        if (handler != null) {
            handler.post(task);
        } else {
            task.run();
        }
    }
}
