/*
 * Exposes a driver's account status, auto-accept mode, profile, area and hub state to the UI as
 * LiveData, mostly by wrapping AccountRepository sources with distinctUntilChanged, an error
 * filter and an unwrap step. Failures passing through handleResultError become Event-wrapped error
 * messages or flags such as loading and refreshRequested. mapBizErrorResult first turns listed
 * status error codes into a default status. Auto-accept changes and status refreshes run in the
 * background through launchCombined and report progress through processing, refreshing and
 * confirmPending. A login listener registered at construction toggles menuEnabled and is removed
 * in onCleared.
 */
package user

import android.app.Activity
import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import livedata.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.combined
import androidx.lifecycle.combinedScope
import androidx.lifecycle.launch
import androidx.lifecycle.viewModelScope
import app.foreground.AppContextHolder
import checkin.hooks.CheckInTasks
import checks.ResultChecks
import com.dalveren.android.react.service.IReactService
import com.dalveren.apm.base.extension.fastLazy
import com.dalveren.foody.driver.consent.data.ConsentType
import com.dalveren.foody.driver.th.R
import com.dalveren.foody.driver.ui.menu.EnumDrawerMenuStatus
import com.dalveren.foody.driver.user.model.Area
import com.dalveren.foody.driver.user.model.UserProfile
import com.dalveren.foody.driver.user.model.datamapping.AutoAcceptStatus
import com.dalveren.foody.driver.widgets.ToastUtil
import config.StatusErrorCodes
import app.tos.ConsentFlowManager
import dispatchers.AppDispatchers
import app.binding.DialogManager
import drawer.menu.DrawerMenuManager
import com.google.gson.JsonObject
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.login.listener.LoginLifecycle
import livedata.Event
import livedata.ResultLiveData
import logging.Logger2
import app.login.AppScope
import app.login.LoginStateRegistry
import app.driver.dto.AccountStatusResponse
import model.HubData
import dto.AcceptOrderModeData
import model.ProfileState
import app.driver.dto.UserState
import app.tls.error.NetworkException
import network.ServerError
import app.resource.ResourceUtils
import result.ApiResult
import service.ServiceLocator
import app.tracker.TrackerUtils
import util.NetworkUtils

/**
 * The init block runs after every property initializer above it, so statusFlow, userProfile and
 * areaState have already built their chains by the time the login listener is registered.
 */
class UserViewModel : ViewModel() {

    @MainThread
    fun bindActivity(activity: Activity?) {
        // A null activity is ignored, so DialogManager only receives a non-null Activity.
        if (activity == null) return
        DialogManager.show(activity)
    }

    /**
     * Both callbacks use postValue, so they may be called from any thread; the menu flag changes
     * on the main thread afterwards.
     */
    inner class LoginStateListener : LoginLifecycle {
        override fun onLogout() {
            Logger2.debug("UserViewModel") { "Login states changed, onLogout()" }
            menuEnabled.postValue(false)
        }

        override fun onLogin() {
            Logger2.debug("UserViewModel") { "Login states changed, onLogin()" }
            menuEnabled.postValue(true)
        }
    }

    /**
     * Called from init; onCleared removes only the listener currently held in mLoginStateListener.
     */
    fun initLoginListener() {
        mLoginStateListener = LoginStateListener()
        LoginStateRegistry.addLoginStateListener(mLoginStateListener, false)
    }

    private val errorMessage = MutableLiveData<Event<String>>()
    val errorMessages: LiveData<Event<String>> get() = errorMessage

    private val loading = MutableLiveData<Boolean>(false)
    /**
     * This exposes the same mutable object as loading, so observers can also write to it.
     */
    val loadingState: MutableLiveData<Boolean> = loading

    private val refreshRequested = MutableLiveData<Boolean>()
    val refreshRequestedState: LiveData<Boolean> get() = refreshRequested

    private val errorCode = MutableLiveData<Int>()
    val errorCodeState: LiveData<Int> get() = errorCode

    /**
     * The status chain runs mapBizErrorResult before handleResultError. A ServerError whose code
     * is in StatusErrorCodes becomes a Success with status 1, so the filter sees no failure and
     * posts no message. Other results pass through unchanged, and the factory supplies the default
     * value handed to unwrapOrDefault.
     */
    private val statusSourceLazy: Lazy<LiveData<AccountStatusResponse>> =
        fastLazy {
            ResultLiveData.unwrapOrDefault(
                Transformations.map(
                    Transformations.distinctUntilChanged(
                        AccountRepository.getAccountStatus()
                    )
                ) { handleResultError(mapBizErrorResult(it)) },
                { AccountRepository.getStatusFactory().create() }
            )
        }

    /**
     * Reading .value here forces the lazy chain at construction rather than on first use.
     */
    val statusFlow: LiveData<AccountStatusResponse> = statusSourceLazy.value

    private val autoAcceptLazy: Lazy<LiveData<AutoAcceptStatus>> =
        fastLazy {
            ResultLiveData.unwrap(
                Transformations.map(
                    Transformations.distinctUntilChanged(
                        AccountRepository.getAutoAcceptStatus()
                    )
                ) { handleResultError(it) }
            )
        }

    /**
     * Unlike statusFlow, this getter leaves the chain unbuilt until it is first read.
     */
    val autoAcceptStatus: LiveData<AutoAcceptStatus> get() = autoAcceptLazy.value

    private val processing = MutableLiveData<Boolean>(false)
    val processingState: LiveData<Boolean> get() = processing

    private val refreshing = MutableLiveData<Boolean>(false)
    val refreshingState: LiveData<Boolean> get() = refreshing

    private val menuEnabled = MutableLiveData<Boolean>(true)
    val menuEnabledState get() = menuEnabled

    val areaStatus: LiveData<AccountStatusResponse> = AccountRepository.getCurrentStatus()

    val dialogEvent = MutableLiveData<ApiResult<UserState>>()

    private val confirmPending = MutableLiveData<Boolean>(false)
    val confirmPendingState: LiveData<Boolean> get() = confirmPending

    private val userProfileLazy: Lazy<LiveData<UserProfile>> =
        fastLazy {
            ResultLiveData.unwrap(
                Transformations.map(
                    Transformations.distinctUntilChanged(
                        AccountRepository.getUserProfile()
                    )
                ) { handleResultError(it) }
            )
        }

    /**
     * Area results skip handleResultError, so area failures post no message or flag.
     */
    private val areaLazy: Lazy<LiveData<Area>> =
        fastLazy {
            ResultLiveData.unwrap(
                Transformations.distinctUntilChanged(
                    AccountRepository.getArea()
                )
            )
        }

    val userProfile: LiveData<UserProfile> = userProfileLazy.value
    val profileState: LiveData<ProfileState> = AccountRepository.getProfileState()
    val areaState: LiveData<Area> = areaLazy.value

    val hubLoading = MutableLiveData<Boolean>(false)
    val drawerMenuStatus: LiveData<EnumDrawerMenuStatus> = DrawerMenuManager.getMenuStatus()
    /**
     * Maps to true only for a Success whose value is true; a Failure or a Success(false) both give
     * false.
     */
    val hubEnabled = Transformations.map(AccountRepository.getHubEnabled()) {
        it is ApiResult.Success && it.value
    }
    val hubResult: LiveData<ApiResult<HubData>> = AccountRepository.getHubResult()

    fun checkNetwork(): Boolean {
        // With no network, the message is posted as an Event and false tells callers to stop.
        if (!NetworkUtils.isNetworkAvailable(AppContextHolder.getContext())) {
            errorMessage.postValue(Event(ResourceUtils.getString(R.string.network_error)))
            return false
        }
        return true
    }

    /**
     * Both load calls hand viewModelScope to the repository, so that work is tied to this
     * ViewModel's lifetime.
     */
    fun refreshUserData() {
        AccountRepository.refreshUserData(viewModelScope)
    }

    fun loadUserData() {
        AccountRepository.loadUserData(viewModelScope)
    }

    @MainThread
    fun showStatusDialog() {
        // setValue marks processing at once on the main thread, as the annotation requires; the
        // callback clears it with postValue, so the callback may run on any thread.
        processing.setValue(true)
        CheckInTasks.runChecks(this) {
            processing.postValue(false)
        }
    }

    fun requestPermissionTask() {
        launchCombined {
            CheckInTasks.refresh()
        }
    }

    /** What the driver may use is asked again (the metadata and order-taking mode). */
    fun requestPermission() = requestPermissionTask()

    fun refreshStatus() {
        // confirmPending is set before prepareRefresh and the launch, so observers see the pending
        // state before any background work begins.
        confirmPending.setValue(true)
        AccountRepository.prepareRefresh()
        launchCombined {
            AccountRepository.refreshAccountStatus()
            // setValue needs the main thread, so the reset switches there from the background
            // dispatcher.
            withContext(AppDispatchers.main()) {
                confirmPending.setValue(false)
            }
        }
    }

    fun enableAutoAccept() {
        // refreshing is cleared after the update whatever the result, while the toast appears only
        // on success.
        refreshing.postValue(true)
        launchCombined {
            val result = AccountRepository.updateAutoAccept(AutoAcceptStatus.ON)
            if (ResultChecks.isSuccess(result)) {
                // The toast is sent to the main dispatcher in GlobalScope, so it is not tied to
                // the coroutine that runs the update.
                GlobalScope.launch(AppDispatchers.main()) {
                    ToastUtil.show(
                        AppContextHolder.getContext(),
                        R.string.chat_quickly_reply_item_3,
                        0
                    )
                }
            }
            refreshing.postValue(false)
        }
    }

    fun disableAutoAccept() {
        // Same flow as enableAutoAccept, but with AutoAcceptStatus.OFF.
        refreshing.postValue(true)
        launchCombined {
            val result = AccountRepository.updateAutoAccept(AutoAcceptStatus.OFF)
            if (ResultChecks.isSuccess(result)) {
                GlobalScope.launch(AppDispatchers.main()) {
                    ToastUtil.show(
                        AppContextHolder.getContext(),
                        R.string.chat_quickly_reply_item_3,
                        0
                    )
                }
            }
            refreshing.postValue(false)
        }
    }

    @MainThread
    fun navigateToStatus(activity: Activity?, status: AccountStatusResponse): Boolean {
        return AccountRepository.navigateToStatus(activity, status)
    }

    @MainThread
    fun openHub() {
        // A missing hub info value counts as not registered, which always selects the introduction
        // route.
        val profile = AccountRepository.getHubInfo().value
        val isOnProfile = profile?.isRegistered() ?: false
        val reactService = ServiceLocator.get(IReactService::class.java)
        // The page opens only when IReactService is registered; the tracking event below is sent
        // in either case.
        if (reactService != null) {
            // The first route is chosen only when the profile is registered and ConsentFlowManager
            // reports that hub registration consent is still required.
            val route = if (isOnProfile && ConsentFlowManager.isConsentRequired(ConsentType.SPX_HUB_REGISTRATION)) {
                Logger2.info("UserViewModel") { "portalHub() >>> portal @shopee-rn/main/HUB_TERMS" }
                "@shopee-rn/main/ID_HUB"
            } else {
                Logger2.info("UserViewModel") { "portalHub() >>> portal @shopee-rn/main/HUB_INTRODUCTION" }
                "@shopee-rn/main/HUB_INTRODUCTION"
            }
            reactService.openPage(route)
        }
        val params = JsonObject()
        // driver_id is read from the current user at click time.
        params.addProperty("driver_id", LoginStateRegistry.getCurrentUser().getDriverId())
        TrackerUtils.trackEvent(
            "foody_driver_home",
            "foody_driver_side_bar",
            "Hub",
            "click",
            params
        )
    }

    /**
     * The result is returned unchanged in every case; only the side effects differ by exception
     * type. Example: a ServerError with code 1228001 posts loading true and returns before the
     * log; code 1260004 posts refreshRequested and also skips the log. A ServerError with code
     * 1005 clears loading, posts no message because isErrorReportable is false, and is logged.
     */
    private fun <T> handleResultError(result: ApiResult<T>): ApiResult<T> {
        if (result is ApiResult.Failure) {
            when (result.exception) {
                is NetworkException -> {
                    errorMessage.postValue(Event(ResourceUtils.getString(R.string.network_error)))
                }
                is ServerError -> {
                    val error = result.exception as ServerError
                    when (error.code) {
                        1228001 -> {
                            loading.postValue(true)
                            return result
                        }
                        1260004 -> {
                            refreshRequested.postValue(true)
                            return result
                        }
                    }
                    // Every other server code clears loading; a null code is treated as 0, which
                    // counts as reportable.
                    loading.postValue(false)
                    if (isErrorReportable(error.code ?: 0)) {
                        errorMessage.postValue(Event(ResourceUtils.getString(R.string.server_error)))
                    }
                }
                else -> {
                    // Any exception that is neither a NetworkException nor a ServerError posts the
                    // generic failure text.
                    errorMessage.postValue(Event(ResourceUtils.getString(R.string.failed)))
                }
            }
            // Reached for every failure except the two early-returned server codes.
            Logger2.error("UserViewModel") {
                "Filter result throws an ${result.exception.javaClass.simpleName}, msg: ${result.exception.message}"
            }
        }
        return result
    }

    // A server error with one of the configured status error codes is turned into a default status.
    private fun mapBizErrorResult(
        result: ApiResult<AccountStatusResponse>
    ): ApiResult<AccountStatusResponse> {
        // Example: a Failure with a ServerError code c listed by StatusErrorCodes.codes() posts c
        // to errorCode when it is non-null and yields a fresh factory status with status 1. Any
        // other Failure, or a Success, is returned as is.
        if (result is ApiResult.Failure &&
            result.exception is ServerError &&
            NetworkUtils.isCodeIn((result.exception as ServerError).code, StatusErrorCodes.codes())
        ) {
            (result.exception as ServerError).code?.let { errorCode.postValue(it) }
            val fallback = AccountRepository.getStatusFactory().create()
            fallback.setStatus(1)
            return ApiResult.Success(fallback)
        }
        return result
    }

    /**
     * Only codes 1005 and 2001 are kept from the user; handleResultError still logs them.
     */
    fun isErrorReportable(code: Int): Boolean {
        return code != 1005 && code != 2001
    }

    /**
     * Every background action in this class uses this. The block runs on the background dispatcher
     * in the scope returned by combinedScope.combined(AppScope), not in viewModelScope, unlike
     * refreshUserData and loadUserData.
     */
    fun launchCombined(block: suspend () -> Unit) {
        combinedScope.combined(AppScope).launch(AppDispatchers.background()) {
            block()
        }
    }

    companion object {}

    override fun onCleared() {
        Logger2.debug("UserViewModel") { "onCleared()" }
        super.onCleared()
        // Removal follows super.onCleared() and relies on init having set mLoginStateListener,
        // which holds for every instance.
        LoginStateRegistry.removeLoginStateListener(mLoginStateListener)
    }

    lateinit var mLoginStateListener: LoginStateListener

    init {
        initLoginListener()
    }

    /**
     * The rename keeps this function's JVM name apart from the getter generated for the
     * userProfile property, which is also getUserProfile; both return the same LiveData.
     */
    @JvmName("userProfileLive")
    fun getUserProfile(): LiveData<UserProfile> = userProfile

    /**
     * Returns the same LiveData as confirmPendingState.
     */
    val confirmPendingLive: LiveData<Boolean> get() = confirmPendingState

    /** The KYC reviews of the profile's fields. */
    val kycStatus: LiveData<AcceptOrderModeData> get() = app.driver.status.AccountRepository.kycStatusLiveData()
}

/** Whether the profile menu stays usable: false closes the profile screens. */
val UserViewModel.menuEnabled: LiveData<Boolean> get() = menuEnabledState
