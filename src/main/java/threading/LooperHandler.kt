package threading

import android.os.Handler
import android.os.Looper

/** A Handler of the given looper's thread. */
class LooperHandler(looper: Looper) : Handler(looper)
