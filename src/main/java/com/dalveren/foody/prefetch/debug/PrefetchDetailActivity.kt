/*
 * Shows one prefetch record in detail. The companion start packs a serializable record into an
 * Intent. onCreate inflates the layout, looks up the views, reads the record back and binds it,
 * then wires the toolbar. bindRecord fills the header row with method, status, duration and
 * cache-strategy badges colored by value, and picks the hit or miss label from
 * PrefetchDebugRecorder. It shows the header text and the body and error cards only when they have
 * content. If inflating the layout throws, onCreate returns early and none of the later steps run.
 */
package com.dalveren.foody.prefetch.debug

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import app.aop.AopHelper
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import prefetchdebug.R
import app.prefetch.records.PrefetchRecord
import app.prefetch.records.SerializablePrefetchRecord
import records.toPrefetchRecord

class PrefetchDetailActivity : AppCompatActivity() {

    lateinit var toolbar: Toolbar
    lateinit var urlText: TextView
    lateinit var methodText: TextView
    lateinit var statusText: TextView
    lateinit var durationText: TextView
    lateinit var cacheStrategyText: TextView
    lateinit var rnHitText: TextView
    lateinit var rnMissText: TextView

    lateinit var requestHeadersText: TextView
    lateinit var requestBodyText: TextView
    lateinit var responseHeadersText: TextView
    lateinit var responseBodyText: TextView
    lateinit var errorText: TextView

    lateinit var requestBodyCard: CardView
    lateinit var responseBodyCard: CardView
    lateinit var errorCard: CardView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the layout resource is missing, the exception goes to AopHelper and onCreate
        // returns before any view lookup, so every lateinit view field stays unset.
        try {
            setContentView(R.layout.activity_prefetch_detail)
        } catch (e: Resources.NotFoundException) {
            AopHelper.logException(e)
            AopHelper.handleFailure(this)
            return
        }
        // initViews must come first, because readRecordFromIntent and setupToolbar both touch
        // lateinit views and would throw UninitializedPropertyAccessException otherwise.
        initViews()
        readRecordFromIntent()
        setupToolbar()
    }

    fun initViews() {
        toolbar = findViewById(R.id.toolbar)
        urlText = findViewById(R.id.tvDetailUrl)
        methodText = findViewById(R.id.tvDetailMethod)
        statusText = findViewById(R.id.tvDetailStatus)
        durationText = findViewById(R.id.tvDetailDuration)
        cacheStrategyText = findViewById(R.id.tvDetailCacheStrategy)
        rnHitText = findViewById(R.id.tvDetailRnHit)
        rnMissText = findViewById(R.id.tvDetailRnMiss)

        requestHeadersText = findViewById(R.id.tvDetailRequestHeaders)
        requestBodyText = findViewById(R.id.tvDetailRequestBody)
        responseHeadersText = findViewById(R.id.tvDetailResponseHeaders)
        responseBodyText = findViewById(R.id.tvDetailResponseBody)
        errorText = findViewById(R.id.tvDetailError)

        requestBodyCard = findViewById(R.id.cardRequestBody)
        responseBodyCard = findViewById(R.id.cardResponseBody)
        errorCard = findViewById(R.id.cardError)
    }

    fun setupToolbar() {
        toolbar.setNavigationOnClickListener { onBackClicked(it) }
    }

    fun readRecordFromIntent() {
        // The safe cast turns a missing extra, or one of another type, into null; then nothing is
        // bound and the views keep their layout defaults.
        val record = intent.getSerializableExtra(EXTRA_RECORD_DATA) as? SerializablePrefetchRecord
        val contentType = intent.getStringExtra(EXTRA_CONTENT_TYPE)

        record?.toPrefetchRecord()?.let { retrievedRecord ->
            bindRecord(retrievedRecord)
            when (contentType) {
                CONTENT_TYPE_REQUEST -> {
                }
                CONTENT_TYPE_RESPONSE -> {
                }
                else -> {
                }
            }
        }
    }

    fun bindRecord(record: PrefetchRecord) {
        urlText.text = record.url
        methodText.text = record.method

        // Upper-casing makes "get" and "GET" share a badge color; any method outside the four
        // listed takes the else color.
        val methodColor = when (record.method.uppercase()) {
            "GET" -> Color.parseColor("#2196F3")
            "POST" -> Color.parseColor("#4CAF50")
            "PUT" -> Color.parseColor("#FF9800")
            "DELETE" -> Color.parseColor("#F44336")
            else -> Color.parseColor("#9E9E9E")
        }
        setRoundedBackground(methodText, methodColor)

        // A null response code hides the status view. For example, 404 falls in 400..499, while
        // codes outside 200..599, such as 0 or 101, take the else color.
        record.responseCode?.let { code ->
            statusText.text = code.toString()
            statusText.visibility = View.VISIBLE
            val statusColor = when (code) {
                in 200..299 -> Color.parseColor("#4CAF50")
                in 300..399 -> Color.parseColor("#FF9800")
                in 400..499 -> Color.parseColor("#F44336")
                in 500..599 -> Color.parseColor("#9C27B0")
                else -> Color.parseColor("#9E9E9E")
            }
            statusText.setTextColor(statusColor)
        } ?: run {
            statusText.visibility = View.GONE
        }

        // A null duration is shown as "0ms"; a duration of 250 is shown as "250ms".
        durationText.text = record.duration?.let { "${it}ms" } ?: "0ms"

        // Strategies are matched by substring, and ExpireUntil is tested before OneTimeUsage.
        // Example: "ExpireUntil(ttl=90000)" gives a ttl of 90000, which formats as "1m", so the
        // label reads "ExpireUntil(1m)". Other strategies are cut at the first "(", so
        // "NoCache(x)" becomes "NoCache". A string starting with "(" would cut to empty, so the
        // full string is kept.
        record.cacheStrategy?.let { strategy ->
            val shortStrategy = when {
                strategy.contains("ExpireUntil") -> {
                    val ttl = parseTtl(strategy)
                    if (ttl != null) "ExpireUntil(${formatDuration(ttl)})" else "ExpireUntil"
                }
                strategy.contains("OneTimeUsage") -> {
                    val ttl = parseTtl(strategy)
                    if (ttl != null) "OneTime(${formatDuration(ttl)})" else "OneTime"
                }
                else -> strategy.substringBefore("(").ifEmpty { strategy }
            }
            cacheStrategyText.text = shortStrategy
            cacheStrategyText.visibility = View.VISIBLE

            // Uses the same test order as the label above, so a strategy string always gets the
            // color that matches its shortened label.
            val color = when {
                strategy.contains("ExpireUntil") -> Color.parseColor("#9C27B0")
                strategy.contains("OneTimeUsage") -> Color.parseColor("#FF9800")
                else -> Color.parseColor("#9E9E9E")
            }
            setRoundedBackground(cacheStrategyText, color)
        } ?: run {
            cacheStrategyText.visibility = View.GONE
        }

        // Both checks use the record's url. A hit takes priority when both are true, and when
        // neither is true both labels are hidden.
        val isHit = PrefetchDebugRecorder.hasCompletedResponse(record.url)
        val isMiss = PrefetchDebugRecorder.isNotPrefetched(record.url)
        when {
            isHit -> {
                rnHitText.visibility = View.VISIBLE
                rnMissText.visibility = View.GONE
                rnHitText.setOnClickListener { openRnHitHistory(record, it) }
            }
            isMiss -> {
                rnHitText.visibility = View.GONE
                rnMissText.visibility = View.VISIBLE
                rnMissText.setOnClickListener { openRnMissHistory(record, it) }
            }
            else -> {
                rnHitText.visibility = View.GONE
                rnMissText.visibility = View.GONE
            }
        }

        // Produces one "key: value" line per header. An empty map joins to an empty string and
        // shows the placeholder text instead.
        val requestHeaders = record.requestHeaders.entries.joinToString("\n") { "${it.key}: ${it.value}" }
        requestHeadersText.text = if (requestHeaders.isEmpty()) "无请求头" else requestHeaders

        // A null body and an empty body both hide the card; only non-empty bodies are
        // pretty-printed.
        record.requestBody?.let { body ->
            if (body.isNotEmpty()) {
                requestBodyText.text = prettyJson(body)
                requestBodyCard.visibility = View.VISIBLE
            } else {
                requestBodyCard.visibility = View.GONE
            }
        } ?: run {
            requestBodyCard.visibility = View.GONE
        }

        // The response header map may itself be null, so isNullOrEmpty covers both a null map and
        // an empty one.
        val responseHeaders = record.responseHeaders?.entries?.joinToString("\n") { "${it.key}: ${it.value}" }
        responseHeadersText.text = if (responseHeaders.isNullOrEmpty()) "无响应头" else responseHeaders

        record.responseBody?.let { body ->
            if (body.isNotEmpty()) {
                responseBodyText.text = prettyJson(body)
                responseBodyCard.visibility = View.VISIBLE
            } else {
                responseBodyCard.visibility = View.GONE
            }
        } ?: run {
            responseBodyCard.visibility = View.GONE
        }

        // Follows the same null-or-empty rule as the body cards, but shows the message as is,
        // without JSON formatting.
        record.errorMessage?.let { error ->
            if (error.isNotEmpty()) {
                errorText.text = error
                errorCard.visibility = View.VISIBLE
            } else {
                errorCard.visibility = View.GONE
            }
        } ?: run {
            errorCard.visibility = View.GONE
        }
    }

    // Falls back to the raw text when it cannot be parsed as JSON.
    fun prettyJson(raw: String): String {
        return try {
            // A new pretty-printing Gson instance is built on every call.
            val gson = GsonBuilder().setPrettyPrinting().create()
            val parsed = JsonParser.parseString(raw)
            gson.toJson(parsed)
        } catch (e: Exception) {
            raw
        }
    }

    fun parseTtl(cacheStrategyStr: String): Long? {
        return try {
            // Finds the first "ttl=" followed by digits; for example, "OneTimeUsage(ttl=5000)"
            // gives 5000. No match gives null, and toLongOrNull also gives null for a digit run
            // too long to fit in a Long.
            val ttlPattern = "ttl=(\\d+)"
            val regex = Regex(ttlPattern)
            val matchResult = regex.find(cacheStrategyStr)
            matchResult?.groupValues?.get(1)?.toLongOrNull()
        } catch (e: Exception) {
            null
        }
    }

    fun formatDuration(millis: Long): String {
        // Uses truncating integer division: 1500 gives "1s", 59999 gives "59s", and 125000 gives
        // "2m". Negative values land in the milliseconds branch.
        return when {
            millis < 1000 -> "${millis}ms"
            millis < 60 * 1000 -> "${millis / 1000}s"
            else -> "${millis / 60000}m"
        }
    }

    fun setRoundedBackground(view: View, color: Int) {
        val drawable = GradientDrawable()
        drawable.setColor(color)
        // GradientDrawable takes the corner radius in pixels, so the visible rounding shrinks on
        // denser screens.
        drawable.cornerRadius = 8f
        view.background = drawable
    }

    private fun openRnHitHistory(record: PrefetchRecord, view: View) {
        // Opens the history screen keyed by the record's url.
        RNHitHistoryActivity.start(this, record.url)
    }

    private fun openRnMissHistory(record: PrefetchRecord, view: View) {
        RNHitHistoryActivity.start(this, record.url)
    }

    private fun onBackClicked(view: View) {
        // Closes this activity, returning to whatever was below it in the back stack.
        finish()
    }

    companion object {
        private const val EXTRA_RECORD_DATA = "extra_record_data"
        private const val EXTRA_CONTENT_TYPE = "extra_content_type"
        private const val CONTENT_TYPE_REQUEST = "request"
        private const val CONTENT_TYPE_RESPONSE = "response"

        /**
         * The record must be a SerializablePrefetchRecord, because readRecordFromIntent casts the
         * extra back to that type. The content type is always set to the request constant.
         */
        fun start(context: Context, record: SerializablePrefetchRecord) {
            val intent = Intent(context, PrefetchDetailActivity::class.java)
            intent.putExtra(EXTRA_RECORD_DATA, record)
            intent.putExtra(EXTRA_CONTENT_TYPE, CONTENT_TYPE_REQUEST)
            context.startActivity(intent)
        }
    }
}
