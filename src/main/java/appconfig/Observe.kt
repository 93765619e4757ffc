package appconfig

/** Registers [observer] with [manager] for config updates. */
fun observe(manager: AppConfigManager, observer: ConfigObserver) = manager.registerObserver(observer)
