/*
 * Turns the X3.a_2 reader's events into f_2 tokens, caching the current token and its text so
 * getters can be called repeatedly. s advances, the number getters parse the cached text, and E
 * jumps past a container. Entering a container is deferred: when the current token is a start
 * token, the next s call tells the reader to enter it and pushes a slot on nameStack. End tokens
 * pop that slot, so the stack depth tracks the open containers.
 */
package app.json;

import java.io.EOFException;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import u3.f_2;
import u3.i_2;

/**
 * Adapts the {@link X3.a_2} stream reader to the {@link f_2} parser API.
 */
class ReaderJsonParser extends f_2 {
    private final StreamJsonFactory factory;
    private final X3.a_2 reader;
    private String currentText;
    private i_2 currentToken;
    /**
     * One slot per open container. The slot is null for arrays and for objects before their first
     * field, and otherwise holds the latest field name.
     */
    private List<String> nameStack = new ArrayList<>();

    ReaderJsonParser(final StreamJsonFactory factory, X3.a_2 reader) {
        this.factory = factory;
        this.reader = reader;
        // Passes the factory's flag, which starts false there, to the reader before any token is
        // read.
        reader.G(factory.isEnabled());
    }

    private void requireNumber() throws IOException {
        // Only integer and float tokens pass, so a string token such as "12" fails here. The
        // getters then parse currentText with the standard Java parsers, which throw
        // NumberFormatException for out-of-range or fractional text, for example b() on 300 or n()
        // on 1.5.
        if (currentToken != i_2.VALUE_NUMBER_INT && currentToken != i_2.VALUE_NUMBER_FLOAT)
            throw new IOException("Token is not a number");
    }

    @Override
    public f_2 E() throws IOException {
        // Only a current start token is acted on. Any other token, or a call before the first s,
        // leaves everything unchanged.
        if (currentToken == null) return this;
        switch (currentToken) {
            case START_ARRAY:
                // After the reader's N call the token becomes the matching end. nameStack is
                // untouched because no slot was pushed for this container, so the next s neither
                // enters nor pops it.
                reader.N();
                currentText = "]";
                currentToken = i_2.END_ARRAY;
                break;
            case START_OBJECT:
                reader.N();
                currentText = "}";
                currentToken = i_2.END_OBJECT;
                break;
        }
        return this;
    }

    @Override
    public BigInteger a() throws IOException {
        requireNumber();
        return new BigInteger(currentText);
    }

    @Override
    public byte b() throws IOException {
        requireNumber();
        return Byte.parseByte(currentText);
    }

    @Override
    public void close() throws IOException {
        reader.close();
    }

    @Override
    public String f() {
        // Returns the innermost field name, or null at top level and inside arrays.
        return nameStack.isEmpty() ? null : nameStack.get(nameStack.size() - 1);
    }

    @Override
    public i_2 g() {
        return currentToken;
    }

    @Override
    public BigDecimal j() throws IOException {
        requireNumber();
        return new BigDecimal(currentText);
    }

    @Override
    public double k() throws IOException {
        requireNumber();
        return Double.parseDouble(currentText);
    }

    @Override
    public u3.c_2 l() {
        return factory;
    }

    @Override
    public float m() throws IOException {
        requireNumber();
        return Float.parseFloat(currentText);
    }

    @Override
    public int n() throws IOException {
        requireNumber();
        return Integer.parseInt(currentText);
    }

    @Override
    public long o() throws IOException {
        requireNumber();
        return Long.parseLong(currentText);
    }

    @Override
    public short p() throws IOException {
        requireNumber();
        return Short.parseShort(currentText);
    }

    @Override
    public String q() {
        return currentText;
    }

    @Override
    public i_2 s() throws IOException {
        // Entering the container here, rather than when its start token was read, lets E skip it
        // without disturbing nameStack.
        if (currentToken != null) {
            switch (currentToken) {
                case START_ARRAY:
                    reader.a();
                    nameStack.add(null);
                    break;
                case START_OBJECT:
                    reader.b();
                    nameStack.add(null);
                    break;
            }
        }
        X3.b_2 type;
        try {
            type = reader.A();
        } catch (EOFException eof) {
            type = X3.b_2.END_DOCUMENT;
        }

        switch (type) {
            case BEGIN_ARRAY:
                currentToken = i_2.START_ARRAY;
                currentText = "[";
                break;
            case END_ARRAY:
                currentToken = i_2.END_ARRAY;
                currentText = "]";
                // Pops the slot pushed when this container was entered, keeping the stack depth
                // equal to the nesting level.
                nameStack.remove(nameStack.size() - 1);
                reader.j();
                break;
            case BEGIN_OBJECT:
                currentToken = i_2.START_OBJECT;
                currentText = "{";
                break;
            case END_OBJECT:
                currentToken = i_2.END_OBJECT;
                currentText = "}";
                nameStack.remove(nameStack.size() - 1);
                reader.k();
                break;
            case BOOLEAN:
                boolean value = reader.q();
                if (value) {
                    currentToken = i_2.VALUE_TRUE;
                    currentText = "true";
                } else {
                    currentToken = i_2.VALUE_FALSE;
                    currentText = "false";
                }
                break;
            case NULL:
                currentToken = i_2.VALUE_NULL;
                currentText = "null";
                reader.u();
                break;
            case STRING:
                currentToken = i_2.VALUE_STRING;
                currentText = reader.x();
                break;
            case NUMBER:
                currentText = reader.x();
                // Only a '.' marks a float: "42" becomes VALUE_NUMBER_INT and "3.0" becomes
                // VALUE_NUMBER_FLOAT.
                currentToken = (currentText.indexOf('.') == -1)
                        ? i_2.VALUE_NUMBER_INT : i_2.VALUE_NUMBER_FLOAT;
                break;
            case NAME:
                currentToken = i_2.FIELD_NAME;
                currentText = reader.s();
                // Overwrites the enclosing object's slot. f() reports this name while its value is
                // read, until the next name or the object's end.
                nameStack.set(nameStack.size() - 1, currentText);
                break;
            case END_DOCUMENT:
            default:
                currentToken = null;
                currentText = null;
        }
        return currentToken;
    }
}
