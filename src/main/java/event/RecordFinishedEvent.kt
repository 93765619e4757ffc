package event

/** Posted when the camera stops recording: the length recorded in all, in ms. */
class RecordFinishedEvent(val totalDuration: Int)
