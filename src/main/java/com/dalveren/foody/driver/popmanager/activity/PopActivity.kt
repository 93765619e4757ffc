/*
 * Hosts a pop described by a PopConfig2 carried in the launching intent. startPop packs the config
 * into a nested bundle and stores the data's class name beside it, and readPopInfo rebuilds the
 * config, choosing a class loader from that name when needed. onCreate reads the config, asks
 * IPopManager for the matching pop, then creates and shows its view, finishing if any step yields
 * null. With a pop bound, finish only asks the manager to hide it. Without one, it hides by name
 * and id and calls finalFinish, which hides the view before the real Activity.finish.
 */
package com.dalveren.foody.driver.popmanager.activity

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.android.foody.kit.ui.StatusBarHelper
import com.dalveren.android.popmanager.IPopManager
import dalvik.system.PathClassLoader
import app.foreground.AppContextHolder
import popinfo.PopConfig2
import tracking.ConsentTracker
import logging.Logger2
import dispatchers.AppDispatchers
import kotlinx.coroutines.launch
import service.ServiceLocator
import popcore.ConfirmDialog
import popui.PopActivity as BasePopActivity
import popui.PopView

@Route(path = PopActivity.ROUTER_PATH)
class PopActivity : BasePopActivity() {

    private var popLauncher: ConfirmDialog? = null
    private var popInfo: PopConfig2? = null
    private var popView: PopView? = null
    /**
     * Resolved once per instance; if null, bindPop always returns null, so onCreate finishes at
     * once.
     */
    private val popManager: IPopManager? = ServiceLocator.get(IPopManager::class.java)

    private fun bindPop(info: PopConfig2): ConfirmDialog? {
        // The result is stored even when null, replacing any earlier binding that getPop would
        // return.
        return popManager?.findPop(info).also { popLauncher = it }
    }

    override fun getPop(): ConfirmDialog? = popLauncher

    override fun getInfo(): PopConfig2? = popInfo

    override fun finish() {
        val pop = popLauncher
        // This branch calls neither finalFinish nor super.finish, so the activity stays open until
        // something else calls finalFinish.
        if (pop != null) {
            Logger2.d(TAG) { "[${ConsentTracker.tracker.describePop(pop)}][finish] by pop, target=${pop.target()}" }
            popManager?.hidePop(pop)
        } else {
            Logger2.d(TAG) { "[${popInfo?.let { ConsentTracker.tracker.describeInfo(it) }}][finish] by info" }
            // An empty name is passed when no config was read.
            popManager?.hidePop(popInfo?.name() ?: "", popInfo?.id())
            finalFinish()
        }
    }

    /**
     * [PopView.hide] 完成后，才能进行 finish
     */
    override fun finalFinish() {
        // The block runs in lifecycleScope, so it is cancelled if the activity is destroyed first.
        // The immediate dispatcher starts it at once when already on the main thread. super.finish
        // runs only after hide returns.
        lifecycleScope.launch(AppDispatchers.instance().immediate) {
            popView?.hide(this@PopActivity)
            super@PopActivity.finish()
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }

    override fun onBackPressed() {
        // Back is ignored unless the config is explicitly cancelable; with no config it does
        // nothing.
        if (popInfo?.isCancelable == true) {
            super.onBackPressed()
            ConsentTracker.tracker.onBackPressed(popLauncher)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        // Read before super.onCreate, so getInfo already returns the config while the base class
        // is created.
        popInfo = readPopInfo(intent)
        super.onCreate(savedInstanceState)
        StatusBarHelper.setupStatusBar(this)
        // Missing or unreadable extras end here; popLauncher is still null, so finish takes the
        // by-info branch.
        if (popInfo == null) {
            finish()
            return
        }
        val pop = bindPop(popInfo!!)
        if (pop == null) {
            finish()
            return
        }
        popView = popManager?.getPopBuilder(pop)?.createView(pop)
            ?.also {
                // Registered before show and removed in onDestroy, so the view follows this
                // activity's lifecycle.
                lifecycle.addObserver(it)
                it.show(this)
            }
        // Null when the manager is missing, has no builder, or the builder makes no view. The pop
        // is bound by then, so finish goes through the manager.
        if (popView == null) {
            Logger2.e(TAG) { "[${ConsentTracker.tracker.describeInfo(popInfo!!)}][onCreate] fail, please check PopInitConfig and PopBuilder" }
            finish()
            return
        }
    }

    //==============================================================================================
    // lifecycle
    //==============================================================================================

    override fun onDestroy() {
        popView?.run {
            unbind(this@PopActivity)
            lifecycle.removeObserver(this)
        }
        super.onDestroy()
        ConsentTracker.tracker.onDestroyed(popLauncher)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // The intent cached in onSaveInstanceState is preferred; if it is absent, the current
        // intent is kept.
        val intent = savedInstanceState.getParcelable<Intent>(CACHE_INTENT)
        if (intent != null) {
            setIntent(intent)
        }
        //从缓存中恢复数据
        val readPopInfo = readPopInfo(getIntent())
        var finishAtFinal = false
        if (readPopInfo != null) {
            popInfo = readPopInfo
            // True only when a config was read but the manager no longer finds its pop. An
            // unreadable config leaves the earlier state unchanged.
            finishAtFinal = bindPop(popInfo!!) == null
        }
        super.onRestoreInstanceState(savedInstanceState)
        Logger2.d(TAG) { "[${popLauncher?.let { ConsentTracker.tracker.describePop(it) }}][onRestoreInstanceState] finishAtFinal=${finishAtFinal}" }
        if (finishAtFinal) {
            finish()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The whole intent is saved so onRestoreInstanceState can rebuild the config from it.
        outState.putParcelable(CACHE_INTENT, intent)
        super.onSaveInstanceState(outState)
        Logger2.d(TAG) { "[${popLauncher?.let { ConsentTracker.tracker.describePop(it) }}][onSaveInstanceState]" }
    }

    companion object {

        private const val TAG = "PopActivity"
        private const val CACHE_INTENT = "cache_intent"
        private const val ARG_LOADER_CLASS = "loaderClass"
        private const val ARG_INNER_BUNDLE = "innerBundle"
        private const val ARG_POP_NAME = "name"
        private const val ARG_POP_DATA = "data"
        private const val ARG_POP_ID = "id"
        private const val ARG_CANCELABLE = "cancelable"
        const val ROUTER_PATH = "/pop/order"

        fun startPop(popInfo: PopConfig2) {
            val start = Intent(AppContextHolder.appContext, PopActivity::class.java).apply {
                // NEW_TASK is required because the launch uses the application context, not an
                // Activity.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            writePopInfo(popInfo, start)
            AppContextHolder.appContext.applicationContext.startActivity(start)
        }

        private fun readPopInfo(intent: Intent): PopConfig2? {
            // Returns null when there are no extras, no inner bundle, or no data.
            val extras = intent.extras ?: return null
            var needsClassLoader = true
            var classLoader = extras.classLoader
            if (classLoader != null) {
                // A PathClassLoader is kept as is; a missing loader or any other loader triggers
                // the class-name lookup below.
                needsClassLoader = classLoader !is PathClassLoader
            }
            val innerBundle = extras.getBundle(ARG_INNER_BUNDLE) ?: return null
            if (needsClassLoader) {
                // An unknown or blank class name gives a null loader, which is then set on the
                // inner bundle as well.
                val loadedClassLoader = runCatching {
                    val loaderClass = extras.getString(ARG_LOADER_CLASS, null)
                    if (loaderClass.isNullOrBlank()) null else Class.forName(loaderClass).classLoader
                }.getOrNull()
                classLoader = loadedClassLoader
                innerBundle.classLoader = classLoader
                Logger2.d(TAG) { "[restore] set classLoader = $loadedClassLoader" }
            }
            val name = innerBundle.getString(ARG_POP_NAME, "")
            @Suppress("DEPRECATION")
            val data = innerBundle.getParcelable<Parcelable>(ARG_POP_DATA)
            if (data == null) {
                Logger2.w(TAG) { "[restore] pop data is null" }
                return null
            }
            // Missing entries default to an empty name and id, and to cancelable true.
            val cancelable = innerBundle.getBoolean(ARG_CANCELABLE, true)
            val id = innerBundle.getString(ARG_POP_ID, "")
            val popInfo = PopConfig2(name, data, id, cancelable)
            Logger2.d(TAG) { "[${ConsentTracker.tracker.describeInfo(popInfo)}][restore] by classLoader = ${needsClassLoader}" }
            return popInfo
        }

        private fun writePopInfo(popInfo: PopConfig2, intent: Intent) {
            @Suppress("DEPRECATION")
            val innerBundle = Bundle().also {
                val popData = popInfo.data()
                // The class name goes on the outer intent, so it can be read before the inner
                // bundle needs a loader to unparcel the data.
                intent.putExtra(ARG_LOADER_CLASS, popData.javaClass.name)
                it.putParcelable(ARG_POP_DATA, popData)
                it.putString(ARG_POP_NAME, popInfo.name())
                it.putString(ARG_POP_ID, popInfo.id())
                it.putBoolean(ARG_CANCELABLE, popInfo.isCancelable)
            }
            intent.putExtra(ARG_INNER_BUNDLE, innerBundle)
        }
    }
}
