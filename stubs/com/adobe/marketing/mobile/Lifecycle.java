/* Stand-in for the analytics SDK's Lifecycle extension (the SDK is not served here). */
package com.adobe.marketing.mobile;

public final class Lifecycle extends Extension {
    public static final Class<? extends Extension> EXTENSION = Lifecycle.class;
}
