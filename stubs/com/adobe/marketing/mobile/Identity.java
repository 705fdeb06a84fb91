/*
 * Stand-in for the analytics SDK's Identity extension (the SDK is not served here):
 * the visitor id is a random id made once per process.
 */
package com.adobe.marketing.mobile;

import java.util.UUID;

public final class Identity extends Extension {
    public static final Class<? extends Extension> EXTENSION = Identity.class;
    private static final String ID = UUID.randomUUID().toString();

    public static void getExperienceCloudId(AdobeCallback<String> callback) {
        callback.call(ID);
    }
}
