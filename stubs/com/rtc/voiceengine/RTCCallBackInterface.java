/*
 * Stand-in for the native voice engine's callback (com.rtc.voiceengine, not to be had): the events
 * it reports. onEvent types: 0/1 init ok/failed, 2/3 join ok/failed, 5 left channel, 10/11
 * reconnecting/reconnected, 29/30 microphone on/off, 31/32 speaker on/off, 75 output device changed.
 */
package com.rtc.voiceengine;

public interface RTCCallBackInterface {
    void onEvent(int eventType, int errorCode, String channelId, Object param);

    void onStatic(int type, int value, String message);

    void onAVStatisticNew(int type, String userId, int value, String message);

    void onRequestRestAPI(int requestId, int code, String query, String response);

    void onBroadcast(int type, String channel, String sender, String receiver, String content);

    void onMemberChange(String channelId, MemberChange[] changes, boolean isUpdate);

    void onUploadLog(int code, String fileName);

    void onDetectNetWorkComplete(boolean isNetworkGood, String result);
}
