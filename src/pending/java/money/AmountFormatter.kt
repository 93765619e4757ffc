package money

import app.config2.GlobalConfig
import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Amounts as the app shows them: grouped thousands, decimals only where the amount has them, and
 * the currency symbol of the country the app serves in front when asked for.
 */
object AmountFormatter {
    private val symbols = mapOf(
        "th" to "฿", "vn" to "₫", "id" to "Rp", "my" to "RM", "ph" to "₱", "sg" to "$", "tw" to "NT$",
    )

    fun format(amount: String, withSymbol: Boolean): String {
        val value = amount.trim().toBigDecimalOrNull() ?: BigDecimal.ZERO
        val text = DecimalFormat("#,##0.##", DecimalFormatSymbols(Locale.US)).format(value)
        if (!withSymbol) return text
        return symbols[GlobalConfig.getCountry()].orEmpty() + text
    }
}
