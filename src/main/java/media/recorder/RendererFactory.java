/*
 * Lists effect names, checks support by name, and creates a recorder session for an effect.
 */
package media.recorder;

public interface RendererFactory {
    boolean isSupported(String name);

    RecorderController createSession(String effectName, PlaybackListener listener);

    String[] getEffectNames();
}
