package app.driver.status

import drawer.menu.DrawerMenuManager

/** What the repository does when a driver signs out ([clearCache]) or in ([reset], [fetchAccountStatus]). */
internal object AppLifecycleLocale {
    fun clearCache() = AccountRepository.clear()

    fun reset() = LocaleManager.setNeedRefresh(true)

    suspend fun fetchAccountStatus() {
        PostStateLambda.execute()
        DrawerMenuManager.updateDrawerStatus(AccountRepository.fetchAccountStatus())
    }
}
