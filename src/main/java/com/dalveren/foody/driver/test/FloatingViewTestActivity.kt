/*
 * Debug page with two actions. One attaches a simple-notification floating view through
 * FloatingViewManager; the other asks the manager to remove its floating view.
 */
package com.dalveren.foody.driver.test

import app.floating.FloatingViewInfo
import com.dalveren.foody.driver.floatingview.ViewType
import floatingview.FloatingViewManager
import simplenotify.ItemViewModel

/** Shows and removes a simple floating notification over this page. */
class FloatingViewTestActivity : DebugActionsActivity() {
    override fun actions(): List<Pair<String, () -> Unit>> = listOf(
        "Show floating notification" to {
            // The view info pairs the simple-notify type with a title and subtitle model and has
            // no third value.
            FloatingViewManager.attachView(
                this,
                FloatingViewInfo<Any>(ViewType.VIEW_TYPE_SIMPLE_NOTIFY, ItemViewModel("Floating view test", "Swipe up to dismiss"), null)
            )
            show("shown")
        },
        "Remove floating view" to {
            // No reference to the attached view is passed here.
            FloatingViewManager.removeView()
            show("removed")
        },
    )
}
