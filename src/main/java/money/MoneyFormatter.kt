package money

import app.config2.GlobalConfig
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Amounts as the app shows them: grouped thousands, and the currency symbol of the country the
 * app serves in front when asked for. The full form keeps the decimals the amount has; the
 * low-precision form rounds to whole units.
 */
object MoneyFormatter {
    private val symbols = mapOf(
        "th" to "฿", "vn" to "₫", "id" to "Rp", "my" to "RM", "ph" to "₱", "sg" to "$", "tw" to "NT$",
    )

    fun currencySymbol(): String = symbols[GlobalConfig.getCountry()].orEmpty()

    fun formatMoney(amount: String, withSymbol: Boolean): String = format(amount, "#,##0.##", withSymbol)

    fun formatMoneyWithLowPrecision(amount: String, withSymbol: Boolean): String = format(amount, "#,##0", withSymbol)

    private fun format(amount: String, pattern: String, withSymbol: Boolean): String {
        val value = amount.trim().toBigDecimalOrNull() ?: BigDecimal.ZERO
        val format = DecimalFormat(pattern, DecimalFormatSymbols(Locale.US)).apply { roundingMode = RoundingMode.HALF_UP }
        val text = format.format(value)
        return if (withSymbol) currencySymbol() + text else text
    }
}
