package driver.prefetch

/** Marks a holder of shared prefetch request definitions; its request properties are read through it. */
interface CachedApiFactory
