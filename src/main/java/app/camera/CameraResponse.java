package app.camera;

import app.log.XmlNode;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One reply of the camera's cam.cgi. An XML reply is read element by element (the result word is
 * the text of its result element); a CSV reply field by field (the result word is field 0, and
 * getString/getInt read fields by index, as the Zoom* enums number them).
 */
public class CameraResponse {
	protected final String text;
	protected final ExportFormat format;
	protected String result = "";
	protected String[] fields = new String[0];
	protected final Map<String, String> elements = new HashMap<String, String>();
	protected XmlNode root;

	public CameraResponse(String text, ExportFormat format) {
		this.text = text == null ? "" : text;
		this.format = format;
		if (format == ExportFormat.XML) {
			root = XmlNode.parse(this.text);
			if (root != null) {
				collect(root.getChildren());
			}
			String r = elements.get("result");
			result = r == null ? "" : r;
		} else {
			fields = this.text.trim().split(",", -1);
			result = fields.length > 0 ? fields[0].trim() : "";
		}
	}

	/** A binary reply: XML when it is well-formed, else CSV. */
	public CameraResponse(byte[] data) {
		this(data == null ? "" : new String(data, StandardCharsets.UTF_8),
				XmlNode.isWellFormed(data == null ? "" : new String(data, StandardCharsets.UTF_8)) ? ExportFormat.XML : ExportFormat.CSV);
	}

	private void collect(List<XmlNode> nodes) {
		for (XmlNode node : nodes) {
			List<XmlNode> children = node.getChildren();
			if (!elements.containsKey(node.getName())) {
				elements.put(node.getName(), node.getText());
			}
			collect(children);
		}
	}

	public boolean isOk() {
		return result.equalsIgnoreCase("ok");
	}

	public boolean isAccepted() {
		return result.equalsIgnoreCase("accepted");
	}

	public boolean isRetry() {
		return result.equalsIgnoreCase("retry");
	}

	public String getResult() {
		return result;
	}

	/** Text of the first element of that name in an XML reply; null when absent. */
	public String getElement(String name) {
		return elements.get(name);
	}

	/** The startsenddata reply's transfer mode (once / separate). */
	public String getMode() {
		return format == ExportFormat.XML ? elements.get("mode") : getString(1);
	}

	/** The startsenddata reply's chunk size in bytes; 0 when absent. */
	public int getSize() {
		String s = format == ExportFormat.XML ? elements.get("size") : getString(2);
		try {
			return s == null ? 0 : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * The reply's value: the value element of an XML reply, field 1 of a CSV reply; a reply that
	 * carries none (a camctrl's plain ok, err_fw_same) gives its result word.
	 */
	public String getValue() {
		String value = valueField();
		return value != null ? value : result;
	}

	/** The value element of an XML reply, field 1 of a CSV reply; null when absent. */
	protected String valueField() {
		return format == ExportFormat.XML ? elements.get("value") : getString(1);
	}

	/** CSV field by index, null past the end. */
	public String getString(int index) {
		if (index < 0 || index >= fields.length) {
			return null;
		}
		return fields[index].trim();
	}

	/** CSV field by index as a number; -1 when absent or not a number. */
	public int getInt(int index) {
		String s = getString(index);
		try {
			return s == null ? -1 : Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** The first line of the reply. */
	public String getHeader() {
		int end = text.indexOf('\n');
		return end < 0 ? text : text.substring(0, end).trim();
	}

	/** The whole reply text. */
	public String getBody() {
		return text;
	}

	/** The last line of the reply. */
	public String getFooter() {
		String t = text.trim();
		int start = t.lastIndexOf('\n');
		return start < 0 ? t : t.substring(start + 1).trim();
	}

	@Override
	public String toString() {
		return text;
	}

	// ---- spellings the live-view presenter uses ----

	/** The error word of a failed reply (err_busy, err_reject, ...); the result word otherwise. */
	public String getError() {
		return result;
	}

	public boolean isRejected() {
		return result.equalsIgnoreCase("err_reject");
	}

	/** A getsetting reply: the setting's current value (field 1, "ok,value,details"). */
	public String getCurrentValue() {
		return valueField();
	}

	public String getFullValue() {
		return getCurrentValue();
	}

	/** A getsetting reply: the '/'-separated detail values (field 2), null when the reply has none. */
	public String getDetailValues() {
		return format == ExportFormat.XML ? elements.get("details") : getString(2);
	}

	public String getValues() {
		return getDetailValues();
	}

	/** Indexed fields of an assist or zoom reply (ZoomSettings / ZoomPosition order). */
	public String getModeString(int index) {
		return getString(index);
	}

	public String getMagString(int index) {
		return getString(index);
	}

	public int getValue(int index) {
		return getInt(index);
	}

	/** No reply text came back: the request timed out. */
	public boolean isTimeout() {
		return text.length() == 0;
	}
}
