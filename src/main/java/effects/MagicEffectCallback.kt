package effects

/** Told how the camera's magic effects load and run. */
interface MagicEffectCallback
