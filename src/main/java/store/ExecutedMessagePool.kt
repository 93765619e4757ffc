package store

import com.dalveren.luban.module.looper.data.ExecutedMessageInfo

/** Makes the entries of the looper monitor's message record. */
internal object ExecutedMessagePool {

    fun obtain(): ExecutedMessageInfo = ExecutedMessageInfo()

    /** A copy of [info], which the monitor goes on to reuse. */
    fun obtainCopy(info: ExecutedMessageInfo): ExecutedMessageInfo = info.copy()

    fun obtainWithId(id: Long): ExecutedMessageInfo = ExecutedMessageInfo(id = id)
}
