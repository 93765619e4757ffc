package com.dalveren.foody.driver.widgets.orderdialog

import android.text.SpannableString
import app.ui.spans.NewTagTitle

/** A fresh "new" tag title. */
internal val NewTagTitle.instance: SpannableString get() = invoke()
