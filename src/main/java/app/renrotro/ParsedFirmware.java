package app.renrotro;

import java.util.Dictionary;

public class ParsedFirmware {
    public Dictionary<String,Object> data;

    //{"xmlVersion", STRING}
    //{"xmlDate", STRING}
    //{"model", STRING}
    //{"type", STRING}
    //{"version", STRING}
    //{"date", STRING}
    //{"size", STRING}
    //{"url", STRING}
    //{"historyId", STRING}
    //{"eulaId", STRING}
    //{"listVersion", STRING}
    //{"listDate", STRING}
    //{"langList", ArrayList<LanguageEntry>}

    public ParsedFirmware(Dictionary<String,Object> info) {
        // Keeps the caller's dictionary itself, not a copy, so later changes to it show through
        // data.
        data = info;
    }
}
