/*
 * Holds the given dictionary by reference; the constructor copies nothing.
 */
package app.renrotro;

import java.util.Dictionary;

public class ParsedFirmwareData {
    public Dictionary<String,Object> data;

    public ParsedFirmwareData(Dictionary<String,Object> info) {
        data = info;
    }
}
