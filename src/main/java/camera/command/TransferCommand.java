/*
 * Sends command 0x2a with one byte that selects transfer on (0x01), transfer off (0x02) or a check
 * (0x03).
 */
package camera.command;

public class TransferCommand  extends CameraCommand {
	public enum TransferOption {
		TransferOn(0x01), TransferOff(0x02), TransferCheck(0x03);

		private final byte value;

		TransferOption(int value) {
			this.value = (byte) value;
		}
	}

	private final TransferOption option;

	public TransferCommand(TransferOption option) {
		this.option = option;
	}

	@Override
	public byte[] getPayload() {
		// The payload is exactly the option's one-byte code.
		return new byte[] { option.value };
	}

	@Override
	public int getCommandId() {
		return 0x2a;
	}
}
