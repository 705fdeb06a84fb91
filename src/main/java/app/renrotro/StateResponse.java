package app.renrotro;

import app.camera.CameraInfo;
import app.camera.CameraResponse;
import app.camera.ExportFormat;
import app.log.XmlNode;

/**
 * A getstate reply (XML): the result word and, inside its state element, one element per state
 * item (mode, rec, lens, sd, error, ...).
 */
public class StateResponse extends CameraResponse {

	public StateResponse(String text) {
		super(text, XmlNode.isWellFormed(text) ? ExportFormat.XML : ExportFormat.CSV);
	}

	/** The reported state as a camera description (state fields only). */
	public CameraInfo getInfo() {
		CameraInfo info = new CameraInfo();
		info.applyState(elements);
		return info;
	}
}
