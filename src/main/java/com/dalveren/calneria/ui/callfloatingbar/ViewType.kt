package com.dalveren.calneria.ui.callfloatingbar

/** The floating views' kinds, under the name the call bar's files import. */
typealias ViewType = com.dalveren.foody.driver.floatingview.ViewType
