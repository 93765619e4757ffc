/*
 * Raises an alert when at least threshold submissions fall inside a sliding window of
 * windowMillis. submitAlert queues each report into an unlimited channel, and one coroutine on the
 * default dispatcher drains it in order into a timestamp list. The alert flag is exposed as a
 * state flow through getAlertFlow or alertFlow. A report with clean set to true empties the list,
 * which clears the alert unless threshold is zero or less.
 */
package app.eventbus

import dispatchers.AppDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.launch
import logging.Logger2 as Logger
import java.util.LinkedList

class SubmissionRateMonitor(private val threshold: Int, private val windowMillis: Long,private val tag: String) {

    private val submissionTimestamps = LinkedList<Long>()
    private val submissionChannel = Channel<Boolean>(Channel.UNLIMITED)
    private val alertState = MutableStateFlow(false)

    init {
        CoroutineScope(AppDispatchers.defaultDispatcher()).launch {
            submissionChannel.consumeAsFlow().collect { clean ->
                Logger.debug(tag) {
                    "receive() >>> $clean"
                }
                handleSubmission(clean)
            }
        }
    }

    private fun handleSubmission(clean: Boolean) {
        val currentTime = System.currentTimeMillis()
        synchronized(submissionTimestamps) {
            if (clean) {
                submissionTimestamps.clear()
            } else {
                submissionTimestamps.add(currentTime)
                // Example: with threshold 3 and a 1000 ms window, submissions at 0, 400 and 900 ms
                // all stay and raise the alert. Another at 1500 ms drops 0 and 400, leaving two,
                // so the alert clears.
                while (submissionTimestamps.isNotEmpty() && submissionTimestamps.first() < currentTime - windowMillis) {
                    submissionTimestamps.removeFirst()
                }
            }
            val isAlert = submissionTimestamps.size >= threshold
            Logger.debug(tag) {
                "handleSubmission() >>> pipeline: $submissionTimestamps, isAlert: $isAlert"
            }
            alertState.value = isAlert
        }
    }

    fun getAlertFlow(): Flow<Boolean> {
        return alertState
    }

    @get:JvmName("alertFlowValue")
    val alertFlow: Flow<Boolean> get() = alertState

    fun submitAlert(clean: Boolean) {
        submissionChannel.trySend(clean) // 使用 trySend 避免阻塞
    }



}
