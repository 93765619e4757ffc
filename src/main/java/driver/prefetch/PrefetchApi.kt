package driver.prefetch

/** A driver API prefetched at start: its answer is cached only when it carries no business error. */
abstract class PrefetchApi : BizErrorInterceptor()
