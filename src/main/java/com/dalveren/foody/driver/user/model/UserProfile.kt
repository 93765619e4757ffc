/*
 * Holds one driver's profile as decoded from JSON, with each wire key bound to a property through
 * SerializedName, and adds helpers derived from those fields. getAvatar picks the avatar source:
 * the uploaded avatar id first, then the plain avatar URL, then null. The badge check and the
 * agency-mode check read global config and country data at call time, so their results can change
 * without the profile changing. The three JvmName properties let Kotlin callers read avatar, hub
 * state and agency mode as properties by calling the functions of the same meaning.
 */
package com.dalveren.foody.driver.user.model

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.PrimaryKey
import appconfig.AppConfigHolder
import com.dalveren.foody.driver.user.EnumWorkingGroup
import app.config2.GlobalConfig
import com.google.gson.annotations.SerializedName
import dto.IcAddress
import dto.RegistrationLocationTypes
import app.driver.dto.ServiceType
import logging.Logger2
import media.MitUploader
import app.debounce.CountryCodes

/**
 * Every constructor parameter has a default, so Kotlin also generates a no-argument constructor;
 * Gson can then build instances, and keys absent from the JSON keep these defaults. Note that
 * fleetType is filled from the key belief_type, and area_id and shopee_account_username carry an
 * empty-string column default.
 */
@Keep
data class UserProfile(
        @PrimaryKey(autoGenerate = false)
        val id: String = "",      //  用户id
        @SerializedName("full_name") val name: String = "",   //  用户姓名
        @SerializedName("profile_photo") val avatarId: String = "", //  用户头像id
        val phone: String = "",     //  电话号码
        val email: String = "",     //  email
        val gender: Int = 0,       //  性别
        val state: String = "",     //  所在州
        val city: String = "",      //  所在city
        @SerializedName("vehicle_plate_no") val vehiclePlateNo: String = "",    //  车牌号
        @SerializedName("bank_account") val bankAccount: String = "", //  银行账号
        @SerializedName("emergency_contact_phone") val emergencyContactPhone: String = "", //  紧急联系人电话
        @ColumnInfo(defaultValue = "")
        @SerializedName("area_id") val area_id:String="",
        @ColumnInfo(defaultValue = "")
        @SerializedName("shopee_account_username") val shopee_account_username:String="",
        @SerializedName("belief_type") val fleetType : Int? = null,
        @SerializedName("service_type") val serviceType : ServiceType? = null,
        @SerializedName("now_id") val nowId: Int? = null,
        @SerializedName("now_uid") val nowUid: String?=null,
        @SerializedName("avatar_url") val avatarUrl: String?=null,
        @SerializedName("covid19_vaccination_status") val vaccinationStatus : Int? = null,  //疫苗状态
        @SerializedName("take_order_status") val takeOrderStatus : Int? = null,  //是否可以接单
        @SerializedName("working_group") val workingGroup: Int = 0,  // 骑手身份
        @SerializedName("tier_level") val tierLevel : Long = 0,
        @SerializedName("is_dest_navi_enabled") val isDestNaviEnable:Int = 0,
        @SerializedName("is_hub_tier_enabled") val isHubTierEnable: Int = 0,
        @SerializedName("hub_tier_level") val hubTierLevel : Long = 0,
        @SerializedName("is_update_email_face_authen_enabled") val isUpdateEmailFaceAuthEnable: Int = 0, //是否开启更换email人脸验证
        @SerializedName("ic_no")  val icNo: String? = null,
        @SerializedName("ic_address") val icAddress: IcAddress? = null,
        @SerializedName("is_qms_enabled") val isQMSEnable: Int = 0,
        @SerializedName("is_driver_academy_enabled") val isDriverAcademyEnable: Int = 0,
        @SerializedName("create_time") val profileCreateTime: Long = 0,
        @SerializedName("police_certificate_photo") val policeCertificatePhoto: String?=null,// 无犯罪证明
        @SerializedName("employment_status_update_time") val employmentStatusUpdateTime: String?=null,
        @SerializedName("registration_location_type") val registrationLocationType: Int?=null,// 注册地类型
        @SerializedName("bir_registration_form_no_2303_photo") val birRegistrationFormNo2303Photo: String?=null, // Bir Registration form 2303
        @SerializedName("dti_registration_certificate_photo") val dtiRegistrationCertificatePhoto: String?=null, // DTI相册id
        @SerializedName("bir_sample_registered_invoice_photo") val birSampleRegisteredInvoicePhoto: String?=null, // Agency Sample Invoice
        @SerializedName("print_permit_authority_photo") val printPermitAuthorityPhoto: String?=null // Letter of Print Permit Authority
) {

    fun getAvatar(): String? {
        // The literal text "null", even with surrounding spaces, counts as no avatar id, the same
        // as a blank string.
        if (avatarId.isNullOrBlank() || avatarId.trim() == "null") {
            if (avatarUrl.isNullOrBlank() || avatarUrl.trim() == "null") {
                return null
            }
            // Only reached when avatarId is unusable; a blank or "null" avatarUrl was already
            // turned into null above.
            return avatarUrl
        }
        // 目前的头像bizId暂定为4504
        var avatarUrl = MitUploader.buildUrl(avatarId, avatarBizId, MitUploader.imageSize(70, 70))
        // 没有尺寸返回原图
        if (avatarUrl.isNullOrEmpty()) {
            // If the 70x70 URL comes back null or empty, the URL is rebuilt from the same avatar
            // id through the global image config.
            avatarUrl = GlobalConfig.getImageUrl(avatarId)
        }
        return avatarUrl
    }

    /**
     * avatar 为空
     */
    fun isAvatarMissing(): Boolean {
        // Uses the same two checks as the start of getAvatar, so it is true exactly when getAvatar
        // takes its first null return.
        return (avatarId.isNullOrBlank() || avatarId.trim() == "null") && (avatarUrl.isNullOrBlank() || avatarUrl.trim() == "null")
    }

    fun needShowAcademyNewBadge(): Boolean {
        val changeTime = AppConfigHolder.getApi().getConfig().getAcademyBadgeChangeTime()
        // Both values are compared as plain numbers. For example, a create time of 100 and a
        // change time of 200 show the badge, while 300 does not. A profile without create_time
        // keeps 0, so it shows the badge whenever the change time is zero or more.
        val needShow = profileCreateTime <= changeTime
        Logger2.log("UserProfile") { "needShowAcademyNewBadge: $needShow, $profileCreateTime, $changeTime" }
        return needShow
    }

    // A getter with a fixed return value, so every avatar URL is built with the same biz id.
    private val avatarBizId: Int
        get() = 4504

    override fun toString(): String {
        // Prints one field per line as name[value]. nowId, serviceType, isDestNaviEnable, icNo,
        // icAddress, the photo fields and the registration fields are not included.
        return "id[$id]\n" +
                "name[$name]\n" +
                "avatarId[$avatarId]\n" +
                "phone[$phone]\n" +
                "email[$email]\n" +
                "gender[$gender]\n" +
                "state[$state]\n" +
                "city[$city]\n" +
                "vehiclePlateNo[$vehiclePlateNo]\n" +
                "bankAccount[$bankAccount]\n" +
                "emergencyContactPhone[$emergencyContactPhone]\n" +
                "area_id[$area_id]\n" +
                "shopee_account_username[$shopee_account_username]\n" +
                "fleetType[${fleetType}]\n" +
                "nowUid[${nowUid}]\n" +
                "avatarUrl[${avatarUrl}]\n" +
                "vaccinationStatus[${vaccinationStatus}]\n" +
                "takeOrderStatus[${takeOrderStatus}]\n" +
                "workingGroup[${workingGroup}]\n" +
                "tierLevel[${tierLevel}]\n" +
                "enableHubTier[$isHubTierEnable]\n" +
                "hubTierLevel[$hubTierLevel]\n" +
                "is_update_email_face_authen_enabled[$isUpdateEmailFaceAuthEnable]\n" +
                "is_qms_enabled[$isQMSEnable]\n" +
                "is_driver_academy_enabled[$isDriverAcademyEnable]\n" +
                "create_time[$profileCreateTime]\n"
    }

    /**
     * 是否是 HUB 用户
     */
    fun isHub(): Boolean {
        // workingGroup defaults to 0, so a profile without working_group is a hub user only if
        // HUB's value is 0.
        return workingGroup == EnumWorkingGroup.HUB.value
    }

    /**
     * 菲律宾 agency 模式
     */
    fun isInAgencyMode(): Boolean {
        // Both conditions must hold: the profile must match the Philippines country code and have
        // a registration type equal to the agency code. A missing registration_location_type
        // always gives false.
        return CountryCodes.containsCountry(this, CountryCodes.getPhilippinesCode()) &&
                registrationLocationType != null &&
                registrationLocationType == RegistrationLocationTypes.agencyCode()
    }

    // The plain getter name getAvatar would clash on the JVM with the getAvatar() function, so the
    // getter is renamed.
    @get:JvmName("avatarValue")
    val avatar: String? get() = getAvatar()

    // Renamed for the same reason: the default getter isInAgencyMode would clash with the function
    // of that name.
    @get:JvmName("inAgencyMode")
    val isInAgencyMode: Boolean get() = isInAgencyMode()

    // The getter is renamed to hub because the default name isHub would clash with the isHub()
    // function.
    @get:JvmName("hub")
    val isHub: Boolean get() = isHub()
}
