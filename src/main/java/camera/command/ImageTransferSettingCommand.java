/*
 * Reads the image transfer setting with command 0x29. The first response byte maps 1 to ON, 2 to
 * OFF and 3 to DISABLE.
 */
package camera.command;

import com.zennolor.jp.service.CameraSettings;

public class ImageTransferSettingCommand extends CameraCommand {
	public CameraSettings.Mode setting;

	@Override
	public int getCommandId() {
		return 0x29;
	}

	public void parseResponse(byte[] payload) throws Exception {
		// A null or empty payload sets parseError and throws. An unknown first byte leaves setting
		// unchanged and raises no error.
		if (payload != null && payload.length > 0) {
			if (payload[0] == 0x01) {
				setting = CameraSettings.Mode.ON;
			} else if (payload[0] == 0x02) {
				setting = CameraSettings.Mode.OFF;
			} else if (payload[0] == 0x3) {
				setting = CameraSettings.Mode.DISABLE;
			}
		} else {
			parseError = true;
			throw new Exception("payload data size error.");
		}
	}

	@Override
	public String toString() {
		return "mImageTransferGetSetting:" + setting +" /parseError:"+parseError;
	}

}
