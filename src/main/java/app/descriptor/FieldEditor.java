/*
 * Chainable writer of field values: each put returns an editor so calls can be strung together,
 * keyed by descriptor or, in the deprecated forms, by plain field name.
 */
package app.descriptor;

import java.io.IOException;

public interface FieldEditor {

    FieldEditor putLong(FieldDescriptor field, long value) throws IOException;

    @Deprecated
    FieldEditor putInt(String fieldName, int value) throws IOException;

    FieldEditor putObject(FieldDescriptor field, Object value) throws IOException;

    @Deprecated
    FieldEditor putObjectByName(String fieldName, Object value) throws IOException;
}
