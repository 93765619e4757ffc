/*
 * Part of the stand-in for the app's servers (see DriverServer): the driver API's calls about the
 * driver. The server keeps one record per driver (known through the sign-in stand-in by the session
 * token, X-SF-Token): profile and working area, account status and check-in restriction, whether
 * the driver is checked in (working), the order-taking mode, the features opened to the driver, the
 * KYC reviews of changed profile fields and the tier. Check-in is refused while the account is
 * suspended or a check-in restriction runs; everything else answers from the record as it stands.
 */
package server.routes

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse
import server.DriverServer
import server.ServerCall
import signin.SignInService
import java.util.concurrent.ConcurrentHashMap

object ProfileRoutes {
    const val CODE_NOT_SIGNED_IN = 1005
    const val CODE_ACCOUNT_SUSPENDED = 1228004
    const val CODE_CHECK_IN_RESTRICTED = 1228005
    const val CODE_NOT_FOUND = 1228002

    /** One driver as the server keeps it. */
    class DriverRecord(val uid: Long, val driverId: String, val phone: String) {
        var name = "Driver $driverId"
        var email = ""
        var avatarId = ""

        /** 1 active, 2 terminated, 3 suspended, 4 onboarding. */
        var status = 1
        var onboardingStatus = 0
        var working = false
        var checkOutReason: Int? = null
        var autoAccept = false
        var autoAcceptScheduled = false
        var areaId = "1"
        var areaName = "Bangkok"
        var timezone = "Asia/Bangkok"
        var tierLevel = 1L
        var workingGroup = 0

        /** A check-in restriction: while enabled, check-in waits until [checkInTime] (0: until lifted). */
        var restrictionEnabled = false
        var checkInTime = 0L
        var restrictionStatus = 0
        val openedFeatures: MutableSet<String> = ConcurrentHashMap.newKeySet<String>().apply { addAll(listOf("hub", "refer")) }
        var qmsEnabled = 1
        var academyEnabled = 1
        var destinationEnabled = 1
        var hasPassword = true

        /** Whether the next check-in needs a selfie (SLC) check. */
        var selfieRequired = false

        /** KYC reviews by profile field (6 avatar ... 11 other document): 1 pending, 2 approved, 3 rejected. */
        val kycReviews: MutableMap<Int, Int> = ConcurrentHashMap()
        var applicantStatus = 2
        /** Log files the app reported, by name: their sizes. */
        val reportedLogs: MutableMap<String, Int> = ConcurrentHashMap()
        var lastFingerprint: String? = null
        var lastLocation: Pair<Double, Double>? = null
    }

    /** Tier names of the areas that have tiers, by level. */
    private val tierLevels = mapOf("1" to mapOf(1L to "Bronze", 2L to "Silver", 3L to "Gold"))

    private const val DRIVERS = "profile.drivers"

    @Suppress("UNCHECKED_CAST")
    fun drivers() = DriverServer.state.getOrPut(DRIVERS) { ConcurrentHashMap<Long, DriverRecord>() } as MutableMap<Long, DriverRecord>

    /** The record of the driver signed in with [token], made on first use. */
    fun driverOf(token: String?): DriverRecord? {
        val driver = SignInService.driverOf(token) ?: return null
        return drivers().getOrPut(driver.uid) { DriverRecord(driver.uid, driver.driverId, driver.phone) }
    }

    private fun ok(data: Any? = null): MockResponse =
        DriverServer.json(JsonObject().apply {
            addProperty("code", 0)
            addProperty("msg", "success")
            if (data != null) add("data", DriverServer.gson.toJsonTree(data))
        })

    private fun fail(code: Int, msg: String): MockResponse =
        DriverServer.json(JsonObject().apply {
            addProperty("code", code)
            addProperty("msg", msg)
        })

    /** The food-driver envelope (error, error_msg, data). */
    private fun okFd(data: Any?): MockResponse =
        DriverServer.json(JsonObject().apply {
            addProperty("error", 0)
            add("data", DriverServer.gson.toJsonTree(data))
        })

    private fun failFd(code: Int, msg: String): MockResponse =
        DriverServer.json(JsonObject().apply {
            addProperty("error", code)
            addProperty("error_msg", msg)
        })

    /** Runs [block] for the signed-in driver, or answers not signed in. */
    private fun withDriver(call: ServerCall, foodDriver: Boolean = false, block: (DriverRecord) -> MockResponse): MockResponse {
        val driver = driverOf(call.header("X-SF-Token"))
            ?: return if (foodDriver) failFd(CODE_NOT_SIGNED_IN, "not signed in") else fail(CODE_NOT_SIGNED_IN, "not signed in")
        return synchronized(driver) { block(driver) }
    }

    private fun profileOf(d: DriverRecord) = JsonObject().apply {
        add("profile", JsonObject().apply {
            addProperty("id", d.driverId)
            addProperty("full_name", d.name)
            addProperty("profile_photo", d.avatarId)
            addProperty("phone", d.phone)
            addProperty("email", d.email)
            addProperty("gender", 0)
            addProperty("state", "")
            addProperty("city", "")
            addProperty("vehicle_plate_no", "")
            addProperty("bank_account", "")
            addProperty("emergency_contact_phone", "")
            addProperty("area_id", d.areaId)
            addProperty("shopee_account_username", "")
            addProperty("working_group", d.workingGroup)
            addProperty("tier_level", d.tierLevel)
            addProperty("is_qms_enabled", d.qmsEnabled)
            addProperty("is_driver_academy_enabled", d.academyEnabled)
            addProperty("is_dest_navi_enabled", d.destinationEnabled)
        })
        add("area", JsonObject().apply {
            addProperty("id", d.areaId)
            addProperty("area_name", d.areaName)
            addProperty("area_status", 1)
            addProperty("timezone", d.timezone)
        })
        addProperty("is_online", d.working)
    }

    private fun statusOf(d: DriverRecord) = JsonObject().apply {
        addProperty("driver_id", d.driverId.toLongOrNull() ?: d.uid)
        addProperty("status", d.status)
        addProperty("onboarding_status", d.onboardingStatus)
        add("check_in_restriction", JsonObject().apply {
            addProperty("check_in_time", d.checkInTime.toString())
            addProperty("enabled", if (d.restrictionEnabled) 1 else 0)
            addProperty("expire_time", d.checkInTime)
        })
        add("driver_restriction", JsonObject().apply { addProperty("restriction_status", d.restrictionStatus) })
    }

    /** Whether a restriction keeps [d] from checking in now: lifted only once its check-in time has passed. */
    private fun restricted(d: DriverRecord): Boolean =
        d.restrictionEnabled && (d.checkInTime == 0L || d.checkInTime > System.currentTimeMillis())

    fun register() {
        DriverServer.route("GET", "/api/driver/profile") { call -> withDriver(call) { ok(profileOf(it)) } }
        DriverServer.route("GET", "/api/driver/status") { call -> withDriver(call) { ok(statusOf(it)) } }
        DriverServer.route("GET", "/api/driver/metadata") { call ->
            withDriver(call) { d ->
                ok(JsonObject().apply {
                    add("driver_restriction_config", JsonObject().apply {
                        add("driver_restriction", JsonObject().apply { addProperty("restriction_status", d.restrictionStatus) })
                        add("opened_feature_toggles", JsonArray().apply { d.openedFeatures.sorted().forEach { add(it) } })
                    })
                })
            }
        }
        DriverServer.route("POST", "/api/driver/checkin") { call ->
            withDriver(call) { d ->
                val antiFraud = call.json().getAsJsonObject("anti_fraud")
                when {
                    d.status == 3 -> fail(CODE_ACCOUNT_SUSPENDED, "account suspended")
                    d.status == 2 -> fail(CODE_ACCOUNT_SUSPENDED, "account terminated")
                    d.onboardingStatus == 4 || restricted(d) -> fail(CODE_CHECK_IN_RESTRICTED, "check-in restricted")
                    else -> {
                        d.lastFingerprint = antiFraud?.get("sps_df")?.asString
                        d.lastLocation = antiFraud?.getAsJsonObject("device_location")?.let {
                            it.get("precise_latitude").asDouble to it.get("precise_longitude").asDouble
                        }
                        d.working = true
                        ok()
                    }
                }
            }
        }
        DriverServer.route("POST", "/api/driver/checkout") { call ->
            withDriver(call) { d ->
                d.checkOutReason = call.json().get("check_out_reason")?.asInt
                d.working = false
                ok()
            }
        }
        DriverServer.route("POST", "/api/driver/auto-take") { call ->
            withDriver(call) { d ->
                if (!d.working) fail(CODE_CHECK_IN_RESTRICTED, "check in first") else { d.autoAccept = true; ok() }
            }
        }
        DriverServer.route("POST", "/api/driver/manual-take") { call ->
            withDriver(call) { d ->
                if (d.autoAcceptScheduled) fail(CODE_CHECK_IN_RESTRICTED, "auto-accept is scheduled") else { d.autoAccept = false; ok() }
            }
        }
        DriverServer.route("GET", "/api/driver/auto-accept-config") { call ->
            withDriver(call) { d ->
                ok(JsonObject().apply {
                    addProperty("auto_accept_enable", if (d.autoAccept) 1 else 0)
                    if (d.autoAcceptScheduled) add("ongoing_auto_accept_schedule", JsonObject().apply {
                        addProperty("schedule_status", 1)
                        addProperty("auto_accept_enable", 1)
                    })
                })
            }
        }
        DriverServer.route("GET", "/api/driver/applicants") { call ->
            withDriver(call) { d -> ok(JsonObject().apply { add("driver_applicant", JsonObject().apply { addProperty("status", d.applicantStatus) }) }) }
        }
        DriverServer.route("GET", "/api/driver-tiering/is-show-tier") { call ->
            withDriver(call) { d ->
                val area = call.query("area_id") ?: ""
                ok(JsonObject().apply { addProperty("show_tier", area == d.areaId && tierLevels.containsKey(area) && d.tierLevel > 0) })
            }
        }
        DriverServer.route("POST", "/api/driver-tiering/tier-level-configs") { call ->
            withDriver(call) {
                val body = call.json()
                val names = tierLevels[body.get("area_id")?.asString] ?: emptyMap()
                val levels = JsonArray()
                body.getAsJsonArray("levels")?.forEach { level ->
                    names[level.asLong]?.let { name ->
                        levels.add(JsonObject().apply { addProperty("level", level.asLong); addProperty("name", name) })
                    }
                }
                ok(JsonObject().apply { add("levels", levels) })
            }
        }
        DriverServer.route("POST", "/api/v1/profile/home") { call ->
            withDriver(call, foodDriver = true) { d ->
                okFd(JsonObject().apply {
                    add("kyc_status_list", JsonArray().apply {
                        d.kycReviews.toSortedMap().forEach { (field, status) ->
                            add(JsonObject().apply { addProperty("field_type", field); addProperty("status", status) })
                        }
                    })
                })
            }
        }
        DriverServer.route("GET", "/api/v1/driver/account-buiness/-/sensitive-info") { call ->
            withDriver(call, foodDriver = true) { d ->
                okFd(JsonObject().apply {
                    add("account", JsonObject().apply {
                        addProperty("userid", d.uid)
                        addProperty("phone", d.phone)
                        addProperty("password", if (d.hasPassword) "******" else "")
                    })
                })
            }
        }
        DriverServer.route("POST", "/api/v1/driver/account-buiness/-/action/check-can-change-field") { call ->
            withDriver(call, foodDriver = true) { d ->
                // A driver without a password may set one (0); a driver with one must go through the change flow.
                okFd(JsonObject().apply { addProperty("check_result_code", if (d.hasPassword) 1 else 0) })
            }
        }
        DriverServer.route("GET", "/api/driver/slc/need-selfie") { call ->
            withDriver(call) { d -> ok(JsonObject().apply { addProperty("need_selfie", d.selfieRequired && call.query("trigger_type") == "1") }) }
        }
        DriverServer.route("POST", "/api/driver/app-logs") { call ->
            withDriver(call) { d ->
                val name = call.query("name") ?: return@withDriver fail(2, "no name")
                d.reportedLogs[name] = call.request.bodySize.toInt()
                ok()
            }
        }
        DriverServer.route("GET", "/api/v1/driver/biometrics/status") { call ->
            withDriver(call, foodDriver = true) { d ->
                okFd(JsonObject().apply { addProperty("enabled", AccountRoutes.biometricKeys().containsKey(d.uid)) })
            }
        }
    }
}
