/*
 * Gson model of three notification preferences. The two Boolean flags default to false and the
 * sound choice defaults to an empty string, so every key is always serialized.
 */
package datapoint;

public class NotificationSettings {

    /**
     * Notification sound setting
     */
    @com.google.gson.annotations.SerializedName("notification_sound_setting")
    public Boolean notificationSoundSetting = false;

    /**
     * Notification sound choice
     */
    @com.google.gson.annotations.SerializedName("notification_sound_choice")
    public String notificationSoundChoice = "";

    /**
     * Notification device setting
     */
    @com.google.gson.annotations.SerializedName("notification_device_setting")
    public Boolean notificationDeviceSetting = false;
}
