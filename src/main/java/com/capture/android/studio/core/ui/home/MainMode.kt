package com.capture.android.studio.core.ui.home

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableInt

/** The home list mode (the observers call it SelectionMode); an edit mode counts its selection. */
sealed class MainMode {
    val selectedCount = ObservableInt(0)

    object Normal : MainMode()
    object VideoEdit : MainMode()
    object ImageEdit : MainMode()
}

/** Selection state of the mode: whether every item of the edited list is selected. */
sealed class StateChange {
    val allSelected = ObservableBoolean(false)

    object NormalStateChange : StateChange()
    object VideoStateChange : StateChange()
    object ImageStateChange : StateChange()
}
