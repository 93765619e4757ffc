package sj0

/** Told at each tick of a CountDownTimer, and when its ticks are used up. */
interface OnCountDownListener {
    fun onTick(curTick: Long, sumTick: Long)

    fun onFinish()
}
