package app.renrotro;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Shared steps of the pull parsers: skip an element, read an element's text.
 */
public abstract class BaseParser {

    /**
     * Skips the element whose start tag is current, with everything inside it; stops on its end
     * tag.
     */
    protected void skipTag(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            return;
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
                case XmlPullParser.END_DOCUMENT:
                    return;
            }
        }
    }

    /**
     * Reads the text of the element whose start tag is current and stops on its end tag; null when
     * the element has no text.
     */
    protected String parseText(XmlPullParser parser) {
        String text = null;
        try {
            if (parser.next() == XmlPullParser.TEXT) {
                text = parser.getText();
                parser.nextTag();
            }
        } catch (Exception e) {
        }
        return text;
    }
}
