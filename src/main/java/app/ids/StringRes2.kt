package app.ids

/** The app's strings object, under the package the media pages import it from. */
typealias StringRes2 = app.res.StringRes2
