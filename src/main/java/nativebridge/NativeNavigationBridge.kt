package nativebridge

/** The page-opening bridge. */
typealias NativeNavigationBridge = hybrid.module.NavigationModule
