/*
 * Formats the logged password flag; for example, true gives "needShowPasswordSetting true".
 */
package com.dalveren.foody.driver

internal class PasswordUnsetMessage(
    private val shown: Boolean
) : () -> String {
    override fun invoke(): String {
        return "needShowPasswordSetting $shown"
    }
}
