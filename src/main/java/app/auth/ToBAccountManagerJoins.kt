package app.auth

import android.content.Context
import com.dalveren.tob.acc.ToBAccountManager

/** The account SDK's application context (null before it is started). */
internal fun ToBAccountManager.getContext(): Context? = context
