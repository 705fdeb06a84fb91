package app.renrotro;

import java.util.Dictionary;

// --------------------------------------------------------------------------
// Name : ParsedData
// Description : This class is structure holding the values read by a parser.
// --------------------------------------------------------------------------

public class ParsedData {

    public Dictionary<String, Object> data;

    /**
     * Keeps the given dictionary itself, not a copy; it may be null.
     */
    public ParsedData(Dictionary<String, Object> data) {
        this.data = data;
    }
}
