package com.dalveren.foody.driver.login.state

/** Where the login state machine stands. */
enum class EnumLoginState {
    LOGOUT,
    REGISTER,
    LOGIN,
    UNREGISTER,
    FAKE_LOGIN
}
