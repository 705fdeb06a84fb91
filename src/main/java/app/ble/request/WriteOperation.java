/*
 * Writes a CameraCommand's payload to the characteristic given by its id and marks success when
 * the write callback reports GATT success.
 */
package app.ble.request;

import app.log.AppUtils;
import app.log.Logger2;
import camera.command.CameraCommand;

public class WriteOperation extends BleGattOperation<WriteOperation.WriteResult> {
	private static final String TAG4 = "l";
	private final WriteResult result3 = new WriteResult();
	private final CameraCommand request;

	public static class WriteResult extends OperationResult {
		public WriteResult() {
			super();
		}
	}

	public interface WriteCallback extends ResultCallback<WriteOperation.WriteResult> {
	}

	@Override
	WriteResult createResult() {
		return result3;
	}

	public WriteOperation(CameraCommand request, WriteCallback callback) {
		super(callback);
		this.request = request;
	}

	@Override
	public String toString() {
		// Includes the command id and payload in hex so logged operations can be told apart.
		return super.toString() + "/"+ request+"("+request.getCommandId()+")/mData:0x" + AppUtils.toHexString(request.getPayload());
	}

	@Override
	void executeProtocol(){
		Logger2.debug(TAG4, "");
		// Fails on a rejected request, timeout, cancel, disconnect or non-success status, leaving
		// the default error status.
		if (!writeCharacteristic(request.getCommandId(), request.getPayload())) {
			Logger2.warn(TAG4, "write error");
			return;
		}
		result3.status = OperationResult.Status.success;
	}
}
