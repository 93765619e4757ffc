package popconfig

import app.config3.AppGlobalConfig
import com.dalveren.android.popmanager.config.PopConfig

/** The pop show rules of the remote config. */
internal val AppGlobalConfig.popConfigs: List<PopConfig> get() = popConfigList
