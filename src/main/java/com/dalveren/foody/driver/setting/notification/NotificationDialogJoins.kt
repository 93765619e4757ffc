package com.dalveren.foody.driver.setting.notification

import android.content.DialogInterface
import dialog.CellularDialog

// The button forms the notification settings screen builds its dialog with.

internal fun CellularDialog.Builder.setNegativeButton(
    text: String,
    listener: (DialogInterface, Int) -> Unit,
    autoDismiss: Boolean,
): CellularDialog.Builder = setNegativeButton(text, DialogInterface.OnClickListener(listener), null, autoDismiss)

internal fun CellularDialog.Builder.setPositiveButton(
    text: String,
    listener: (DialogInterface, Int) -> Unit,
    autoDismiss: Boolean,
): CellularDialog.Builder = setPositiveButton(text, DialogInterface.OnClickListener(listener), null, autoDismiss)
