package com.dalveren.android.hybrid

import com.google.gson.reflect.TypeToken as TypeHolder

internal class StringListTypeToken : TypeHolder<List<String>>()
