package app.recyclerview

import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil

/** A differ config that compares lists off the main thread. */
fun <T> createAsyncDifferConfig(callback: DiffUtil.ItemCallback<T>): AsyncDifferConfig<T> =
    AsyncDifferConfig.Builder(callback).build()
