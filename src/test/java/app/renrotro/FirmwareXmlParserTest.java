/*
 * Checks that FirmwareXmlParser.parse turns a firm_info document into string entries of the
 * returned dictionary. The root's version attribute, the child elements and the string_list
 * version become entries. Each language becomes a LanguageEntry, in document order, under
 * "langList". A language's URLs are found through the string_id attributes of history_url and
 * eula_url.
 */
package app.renrotro;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Dictionary;

/** A model's firmware info file (firm_info) read into the keys the firmware screens use. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareXmlParserTest {

    /**
     * "en" is the default and has both strings, while "ja" has only the eula string. This lets the
     * test show that a missing string stays null instead of being taken from the default language.
     */
    private static final String INFO = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
            + "<firm_info version=\"3\" date=\"2025/04/01\">"
            + "<model>DC-A1</model><type>camera</type><version>2.1</version><date>2025/03/30</date>"
            + "<size>524288</size><url>http://fw.test/DC-A1_V21.zip</url>"
            + "<history_url string_id=\"string_history_url\"/><eula_url string_id=\"string_eula_url\"/>"
            + "<string_list version=\"2\" date=\"2025/04/02\">"
            + "<language code=\"en\" default=\"yes\">"
            + "<string id=\"string_history_url\">http://fw.test/en/history.html</string>"
            + "<string id=\"string_eula_url\">http://fw.test/en/eula.html</string>"
            + "</language>"
            + "<language code=\"ja\">"
            + "<string id=\"string_eula_url\">http://fw.test/ja/eula.html</string>"
            + "</language>"
            + "</string_list>"
            + "</firm_info>";

    @Test
    public void readsFirmInfoAndLanguages() {
        // parse returns a holder whose data field is the dictionary, and numbers such as size come
        // back as text.
        Dictionary<String, Object> info = new FirmwareXmlParser().parse(INFO).data;

        assertEquals("3", info.get("xmlVersion"));
        assertEquals("DC-A1", info.get("model"));
        assertEquals("camera", info.get("type"));
        assertEquals("2.1", info.get("version"));
        assertEquals("524288", info.get("size"));
        assertEquals("http://fw.test/DC-A1_V21.zip", info.get("url"));
        // eulaId keeps the string_id reference, not the URL it resolves to.
        assertEquals("string_eula_url", info.get("eulaId"));
        assertEquals("2", info.get("listVersion"));

        // langList is stored as a plain Object, so the cast is unchecked.
        @SuppressWarnings("unchecked")
        ArrayList<LanguageEntry> langs = (ArrayList<LanguageEntry>) info.get("langList");
        assertEquals(2, langs.size());
        // fallback keeps the raw text of the default attribute.
        assertEquals("yes", langs.get(0).fallback);
        assertEquals("http://fw.test/en/history.html", langs.get(0).historyUrl);
        assertEquals("ja", langs.get(1).code);
        assertEquals("http://fw.test/ja/eula.html", langs.get(1).eulaUrl);
        assertEquals(null, langs.get(1).historyUrl);
    }

    // Unknown elements are skipped with everything inside them; the keys after them are still read.
    @Test
    public void skipsUnknownElements() {
        // The url nested in the unknown note element must not be read, so only the later top-level
        // url counts.
        Dictionary<String, Object> info = new FirmwareXmlParser().parse(
                "<firm_info version=\"1\" date=\"d\"><note><url>http://wrong</url></note>"
                        + "<url>http://fw.test/a.zip</url></firm_info>").data;

        assertEquals("http://fw.test/a.zip", info.get("url"));
    }
}
