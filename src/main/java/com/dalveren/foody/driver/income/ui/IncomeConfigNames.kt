package com.dalveren.foody.driver.income.ui

import app.config3.AppGlobalConfig
import appconfig.AppConfigManager

/** The remote config values that the income summary reads. */
internal fun AppConfigManager.config(): AppGlobalConfig = config

/** The statement guide points at the export button, so it shows only while the export is on. */
internal fun AppGlobalConfig.isIncomeStatementGuideEnabled(): Boolean = showIncomeSummaryExport
