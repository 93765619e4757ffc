package money

/**
 * Amounts as the app shows them: grouped thousands, decimals only where the amount has them, and
 * the currency symbol of the country the app serves in front when asked for.
 */
object AmountFormatter {
    fun format(amount: String, withSymbol: Boolean): String = MoneyFormatter.formatMoney(amount, withSymbol)
}
