/*
 * Gson model of kernel details, all empty strings by default. secondaryVersion maps to "version2"
 * and architecture maps to "architect".
 */
package datapoint;

public class KernelInfo {

    /**
     * Kernel name
     */
    @com.google.gson.annotations.SerializedName("name")
    public String name = "";

    /**
     * Kernel version
     */
    @com.google.gson.annotations.SerializedName("version")
    public String version = "";

    /**
     * Secondary kernel version
     */
    @com.google.gson.annotations.SerializedName("version2")
    public String secondaryVersion = "";

    /**
     * Kernel architecture
     */
    @com.google.gson.annotations.SerializedName("architect")
    public String architecture = "";
}
