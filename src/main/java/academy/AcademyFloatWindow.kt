/*
 * A draggable floating button that rests half-transparent and partly slid to the right, and slides
 * fully in when tapped. Its state lives in a LiveData whose observer sets the icon's alpha and
 * animates translationX. Touches move it only vertically; a touch lasting under 150 ms counts as a
 * tap. A tap on the collapsed button expands it, and a tap on the expanded button forwards to
 * clickListener and tracks a click. Each expansion starts a 2-second timer that collapses it
 * again.
 */
package academy

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import androidx.lifecycle.MutableLiveData
import app.tracker.TrackerUtils
import binding.FloatWindowBinding
import com.dalveren.android.foody.kit.ui.StatusBarHelper
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import dispatchers.AppDispatchers

class AcademyFloatWindow @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {}

    // state
    sealed class FloatWindowState {
        /**
         * Full opacity, no horizontal shift.
         */
        object Visible : FloatWindowState()
        /**
         * Half opacity and shifted right; this is also the initial state.
         */
        object Collapsed : FloatWindowState()
    }

    // ui
    private val stateLiveData = MutableLiveData<FloatWindowState>(FloatWindowState.Collapsed)
    private lateinit var mBinding: FloatWindowBinding
    /**
     * Receives only taps made while Visible; the manager sets itself here.
     */
    var clickListener: OnClickListener? = null

    // set during init, so declared before the init block
    private var statusBarHeight = 0

    // func

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        mBinding = FloatWindowBinding.inflate(LayoutInflater.from(context), this, true)
        // The LiveData already holds Collapsed, so the observer runs at once during init, while
        // width is still 0.
        stateLiveData.observeForever {
            onFloatWindowStateChange(it)
        }

        // Top limit for dragging, so the button cannot go under the status bar.
        statusBarHeight = StatusBarHelper.getStatusBarHeight(this.context)
        isClickable = true
    }

    private fun onFloatWindowStateChange(state: FloatWindowState) {
        when (state) {
            is FloatWindowState.Visible -> {
                mBinding.icon.alpha = 1.0f
                animateTo(0f)
                scheduleAutoCollapse()
            }

            is FloatWindowState.Collapsed -> {
                mBinding.icon.alpha = 0.5f
                // Before the first layout the width is 0, so the slide is posted until the view is
                // measured.
                if (width == 0) {
                    post { slideToEdge() }
                } else {
                    // For a width of 140 px, translationX becomes about 100 px, leaving about 40
                    // px inside the container.
                    animateTo(width * 0.71428573f)
                }
            }

        }
    }

    // region 触摸事件
    private var startViewY = 0f
    /**
     * Screen-relative Y at touch down, so the drag delta is unaffected by the view's own movement.
     */
    private var rawTouchY = 0f
    /**
     * Re-read at every touch down and used as the bottom limit in dragTo.
     */
    private var parentHeight = 0

    private var touchDownTime = 0L
    private var hideJob: Job? = null

    private fun scheduleAutoCollapse() {
        // Cancelling the previous job makes a repeated expand restart the full 2 s countdown.
        hideJob?.cancel()
        // Runs on the main dispatcher because LiveData.value may only be set on the main thread.
        hideJob = GlobalScope.launch(AppDispatchers.main()) {
            delay(2000)
            stateLiveData.value = FloatWindowState.Collapsed
        }
    }

    private fun recordTouchDown(event: MotionEvent) {
        startViewY = y
        rawTouchY = event.rawY
        touchDownTime = System.currentTimeMillis()
    }

    private fun measureParent() {
        val parentView = parent as? ViewGroup
        parentView?.let { parentHeight = it.height }
    }

    private var slideAnimator: ViewPropertyAnimator? = null
    private fun animateTo(x: Float) {
        // A new target replaces any slide still running instead of competing with it.
        slideAnimator?.cancel()
        slideAnimator = animate().translationX(x)
            .setDuration(200)
            .setInterpolator(OvershootInterpolator())
        slideAnimator?.start()
    }

    private fun dragTo(event: MotionEvent) {

        // Example: startViewY 300, down at rawY 800, move to rawY 650, so newY = 150.
        var newY = startViewY + event.rawY - rawTouchY

        if (newY < statusBarHeight) {
            newY = statusBarHeight.toFloat()
        }

        // With parentHeight 2000 and height 140, the lowest allowed y is 1860.
        if (newY > parentHeight - height) {
            newY = (parentHeight - height).toFloat()
        }

        y = newY
    }

    /**
     * Returning true for every event keeps the whole gesture here; ACTION_CANCEL and other actions
     * do nothing.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                recordTouchDown(event)
                measureParent()
            }

            MotionEvent.ACTION_MOVE -> {
                dragTo(event)
            }

            MotionEvent.ACTION_UP -> {
                // Only the duration is checked, not the distance, so a very quick drag still
                // counts as a tap.
                if (isClickGesture()) {
                    when (stateLiveData.value) {
                        null -> {}
                        is FloatWindowState.Collapsed -> {
                            // The first tap only expands the button; the next tap while it is
                            // Visible fires the click.
                            stateLiveData.value = FloatWindowState.Visible
                        }

                        is FloatWindowState.Visible -> {
                            clickListener?.onClick(this)
                            TrackerUtils.track(
                                "foody_driver_home",
                                targetType = "learning_prompt",
                                operation = "click"
                            )
                        }

                    }
                }
            }
        }

        return true
    }

    private fun isClickGesture(): Boolean {
        // A touch from t to t+120 ms counts as a tap; one lasting 200 ms does not.
        return System.currentTimeMillis() - touchDownTime < 150
    }

    /**
     * Runs from a post after layout, when width is known.
     */
    private fun slideToEdge() {
        animateTo(width * 0.71428573f)
    }

    // endregion
}
