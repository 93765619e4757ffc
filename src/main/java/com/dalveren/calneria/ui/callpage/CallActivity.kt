/*
 * Runs the full-screen page for an active voice call: it closes at once without an active session,
 * waits for the microphone permission, and only then wires the buttons and the observers that
 * mirror session state, speaker, microphone and network status onto the layout. A clicked button
 * disables itself and hands the action to the view model, and the matching observer or state
 * change enables it again. Session state drives the flow: DIALING joins the channel, DISCONNECTED
 * or RELEASED shows the status text, and RELEASED closes the page. A proximity wake lock is held
 * only while the page is resumed, and each click or impression is reported with channel, state,
 * call type and order id.
 */
package com.dalveren.calneria.ui.callpage

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.viewModels
import androidx.annotation.RequiresApi
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.lifecycle.distinctUntilChanged
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import app.aop.AopHelper
import app.dialog.AlertDialogBuilder
import app.dialog.CalneRiaUtils
import app.foreground.AppContextHolder
import app.foreground.ForegroundTracker
import app.calneria.report.CallEventTracker
import app.permission2.MicPermissionHelper
import app.ui.BaseActivity
import callinfo.CallInfo
import com.google.gson.JsonObject
import com.dalveren.android.foody.kit.ui.StatusBarHelper
import com.dalveren.calneria.core.CallModule
import com.dalveren.calneria.core.calllstate.VoipState
import com.dalveren.calneria.model.CallType
import com.dalveren.calneria.model.EndReason
import databinding.CallActivityBinding
import welvotia.WelvoTiaController
import calneria.viewmodel.CallViewModel
import prefetch.json.getString
import logging.Logger2
import app.res.ResIds
import app.res.StringRes2
import app.res.StyleRes
import dimen.DimenUtil

/**
 * Full-screen in-app call page.
 */
class CallActivity : BaseActivity(), CallModule {

    private lateinit var binding: CallActivityBinding

    /**
     * Built on first use. Where the device supports the proximity level it blanks the screen while
     * the phone is held to the ear, and it is null otherwise, so onResume and onPause skip it
     * through the safe call.
     */
    @Suppress("DEPRECATION")
    private val wakeLock: PowerManager.WakeLock? by lazy {
        val pm = getSystemService(POWER_SERVICE) as PowerManager
        if (pm.isWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK)) {
            pm.newWakeLock(
                PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK,
                "$packageName:in-app-call"
            )
        } else {
            null
        }
    }

    private val viewModel by viewModels<CallViewModel>()

    /**
     * Built on the first denied back press and reused after that, so repeated presses never stack
     * dialogs.
     */
    private var dialog: AlertDialogBuilder? = null

    /**
     * Kept so onDestroy can cancel the ring pulse, which repeats without end.
     */
    private var animator: ObjectAnimator? = null

    /**
     * Read from the K_ACTION extra, with 0 when the extra is absent. A value of 1 connects the
     * channel as soon as the microphone is granted.
     */
    private var actionType: Int? = null

    /**
     * Taken from the session once in onCreate. Every report reads it null-safely, so a missing
     * channel, call type or order id goes out as a JSON null property.
     */
    private var callInfo: CallInfo? = null

    /**
     * Lets the ringing page wake the screen over the keyguard. Only the pre-O_MR1 branch also
     * keeps the screen on through a window flag.
     */
    private fun enableShowOnLockScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            // Show activity on keyguard
            setTurnScreenOn(true)
            setShowWhenLocked(true)
        } else {
            @Suppress("DEPRECATION")
            window.addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
            )
        }
    }

    /**
     * Shared by the back button and the system back. It reports a Back click and then leaves the
     * page only if overlay drawing is allowed. Otherwise it asks for that permission, so the call
     * is not left without a visible page.
     */
    private fun handleBack() {
        CallEventTracker.getReporter()?.report(
            eventCode = "foody_voice_call_page",
            eventName = "ring_page",
            eventType = "click",
            subEventType = "button",
            params = JsonObject().apply {
                addProperty("channel_id", callInfo?.channel?.channelId)
                addProperty("page_status", callSession.stateLiveData.value?.let {
                    CallEventTracker.describeCallState(
                        it,
                        callInfo?.callType
                    )
                })
                addProperty("angel_of_view", callInfo?.callType?.stringValue)
                addProperty("button_type", "Back")
                addProperty(
                    "order_id",
                    callInfo?.context?.conversation?.extra?.getString("order_id")
                )
            }
        )

        if (CalneRiaUtils.canDrawOverlays()) {
            finish()
            WelvoTiaController.dismiss()
        } else {
            showPermissionDialog()
        }
    }

    /**
     * Pulses ringView from its current scale to 0.75 and back. With a 1400 ms duration and REVERSE
     * mode, one full shrink-and-grow cycle takes 2800 ms, repeated until cancelled.
     */
    private fun startRingAnimation() {
        animator = ObjectAnimator.ofPropertyValuesHolder(
            binding.ringView,
            PropertyValuesHolder.ofFloat("scaleX", 0.75f),
            PropertyValuesHolder.ofFloat("scaleY", 0.75f),
        ).apply {
            duration = 1400
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            interpolator = FastOutSlowInInterpolator()
            start()
        }
    }

    /**
     * Runs for every state the session publishes, including the current one when the observer
     * first attaches.
     */
    private fun onStateChange(state: VoipState) {
        Logger2.i("CalneRia[CallActivity]") { "onStateChange() >>> state $state" }
        // Re-enables hangup and accept after a click disabled them, so each state change makes
        // them usable again.
        binding.acceptButton.isEnabled = true
        binding.hangupButton.isEnabled = true

        // Joining happens here rather than on click. When the join fails, the end reason depends
        // on the side: a Caller ends with OUTGOING_CALL_JOIN_FAL, anything else with
        // INCOMING_CALL_JOIN_FAL.
        if (state == VoipState.DIALING) {
            viewModel.joinCall {
                Logger2.i("CalneRia[CallActivity]") { "onStateChange: join channel when dialing result $it" }
                if (!it) {
                    if (callInfo?.callType == CallType.Caller) {
                        callSession.endCall(EndReason.OUTGOING_CALL_JOIN_FAL)
                    } else {
                        callSession.endCall(EndReason.INCOMING_CALL_JOIN_FAL)
                    }
                }
            }
        }

        if (state == VoipState.DISCONNECTED || state == VoipState.RELEASED) {
            binding.statusText.text = callSession.getStatusText()
        }

        // The 500 ms delay keeps the final status text, set just above, on screen briefly before
        // the page closes.
        if (state == VoipState.RELEASED) {
            binding.root.postDelayed(
                {
                    finish()
                },
                500
            )
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun showPermissionDialog() {
        // Negative button has no handler and only closes the dialog. Positive opens the overlay
        // settings screen.
        if (dialog == null) {
            dialog = AlertDialogBuilder(
                context = this,
                styleRes = StyleRes.callDialog,
            )
                .setText(ResIds.dialogTitle, StringRes2.overlayPermissionTitle)
                .setText(ResIds.dialogMessage, StringRes2.overlayPermissionMessage)
                .setText(ResIds.dialogNegative, StringRes2.cancel)
                .setText(ResIds.dialogPositive, StringRes2.goToSettings)
                .setOnClick(ResIds.dialogNegative, null)
                .setOnClick(ResIds.dialogPositive, ::openOverlaySettings)
        }

        // Shows the dialog only when it is not already up, so a second back press does nothing
        // new.
        if (dialog?.isShowing != true) {
            dialog?.show()
        }

    }

    private fun initObserver() {
        // Every error the view model emits is shown as a short toast.
        viewModel.errorText.observe(this) { errorText ->
            Toast.makeText(this, errorText, Toast.LENGTH_SHORT).show()
        }

        callSession.stateLiveData.observe(this, ::onStateChange)

        // The session's formatted call duration is written into nameText on each update.
        callSession.durationLiveData.observe(this) { duration ->
            binding.nameText.text = duration
        }

        // Re-enables the speaker button that onAudioClick disabled, once the SDK reports the new
        // speaker state.
        youMeSdk.isSpeakerOn.observe(this) {
            Logger2.i("CalneRia[CallActivity]") { "initData() >>> isSpeakerOn $it" }
            binding.speakerButton.isSelected = it
            binding.speakerButton.isEnabled = true
        }

        // Same round trip for the microphone: the button stays disabled from the click until the
        // mute state comes back.
        youMeSdk.isMicrophoneMute.observe(this) {
            Logger2.i("CalneRia[CallActivity]") { "initData() >>> isMicrophoneMute $it" }
            binding.microphoneButton.isSelected = it
            binding.microphoneButton.isEnabled = true
        }

        // Because distinctUntilChanged drops repeats, the sequence true, false, false, true clears
        // the text, shows the poor-network text once, ignores the repeat and clears it again. Only
        // one poor-network impression is reported. A null value is skipped.
        youMeSdk.isNetworkOk.distinctUntilChanged().observe(this) {
            if (it == null) return@observe
            Logger2.i("CalneRia[CallActivity]") { "initData() >>> isNetworkOk $it" }
            binding.statusText.text = if (it) "" else getString(StringRes2.networkPoor)

            if (!it) {
                CallEventTracker.getReporter()
                    ?.report(
                        eventCode = "foody_voice_call_page",
                        eventName = "ring_not_connect_page",
                        eventType = "impression",
                        params = JsonObject().apply {
                            addProperty("channel_id", callInfo?.channel?.channelId)
                            addProperty("page_status", "poor network")
                            addProperty("angel_of_view", callInfo?.callType?.stringValue)
                            addProperty(
                                "order_id",
                                callInfo?.context?.conversation?.extra?.getString("order_id")
                            )
                        }
                    )
            }
        }

        // Started only after the observers above are attached, so the first network result has a
        // listener.
        viewModel.startNetworkMonitor()
    }

    /**
     * Runs only from the microphone-granted callback, so no button acts before the permission
     * exists.
     */
    private fun initView() {
        binding.callView.visibility = View.VISIBLE

        // Back button
        binding.backButton.setOnClickListener(::onBackButtonClick)

        binding.speakerButton.isSelected = false
        binding.speakerButton.setOnClickListener(::onAudioClick)

        binding.microphoneButton.setOnClickListener(::onMicrophoneClick)

        binding.hangupButton.setOnClickListener(::onHangupClick)

        binding.acceptButton.setOnClickListener(::onAcceptClick)

        // Starts the ring pulse here, and onDestroy stops it.
        viewModel.refreshLabels()
        startRingAnimation()
    }

    private fun onBackButtonClick(@Suppress("UNUSED_PARAMETER") view: View) {
        handleBack()
    }

    private fun onAudioClick(@Suppress("UNUSED_PARAMETER") view: View) {
        // Stays disabled until the isSpeakerOn observer sets it enabled again, which blocks double
        // toggles while the SDK switches.
        view.isEnabled = false
        viewModel.toggleSpeaker()

        CallEventTracker.getReporter()?.report(
            eventCode = "foody_voice_call_page",
            eventName = "ring_page",
            eventType = "click",
            subEventType = "button",
            params = JsonObject().apply {
                addProperty("channel_id", callInfo?.channel?.channelId)
                addProperty("page_status", callSession.stateLiveData.value?.let {
                    CallEventTracker.describeCallState(
                        it,
                        callInfo?.callType
                    )
                })
                addProperty("angel_of_view", callInfo?.callType?.stringValue)
                addProperty(
                    "button_type",
                    "Audio"
                )
                addProperty(
                    "order_id",
                    callInfo?.context?.conversation?.extra?.getString("order_id")
                )
            }
        )
    }

    private fun onMicrophoneClick(@Suppress("UNUSED_PARAMETER") view: View) {
        // Same guard as the speaker: the isMicrophoneMute observer enables it again.
        view.isEnabled = false
        viewModel.toggleMicrophone()

        CallEventTracker.getReporter()?.report(
            eventCode = "foody_voice_call_page",
            eventName = "ring_page",
            eventType = "click",
            subEventType = "button",
            params = JsonObject().apply {
                addProperty("channel_id", callInfo?.channel?.channelId)
                addProperty("page_status", callSession.stateLiveData.value?.let {
                    CallEventTracker.describeCallState(it, callInfo?.callType)
                })
                addProperty("angel_of_view", callInfo?.callType?.stringValue)
                addProperty("button_type", "Microphone")
                addProperty(
                    "order_id",
                    callInfo?.context?.conversation?.extra?.getString("order_id")
                )
            }
        )
    }

    private fun onHangupClick(@Suppress("UNUSED_PARAMETER") view: View) {
        // Re-enabled by the next call to onStateChange.
        view.isEnabled = false
        viewModel.endCall()

        CallEventTracker.getReporter()?.report(
            eventCode = "foody_voice_call_page",
            eventName = "ring_page",
            eventType = "click",
            subEventType = "button",
            params = JsonObject().apply {
                addProperty("channel_id", callInfo?.channel?.channelId)
                addProperty("page_status", callSession.stateLiveData.value?.let {
                    CallEventTracker.describeCallState(it, callInfo?.callType)
                })
                addProperty("angel_of_view", callInfo?.callType?.stringValue)

                addProperty(
                    "order_id",
                    callInfo?.context?.conversation?.extra?.getString("order_id")
                )
                // A receiver hanging up before the call connects declines it
                addProperty(
                    "button_type",
                    if (callSession.stateLiveData.value != VoipState.CONNECTED &&
                        callInfo?.callType == CallType.Receiver
                    ) "Decline" else "Hangup"
                )
            }
        )
    }

    private fun onAcceptClick(@Suppress("UNUSED_PARAMETER") view: View) {
        // Connecting does not join the channel here. The DIALING branch of onStateChange does that
        // when the state arrives.
        view.isEnabled = false
        viewModel.connectChannel()

        CallEventTracker.getReporter()?.report(
            eventCode = "foody_voice_call_page",
            eventName = "ring_page",
            eventType = "click",
            subEventType = "button",
            params = JsonObject().apply {
                addProperty("channel_id", callInfo?.channel?.channelId)
                addProperty("page_status", callSession.stateLiveData.value?.let {
                    CallEventTracker.describeCallState(it, callInfo?.callType)
                })
                addProperty("angel_of_view", callInfo?.callType?.stringValue)
                addProperty("button_type", "Accept")

                addProperty(
                    "order_id",
                    callInfo?.context?.conversation?.extra?.getString("order_id")
                )
            }
        )
    }

    private fun openOverlaySettings(@Suppress("UNUSED_PARAMETER") view: View) {
        // Request code 1024 is matched in onActivityResult to learn whether the user granted
        // overlay drawing.
        startActivityForResult(
            Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:$packageName")
            ),
            1024
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // On return from the overlay settings with drawing now allowed, the page finishes, as a
        // granted back press would. Any other result goes to the base class.
        if (requestCode == 1024 && CalneRiaUtils.canDrawOverlays()) {
            finish()
        } else {
            super.onActivityResult(requestCode, resultCode, intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        StatusBarHelper.setStatusBarMode(this, StatusBarHelper.MODE.DARK)

        // Binding is inflated before the active-call check, so onDestroy, which touches
        // binding.ringView, finds it initialized even after an early finish.
        binding = CallActivityBinding.inflate(layoutInflater)
        binding.viewModel = viewModel
        binding.lifecycleOwner = this
        setContentView(binding.root)

        // Nothing to show without an active call.
        if (callSession.stateLiveData.value?.isActive() != true) {
            finish()
            return
        }

        // Read only after the active-call check, so an inactive session never acts on the launch
        // action.
        actionType = intent.getIntExtra("K_ACTION", 0)

        callInfo = callSession.getCallInfo()

        enableShowOnLockScreen()

        // Push the back button below the status bar.
        val pad = DimenUtil.dp(this, 12)
        binding.backButton.setPadding(
            pad,
            StatusBarHelper.getStatusBarHeight(),
            pad,
            /* bottom */
            0
        )

        // The callback decides the page's fate: a grant sets up the view and observers, and a
        // denial ends the call with MISS_PERMISSION and closes the page.
        permissionHelper.registerLauncher(
            this,
            object : MicPermissionHelper.PermissionCallback {
                override fun onGranted() {
                    Logger2.d("CalneRia[CallActivity]") { "mic granted" }
                    if (actionType == 1) {
                        viewModel.connectChannel()
                    }
                    initView()
                    initObserver()
                }

                override fun onCancel() {
                    Logger2.w("CalneRia[CallActivity]") { "mic denied, force hang-up" }
                    callSession.endCall(EndReason.MISS_PERMISSION)
                    finish()
                }
            })
    }

    /**
     * The ring animation repeats without end, so it is cancelled here so it stops driving ringView
     * after the page is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        animator?.cancel()
        binding.ringView.clearAnimation()
        permissionHelper.unregisterLauncher(this@CallActivity)
    }

    /**
     * Releasing on pause leaves the proximity blanking only on the visible call page.
     */
    override fun onPause() {
        super.onPause()
        wakeLock?.also {
            if (it.isHeld) {
                it.release()
            }
        }
    }


    override fun onResume() {
        super.onResume()
        // Asked on every resume, so the permission is checked again after the user returns from
        // elsewhere.
        permissionHelper.requestMicPermission(this)
        wakeLock?.also {
            if (!it.isHeld) {
                // The timeout of 10 * 60 * 1000 = 600000 ms makes the lock lapse after ten minutes
                // even if onPause never runs.
                it.acquire(10 * 60 * 1000L)
            }
        }

        CallEventTracker.getReporter()?.report(
            eventCode = "foody_voice_call_page",
            eventName = "ring_page",
            eventType = "impression",
            params = JsonObject().apply {
                addProperty("channel_id", callInfo?.channel?.channelId)
                addProperty("page_status", callSession.stateLiveData.value?.let {
                    CallEventTracker.describeCallState(
                        it,
                        callInfo?.callType
                    )
                })
                addProperty("angel_of_view", callInfo?.callType?.stringValue)
                addProperty(
                    "order_id",
                    callInfo?.context?.conversation?.extra?.getString("order_id")
                )
            }
        )
    }

    /**
     * Immersive flags are applied again each time the window regains focus, since they do not
     * survive bars being revealed or dialogs taking focus.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            hideSystemUI()
        }
    }


    @Suppress("DEPRECATION")
    private fun hideSystemUI() {
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE)
    }

    /**
     * Routed through handleBack, so system back reports the click and checks the overlay
     * permission in the same way as the on-screen button.
     */
    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        handleBack()
    }

    companion object {

        fun launch(ctx: Context, action: Int? = null) {
            // Starts from the top foreground activity when there is one, else from the application
            // context. createIntent then picks the flags that suit that context.
            val context = ForegroundTracker.getTopActivity() ?: AppContextHolder.getAppContext()
            val intent = createIntent(context)
            if (action != null) {
                intent.putExtra("K_ACTION", action)
            }
            context.startActivity(intent)
        }

        fun createIntent(context: Context): Intent {
            return if (context is Activity) {
                Intent(context, CallActivity::class.java).apply {
                    // CLEAR_TOP with SINGLE_TOP reuses a page already on top instead of stacking a
                    // second one.
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                }
            } else {
                Intent(context, CallActivity::class.java).apply {
                    // must add if use applicationContext to start an activity
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
                }
            }
        }

        /**
         * Request code 0 with the shared flags, so pending intents for the page made from the same
         * context resolve to the same intent.
         */
        fun createPendingIntent(ctx: Context): PendingIntent {
            return AopHelper.getActivity(
                ctx,
                0,
                createIntent(ctx),
                CalneRiaUtils.getPendingIntentFlags()
            )
        }
    }
}

/** A click or impression on the call page: its event code and name, the kind of event and of element. */
private fun app.calneria.report.EventReporter.report(
    eventCode: String,
    eventName: String,
    eventType: String,
    subEventType: String? = null,
    params: JsonObject? = null,
) = report(eventCode, eventName, subEventType, eventType, params)
