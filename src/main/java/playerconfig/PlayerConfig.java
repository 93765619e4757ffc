package playerconfig;

/** How a business video player plays: whether the engine may use its primary (hardware) video decoder. */
public class PlayerConfig {
    private boolean primaryDecoderAllowed = true;

    public boolean isPrimaryDecoderAllowed() {
        return primaryDecoderAllowed;
    }

    public void setPrimaryDecoderAllowed(boolean allowed) {
        this.primaryDecoderAllowed = allowed;
    }
}
