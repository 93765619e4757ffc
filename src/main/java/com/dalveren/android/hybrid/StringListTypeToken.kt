/*
 * Gives Gson the generic List<String> type for parsing the cookies extra.
 */
package com.dalveren.android.hybrid

import com.google.gson.reflect.TypeToken

internal class StringListTypeToken : TypeToken<List<String>>()
