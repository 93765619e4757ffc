package effect

/** The effect state a video renderer draws with; renderers hand it to one another when one replaces another. */
class RenderEffectState
