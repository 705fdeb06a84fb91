/*
 * Pulls the camera's identity out of a device description in one forward pass of an XML pull
 * parser, with BaseParser.parseText reading each element's text. Start tags are matched by name
 * wherever they stand, not only under device, and a later element of the same name overwrites an
 * earlier one. The fields count only when a device element was seen.
 */
package app.renrotro;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/**
 * Reads a device description: the UPnP elements UDN (without "uuid:"), friendlyName, manufacturer
 * and modelName, and the app's own elements X_AccessKey (the key) and X_Encrypt ("1" or "true":
 * coded identity). Returns null for text that is not such a description.
 */
public class ResponseParser extends BaseParser {

    public ParsedResponse parse(String xml) {
        if (xml == null || xml.isEmpty()) {
            return null;
        }
        ParsedResponse parsed = new ParsedResponse();
        // Set on the first device start tag anywhere; without one the text is not taken as a
        // device description.
        boolean device = false;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                if (name.equals("device")) {
                    device = true;
                    continue;
                }
                String text;
                switch (name) {
                    case "UDN":
                        text = value(parseText(parser));
                        // "uuid:1234" keeps "1234"; a UDN without that prefix is kept whole.
                        parsed.uuid = text.startsWith("uuid:") ? text.substring(5) : text;
                        break;
                    case "friendlyName":
                        parsed.deviceName = value(parseText(parser));
                        break;
                    case "manufacturer":
                        parsed.maker = value(parseText(parser));
                        break;
                    case "modelName":
                        parsed.modelName = value(parseText(parser));
                        break;
                    case "X_AccessKey":
                        parsed.key = value(parseText(parser));
                        break;
                    case "X_Encrypt":
                        text = value(parseText(parser));
                        // Only "1" or "true" in any case set the flag; "0", "yes" or an empty
                        // element leave it false.
                        parsed.encrypted = text.equals("1") || text.equalsIgnoreCase("true");
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            // Malformed XML or a reader error drops everything read so far.
            return null;
        }
        return device ? parsed : null;
    }

    private static String value(String text) {
        return text == null ? "" : text.trim();
    }
}
