package app.login;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in driver as the login keeps it: the client id the device was given, the session
 * token, the driver's ids and when the token was issued. Immutable; an empty session (no token)
 * stands for "signed out". Callers read it under several names, so each value has them all.
 */
public final class LoginSession {
    public static final LoginSession EMPTY = new LoginSession(null, null, 0L, "", -1L);

    @Nullable private final String clientId;
    @Nullable private final String token;
    private final long uid;
    @NonNull private final String driverId;
    private final long tobLoginTime;

    public LoginSession(@Nullable String clientId, @Nullable String token, long uid,
                        @Nullable String driverId, long tobLoginTime) {
        this.clientId = clientId;
        this.token = token;
        this.uid = uid;
        this.driverId = driverId == null ? "" : driverId;
        this.tobLoginTime = tobLoginTime;
    }

    /** The same session with another client id (the device's connection is kept across sign-ins). */
    public LoginSession withClientId(@Nullable String newClientId) {
        return new LoginSession(newClientId, token, uid, driverId, tobLoginTime);
    }

    @Nullable public String getClientId() { return clientId; }
    @Nullable public String clientId() { return clientId; }

    @Nullable public String getToken() { return token; }
    @Nullable public String token() { return token; }
    public boolean hasToken() { return token != null && !token.isEmpty(); }

    /** The numeric user id; 0 when signed out. */
    public long getUid() { return uid; }

    /** The user id as text; "" when signed out. */
    @NonNull public String getUserId() { return uid > 0 ? String.valueOf(uid) : ""; }
    @NonNull public String userId() { return getUserId(); }
    @NonNull public String accountId() { return getUserId(); }
    @NonNull public String apmId() { return getUserId(); }

    @NonNull public String getDriverId() { return driverId; }
    @NonNull public String driverId() { return driverId; }

    /** When the token was issued (ms since the epoch); negative when there is none. */
    public long tobLoginTime() { return tobLoginTime; }

    /** A session that a sign-in produced: a token for a known user. */
    public boolean isValid() { return hasToken() && uid > 0; }

    @NonNull
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("client_id", clientId);
            json.put("token", token);
            json.put("uid", uid);
            json.put("driver_id", driverId);
            json.put("tob_login_time", tobLoginTime);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    @NonNull
    public static LoginSession fromJson(@Nullable String text) {
        if (text == null || text.isEmpty()) return EMPTY;
        try {
            JSONObject json = new JSONObject(text);
            return new LoginSession(json.optString("client_id", null), json.optString("token", null),
                    json.optLong("uid"), json.optString("driver_id"), json.optLong("tob_login_time", -1L));
        } catch (JSONException e) {
            return EMPTY;
        }
    }

    @NonNull
    @Override
    public String toString() {
        return "LoginSession(uid=" + uid + ", driverId=" + driverId + ", hasToken=" + hasToken() + ")";
    }
}
