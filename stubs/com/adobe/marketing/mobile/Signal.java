/* Stand-in for the analytics SDK's Signal extension (the SDK is not served here). */
package com.adobe.marketing.mobile;

public final class Signal extends Extension {
    public static final Class<? extends Extension> EXTENSION = Signal.class;
}
