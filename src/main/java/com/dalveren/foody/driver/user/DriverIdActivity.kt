/*
 * Shows the driver's ID as formatted text and as a barcode, with a button that copies the raw ID
 * to the clipboard. onCreate observes the profile from UserViewModel before it asks for a refresh.
 * Each emission stores the ID and redraws the text and barcode. The copy button reads the stored
 * ID, so it does nothing until a non-blank ID has arrived.
 */
package com.dalveren.foody.driver.user

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.view.LayoutInflater
import androidx.activity.viewModels
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.android.base.roboto.widget.RobotoToolBar
import com.dalveren.foody.driver.th.R
import com.dalveren.foody.driver.widgets.ToastUtil
import user.UserViewModel
import app.ui.BaseActivity
import app.ui.binding.ActivityDriverIdBinding
import app.datetime.BarcodeGenerator

@Route(path = "/driver/driver_id")
class DriverIdActivity : BaseActivity() {

    private lateinit var mBinding: ActivityDriverIdBinding
    private lateinit var toolbar: RobotoToolBar
    private var mDriverId: String? = null

    // Use the 'by viewModels()' Kotlin property delegate
    private val viewModel by viewModels<UserViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityDriverIdBinding.inflate(LayoutInflater.from(this))
        setContentView(mBinding.root)
        
        toolbar = findViewById(R.id.toolbar)
        adaptImmersion(toolbar, resources.getString(R.string.driver_id_title))
        toolbar.setNavigationOnClickListener { finish() }

        // The observer is attached before refreshUserData so the refreshed profile also reaches
        // it.
        viewModel.getUserProfile().observe(this) { profile ->
            mDriverId = profile.id
            displayBarCode(profile.id)
        }
        viewModel.refreshUserData()

        mBinding.btnCopy.setOnClickListener {
            // A null or blank ID means nothing is copied and no toast is shown.
            if (mDriverId.isNullOrBlank()) return@setOnClickListener
            val clipboard = getSystemService(CLIPBOARD_SERVICE) as? ClipboardManager
            clipboard?.setPrimaryClip(ClipData.newPlainText("driverId", mDriverId))
            ToastUtil.show(this, R.string.driver_id_copied, 0)
        }
    }

    private fun displayBarCode(driverId: String) {
        if (driverId.isBlank()) return

        // The formatted string is used only for the label; the barcode and clipboard get the raw
        // ID.
        val realId = String.format(resources.getString(R.string.driver_id), driverId)
        mBinding.tvDriverId.text = realId
        
        // Generate the barcode once the image view has been laid out and has its size
        mBinding.ivBarcode.post {
            val h = mBinding.ivBarcode.height
            val w = mBinding.ivBarcode.width
            val bitmap = BarcodeGenerator.generate(driverId, w, h)
            // A null bitmap leaves the image view as it was, which keeps any earlier barcode.
            if (bitmap != null) {
                mBinding.ivBarcode.setImageBitmap(bitmap)
            }
        }
    }
}
