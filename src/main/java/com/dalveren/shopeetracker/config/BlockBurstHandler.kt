/*
 * Keeps two lookup sets of event signatures, one for blocking and one for bursting, which
 * setConfigString rebuilds from a JSON list and checkIsBlock and checkIsBurst query. Both sides
 * build their keys with generateKey, so a lookup matches only when all four parts equal a
 * configured entry.
 */
package com.dalveren.shopeetracker.config

import com.dalveren.shopeetracker.ShopeeTracker
import org.json.JSONObject

internal object BlockBurstHandler {

  private val blockConfig = mutableSetOf<String>()
  private val burstConfig = mutableSetOf<String>()

  fun checkIsBlock(
    operation: String,
    pageType: String?,
    pageSection: String?,
    targetType: String?
  ): Boolean {
    val key = generateKey(operation, pageType, pageSection, targetType)
    return blockConfig.contains(key)
  }

  fun checkIsBurst(
    operation: String,
    pageType: String?,
    pageSection: String?,
    targetType: String?
  ): Boolean {
    val key = generateKey(operation, pageType, pageSection, targetType)
    return burstConfig.contains(key)
  }

  fun setConfigString(jsonString: String) {
    val json = JSONObject(jsonString)
    // Both sets are emptied before data is read, so a payload without a data array leaves no
    // rules. A JSONObject parse error is thrown before this point and leaves the old rules in
    // place.
    blockConfig.clear()
    burstConfig.clear()
    val arr = json.optJSONArray("data") ?: return
    val ai = ShopeeTracker.getInstance().trackingMeta.appId
    for (idx in 0 until arr.length()) {
      val data = arr.getJSONObject(idx)
      if (!data.has("ai")) {
        continue
      }
      if (data.optInt("ai", -1) != ai) {
        continue
      }
      val o = data.optString("o")
      if (o == "") { // o is required
        continue
      }
      val pt = data.optString("pt")
      val ps = data.optString("ps")
      val tt = data.optString("tt")
      val burst = data.optBoolean("burst")
      val block = data.optBoolean("block")
      val key = generateKey(o, pt, ps, tt)
      if (burst) {
        burstConfig.add(key)
      }
      if (block) {
        blockConfig.add(key)
      }
    }
  }

  private fun generateKey(
    operation: String,
    pageType: String?,
    pageSection: String?,
    targetType: String?
  ): String {
    // Null parts become empty strings, so null and "" match alike; e.g. ("click", null, "home",
    // "btn") gives "click,,home,btn".
    return "$operation,${pageType ?: ""},${pageSection ?: ""},${targetType ?: ""}"
  }
}
