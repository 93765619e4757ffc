/*
 * Mutable record of the views that passed each computation stage.
 */
package app.lcp

import view.traversal.LcpView

class LcpDebugInfo(
    var inScreens: List<LcpView>,
    var computeAreas: List<LcpView>
)
