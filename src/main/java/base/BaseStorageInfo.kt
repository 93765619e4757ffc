package base

import config.ExtraConfig

/** Base of a storage record: each record tells the settings it was collected under. */
abstract class BaseStorageInfo {
    abstract val extraConfig: ExtraConfig
}
