package report;

import android.app.PendingIntent;

import com.dalveren.calneria.Country;
import com.dalveren.calneria.ServerEnv;
import com.dalveren.calneria.UserRole;

import app.calneria.report.EventReporter;
import callapi.CallTracker;
import calldao.ChatApi;
import callmodel.CallConfigData;
import okhttp3.OkHttpClient;
import pushmodel.FakePushMessage;

/**
 * What the call SDK takes from the app that hosts it: the HTTP client, market, server environment
 * and user, the call settings, the app's call bookkeeping and reporting, the clock, and the
 * missed-call notification's target.
 */
public interface CallBridge {
    OkHttpClient getClient();

    Country getCountry();

    ServerEnv getEnv();

    UserRole getUserRole();

    int getIconRes();

    CallConfigData getConfig();

    ChatApi getChatApi();

    CallTracker getCallTracker();

    EventReporter getReporter();

    /** The user's id, under which this side joins a call's channel. */
    String getLocaleTag();

    /** When the SDK was set up (ms). */
    long getStartTime();

    long currentTimestamp();

    long getTimestampMillis();

    boolean isForeground();

    /** Whether the voice engine runs on a private mirror of its servers. */
    boolean isPrivateMirrorEnabled();

    /** Whether the app handles calls to this phone number itself (a foreign number). */
    boolean isPendingCall(String number);

    PendingIntent mayGetPendingIntentOnNotificationClick(FakePushMessage message);
}
