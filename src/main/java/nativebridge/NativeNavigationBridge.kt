package nativebridge

/** The page-opening bridge, under the name the account pages' module list imports it by. */
typealias NativeNavigationBridge = hybrid.module.NavigationModule
