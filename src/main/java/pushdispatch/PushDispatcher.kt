package pushdispatch

import com.dalveren.foody.push.service.PushSourceType

/**
 * Hands a push on to processing as [DispatchData]: the channel it came through, its payload (the
 * raw body first, then the parsed order of type [T]), its id and its sequence id.
 */
class PushDispatcher<T> {

    /** The channel a push came through. */
    class PushInfo(val source: PushSourceType) {
        val type: Int get() = source.type

        /** Offline pushes came through the notification service while the socket was down. */
        fun isOffline(): Boolean = source == PushSourceType.FoodyOffline || source == PushSourceType.NotiSSOffline
    }

    inner class DispatchData<P>(
        val pushInfo: PushInfo,
        val payload: P,
        val pushId: String?,
        val pushSeqId: String?,
    ) {
        /** The same push, now carrying [data] as its payload. */
        fun withData(data: T): DispatchData<T> = DispatchData(pushInfo, data, pushId, pushSeqId)
    }
}
