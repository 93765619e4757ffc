/*
 * start passes a base URL as an extra; onCreate reads it back, shows it as the title and lists
 * PrefetchDebugRecorder's POST records for that URL in a RecyclerView. Tapping a row converts its
 * record to a prefetch entity and opens PrefetchDetailActivity.
 */
package com.dalveren.foody.prefetch.debug

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.prefetch.records.RecordAdapter
import app.prefetch.records.toPrefetchEntity

/**
 * The prefetched POST requests that share one base URL, one row per body variant; a row opens its
 * detail page.
 */
class PostVariantsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without the extra the URL is empty, and that empty string serves as both the title and
        // the lookup key.
        val baseUrl = intent.getStringExtra(EXTRA_BASE_URL).orEmpty()
        title = baseUrl
        val adapter = RecordAdapter { record -> PrefetchDetailActivity.start(this, record.toPrefetchEntity()) }
        adapter.setRecords(PrefetchDebugRecorder.getPostRecordsForUrl(baseUrl))
        setContentView(RecyclerView(this).apply {
            layoutManager = LinearLayoutManager(this@PostVariantsActivity)
            this.adapter = adapter
        })
    }

    companion object {
        private const val EXTRA_BASE_URL = "base_url"

        fun start(context: Context, baseUrl: String) {
            context.startActivity(Intent(context, PostVariantsActivity::class.java).putExtra(EXTRA_BASE_URL, baseUrl))
        }
    }
}
