package engine;

/** Hears the recording engine that a recorder controller drives; the engine reports through it once initialised. */
public interface EngineCallback {
}
