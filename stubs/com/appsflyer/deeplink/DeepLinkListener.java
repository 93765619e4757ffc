/* Stand-in for the AppsFlyer SDK (see AppsFlyerLib): receives deep link results. */
package com.appsflyer.deeplink;

public interface DeepLinkListener {
    void onDeepLinking(DeepLinkResult result);
}
