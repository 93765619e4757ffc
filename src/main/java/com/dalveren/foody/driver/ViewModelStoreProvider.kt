/*
 * Returns the activity's ViewModel store on demand, reading it at each call rather than once.
 */
package com.dalveren.foody.driver

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(private val activity: ComponentActivity) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
