package event

/** Follows how the camera's tools are used, for tracking. */
interface ToolState
