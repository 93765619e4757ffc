/*
 * Gson-mapped crash guard settings read from the rn_config and native_config keys; nativeConfig is
 * a var, so it can be replaced after parsing.
 */
package app.config3

import com.google.gson.annotations.SerializedName
import app.safemode.CrashGuardConfig

data class AppCrashGuardConfig(
    @SerializedName("rn_config")
    val rnConfig: CrashGuardConfig = defaultRnCrashGuardConfig(),
    @SerializedName("native_config")
    var nativeConfig: CrashGuardConfig = defaultNativeCrashGuardConfig(),
)
