/*
 * Reads the characteristic whose id a CameraCommand supplies and hands the returned bytes to that
 * command's parseResponse. Success is set only after both the read and parsing complete.
 */
package app.ble.request;

import app.log.Logger2;
import camera.command.CameraCommand;

public class ReadOperation extends BleGattOperation<ReadOperation.ReadResult> {
	private final static String TAG3 = "k";
	private final CameraCommand request;
	private final ReadResult result2 = new ReadResult();

	public static class ReadResult extends OperationResult {
		public ReadResult() {
			super();
		}
	}

	public interface ReadCallback extends ResultCallback<ReadOperation.ReadResult> {
	}

	public ReadOperation(CameraCommand request, ReadCallback callback) {
		super(callback);
		this.request = request;
	}

	@Override
	ReadResult createResult() {
		return result2;
	}

	@Override
	void executeProtocol() throws Exception {
		Logger2.debug(TAG3, request.getClass().getSimpleName());
		// False covers a rejected request, a timeout, cancel, disconnect or a non-success GATT
		// status; the result then keeps its error status unless run overrides it.
		if (!readCharacteristic(request.getCommandId())) {
			Logger2.warn(TAG3, "read error" + request.getCommandId());
			return;
		}
		// An exception from parseResponse reaches run, which records it on the result as an error.
		request.parseResponse(state.data);

		result2.status = OperationResult.Status.success;
	}

	@Override
	public String toString() {
		return super.toString() + "/mType:" + request.getCommandId();
	}
}
