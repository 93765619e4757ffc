package guide

/** A view the app shows beside a guide's target. */
typealias GuideComponent = com.binioter.guideview.Component
