/*
 * Outcome of one GATT operation: it starts as error, a protocol marks success on completion, and
 * update lets a cancel or disconnect flag override whatever status was set.
 */
package app.ble.request;

import app.log.Logger2;

public class OperationResult {
	enum Status {
		success, disconnect, cancel, error
	}

	private final static String TAG = "e";
	Status status = Status.error;
	String reason = "";
	int statusCode = 0;
	int errorCode = 0;


	/**
	 * Cancel takes precedence over disconnect, and with neither flag set the status is left
	 * unchanged; statusCode always records the last GATT status.
	 */
	public void update(boolean cancelFlag, boolean disconnet, int statusCode) {
		this.statusCode = statusCode;
		if (cancelFlag) {
			status = Status.cancel;
		} else if (disconnet) {
			status = Status.disconnect;
		}
	}

	public void log() {
		Logger2.debug(TAG, "" + this);
	}

	public boolean isCancelled() {
		return status == Status.cancel;
	}

	public boolean isDisconnected() {
		return status == Status.disconnect;
	}

	public boolean isError() {
		return status == Status.error;
	}

	public boolean isSuccess() {
		return status == Status.success;
	}

	/**
	 * A null exception leaves reason empty.
	 */
	public void setError(Exception error) {
		status = Status.error;
		reason = (error != null) ? error.getMessage() : "";
	}

	@Override
	public String toString() {
		return "result:" + status + " / reason: " + reason +
			" / statusCode: " + statusCode + " / errorCode: " + errorCode;
	}
}
