package datapoint;

/**
 * Port 0 and an empty host are the defaults, so they read back when nothing was filled in.
 */
public class ProxyInfo {

    @df.c_2("port")
    public int port = 0;

    @df.c_2("host")
    public String host = "";
}
