/*
 * Places, finds and removes the camera preview view inside the layout's preview container, and
 * sets the top bar's top margin for the status bar. The three preview methods look the container
 * up through rootView on every call, so no view is cached. The lookup result is used without a
 * null check, so the container must be present in rootView's tree whenever one of them runs.
 */
package app.model.image

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.UiThread
import androidx.constraintlayout.widget.ConstraintLayout
import camera.SurfaceViewDecorator
import com.foody.android.image.service.AsyncImageView
import com.dalveren.android.foody.kit.ui.StatusBarHelper
import com.dalveren.foody.driver.th.R

/**
 * 初始化 SurfaceView 的管理者
 *
 * 管理相机界面中的预览组件 SurfaceView 的添加和移除
 */
class CameraPreviewManager(val rootView: View) {

    /**
     * 添加 SurfaceView 到 container 中
     *
     * 若 container 中存在 AsyncImageView，SurfaceView 会添加到 AsyncImageView 下
     */
    @UiThread
    fun addSurfaceView(
        surfaceViewDeco: SurfaceViewDecorator,
    ) {
        val lp = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        lp.gravity = Gravity.CENTER
        val container = rootView.findViewById<ViewGroup>(
            R.id.common_camera_preview_container
        )
        // Inserting at the index of the first AsyncImageView puts the preview just before it in
        // child order, so it is drawn beneath that image; e.g. children [A, AsyncImageView, B]
        // become [A, preview, AsyncImageView, B].
        repeat(container.childCount) { idx ->
            if (container.getChildAt(idx) is AsyncImageView) {
                container.addView(surfaceViewDeco, idx, lp)
                return
            }
        }
        // With no AsyncImageView present, the preview goes last and is drawn above every other
        // child.
        container.addView(surfaceViewDeco, lp)
    }

    /**
     * 移除 SurfaceView
     */
    @SuppressLint("WrongThread")
    @UiThread
    fun removeSurfaceView() {
        val surfaceView = getSurfaceView() ?: return
        // Preview is stopped before the view leaves the container; when getSurfaceView finds no
        // SurfaceViewDecorator child, the method returns without doing anything.
        if (surfaceView.isPreviewing()) {
            surfaceView.stopPreview()
        }
        val container = rootView.findViewById<ViewGroup>(
            R.id.common_camera_preview_container
        )
        container.removeView(surfaceView)
    }

    /**
     * 获取 SurfaceView
     */
    @UiThread
    fun getSurfaceView(): SurfaceViewDecorator? {
        val childCount = rootView.findViewById<ViewGroup>(
            R.id.common_camera_preview_container
        ).childCount
        if (childCount <= 0) {
            return null
        }
        // Returns the first SurfaceViewDecorator in child order, so if several were added only the
        // lowest-index one is found.
        for (index in 0 until childCount) {
            val child = rootView.findViewById<ViewGroup>(
                R.id.common_camera_preview_container
            ).getChildAt(index)
            if (child is SurfaceViewDecorator) {
                return child
            }
        }
        return null
    }

    /**
     * 调整顶部栏的 margin top
     */
    @UiThread
    fun adjustTopBarMargin() {
        val topBarLp = rootView.findViewById<View>(R.id.common_camera_top_bar).layoutParams
        (topBarLp as? ConstraintLayout.LayoutParams)?.run {
            // The margin is the status bar height only in immersive mode, otherwise 0; a top bar
            // whose layout params are not ConstraintLayout.LayoutParams is left unchanged.
            topMargin = if (StatusBarHelper.isImmersive()) StatusBarHelper.getStatusBarHeight() else 0
            // Reassigning the layout params requests a new layout so the changed margin takes
            // effect.
            rootView.findViewById<View>(R.id.common_camera_top_bar).layoutParams = this
        }
    }
}
