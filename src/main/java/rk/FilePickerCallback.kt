package rk

/** Receives what a file picker picked; the pickers name it and hand it on. */
interface FilePickerCallback
