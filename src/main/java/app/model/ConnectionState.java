/*
 * Connection states, each carrying an integer code that fromCode maps back to a state.
 */
package app.model;

public enum ConnectionState {
    Unknown(-1),
    NotConnected(0),
    Connecting(1),
    Connected(2),
    ConnectedBt(3);

    private final int code;

    ConnectionState(int code) {
        this.code = code;
    }

    /**
     * Codes with no match give NotConnected, not Unknown: fromCode(7) is NotConnected, while
     * fromCode(-1) is Unknown.
     */
    public static ConnectionState fromCode(int code) {
        for (ConnectionState state : values()) {
            if (code == state.getCode()) {
                return state;
            }
        }
        return NotConnected;
    }

    public int getCode() {
        return code;
    }
}
