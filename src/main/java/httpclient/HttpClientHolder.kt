package httpclient

import datetime.SimpleDateFormatter

/** The day stamp that debug log records are named with, so a day's lines go to one file. */
object HttpClientHolder {
    private val dayFormat = SimpleDateFormatter("yyyy-MM-dd")

    fun client(): SimpleDateFormatter = dayFormat
}
