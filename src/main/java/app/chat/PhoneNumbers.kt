/*
 * Decides whether two phone strings are the same number by reducing each to a canonical digit
 * string and comparing the results. Exact matches skip normalisation. Null or empty inputs never
 * match.
 */
package app.chat

import logging.Logger2

object PhoneNumbers {
    val instance: PhoneNumbers get() = this

    fun normalizePhone(phone: String): String {
        // Only the first matching prefix is removed, in list order: "+62 0812-3456" becomes
        // "+6208123456", then "08123456", then "8123456".
        val prefixes = listOf("+62", "+60", "+66", "+84", "+0")
        // 去掉除数字和 + 以外的字符
        var cleaned = phone.replace(Regex("[^\\d+]"), "")

        // 去掉国际前缀
        for (prefix in prefixes) {
            if (cleaned.startsWith(prefix)) {
                cleaned = cleaned.removePrefix(prefix)
                break
            }
        }

        // 去掉所有开头的 0
        cleaned = cleaned.trimStart('0')
        //取后十位
        if (cleaned.length > 10) cleaned = cleaned.takeLast(10)
        return cleaned
    }

    fun isSamePhoneNumber(phone1: String?, phone2: String?): Boolean {
        Logger2.verbose("PhoneNumberUtils") { "isSamePhoneNumbers with phone1: $phone1, phone2: $phone2" }
        // Two empty strings also count as different.
        if (phone1.isNullOrEmpty() || phone2.isNullOrEmpty()) return false
        if (phone1 == phone2) return true

        val cleaned1 = normalizePhone(phone1)
        val cleaned2 = normalizePhone(phone2)
        Logger2.verbose("PhoneNumberUtils") { "isSamePhoneNumbers cleaned1: $cleaned1, cleaned2: $cleaned2" }
        // 规范化后比对
        return cleaned1 == cleaned2
    }
}
