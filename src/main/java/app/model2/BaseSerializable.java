/*
 * Abstract Serializable base that declares only a fixed serialVersionUID.
 */
package app.model2;

import java.io.Serializable;

public abstract class BaseSerializable implements Serializable {
    private static final long serialVersionUID = 808575179767517313L;
}
