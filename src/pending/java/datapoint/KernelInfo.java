package datapoint;

/**
 * Every field defaults to an empty string, so unset values read as "" rather than null.
 */
public class KernelInfo {

    /**
     * Kernel name
     */
    @df.c_2("name")
    public String name = "";

    /**
     * Kernel version
     */
    @df.c_2("version")
    public String version = "";

    /**
     * Secondary kernel version
     */
    @df.c_2("version2")
    public String secondaryVersion = "";

    /**
     * Kernel architecture
     */
    @df.c_2("architect")
    public String architecture = "";
}
