package app.renrotro;

import app.camera.CameraResponse;
import app.camera.ExportFormat;
import app.log.XmlNode;

/**
 * A getprogress reply: status (exec / finish / error), progress in percent and an error text; for
 * data transfers sendstate and senddetail.
 */
public class ProgressResponse extends CameraResponse {

	public ProgressResponse(String text) {
		super(text, XmlNode.isWellFormed(text) ? ExportFormat.XML : ExportFormat.CSV);
	}

	/** The camera answered with its progress (result ok). */
	public boolean isComplete() {
		return isOk();
	}

	public String getStatus() {
		return text("status");
	}

	/** Percent done; -1 when absent. */
	public int getPercent() {
		try {
			return Integer.parseInt(text("progress"));
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	public String getErrorMessage() {
		return text("error");
	}

	public String getSendState() {
		return text("sendstate");
	}

	public String getSendDetail() {
		return text("senddetail");
	}

	private String text(String name) {
		String v = elements.get(name);
		return v == null ? "" : v;
	}
}
