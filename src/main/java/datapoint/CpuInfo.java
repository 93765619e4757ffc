package datapoint;

/**
 * Fields read as zero or empty until set; usage is boxed, so it can also be null.
 */
public class CpuInfo {

    /**
     * Number of CPU cores
     */
    @com.google.gson.annotations.SerializedName("cores")
    public int coreCount = 0;

    /**
     * CPU usage
     */
    @com.google.gson.annotations.SerializedName("usage")
    public Double usage = 0.0;

    /**
     * CPU type
     */
    @com.google.gson.annotations.SerializedName("type")
    public String type = "";
}
