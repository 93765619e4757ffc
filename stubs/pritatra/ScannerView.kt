/*
 * Stand-in for the camera scanner SDK (com.dalveren.sca.camerascanner, not served): the view a scanner
 * previews in, over which PritaTraView shows the codes it found to pick one.
 */
package pritatra

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

open class ScannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs)
