package com.dalveren.foody.driver.income.ui

import app.config3.AppGlobalConfig
import appconfig.AppConfigManager

/** The statement guide points at the export button, so it shows only while the export is on. */
internal fun AppGlobalConfig.isIncomeStatementGuideEnabled(): Boolean = showIncomeSummaryExport
