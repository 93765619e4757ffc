/*
 * An abstract media picker screen: it loads device media into a grid, lets the user switch folders
 * and pick items, and returns the picked items to the caller. One FolderDataSource view model
 * holds the selection, the folders and the loaded media, and the grid, adapter, folder popup and
 * bottom bar all read from it. onCreate runs init, which reads the config, builds the views, binds
 * the view model (this needs the popup from initView) and then starts observing. Loading starts
 * once the subclass's gallery permission callback reports granted. A photo from the camera comes
 * back through a temp URI that is saved across activity recreation.
 */
package com.dalveren.sz.drc.activity

import adapter.GalleryAdapter
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.annotation.MainThread
import androidx.core.widget.PopupWindowCompat
import app.ui.BaseActivity
import com.dalveren.android.foody.kit.ui.StatusBarHelper
import com.dalveren.sz.drc.mediastore.MediaSelectorConfig
import dispatchers.AppDispatchers
import databinding.MediaSelectorBinding
import app.foreground.AppContextHolder
import extensions.doOnThrottleClick
import extensions.hide
import extensions.show
import json.JsonConverter
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger2
import model.LocalMediaFolder
import media.MediaItem
import mediafolder.FolderPopup
import selector.SelectorTitleDrawables
import selector.SelectorStrings
import selector.FolderDataSource
import selector.FolderIds
import selector.ImageViewLoader
import selector.FolderPopupDimens
import utils.MeasureSpecs
import date.utils.TextChecker

/**
 * Subclasses provide the image loader and both permission requests.
 */
abstract class MediaSelectorActivity : BaseActivity() {

    abstract fun getMImageViewLoader(): ImageViewLoader

    private lateinit var binding: MediaSelectorBinding
    /**
     * Scoped to this activity and handed to the adapter, grid, popup and bottom layout, so they
     * all share one selection and folder state.
     */
    internal val mediaSelectorViewModel: FolderDataSource by viewModels()

    /**
     * Where the camera writes its photo; it is saved in onSaveInstanceState and restored in
     * onCreate, so a result that arrives after the activity is recreated can still be found.
     */
    private var tempMediaUri: Uri? = null

    lateinit var mFolderPopupWindow: FolderPopup
    lateinit var mPicAdapter: GalleryAdapter
    var mMediaSelectorParams: MediaSelectorConfig = MediaSelectorConfig()
    /**
     * Sends adapter messages through showToast, so a subclass override of showToast also applies
     * to them.
     */
    private val mToastUtils = object : ToastCallback {
        override fun display(text: String, duration: Int) {
            showToast(text, duration)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored before init so the value survives even if loading starts again.
        tempMediaUri = savedInstanceState?.getParcelable(STATE_TEMP_MEDIA_URI)
        StatusBarHelper.setStatusBarMode(this, StatusBarHelper.MODE.LIGHT)
        binding = MediaSelectorBinding.inflate(layoutInflater)
        setContentView(binding.root)
        init()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(STATE_TEMP_MEDIA_URI, tempMediaUri)
    }

    override fun onBackPressed() {
        // Back counts as a cancel (code 2), which finishes with RESULT_CANCELED.
        finishSelf(2)
    }

    private fun init() {
        // initData must run first because it sets the max count and the config that setup and the
        // views read.
        initData(intent)
        initView()
        initListener()
        initViewModels()
        initObservers()

        // init finish
        // 开始加载图片
        requestOpenGalleryPermission(object : PermissionCallback {
            // Denial finishes the screen at once with code 3; granting starts loading.
            override fun onPermissionResult(granted: Boolean) {
                if (granted) {
                    loadAllMedia()
                } else {
                    handleNoPermissionState()
                }
            }
        })
    }

    /**
     * 初始化配置参数
     */
    private fun initData(intent: Intent?) {
        // Without the extra the default config is kept and no max count is pushed to the view
        // model.
        intent?.getParcelableExtra<MediaSelectorConfig>(EXTRA_PARAM)?.let {
            mMediaSelectorParams = it
            mediaSelectorViewModel.setMaxCount(it.maxCount)
        }
    }

    private fun initGalleryView() {
        binding.picRv.imageViewLoader = getMImageViewLoader()
        // The adapter shares the view model, so selection changes made in the grid are seen by the
        // observers below.
        mPicAdapter = GalleryAdapter(this, getMImageViewLoader(), mediaSelectorViewModel, mToastUtils)
        binding.picRv.setAdapter(mPicAdapter)
        if (mMediaSelectorParams.showCameraBtn) binding.iconTakePicture.show() else binding.iconTakePicture.hide()
    }

    private fun initListener() {
        binding.pickerBackBtn.setOnClickListener { finishSelf(2) }
        // Camera clicks do nothing until onLoadFinish sets the real throttled handler.
        binding.iconTakePicture.doOnThrottleClick(doOnClick = {
            // do nothing
        })
    }

    private fun initObservers() {
        // Each change in the selection count updates the bottom bar.
        mediaSelectorViewModel.selectedCount().observe(this) {
            binding.mediaBottomLayout.setSize(it)
        }

        // A folder switch updates the title and the empty state, then redraws the whole grid,
        // because the item set changes completely.
        mediaSelectorViewModel.currentFolder().observe(this) {
            Logger2.debug(TAG) { "folder changed" }
            refreshFolderUI(it)
            mPicAdapter.notifyDataSetChanged()
        }
    }

    /**
     * 初始化标题
     */
    private fun initPickTitle() {
        binding.picTitleTv.text = getString(SelectorStrings.dialog_title)
        val rightDrawable = resources.getDrawable(SelectorTitleDrawables.title_arrow)
        binding.picTitleTv.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null)
        // compoundDrawablePadding is in pixels, so this is 8 px, not 8 dp.
        binding.picTitleTv.compoundDrawablePadding = TEXT_DRAWABLE_PADDING
    }


    /**
     * 初始化底部视图
     */
    private fun initSelectBottomView() {
        mMediaSelectorParams.nextBtnText?.let {
            binding.mediaBottomLayout.setNextButton(it)
        }
        binding.mediaBottomLayout.setOnNextClickListener { handleClickComplete() }
    }

    /**
     * 初始化主区域UI
     */
    private fun initView() {
        if (StatusBarHelper.isSupportTranslucent()) {
            // With a translucent status bar the header is pushed below it by the bar's height.
            binding.mediaHeader.setPadding(0, StatusBarHelper.getStatusBarHeight(), 0, 0)
        }
        initPickTitle()
        initGalleryView()
        initFolderPopWindow()
        initSelectBottomView()
    }

    private fun initViewModels() {
        mediaSelectorViewModel.setup(this,mMediaSelectorParams)
        binding.picRv.viewModel = mediaSelectorViewModel
        // mFolderPopupWindow is created in initView; calling this earlier would throw on the
        // lateinit field.
        mFolderPopupWindow.bindData(mediaSelectorViewModel)
        binding.mediaBottomLayout.viewModel = mediaSelectorViewModel
    }

    private fun initFolderPopWindow() {
        mFolderPopupWindow = FolderPopup(this)
    }

    private fun loadAllMedia() {
        mediaSelectorViewModel.loadAllMedia(object : FolderDataSource.LoadCallback {
            // Running count of appended items, used as the insert position. Example: a batch of 30
            // inserts at 0 (total 30); a later batch of 20 inserts at 30. onImagesLoaded does not
            // change it.
            private var loadedCount = 0

            @MainThread
            override fun onImagesLoaded(loadedImages: MutableList<MediaItem>) {
                // An empty result shows the no-photo state, but the listeners are still attached.
                onLoadFinish(loadedImages.isEmpty())
            }

            @MainThread
            override fun onImagesAppended(appendedImages: MutableList<MediaItem>) {
                val oldCount = loadedCount
                loadedCount += appendedImages.size
                mPicAdapter.notifyItemRangeInserted(oldCount, appendedImages.size)
            }
        })
    }

    private fun onLoadFinish(isEmpty: Boolean) {
        Logger2.debug(TAG) { "load finish, isEmpty=$isEmpty, start to set click listeners" }
        if (isEmpty) {
            showNoPhotoState()
        }
        // The folder and camera listeners are set only after loading, so the user cannot open
        // folders before any data exists.
        binding.picTitleTv.setOnClickListener { showFolderList() }
        // Replaces the earlier no-op listener; repeat taps within 2000 ms are ignored.
        binding.iconTakePicture.doOnThrottleClick(
            throttleTime = 2000,
            doOnClick = {
                requestTakePicturePermission(object : PermissionCallback {
                    override fun onPermissionResult(granted: Boolean) {
                        if (granted) {
                            // The temp URI is created on the IO dispatcher; if it returns null the
                            // tap silently does nothing.
                            GlobalScope.launch(AppDispatchers.io()) {
                                val uri =
                                    mediaSelectorViewModel.createTempMediaUri()
                                        ?: return@launch
                                // Stored so onActivityResult can read back the captured file.
                                tempMediaUri = uri
                                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, tempMediaUri)
                                startActivityForResult(
                                    intent,
                                    TAKE_PICTURE_REQUEST_CODE
                                )
                            }
                        }
                    }
                })
            })
    }

    private fun refreshFolderUI(folder: LocalMediaFolder) {
        // An empty folder name leaves the previous title in place.
        if (!TextChecker.isEmpty(folder.name)) {
            binding.picTitleTv.text = folder.name
        }
        val photoList = folder.mediaList
        // A null or empty media list both count as empty.
        if (photoList.isNullOrEmpty().not())
            showPhotoShowState()
        else
            showNoPhotoState()
    }

    private fun showFolderList() {
        // Without folders the title tap does nothing; otherwise it toggles the popup.
        if (mediaSelectorViewModel.hasFolders()) {
            if (mFolderPopupWindow.isShowing) {
                mFolderPopupWindow.dismiss()
            } else {
                showFolderPopWidow()
            }
        }
    }

    private fun showFolderPopWidow() {
        mFolderPopupWindow.run {
            // The content is measured first so the popup knows its size; both resource offsets are
            // negated before use.
            contentView.measure(MeasureSpecs.measureSpec(width), MeasureSpecs.measureSpec(height))
            val y = -resources.getDimensionPixelOffset(FolderPopupDimens.popup_offset_y)
            val x = -resources.getDimensionPixelOffset(FolderPopupDimens.popup_offset_x)
            PopupWindowCompat.showAsDropDown(this, binding.picTitleTv, x, y, Gravity.START)
        }
    }

    private fun showNoPhotoState() {
        // The lookups are null-safe, so a layout without these ids just skips them.
        findViewById<View>(FolderIds.no_photo_tv)?.visibility = View.VISIBLE
        findViewById<View>(FolderIds.empty_layout)?.visibility = View.VISIBLE
        binding.picRv.visibility = View.GONE
        findViewById<TextView>(FolderIds.no_photo_tv)?.text = getString(SelectorStrings.no_photo_tip)
    }

    private fun showPhotoShowState() {
        findViewById<View>(FolderIds.no_photo_tv)?.visibility = View.GONE
        findViewById<View>(FolderIds.empty_layout)?.visibility = View.GONE
        binding.picRv.visibility = View.VISIBLE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // Only a successful capture with the camera request code is handled; every other
            // result is ignored.
            requestCode == TAKE_PICTURE_REQUEST_CODE && resultCode == RESULT_OK -> {
                GlobalScope.launch(AppDispatchers.io()) {
                    // A lost URI, or a URI whose media item cannot be queried, ends the coroutine
                    // without changing the UI.
                    val uri = tempMediaUri ?: return@launch
                    val mediaItem =
                        mediaSelectorViewModel.queryMediaItem(uri) ?: return@launch
                    withContext(AppDispatchers.main()) {
                        // The adapter is notified only when the view model accepts the item, but
                        // the grid scrolls to the top either way.
                        if (mediaSelectorViewModel.addMediaItem(mediaItem)) {
                            mPicAdapter.onNewMediaInserted()
                        }
                        binding.picRv.scrollToPosition(0)
                    }
                }
            }
        }
    }

    /**
     * Codes: 1 means confirmed, 2 cancelled, 3 permission denied. Only 1 gives RESULT_OK with the
     * data intent; the others call setResult without it, so the caller gets neither the list nor
     * the code.
     */
    private fun finishSelf(resultCode: Int) {
        if (AppContextHolder.isDebug()) {
            mediaSelectorViewModel.selectedMediaList().forEach {
                Logger2.debug(TAG) { "selectPhoto ${it.path}" }
            }
        }
        val intent = Intent()
        val bundle = Bundle()
        // The selection is sent as one JSON string, not as parcelables.
        bundle.putString(RESULT_MEDIA_LIST_DATA_KEY, JsonConverter.toJson(mediaSelectorViewModel.selectedMediaList()))
        intent.putExtras(bundle)
        intent.putExtra(RESULT_CODE_KEY, resultCode)
        if (resultCode == 1) {
            setResult(RESULT_OK, intent)
        } else {
            setResult(RESULT_CANCELED)
        }
        finish()
    }


    /**
     * 用户点击了"确定"。
     */
    private fun handleClickComplete() {
        val photoList = mediaSelectorViewModel.selectedMediaList()
        // Confirming with nothing selected is treated as a cancel.
        if (photoList.isNullOrEmpty()) {
            finishSelf(2)
        } else {
            finishSelf(1)

        }
    }

    /**
     * Open, so subclasses can change how messages appear.
     */
    open fun showToast(text: String, duration: Int) {
        Toast.makeText(this, text, duration).show()
    }

    /**
     * The subclass must call back with the result; no media loads until it reports granted.
     */
    abstract fun requestOpenGalleryPermission(callback: PermissionCallback)

    abstract fun requestTakePicturePermission(callback: PermissionCallback)

    private fun handleNoPermissionState() {
        finishSelf(3)
    }

    companion object {
        /**
         * Must match the check in onActivityResult.
         */
        private const val TAKE_PICTURE_REQUEST_CODE = 2 //拍摄照片
        private const val TEXT_DRAWABLE_PADDING = 8
        private const val STATE_TEMP_MEDIA_URI = "temp_media_uri"

        private const val TAG = "ChoosePhotoActivity"

        const val RESULT_CODE_KEY = "code"
        /**
         * Key of the JSON selection string in the result extras.
         */
        const val RESULT_MEDIA_LIST_DATA_KEY = "media_list_gson"
        const val EXTRA_PARAM = "extra_param"
    }

    interface PermissionCallback {
        fun onPermissionResult(granted: Boolean)
    }

    interface ToastCallback {
        fun display(text: String, duration: Int)
    }
}
