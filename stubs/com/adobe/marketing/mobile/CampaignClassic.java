/* Stand-in for the analytics SDK's CampaignClassic extension (the SDK is not served here). */
package com.adobe.marketing.mobile;

public final class CampaignClassic extends Extension {
    public static final Class<? extends Extension> EXTENSION = CampaignClassic.class;
}
