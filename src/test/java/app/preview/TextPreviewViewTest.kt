package app.preview

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.dalveren.foody.driver.home.Screens
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TextPreviewViewTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    private fun listOf(preview: TextPreviewView): RecyclerView =
        (0 until preview.childCount).map { preview.getChildAt(it) }.filterIsInstance<RecyclerView>().single()

    private fun awaitAdapter(list: RecyclerView) {
        Screens.settle(10_000) { list.adapter != null }
    }

    @Test
    fun showsEachLineOfTheFile() {
        val file = File(app.cacheDir, "orders.csv").apply { writeText("id,name\n1,rice\n2,noodles") }
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val preview = TextPreviewView(activity, activity.lifecycle, file)
        activity.setContentView(preview)
        val list = listOf(preview)
        awaitAdapter(list)
        assertEquals(3, list.adapter!!.itemCount)
    }
}
