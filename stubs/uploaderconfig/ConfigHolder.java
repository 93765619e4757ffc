/* Stand-in for the log uploader SDK's config holder (not served). */
package uploaderconfig;

public class ConfigHolder {
    private volatile UploaderConfig uploaderConfig;

    public ConfigHolder(UploaderConfig uploaderConfig) {
        this.uploaderConfig = uploaderConfig;
    }

    public UploaderConfig getUploaderConfig() {
        return uploaderConfig;
    }

    public void setUploaderConfig(UploaderConfig uploaderConfig) {
        this.uploaderConfig = uploaderConfig;
    }
}
