package app.renrotro;

import app.camera.CameraResponse;
import app.camera.ExportFormat;
import app.log.XmlNode;

/**
 * A getsetting reply for one setting type. In XML the value is the attribute named after the type
 * (on any element), else the text of an element of that name or of a value element; in CSV it is
 * field 1.
 */
public class SettingResponse extends CameraResponse {
	private final String type;

	public SettingResponse(String text, String type) {
		super(text, XmlNode.isWellFormed(text) ? ExportFormat.XML : ExportFormat.CSV);
		this.type = type;
	}

	/** A refusal other than busy: retrying will not change the answer. */
	public boolean isError() {
		return result.toLowerCase().startsWith("err_") && !result.equalsIgnoreCase("err_busy");
	}

	public String getMessage() {
		return result;
	}

	@Override
	public String getValue() {
		if (root != null && type != null) {
			String v = findAttribute(root, type);
			if (v != null) {
				return v;
			}
			if (elements.get(type) != null) {
				return elements.get(type);
			}
		}
		return valueField();
	}

	private static String findAttribute(XmlNode node, String name) {
		String v = node.getAttribute(name);
		if (v != null) {
			return v;
		}
		for (XmlNode child : node.getChildren()) {
			v = findAttribute(child, name);
			if (v != null) {
				return v;
			}
		}
		return null;
	}
}
