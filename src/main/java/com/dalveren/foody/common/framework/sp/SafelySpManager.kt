/*
 * Keeps exactly one SharedPreferences per name, even when threads race, and the file-backed
 * SafelySp path resolves shared_prefs/<name>.xml under the app data directory.
 */
package com.dalveren.foody.common.framework.sp

import android.annotation.TargetApi
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import app.foreground.AppContextHolder
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference

/**
 *  creates and caches shared preferences by name, using SafelySp below API 26
 *
 */
object SafelySpManager {

  private const val TAG = "SafelySpManager"

  private const val SP_DIR = "shared_prefs"

  /**
   * Each name gets its own AtomicReference so that concurrent callers settle on a single instance.
   */
  private val mCache = ConcurrentHashMap<String, AtomicReference<SharedPreferences>>()

  private fun getDataDir(context: Context): File {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      getDataDirAbove24(context)
    } else {
      // Before API 24, the data directory is taken as the parent of filesDir.
      context.filesDir.parentFile
    }
  }

  @JvmStatic
  fun getSafelySp(name: String?, mode: Int = Context.MODE_PRIVATE): SharedPreferences? {
    // A null name returns null and leaves the cache untouched.
    name ?: return null
    // Entries are only added and never removed, which is why the !! below cannot fail.
    mCache.putIfAbsent(name, AtomicReference())
    val atomicReference = mCache[name]
    var sp = atomicReference!!.get()
    if (sp == null) {
      val created = createSp(name, mode)
      // If two threads both create an instance, only the first compareAndSet wins, and both
      // callers then return that winner.
      atomicReference.compareAndSet(null, created)
      sp = atomicReference.get()
    }
    // The mode only matters on the first call for a name; later calls get the cached instance
    // whatever mode they pass.
    return sp
  }

  private fun createSp(name: String, mode: Int): SharedPreferences {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      AppContextHolder.getAppContext().getSharedPreferences(name, mode)
    } else {
      //path: dataDir + /shared_prefs
      val dataDir = getDataDir(AppContextHolder.getAppContext())
      val prefsDir = File(dataDir, SP_DIR)
      if (!prefsDir.exists()) {
        prefsDir.mkdirs()
      }
      // For example, the name "settings" maps to shared_prefs/settings.xml.
      val key = name + ".xml"
      val file = File(prefsDir, key)
      SafelySp(file, mode)
    }
  }

  @TargetApi(Build.VERSION_CODES.N)
  private fun getDataDirAbove24(context: Context): File {
    return context.dataDir
  }
}
