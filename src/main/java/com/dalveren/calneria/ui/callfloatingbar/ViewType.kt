package com.dalveren.calneria.ui.callfloatingbar

/** The floating views' kinds. */
typealias ViewType = com.dalveren.foody.driver.floatingview.ViewType
