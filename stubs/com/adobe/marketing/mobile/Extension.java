/* Stand-in for the analytics SDK's extension base type (the SDK is not served here). */
package com.adobe.marketing.mobile;

public abstract class Extension {
}
