/*
 * Implements NonFatalModuleApi with empty bodies, so every call, including reportExistsData,
 * returns without any effect.
 */
package app.luban.nonfatal

import com.dalveren.luban.api.nonfatal.NonFatalModuleApi

class NoOpNonFatalModule : NonFatalModuleApi {

    override suspend fun reportExistsData() {

    }

    override fun report(t: Throwable) {
    }

    override fun report(
        t: Throwable,
        type: NonFatalModuleApi.NonFatalType,
        extra: Map<String, String>,
        criticalNonFatalIssueId: String?
    ) {

    }


}
