/*
 * Gson model of timezone, carrier, a jailbreak flag and boot timestamp. None has an initializer,
 * so default Gson omits each until it is set.
 */
package datapoint;

public class SystemInfo {

    @com.google.gson.annotations.SerializedName("timezone")
    public String timezone;

    @com.google.gson.annotations.SerializedName("carrier")
    public String carrier;

    @com.google.gson.annotations.SerializedName("jailbreak")
    public Boolean jailbreak;

    @com.google.gson.annotations.SerializedName("boot_timestamp")
    public Long bootTimestamp;

}
