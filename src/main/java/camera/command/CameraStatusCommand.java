/*
 * Sends command 0x27 with one payload byte, the chosen event's code, from 0x01 for Confirm to 0x07
 * for RecOff.
 */
package camera.command;

public class CameraStatusCommand  extends CameraCommand {

	public enum StatusEvent {
		Confirm(0x01), Start(0x02), Finish(0x03),
		ShutterOn(0x04), ShutterOff(0x05),
		RecOn(0x06), RecOff(0x07);

		private final byte value;

		StatusEvent(int value) {
			this.value = (byte) value;
		}
	}

	private final StatusEvent status;

	public CameraStatusCommand(StatusEvent status) {
		this.status = status;
	}

	@Override
	public byte[] getPayload() {
		return new byte[] { status.value };
	}

	@Override
	public int getCommandId() {
		return 0x27;
	}

}
