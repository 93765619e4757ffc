/*
 * Shows the recorded responses for a single URL, with total, hit and miss counts above a list.
 * Callers open it through start, which passes the URL as an intent extra. onCreate reads the URL,
 * binds the views, attaches a DebugRecordAdapter and fills the screen. onResume fills it again so
 * records added meanwhile appear. All data comes from
 * PrefetchDebugRecorder.getResponseRecordsForUrl, and the activity keeps no records of its own.
 */
package com.dalveren.foody.prefetch.debug

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import crashguard.ResourceErrorHandler
import prefetchdebug.R
import app.prefetch.records.DebugRecordAdapter

class RNHitHistoryActivity : AppCompatActivity() {

    companion object {
        private const val EXTRA_URL = "extra_url"

        /**
         * Takes any Context. The intent carries only the URL under EXTRA_URL, which onCreate reads
         * back.
         */
        fun start(context: Context, url: String) {
            val intent = Intent(context, RNHitHistoryActivity::class.java).apply {
                putExtra(EXTRA_URL, url)
            }
            context.startActivity(intent)
        }
    }

    lateinit var toolbar: Toolbar
    lateinit var urlText: TextView
    lateinit var totalCountText: TextView
    lateinit var hitCountText: TextView
    lateinit var missCountText: TextView
    lateinit var historyRecyclerView: RecyclerView
    lateinit var historyAdapter: DebugRecordAdapter

    var url: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the layout resource is missing, the error is reported, ResourceErrorHandler takes
        // over, and onCreate returns before any view is looked up.
        try {
            setContentView(R.layout.activity_rn_hit_history)
        } catch (e: Resources.NotFoundException) {
            ResourceErrorHandler.reportException(e)
            ResourceErrorHandler.handleMissingLayout(this)
            return
        }

        url = intent.getStringExtra(EXTRA_URL) ?: ""

        // Order matters: initViews fills the lateinit fields that setupRecyclerView and updateUi
        // use. The adapter must exist before updateUi hands it records. On first launch, onResume
        // runs updateUi a second time.
        initViews()
        setupRecyclerView()
        updateUi()
        setupToolbar()
    }

    override fun onResume() {
        super.onResume()
        updateUi()
    }

    fun initViews() {
        toolbar = findViewById(R.id.toolbar)
        urlText = findViewById(R.id.tvHistoryUrl)
        totalCountText = findViewById(R.id.tvHistoryTotalCount)
        hitCountText = findViewById(R.id.tvHistoryHitCount)
        missCountText = findViewById(R.id.tvHistoryMissCount)
        historyRecyclerView = findViewById(R.id.recyclerViewHistory)
    }

    fun setupToolbar() {
        toolbar.setNavigationOnClickListener {
            finish()
        }
    }

    fun setupRecyclerView() {
        historyAdapter = DebugRecordAdapter()
        historyRecyclerView.layoutManager = LinearLayoutManager(this)
        historyRecyclerView.adapter = historyAdapter
    }

    fun updateUi() {
        val records = PrefetchDebugRecorder.getResponseRecordsForUrl(url)
        val totalCount = records.size
        val hitCount = records.count { it.isHit }
        // Every record that is not a hit counts as a miss. For example, 5 records with 3 hits show
        // Cache Miss: 2, and an empty list shows zero for all three counts.
        val missCount = totalCount - hitCount

        urlText.text = url
        totalCountText.text = "Total Requests: $totalCount"
        hitCountText.text = "Cache Hit: $hitCount"
        missCountText.text = "Cache Miss: $missCount"

        historyAdapter.setRecords(records)
    }
}
