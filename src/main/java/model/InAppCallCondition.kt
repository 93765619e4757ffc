package model

import androidx.lifecycle.LiveData

/**
 * What an in-app call from the chat needs: whether the other side can be called now (live, so the
 * holder sees later changes) and the ids of the call channel's two ends.
 */
class InAppCallCondition(
    private val canCallLiveData: LiveData<Boolean>?,
    private val channelUids: List<String>
) {
    fun getCanCallLiveData(): LiveData<Boolean>? = canCallLiveData

    fun getChannelUids(): List<String> = channelUids
}
