package datapoint;

/**
 * Both flags default to false and the choice to an empty string, so unset settings read as off.
 */
public class NotificationSettings {

    /**
     * Notification sound setting
     */
    @df.c_2("notification_sound_setting")
    public Boolean notificationSoundSetting = false;

    /**
     * Notification sound choice
     */
    @df.c_2("notification_sound_choice")
    public String notificationSoundChoice = "";

    /**
     * Notification device setting
     */
    @df.c_2("notification_device_setting")
    public Boolean notificationDeviceSetting = false;
}
