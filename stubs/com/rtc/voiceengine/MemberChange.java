/*
 * Stand-in for the native voice engine (not to be had): a member joining or leaving a channel.
 */
package com.rtc.voiceengine;

public class MemberChange {
    public String userID;
    public boolean isJoin;

    public MemberChange(String userID, boolean isJoin) {
        this.userID = userID;
        this.isJoin = isJoin;
    }
}
