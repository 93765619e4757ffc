/*
 * Stand-in for the native voice engine's API (com.rtc.voiceengine.api, not to be had). It carries
 * no audio: it keeps the state the app sets (initialised, channel, microphone, speaker) and reports
 * the events the app listens for on the callback, from a background thread as the engine does. The
 * other members of a channel are reported through remoteMemberChange, which the server replacement
 * calls when the other side joins or leaves.
 */
package com.rtc.voiceengine;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressWarnings({"unused", "checkstyle:MethodName"})
public final class api {
    private static final ExecutorService events = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "voice-engine-events");
        t.setDaemon(true);
        return t;
    });

    private static volatile RTCCallBackInterface callback;
    private static volatile boolean initialized;
    private static volatile String channel;
    private static volatile String userId;
    private static volatile String token;
    private static volatile boolean microphoneMute;
    private static volatile boolean speakerMute;
    private static volatile boolean outputToSpeaker;
    private static volatile int volume = 100;
    private static volatile boolean mobileNetwork = true;
    private static volatile int initTimeoutSecond = 10;

    private api() {
    }

    private static void post(Runnable r) {
        events.execute(() -> {
            RTCCallBackInterface cb = callback;
            if (cb != null) r.run();
        });
    }

    private static void event(int type, int error, String channelId) {
        post(() -> callback.onEvent(type, error, channelId, null));
    }

    public static void SetCallback(RTCCallBackInterface cb) {
        callback = cb;
    }

    public static void setInitNetworkTimeoutSecond(int seconds) {
        initTimeoutSecond = seconds;
    }

    public static int setConfig(String host, int port, String appId, String params) {
        return host == null || host.isEmpty() ? -1 : 0;
    }

    /** Starts the engine; event 0 follows, or 1 when no app key is given. */
    public static int init(String appKey, String appSecret, int regionId, String regionName, boolean useServer,
                           String[] extServers, int extPort, boolean privateMirror) {
        boolean ok = appKey != null && !appKey.isEmpty();
        initialized = ok;
        event(ok ? 0 : 1, ok ? 0 : -1, null);
        return ok ? 0 : -1;
    }

    public static int unInit() {
        initialized = false;
        channel = null;
        return 0;
    }

    public static void setUseMobileNetworkEnabled(boolean enabled) {
        mobileNetwork = enabled;
    }

    public static int setExitCommModeWhenHeadsetPlugin(boolean exit) {
        return initialized ? 0 : -1;
    }

    public static void setTokenV3(String token, long timestamp) {
        api.token = token;
    }

    /** Joins one channel; event 2 follows with this member joining, or 3 without a token. */
    public static int joinChannelSingleMode(String user, String channelId, int role) {
        if (!initialized || token == null || token.isEmpty()) {
            event(3, -1, channelId);
            return -1;
        }
        userId = user;
        channel = channelId;
        event(2, 0, channelId);
        post(() -> callback.onMemberChange(channelId, new MemberChange[]{new MemberChange(user, true)}, false));
        return 0;
    }

    public static boolean isInChannel(String channelId) {
        return channelId != null && channelId.equals(channel);
    }

    public static boolean isJoined() {
        return channel != null;
    }

    /** Leaves the channel; event 5 follows. */
    public static int leaveChannelAll() {
        String left = channel;
        channel = null;
        event(5, 0, left);
        return 0;
    }

    public static void getChannelUserList(String channelId, int maxCount, boolean notifyMemberChange) {
        // The stand-in keeps no member list: the other side is reported when it changes.
    }

    /** The other side of the call joined or left [channelId]. */
    public static void remoteMemberChange(String channelId, String memberId, boolean join) {
        if (channelId == null || !channelId.equals(channel)) return;
        post(() -> callback.onMemberChange(channelId, new MemberChange[]{new MemberChange(memberId, join)}, true));
    }

    public static int setMicrophoneMute(boolean mute) {
        microphoneMute = mute;
        event(mute ? 30 : 29, 0, channel);
        return 0;
    }

    public static boolean getMicrophoneMute() {
        return microphoneMute;
    }

    public static void setSpeakerMute(boolean mute) {
        speakerMute = mute;
    }

    /** Switches the output between speaker and earpiece; event 75 follows. */
    public static void setOutputToSpeaker(boolean speaker) {
        outputToSpeaker = speaker;
        event(75, 0, channel);
    }

    public static void setVolume(int value) {
        volume = value;
    }

    /** Runs a network check; its result follows (good while a channel or the engine is up). */
    public static int detectNetworkQuality(int duration, int overTime, int interval, int packSize) {
        if (!initialized) return -1;
        post(() -> callback.onDetectNetWorkComplete(true, "{}"));
        return 0;
    }

    public static void stopDetectNetworkQuality() {
    }
}
