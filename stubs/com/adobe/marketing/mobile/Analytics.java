/* Stand-in for the analytics SDK's Analytics extension (the SDK is not served here). */
package com.adobe.marketing.mobile;

public final class Analytics extends Extension {
    public static final Class<? extends Extension> EXTENSION = Analytics.class;
}
