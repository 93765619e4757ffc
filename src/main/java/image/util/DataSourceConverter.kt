/*
 * Maps each image-loader data source to Glide's constant of the same name.
 */
package image.util

import com.bumptech.glide.load.DataSource as GlideDataSource
import com.dalveren.core.imageloader.DataSource

/** The image loader's data sources as Glide names them. */
object DataSourceConverter {
    /**
     * With no else branch, a new loader constant fails to compile until it is mapped here.
     */
    fun convert(source: DataSource): GlideDataSource = when (source) {
        DataSource.LOCAL -> GlideDataSource.LOCAL
        DataSource.REMOTE -> GlideDataSource.REMOTE
        DataSource.DATA_DISK_CACHE -> GlideDataSource.DATA_DISK_CACHE
        DataSource.RESOURCE_DISK_CACHE -> GlideDataSource.RESOURCE_DISK_CACHE
        DataSource.MEMORY_CACHE -> GlideDataSource.MEMORY_CACHE
    }
}
