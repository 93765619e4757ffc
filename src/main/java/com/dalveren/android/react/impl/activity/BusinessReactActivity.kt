package com.dalveren.android.react.impl.activity

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.react.activity.FoodyBaseReactActivity
import com.dalveren.react.lifecycle.FoodyReactPageEventHandler

/**
 * The page that shows one React component, opened through its route with the component's name in
 * the "moduleName" extra. It reports the page's lifecycle to JS once the component has mounted.
 */
@Route(path = BusinessReactActivity.ROUTER_PATH)
open class BusinessReactActivity : FoodyBaseReactActivity() {

    private var pageEventHandler: FoodyReactPageEventHandler? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!isFinishing) {
            pageEventHandler = FoodyReactPageEventHandler(this, this, false, reactRuntime?.instanceManager)
                .also { it.enable() }
        }
    }

    override fun onDestroy() {
        pageEventHandler?.disable()
        super.onDestroy()
    }

    companion object {
        const val ROUTER_PATH = "/react/react_activity"
    }
}
