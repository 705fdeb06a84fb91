/*
 * One language element's code, default attribute, history URL and EULA URL.
 */
package app.renrotro;

public class LanguageEntry {
    public String code;
    public String fallback;
    public String historyUrl;
    public String eulaUrl;
}
