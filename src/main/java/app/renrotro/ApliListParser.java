/*
 * Turns an XML string into a dictionary holding the apli_list root's version and date and a list
 * of AppliEntry objects, then wraps it in ParsedData. parseXml builds the pull parser and calls
 * parseDocument. parseDocument resets state and sends each apli_list start tag to parseApliList,
 * which builds each apli child through parseApliEntry and hands other elements to the inherited
 * skipTag. The values dictionary is instance state replaced on every parse, so concurrent parses
 * on one instance share it.
 */
package app.renrotro;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.log.Logger2;

public class ApliListParser extends BaseParser {

    private String listVersion;
    private String listDate;


    /**
     * Result keys are apliListVersion, apliListDate and, once one entry is parsed, modelList; it
     * is a Hashtable, so null values cannot be stored.
     */
    public Dictionary<String,Object> values;

    private static final String TAG = "f";


    /**
     * Parses the xml document and collects the apli list values.
     *
     * @param parser
     * @throws IOException
     * @throws XmlPullParserException
     */
    private void parseDocument(XmlPullParser parser ) throws IOException,
            XmlPullParserException {
        listVersion = null;
        listDate = null;


        values = new Hashtable<>();

        try {
            // Starts from the current event rather than calling next first, so START_DOCUMENT is
            // seen; events other than START_TAG pass through the switch untouched.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        if ("apli_list".equalsIgnoreCase(name)) {
                            parseApliList(parser);
                        } else {
                            skipTag(parser);
                        }
                        break;
                }
            }
        } catch (Exception e) {
            Logger2.d("ParseDocument", e.getMessage());
            throw e;
        }

    }


    /**
     * Any exception, from setInput or from parsing, is swallowed; the result still wraps values,
     * which may hold only the keys stored before the failure.
     */
    public ParsedData parseXml(String xml) {
        try {
            XmlPullParser  parser = Xml.newPullParser();
            parser.setInput( new StringReader(xml));
            parseDocument(parser);
        } catch (Exception e)
        {
        }
        return new ParsedData(values);
    }




    /**
     * Parses the apli_list element and its apli entries.
     *
     * @param parser
     * @throws IOException
     * @throws XmlPullParserException
     */
    public void parseApliList(XmlPullParser parser) throws IOException, XmlPullParserException
    {
        List<AppliEntry> apConfigs = new ArrayList<>();
        try
        {
            // Read while the parser still sits on the apli_list start tag; getAttributeValue
            // returns null for a missing attribute, and Hashtable.put of null throws
            // NullPointerException, so a list without version or date ends the parse here.
            listVersion = parser.getAttributeValue(null,"version" );
            listDate = parser.getAttributeValue(null,"date");

            // save the root levels info
            values.put("apliListVersion", listVersion );
            values.put("apliListDate", listDate);

            int eventType = parser.next();
            // Walks the direct children until a closing tag; parseApliEntry leaves the parser on
            // the apli's own end tag, so that tag does not end this loop.
            while (eventType != XmlPullParser.END_TAG && eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {

                    String name = parser.getName();
                    if ("apli".equalsIgnoreCase(name)) {
                        AppliEntry model = parseApliEntry(parser);
                        if (  null!=model ) {
                            apConfigs.add(model);
                            // Re-puts the same list object each time, so modelList is absent until
                            // the first entry and afterwards refers to the growing list.
                            values.put("modelList", apConfigs);
                        }
                    } else {
                        skipTag(parser);
                    }
                }
                eventType = parser.next();
            }


            eventType = parser.next();
            while (eventType != XmlPullParser.END_TAG && eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {

                    String name = parser.getName();
                    if ("apli".equalsIgnoreCase(name)) {
                        AppliEntry model = parseApliEntry(parser);
                        if (  null!=model ) {
                            apConfigs.add(model);
                            values.put("modelList", apConfigs);
                        }
                    } else {
                        skipTag(parser);
                    }
                }
                eventType = parser.next();
            }


        } catch (Exception e)
        {
            Logger2.d(TAG, e.getMessage());
            throw e;
        }

    }


    /**
     * Creates an apli entry from the attributes of the current element.
     *
     * @param parser
     * @return
     */
    protected AppliEntry parseApliEntry(XmlPullParser parser) {
        // Never returns null: a failure in the attribute reads or the child walk is logged and the
        // partly filled model is returned.
        AppliEntry model = new AppliEntry();

        try {
            model.os = parser.getAttributeValue(null, "OS");
            model.version = parser.getAttributeValue(null, "version");
            model.osMin = parser.getAttributeValue(null, "OS_min");
            model.osMax = parser.getAttributeValue(null, "OS_max");
            model.url = parser.getAttributeValue(null, "url");

            // Consumes the element up to its END_TAG so the caller resumes after it; for a
            // self-closing apli the first next() is already that END_TAG.
            int eventType = parser.next();
            // child elements are skipped
            while (eventType != XmlPullParser.END_TAG && eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    skipTag(parser);
                }
                eventType = parser.next();
            }

            return model;
        } catch (Exception e) {
            Logger2.d(TAG, e.getMessage());
        }

        return model;
    }

}
