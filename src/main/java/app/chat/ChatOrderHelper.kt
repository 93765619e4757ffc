package app.chat

import com.dalveren.android.react.service.IReactService
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.IBinder
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Patterns
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import app.config2.DeepLinkUrls
import app.foreground.AppContextHolder
import camera.CameraLauncher
import chatmodel.ChatInfo
import com.dalveren.foody.driver.camera.model.PhotoCaptureConfig
import com.dalveren.foody.driver.gallery.PhotoSelectorActivity
import com.google.gson.JsonObject
import json.JsonConverter
import logging.Logger2
import model.ChatOrderTagInfo
import photo.PhotoViewData
import com.dalveren.android.router.service.IRouterService
import router.DeeplinkParser
import service.ServiceLocator

/**
 * Tells the React pages (the ongoing-order list and the buyer chats) what happened to the driver's
 * orders, and opens an order's detail page. Each event goes out as [EVENT_ORDER] with a JSON body
 * naming the action; it is dropped while React is not running.
 */
object ChatOrderHelper {
    private const val TAG = "ChatOrderHelper"
    const val EVENT_ORDER = "onOrderAction"
    const val ORDER_DETAIL_PAGE = "OrderDetail"
    private const val PHOTO_VIEW_PAGE = "/base/photo_view"

    /** A single order was taken: its id, the driver's location when known and its service type. */
    fun onOrderTaken(orderId: String?, latLng: String?, serviceType: Int?) =
        emit("orderTaken", orderId, latLng, serviceType)

    fun sendOrderTakenEvent(orderId: String?, latLng: String?, serviceCode: Int?) =
        onOrderTaken(orderId, latLng, serviceCode)

    /** A stacked offer was taken: its group id stands for its orders. */
    fun sendGroupMessage(groupId: String?, latLng: String?, serviceType: Int?) =
        emit("groupTaken", groupId, latLng, serviceType)

    /** An order was delivered while others remain. */
    fun notifyOrderComplete(orderId: String?, latLng: String?, serviceType: Int?) =
        emit("orderComplete", orderId, latLng, serviceType)

    /** Opens the detail page of an order; [source] tells the page where it was opened from. */
    fun openOrderDetail(driverDeliveryOrderId: String?, deliveryId: String?, source: Int, serviceType: Int) {
        val params = JsonObject().apply {
            addProperty("driverDeliveryOrderId", driverDeliveryOrderId)
            addProperty("deliveryId", deliveryId)
            addProperty("source", source)
            addProperty("serviceType", serviceType)
        }
        val service = ServiceLocator.getService(IReactService::class.java)
        if (service == null) {
            Logger2.warn(TAG) { "openOrderDetail($deliveryId) dropped: no React service" }
            return
        }
        service.openRNPage(ORDER_DETAIL_PAGE, params.toString(), null, null)
    }

    /** Opens the chat screen of [chatInfo] through its deep link (/driver/chat). */
    fun openChat(chatInfo: ChatInfo): Boolean {
        val uri = Uri.parse(DeepLinkUrls.driverChatUrl + Uri.encode(JsonConverter.toJson(chatInfo)))
        return DeeplinkParser.dispatch(AppContextHolder.getAppContext(), uri)
    }

    /** Opens the photo viewer page on [viewData]'s photos. */
    fun previewPhotos(viewData: PhotoViewData): Boolean {
        val router = ServiceLocator.getService(IRouterService::class.java) ?: return false
        return router.build(PHOTO_VIEW_PAGE).putString("photo_data", JsonConverter.toJson(viewData)).build()
    }

    /**
     * Makes the first web address in [textView]'s text tappable through [span] and returns that
     * address; "" when the text holds none (the text is then left as it was).
     */
    fun applyLinkSpan(textView: TextView, span: ClickableSpan): String {
        val text = textView.text?.toString().orEmpty()
        val matcher = Patterns.WEB_URL.matcher(text)
        if (!matcher.find()) return ""
        val spannable = SpannableString(text)
        spannable.setSpan(span, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.text = spannable
        textView.movementMethod = LinkMovementMethod.getInstance()
        return matcher.group()
    }

    /** Opens [url] in the browser (a bare host gets https://). */
    fun openUrl(url: String?): Boolean {
        if (url.isNullOrBlank()) return false
        val target = if (url.contains("://")) url else "https://$url"
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(target)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return try {
            AppContextHolder.getAppContext().startActivity(intent)
            true
        } catch (e: Exception) {
            Logger2.warn(TAG) { "openUrl($url) failed: ${e.message}" }
            false
        }
    }

    /** Leaves the app for [url] once the driver has confirmed it. */
    fun navigateToUrl(url: String?): Boolean = openUrl(url)

    /**
     * The numbers the driver may fall back to calling: the distinct non-blank ones, none while the
     * conversation's role is not known yet.
     */
    fun filterPhoneNumbers(role: Int?, phoneNumbers: List<String>?): List<String> {
        if (role == null) return emptyList()
        return phoneNumbers.orEmpty().map { it.trim() }.filter { it.isNotEmpty() }.distinct()
    }

    /** Shows the order's id in [textView], or hides it while the conversation names no order. */
    fun showOrderTag(textView: TextView, chatOrderTagInfo: ChatOrderTagInfo) {
        val orderId = chatOrderTagInfo.orderId
        textView.text = if (orderId.isBlank()) "" else "#$orderId"
        textView.visibility = if (orderId.isBlank()) View.GONE else View.VISIBLE
    }

    /** Opens the gallery to pick photos; the picks come back to [activity] under [requestCode]. */
    fun choosePhoto(activity: Activity?, requestCode: Int) {
        activity ?: return
        PhotoSelectorActivity.launch(activity, requestCode)
    }

    /** Opens the rear camera for one picture; it comes back to [activity] under [requestCode]. */
    fun takePhoto(activity: Activity?, requestCode: Int) {
        activity ?: return
        CameraLauncher.launch(0, activity, requestCode, PhotoCaptureConfig())
    }

    /** Closes the soft keyboard of the window that [windowToken] belongs to. */
    fun hideKeyboard(windowToken: IBinder?) {
        windowToken ?: return
        inputMethodManager()?.hideSoftInputFromWindow(windowToken, 0)
    }

    /** Focuses [view] and opens the soft keyboard on it. */
    fun showKeyboard(view: View?) {
        view ?: return
        view.requestFocus()
        inputMethodManager()?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    private fun inputMethodManager(): InputMethodManager? =
        AppContextHolder.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager

    private fun emit(action: String, id: String?, latLng: String?, serviceType: Int?): Boolean {
        if (id.isNullOrBlank()) return false
        val service = ServiceLocator.getService(IReactService::class.java)
        if (service == null) {
            Logger2.warn(TAG) { "$action($id) dropped: no React service" }
            return false
        }
        val body = JsonObject().apply {
            addProperty("action", action)
            addProperty("id", id)
            addProperty("latLng", latLng)
            addProperty("serviceType", serviceType)
        }
        service.emitEventToRN(EVENT_ORDER, body.toString())
        return true
    }
}
