package app.bluetooth;

import android.content.Context;
import android.os.Handler;

import app.base.BaseViewModel;

import com.zennolor.jp.service.DeviceService;

/**
 * View model of the Bluetooth equipment screens: holds the device service whose events go to the
 * screen's listener, and the bundle the screen returns to its caller.
 */
public class BluetoothEquipmentController extends BaseViewModel {

    /** Key under which the equipment screen keeps its controller in ViewModelRegistry. */
    public static final String CONTROLLER_KEY = "BluetoothEquipmentController";

    public BluetoothEquipmentController(Context context, Handler handler, DeviceService.EventListener eventListener) {
        super(context, handler, null, eventListener, null);
    }

    /** Rebinds the controller to a (new) screen: its context, handler and event listener. */
    public void init(Context context, Handler handler, DeviceService.EventListener eventListener) {
        updateContext(context, handler);
        setBleListener(eventListener);
    }
}
