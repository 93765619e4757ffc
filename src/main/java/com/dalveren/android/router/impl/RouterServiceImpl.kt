package com.dalveren.android.router.impl

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.foreground.AppContextHolder
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.facade.template.IRouteRoot
import com.dalveren.android.router.service.IRouterService
import com.dalveren.android.router.service.RouteRequest
import logging.Logger2

/**
 * Opens pages from the route tables that ARouter's compiler generates for the @Route activities
 * (the root class lists the groups, each group its paths). The tables are read by class name when
 * the first request needs them, so no scan of the app's dex is needed.
 */
class RouterServiceImpl(
    private val rootClassName: String = ROOT_CLASS,
) : IRouterService {

    @Volatile
    private var table: Map<String, Class<*>>? = null

    override fun build(path: String): RouteRequest = RouteRequest(path, ::open)

    override fun destory() {
        table = null
    }

    /** The activity registered for [path], or null when no @Route has that path. */
    fun destination(path: String): Class<*>? = routes()[path]

    private fun routes(): Map<String, Class<*>> = table ?: synchronized(this) {
        table ?: loadTable().also { table = it }
    }

    private fun loadTable(): Map<String, Class<*>> {
        val groups = HashMap<String, Class<out IRouteGroup>>()
        val root = try {
            Class.forName(rootClassName).getDeclaredConstructor().newInstance() as IRouteRoot
        } catch (e: ReflectiveOperationException) {
            Logger2.error(TAG) { "no route table $rootClassName: ${e.message}" }
            return emptyMap()
        }
        root.loadInto(groups)
        val metas = HashMap<String, RouteMeta>()
        groups.values.forEach { it.getDeclaredConstructor().newInstance().loadInto(metas) }
        return metas.filterValues { it.type == RouteType.ACTIVITY }.mapValues { it.value.destination }
    }

    private fun open(request: RouteRequest, from: Context?, activity: Activity?, requestCode: Int): Boolean {
        val target = destination(request.path)
        if (target == null) {
            Logger2.warn(TAG) { "no page for route ${request.path}" }
            return false
        }
        val starter = from ?: AppContextHolder.getAppContext()
        val intent = Intent(starter, target).putExtras(request.extras).addFlags(request.flags)
        if (starter !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode)
        } else {
            starter.startActivity(intent)
        }
        return true
    }

    companion object {
        private const val TAG = "RouterService"
        const val ROOT_CLASS = "com.alibaba.android.arouter.routes.ARouter\$\$Root\$\$app"
    }
}
