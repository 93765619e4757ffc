package hybridconfig

/** The hybrid web config holder, under the name the hybrid page imports it by. */
typealias InterceptorRegistry = hybridcore.InterceptorRegistry
