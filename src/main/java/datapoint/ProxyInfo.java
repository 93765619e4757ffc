/*
 * Gson model of a proxy host and port, which default to an empty string and 0.
 */
package datapoint;

public class ProxyInfo {

    @com.google.gson.annotations.SerializedName("port")
    public int port = 0;

    @com.google.gson.annotations.SerializedName("host")
    public String host = "";
}
