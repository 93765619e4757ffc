/*
 * Writes diagnostic records as JSON into txt files under a HamsterApm folder, on the IO
 * dispatcher. writeFileText wraps a string with a timestamp and device details, embedding it as
 * parsed JSON when parsing succeeds and as raw text otherwise. writeAsync creates the file through
 * DebugSwitches.httpRequest and a path supplier that also stores the folder in logDir, so logDir
 * stays null until a path is first provided.
 */
package diagnostics

import android.annotation.SuppressLint
import android.os.Build
import android.provider.Settings
import app.concurrent.DispatcherHolder
import app.concurrent.ioDispatcher
import core.DebugSwitches
import datetime.SimpleDateFormatter
import fileio.FileCreator
import fileio.FileWriter
import http.HttpRequest
import httpclient.HttpClientHolder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import prefetch.json.GsonHolder
import prefetch.json.addNumber
import prefetch.json.addString
import prefetch.json.getString
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import paths.PathSupplier
import paths.PathSupplierHolder
import java.io.BufferedWriter

object ApmReporter {

  object TimeFormatHolder {
    /**
     * The pattern gives text like year-month-day_hour-minute-second-millis, used as each record's
     * time field.
     */
    val timestampFormat = SimpleDateFormatter("yyyy-MM-dd_HH-mm-ss-SSS")
  }

  var logDir: String? = null

  @SuppressLint("HardwareIds")
  fun buildDeviceInfo() = JsonObject()
      .addString("time", TimeFormatHolder.timestampFormat.now()).apply {
        val deviceInfo = JsonObject()
            .addString("os", Build.VERSION.RELEASE)
            .addString("model", Build.MODEL)
            .addString("brand", Build.BRAND)
            .addString("manufacturer", Build.MANUFACTURER)
            .addString("device", Build.DEVICE)
            .addString("aid", Settings.Secure.getString(DebugSwitches.appContext.contentResolver, Settings.Secure.ANDROID_ID))
            .addNumber("displayHeight", DebugSwitches.appContext.resources.displayMetrics.heightPixels)
            .addNumber("displayWidth", DebugSwitches.appContext.resources.displayMetrics.widthPixels)
        add("deviceInfo", deviceInfo)
      }

  // Replaces a JSON string stored under "par" with its parsed element.
  private fun expandPar(jsonBackObj: JsonElement) {
    if (!jsonBackObj.isJsonObject) return
    val objJson = jsonBackObj.asJsonObject
    val parJson = objJson.getString("par")
    parJson?.let {
      val par2Json = try {
        JsonParser.parseString(parJson)
      } catch (e: Exception) {
        null
      }
      // If par does not parse, the object keeps its original string value.
      par2Json?.let {
        objJson.remove("par")
        objJson.add("par", par2Json)
      }
    }
  }

  private fun createRecord(request: HttpRequest, fileName: String) =
      request.create(fileName, false, createPathProvider(), timeFormatHolder)

  /**
   * Re-read from HttpClientHolder on every access and passed as the last argument of create.
   */
  private val timeFormatHolder get() = HttpClientHolder.client()

  private fun createPathProvider() = object : PathSupplier {
    override fun provide(key: String, persist: Boolean): String {
      // For example, root "R/" and key "net" give "R/HamsterApm/net/"; no separator is inserted,
      // so the root is used exactly as the default supplier returns it.
      val apmDir = "${PathSupplierHolder.defaultSupplier().provide("", persist)}HamsterApm/"
      // Each provide call overwrites logDir with the APM folder.
      logDir = apmDir
      return "$apmDir$key/"
    }
  }

  /**
   * write to apm log file
   */
  fun String.writeFileText(key: String): Unit {
    // Returns at once; the record is built and written later on the IO dispatcher.
    return writeAsync(key) {
      val jsonObj = buildDeviceInfo()
      // If parsing throws, the raw string is stored under "content"; otherwise the element goes
      // under "contentObj" after par is expanded.
      val jsonBackObj = try {
        JsonParser.parseString(this)
      } catch (e: Exception) {
        null
      }
      jsonBackObj?.let {
        expandPar(it)
        jsonObj.add("contentObj", it)
      } ?: jsonObj.addProperty("content", this)
      // The whole record is written as one JSON text through the writer supplied by writeAsync.
      it.append(GsonHolder.getGson().toJson(jsonObj))
    }
  }

  /**
   * base writer
   */
  fun writeAsync(key: String, block: (BufferedWriter) -> Unit) {
    // GlobalScope ties the write to no caller lifecycle, so nothing here cancels it.
    GlobalScope.launch(DispatcherHolder.ioDispatcher) {
      // If createFile returns null, nothing is written and block is never called.
      FileCreator.createFile(createRecord(DebugSwitches.httpRequest, key), key, "txt", true)?.let {
        FileWriter.write(it) { writer -> block(writer) }
      }
    }
  }

}
