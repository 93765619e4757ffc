/*
 * Builds a debug menu of APM tools: it inflates the menu layout, then binds each button to its
 * handler through a function reference. Only the performance button has behaviour, opening
 * ApmSimulateActivity. Every time the views are set up, the screen's simple class name is sent to
 * the analytics log.
 */
package com.dalveren.foody.driver.apm.ui

import analytics.event.EventFactory
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.dalveren.foody.driver.global.init.tasks.apm.ApmSimulateActivity
import com.dalveren.foody.driver.th.R
import com.dalveren.luban.LuBanActivity

class ApmMenuActivity : LuBanActivity(0) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_apm_menu)

        // This must run after setContentView, because findViewById looks the buttons up in the
        // layout that has just been inflated; before that, the lookup gives null and
        // setOnClickListener throws.
        initViews()
    }

    fun initViews() {

        // 代码造成性能问题，如耗时过长，线程等待，阻塞线程等
        findViewById<View>(R.id.performance_issue).setOnClickListener(::openSimulateActivity)

        // 展示 apm 问题列表
        findViewById<View>(R.id.show_apm_problems).setOnClickListener(::showApmProblems)

        // 展示 debug 信息悬浮窗
        findViewById<View>(R.id.show_debug_window).setOnClickListener(::showDebugWindow)

        // 隐藏 debug 信息悬浮窗
        findViewById<View>(R.id.hide_debug_window).setOnClickListener(::hideDebugWindow)

        // 展示网络质量监控
        findViewById<View>(R.id.show_net_quality).setOnClickListener(::showNetQuality)

        // analytics 日志
        EventFactory.logMessage(this::class.java.simpleName)
    }

    /**
     * The view parameter is unused and is there only so the method matches the click-listener
     * signature expected by the function reference.
     */
    private fun openSimulateActivity(view: View) {
        startActivity(Intent(this, ApmSimulateActivity::class.java))
    }

    private fun showApmProblems(view: View) {
        
    }

    private fun showDebugWindow(view: View) {

    }

    private fun hideDebugWindow(view: View) {

    }

    private fun showNetQuality(view: View) {

    }
}
