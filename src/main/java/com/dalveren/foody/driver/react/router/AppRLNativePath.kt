package com.dalveren.foody.driver.react.router

/** App locators of native pages: "native?path=" and the page's route. */
enum class AppRLNativePath(val value: String) {
    MAIN_PAGE("native?path=%2Fdriver%2Fhome"),
}
