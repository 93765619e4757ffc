/* Stand-in for the AppsFlyer SDK (see AppsFlyerLib): the result of a start or an event. */
package com.appsflyer.attribution;

public interface AppsFlyerRequestListener {
    void onSuccess();

    void onError(int code, String message);
}
