package app.template

import com.dalveren.luban.LuBanMulSDK

/** A titled section with the APM settings the dump was taken under. */
object TemplateInfo {
    fun append(out: Appendable, title: String) {
        val config = LuBanMulSDK.config
        out.append("\n").append(title).append(":\n")
        out.append("app id: ").append((config?.appId ?: 0).toString()).append("\n")
        out.append("debug: ").append((config?.debug ?: false).toString()).append("\n")
        out.append("toggles: ").append(config?.toggle?.invoke()?.toString() ?: "none").append("\n")
    }
}
