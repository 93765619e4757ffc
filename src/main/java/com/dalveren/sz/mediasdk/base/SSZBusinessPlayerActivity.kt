package com.dalveren.sz.mediasdk.base

import android.os.Bundle
import android.view.View
import app.ui.BaseActivity
import com.dalveren.sz.mediasdk.config.SSZMediaGlobalConfig
import com.dalveren.sz.mediasdk.editpage.entity.SSZBusinessPlayerConfig
import logging.Logger2
import notch.NotchProperty
import extendedplayer.ExtendedPlayer

/**
 * Base of the media SDK's pages with a player: the page sets its content up ([initContentView]), then the base
 * makes the page's player from [createPlayerConfig] (it follows the page's lifecycle from then on). A page of the
 * default look is fitted below the status bar; any other adapts to the display cutout itself ([onNotchAdapt]).
 */
abstract class SSZBusinessPlayerActivity : BaseActivity() {
    private var player: ExtendedPlayer? = null

    abstract fun initContentView()

    abstract fun pageName(): String

    /** The page's player settings; null for no player. */
    open fun createPlayerConfig(): SSZBusinessPlayerConfig? = null

    open fun useDefaultBehavior(): Boolean = true

    open fun onNotchAdapt(info: NotchProperty?) = Unit

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger2.info(TAG, "onCreate ${pageName()}")
        initContentView()
        if (isFinishing) return
        player = createPlayerConfig()?.let { ExtendedPlayer(this, it) }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (useDefaultBehavior()) {
            findViewById<View>(android.R.id.content)?.let { adaptImmersion(it) }
        } else {
            onNotchAdapt(NotchProperty.of(window))
        }
    }

    /** The page's player; null before it is made or for a page without one. */
    fun fetchPlayer(): ExtendedPlayer? = player

    /** The media job the page works on, from its "global_config" extra; empty without one. */
    fun jobId(): String =
        (intent.getSerializableExtra("global_config") as? SSZMediaGlobalConfig)?.jobId.orEmpty()

    private companion object {
        const val TAG = "SSZBusinessPlayerActivity"
    }
}
