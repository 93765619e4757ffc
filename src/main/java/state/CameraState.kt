package state

/** A use case that can tell whether it is in the middle of taking. */
interface CameraState {
    fun isTaking(): Boolean
}
