/*
 * An activity that serves as a debug menu and hands each tap off to another screen, a router path
 * or a shared singleton. onCreate inflates the view binding and then calls init, which attaches a
 * handler to each button, and initAutoTest, which hides the crash buttons during automated runs.
 * Screens opened for a result report back through onActivityResult, which picks a branch by
 * request code: 233 counts camera pictures, 235 copies a picked URI into app storage and uploads
 * it, 236 uploads a picked path, 237 shows a signature result and 238 shows a result code. Upload
 * strategy, core-server state and event-bus posts go through global objects, so their effects
 * outlast this screen.
 */
package com.dalveren.foody.driver.test

import androidx.lifecycle.LifecycleOwner
import ixnotor.IxnoTorRemindManager
import app.eventbus.EventBus
import app.incall.PhoneNumberUtils
import com.dalveren.calneria.ICallService
import com.dalveren.calneria.PushSource
import com.google.gson.JsonObject
import com.dalveren.apm.base.gson.put
import time.TimeProvider
import logging.Logger2
import dispatchers.AppDispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.ReceiveChannel
import okhttp3.OkHttpClient
import networkconfig.NetworkConfig
import service.ServiceLocator
import to.HttpClientFactory
import pushmodel.ConversationContext
import pushmodel.FakePushMessage
import pushmodel.PushMessage2
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityOptions
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.dalveren.android.foody.kit.ui.StatusBarHelper
import com.dalveren.android.network.service.INetworkService
import com.dalveren.android.popmanager.config.PopConfig
import com.dalveren.android.react.service.IReactService
import com.dalveren.android.router.service.IRouterService
import com.dalveren.android.upload.service.UploadStrategy
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.consent.data.ConsentType
import com.dalveren.foody.driver.contract.signature.ContractSignatureActivity
import com.dalveren.foody.driver.driverdebugonly.service.IDriverDebugOnly
import com.dalveren.foody.driver.filecache.FileCacheTestActivity
import com.dalveren.foody.driver.gallery.PhotoSelectorActivity
import com.dalveren.foody.driver.react.router.AppRLNativePath
import com.dalveren.foody.driver.setting.SafeModeActivity
import com.dalveren.foody.driver.slc.model.SlcTask
import com.dalveren.foody.driver.test.download.DownloadTestActivity
import com.dalveren.foody.driver.test.image.ImageTestActivity
import com.dalveren.foody.driver.test.order.OrderTestActivity
import com.dalveren.foody.driver.test.popmanager.PopManagerTestActivity
import com.dalveren.foody.driver.th.R
import com.dalveren.foody.driver.widgets.ToastUtil
import com.dalveren.foody.push.service.IPushMessageService
import com.dalveren.luban.LuBanMulSDK
import com.dalveren.sz.drc.mediastore.MediaSelectorConfig
import bm.SpecialPermissionHelper
import dw.launchSafely
import captcha.MessageEncoder
import captcha.MessageSenderProvider
import app.foreground.AppContextHolder
import app.config2.GlobalConfig
import report.ErrorReporter
import g30.UploadManager
import app.ui.BaseActivity
import jo.LoggerD
import ixnotor.OrderHistory
import app.resources.AutoTestFlags
import app.eventbus.SubscriptionCanceller as ChannelCanceller
import retrofit2.Call
import nn.ActivityFilePreviewer
import pop.manager.PopConfigManager
import okhttp3.ResponseBody
import core.CoreServer
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query
import r40.AppRLNavigator
import rn.unsafeLazy
import slc.SlcLauncher as SlcServiceProvider
import app.ui.binding.ActivityTestPageBinding
import t70.DriverDialog
import mediapicker.MediaResultHelper as MediaSelectorHelper
import app.config2.GlobalConfig as NetworkEnv
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Extends BaseActivity and keeps two pieces of per-instance state, the view binding and the router
 * service; all other state it touches belongs to global objects.
 */
class DriverTestActivity : BaseActivity() {

    /**
     * Assigned in onCreate before init runs. Every listener and the upload-strategy label read it,
     * so any access before that assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivityTestPageBinding

    /**
     * Obtained from ServiceLocator through the unsafeLazy delegate. The value is nullable, so
     * every caller uses safe calls, and navigation through it does nothing when no router service
     * is registered. Some methods further down call ServiceLocator for IRouterService directly
     * instead of using this field.
     */
    val mRouter: IRouterService? by unsafeLazy {
        ServiceLocator.get(IRouterService::class.java)
    }

    /**
     * Retrofit interface for one GET endpoint, with the filter type sent as the filter_type query
     * parameter. It returns the raw ResponseBody in a Call, so the caller must execute or enqueue
     * it and parse the JSON itself.
     */
    interface DeliveriesApi {
        @GET("api/driver/deliveries")
        @Headers("Accept: application/json")
        fun getDeliveries(@Query("filter_type") filterType: Int): Call<ResponseBody>
    }

    /**
     * Same shape as DeliveriesApi: an integer filter_type query and a raw ResponseBody, against a
     * different path.
     */
    interface ExpressesApi {
        @GET("api/driver/spx/expresses")
        @Headers("Accept: application/json")
        fun getExpresses(@Query("filter_type") filterType: Int): Call<ResponseBody>
    }

    /**
     * Same shape again, for a third path. The three interfaces differ only in endpoint and method
     * name.
     */
    interface DriverDeliveriesApi {
        @GET("api/driver/driver-deliveries")
        @Headers("Accept: application/json")
        fun getDriverDeliveries(@Query("filter_type") filterType: Int): Call<ResponseBody>
    }

    /**
     * Attaches one listener per button. Buttons reached with ?. are nullable binding fields, which
     * ViewBinding produces for views missing from some layout variants, so in those variants the
     * listener is skipped without an error.
     */
    private fun init() {
        binding.btnRunTestCoroutine.setOnClickListener {
            runTestCoroutine()
        }

        binding.btnSendPayload.setOnClickListener {
            sendEmptyPayload()
        }

        binding.btnRunIoTask.setOnClickListener {
            runIoTask()
        }

        binding.btnLocationUpdate.setOnClickListener {
            openLocationUpdate()
        }

        binding.btnPlaceholder.setOnClickListener {
            // no-op
        }

        binding.btnContracts.setOnClickListener {
            openContracts()
        }

        // 设置Core Server离线
        binding.btnCoreServerOfflineToast.setOnClickListener {
            setCoreServerOfflineWithToast()
        }

        // 打开 Notification 测试页
        binding.btnNotification.setOnClickListener {
            openNotificationTest()
        }

        // 路由测试 - PinMaps
        binding.btnPinMaps.setOnClickListener {
            openPinMaps()
        }

        // 打开签名page
        binding.btnSignaturePad.setOnClickListener {
            openSignaturePad()
        }
        binding.btnForbiddenZone.setOnClickListener {
            openForbiddenZone()
        }

        binding.btnLiveChatEntry.setOnClickListener {
            openLiveChatEntry()
        }

        binding.btnRnPageNotFound?.setOnClickListener {
            openRnPageNotFound()
        }

        binding.btnLanguage?.setOnClickListener { openLanguageSettings() }

        binding.btnFontSetting?.setOnClickListener { openFontSettings() }
        // PopManager 调试页
        binding.btnPopManager?.setOnClickListener {
            openPopManagerTest()
        }
        //坐标测试页面
        binding.btnLocationTest.setOnClickListener {
            openLocationTest()
        }
        //打开FileCache test
        binding.btnFileCache.setOnClickListener {
            openFileCacheTest()
        }

        binding.btnThrowCrashContextNpe.setOnClickListener {
            throwCrashContextNpe()
        }

        binding.btnThrowCrashResourceNpe.setOnClickListener {
            throwCrashResourceNpe()
        }

        binding.btnThrowNativeCrash.setOnClickListener {
            throwNativeCrash()
        }

        binding.btnOrderTest.setOnClickListener {
            openOrderTest()
        }

        // 调用PhotoView调试图片
        binding.btnPhotoView.setOnClickListener { openPhotoView() }

        // 测试自动上报
        binding.btnReportNonFatal?.setOnClickListener {
            reportNonFatalException()
        }

        binding.btnImageTest?.setOnClickListener {
            openIdCameraTest()
        }

        binding.btnLogTest?.setOnClickListener {
            openLogTest()
        }

        //下载功能测试
        binding.btnDownloadTest?.setOnClickListener {
            openDownloadTest()
        }

        binding.btnAudioPlayer?.setOnClickListener {
            openAudioPlayerTest()
        }
        // 模拟 PN 丢失
        binding.btnDisconnectPush?.setOnClickListener {
            disconnectPush()
        }
        // 模拟 PN 丢失
        binding.btnCoreServerOffline?.setOnClickListener {
            setCoreServerOffline()
        }
        binding.btnPhotoSelector?.setOnClickListener {
            openPhotoSelector()
        }
        binding.btnPhotoSelectorWithLabel?.setOnClickListener {
            openPhotoSelectorWithLabel()
        }
        binding.btnGalleryEntryDialog?.setOnClickListener {
            showGalleryEntryPopup()
        }
        // 浮标 Demo
        binding.btnFloatingView?.setOnClickListener {
            openFloatingView()
        }
        binding.btnWheelDatePicker?.setOnClickListener {
            openWheelDatePicker()
        }
        binding.btnSpxChat?.setOnClickListener {
            openSpxChat()
        }

        // VN-Chat Test
        binding.btnVnChat?.setOnClickListener {
            openVnChatTest()
        }

        binding.btnCheckPermission.setOnClickListener {
            checkPermission()
        }

        binding.btnRequestPermission.setOnClickListener {
            requestPermission()
        }

        binding.btnRelaunchMainPage.setOnClickListener {
            scheduleMainPageRelaunch()
        }

        binding.btnSafeMode?.setOnClickListener {
            openSafeMode()
        }

        binding.btnUploadStrategy?.setOnClickListener {
            cycleUploadStrategy()
        }
        // Called once during setup so the button text matches the stored strategy before the first
        // tap. cycleUploadStrategy calls it again after each change.
        updateUploadStrategyLabel()
        binding.btnUploadFromUri?.setOnClickListener {
            openPhotoSelectorForMedia()
        }
        binding.btnUploadFromPath?.setOnClickListener {
            openPhotoSelectorForUpload()
        }
        binding.btnLoginScope?.setOnClickListener {
            openLoginScope()
        }
        binding.btnLaunchTask?.setOnClickListener {
            launchBackgroundTask()
        }
        binding.btnNotifyTest?.setOnClickListener {
            openNotifyTest()
        }
        binding.btnIncomeSummary?.setOnClickListener {
            openIncomeSummary()
        }

        // two subscriptions to the event bus, both closed with the lifecycle
        val eventChannel = EventBus.channel().openSubscription()
        // Registers a completion handler on the lifecycle scope's Job so that ChannelCanceller
        // receives this subscription when that Job ends. If the scope's context has no Job,
        // nothing is registered.
        lifecycleScope.coroutineContext[Job]?.invokeOnCompletion(ChannelCanceller(eventChannel))
        // The for loop suspends on the channel and takes each event as it arrives. It runs until
        // the channel closes or the lifecycle scope is cancelled.
        lifecycleScope.launch {
            for (event in eventChannel) {
                // events posted under key "xxxx"
            }
        }
        // A second, separate subscription with its own channel, its own completion registration
        // and its own collecting coroutine.
        val eventChannel2 = EventBus.channel().openSubscription()
        lifecycleScope.coroutineContext[Job]?.invokeOnCompletion(ChannelCanceller(eventChannel2))
        lifecycleScope.launch {
            for (event in eventChannel2) {
                // events posted under key "xxxx"
            }
        }

        binding.btnPostEvents?.setOnClickListener {
            postTestEvents()
        }
        binding.btnNotificationSettings?.setOnClickListener {
            openNotificationSettings()
        }
        binding.btnSystemSettings?.setOnClickListener {
            openSystemSettings()
        }
        binding.btnAmountEditText?.setOnClickListener {
            openAmountEditText()
        }
        binding.btnQmsTest?.setOnClickListener {
            openQmsTest()
        }
        binding.btnH5Page?.setOnClickListener {
            openH5Page()
        }
        binding.btnTierScroll?.setOnClickListener {
            openTierScroll()
        }
        binding.btnTierView?.setOnClickListener {
            openTierView()
        }
        binding.btnLevelScroll?.setOnClickListener {
            openLevelScroll()
        }
        binding.btnSelfie?.setOnClickListener {
            openSelfie()
        }
        binding.btnSelfRegNormalCamera?.setOnClickListener {
            openSelfRegNormalCamera()
        }
        binding.btnIdCamera?.setOnClickListener {
            openIdCamera()
        }
        binding.btnProfileCamera?.setOnClickListener {
            openProfileCamera()
        }
        binding.btnProfileCameraNew?.setOnClickListener {
            openProfileCameraNew()
        }
        binding.btnSelfieCamera?.setOnClickListener {
            openSelfieCamera()
        }

        // Built once when setup runs, from the current base URL. It is null if no network service
        // is registered.
        val retrofitClient = ServiceLocator.get(INetworkService::class.java)
            ?.getRetrofitClient(NetworkEnv.getBaseUrl())
        binding.btnApiRequestOne?.setOnClickListener {
            GlobalScope.launch(AppDispatchers.io()) {
            }
        }
        binding.btnApiRequestTwo?.setOnClickListener {
            GlobalScope.launch(AppDispatchers.io()) {
            }
        }
        binding.btnApiRequestThree?.setOnClickListener {
            GlobalScope.launch(AppDispatchers.io()) {
            }
        }

        binding.btnConsentAcquire.setOnClickListener {
            openConsentAcquire()
        }
        binding.btnSpxConsentAcquire.setOnClickListener {
            openSpxConsentAcquire()
        }
        binding.btnConsentSettings.setOnClickListener {
            openConsentSettings()
        }
        binding.btnBenefitOrder.setOnClickListener {
            openBenefitOrder()
        }
        binding.btnJsBridge?.setOnClickListener {
            openJsBridgeTest()
        }
        binding.btnToggleableTextView.setOnClickListener {
            openToggleableTextViewTest()
        }
        binding.btnAppRLMainPage.setOnClickListener {
            openAppRLMainPage()
        }
        binding.btnOpenUrl.setOnClickListener {
            openWebPage()
        }
        binding.btnRnDemo.setOnClickListener {
            openShopeePayDemo()
        }
        binding.btnSlcTaskOne.setOnClickListener {
            startSlcTaskOne()
        }
        binding.btnSlcTaskThree.setOnClickListener {
            startSlcTaskThree()
        }
        binding.btnSlcTaskTwo.setOnClickListener {
            startSlcTaskTwo()
        }
        binding.btnGlobalDefaultTask.setOnClickListener {
            GlobalScope.launch {
            }
        }
        binding.btnGlobalIoTask.setOnClickListener {
            GlobalScope.launch(AppDispatchers.io()) {
            }
        }
        binding.btnGlobalMainTask.setOnClickListener {
            GlobalScope.launch(AppDispatchers.main()) {
            }
        }
        binding.btnVideoTest.setOnClickListener {
            openVideoTest()
        }
        binding.btnAppRLInput.setOnClickListener {
            showAppRLInputDialog()
        }
        binding.btnLifecycleTaskOne.setOnClickListener {
            lifecycleScope.launch {
            }
        }
        binding.btnLifecycleTaskTwo.setOnClickListener {
            lifecycleScope.launch {
            }
        }
        binding.btnLifecycleTaskThree.setOnClickListener {
            lifecycleScope.launch {
            }
        }
        binding.btnScanCode.setOnClickListener {
            openScanCode()
        }
        binding.btnInvoicePreview.setOnClickListener {
            openInvoice()
        }
        binding.btnMainImmediateTask.setOnClickListener {
            // The immediate form of the main dispatcher runs the block in place when the caller is
            // already on the main thread, which is true for a click listener, instead of posting
            // it to the main queue.
            lifecycleScope.launch(AppDispatchers.main().immediate) {
            }
        }
        binding.btnFakeOrders.setOnClickListener {
            insertFakeOrders()
        }
        binding.btnFailureMonitor.setOnClickListener {
            openFailureMonitor()
        }
        binding.btnSubmitInput.setOnClickListener {
            submitInput()
        }
    }

    /**
     * Order matters here. The binding is inflated before the status-bar padding and setContentView
     * use its root, and init runs before initAutoTest so the crash buttons are already wired when
     * they are hidden.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTestPageBinding.inflate(layoutInflater)
        StatusBarHelper.setStatusBarMode(this, StatusBarHelper.MODE.LIGHT)
        // With a translucent status bar the content would draw under it, so the root gets top
        // padding equal to the status bar height.
        if (StatusBarHelper.isTranslucentStatusBar()) {
            binding.root.setPadding(0, StatusBarHelper.getStatusBarHeight(), 0, 0)
        }
        setContentView(binding.root)
        init()
        initAutoTest()
    }

    /**
     * Returns at once unless the auto-test flag is set. Otherwise it hides the three crash
     * buttons. GONE also removes them from layout, so the buttons around them close the gap.
     */
    private fun initAutoTest() {
        if (!AutoTestFlags.isAutoTest) return
        binding.btnThrowCrashContextNpe.visibility = View.GONE
        binding.btnThrowCrashResourceNpe.visibility = View.GONE
        binding.btnThrowNativeCrash.visibility = View.GONE
    }

    /**
     * Moves through a fixed order: TCP_THEN_HTTP_RETRY to TCP_ONLY to HTTP_THEN_TCP_RETRY to
     * HTTP_ONLY and back to TCP_THEN_HTTP_RETRY. The else branch catches HTTP_ONLY and any other
     * value, so an unknown stored strategy also restarts at TCP_THEN_HTTP_RETRY. For example,
     * tapping while the strategy is HTTP_ONLY stores TCP_THEN_HTTP_RETRY.
     */
    private fun cycleUploadStrategy() {
        val current = GlobalConfig.getUploadStrategy()
        val next = when (current) {
            UploadStrategy.TCP_THEN_HTTP_RETRY -> UploadStrategy.TCP_ONLY
            UploadStrategy.TCP_ONLY -> UploadStrategy.HTTP_THEN_TCP_RETRY
            UploadStrategy.HTTP_THEN_TCP_RETRY -> UploadStrategy.HTTP_ONLY
            else -> UploadStrategy.TCP_THEN_HTTP_RETRY
        }
        GlobalConfig.setUploadStrategy(next)
        updateUploadStrategyLabel()
    }

    /**
     * The lint suppression covers text built by string concatenation. The else branch labels
     * TCP_THEN_HTTP_RETRY and any unlisted value as "TCP→HTTP", which matches how
     * cycleUploadStrategy treats unknown values.
     */
    @SuppressLint("SetTextI18n")
    private fun updateUploadStrategyLabel() {
        val current = GlobalConfig.getUploadStrategy()
        val label = when (current) {
            UploadStrategy.TCP_ONLY -> "TCP"
            UploadStrategy.HTTP_THEN_TCP_RETRY -> "HTTP→TCP"
            UploadStrategy.HTTP_ONLY -> "HTTP"
            else -> "TCP→HTTP"
        }
        binding.btnUploadStrategy.text = "切换upload策略[$label]"
    }

    /**
     * Any result other than RESULT_OK returns at the first check, so every branch below runs only
     * for a successful result. Request codes 234, 100 and 10003 are also used by this screen but
     * match no branch here, so their results are dropped.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK != resultCode)
            return
        // Code 233 comes from the camera route opened by showGalleryEntryPopup. The toast shows
        // how many media items were parsed, or "null" when none could be parsed.
        if (233 == requestCode) {
            Toast.makeText(
                this,
                "image.size:${MediaSelectorHelper.parseMediaList(data, "CameraActivity.Picture.Path")?.size}",
                Toast.LENGTH_LONG
            )
                .show()
        } else if (235 == requestCode) {
            // Code 235 uses only the first selected item's URI and returns if there is none. The
            // copy runs on a background dispatcher because it reads the content provider and
            // writes a file.
            val mediaList = MediaSelectorHelper.parseMediaList(data, "media_list_gson")
            val mediaItem = mediaList?.firstOrNull()
            val uri = mediaItem?.uri
            if (uri == null) return

            // 收到拍摄照片后上传服务器
            GlobalScope.launch(AppDispatchers.background()) {
                val uploadFile = copyUriToFile(uri, this@DriverTestActivity)
                processSelectedFile(uploadFile.absolutePath)
            }
        } else if (236 == requestCode) {
            // Code 236 uploads straight from the item's file path, with no copy, and returns if
            // the first item has no path.
            val mediaList = MediaSelectorHelper.parseMediaList(data, "media_list_gson")
            val mediaItem = mediaList?.firstOrNull()
            val path = mediaItem?.path
            if (path == null) return
            uploadFileFromPath(path)
        } else if (237 == requestCode) {
            // A missing signature extra shows as an empty toast.
            val res =
                if (resultCode == Activity.RESULT_OK) data?.getStringExtra(ContractSignatureActivity.K_SIGNATURE_RESULT) ?: ""
                else "Canceled"
            ToastUtil.makeText(this, res, Toast.LENGTH_SHORT).show()
        } else if (238 == requestCode) {
            // getIntExtra returns -1 when the extra is absent, so result is null only when data
            // itself is null. A reply without the extra therefore shows "-1".
            val result = data?.getIntExtra("K_SLC_RESULT", -1)

            if (result != null) {
                ToastUtil.makeText(this, result.toString(), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Moves the upload call onto the IO dispatcher so the caller, here onActivityResult on the
     * main thread, returns at once.
     */
    private fun uploadFileFromPath(path: String) {
        GlobalScope.launch(AppDispatchers.io()) {
            processSelectedFile(path)
        }
    }

    /**
     * Both callbacks are registered before start, so they are in place however quickly the task
     * finishes. Each callback switches to the main dispatcher before doing its work.
     */
    private fun processSelectedFile(path: String) {
        val task = UploadManager.createTask(path)
        task.onSuccess { result ->
            GlobalScope.launch(AppDispatchers.main()) {
            }
        }
        task.onFailure { result ->
            GlobalScope.launch(AppDispatchers.main()) {
            }
        }
        task.start()
    }

    /**
     * Blocking I/O that must run off the main thread. Here the caller runs it on the background
     * dispatcher. It throws IOException when the resolver returns no stream. Both streams are
     * closed by use, even if the copy fails partway.
     */
    private fun copyUriToFile(uri: Uri, context: Context): File {
        val inputStream = context.contentResolver.openInputStream(uri)
            ?: throw IOException("Unable to open input stream from URI: $uri")

        // Guess file extension from mime type
        val mimeType = context.contentResolver.getType(uri)
        // Only two MIME types get their own extension. Everything else, including an unknown or
        // null type, is saved as .jpg.
        val extension = when (mimeType) {
            "image/png" -> ".png"
            "image/webp" -> ".webp"
            else -> ".jpg" // Default to JPEG
        }

        // The name depends only on the clock and the extension. For example, a webp read at
        // millisecond 1000 becomes upload_1000.webp in filesDir. Two copies with the same type
        // made in the same millisecond would write to the same file.
        val fileName = "upload_${System.currentTimeMillis()}$extension"
        val tempFile = File(context.filesDir, fileName)

        inputStream.use { input ->
            FileOutputStream(tempFile).use { outputStream ->
                input.copyTo(outputStream)
            }
        }

        return tempFile
    }

    /**
     * Sends a non-fatal throwable to two reporting paths, ErrorReporter with a description and the
     * LuBan non-fatal reporter.
     */
    private fun reportNonFatalException() {
        ErrorReporter.report(Throwable("this is no fatal exception"), "report custom exception")
        // 测试非崩溃上报
        LuBanMulSDK.nonFatal().reportException(Throwable("this is no fatal test exception"))
    }

    private fun runTestCoroutine() {
        lifecycleScope.launch(AppDispatchers.io()) {
        }
    }

    /**
     * Encodes an empty message and sends it. If MessageSenderProvider has no sender, the message
     * is built but not sent.
     */
    private fun sendEmptyPayload() {
        val message = MessageEncoder.encode("")
        MessageSenderProvider.get()?.send(message)
    }

    private fun runIoTask() {
        lifecycleScope.launch(AppDispatchers.io()) {
        }
    }

    private fun throwCrashContextNpe() {
        GlobalScope.launch(AppDispatchers.main()) {
        }
    }

    private fun throwCrashResourceNpe() {
        GlobalScope.launch(AppDispatchers.main()) {
        }
    }

    /**
     * Calls the external native function on the main thread. If no native library has registered
     * an implementation, the JVM throws UnsatisfiedLinkError instead.
     */
    private fun throwNativeCrash() {
        GlobalScope.launch(AppDispatchers.main()) {
            triggerNativeCrash()
        }
    }

    private fun openLocationUpdate() {
        // Each of these router methods builds a route from a fixed path string and navigates
        // without expecting a result. If the router is missing, the call does nothing.
        mRouter?.build("/driver/location/update")?.navigate()
    }

    private fun openNotificationTest() {
        mRouter?.build("/driver/notification")?.navigate()
    }

    private fun openPinMaps() {
        // Goes through the debug-only service instead of the router. The call does nothing when
        // that service is not registered.
        ServiceLocator.get(IDriverDebugOnly::class.java)?.startPinMapsActivity(this)
    }

    private fun openSignaturePad() {
        // 237 matches the signature branch in onActivityResult, which toasts the returned signature
        // or an empty string.
        mRouter?.build("/driver/user/signature_pad")?.navigateForResult(this, 237)
    }

    private fun openForbiddenZone() {
        // Starts a React component by its component name. The call does nothing if the React
        // service is absent.
        ServiceLocator.get(IReactService::class.java)
            ?.launchReactComponent("@shopee-rn/main/FORBIDDEN_ZONE")
    }

    private fun openLiveChatEntry() {
        startActivity(Intent(this, LiveChatEntryTestActivity::class.java))
    }

    private fun openRnPageNotFound() {
        startActivity(Intent(this, RNPageNotFoundTest::class.java))
    }

    private fun openLanguageSettings() {
        mRouter?.build("/driver/language")?.navigate()
    }

    private fun openFontSettings() {
        mRouter?.build("/driver/font_setting")?.navigate()
    }

    private fun openShopeePayDemo() {
        // The module parameter is already percent-encoded inside the link string, so the string is
        // passed to the navigator unchanged.
        AppRLNavigator.open(this, "reactNative?action=finishAction&bundle=shopee&module=%40shopee-rn%2Fshopeepay%2FDEMO", null)
    }

    private fun openAppRLMainPage() {
        AppRLNavigator.open(this, AppRLNativePath.MAIN_PAGE.value, null)
    }

    private fun openWebPage() {
        AppRLNavigator.open(this, "https://www.google.com", null)
    }

    private fun openPopManagerTest() {
        startActivity(Intent(this, PopManagerTestActivity::class.java))
    }

    private fun openLocationTest() {
        mRouter?.build("/driver/test/location")?.navigate()
    }

    /**
     * Marks the core server offline. Nothing on this screen sets it back online.
     * setCoreServerOfflineWithToast makes the same call and adds a toast.
     */
    private fun setCoreServerOffline() {
        CoreServer.setOnline(false)
    }

    private fun setCoreServerOfflineWithToast() {
        CoreServer.setOnline(false)
        Toast.makeText(this, "now coreserver is offline, you can test PN", Toast.LENGTH_LONG).show()
    }

    /**
     * Asks the push message service to disconnect. This is a no-op if the service is not
     * registered.
     */
    private fun disconnectPush() {
        val service = ServiceLocator.get(IPushMessageService::class.java)
        service?.disconnect()
    }

    private fun openFileCacheTest() {
        startActivity(Intent(this, FileCacheTestActivity::class.java))
    }

    private fun openOrderTest() {
        startActivity(Intent(this, OrderTestActivity::class.java))
    }

    private fun openIdCameraTest() {
        startActivity(Intent(this, ImageTestActivity::class.java))
    }

    private fun openPhotoView() {
        startActivity(Intent(this, PhotoViewTestActivity::class.java))
    }

    private fun openLogTest() {
        startActivity(Intent(this, LogTestActivity::class.java))
    }

    private fun openSafeMode() {
        startActivity(Intent(this, SafeModeActivity::class.java))
    }

    private fun openNotifyTest() {
        startActivity(Intent(this, NotifyTestActivity::class.java))
    }

    private fun openDownloadTest() {
        startActivity(Intent(this, DownloadTestActivity::class.java))
    }

    private fun openTierView() {
        startActivity(Intent(this, TierViewTestActivity::class.java))
    }

    private fun openTierScroll() {
        startActivity(Intent(this, TierScrollTestActivity::class.java))
    }

    private fun openLevelScroll() {
        startActivity(Intent(this, LevelScrollTestActivity::class.java))
    }

    private fun openJsBridgeTest() {
        startActivity(Intent(this, JsBridgeTestActivity::class.java))
    }

    private fun openAudioPlayerTest() {
        startActivity(Intent(this, AudioPlayerTestActivity::class.java))
    }

    private fun openWheelDatePicker() {
        startActivity(Intent(this, WheelDatePickerTestActivity::class.java))
    }

    private fun openFloatingView() {
        startActivity(Intent(this, FloatingViewTestActivity::class.java))
    }

    private fun openVideoTest() {
        startActivity(Intent(this, VideoTestActivity::class.java))
    }

    private fun openSpxChat() {
        startActivity(Intent(this, SPXChatTestActivity::class.java))
    }

    private fun openLoginScope() {
        startActivity(Intent(this, LoginScopeTestActivity::class.java))
    }

    private fun openAmountEditText() {
        startActivity(Intent(this, AmountEditTextTestActivity::class.java))
    }

    private fun openQmsTest() {
        startActivity(Intent(this, QMSTestActivity::class.java))
    }

    private fun openH5Page() {
        startActivity(Intent(this, H5PageTestActivity::class.java))
    }

    private fun openFailureMonitor() {
        startActivity(Intent(this, FailureMonitorTestActivity::class.java))
    }

    private fun openVnChatTest() {
        // Looks up the router again on each call instead of using mRouter. The result is the same
        // when the service is registered.
        ServiceLocator.get(IRouterService::class.java)?.build("/driver/debug/vn/chat/test")?.navigate()
    }

    private fun openIncomeSummary() {
        ServiceLocator.get(IRouterService::class.java)?.build("/driver/income_summary")?.navigate()
    }

    private fun openNotificationSettings() {
        ServiceLocator.get(IRouterService::class.java)?.build("/driver/notification_settings")?.navigate()
    }

    private fun openSystemSettings() {
        ServiceLocator.get(IRouterService::class.java)?.build("/driver/system_settings")?.navigate()
    }

    private fun launchBackgroundTask() {
        launchSafely {
        }
    }

    /**
     * Posts 81 events in order, with key "xxxx" and the Int values 0 to 80 as data. The
     * subscriptions opened in init receive them.
     */
    private fun postTestEvents() {
        for (i in 0 until 81) {
            EventBus.post("xxxx", i)
        }
    }

    /**
     * The cursor moves to the end of the still-empty field, position 0. OK opens whatever text is
     * in the field as an AppRL link, and Cancel only closes the dialog.
     */
    private fun showAppRLInputDialog() {
        val editText = EditText(this)
        editText.setSelection(editText.text.length)

        val builder = AlertDialog.Builder(this)
        builder.setTitle("Please Input AppRL")
        builder.setView(editText)
        builder.setPositiveButton("Ok") { _, _ ->
            AppRLNavigator.open(this, editText.text.toString(), null)
        }
        builder.setNegativeButton("Cancel", null)
        builder.setCancelable(true).show()
        // These three buttons get their listeners here and not in init, so they respond only after
        // this dialog has been shown at least once. Each later showing replaces the listeners.
        binding.btnDialogTaskOne.setOnClickListener {
            GlobalScope.launch {
            }
        }
        binding.btnDialogTaskTwo.setOnClickListener {
            GlobalScope.launch {
            }
        }
        binding.btnDialogTaskThree.setOnClickListener {
            GlobalScope.launch {
            }
        }
    }

    /**
     * A JNI method, implemented in native code and bound at call time.
     */
    external fun triggerNativeCrash()

    private fun checkPermission() {
        // The result comes from SpecialPermissionHelper, and each branch shows a long toast.
        if (SpecialPermissionHelper.hasPermission(this)) {
            Toast.makeText(this, "已有权限或者无需特殊处理", Toast.LENGTH_LONG).show()
        } else {
            Toast.makeText(this, "没有权限", Toast.LENGTH_LONG).show()
        }
    }

    private fun requestPermission() {
        SpecialPermissionHelper.requestPermission(this)
    }

    /**
     * Opens the main page after a 30 000 ms delay (30 * 1000) through a PendingIntent, then
     * finishes this activity at once. The delayed send is posted on the relaunch button's view.
     */
    private fun scheduleMainPageRelaunch() {
        // FLAG_ACTIVITY_NEW_TASK lets the activity start from the PendingIntent's context, which
        // is not tied to an existing task.
        val mainIntent = Intent(this, MainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // From API 31 a PendingIntent must state whether it is mutable. This one is immutable, and
        // older versions pass no flags.
        val pendingFlags =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE else 0
        // From API 34 the sender must opt in, with these options passed to send(), before its
        // PendingIntent can start an activity from the background. Older versions get no options bundle.
        val options = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ActivityOptions.makeBasic().apply {
                pendingIntentBackgroundActivityStartMode = ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED
            }
        } else null
        // Request code 0 with no update flags means a second tap reuses any matching PendingIntent
        // that already exists.
        val pendingIntent = PendingIntent.getActivity(this, 0, mainIntent, pendingFlags, options?.toBundle())
        binding.btnRelaunchMainPage.postDelayed({
            LoggerD("DriverTestActivity") { "send main page pending intent" }
            pendingIntent.send(this, 0, null, null, null, null, options?.toBundle())
        }, 30 * 1000)
        Toast.makeText(this, "30秒后会自动弹出主页", Toast.LENGTH_LONG).show()
        finish()
    }

    private fun openContracts() {
        mRouter?.build("/user/contracts")?.navigate()
    }

    /**
     * Collects the consentId of every ConsentType in declaration order and passes the full list to
     * the consent route as a string array list extra.
     */
    private fun openConsentAcquire() {
        val consentIds = ArrayList<String>()
        consentIds.addAll(ConsentType.values().map { it.consentId })
        ServiceLocator.get(IRouterService::class.java)?.build("/driver/consent_acquire")
            ?.withStringArrayList("key_need_show_consents", consentIds)?.navigate()
    }

    private fun openSpxConsentAcquire() {
        ServiceLocator.get(IRouterService::class.java)?.build("/driver/spx_consent_acquire")?.navigate()
    }

    private fun openSelfie() {
        // The selfie and camera routes in this group all share request code 10003, which has no
        // branch in onActivityResult.
        ServiceLocator.get(IRouterService::class.java)?.build("/driver/selfie")?.navigateForResult(this, 10003)
    }

    private fun openConsentSettings() {
        ServiceLocator.get(IRouterService::class.java)?.build("/driver/consent_settings")?.navigate()
    }

    private fun openSelfRegNormalCamera() {
        ServiceLocator.get(IRouterService::class.java)?.build("/driver/self_reg_normal_camera")
            ?.withBoolean("show_gallery", true)
            ?.navigateForResult(this, 10003)
    }

    private fun openIdCamera() {
        ServiceLocator.get(IRouterService::class.java)?.build("/driver/id_camera")?.navigateForResult(this, 10003)
    }

    private fun openProfileCamera() {
        ServiceLocator.get(IRouterService::class.java)?.build("/driver/profile_camera")
            ?.navigateForResult(this, 10003)
    }

    private fun openProfileCameraNew() {
        ServiceLocator.get(IRouterService::class.java)?.build("/driver/profile_camera_new")
            ?.navigateForResult(this, 10003)
    }

    private fun openSelfieCamera() {
        ServiceLocator.get(IRouterService::class.java)?.build("/driver/selfie_camera")
            ?.navigateForResult(this, 10003)
    }

    private fun openBenefitOrder() {
        ServiceLocator.get(IRouterService::class.java)?.build("/driver/benefit_order")?.navigate()
    }

    private fun openToggleableTextViewTest() {
        ServiceLocator.get(IDriverDebugOnly::class.java)?.startToggleableTextViewTest(this)
    }

    private fun openScanCode() {
        // Opens the scan route with fixed sample order values as string extras.
        ServiceLocator.get(IRouterService::class.java)?.build("/driver/scan_code")
            ?.withString("referenceOrderId", "123")
            ?.withString("deliveryStatus", "picked")
            ?.withString("orderId", "order_id_1234567")
            ?.withString("shortCode", "567")
            ?.navigate()
    }

    private fun openPhotoSelector() {
        // Code 234 opens the selector with no config, and its result is ignored.
        startActivityForResult(Intent(this, PhotoSelectorActivity::class.java), 234)
    }

    /**
     * Uses the same config as openPhotoSelectorForUpload. Only the request code differs, and 235
     * sends the result to the branch that copies the URI and then uploads.
     */
    private fun openPhotoSelectorForMedia() {
        val config = MediaSelectorConfig(
            type = 1
        )
        PhotoSelectorActivity.start(this, 235, config)
    }

    /**
     * Code 236 sends the result to the branch that uploads directly from the file path.
     */
    private fun openPhotoSelectorForUpload() {
        val config = MediaSelectorConfig(
            type = 1
        )
        PhotoSelectorActivity.start(this, 236, config)
    }

    /**
     * The top-right label is read from a string resource through the application context. Code 100
     * has no result branch.
     */
    private fun openPhotoSelectorWithLabel() {
        val config = MediaSelectorConfig(
            type = 1,
            takenPhotoTopRightLabel = AppContextHolder.getContext().getString(R.string.confirm)
        )
        PhotoSelectorActivity.start(this, 100, config)
    }

    /**
     * Every SLC task uses request code 238, so its result is shown by the 238 branch. This task
     * expires at TimeProvider.now() + 25 000, while tasks two and three use now() + 120 000.
     */
    private fun startSlcTaskOne() {
        SlcServiceProvider.get().startSlcActivity(
            this,
            238,
            SlcTask(
                taskCode = 1,
                deliveryId = "23304",
                expirationTime = TimeProvider.now() + 1000 * 25
            )
        )
    }

    private fun openInvoice() {
        // Previews a remote file with an empty callback, so the previewer's callback does nothing.
        ActivityFilePreviewer(this) { }
            .preview("https://test.food-portal.example/digital-product/api/order/invoice/download?order_id=2732868782217050406&biz_type=1")
    }

    private fun startSlcTaskTwo() {
        SlcServiceProvider.get().startSlcActivity(
            this,
            238,
            SlcTask(taskCode = 2, deliveryId = "23305", expirationTime = TimeProvider.now() + 1000 * 120)
        )
    }

    /**
     * Like task one but with task code 3, the longer expiry and an added tracking number. It
     * reuses task one's delivery id.
     */
    private fun startSlcTaskThree() {
        SlcServiceProvider.get().startSlcActivity(
            this,
            238,
            SlcTask(
                taskCode = 3,
                deliveryId = "23304",
                expirationTime = TimeProvider.now() + 1000 * 120,
                trackingNo = "203049499595"
            )
        )
    }

    /**
     * Builds five entries, for i from 1 to 5, each dated i minutes before now. For example, i = 3
     * gives id ORDER-3 with a time 180 000 ms before the current time, stored as a string. The
     * same id fills both of the first two fields.
     */
    private fun insertFakeOrders() {
        val orders = ArrayList<OrderHistory.Entry>()
        for (i in 1 until 6) {
            val orderId = "ORDER-$i"
            val time = System.currentTimeMillis() - i * 60000L
            orders.add(
                OrderHistory.Entry(
                    orderId, orderId, 1, time.toString(),
                    "Example Group", "Example Shop", "Example Food"
                )
            )
        }
        GlobalScope.launch(AppDispatchers.main()) {
        }
    }

    private fun submitInput() {
        // The text is read on the main thread before the launch, because views should only be
        // touched from the main thread.
        val text = binding.etTestInput.text.toString()
        lifecycleScope.launch(AppDispatchers.background()) {
        }
    }

    /**
     * Registers a pop config whose show limit and expiry are both Int.MAX_VALUE, then shows a
     * dialog. Both buttons open the camera route with code 233 and differ only in the show_gallery
     * flag, so either choice ends in the picture-count branch of onActivityResult.
     */
    private fun showGalleryEntryPopup() {
        PopConfigManager.addPopConfigs(
            listOf(
                PopConfig(
                    type = "CameraActivityQuote",
                    maxShowTimes = 2147483647L,
                    expireTime = 2147483647L
                )
            )
        )
        DriverDialog.Builder.IconBuilder()
            .setIcon(R.drawable.dialog_icon_notification)
            .setTitle("How about gallery entrance?")
            .setCancelable(true)
            .setPositiveButton("show", { _, _ ->
                ServiceLocator.get(IRouterService::class.java)?.build("/driver/camera")
                    ?.withBoolean("show_gallery", true)?.navigateForResult(this, 233)
            })
            .setNegativeButton("dismiss", { _, _ ->
                ServiceLocator.get(IRouterService::class.java)?.build("/driver/camera")
                    ?.withBoolean("show_gallery", false)?.navigateForResult(this, 233)
            })
            .show(this)
    }

    companion object


    /**
     * Suspends for a second without blocking the thread, then returns early if the call service or
     * its push handler is missing. Otherwise it builds a sample chat push message and pushes it as
     * an online push.
     */
    private suspend fun sendPushWithDelay()
    {
        // 延迟1秒
        delay(1000)

        // 获取 PushHandler 实例
        val serviceOpt = ServiceLocator.get(ICallService::class.java)
        val pushHandler = serviceOpt?.pushHandler() ?: return

        // 创建 PushMessage 实例
        val pushMessage2 = PushMessage2(
            chatChannelType = 123,
            channelId = "myChannel",
            channelChatId = 1234567890L,
            userId = 456,
            username = "John Doe",
            nickName = "John Doe NickName",
            portraitUrl = "https://example.com/avatar.jpg",
            immediatePush = null,
            conversationContext =
            ConversationContext(
                json = JsonObject().apply {
                    put("conversation_id", 251564156748087297L)
                    put("call_biz_id", 6)

                },
            ),
        )

        // 推送消息
        pushHandler.push(pushMessage2, PushSource.Online)
    }
    /**
     * Same lookup as sendPushWithDelay, with no delay. It builds a sample fake call message whose
     * start time is the current time and hands it to pushFake. It returns early if the service or
     * its handler is missing.
     */
    private fun sendFakePush()
    {
        // 获取 PushHandler 实例
        val serviceOpt = ServiceLocator.get(ICallService::class.java)
        val pushHandler = serviceOpt?.pushHandler() ?: return
        // 创建 FakeMessage 实例
        val fakeMessage = FakePushMessage(
            bizType = 123,
            capId = 456,
            capGroupId = 1234567890L,
            channelId = "fake_channel_id",
            callerName = "fake_username",
            callerNickname = "fake_nick_name",
            callerImageUrl = "https://example.com/fake_portrait.jpg",
            startDateTime = TimeProvider.now(),
            endDateTime = 2334040400L,
        )

        // 推送消息
        pushHandler.pushFake(fakeMessage)
    }

    /**
     * A lambda, not a value, so each call reads the current network settings and builds a new
     * OkHttp builder. Settings changed later are picked up on the next call.
     */
    private val okHttpBuilderProvider: () -> OkHttpClient.Builder = {
        val setting = NetworkConfig.settings.config()
        HttpClientFactory.createBuilder(setting)
    }

    // 延时弹起
    private suspend fun showIxnoTorPopUpAfterDelay() {

        // Suspends for a second, then shows the popup for one fixed sample order whose pickup and
        // resume times are both "0".
        delay(1000)

        IxnoTorRemindManager.showIxnoTorPopUp(
            IxnoTorRemindManager.RemindOrderInfo(
                deliveryOrderId = "1234567890",
                serialNumber = "1234567890",
                serviceType = 1,
                pickupTime = "0",
                resumePickupTime = "0",
            )
        )
    }


    // 自动接单初始化订单
    private suspend fun initIxnoTorOrders(ixnoTorOrders: List<IxnoTorRemindManager.RemindOrderInfo>) {
        // Passes the given list to the remind manager's init unchanged. An empty list is passed
        // through as is.
        IxnoTorRemindManager.init(orders = ixnoTorOrders)
    }

    /**
     * Reads events until the channel closes. Only events whose data is an Int and whose key equals
     * the given key are handled, and a null key matches only null-keyed events. Each handled event
     * waits 300 ms before it is logged, one at a time, so the 81 events from postTestEvents would
     * take at least 24.3 seconds.
     */
    private suspend fun collectEvents(
    receiveChannel: ReceiveChannel<EventBus.Event>,
    key: String?,
    owner: LifecycleOwner
    ) {
    for (event in receiveChannel) {
    val data = event.data
    if (data is Int){
    if (key == event.key) {
    try {
    delay(300)
        Logger2.info("DriverTestActivity") { "$data" }
    } catch (e: Throwable) {
    // The failure log names the lifecycle owner and the event so the failing subscriber can be
    // identified.
    Logger2.error("EventBroadcast") { "$owner process event: $event failed, msg: $e" }
    }
    }
    }
    }
    }

    /**
     * Runs the number check on the caller's dispatcher, then switches to main to write "true" or
     * "false" into the result view. It writes through the activity passed as the second parameter,
     * not through this instance.
     */
    private  suspend fun checkForeignNumber(mobileNumber:String,code:DriverTestActivity) {
    val flag = PhoneNumberUtils.isForeignNumber(mobileNumber)
    withContext(AppDispatchers.main()) {
    code.binding.resultOutput.text = flag.toString()
    return@withContext
    }
    }
}
