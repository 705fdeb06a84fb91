/*
 * Manages one BluetoothGatt connection and runs GATT work one operation at a time. Callers pass
 * BleGattOperation objects to addRequest. startRequest runs one of them on its own thread as
 * currentRequest; the others wait in requestQueue until reset clears the slot and posts
 * drainRequests through the bridge. The inner mGattCallback gets every platform callback from
 * connectGatt. Read, write, descriptor and discovery callbacks go to currentRequest while one is
 * active and to the external callback while idle, and connection changes are split by the managed
 * flag instead. The numbered read and write helpers map a small integer to a service and
 * characteristic pair and report the outcome as a status string.
 */
package app.ble;

import app.ble.codec.BleDataConverter;
import app.ble.request.BleGattOperation;
import app.ble.request.CameraWifiOperation;

import app.log.AppUtils;
import app.log.Logger2;
import app.log.StringCodec;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import java.util.ArrayList;
import java.util.UUID;

public class GattManager {

	 private static final String TAG = "e";
	 /**
	  * Filled in by registerNotify and handed to the bridge; getNotifySupport returns this same
	  * instance, so callers see later updates.
	  */
	 final NotifySupport notifySupport = new NotifySupport();
	 /**
	  * The single running operation; null means idle. It is read and written under this object's
	  * monitor, and reset is the only place that clears it.
	  */
	 private BleGattOperation<?> currentRequest = null;
     /**
      * When false, onConnectionStateChange forwards to the external callback and skips request
      * routing and disconnect cleanup.
      */
     boolean managed = false;
	 GattBridge.ConnectionListener listener;
	 /**
	  * Receives the callbacks that are bypassed while idle or unmanaged. Those bypass paths call
	  * it without a null check, so it has to be set before such callbacks arrive.
	  */
	 BluetoothGattCallback callback;
	 /**
	  * Set true once discoverServices is accepted and cleared by callbacks that reach an active
	  * request; in this class it is only read for log output.
	  */
	 private volatile boolean mWaitResponse = false;
	 /**
	  * Mirrored into the bridge by connect and cleared by safeDisconnect; the read and write
	  * helpers copy it to a local so the null check and its use see the same handle.
	  */
	 private BluetoothGatt gatt;
	 private final Context context;
	 private BluetoothDevice device;
	 private final BluetoothManager bluetoothManager;
	 /**
	  * First-in, first-out list of operations waiting behind currentRequest; popRequest takes from
	  * the head.
	  */
	 private final ArrayList<BleGattOperation<?>> requestQueue = new ArrayList<>();
	 private final GattBridge bridge;
	 private final BleDataConverter converter;

	public GattManager(Context context, BluetoothManager bluetoothManager, GattBridge bridge) {
		this.context = context;
		this.bluetoothManager = bluetoothManager;
		this.bridge = bridge;
		this.converter = new BleDataConverter();
	}
	 /**
	  * Posted by reset; each call starts at most one queued operation.
	  */
	 private void drainRequests() {
		 popRequest();
	}

	/**
	 * Runs through post for an operation that popRequest took off the queue but could not start,
	 * so that operation learns through failStart that it will not run.
	 */
	private static void executeRequest(BleGattOperation<?> userRequest) {
		userRequest.failStart();
	}
	/**
	 * Removes the head before trying it, so a refused operation is failed rather than put back.
	 * Example: queue [A, B] and currentRequest null gives A removed and started while B waits for
	 * the next reset.
	 */
	private synchronized void popRequest() {
	 	if(this.requestQueue.size() > 0 ){
	 		final BleGattOperation<?> request = this.requestQueue.get(0);
			this.requestQueue.remove(request);
	 		Logger2.debug(TAG, "popRequest:" + request);
			if(!startRequest(request)){
				post(() -> executeRequest(request));
			}
		}
	}

	/**
	 * Enables notifications on a fixed list of channel numbers but keeps the result of only three.
	 * Channels 40 and 53 count as supported unless the result is "No_GattService", and 43 unless
	 * it is "No_GattChar", so any other result, even an error, counts as supported. gatt is
	 * dereferenced directly, so call this only while a connection handle exists.
	 */
	public void registerNotify() {
		Logger2.debug(TAG, "registNotify");

		bridge.enableNotification(10);
		bridge.enableNotification(8);
		bridge.enableNotification(30);
		bridge.enableNotification(13);
		bridge.enableNotification(14);
		bridge.enableNotification(29);
		bridge.enableNotification(25);
		bridge.enableNotification(31);
		bridge.enableNotification(32);

		String ret = bridge.enableNotification(40);
		Logger2.info(TAG, "ret:" + ret);

		// Example: "no_gattservice" matches case-insensitively and gives false, while "Success" or
		// "Write_Error" gives true.
		notifySupport.remoteControllerSupported = !ret.equalsIgnoreCase("No_GattService");

		ret = bridge.enableNotification(43);
		notifySupport.imageTransferExSupported = !ret.equalsIgnoreCase("No_GattChar");

		ret = bridge.enableNotification(53);
		notifySupport.liveStreamSupported = !ret.equalsIgnoreCase("No_GattService");

		// This is the same service and characteristic that writeCharacteristic uses for number 16,
		// so the flag tells callers whether that write can find its target.
		BluetoothGattCharacteristic mCharac = gatt.getService(UUID.fromString("054ac620-3214-11e6-ac0d-0002a5d5c51b"))
                .getCharacteristic(UUID.fromString("bb5d2a8c-5d3b-43ad-bfc3-470cad55c1ca"));

		notifySupport.uuidApsSupported = null != mCharac;
		Logger2.debug(TAG, "registNotify fin:/" + notifySupport);

		// Called only after all four flags are set, so the bridge receives a complete snapshot.
		bridge.applyServiceFlags(notifySupport);
	}

	@SuppressLint("MissingPermission")
	public synchronized void safeDisconnect() {
		Logger2.debug(TAG, "safeDisconnect");
		if (gatt != null) {
			if ((bluetoothManager.getConnectionState(gatt.getDevice(),
					BluetoothProfile.GATT) == BluetoothProfile.STATE_CONNECTING)
					|| bluetoothManager.getConnectionState(gatt.getDevice(),
					BluetoothProfile.GATT) == BluetoothProfile.STATE_CONNECTED) {
				gatt.disconnect();
			}
			gatt.close();
			gatt = null;
			bridge.setGatt(null);
		}
		device = null;
	}

	public void setListener(GattBridge.ConnectionListener listener) {
		this.listener = listener;
	}

	public synchronized void setCallback(BluetoothGattCallback callback) {
		this.callback = callback;
	}
	public void sendString(String dataString){
		bridge.setTargetAddress(dataString);
	}
	/**
	 * Converts the bytes to a long and stores it as the bridge nonce, which decodeData,
	 * encodeString and encodeBytes read back.
	 */
	public void writeBytes(byte[] data){
		bridge.setNonce(converter.bytesToLong(data));
	}
	public void setFlag(boolean bFlag) {
		bridge.setBusy(bFlag);
	}

	/**
	 * When idle, the operation gets this manager as helper, starts on a new thread and becomes
	 * currentRequest, returning true. When busy, an operation whose isDone is true is queued
	 * through addRequest and true is still returned; otherwise false means nothing happened.
	 */
	public boolean startRequest(BleGattOperation<?> request) {
		synchronized (this) {
			Logger2.debug(TAG, "startRequest:" + request);
            if (currentRequest == null) {
                request.setHelper(this);
                // The monitor is still held here, so synchronized methods called from the new
                // thread block until currentRequest has been assigned.
                new Thread(request).start();
                currentRequest = request;
                return true;
            }else if (request.isDone()) {
                addRequest(request);
                return true;
            } else {
                Logger2.debug(TAG, "startRequest: is running:" + currentRequest);
                return false;
            }
        }
	}
	public void writeData(byte[] data) {
		bridge.handleCodecData(data);
	}
	public void writeControl(byte[] data) {
		bridge.handleSsidData(data);
	}

	/**
	 * Returns "No_Gatt", "No_GattService", "No_GattChar", "Write_Error" or "Success". "Success"
	 * only means the platform accepted the write, and its outcome arrives later in
	 * onCharacteristicWrite. Numbers without their own case keep the default service: 1 uses the
	 * default service, while 9 switches both service and characteristic.
	 */
	@SuppressLint("MissingPermission")
	public String writeCharacteristic(int num , byte[] value) {
		final BluetoothGatt gatt = this.gatt;
		if (gatt == null) {
			return "No_Gatt";
		}
		Logger2.debug(TAG, "write type:" + num + " / mWaitResponse:" + mWaitResponse);
		String strUuidService = "054ac620-3214-11e6-ac0d-0002a5d5c51b";
		String strUuidChar;
		switch (num) {
			case 1:
				strUuidChar = "8d08a420-3213-11e6-8aca-0002a5d5c51b";
				break;
			case 2:
				strUuidChar = "cd7a71a0-3213-11e6-8f56-0002a5d5c51b";
				break;
			case 4:
				strUuidChar = "e182ec40-3213-11e6-ab07-0002a5d5c51b";
				break;
			case 7:
				strUuidService = "1d74afe0-3214-11e6-8ab4-0002a5d5c51b";
				strUuidChar = "daff1bc0-3216-11e6-91c8-0002a5d5c51b";
				break;
			case 9:
				strUuidService = "34738720-3214-11e6-b66b-0002a5d5c51b";
				strUuidChar = "ead55e60-3216-11e6-a42e-0002a5d5c51b";
				break;
			case 11:
				strUuidService = "5ae57260-3214-11e6-979e-0002a5d5c51b";
				strUuidChar = "0d6f1880-3217-11e6-a4cb-0002a5d5c51b";
				break;
			case 12:
				strUuidService = "5ae57260-3214-11e6-979e-0002a5d5c51b";
				strUuidChar = "18345be0-3217-11e6-b56c-0002a5d5c51b";
				break;
			case 16:
				strUuidChar = "bb5d2a8c-5d3b-43ad-bfc3-470cad55c1ca";
				break;
			case 17:
				strUuidChar = "7b61774f-efb4-44c6-a66d-c69e3b384c4a";
				break;
			case 39:
				strUuidService = "7be5faae-475b-11e7-a919-92ebcb67fe33";
				strUuidChar = "7be5fd56-475b-11e7-a919-92ebcb67fe33";
				break;
			case 42:
				strUuidService = "6b005f20-3214-11e6-a5ac-0002a5d5c51b";
				strUuidChar = "96c82c33-e3b4-4e80-9327-15364827d281";
				break;
			case 46:
				strUuidService = "a2e506df-0af2-4e06-a538-c70d42ec73f7";
				strUuidChar = "b611ace0-45f7-44a2-b896-6c6fafefd94e";
				break;
			case 47:
				strUuidService = "a2e506df-0af2-4e06-a538-c70d42ec73f7";
				strUuidChar = "8aa7f657-8206-471b-a4d9-00f695dc74c4";
				break;
			case 50:
				strUuidService = "a2e506df-0af2-4e06-a538-c70d42ec73f7";
				strUuidChar = "f052836b-87de-4fc1-b309-bc3fd968af03";
				break;
			case 51:
				strUuidService = "a2e506df-0af2-4e06-a538-c70d42ec73f7";
				strUuidChar = "60d5527b-017f-43e0-943e-fb52a08d1aac";
				break;
			case 52:
				strUuidService = "a2e506df-0af2-4e06-a538-c70d42ec73f7";
				strUuidChar = "721e4ef1-370e-46f9-9894-1aebae676550";
				break;
			default:
				strUuidService = null;
				strUuidChar = null;
				break;
		}

		BluetoothGattService btService = null;
		BluetoothGattCharacteristic characteristic = null;

		btService = gatt.getService(UUID.fromString(strUuidService));

		if (btService == null ) {
			return "No_GattService";
		}

		characteristic = btService.getCharacteristic(UUID.fromString(strUuidChar));

		if ( characteristic == null ) {
			return "No_GattChar";
		}

		// The value is stored on the characteristic first because this writeCharacteristic
		// overload sends whatever value the characteristic holds.
		characteristic.setValue(value);
		boolean result = gatt.writeCharacteristic(characteristic);

		if (!result) {
			Logger2.info(TAG, "writeCharacteristic: writeCharacteristic false");
			return "Write_Error";
		}

		return "Success";
	}
	/**
	 * When idle this always takes the first branch of startRequest and runs the operation at once;
	 * otherwise the operation is appended and waits for reset.
	 */
	public synchronized void addRequest(BleGattOperation<?> userRequest) {
		Logger2.debug(TAG, "addRequest:" + userRequest);
		if (currentRequest == null) {
			startRequest(userRequest);
		}
		else {
			this.requestQueue.add(userRequest);
		}
		return;
	}
	public void post(Runnable helperRunnable) {
		bridge.runOnMain(helperRunnable);
	}
	/**
	 * Passes true only for CameraWifiOperation instances. currentRequest stays set, so the queue
	 * moves on only when reset is called.
	 */
	public synchronized void cancelRequest() {
		Logger2.debug(TAG, "cancel:" + currentRequest);
		if (currentRequest != null) {
			currentRequest.cancel(currentRequest instanceof CameraWifiOperation);
		}

	}
	@SuppressLint("MissingPermission")
	public boolean connect(BluetoothDevice dev, boolean isRetry) {
		Logger2.event(0x201005, "");
		bridge.stopScan();
		// Blocks the calling thread for 500 ms after stopping the scan, before any connect call.
		AppUtils.sleep(500L);
		if (null == gatt || isRetry) {
			if (dev == null) {
				Logger2.info(TAG, "parameter error");
				return false;
			}
			Logger2.debug(TAG, "device.connectGatt");
			if (gatt != null) {
				gatt.close();
			}
			gatt = dev.connectGatt(context, false, mGattCallback);
			bridge.setGatt(gatt);
		}
		else {
			Logger2.debug(TAG, "BluetoothGatt.connect");
			gatt.connect();
		}
		return true;
	}
	/**
	 * Decodes with the nonce that writeBytes last stored.
	 */
	public String decodeData(byte[] bytes){
		String ret = StringCodec.decodeToString(bytes, bridge.getNonce());
		return ret;
	}
	@SuppressLint("MissingPermission")
	public boolean discoverServices2() {
		Logger2.debug(TAG,"discoverServices():" + mWaitResponse);
		boolean ret = false;
		try{
			int state = getConnectionState();
			if (state == BluetoothProfile.STATE_CONNECTED) {
				ret = gatt.discoverServices();
				if (ret) {
					mWaitResponse = true;
				}
			}
		}catch (Exception e){
			Logger2.error(TAG,"discoverServices():" + e.getMessage(), e);
		}
		return ret;
	}
	public void setManaged(boolean managed) {
		this.managed = managed;
	}
	/**
	 * Encrypts with the current bridge nonce, so writeBytes must have stored one for the peer to
	 * decode it.
	 */
	public byte[] encodeString(String dataString) {

		return StringCodec.buildCipherBytes(dataString, bridge.getNonce(),
				20);
	}
	public byte[] encodeBytes(byte[] data) {
		return StringCodec.scrambleBytes(data, bridge.getNonce(), 20);
	}
	/**
	 * Frees the slot first, then posts the drain, so the next queued operation starts on the
	 * bridge's runner rather than on the thread calling reset.
	 */
	public synchronized void reset(){
		this.currentRequest = null;
		post(this::drainRequests);
	}
	@SuppressLint("MissingPermission")
	public int getConnectionState(){
		int state = 0;
		try{
			state = bluetoothManager.getConnectionState(gatt.getDevice(), BluetoothProfile.GATT);
		}catch (Exception e){
			// no gatt yet: report disconnected
		}
		return state;
	}
	/**
	 * Set only in onServicesDiscovered while an operation is active, and cleared by
	 * safeDisconnect, so it is null until a managed discovery completes.
	 */
	public BluetoothDevice getDevice() {
		return device;
	}
	public byte[] getKeyA() {
		return bridge.getLocalAddress();
	}
	public byte[] getKeyB() {
		return bridge.getLocalKey();
	}
	public NotifySupport getNotifySupport(){
		return notifySupport;
	}
	/**
	 * Synchronized so the callbacks see currentRequest as last set under the monitor.
	 */
	synchronized boolean isIdle() {
		return this.currentRequest == null;
	}

	@SuppressLint("MissingPermission")
	public String readCharacteristic(int num) {
		final BluetoothGatt gatt = this.gatt;
		if (gatt == null) {
			return "No_Gatt";
		}
		Logger2.debug(TAG, "read type:" + num + ":" + mWaitResponse);
		String strUuidService = "054ac620-3214-11e6-ac0d-0002a5d5c51b";
		String strUuidChar;
		switch (num) {
			case 5:
				strUuidChar = "e206a5c0-3214-11e6-afe4-0002a5d5c51b";
				break;
			case 6:
				strUuidChar = "c97cf1a5-3c03-4290-8c1b-9e74b9500f54";
				break;
			case 15:
				strUuidService = "6b005f20-3214-11e6-a5ac-0002a5d5c51b";
				strUuidChar = "e1392720-3215-11e6-a035-0002a5d5c51b";
				break;
			case 34:
				strUuidService = "7ddc40a0-3214-11e6-b4d0-0002a5d5c51b";
				strUuidChar = "3d22c6be-baa6-451b-aa2c-f96c50005910";
				break;
			case 35:
				strUuidChar = "03e23a31-a54c-40fa-a668-de9acdc910bb";
				break;
			case 36:
				strUuidService = "054ac620-3214-11e6-0001-0002a5d5c51b";
				strUuidChar = "054ac621-3214-11e6-0001-0002a5d5c51b";
				break;
			case 37:
				strUuidService = "054ac620-3214-11e6-0001-0002a5d5c51b";
				strUuidChar = "054ac622-3214-11e6-0001-0002a5d5c51b";
				break;
			case 38:
				strUuidService = "054ac620-3214-11e6-0001-0002a5d5c51b";
				strUuidChar = "054ac623-3214-11e6-0001-0002a5d5c51b";
				break;
			case 41:
				strUuidService = "6b005f20-3214-11e6-a5ac-0002a5d5c51b";
				strUuidChar = "c37c7e8d-f484-49c8-acd3-edd2607e5094";
				break;
			case 44:
				strUuidService = "a2e506df-0af2-4e06-a538-c70d42ec73f7";
				strUuidChar = "31257262-74d3-429c-90e9-d29e55d3189c";
				break;
			case 45:
				strUuidService = "a2e506df-0af2-4e06-a538-c70d42ec73f7";
				strUuidChar = "56819e6e-1b9d-48d0-a557-153935733956";
				break;
			case 48:
				strUuidService = "a2e506df-0af2-4e06-a538-c70d42ec73f7";
				strUuidChar = "550d3642-7bd2-4e11-af17-21e5c8a52182";
				break;
			case 49:
				strUuidService = "a2e506df-0af2-4e06-a538-c70d42ec73f7";
				strUuidChar = "2c8225fa-b3f3-4647-a7ed-83cc1b345907";
				break;
			case 54:
				strUuidService = "a2e506df-0af2-4e06-a538-c70d42ec73f7";
				strUuidChar = "ab43993f-fac9-4f27-90e9-7726e88e7d39";
				break;
			default:
				strUuidService = null;
				strUuidChar = null;
				break;
		}

		BluetoothGattService btService = null;
		BluetoothGattCharacteristic characteristic = null;

		btService = gatt.getService(UUID.fromString(strUuidService));

		if (btService == null ) {
			Logger2.info(TAG, "readCharacteristic: readCharacteristic false1");
			return "No_GattService";
		}

		characteristic = btService.getCharacteristic(UUID.fromString(strUuidChar));

		if ( characteristic == null ) {
			Logger2.info(TAG, "readCharacteristic: readCharacteristic false2");
			return "No_GattChar";
		}

		boolean result = gatt.readCharacteristic(characteristic);

		if (!result) {
			Logger2.info(TAG, "readCharacteristic: readCharacteristic false3");
			return "Read_Error";
		}
		return "Success";
	}
	/**
	 * Passed to connectGatt, so every platform event for the connection enters here. Each handler
	 * reads currentRequest under the manager's monitor because startRequest and reset change it
	 * from other threads.
	 */
	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

		// Both notify helpers run through post, and onConnectionStateChange checks listener for
		// null before posting them.
		private void notifyDisconnected(int status) {
			listener.onDisconnect(status);
		}

		private void notifyStateChanged(int status, int newState) {
			listener.onStateChanged(status, newState);
		}
		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			Logger2.debug(TAG, "characteristic.getUuid():" + characteristic.getUuid());
			mWaitResponse = false;
			synchronized (GattManager.this) {
				if (currentRequest != null) {
					currentRequest.onCharacteristicChanged(gatt, characteristic);
				}
			}
			BluetoothGattCallback externalCallback = callback;
			if (externalCallback != null) {
				externalCallback.onCharacteristicChanged(gatt, characteristic);
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			Logger2.debug(TAG, "status:" + status + " / characteristic.getUuid():" + characteristic.getUuid());
			if (isIdle()) {
				Logger2.debug(TAG, "bypass BLEManager");
				callback.onCharacteristicRead(gatt, characteristic, status);
				return;
			}
			else {
				mWaitResponse = false;
			}
			byte[] value = characteristic.getValue();
			UUID uuid = characteristic.getUuid();
			if (value != null && uuid != null) {
				synchronized (GattManager.this) {
					if (currentRequest != null) {
						currentRequest.onCharacteristicRead(gatt, characteristic, status);
					}
				}
			}
			return;
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			Logger2.debug(TAG, "status:" + status + " / characteristic.getUuid():" + characteristic.getUuid());
			if (isIdle()) {
				Logger2.debug(TAG, "bypass BLEManager");
				callback.onCharacteristicWrite(gatt, characteristic, status);
				return;
			}
			else {
				mWaitResponse = false;
			}
			UUID uuid = characteristic.getUuid();
			if (uuid == null) {
				return;
			}
			synchronized (GattManager.this) {
				if (currentRequest != null) {
					currentRequest.onCharacteristicWrite(gatt, characteristic, status);
				}
			}
		}

		@SuppressLint("MissingPermission")
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status,
				int newState) {
			Logger2.info(TAG, "status:" + status + " / newState:" + newState);
			if (!managed) {
				Logger2.debug(TAG, "bypass BLEManager");
				callback.onConnectionStateChange(gatt, status, newState);
				return;
			}
			synchronized (GattManager.this) {
				if (currentRequest != null) {
					currentRequest.onConnectionStateChange(gatt, status, newState);
				}
			}
			if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				safeDisconnect();
				if (listener != null) {
					post(() -> notifyDisconnected(status));
				}
			}
			if (newState != BluetoothProfile.STATE_CONNECTED && listener != null) {
				post(() ->
						notifyStateChanged(status, newState)
				);
			}
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt,
				BluetoothGattDescriptor descriptor, int status) {
			Logger2.debug(TAG, "status:" + status);
			if (isIdle()) {
				Logger2.debug(TAG, "bypass BLEManager");
				callback.onDescriptorWrite(gatt, descriptor, status);
				return;
			}
			else {
				mWaitResponse = false;
			}
			synchronized (GattManager.this) {
				if (currentRequest != null) {
					currentRequest.onDescriptorWrite(gatt, descriptor, status);
				}
			}
			return;
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			Logger2.info(TAG, "status:" + status);
			if (isIdle()) {
				Logger2.debug(TAG, "bypass BLEManager");
				callback.onServicesDiscovered(gatt, status);
				return;
			}
			else {
				mWaitResponse = false;
			}
			synchronized (GattManager.this) {
				if (currentRequest != null) {
					currentRequest.onServicesDiscovered(gatt, status);
				}
			}
			device = gatt.getDevice();
			return;
		}
	};
	/**
	 * The flags are package-private and written by registerNotify; outside the package only
	 * uuidApsSupported can be read, through its getter.
	 */
	public static class NotifySupport{
		boolean remoteControllerSupported;
		boolean imageTransferExSupported;
		boolean liveStreamSupported;
		boolean uuidApsSupported;
		public boolean isUuidApsSupported(){
			return uuidApsSupported;
		}
		@Override
		public String toString() {
			return "isBTRemoteControllerSupported:" +  remoteControllerSupported + "/isImageTransferExSupported:" + imageTransferExSupported + "/isLiveStreamSupported:" + liveStreamSupported + "/isUUIDApsSupported:" + uuidApsSupported;
		}
	}
}
