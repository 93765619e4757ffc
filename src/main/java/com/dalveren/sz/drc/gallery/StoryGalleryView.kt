/*
 * Hosts a three-column grid RecyclerView for gallery items, with small spacing between cells and
 * no item animations. It also ties image loading to the scroll state. The caller supplies a
 * GalleryAdapter through setAdapter and may set imageViewLoader at any time, because the scroll
 * listener reads it afresh on each state change and skips it while it is null. scrollToPosition
 * goes through the grid layout manager kept during setup.
 */
package com.dalveren.sz.drc.gallery

import adapter.GalleryAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import selector.FolderDataSource
import selector.GridSpacingItemDecoration
import selector.ImageViewLoader
import date.utils.DensityUtils
import viewbinding.StoryGalleryBinding

class StoryGalleryView : FrameLayout {
    private lateinit var binding: StoryGalleryBinding
    var mGridLayoutManager: GridLayoutManager? = null
    var viewModel  =FolderDataSource()
    var imageViewLoader: ImageViewLoader? = null

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context, attrs, defStyle
    ) {
        initView()
    }

    private fun initView() {
        binding =
            StoryGalleryBinding.inflate(LayoutInflater.from(context), this, true)
        // This uses the same 3 as the layout manager's column count, with 1.2 dp converted to
        // pixels for the density of this context.
        binding.rvGallery.addItemDecoration(GridSpacingItemDecoration(3, DensityUtils.dp2px(context, 1.2f), false))
            binding.rvGallery.layoutManager = GridLayoutManager(context, 3)
            if (binding.rvGallery.layoutManager is GridLayoutManager) {
                // The manager is kept so scrollToPosition can reach it without casting again.
                mGridLayoutManager = binding.rvGallery.layoutManager as? GridLayoutManager
            }
        binding.rvGallery.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Loading resumes when the list is idle or being dragged by a finger. It pauses in
                // any other state, which for RecyclerView is settling after a fling or a
                // programmatic smooth scroll.
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> imageViewLoader?.resume()
                    RecyclerView.SCROLL_STATE_DRAGGING -> imageViewLoader?.resume()
                    else ->
                        imageViewLoader?.pause()
                }
            }
        })
        // Zero durations make inserts, removals, moves and changes appear immediately instead of
        // animating.
        if (binding.rvGallery.itemAnimator != null) {
            binding.rvGallery.itemAnimator!!.removeDuration = 0
            binding.rvGallery.itemAnimator!!.moveDuration = 0
            binding.rvGallery.itemAnimator!!.changeDuration = 0
            binding.rvGallery.itemAnimator!!.addDuration = 0
        }
    }

    /**
     * This jumps without smooth scrolling and does nothing while mGridLayoutManager is null.
     */
    fun scrollToPosition(position: Int) {
        mGridLayoutManager?.scrollToPosition(position)
    }

    fun setAdapter(adapter: GalleryAdapter) {
        binding.rvGallery.adapter = adapter
    }

    companion object
}
