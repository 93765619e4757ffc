package registry

/** The hybrid web config holder, under the name the consent dialog imports it by. */
typealias InterceptorRegistry = hybridcore.InterceptorRegistry
