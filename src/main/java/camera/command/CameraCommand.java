/*
 * Base for camera commands. Each subclass supplies a command id and payload bytes, and may parse a
 * response payload, marking failures in parseError.
 */
package camera.command;

public abstract class CameraCommand {
	public abstract int getCommandId();
	public byte[] getPayload() {
		return new byte[1];
	}

	public void parseResponse(byte[] payload) throws Exception {}
	boolean parseError = false;	/* 変換エラーの有無をチェック */

	public String toString() {
		String commandName;
		if (getClass().getEnclosingClass() != null) {
			commandName = getClass().getEnclosingClass().getSimpleName()
					+ "$" + getClass().getSimpleName();
		} else {
			commandName = getClass().getSimpleName();
		}
		return commandName;
	}
}
