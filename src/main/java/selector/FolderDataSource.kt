package selector

import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.foreground.AppContextHolder
import app.media.image.LocalImageLoader
import com.dalveren.foody.driver.th.R
import com.dalveren.sz.drc.mediastore.MediaSelectorConfig
import java.io.File
import media.MediaItem
import model.LocalMediaFolder

/**
 * State of the media selector: the device's images (read from the media store by LocalImageLoader), grouped into
 * folders by the directory they are in, behind an "all" folder; the folder shown; and the media picked, in the
 * order they were picked, at most [maxSelectCount] of them.
 */
class FolderDataSource : ViewModel() {

    interface LoadCallback {
        @MainThread
        fun onImagesLoaded(loadedImages: MutableList<MediaItem>)

        @MainThread
        fun onImagesAppended(appendedImages: MutableList<MediaItem>)
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    private var loader: LocalImageLoader? = null
    private var maxCount = MediaSelectorConfig().maxCount
    private val folders = ArrayList<LocalMediaFolder>()
    private val selected = ArrayList<MediaItem>()
    private val selectedCount = MutableLiveData(0)

    /** The folder the grid shows. */
    val currentFolder = MutableLiveData<LocalMediaFolder>()

    val folderCount: Int
        get() = folders.size

    fun currentFolder(): LiveData<LocalMediaFolder> = currentFolder

    fun selectedCount(): LiveData<Int> = selectedCount

    fun setMaxCount(count: Int) {
        maxCount = count
    }

    fun maxSelectCount(): Int = maxCount

    /** Reads the media of the config's type (and GIFs only when it allows them) through the activity. */
    fun setup(activity: FragmentActivity, config: MediaSelectorConfig) {
        maxCount = config.maxCount
        loader = LocalImageLoader(activity, config.type, config.isGif)
    }

    /**
     * Scans the media store. Batches are added to the "all" folder as they arrive; once all is read, the folders
     * are built and the "all" folder is shown. Callbacks come on the main thread.
     */
    fun loadAllMedia(callback: LoadCallback) {
        val all = LocalMediaFolder(allFolderName())
        folders.clear()
        currentFolder.value = all
        loader?.loadImages(object : LocalImageLoader.ImageLoadListener {
            override fun onImagesUpdated(updatedImages: List<MediaItem>) {}

            override fun onImagesAppended(appendedImages: List<MediaItem>) {
                val batch = ArrayList(appendedImages)
                mainHandler.post {
                    all.mediaList.addAll(batch)
                    callback.onImagesAppended(batch)
                }
            }

            override fun onImagesLoaded(loadedImages: List<MediaItem>) {
                val images = ArrayList(loadedImages)
                mainHandler.post {
                    folders.clear()
                    folders.add(all)
                    folders.addAll(groupByDirectory(images))
                    currentFolder.value = all
                    callback.onImagesLoaded(images)
                }
            }
        })
    }

    private fun allFolderName(): String = AppContextHolder.getAppContext().getString(R.string.media_selector_title)

    private fun groupByDirectory(images: List<MediaItem>): List<LocalMediaFolder> {
        val byName = LinkedHashMap<String, LocalMediaFolder>()
        images.forEach { item ->
            val name = item.abPath?.let { File(it).parentFile?.name } ?: return@forEach
            byName.getOrPut(name) { LocalMediaFolder(name) }.mediaList.add(item)
        }
        return byName.values.toList()
    }

    fun hasFolders(): Boolean = folders.isNotEmpty()

    fun folderAt(position: Int): LocalMediaFolder? = folders.getOrNull(position)

    fun selectFolder(position: Int) {
        folderAt(position)?.let { currentFolder.value = it }
    }

    fun mediaCount(): Int = currentFolder.value?.mediaList?.size ?: 0

    fun mediaAt(position: Int): MediaItem? = currentFolder.value?.mediaList?.getOrNull(position)

    /** 1 for the first picked, 2 for the second ...; 0 when not picked. */
    fun selectIndexOf(item: MediaItem): Int = selected.indexOf(item) + 1

    /**
     * Picks the item, or unpicks it when it was picked. Returns false, and picks nothing, when the item would be
     * one more than [maxSelectCount].
     */
    @MainThread
    fun toggleSelect(item: MediaItem): Boolean {
        if (!selected.remove(item)) {
            if (selected.size >= maxCount) return false
            selected.add(item)
        }
        selectedCount.value = selected.size
        return true
    }

    fun selectedMediaList(): List<MediaItem> = selected.toList()

    /** A new empty entry in the media store for the camera to write a photo into; null if none can be made. */
    @WorkerThread
    fun createTempMediaUri(): Uri? = loader?.createImageUri()

    @WorkerThread
    fun queryMediaItem(uri: Uri): MediaItem? = loader?.loadImage(uri)

    /** Puts a newly taken photo first in the "all" folder; false when it is there already. */
    @MainThread
    fun addMediaItem(item: MediaItem): Boolean {
        val all = folders.firstOrNull() ?: currentFolder.value ?: return false
        if (all.mediaList.any { it.uri == item.uri }) return false
        all.mediaList.add(0, item)
        return true
    }
}
