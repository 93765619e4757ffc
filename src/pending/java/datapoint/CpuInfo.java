package datapoint;

/**
 * Fields read as zero or empty until set; usage is boxed, so it can also be null.
 */
public class CpuInfo {

    /**
     * Number of CPU cores
     */
    @df.c_2("cores")
    public int coreCount = 0;

    /**
     * CPU usage
     */
    @df.c_2("usage")
    public Double usage = 0.0;

    /**
     * CPU type
     */
    @df.c_2("type")
    public String type = "";
}
