/*
 * Gives React a native amount field: each createViewInstance call builds a new AmountEditTextView
 * on the themed React context it receives.
 */
package com.dalveren.foody.driver.react.viewmanager.edittext

import amountedit.AmountEditTextView
import com.dalveren.react.module.BaseViewManager
import com.facebook.react.uimanager.ThemedReactContext

/** Creates the amount field DriverRNViewManagerMap registers as "AmountTextInput". */
class AmountEditTextViewManager : BaseViewManager<AmountEditTextView>() {
    override fun createViewInstance(reactContext: ThemedReactContext) = AmountEditTextView(reactContext)
}
