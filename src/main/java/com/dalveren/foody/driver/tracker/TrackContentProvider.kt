/*
 * Receives tracking events through a ContentProvider and passes them to the tracker from
 * TrackingSettings. The companion's report functions turn an event into JSON under
 * KEY_EVENT_CONTENT and insert it through the ContentResolver at a URI built from the lazily
 * resolved authority. insert maps the URI path to a code, decodes the values and calls the
 * matching tracker method. Senders and receiver share these keys and paths, so changing a constant
 * changes both sides.
 */
package com.dalveren.foody.driver.tracker

import android.content.ContentValues
import android.content.UriMatcher
import android.net.Uri
import com.dalveren.apm.base.gson.GsonProvider
import com.dalveren.apm.base.gson.safelyFromJson
import com.dalveren.apm.base.gson.toJson
import com.dalveren.apm.base.utils.SystemUtil
import analytics.event.PageEvent
import analytics.event.TypedEvent
import logging.Logger2
import app.apm.wait.TrackingSettings
import app.tracker.BaseTrackingProvider
import util.LazyFactory

class TrackContentProvider : BaseTrackingProvider() {

    companion object {
        private const val TAG = "hamster_track"

        /**
         * Read by setForeground as a Boolean; when it is absent, foreground defaults to true.
         */
        private const val KEY_IS_FOREGROUND = "key.is_foreground"
        private const val KEY_EVENT_CONTENT = "key.track_event"

        /**
         * buildUri appends paths straight after the authority, so they keep their leading slash;
         * uriMatcher registers the same strings.
         */
        private const val URI_PATH_TRACK_USER_EVENT = "/track/user"
        private const val URI_PATH_TRACK_PERF_EVENT = "/track/perf"

        // Match codes returned by uriMatcher for the registered paths
        private const val URI_CODE_TRACK_USER_EVENT = 2
        private const val URI_CODE_TRACK_PERF_EVENT = 3
        private const val URI_CODE_EVENT_BYTES = 4
        private const val URI_CODE_FOREGROUND = 5
        private const val URI_CODE_FLUSH = 6

        /**
         * Authority is the app id plus ".TrackContentProvider", resolved on first use because it
         * needs the context from TrackingSettings.
         */
        private val authorityLazy = LazyFactory.create {
            "${SystemUtil.getAppId(TrackingSettings.instance.getContext())}.TrackContentProvider"
        }
        private val authority by authorityLazy

        /**
         * Built on first match, which also forces the authority lookup. Paths that are not
         * registered return NO_MATCH, and insert logs them as unknown.
         */
        private val uriMatcherLazy = LazyFactory.create {
            UriMatcher(UriMatcher.NO_MATCH).apply {
                addURI(authority, URI_PATH_TRACK_USER_EVENT, URI_CODE_TRACK_USER_EVENT)
                addURI(authority, URI_PATH_TRACK_PERF_EVENT, URI_CODE_TRACK_PERF_EVENT)
                addURI(authority, "/track/event_bytes", URI_CODE_EVENT_BYTES)
                addURI(authority, "/track/foreground", URI_CODE_FOREGROUND)
                addURI(authority, "/track/flush", URI_CODE_FLUSH)
            }
        }
        private val uriMatcher by uriMatcherLazy

        private fun buildUri(path: String): Uri {
            return Uri.parse("content://$authority$path")
        }

        /**
         * Any exception from serialising, getting the context or inserting is logged and
         * swallowed, so callers never see a failure. insert routes this path to handleTypedEvent;
         * reportPageEvent does the same for handlePageEvent.
         */
        fun reportTypedEvent(event: TypedEvent) {
            try {
                val contentValues = ContentValues()
                contentValues.put(KEY_EVENT_CONTENT, event.toJson())
                Logger2.debug(TAG) { "report perf event: $contentValues" }
                val contentResolver = TrackingSettings.instance.getContext().contentResolver
                contentResolver.insert(buildUri(URI_PATH_TRACK_PERF_EVENT), contentValues)
            } catch (e: Exception) {
                Logger2.error(TAG) { "report failed: ${e.message}" }
            }
        }

        fun reportPageEvent(event: PageEvent) {
            try {
                val contentValues = ContentValues()
                contentValues.put(KEY_EVENT_CONTENT, event.toJson())
                Logger2.debug(TAG) { "report user event: $contentValues" }
                val contentResolver = TrackingSettings.instance.getContext().contentResolver
                contentResolver.insert(buildUri(URI_PATH_TRACK_USER_EVENT), contentValues)
            } catch (e: Exception) {
                Logger2.error(TAG) { "report failed: ${e.message}" }
            }
        }
    }

    /**
     * Null values and a missing key both count as foreground, so an empty insert at the foreground
     * path sets it to true.
     */
    private fun setForeground(contentValues: ContentValues?) {
        Logger2.info(TAG) { "set foreground" }
        val isForeground =
            contentValues?.getAsBoolean(KEY_IS_FOREGROUND) ?: true
        TrackingSettings.instance.getTracker().setForeground(isForeground)
    }

    private fun handleEventBytes(contentValues: ContentValues?) {
        // The bytes use their own key, not KEY_EVENT_CONTENT; without them, only the debug line
        // runs.
        val eventBytes = contentValues?.getAsByteArray("key.track_event_bytes")
        Logger2.debug(TAG) { "receive event bytes" }
        if (eventBytes == null) {
            return
        }
        TrackingSettings.instance.getTracker().reportEventBytes(eventBytes)
    }

    private fun handleTypedEvent(contentValues: ContentValues?) {
        val eventContent = contentValues?.getAsString(KEY_EVENT_CONTENT)
        Logger2.debug(TAG) { "receive perf event: $eventContent" }
        // Null or empty content returns before parsing, and only a non-null decoded event reaches
        // the tracker.
        if (eventContent.isNullOrEmpty()) {
            return
        }
        val result = GsonProvider
            .def()
            .safelyFromJson<TypedEvent>(eventContent, object : com.google.gson.reflect.TypeToken<TypedEvent>() {}.type)
        if (result != null) {
            TrackingSettings.instance.getTracker().reportTypedEvent(result)
        }
    }

    private fun handlePageEvent(contentValues: ContentValues?) {
        val eventContent = contentValues?.getAsString(KEY_EVENT_CONTENT)
        Logger2.debug(TAG) { "receive user event: $eventContent" }
        if (eventContent.isNullOrEmpty()) {
            return
        }
        val result = GsonProvider
            .def()
            .safelyFromJson<PageEvent>(eventContent, object : com.google.gson.reflect.TypeToken<PageEvent>() {}.type)
        if (result != null) {
            TrackingSettings.instance.getTracker().reportPageEvent(result)
        }
    }

    /**
     * Always returns null because no row is created. Any Exception from a handler or the tracker
     * is logged here instead of reaching the caller.
     */
    override fun insert(uri: Uri, contentValues: ContentValues?): Uri? {
        try {
            val code = uriMatcher.match(uri)
            when (code) {
                URI_CODE_TRACK_USER_EVENT -> handlePageEvent(contentValues)
                URI_CODE_TRACK_PERF_EVENT -> handleTypedEvent(contentValues)
                URI_CODE_EVENT_BYTES -> handleEventBytes(contentValues)
                URI_CODE_FOREGROUND -> setForeground(contentValues)
                URI_CODE_FLUSH -> flush()
                else -> Logger2.error(TAG) { "unknown uri" }
            }
        } catch (e: Exception) {
            Logger2.error(TAG) { "insert failed: ${e.message}" }
        }
        return null
    }

    private fun flush() {
        TrackingSettings.instance.getTracker().flush()
    }

    /**
     * Does no setup, so authority and uriMatcher stay unresolved until the first insert.
     */
    override fun onCreate(): Boolean {
        return true
    }
}
