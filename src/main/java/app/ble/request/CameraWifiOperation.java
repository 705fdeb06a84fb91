/*
 * Connects to a camera over GATT and runs the setup exchange that ends with the camera's Wi-Fi
 * SSID and password stored in the result. executeProtocol calls the inherited runAndAwait,
 * readCharacteristic and writeCharacteristic in sequence and returns at the first failed step.
 * That leaves the default error status unless run later marks it cancel or disconnect; only a
 * complete run sets success. configure must be called before run, since input supplies the device,
 * pairing flag, address and friendly name. onStart and onConnected events are posted through the
 * helper to the callback, and onCleanup disconnects whenever the result is not a success.
 */
package app.ble.request;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import app.log.AppUtils;
import app.log.Logger2;

public class CameraWifiOperation extends BleGattOperation<CameraWifiOperation.CameraWifiResult> {
	private static final String TAG2 = "j";

	/**
	 * Filled only by configure; shared by reference with the result and passed with each
	 * state-change event.
	 */
	public static class CameraWifiInput {
		private BluetoothDevice device;
		private boolean paired;
		private String address;
		private boolean wifiEnabled;
		private String friendlyName;
    }

    public enum CameraWifiEvent {onStart,onConnected  }

	public static class CameraWifiResult extends OperationResult {
		public CameraWifiInput input;
		public String ssid = "";
		public String password = "";
		/**
		 * Set just before the name write, after the identifier write succeeded, so true means the
		 * name write was attempted, not that it succeeded.
		 */
		boolean friendlyNameWritten = false;

		@Override
		public void log() {
			// The password is shown as **** whenever it is non-empty.
			Logger2.debug(TAG2, this + "/ IsWriteFriendName:" + friendlyNameWritten + "/ ssid:" +ssid+" / password:"+(password.isEmpty() ? "" : "****") );
		}
		public boolean isFriendlyNameWritten() {
			return friendlyNameWritten;
		}

		public boolean isWifiEnabled() {
			return input.wifiEnabled;
		}
	}

	final CameraWifiInput input = new CameraWifiInput();
	/**
	 * createResult always returns this same instance, so run and failStart both write into it.
	 */
	private final CameraWifiResult output = new CameraWifiResult();

    public void configure(BluetoothDevice device, boolean paired, String address,boolean wifiEnabled, String friendlyName ){
        input.device = device;
        input.paired = paired ;
        input.address = address;
		input.wifiEnabled = wifiEnabled;
        input.friendlyName = friendlyName;
    }
	public CameraWifiOperation(CameraWifiCallback callback) {
		super(callback);
	}

	/**
	 * Adds progress events on top of the final result callback.
	 */
	public interface CameraWifiCallback extends ResultCallback<CameraWifiResult>{
		 void onStateChange(CameraWifiEvent event, CameraWifiInput input);
	 }

	@Override
	CameraWifiResult createResult() {
		return output;
	}

	@Override
	protected void onCleanup() {
		if (!output.isSuccess()) {
			helper.safeDisconnect();
		}
	}

	/**
	 * Connects to the camera, discovers its services, writes the identification values
	 * and reads the camera's Wi-Fi SSID and password.
	 */
	@Override
	void executeProtocol() {
		output.input = this.input;
		this.helper.sendString(input.address);
		this.helper.post(()->notifyStart());
		// Connection gets 20000 ms. Success also requires GATT_SUCCESS and a connectionState of
		// CONNECTED, which onConnectionStateChange writes before dispatching.
		boolean success = runAndAwait(CallbackType.onConnectionStateChange,20000,
			 	()->connectDevice()
		) && state.status == BluetoothGatt.GATT_SUCCESS && state.connectionState == BluetoothProfile.STATE_CONNECTED;
		if (!success) {
			Logger2.warn(TAG2, "gatt error");
			return;
		}
		success = runAndAwait(CallbackType.onServicesDiscovered,20000,
				()->isHelperReady()
		) && state.status == BluetoothGatt.GATT_SUCCESS;
		if (!success) {
			Logger2.warn(TAG2, "discoverServices error");
			return;
		}
		// Notifications are registered before branching; the helper's support check picks which
		// characteristics the identification values go to.
		helper.registerNotify();
		if (helper.getNotifySupport().isUuidApsSupported()) {
			if (!readCharacteristic(35)) {					// INITIAL_INFORM (0x0023)
				Logger2.warn(TAG2, "read INITIAL_INFORM error");
				return;
			}
			// In this branch the read payload goes to the helper first, and the two writes that
			// follow send encoded values rather than the raw keys used in the else branch.
			helper.writeBytes(state.data);
			if (!writeCharacteristic(16, helper.encodeBytes(helper.getKeyA()))){	// DLNA_UUID_APS (0x0010)
				Logger2.warn(TAG2, "write DLNA_UUID_APS error");
				return;
			}
			output.friendlyNameWritten = true;
			if (!writeCharacteristic(17,helper.encodeString(input.friendlyName))) {         // FRIENDLY_NAME_APS (0x0011)
				Logger2.warn(TAG2, "write FRIENDLY_NAME_APS error");
				return;
			}
		} else {
			if (!writeCharacteristic(1,helper.getKeyA())){ // DLNA_UUID (0x0001)
				Logger2.warn(TAG2, "write DLNA_UUID error");
				return;
			}
			output.friendlyNameWritten = true;
			if (!writeCharacteristic(2, helper.getKeyB())){        // FRIENDLY_NAME (0x0002)
				Logger2.warn(TAG2, "write FRIENDLY_NAME error");
				return;
			}
		}

		// In the branch without that support, the initial info read happens only after the writes
		// and the onConnected event.
		helper.setFlag(false);
		this.helper.post(()->notifyConnected());
		if (!helper.getNotifySupport().isUuidApsSupported()) {
			if (!readCharacteristic(35)) {   // INITIAL_INFORM (0x0023)
				Logger2.warn(TAG2, "read INITIAL_INFORM error");
				return;
			}
			helper.writeBytes(state.data);
		}
		if (!readCharacteristic(5)) {   // CAMERA_SSID (0x0005)
			Logger2.warn(TAG2, "read CAMERA_SSID error");
			return;
		}
		// Only the first string parsed from the SSID payload is kept; the raw bytes are then
		// passed on to helper.writeControl.
		String[] strArr = AppUtils.parseStrings(1, state.data);
		output.ssid =  strArr[0];
		helper.writeControl(state.data);
		if (!readCharacteristic(6)) {   // CAMERA_WIFI_PASSWORD (0x0006)
			Logger2.warn(TAG2, "read CAMERA_WIFI_PASSWORD error");
			return;
		}
		ByteBuffer buffer = ByteBuffer.wrap(state.data);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		// The decoded password is trimmed of surrounding whitespace before it is stored.
		output.password = helper.decodeData(buffer.array()).trim();
		helper.writeData(state.data);
		// Reached only when every earlier step passed.
		output.status = OperationResult.Status.success;
	}

	private CameraWifiCallback getCall() {
		return (CameraWifiCallback) callback;
	}
    private void notifyStart(){
       getCall().onStateChange(CameraWifiEvent.onStart,input);
    }

	/**
	 * The connect outcome arrives later through onConnectionStateChange, so this returns true and
	 * the wait decides.
	 */
	private boolean connectDevice() {
		this.helper.connect(input.device, input.paired);
		return true;
	}

	private boolean isHelperReady() {
		return this.helper.discoverServices2();
	}
	private void notifyConnected(){
		getCall().onStateChange(CameraWifiEvent.onConnected,input);
	}

}
