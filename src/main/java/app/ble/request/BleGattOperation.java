/*
 * Runs one blocking GATT exchange on a worker thread, and the same object acts as the
 * BluetoothGattCallback that receives the stack's replies. A subclass's executeProtocol starts
 * each request through runAndAwait. That call records the expected callback type under lock,
 * starts the request, then waits on lock until one of these ends it: dispatchCallback stores the
 * matching status and data in state and notifies, the timeout passes, or a disconnect or cancel
 * occurs. Callbacks of any other type are logged and dropped. When the protocol returns, run folds
 * the cancel and disconnect flags into the result, then posts finish through the helper, which
 * resets the helper and delivers the result.
 */
package app.ble.request;

import app.ble.GattManager;
import app.log.Logger2;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import java.util.function.BooleanSupplier;

public abstract class BleGattOperation<T extends OperationResult> extends BluetoothGattCallback implements Runnable {
	private final static String TAG = "d";
	/**
	 * Holds the latest accepted callback's status and payload plus the last connection state;
	 * subclasses read state.data right after a successful wait, before the next request overwrites
	 * it.
	 */
	static class GattState {
		int status;
		byte[] data;
		int connectionState = BluetoothGatt.STATE_CONNECTED;
	}

	/**
	 * One value per awaited callback; NoType means nothing has been armed yet, which
	 * isOperationPending treats as idle.
	 */
	protected enum CallbackType {
		NoType, onConnectionStateChange, onServicesDiscovered, onCharacteristicRead, onCharacteristicWrite, onCharacteristicChanged, onDescriptorRead, onDescriptorWrite
	}

	/**
	 * Default wait in milliseconds, since Object.wait takes milliseconds; used by
	 * readCharacteristic, writeCharacteristic and by runAndAwait when given a timeout of zero or
	 * less.
	 */
	private static final int timeout = 5000;
	final GattState state = new GattState();
	/**
	 * Set by beginOperation; dispatchCallback accepts a callback only when its type equals this
	 * value.
	 */
	private CallbackType expectedType = CallbackType.NoType;
	/**
	 * Reset to NoType by each beginOperation and set when the expected callback lands, so
	 * waitForResponse can detect a reply that arrived before it began waiting.
	 */
	protected CallbackType receivedType = expectedType;
	private boolean done;
	private final Object lock = new Object();
	protected boolean timedOut = false;
	protected boolean disconnected = false;
	T result;
	protected final ResultCallback<T> callback;

    interface ResultCallback<T extends OperationResult> {
        void onResult(T result);
    }
    GattManager helper = null;

	BleGattOperation(ResultCallback<T> callback) {
		this.callback = callback;
	}


	/**
	 * cancel(true) always makes this false through disconnecting; with cancel(false) it is false
	 * only if no operation has been armed yet.
	 */
	private boolean isOperationPending() {
		return (expectedType != CallbackType.NoType && !disconnecting);
	}

	private void handleDescriptorRead(int status, byte[] data) {
		Logger2.debug(TAG, " onDescriptorRead");
		dispatchCallback(CallbackType.onDescriptorRead, new StateUpdate() {
			@Override
			public void apply() {
				state.status = status;
				state.data = data;
			}
		});
	}


	@Override
	public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
		super.onDescriptorRead(gatt, descriptor, status);
		handleDescriptorRead(status, descriptor.getValue());
	}

	@Override
	public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
		Logger2.debug(TAG, " onDescriptorWrite");
		super.onDescriptorWrite(gatt, descriptor, status);
		dispatchCallback(CallbackType.onDescriptorWrite, new StateUpdate() {
			@Override
			public void apply() {
				state.status = status;
				state.data = new byte[0];
			}
		});
	}

	@Override
	public void onServicesDiscovered(BluetoothGatt gatt, int status) {
		Logger2.debug(TAG, "onServicesDiscovered");
		super.onServicesDiscovered(gatt, status);
		dispatchCallback(CallbackType.onServicesDiscovered, new StateUpdate() {
			@Override
			public void apply() {
				state.status = status;
				state.data = null;
			}
		});
	}

	/**
	 * Under lock, a mismatched type is logged and returns false without touching state. On a match
	 * the update is applied before receivedType is set and notifyAll is called, so the woken
	 * thread always sees the new status and data.
	 */
	private boolean dispatchCallback(CallbackType type, StateUpdate update) {
		synchronized (lock) {
			Logger2.debug(TAG, "callBackType = " + type.toString());
			if (expectedType != type) {
				Logger2.warn(TAG, "illegal sequence : mBleCallBackType = " + expectedType.toString() + " / callBackType = " + type.toString());
				return false;
			}
			update.apply();
			receivedType = type;
			lock.notifyAll();
		}
		return true;
	}

	@Override
	public void onConnectionStateChange(BluetoothGatt gatt, final int status, int newState) {
		Logger2.debug(TAG, " onConnectionStateChange:" + newState);
		super.onConnectionStateChange(gatt, status, newState);
		// Disconnect is flagged and waiters are woken even when a read or write is being awaited,
		// so that wait returns false at once instead of running to its timeout.
		if (newState == BluetoothGatt.STATE_DISCONNECTED) {
			synchronized (lock) {
				disconnected = true;
				state.status = 0;
				state.data = null;
				lock.notifyAll();
			}
		}
		// Written before the dispatch so a connect step can check connectionState as soon as its
		// wait returns.
		state.connectionState = newState;
		dispatchCallback(CallbackType.onConnectionStateChange, new StateUpdate() {
			@Override
			public void apply() {
				state.status = status;
			}
		});
	}

	/**
	 * Notifications use the same dispatch and count only while onCharacteristicChanged is the
	 * armed type; their status is forced to 0.
	 */
	@Override
	public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
		handleCharacteristicChanged(characteristic, characteristic.getValue());
	}

	@Override
	public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
		handleCharacteristicRead(characteristic, characteristic.getValue(), status);
	}

	@Override
	public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
		Logger2.debug(TAG, "onCharacteristicWrite");
		dispatchCallback(CallbackType.onCharacteristicWrite, new StateUpdate() {
			@Override
			public void apply() {
				state.status = status;
				state.data = new byte[0];
			}
		});
	}

	private void handleCharacteristicChanged(BluetoothGattCharacteristic characteristic, byte[] data) {
		Logger2.debug(TAG, " onCharacteristicChanged");
		dispatchCallback(CallbackType.onCharacteristicChanged, new StateUpdate() {
			@Override
			public void apply() {
				state.status = 0;
				state.data = data;
			}
		});
	}

	private void handleCharacteristicRead(BluetoothGattCharacteristic characteristic, byte[] data, int status) {
		Logger2.debug(TAG, "onCharacteristicRead");
		dispatchCallback(CallbackType.onCharacteristicRead, new StateUpdate() {
			@Override
			public void apply() {
				state.status = status;
				state.data = data;
			}
		});
	}

	private interface StateUpdate {
		void apply();
	}

	/**
	 * Hook run on the worker thread after the result is updated and logged, before finish is
	 * posted.
	 */
	protected void onCleanup() {
	}

	public boolean isDone() {
		return this.done;
	}

	boolean cancelled = false;
	boolean disconnecting = false;

	/**
	 * cancelled is set before the lock is taken, so the next runAndAwait returns false at its
	 * cancel check. A wait already in progress also returns false once woken or timed out, because
	 * waitForResponse rechecks cancelled after waking.
	 */
	public void cancel(boolean st) {
		cancelled = true;
		disconnecting = st;
		synchronized (lock) {
			if (!isOperationPending()) {
				Logger2.debug(TAG, "cancel notifyAll");
				state.status = 0;
				state.data = null;
				lock.notifyAll();
			}
		}
	}

	abstract void executeProtocol() throws Exception;

	abstract T createResult();

	public void setHelper(GattManager helper) {
		this.helper = helper;
	}

	public void markDone() {
		this.done = true;
	}

	/**
	 * result is created before executeProtocol so that an exception can be recorded into it.
	 * update then lets cancel or disconnect override any status the protocol set; for example, a
	 * protocol that reached success after cancel was called ends as cancel.
	 */
	@Override
	public void run() {
		try {
			result = createResult();
			executeProtocol();
		} catch (Exception e) {
			Logger2.error(TAG, e.getMessage(), e);
			result.setError(e);
		}
		result.update(cancelled, disconnected, state.status);
		result.log();
		onCleanup();
		// finish runs through helper.post, where helper.reset happens before the callback sees the
		// result.
		this.helper.post(() -> finish());
	}
    private void finish() {
		helper.reset();
		callback.onResult(result);
    }

	/**
	 * Must run before the request is sent, so a callback that fires before waitForResponse takes
	 * the lock is still accepted and recorded in receivedType.
	 */
	void beginOperation(CallbackType expected) {
		Logger2.debug(TAG, "next type = " + expected.toString());
		synchronized (lock) {
			receivedType = CallbackType.NoType;
			expectedType = expected;
		}
	}

	/**
	 * Delivers an error result straight to the callback without run, cleanup or the helper.
	 */
	public void failStart() {
		result = createResult();
		result.setError(new Exception("startError"));
		callback.onResult(result);
	}

	@Override
	public String toString() {
		return this.getClass().getSimpleName();
	}

	/**
	 * The condition is expected to start the GATT request and report whether the stack accepted
	 * it. A timeout of zero or less falls back to the 5000 ms default. A true return means only
	 * that the expected callback arrived, so callers must still check state.status.
	 */
	boolean runAndAwait(CallbackType type, int timeout, BooleanSupplier condition) {
		beginOperation(type);
		if (cancelled) {
			Logger2.info(TAG, "cancel");
			return false;
		}
		if (!condition.getAsBoolean()) {
			Logger2.info(TAG, "func error");
			return false;
		}
		boolean ok = (timeout > 0) ? waitForResponse(type, timeout) : awaitResponse(type);
		if (!ok) {
			Logger2.info(TAG, "wait error");
			return false;
		}
		return true;
	}

	boolean awaitResponse(CallbackType action) {
		return waitForResponse(action, timeout);
	}

	/**
	 * A single wait, not a loop. After it wakes, disconnect or cancel gives false with timedOut
	 * left false. Any other wake-up without the expected type, such as reaching the timeout, sets
	 * timedOut and returns false.
	 */
	protected boolean waitForResponse(CallbackType action, int timeout) {
		synchronized (lock) {
			timedOut = false;
			Logger2.debug(TAG, "latest type = " + receivedType.toString() + " / response type = " + action.toString());
			if (expectedType == action) {
				if (disconnected || (cancelled && !isOperationPending())) {
					Logger2.debug(TAG, "wait break : disconnect / cancel");
					return false;
				}
				if (receivedType == action) {
					Logger2.debug(TAG, "wait break : already received");
					return true;
				}
				try {
					lock.wait(timeout);
					if (disconnected || cancelled) {
						Logger2.debug(TAG, "wait break : disconnect / cancel");
						return false;
					}
					if (receivedType != action) {        // expected callback did not arrive in time
						timedOut = true;
						Logger2.warn(TAG, "wait timeout : type = " + action);
						return false;
					}
					Logger2.debug(TAG, "wait success finish : type = " + action);
					return true;
				} catch (Exception e) {
					Logger2.warn(TAG, "exception = " + e);
					return false;
				}
			} else {
				// Reached when action differs from the armed type; the method returns false
				// without waiting.
				Logger2.warn(TAG, "type illegal : mBleCallBackType = " + expectedType);
			}
		}
		return false;
	}

	/**
	 * The helper reports the request outcome as a string, and only "Success" counts as started.
	 */
	boolean isReadSuccess(int type) {
		return helper.readCharacteristic(type).equals("Success");
	}

	boolean isWriteSuccess(int type, byte[] data) {
		return helper.writeCharacteristic(type, data).equals("Success");
	}

	/**
	 * Both steps must pass: for example, a read callback that arrives with a non-success status
	 * such as 5 still yields false.
	 */
	boolean readCharacteristic(int type) {
		return runAndAwait(CallbackType.onCharacteristicRead, timeout, () -> isReadSuccess(type)) && state.status == BluetoothGatt.GATT_SUCCESS;
	}

	boolean writeCharacteristic(int type,byte[] data) {
		return runAndAwait(CallbackType.onCharacteristicWrite, timeout, () -> isWriteSuccess(type,data)) && state.status == BluetoothGatt.GATT_SUCCESS;
	}

}
