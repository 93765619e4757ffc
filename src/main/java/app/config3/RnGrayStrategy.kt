package app.config3

/**
 * React Native grey-release strategy ("rn_gray_strategy"); the app reads no field of it.
 */
class RnGrayStrategy
