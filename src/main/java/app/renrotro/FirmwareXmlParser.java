/*
 * Turns a firmware description XML string into a dictionary of strings plus a list of
 * LanguageEntry objects, returned wrapped in ParsedFirmware. parse feeds the string to a pull
 * parser, and parseDocument walks its events, matching tag names without regard to case. Simple
 * elements are read through parseText, and string_list goes through parseStringList, which calls
 * parseLanguage for each language. Every step writes into the shared info field, which
 * parseDocument resets and declaredId later reads, so history_url and eula_url must come before
 * string_list for their ids to take effect. An exception is logged and ends only the loop it
 * occurs in, so the result may be partly filled.
 */
package app.renrotro;

import android.util.Xml;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParser;

import app.log.Logger2;

public class FirmwareXmlParser extends BaseParser {
    /**
     * Replaced by a new Hashtable on every parse, so a ParsedFirmware from an earlier call keeps
     * its own dictionary.
     */
    public Dictionary<String,Object> info;

    /**
     * Every element is handled by a branch or a skip, so when the branch returns the parser sits
     * on that element's END_TAG and the next() at the bottom moves past it.
     */
    private void parseDocument(XmlPullParser parser) {
        info = new Hashtable<String, Object>();

        try {
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if(parser.getName().equalsIgnoreCase("firm_info")) {
                            String xmlVersion = parser.getAttributeValue(null, "version");
                            String xmlDate = parser.getAttributeValue(null, "date");

                            // Hashtable rejects null values, so a missing attribute or an empty
                            // element throws NullPointerException here; the outer catch then stops
                            // the whole document at that point.
                            info.put("xmlVersion", xmlVersion);
                            info.put("xmlDate", xmlDate);
                        } else if(parser.getName().equalsIgnoreCase("model")) {
                            String d = parseText(parser); 
                            info.put("model", d);
                        } else if(parser.getName().equalsIgnoreCase("type")) {
                            String d = parseText(parser); 
                            info.put("type", d);
                        } else if(parser.getName().equalsIgnoreCase("version")) {
                            String d = parseText(parser);
                            info.put("version", d);
                        } else if(parser.getName().equalsIgnoreCase("date")) {
                            String d = parseText(parser);
                            info.put("date", d);
                        } else if(parser.getName().equalsIgnoreCase("size")) {
                            String d = parseText(parser);
                            info.put("size", d);
                        } else if(parser.getName().equalsIgnoreCase("url")) {
                            String d = parseText(parser);
                            info.put("url", d);
                        } else if(parser.getName().equalsIgnoreCase("history_url")) {
                            // Only the attribute is kept; it names the string id that
                            // parseLanguage later matches through declaredId.
                            String stringId = parser.getAttributeValue(null, "string_id");
                            info.put("historyId", stringId);
                        } else if(parser.getName().equalsIgnoreCase("eula_url")) {
                            String stringId = parser.getAttributeValue(null, "string_id");
                            info.put("eulaId", stringId);
                        } else if(parser.getName().equalsIgnoreCase("string_list")) {
                            parseStringList(parser);
                        } else {
                            // Unknown tags, including ones nested inside firm_info, are passed to
                            // skipTag rather than parsed.
                            skipTag(parser);
                        }
                        break;
                }

                event = parser.next();
            }
        } catch (Exception e) {
            // Keys stored before the failure stay in info and are still returned by parse.
            Logger2.d("ParseDocument", e.getMessage());
        }
    }

    /**
     * Always returns an entry, even after an exception, possibly with some fields still null.
     */
    private LanguageEntry parseLanguage(XmlPullParser parser) {
        LanguageEntry lang = new LanguageEntry();

        try {
            lang.code = parser.getAttributeValue(null, "code");
            lang.fallback = parser.getAttributeValue(null, "default");

            // Stops at the first END_TAG at this depth, which is the closing language tag because
            // nested elements are consumed by parseText or skipTag.
            for (int event = parser.next(); event != XmlPullParser.END_TAG && event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }

                if(parser.getName().equalsIgnoreCase("string")) {
                    // A string element without an id gives null here and the equalsIgnoreCase call
                    // throws, ending this language early.
                    String stringId = parser.getAttributeValue(null, "id");
                    // The ids are the ones history_url / eula_url declare (string_id), else the usual names.
                    if(stringId.equalsIgnoreCase(declaredId("historyId", "string_history_url")))
                        lang.historyUrl = parseText(parser);
                    else if(stringId.equalsIgnoreCase(declaredId("eulaId", "string_eula_url")))
                        lang.eulaUrl = parseText(parser);
                    else
                        skipTag(parser);
                } else {
                    skipTag(parser);
                }
            }
        } catch (Exception e) {
            Logger2.d("ParseTagFirmLanguage", e.getMessage());
        }

        return lang;
    }

    /**
     * Example: if history_url carried string_id="hist", then info holds historyId "hist" and that
     * is the id matched; without it, "string_history_url" is used.
     */
    private String declaredId(String key, String usual) {
        Object id = info.get(key);
        return id != null ? id.toString() : usual;
    }

    /**
     * A missing version or date attribute throws at the put calls, so no language is read.
     */
    private void parseStringList(XmlPullParser parser) {
        ArrayList<LanguageEntry> langList = new ArrayList<LanguageEntry>();

        try {
            String listVersion = parser.getAttributeValue(null, "version");
            String listDate = parser.getAttributeValue(null, "date");

            info.put("listVersion", listVersion);
            info.put("listDate", listDate);

            for (int event = parser.next(); event != XmlPullParser.END_TAG && event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }

                if (parser.getName().equalsIgnoreCase("language")) {
                    LanguageEntry lang = parseLanguage(parser);
                    if(lang != null) {
                        langList.add(lang);
                        // Re-putting the same list object each time only replaces the value with
                        // itself; it also means the key exists only after at least one language.
                        info.put("langList", langList);
                    }
                } else {
                    skipTag(parser);
                }
            }
        } catch (Exception e) {
            Logger2.d("ParseTagStringList", e.getMessage());
        }
    }

    /**
     * Keeps only the last TEXT event, so for <size>1024</size> it returns "1024", and for an empty
     * element it returns null.
     */
    @Override
    protected String parseText(XmlPullParser parser) {
        String simpleText = null;

        try {
            // Nested start tags are handed to skipTag so that the END_TAG ending this loop belongs
            // to the element being read.
            for (int event = parser.next(); event != XmlPullParser.END_TAG && event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.TEXT) {
                    simpleText = parser.getText();
                } else if (event == XmlPullParser.START_TAG) {
                    skipTag(parser);
                }
            }
        } catch(Exception e) {
            Logger2.d("ParseTagSimpleText", e.getMessage());
        }

        return simpleText;
    }

    /**
     * Parsing errors are swallowed both here and in parseDocument, so the caller only sees which
     * keys are present.
     */
    public ParsedFirmware parse(String firmXmlStr) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(firmXmlStr));

            parseDocument(parser);
        } catch (Exception e) {
        }

        // The dictionary is passed by reference, not copied.
        return new ParsedFirmware(info);
    }

}
