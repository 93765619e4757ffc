package app.viewmodel.detail

import androidx.lifecycle.ViewModel

/** The model of a toggle row: a button beside a toggle button. */
class ToggleViewModel : ViewModel()
