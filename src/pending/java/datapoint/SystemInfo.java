package datapoint;

/**
 * No initializers, so every field stays null until assigned.
 */
public class SystemInfo {

    @df.c_2("timezone")
    public String timezone;

    @df.c_2("carrier")
    public String carrier;

    @df.c_2("jailbreak")
    public Boolean jailbreak;

    @df.c_2("boot_timestamp")
    public Long bootTimestamp;

}
