package app.driver.status

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.config2.AppStateManager
import app.driver.dto.AccountStatusResponse
import app.driver.dto.ServiceInfo2
import app.driver.dto.UserState
import app.foreground.ForegroundTracker
import app.login.AppScope
import app.login.LoginStateRegistry
import app.user.profile.RemoteUserDataSource
import com.dalveren.android.react.service.IReactService
import com.dalveren.foody.driver.th.R
import com.dalveren.foody.driver.user.model.UserProfile
import com.dalveren.foody.driver.user.model.UserProfileResponse
import com.dalveren.foody.driver.user.model.datamapping.AutoAcceptStatus
import dispatchers.AppDispatchers
import drawer.menu.DrawerMenuManager
import dto.AcceptOrderModeData
import dto.TierLevelInfo
import json.JsonConverter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger2
import network.ServerError
import result.ApiResult
import service.ServiceLocator
import status.CheckInOrOutRequest
import time.TimeProvider
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * The signed-in driver's account as the app keeps it: profile, metadata (features opened), account
 * status, working (check-in) status, auto-accept mode, KYC reviews and tier, each fetched through
 * [RemoteUserDataSource] and published as LiveData or flows. It also runs the account checks
 * (suspension dialog, biometric and password setting prompts) while the main screen is up.
 */
object AccountRepository {
    typealias LocaleManager = app.driver.status.LocaleManager

    private const val TAG = "UserManager"

    /** The server code of a check-in refused because the account is suspended. */
    const val CODE_ACCOUNT_SUSPENDED = 1228004
    const val STATUS_ACTIVE = 1
    const val STATUS_TERMINATED = 2
    const val STATUS_SUSPENDED = 3

    val localeManager: LocaleManager get() = LocaleManager

    private val remote by lazy { RemoteUserDataSource() }
    private val store = StatusStore()
    private val profileStore by lazy { UserProfileStore() }

    private val accountStatus = MutableLiveData<AccountStatusResponse>()
    private val accountStatusResult = MutableLiveData<ApiResult<AccountStatusResponse>>()
    private val statusState = MutableStateFlow<ApiResult<AccountStatusResponse>?>(null)
    val statusFlow: StateFlow<ApiResult<AccountStatusResponse>?> get() = statusState

    private val workingStatus = MutableLiveData<ApiResult<Boolean>>()
    private val profile = MutableLiveData<ApiResult<UserProfile>>()
    private val profileResponse = MutableLiveData<ApiResult<UserProfileResponse>>()
    internal val serviceInfo = MutableLiveData<ServiceInfo2>()
    private val userState = MutableLiveData<UserState>()
    private val autoAccept = MutableLiveData<ApiResult<AutoAcceptStatus>>()
    private val kycStatus = MutableLiveData<AcceptOrderModeData>()
    private val tierLevel = MutableLiveData<ApiResult<TierLevelInfo>>()
    private val tierShown = MutableLiveData<Boolean>(false)
    internal val suspendDialog = MutableLiveData<Boolean>()
    private val showBioSetting = MutableSharedFlow<Boolean>(replay = 1, extraBufferCapacity = 1)
    internal val passwordUnset = MutableSharedFlow<Boolean>(replay = 1, extraBufferCapacity = 1)

    @Volatile
    private var boundScope: CoroutineScope? = null

    @Volatile
    private var suspendDialogShown = false
    private var shownDialog: AlertDialog? = null

    @Volatile
    private var showCheckDone = false

    init {
        AppScope.launch(AppDispatchers.main()) {
            // The profile and the metadata together make the user state; either one changing rebuilds it.
            profile.observeForever { if (it is ApiResult.Success) ProfileUpdateAction(it.value) }
            serviceInfo.observeForever(FunctionObserver { info: ServiceInfo2? -> info?.let(ProfileStatusUpdateAction) })
            ObserveForeverLambda(suspendDialog).execute()
        }
        AppStateManager.addListener(ShowCheckCallback())
    }

    // ---- LiveData and flows ----

    fun accountStatusLiveData(): MutableLiveData<AccountStatusResponse> = accountStatus

    fun accountStatusResultLiveData(): LiveData<ApiResult<AccountStatusResponse>> = accountStatusResult

    /** The account status as last known. */
    fun getAccountStatus(): AccountStatusResponse = getCachedStatus()

    fun workingStatusLiveData(): MutableLiveData<ApiResult<Boolean>> = workingStatus

    fun profileLiveData(): LiveData<ApiResult<UserProfile>> = profile

    fun profileResponseLiveData(): LiveData<ApiResult<UserProfileResponse>> = profileResponse

    fun serviceInfoLiveData(): MutableLiveData<ServiceInfo2> = serviceInfo

    fun userStateLiveData(): MutableLiveData<UserState> = userState

    fun getUserState(): LiveData<UserState> = userState

    fun autoAcceptLiveData(): LiveData<ApiResult<AutoAcceptStatus>> = autoAccept

    fun kycStatusLiveData(): LiveData<AcceptOrderModeData> = kycStatus

    fun tierLevelState(): LiveData<ApiResult<TierLevelInfo>> = tierLevel

    fun tierShownLiveData(): LiveData<Boolean> = tierShown

    fun showBioSettingFlow(): MutableSharedFlow<Boolean> = showBioSetting

    /** True when the account has no password and the driver is asked to set one. */
    fun passwordUnsetFlow(): MutableSharedFlow<Boolean> = passwordUnset

    fun statusStore(): StatusStore = store

    // ---- the session ----

    fun isLoggedIn(): Boolean = LoginStateRegistry.isLoggedIn()

    fun currentAccountId(): String = LoginStateRegistry.currentLoginData().driverId

    /** Whether [accountId] is the signed-in driver and the account is a working one (status 1). */
    fun isActiveAccount(accountId: String): Boolean =
        accountId.isNotEmpty() && accountId == currentAccountId() && getCachedStatus().status == 1

    fun timeZone(): TimeZone = LocaleManager.getTimeZone()

    /** Work of the account checks runs in the main screen's scope while it is there. */
    fun bindScope(scope: CoroutineScope) {
        boundScope = scope
        scope.launch(AppDispatchers.io()) { UserStatusCheck.execute() }
        if (shouldRunShowCheck(this)) runShowCheck(this)
    }

    private fun scope(): CoroutineScope = boundScope ?: AppScope

    /** The last password check found the account without a password. */
    fun needsPasswordSetting(): Boolean = passwordUnset.replayCache.lastOrNull() == true

    // ---- account status ----

    fun getStatusFactory(): StatusFactory = StatusFactory

    /** Builds the default status shown while none is known. */
    object StatusFactory {
        fun create(): AccountStatusResponse = AccountStatusResponse()
    }

    /** The last status known, from memory or the store; a default one when there is none. */
    fun getCachedStatus(): AccountStatusResponse =
        accountStatus.value
            ?: JsonConverter.fromJson(store.accountStatusJson().get(), AccountStatusResponse::class.java)
            ?: StatusFactory.create()

    fun cachedAccountStatus(): AccountStatusResponse = getCachedStatus()

    fun getAccountSnapshot(): AccountStatusResponse = getCachedStatus()

    /** Fetches the account status and publishes it. */
    suspend fun fetchAccountStatus(): ApiResult<AccountStatusResponse> {
        val result = withContext(AppDispatchers.io()) { remote.getDriverStatus() }
        publishStatus(result)
        return result
    }

    suspend fun fetchStatus(): ApiResult<AccountStatusResponse> = fetchAccountStatus()

    /** Refreshes the status in the background; [force] also refreshes the drawer menu from it. */
    fun refreshStatus(force: Boolean) {
        scope().launch(AppDispatchers.io()) {
            val result = fetchAccountStatus()
            if (force || result is ApiResult.Success) DrawerMenuManager.updateDrawerStatus(result)
        }
    }

    private suspend fun publishStatus(result: ApiResult<AccountStatusResponse>) {
        statusState.value = result
        accountStatusResult.postValue(result)
        if (result is ApiResult.Success) {
            store.accountStatusJson().set(JsonConverter.toJson(result.value))
            runOnMain(this, StatusSetter(result.value))
            onDriverStatus(result.value)
        }
    }

    /** A suspended account (status 3) gets the suspension dialog; any other status closes it. */
    private fun onDriverStatus(status: AccountStatusResponse) {
        when (status.status) {
            STATUS_ACTIVE -> Logger2.info(TAG, EmploymentActiveLog)
            STATUS_TERMINATED -> Logger2.info(TAG, EmploymentTerminateLog)
        }
        if (status.status == STATUS_SUSPENDED) {
            Logger2.info(TAG, SuspendDialogNeededLog)
            suspendDialog.postValue(true)
        } else {
            Logger2.info(TAG, SuspendDialogNotNeededLog)
            if (suspendDialogShown) suspendDialog.postValue(false)
        }
    }

    /**
     * Sends the driver where the account status calls for: an onboarding driver to the first-entry
     * guide, a driver whose check-in restriction is over to the status page. False when nothing was
     * opened.
     */
    fun navigateToStatus(activity: Activity?, status: AccountStatusResponse): Boolean {
        if (activity == null || activity.isFinishing) return false
        val react = ServiceLocator.get(IReactService::class.java) ?: return false
        return when {
            DriverStatusChecker.isOnboarding(status) -> {
                react.openPage("@shopee-rn/main/FIRST_ENTRY_GUIDANCE")
                true
            }
            DriverStatusChecker.hasValidCheckInTime(status) && !DriverStatusChecker.isCheckInTimeInFuture(status) -> {
                Logger2.info(TAG, RestrictCheckInLog(status, TimeProvider.currentTime()))
                react.openPage("@shopee-rn/main/DRIVER_STATUS")
                true
            }
            else -> false
        }
    }

    // ---- working (check-in) status ----

    /** Checks the driver in or out; the working status follows the server's answer. */
    suspend fun changeCheckInStatus(checkIn: Boolean): ApiResult<Boolean> {
        val status = getCachedStatus()
        // A restriction still running, or onboarding, keeps the driver from checking in.
        if (checkIn && status.isValid && !DriverStatusChecker.canEnableCheckIn(status)) {
            return ApiResult.Failure(CheckInRestrictedException(status))
        }
        val result = withContext(AppDispatchers.io()) { remote.checkInOrOut(CheckInOrOutRequest(checkIn)) }
        when (result) {
            is ApiResult.Success -> {
                store.workingStatus().set(checkIn)
                LoadProfileCoroutine.load(result)
            }
            is ApiResult.Failure -> AutoUpdateWorkingStatusCoroutine(UpdateOptions(if (checkIn) 0 else 1)).update(result)
        }
        return result
    }

    /** The check-in status as another screen (the home page) reports it. */
    fun setCheckInStatus(checkedIn: Boolean) {
        Logger2.info(TAG, CheckInStatusLog(checkedIn))
        store.workingStatus().set(checkedIn)
        workingStatus.postValue(ApiResult.Success(checkedIn))
    }

    /** A failed working-status change: a suspended account opens the suspension dialog, others are published. */
    internal suspend fun onWorkingStatusError(repository: AccountRepository, failure: ApiResult.Failure) {
        val error = failure.error
        if (error is ServerError && error.code == CODE_ACCOUNT_SUSPENDED) {
            repository.runOnMain(repository, SetSuspendStateAction(failure))
            suspendDialog.postValue(true)
        } else {
            withContext(AppDispatchers.main()) { workingStatus.value = failure }
        }
    }

    internal suspend fun runOnMain(repository: AccountRepository, action: () -> Unit) {
        withContext(AppDispatchers.main()) { action() }
    }

    // ---- suspension dialog ----

    internal fun setSuspendDialogShown(shown: Boolean) {
        suspendDialogShown = shown
    }

    internal fun isSuspendDialogShown(): Boolean = suspendDialogShown

    /** Shows the suspension notice on the activity in front. */
    internal fun showSuspendDialog() {
        val activity = ForegroundTracker.getTopActivity() ?: return
        if (shownDialog?.isShowing == true) return
        Logger2.info(TAG, RealSuspendDialogLog)
        shownDialog = AlertDialog.Builder(activity)
            .setTitle(R.string.account_suspended_title)
            .setMessage(R.string.account_suspended_content)
            .setPositiveButton(R.string.dialog_confirm) { _, _ -> suspendDialog.value = false }
            .setCancelable(false)
            .show()
    }

    internal fun onSuspendDialogDismissed() {
        Logger2.info(TAG, HideSuspendDialogLog)
        suspendDialogShown = false
        shownDialog?.takeIf { it.isShowing }?.dismiss()
        shownDialog = null
    }

    // ---- profile ----

    /** The last profile known, from memory or the store. */
    fun getProfile(): UserProfileResponse =
        (profileResponse.value as? ApiResult.Success)?.value
            ?: JsonConverter.fromJson(profileStore.userProfileRawRsp, UserProfileResponse::class.java)
            ?: UserProfileResponse()

    /** The profile, fetched when none is known yet. */
    suspend fun getUserProfile(): UserProfileResponse {
        val known = getProfile()
        if (known.profile.id.isNotBlank()) return known
        return (fetchProfile() as? ApiResult.Success)?.value ?: known
    }

    fun getCachedProfileJson(): String? = remote.getProfileJson() ?: profileStore.userProfileRawRsp

    /** Fetches the profile and publishes it. */
    suspend fun fetchProfile(): ApiResult<UserProfileResponse> {
        val result = withContext(AppDispatchers.io()) { remote.getProfileSuspend() }
        publishProfile(result)
        return result
    }

    suspend fun fetchTierLevelInfo(): ApiResult<UserProfileResponse> = fetchProfile()

    @Volatile
    private var lastProfile: ApiResult.Success<UserProfileResponse>? = null

    private fun publishProfile(result: ApiResult<UserProfileResponse>) {
        if (result is ApiResult.Success) lastProfile = result
        profileResponse.postValue(result)
        when (result) {
            is ApiResult.Success -> {
                cacheProfile(result.value)
                profile.postValue(ApiResult.Success(result.value.profile))
            }
            is ApiResult.Failure -> profile.postValue(result)
        }
    }

    /** Keeps the profile for the next start; false when it could not be written. */
    internal fun cacheProfile(response: UserProfileResponse?): Boolean {
        if (response == null || response.profile.id.isBlank()) return false
        return runCatching { profileStore.userProfileRawRsp = JsonConverter.toJson(response) }.isSuccess
    }

    internal fun currentProfile(): UserProfileResponse? = getProfile().takeIf { it.profile.id.isNotBlank() }

    /** Loads what is kept from the last run, then fetches everything. */
    fun loadUserData(scope: CoroutineScope) {
        val cached = currentProfile()
        if (cached != null && profile.value == null) {
            profileResponse.value = ApiResult.Success(cached)
            profile.value = ApiResult.Success(cached.profile)
        }
        refreshUserData(scope)
    }

    /** Fetches profile, metadata, status, auto-accept mode and KYC reviews. */
    fun refreshUserData(scope: CoroutineScope) {
        if (!isLoggedIn()) return
        scope.launch(AppDispatchers.io()) {
            fetchProfile()
            RefreshLambda.execute()
            ResetLambda.execute()
            refreshAutoAccept()
            (remote.getProfileUpdateKycStatus() as? ApiResult.Success)?.let { kycStatus.postValue(it.value) }
            refreshTierLevel()
        }
    }

    // ---- metadata ----

    internal fun metadataRepository(): MetadataRepository = MetadataRepository

    /** Where the driver's metadata comes from. */
    internal object MetadataRepository {
        fun fetchProfile(): ApiResult<ServiceInfo2> = remote.getDriverMetadata()
    }

    internal fun handleServiceInfo(info: ServiceInfo2) {
        Logger2.debug(TAG) { "metadata: $info" }
    }

    // ---- auto-accept ----

    suspend fun refreshAutoAccept(): ApiResult<AutoAcceptStatus> {
        val result = withContext(AppDispatchers.io()) { remote.getAutoAccept() }
        autoAccept.postValue(result)
        return result
    }

    /** Switches the order-taking mode and publishes the mode the server now has. */
    suspend fun updateAutoAccept(status: AutoAcceptStatus): ApiResult<Boolean> {
        val result = withContext(AppDispatchers.io()) { remote.setAutoAcceptMode(status) }
        if (result is ApiResult.Success) autoAccept.postValue(ApiResult.Success(status))
        return result
    }

    // ---- tier ----

    /** Whether the tier shows in the driver's area, and the info of the driver's level there. */
    suspend fun refreshTierLevel() {
        val result = lastProfile ?: return
        Logger2.debug(TAG, ProfileRspLog(result))
        val response = result.value
        val areaId = response.area?.id
        if (areaId.isNullOrEmpty()) {
            Logger2.info(TAG, AreaIdEmptyLog(areaId))
            tierShown.postValue(false)
            return
        }
        // Only the areas the config lists have tiers.
        if (areaId.toIntOrNull()?.let { it in TierAreaIdsProvider() } != true) {
            Logger2.info(TAG, TierDeniedLog(null))
            tierShown.postValue(false)
            return
        }
        Logger2.info(TAG, TierFetchLog(areaId))
        val show = (withContext(AppDispatchers.io()) { remote.isShowTier(areaId) } as? ApiResult.Success)?.value
        if (show != true) {
            Logger2.info(TAG, TierDeniedLog(show))
            tierShown.postValue(false)
            return
        }
        Logger2.info(TAG, TierShowLog)
        tierShown.postValue(true)
        tierLevel.postValue(withContext(AppDispatchers.io()) { remote.getTierLevelInfo(areaId, response.profile.tierLevel) })
    }

    // ---- selfie, daily prompts, biometric setting ----

    suspend fun setSelfieDone(done: Boolean) {
        withContext(AppDispatchers.io()) { store.selfieDone().set(done) }
    }

    internal fun bioSettingShowKey(repository: AccountRepository): String = "bio_setting_show_" + repository.currentAccountId()

    /** True at most once a day (in the driver's time zone) for [key]; marks the day when it is. */
    internal fun checkAndUpdateDailyShowStatus(repository: AccountRepository, key: String): Boolean {
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { timeZone = repository.timeZone() }
        val today = format.format(Date(TimeProvider.currentTime()))
        val shownDay = repository.statusStore().shownDay(key)
        if (shownDay.get() == today) {
            Logger2.info(TAG, DailyShowSkipLog(key))
            return false
        }
        shownDay.set(today)
        return true
    }

    /** The account checks run once per session, in the foreground, for a signed-in driver. */
    internal fun shouldRunShowCheck(repository: AccountRepository): Boolean =
        !repository.showCheckDone && repository.boundScope != null && repository.isLoggedIn() &&
            AppStateManager.isAppForeground()

    internal fun runShowCheck(repository: AccountRepository) {
        repository.showCheckDone = true
        repository.scope().launch(AppDispatchers.io()) { BioSettingCheckCoroutine.check() }
    }

    // ---- sign-out ----

    /** Forgets the signed-out driver's account. */
    fun clear() {
        store.clear()
        runCatching { profileStore.userProfileRawRsp = JsonConverter.toJson(UserProfileResponse()) }
        showCheckDone = false
        lastProfile = null
        boundScope = null
        statusState.value = null
        accountStatus.postValue(null)
        accountStatusResult.postValue(null)
        workingStatus.postValue(null)
        profile.postValue(null)
        profileResponse.postValue(null)
        tierLevel.postValue(null)
        tierShown.postValue(false)
        passwordUnset.resetReplayCache()
        showBioSetting.resetReplayCache()
    }
}

/** A check-in refused by the app: the account's check-in restriction is running, or it is onboarding. */
class CheckInRestrictedException(val status: AccountStatusResponse) :
    Exception("check-in restricted: status[${status.status}] restriction[${status.restriction}]")

// The account repository's steps, as the status lambdas of this package call them.

/** The driver's metadata as last fetched. */
internal fun statusLiveData(): MutableLiveData<ServiceInfo2> = AccountRepository.serviceInfo

internal fun userRepository(): AccountRepository.MetadataRepository = AccountRepository.metadataRepository()

internal fun handleServiceInfo(info: ServiceInfo2) = AccountRepository.handleServiceInfo(info)

/** Fetches the metadata and publishes it. */
internal suspend fun refreshStatus() {
    val result = withContext(AppDispatchers.io()) { userRepository().fetchProfile() }
    if (result is ApiResult.Success) {
        withContext(AppDispatchers.main()) { SetValueLambda(result).execute() }
    }
}

/** Fetches the account status, publishes it and fits the drawer menu to it. */
internal suspend fun checkAccountStatus() {
    DrawerMenuManager.updateDrawerStatus(AccountRepository.fetchAccountStatus())
}

internal fun setSuspendDialogShown(shown: Boolean) = AccountRepository.setSuspendDialogShown(shown)

internal fun showSuspendDialog() = AccountRepository.showSuspendDialog()

internal fun onSuspendDialogDismissed() = AccountRepository.onSuspendDialogDismissed()

internal fun cacheProfile(response: UserProfileResponse?): Boolean = AccountRepository.cacheProfile(response)

internal fun currentProfile(): UserProfileResponse? = AccountRepository.currentProfile()

/** Whether the account still needs a password: true asks the driver to set one. */
internal fun eventFlow(): MutableSharedFlow<Boolean> = AccountRepository.passwordUnset
