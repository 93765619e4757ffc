/* Stand-in for the log uploader SDK's settings (not served): the log server's host, when one is set, and the environment name. */
package uploaderconfig;

public class UploaderConfig {
    private final String host;
    private final String env;

    public UploaderConfig(String host, String env) {
        this.host = host;
        this.env = env;
    }

    public String getHost() {
        return host;
    }

    public String getEnv() {
        return env;
    }
}
