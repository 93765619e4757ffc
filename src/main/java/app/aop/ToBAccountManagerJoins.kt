package app.aop

import com.dalveren.tob.acc.ToBAccountManager

/** Whether the account SDK has been started. */
internal fun ToBAccountManager.isInitialized(): Boolean = isInitialized
