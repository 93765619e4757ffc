/*
 * Handles each Boolean state change by logging it. When the value is true, it binds
 * AccountRepository to the activity's lifecycle scope and may recheck notification permission.
 * Hooks are told of both values.
 */
package com.dalveren.foody.driver

import androidx.lifecycle.lifecycleScope

import app.driver.status.AccountRepository

import app.startup.tasks.NotificationPermissionHelper

import checkin.hooks.MainActivityHooks

import kotlinx.coroutines.flow.FlowCollector

import logging.Logger2

internal class DrawerStateCollector(
    private val activity: MainActivity
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        Logger2.info("MainActivity") { "state changed: $value" }
        if (value) {
            AccountRepository.bindScope(activity.lifecycleScope)
            if (AccountRepository.needsPasswordSetting()) {
                NotificationPermissionHelper.recheckPermission(activity)
            }
        }
        // This runs after the true branch, so the hooks see the repository already bound to the
        // scope.
        MainActivityHooks.onAppStateChanged(activity, value)
    }
}
