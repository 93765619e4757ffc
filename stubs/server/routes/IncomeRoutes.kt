/*
 * Part of the stand-in for the app's servers (see DriverServer): the income service. It keeps the income
 * each driver earned, entry by entry (a day, a kind of income and its amount, and the orders it was for),
 * and answers with each day's sums over a period, up to its own today. It also tells its clock and the
 * account's time zone. It also keeps the benefits offered to drivers (by category, some recommended)
 * and which of them each driver saved, and when, and each driver's benefit purchases. Drivers are known by their session token
 * (X-SF-Token); calls without one count as driver 0.
 */
package server.routes

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse
import server.DriverServer
import server.ServerCall
import signin.SignInService
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.CopyOnWriteArrayList

object IncomeRoutes {
    /** One piece of income: its day (yyyy-MM-dd), its kind (a field of the day's sums) and amount. */
    class Entry(val driver: Long, val date: String, val kind: String, val amount: Long, val orders: Int)

    /** The kinds of income; their sum, less the deduction, is the day's total. */
    val KINDS = listOf(
        "shipping_income", "tips_income", "incentive_income", "parking_income", "adjustment_income",
        "holiday_income", "late_night_income", "bad_weather_income", "hub_shipping_income", "hub_bonus",
        "hub_additional_income", "referral_bonus", "hub_spx_shipping_income", "hub_spx_additional_income",
        "hub_spx_bonus", "spx_fixed_earning",
    )

    /** Kinds taken off the total. */
    val DEDUCTIONS = listOf("adjust_income_deduction")

    /** Tax withheld: reported beside the income, not part of the total. */
    val WITHHELD = listOf("shipping_income_wht", "incentives_bonus_wht", "referral_income_wht", "withholding_tax")

    private const val ENTRIES = "income.entries"
    private const val BENEFITS = "income.benefits"
    private const val SAVED = "income.saved_benefits"
    private const val ORDERS = "income.benefit_orders"
    const val CODE_UNKNOWN_BENEFIT = 40402
    private const val TIME_ZONE = "income.time_zone"
    private const val CODE_BAD_PERIOD = 400

    @Suppress("UNCHECKED_CAST")
    fun entries() = DriverServer.state.getOrPut(ENTRIES) { CopyOnWriteArrayList<Entry>() } as MutableList<Entry>

    /** The account's time zone; the server's today is taken in it. */
    var timeZone: String
        get() = DriverServer.state[TIME_ZONE] as? String ?: TimeZone.getDefault().id
        set(value) {
            DriverServer.state[TIME_ZONE] = value
        }

    /** Benefits by id, in the order they were added: each as the app reads it, plus its category_id and recommended. */
    @Suppress("UNCHECKED_CAST")
    fun benefits() = DriverServer.state.getOrPut(BENEFITS) { java.util.concurrent.ConcurrentSkipListMap<String, JsonObject>() }
        as MutableMap<String, JsonObject>

    /** Saved benefits by driver: benefit id and when it was saved (ms), newest last. */
    @Suppress("UNCHECKED_CAST")
    fun saved() = DriverServer.state.getOrPut(SAVED) { java.util.concurrent.ConcurrentHashMap<Long, MutableList<Pair<String, Long>>>() }
        as MutableMap<Long, MutableList<Pair<String, Long>>>

    /** Benefit purchases by driver, oldest first: each as the app reads it (category, status) with its order_id. */
    @Suppress("UNCHECKED_CAST")
    fun orders() = DriverServer.state.getOrPut(ORDERS) { java.util.concurrent.ConcurrentHashMap<Long, MutableList<JsonObject>>() }
        as MutableMap<Long, MutableList<JsonObject>>

    fun addBenefit(benefit: JsonObject) {
        val id = benefit.get("benefit_id")?.asString ?: throw IllegalArgumentException("benefit without benefit_id")
        benefits()[id] = benefit
    }

    private fun page(list: List<JsonObject>) = JsonArray().apply { list.forEach { add(it) } }

    private fun registerBenefits() {
        val base = "/api/driver/driver-benefit"
        DriverServer.route("GET", "$base/benefit-categories") { _ ->
            val categories = benefits().values.mapNotNull { it.get("category_id")?.asString }.distinct()
            answer(0, JsonObject().apply {
                add("categories", JsonArray().apply {
                    categories.forEach { add(JsonObject().apply { addProperty("category_id", it); addProperty("name", it) }) }
                })
            })
        }
        DriverServer.route("GET", "$base/benefits") { call ->
            val size = call.query("page_size")?.toIntOrNull()?.coerceAtLeast(1) ?: 20
            val pageNum = call.query("page_num")?.toIntOrNull()?.coerceAtLeast(1) ?: 1
            val all = benefits().values.filter { it.get("category_id")?.asString == call.query("category_id") }
            val list = all.drop((pageNum - 1) * size).take(size)
            answer(0, JsonObject().apply { add("benefits", page(list)); addProperty("has_more", pageNum * size < all.size) })
        }
        // Newest first, after the order named by last_id; empty filters take every status and category.
        DriverServer.route("GET", "/api/driver/dp/orders") { call ->
            val size = call.query("page_size")?.toIntOrNull()?.coerceAtLeast(1) ?: 20
            val status = call.query("order_show_status").orEmpty()
            val categories = call.query("categories")?.split(",")
            val mine = orders()[driverOf(call)].orEmpty().reversed().filter {
                (status.isEmpty() || it.get("status")?.asString == status) &&
                    (categories == null || it.get("category")?.asString in categories)
            }
            val lastId = call.query("last_id").orEmpty()
            val from = if (lastId.isEmpty()) 0 else mine.indexOfFirst { it.get("order_id")?.asString == lastId } + 1
            val list = mine.drop(from).take(size)
            answer(0, JsonObject().apply {
                add("orders", page(list))
                list.lastOrNull()?.let { addProperty("last_id", it.get("order_id").asString) }
                addProperty("has_more", from + size < mine.size)
            })
        }
        DriverServer.route("GET", "$base/recommend-benefits") { _ ->
            answer(0, JsonObject().apply { add("benefits", page(benefits().values.filter { it.get("recommended")?.asBoolean == true })) })
        }
        DriverServer.route("GET", "$base/saved-benefits") { call ->
            val size = call.query("page_size")?.toIntOrNull()?.coerceAtLeast(1) ?: 20
            val before = call.query("last_update_time")?.toLongOrNull() ?: Long.MAX_VALUE
            val mine = saved()[driverOf(call)].orEmpty().sortedByDescending { it.second }.filter { it.second < before }
            val list = mine.take(size)
            answer(0, JsonObject().apply {
                add("benefits", page(list.mapNotNull { benefits()[it.first] }))
                list.lastOrNull()?.let { addProperty("last_update_time", it.second.toString()) }
                addProperty("has_more", mine.size > size)
            })
        }
        DriverServer.route("GET", "$base/saved-benefits-count") { call ->
            answer(0, JsonObject().apply { addProperty("count", saved()[driverOf(call)].orEmpty().size) })
        }
        DriverServer.route("POST", "$base/benefits/-/action/save") { call ->
            val id = call.json().get("benefit_id")?.asString
            if (id == null || id !in benefits()) return@route answer(CODE_UNKNOWN_BENEFIT, msg = "unknown benefit $id")
            val mine = saved().getOrPut(driverOf(call)) { CopyOnWriteArrayList() }
            mine.removeAll { it.first == id }
            mine.add(id to System.currentTimeMillis())
            answer(0, JsonObject())
        }
        DriverServer.route("POST", "$base/benefits/-/action/unsave") { call ->
            val id = call.json().get("benefit_id")?.asString
            if (saved()[driverOf(call)]?.removeAll { it.first == id } != true) {
                return@route answer(CODE_UNKNOWN_BENEFIT, msg = "benefit $id is not saved")
            }
            answer(0, JsonObject())
        }
    }

    fun addEntry(entry: Entry) {
        require(entry.kind in KINDS || entry.kind in DEDUCTIONS || entry.kind in WITHHELD) { "unknown kind ${entry.kind}" }
        entries().add(entry)
    }

    private fun driverOf(call: ServerCall): Long = SignInService.driverOf(call.header("X-SF-Token"))?.uid ?: 0L

    private fun dateFormat() = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply {
        isLenient = false
        timeZone = TimeZone.getTimeZone(this@IncomeRoutes.timeZone)
    }

    /** The sums of [driver]'s entries of [date]. */
    fun day(driver: Long, date: String): JsonObject {
        val mine = entries().filter { it.driver == driver && it.date == date }
        val sums = mine.groupBy { it.kind }.mapValues { (_, list) -> list.sumOf { it.amount } }
        val total = KINDS.sumOf { sums[it] ?: 0L } - DEDUCTIONS.sumOf { sums[it] ?: 0L }
        return JsonObject().apply {
            addProperty("date", date)
            addProperty("total_income", total.toString())
            (KINDS + DEDUCTIONS + WITHHELD).forEach { kind -> addProperty(kind, (sums[kind] ?: 0L).toString()) }
            addProperty("completed_order_num", mine.sumOf { it.orders })
        }
    }

    private fun answer(code: Int, data: JsonObject? = null, msg: String? = null): MockResponse =
        DriverServer.json(JsonObject().apply {
            addProperty("code", code)
            msg?.let { addProperty("msg", it) }
            data?.let { add("data", it) }
        })

    fun register() {
        registerBenefits()
        DriverServer.route("GET", "/api/driver/income/server-time") { _ ->
            answer(0, JsonObject().apply {
                addProperty("timestamp", System.currentTimeMillis())
                addProperty("time_zone", timeZone)
            })
        }
        DriverServer.route("GET", "/api/driver/income/daily") { call ->
            val format = dateFormat()
            val start = call.query("start_date")?.let { runCatching { format.parse(it) }.getOrNull() }
            val end = call.query("end_date")?.let { runCatching { format.parse(it) }.getOrNull() }
            if (start == null || end == null || start.after(end)) {
                return@route answer(CODE_BAD_PERIOD, msg = "start_date and end_date must be dates, start first")
            }
            val today = format.format(System.currentTimeMillis())
            val driver = driverOf(call)
            val days = JsonArray()
            val calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZone)).apply { time = start }
            while (!calendar.time.after(end)) {
                val date = format.format(calendar.time)
                if (date > today) break
                days.add(day(driver, date))
                calendar.add(Calendar.DAY_OF_MONTH, 1)
            }
            answer(0, JsonObject().apply { add("days", days) })
        }
        DriverServer.route("POST", "/api/driver/income/entries") { call ->
            val body = call.json()
            runCatching {
                addEntry(
                    Entry(
                        driverOf(call),
                        body.get("date").asString.also { dateFormat().parse(it) },
                        body.get("kind").asString,
                        body.get("amount").asLong,
                        body.get("orders")?.asInt ?: 0,
                    )
                )
                answer(0)
            }.getOrElse { answer(CODE_BAD_PERIOD, msg = it.message) }
        }
    }
}
