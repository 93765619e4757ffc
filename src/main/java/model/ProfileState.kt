package model

/** Where loading the driver's profile stands. */
enum class ProfileState {
    IDLE,
    LOADING,
    LOADED,
    FAILED,
}
