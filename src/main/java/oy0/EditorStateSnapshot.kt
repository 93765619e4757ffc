package oy0

import android.os.Bundle

/** A snapshot of an editor page's UI state: a copy of the state it was taken from, unchanged by later edits. */
class EditorStateSnapshot(state: Bundle) {
    val state: Bundle = Bundle(state)
}
