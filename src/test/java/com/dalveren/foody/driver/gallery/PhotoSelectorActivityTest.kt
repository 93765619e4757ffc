/*
 * Drives the photo picker under Robolectric against a fake media store. setUp registers Photos
 * under the MediaStore authority, grants image reading and registers the image service. Each test
 * then opens the picker through open, which waits for the grid to fill and lays it out so that tap
 * can find its view holders. Results are read from the activity's shadow: a result code, plus a
 * Gson array under media_list_gson. Photos.count is shared static state that setUp puts back to
 * two before each test.
 */
package com.dalveren.foody.driver.gallery

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.foreground.AppContextHolder
import com.dalveren.foody.driver.home.Screens
import com.dalveren.foody.driver.th.R
import com.dalveren.sz.drc.mediastore.MediaSelectorConfig
import com.foody.android.image.service.IImageService
import com.foody.android.image.service.ImageService
import com.google.gson.Gson
import com.google.gson.JsonArray
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import selector.FolderDataSource
import service.ServiceLocator

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PhotoSelectorActivityTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    /** The device's media store as the test fills it: [count] photos (two unless a test says), newest first. */
    class Photos : ContentProvider() {
        // Static so a test can set it before the picker queries the provider; setUp resets it to 2
        // so a raised count affects only the test that set it.
        companion object { var count = 2L }
        override fun onCreate() = true
        // Ignores the uri, selection, arguments and sort order, and answers every query with count
        // rows. Ids run from count down to 1, so with two photos row 0 has id 2, which is why the
        // first pick hands back the uri ending in 2.
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
            val cursor = MatrixCursor(projection)
            // A real file is written for each id so that the DATA column points at a path that
            // exists.
            val dir = File(context!!.cacheDir, "DCIM").apply { mkdirs() }
            (count downTo 1L).forEach { id ->
                val file = File(dir, "p$id.jpg").apply { writeText("photo") }
                // Columns are filled in the order the caller projected them, so a projection must
                // be given. Any column other than the id, path and MIME type gets 100.
                cursor.addRow(projection!!.map {
                    when (it) {
                        MediaStore.Images.Media._ID -> id
                        MediaStore.Images.Media.DATA -> file.path
                        MediaStore.Images.Media.MIME_TYPE -> "image/jpeg"
                        else -> 100
                    }
                })
            }
            return cursor
        }

        // Type lookups and writes are not supported: they answer null or zero rows changed.
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    @Before
    fun setUp() {
        AppContextHolder.init(app)
        Photos.count = 2L
        ServiceLocator.register(IImageService::class.java) { ImageService }
        // Creating the provider under MediaStore.AUTHORITY is what routes the picker's media
        // queries to Photos.
        Robolectric.buildContentProvider(Photos::class.java).create(MediaStore.AUTHORITY)
        // With image reading granted, the picker loads the media store instead of asking for
        // access.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
    }

    /**
     * Polls up to 100 times, idling the main looper and sleeping 20 ms between tries, so it waits
     * about two seconds for the adapter to report items. It returns even if none arrived and
     * leaves the check to the test.
     */
    private fun open(config: MediaSelectorConfig): PhotoSelectorActivity {
        val intent = Intent(app, PhotoSelectorActivity::class.java).putExtra("extra_param", config)
        val activity = Robolectric.buildActivity(PhotoSelectorActivity::class.java, intent).setup().get()
        val grid = grid(activity)
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if ((grid.adapter?.itemCount ?: 0) > 0) break
            Thread.sleep(20)
        }
        // Measuring and laying out the grid at 1080 by 1920 binds its view holders; without this,
        // findViewHolderForAdapterPosition in tap finds nothing.
        grid.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)
        )
        grid.layout(0, 0, 1080, 1920)
        return activity
    }

    private fun grid(activity: Activity) = activity.findViewById<RecyclerView>(R.id.rv_gallery)

    /**
     * Throws if position has no bound view holder in the laid-out grid. Idling the looper
     * afterwards lets the click's UI updates run before the test asserts.
     */
    private fun tap(activity: Activity, position: Int) {
        grid(activity).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun picksPhotosFromTheMediaStoreAndHandsThemBack() {
        // With maxCount 6, one tap makes the count label read the selected-count text for 1 of 6.
        val activity = open(MediaSelectorConfig(maxCount = 6))
        assertEquals(2, grid(activity).adapter!!.itemCount)
        tap(activity, 0)
        assertEquals(app.getString(R.string.media_selector_selected_count, 1, 6),
            activity.findViewById<TextView>(R.id.tv_select_count).text.toString())
        activity.findViewById<TextView>(R.id.btn_next).performClick()

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // Row 0 is the newest photo, id 2, so the single entry's uri is the images content uri
        // with 2 appended.
        val picked = Gson().fromJson(shadowOf(activity).resultIntent.getStringExtra("media_list_gson"), JsonArray::class.java)
        assertEquals(1, picked.size())
        assertEquals(
            Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "2").toString(),
            picked[0].asJsonObject["uri"].asString
        )
    }

    @Test
    fun allThePhotosOfALargeMediaStoreAreLoadedIntoTheAllFolder() {
        // 301 rows rather than the default two, so the test checks that every row reaches both the
        // first folder and the grid.
        Photos.count = 301L
        val activity = open(MediaSelectorConfig(maxCount = 6))
        val folders = ViewModelProvider(activity)[FolderDataSource::class.java]
        // Folders may still be loading after the grid has items, so the test waits until the view
        // model reports them.
        assertTrue(Screens.settle { folders.hasFolders() })
        assertEquals(301, folders.folderAt(0)!!.mediaList.size)
        assertEquals(301, grid(activity).adapter!!.itemCount)
    }

    @Test
    fun noMoreThanTheMaximumCanBePickedAndAPickCanBeUndone() {
        // With maxCount 1, the second tap is over the limit and raises the select-up-to toast.
        // Tapping the picked photo again undoes it, and the label goes back to the select-one
        // text.
        val activity = open(MediaSelectorConfig(maxCount = 1))
        tap(activity, 0)
        tap(activity, 1)
        assertEquals(app.getString(R.string.media_selector_select_up_to, 1), ShadowToast.getTextOfLatestToast())
        tap(activity, 0)
        assertEquals(app.getString(R.string.media_selector_select_one),
            activity.findViewById<TextView>(R.id.tv_select_count).text.toString())
    }

    @Test
    fun withoutGalleryAccessItClosesEmptyHanded() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val intent = Intent(app, PhotoSelectorActivity::class.java)
        val activity = Robolectric.buildActivity(PhotoSelectorActivity::class.java, intent).setup().get()
        // The denial callback is called directly, with request code 1000; the picker must finish
        // with RESULT_CANCELED.
        activity.onPermissionsDenied(1000, mutableListOf(Manifest.permission.READ_MEDIA_IMAGES))
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }
}
