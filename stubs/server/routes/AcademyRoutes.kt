/*
 * Part of the stand-in for the app's servers (see DriverServer): the academy service. It keeps the training
 * courses it was given (name, vid, video link, restrictions, as the app's CourseVideo reads them) and serves their
 * list and their video files; a course given without a link gets this server's video address for its vid.
 */
package server.routes

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse
import okio.Buffer
import server.DriverServer
import java.util.concurrent.ConcurrentHashMap

object AcademyRoutes {

    private const val COURSES = "academy.courses"
    private const val VIDEOS = "academy.videos"

    @Suppress("UNCHECKED_CAST")
    private fun courses() =
        DriverServer.state.getOrPut(COURSES) { ConcurrentHashMap<String, JsonObject>() } as MutableMap<String, JsonObject>

    @Suppress("UNCHECKED_CAST")
    private fun videos() =
        DriverServer.state.getOrPut(VIDEOS) { ConcurrentHashMap<String, ByteArray>() } as MutableMap<String, ByteArray>

    /** Stores a course (keyed by its videoVid) and, when given, the bytes of its video; returns the course. */
    fun addCourse(course: JsonObject, video: ByteArray? = null): JsonObject {
        val vid = course.get("videoVid")?.asString ?: throw IllegalArgumentException("course without videoVid")
        if (course.get("videoLink")?.asString.isNullOrEmpty()) {
            course.addProperty("videoLink", DriverServer.start() + "academy/video/$vid")
        }
        courses()[vid] = course
        video?.let { videos()[vid] = it }
        return course
    }

    fun register() {
        DriverServer.route("GET", "/api/academy/courses") { _ ->
            DriverServer.json(JsonArray().apply { courses().values.forEach { add(it) } })
        }
        DriverServer.route("POST", "/api/academy/courses") { call ->
            runCatching { DriverServer.json(addCourse(call.json())) }
                .getOrElse { DriverServer.json(mapOf("error" to it.message), 400) }
        }
        DriverServer.route("GET", "/academy/video/*") { call ->
            val bytes = videos()[call.path.substringAfterLast('/')]
                ?: return@route MockResponse().setResponseCode(404)
            MockResponse().setHeader("Content-Type", "video/mp4").setBody(Buffer().write(bytes))
        }
    }
}
