package rnupdate

/**
 * React Native bundle auto-update section ("work_rn_bundle_update"); the app reads no field of it.
 */
class RnBundleUpdateConfig
