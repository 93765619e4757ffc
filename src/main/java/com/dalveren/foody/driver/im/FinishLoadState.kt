/*
 * Sets the view state to FINISH_LOAD, a direct assignment that requires the main thread.
 */
package com.dalveren.foody.driver.im

class FinishLoadState(
    private val model: BaseChatViewModel
) {
    suspend operator fun invoke() {
        model.getViewStateLiveData().value = BaseChatViewModel.ViewState.FINISH_LOAD
    }
}
