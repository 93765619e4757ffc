package com.dalveren.android.hybrid

import jsontype.TypeHolder

internal class StringListTypeToken : TypeHolder<List<String>>()
