package help

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/** The red dot of the drawer's help entrance: shown while the help center has replies the driver has not read. */
object HelpRedDotManager {
    private val redDot = MutableLiveData(false)

    fun showRedDot(): LiveData<Boolean> = redDot

    fun setUnreadReplies(count: Int) = redDot.postValue(count > 0)
}
