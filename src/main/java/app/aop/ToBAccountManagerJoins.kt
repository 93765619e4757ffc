package app.aop

import com.dalveren.tob.acc.ToBAccountManager

/** Whether the account SDK has been started, in the call form the AOP hooks use. */
internal fun ToBAccountManager.isInitialized(): Boolean = isInitialized
