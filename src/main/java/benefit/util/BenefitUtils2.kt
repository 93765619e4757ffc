/*
 * Opens benefit pages, loads benefit images and shows benefit toasts from one stateless object.
 * Each open method picks a route from a Benefit or BenefitDetail by its type: type 1 takes a web
 * path, and any other type goes to a native route carrying either the benefit ID or the whole
 * parcelable detail. Navigation goes through the IRouterService that ServiceLocator returns; if
 * none is returned, the safe-call chain skips navigation without error. openBenefitDetail sends
 * its URL through openBenefitUrl, which chooses an external app, the hybrid page, or nothing.
 * External opening is handed off to openExternalUrl, which runs on the main dispatcher.
 */
package benefit.util

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.StringRes
import androidx.core.net.toUri
import app.foreground.AppUtils
import app.foreground.ForegroundTracker
import appconfig.AppConfigHolder
import com.dalveren.android.router.service.IRouterService
import com.dalveren.foody.driver.benefit.ui.bean.Benefit
import com.dalveren.foody.driver.benefit.ui.bean.BenefitDetail
import com.dalveren.foody.driver.th.R
import com.dalveren.foody.driver.ui.RoundImageView
import com.dalveren.foody.driver.widgets.ToastUtil
import dispatchers.AppDispatchers
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logging.Logger2
import service.ServiceLocator

internal object BenefitUtils2 {
    private const val TAG = "BenefitUtils"
    /**
     * Compared with Benefit.type. Only this value selects the web path, and every other value,
     * including unknown ones, takes the native path.
     */
    private const val BENEFIT_TYPE_WEB = 1
    private const val BENEFIT_NATIVE_DETAIL = "/driver/benefit/native/detail"
    private const val BENEFIT_NATIVE_USE = "/driver/benefit/native/use"
    private const val BENEFIT_HOME = "/driver/benefit/home"
    private const val HYBRID = "/main/hybrid"
    /**
     * Route extra keys: url carries the address for the hybrid page, benefitId carries a string
     * ID, and benefitDetail carries the parcelable detail.
     */
    private const val HYBRID_URL = "url"
    private const val BENEFIT_ID_NAME = "benefitId"
    private const val BENEFIT_DETAIL_NAME = "benefitDetail"
    /**
     * Forces external opening only when its value is exactly "1".
     */
    private const val PARAM_OPEN_EXTERNAL = "open_external"
    private const val PROTOCOL_HTTP = "http://"
    private const val PROTOCOL_HTTPS = "https://"

    /**
     * Loads icon with a placeholder and uses the view tag to tell a stale result from the current
     * one. The tag is set before the load, so a later call on a recycled view overwrites it. A
     * null request manager still sets the tag but starts no load.
     */
    fun RoundImageView.loadBenefitImage(glideRequestManager: RequestManager?, icon: String?) {
        tag = icon
        glideRequestManager
            ?.load(icon)
            ?.apply(RequestOptions().placeholder(R.drawable.shape_benefit_place_holder))
            ?.into(object : CustomViewTarget<ImageView, Drawable>(this) {
                // Failures and clears are ignored, so the view keeps whatever drawable it already
                // had.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    // do nothing
                }

                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable>?,
                ) {
                    // 视图可能已被复用来显示别的图片
                    if (view.tag as? String == icon) {
                        // A null icon matches a null tag here, because the safe cast also yields
                        // null.
                        view.setImageDrawable(resource)
                    }
                }

                override fun onResourceCleared(placeholder: Drawable?) {
                    // do nothing
                }
            })
    }

    /**
     * 打开优惠详情页
     * 如果 type = 1 则为 web 页面
     */
    fun openBenefitDetail(benefit: Benefit?) {
        Logger2.d(TAG) { "openBenefitDetail ${benefit?.benefitId} type ${benefit?.type}" }
        // A null benefit is logged and then ignored.
        val benefit = benefit ?: return
        if (benefit.type == BENEFIT_TYPE_WEB) {
            Logger2.d(TAG) { "openBenefitDetail by url ${benefit.url}" }
            val url = benefit.url
            // Here an empty URL stops the call, while the Use and FromDetail variants open the
            // hybrid page with an empty string instead.
            if (url.isNullOrEmpty()) {
                Logger2.e(TAG) { "Benefit url is empty, cannot open benefit detail" }
                return
            }
            // Goes through the whitelist, open_external and scheme checks rather than straight to
            // the hybrid route.
            openBenefitUrl(url)
        } else {
            Logger2.d(TAG) { "openBenefitDetail by id ${benefit.benefitId}" }
            // Only the benefit ID is put on the native detail route.
            ServiceLocator.getService(IRouterService::class.java)
                ?.build(BENEFIT_NATIVE_DETAIL)
                ?.putString(BENEFIT_ID_NAME, benefit.benefitId)
                ?.build()
        }
    }

    fun openBenefitDetailFromDetail(detail: BenefitDetail?) {
        val benefit = detail?.benefit
        Logger2.d(TAG) { "openBenefitDetail ${benefit?.benefitId} type ${benefit?.type}" }
        // Both values must be present. The benefit supplies the type and URL, and the detail is
        // what the native route receives.
        if (detail == null || benefit == null) return
        if (benefit.type == BENEFIT_TYPE_WEB) {
            Logger2.d(TAG) { "openBenefitDetail by url ${benefit.url}" }
            // Opens the hybrid page directly, skipping openBenefitUrl's checks. A null URL becomes
            // an empty string.
            ServiceLocator.getService(IRouterService::class.java)
                ?.build(HYBRID)
                ?.putString(HYBRID_URL, benefit.url ?: "")
                ?.build()
        } else {
            Logger2.d(TAG) { "openBenefitDetail by benefitDetail ${benefit.benefitId}" }
            // Passes the whole parcelable detail instead of the ID.
            ServiceLocator.getService(IRouterService::class.java)
                ?.build(BENEFIT_NATIVE_DETAIL)
                ?.putParcelable(BENEFIT_DETAIL_NAME, detail)
                ?.build()
        }
    }

    /**
     * 打开优惠列表页
     */
    fun openBenefitHomePage() {
        // Reads homeUrl from the current app config on each call.
        val config = AppConfigHolder.instance.repository.config.benefitConfig.homeUrl
        Logger2.d(TAG) { "openBenefitHomePage $config" }
        // An empty homeUrl falls back to the native home route. Any non-empty value goes to the
        // hybrid page as it is, without openBenefitUrl's checks.
        if (config.isEmpty()) {
            ServiceLocator.getService(IRouterService::class.java)
                ?.build(BENEFIT_HOME)
                ?.build()
        } else {
            ServiceLocator.getService(IRouterService::class.java)
                ?.build(HYBRID)
                ?.putString(HYBRID_URL, config)
                ?.build()
        }
    }

    /**
     * 打开优惠使用页
     * 如果 type = 1 则为 web 页面
     */
    fun openBenefitUse(benefit: Benefit?) {
        Logger2.d(TAG) { "openBenefitUse ${benefit?.benefitId} type ${benefit?.type}" }
        val benefit = benefit ?: return
        // Type 1 opens the hybrid page, with a null URL becoming an empty string. Other types open
        // the native use route with the ID.
        if (benefit.type == BENEFIT_TYPE_WEB) {
            Logger2.d(TAG) { "openBenefitUse by url ${benefit.url}" }
            ServiceLocator.getService(IRouterService::class.java)
                ?.build(HYBRID)
                ?.putString(HYBRID_URL, benefit.url ?: "")
                ?.build()
        } else {
            Logger2.d(TAG) { "openBenefitUse by id ${benefit.benefitId}" }
            ServiceLocator.getService(IRouterService::class.java)
                ?.build(BENEFIT_NATIVE_USE)
                ?.putString(BENEFIT_ID_NAME, benefit.benefitId)
                ?.build()
        }
    }

    /**
     * 打开优惠使用页
     * 如果 type = 1 则为 web 页面
     */
    fun openBenefitUseFromDetail(detail: BenefitDetail?) {
        val benefit = detail?.benefit
        Logger2.d(TAG) { "openBenefitUse ${benefit?.benefitId} type ${benefit?.type}" }
        if (detail == null || benefit == null) return
        // Same split as openBenefitUse, but the native route receives the parcelable detail.
        if (benefit.type == BENEFIT_TYPE_WEB) {
            Logger2.d(TAG) { "openBenefitUse by url ${benefit.url}" }
            ServiceLocator.getService(IRouterService::class.java)
                ?.build(HYBRID)
                ?.putString(HYBRID_URL, benefit.url ?: "")
                ?.build()
        } else {
            Logger2.d(TAG) { "openBenefitUse by benefitDetail id ${benefit.benefitId}" }
            ServiceLocator.getService(IRouterService::class.java)
                ?.build(BENEFIT_NATIVE_USE)
                ?.putParcelable(BENEFIT_DETAIL_NAME, detail)
                ?.build()
        }
    }

    /**
     * 命中白名单或带 open_external=1 的链接用外部应用打开，其他 http(s) 链接用 hybrid 页面打开
     */
    fun openBenefitUrl(url: String) {
        // Any configured link that is a case-insensitive prefix of the URL wins before the query
        // parameter is read.
        val isMatchExternal = AppConfigHolder
            .instance
            .repository
            .config
            .universalLinks
            .any {
                url.startsWith(it.link, ignoreCase = true)
            }
        if (isMatchExternal) {
            Logger2.i(TAG) { "openBenefitDetail match whitelist so open external" }
            openExternalUrl(url)
        } else {
            val uri = url.toUri()
            // For example, a URL ending in ?open_external=1 opens externally, but
            // ?open_external=true does not.
            val isOpenExternal = uri.getQueryParameter(PARAM_OPEN_EXTERNAL) == "1"
            if (isOpenExternal) {
                Logger2.i(TAG) { "openBenefitDetail match open_external params so open external" }
                openExternalUrl(url)
            } else if (url.startsWith(PROTOCOL_HTTP) || url.startsWith(PROTOCOL_HTTPS)) {
                ServiceLocator.getService(IRouterService::class.java)
                    ?.build(HYBRID)
                    ?.putString(HYBRID_URL, url)
                    ?.build()
            }
        }
    }

    /**
     * Both toast helpers resolve the string with the app context and differ only in the icon type.
     */
    fun showErrorToast(@StringRes resId: Int) {
        ToastUtil.showToast(
            AppUtils.getContext(),
            AppUtils.getContext().getString(resId),
            0,
            com.dalveren.foody.driver.widgets.ToastUtil.ToastIconType.ERROR,
        )
    }

    fun showSuccessToast(@StringRes resId: Int) {
        ToastUtil.showToast(
            AppUtils.getContext(),
            AppUtils.getContext().getString(resId),
            0,
            com.dalveren.foody.driver.widgets.ToastUtil.ToastIconType.SUCCESS,
        )
    }

    fun openExternalUrl(url: String) {
        // Runs in GlobalScope on the immediate main dispatcher. It starts at once if the caller is
        // already on main, and it is not tied to any screen's lifetime.
        GlobalScope.launch(AppDispatchers.mainDispatcher().immediate) {
            try {
                // Suspends until ForegroundTracker returns an activity, so the intent is started
                // from an activity context.
                val activity = ForegroundTracker.instance.awaitActivity()
                val uri = url.toUri()
                activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
                Logger2.i(TAG) { "openExternal success. uri = $url" }
            } catch (e: ActivityNotFoundException) {
                Logger2.e(TAG) { "open bank app failed. url = $url, msg = ${e.message}" }
            }
        }
    }
}
