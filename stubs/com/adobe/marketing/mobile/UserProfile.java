/* Stand-in for the analytics SDK's UserProfile extension (the SDK is not served here): keeps the attributes. */
package com.adobe.marketing.mobile;

import java.util.HashMap;
import java.util.Map;

public final class UserProfile extends Extension {
    public static final Class<? extends Extension> EXTENSION = UserProfile.class;
    private static final Map<String, Object> ATTRIBUTES = new HashMap<>();

    public static synchronized void updateUserAttributes(Map<String, ?> attributes) {
        ATTRIBUTES.putAll(attributes);
    }
}
