package app.config3

import android.net.Uri
import app.config2.GlobalConfig
import app.config2.HostConfig
import app.login.listener.ChatFeatureGate
import rnupdate.RnBundleUpdateConfig
import rnupdate.RnBundleUpdateFactory
import com.dalveren.android.popmanager.config.PopConfig
import com.dalveren.foody.driver.global.config.data.AppSlcConfig
import com.dalveren.foody.driver.global.config.data.AssignOrderConfig
import com.dalveren.foody.driver.global.config.data.BIConfig
import com.dalveren.foody.driver.global.config.data.DeviceOptimizeConfig
import com.dalveren.foody.driver.global.config.data.DyeingLogConfig
import com.dalveren.foody.driver.global.config.data.LocationConfig
import com.dalveren.foody.driver.global.config.data.LoginConfig
import com.dalveren.foody.driver.global.config.data.QuickReplyConfig
import com.dalveren.foody.driver.global.config.data.UniversalLinkItem
import com.dalveren.foody.driver.global.config.data.UpdateConfig
import com.dalveren.foody.push.core.WssConfig
import com.google.gson.JsonObject
import server.ServerConfig
import com.google.gson.annotations.SerializedName
import driver.push.DriverCoreServerConfig
import ccms.DriverProfileConfig
import video.VideoCompressConfig
import apms.LubanApmsToggle
import cronet.CronetConfig
import com.dalveren.apm.base.gson.GsonProvider
import com.google.gson.Gson
import dns.DnsCacheConfig
import apm.DefaultLubanCcms
import apm.DefaultLubanToggle

/**
 * Every default is evaluated each time an instance is built without that argument, so the defaults
 * that read GlobalConfig, HostConfig, ServerConfig or ChatFeatureGate reflect their state at
 * construction time, not at class load. cronetConfig is the only var, so it can change after
 * construction, and equals and hashCode change with it.
 */
data class AppGlobalConfig(
    @SerializedName("opening_cities") val openingCities: List<String> = emptyList(),

    //黑名单域名列表
    @SerializedName("domain_black_list") val domainBlackList: List<String> = emptyList(),

    //登陆页面特殊前缀
    @SerializedName("login_page_url_prefix") val loginPageUrlPrefix: String = "food-driver.business.accounts.",

    //登陆配置
    @SerializedName("login") val loginConfig: LoginConfig = LoginConfig(),

    //升级配置
    @SerializedName("update") val updateConfig: UpdateConfig = UpdateConfig(),

    //抢单配置
    @SerializedName("assign_order") val assignOrderConfig: AssignOrderConfig = AssignOrderConfig(),

    @SerializedName("location_monitor_config") val locationMonitorConfig: LocationConfig = LocationConfig(),

    //弹窗控制
    @SerializedName("pop_config_list") val popConfigList: List<PopConfig> = emptyList(),

    //在线聊天 总开关
    @SerializedName("ChatToggle") val chatToggle: Boolean = true,

    //自动增量更新
    @SerializedName("work_rn_bundle_update") val workRnBundleUpdate: RnBundleUpdateConfig = RnBundleUpdateFactory.createDefault(),

    /**
     * APM设置
     */
    @SerializedName("hamsterSampling")
    val apmSampling: Long = 0L,

    /**
     * 网络上报采样频率
     */
    @SerializedName("netReportSampling")
    val netReportSampling: Long = 0L,

    /**
     * 【统一】机型优化配置
     */
    @SerializedName("device_optimize")
    val deviceOptimize: DeviceOptimizeConfig = DeviceOptimizeConfig(),

    @SerializedName("security_init_enable")
    val securityInitEnable: Boolean = true,

    //rn自定义灰度使用
    @SerializedName("rn_gray_strategy") val rnGrayStrategy: RnGrayStrategy = RnGrayStrategy(),

    @SerializedName("dyeing_log") val dyeingLogConfig: DyeingLogConfig = DyeingLogConfig(),

    @SerializedName("push_channel_reconnect_config") val pushChannelReconnectConfig: PushChannelReconnectConfig = PushChannelReconnectConfig(),

    @SerializedName("feedback") val feedbackConfig: FeedbackConfig = FeedbackConfig(),

    @SerializedName("report_log_max_days") val reportLogMaxDays: Long = 2,

    @SerializedName("chat_text_max_length") val chatTextMaxLength: Long = 600,

    @SerializedName("push_ping_internal") val pushPingInternal: Long = 55,

    @SerializedName("core_server") val coreServerConfig: DriverCoreServerConfig = DriverCoreServerConfig(),

    @SerializedName("bi_config") val biConfig: BIConfig = BIConfig(),

    @SerializedName("deeplink_black_list") val deepLinkBlackList: List<String> = emptyList(),

    @SerializedName("chat_quick_reply") val chatQuickReplyList: List<QuickReplyConfig> = emptyList(),

    @SerializedName("splashInfoList") val splashInfoList: List<Any> = emptyList(),

    @SerializedName("geo") val geoConfig: GeoConfig = GeoConfig(),

    @SerializedName("information") val informationConfig: InformationConfig = InformationConfig(),

    @SerializedName("terms") val termsConfig: TermsConfig = TermsConfig(),

    @SerializedName("thread_pool_monitor") val threadPoolMonitorConfig: ThreadPoolMonitorConfig = ThreadPoolMonitorConfig(),

    @SerializedName("upload_receipt_overtime")
    val uploadReceiptOvertime: Int = 60 * 1000,

    @SerializedName("help_center_url")
    val helpCenterUrl: String = HostConfig.getHelpCenterUrl(),

    //DNS优化，域名上传概率
    @SerializedName("dns_opt_sampling")
    val enableDnsSampling: Long = 0,

    //是否优先使用 http上传
    @SerializedName("upload_http_first")
    val uploadHttpFirst: Boolean = false,

    //使用http上传的超时时间
    @SerializedName("upload_http_timeout")
    val uploadHttpTimeout: Long = 60 * 1000,

    //活动信息
    @SerializedName("benefit")
    val benefitConfig: BenefitConfig = BenefitConfig(),

    @SerializedName("universal_link_whitelist")
    val universalLinkWhiteList: List<UniversalLinkItem> = listOf(
        UniversalLinkItem("kbank.kplus://"),
        UniversalLinkItem("ktbnext://next.co.th/partner-payments?partnerDeeplinkUrl="),
        UniversalLinkItem("ktbnextuat://next.co.th/partner-payments?partnerDeeplinkUrl="),
        UniversalLinkItem("bualuangmbanking://mbanking.payment?paymentRequestId=", true),
        UniversalLinkItem("scbeasy://")
    ),
    @SerializedName("max_upload_face_recognition_size")
    val maxUploadFaceRecognitionSize: Long = 188 * 1024L,

    @SerializedName("media_upload_channel")
    val mediaUploadChannel: Int = 1,

    // SPP哨兵检测URL
    @SerializedName("spp_security_hosts")
    val sppSecurityHosts: List<String> = emptyList(),

    // SPP双向认证开关
    @SerializedName("spp_two_way_auth_enable")
    val sppTowWayAuthEnable: Boolean = false,

    // SPP 证书配置
    @SerializedName("spp_server_cert_config")
    val sppServerCertConfig: JsonObject? = null,

    @SerializedName("consent")
    val consent: ConsentConfig = ConsentConfig(),

    //页面卡顿开关
    @SerializedName("page_monitor")
    val pageMonitorConfig: PageMonitorConfig = PageMonitorConfig(),

    //内存监控
    @SerializedName("memory_monitor")
    val memoMonitorConfig: MemoryMonitorConfig = MemoryMonitorConfig(),

    //网络监控
    @SerializedName("network_monitor")
    val netMonitorConfig: NetConfig = NetConfig(),

    //cronet开关&证书配置
    @SerializedName("cronet")
    var cronetConfig: CronetConfig? = null,

    //Slardar拦截白名单
    @SerializedName("ac_sap_domain_list")
    val acSapDomainList: List<String> = GlobalConfig.allowedHosts,

    /*是否启用 GPS 信号检测 */
    @SerializedName("gps_detector_enable")
    val gpsDetectorEnable: Boolean = false,

    @SerializedName("gps_detector_cities")
    val gpsDetectorCities: List<Int>? = null,

    //luban灰度配置
    @SerializedName("luban_apms_toggle")
    val lubanApmsToggle: LubanApmsToggle? = DefaultLubanToggle.defaultToggle(),

    //luban ccms 配置
    @SerializedName("luban_apms_ccms")
    val lubanApmsCcms: DriverProfileConfig? = DefaultLubanCcms.defaultCcms(),

    @SerializedName("slc")
    val slcConfig: AppSlcConfig = AppSlcConfig(),

    //个人中心配置
    @SerializedName("profile")
    val profileConfig: ProfileConfig? = null,

    //是否显示配送单 汇总导出入口
    @SerializedName("show_monthly_income")
    val showIncomeSummaryExport: Boolean = false,

    // 视频压缩配置
    @SerializedName("video_compress")
    val videoCompressConfig: VideoCompressConfig = VideoCompressConfig(),

    //是否启用pageId
    @SerializedName("enable_page_id")
    val enablePageId: Boolean = false,

    @SerializedName("crash_guard")
    val crashGuardConfig: AppCrashGuardConfig? = AppCrashGuardConfig(),
    /**
     * 在线聊天，在线客服 灰度开关
     */
    @SerializedName("live_chat_gray_scale")
    val liveChatGrayScale: Int = 0,
    @SerializedName("live_chat_domain_list")
    val liveChatDomainList: List<String> = mutableListOf<String>().apply {
        // Only an exact match with "live" takes the short form. Any other env value, including an
        // empty one, is inserted as an extra label. For example, env "test" with suffix "sg" gives
        // "chatbot.test.shopee.sg".
        if (GlobalConfig.env != "live") {
            // Both hosts in each branch differ only by the "shopeefood." prefix, so a change to
            // one pattern should be made to its pair.
            add("chatbot.${GlobalConfig.env}.shopee.${GlobalConfig.domainSuffix}")
            add("shopeefood.chatbot.${GlobalConfig.env}.shopee.${GlobalConfig.domainSuffix}")
        } else {
            // In live, the env label is dropped: suffix "sg" gives "chatbot.shopee.sg" and
            // "shopeefood.chatbot.shopee.sg".
            add("chatbot.shopee.${GlobalConfig.domainSuffix}")
            add("shopeefood.chatbot.shopee.${GlobalConfig.domainSuffix}")
        }
    },

    @SerializedName("cs_domain_list")
    val csDomainList: List<String> = mutableListOf<String>().apply {
        // This uses the same env rule as liveChatDomainList but adds a single host. Env "test"
        // with suffix "sg" gives "cs.test.shopee.sg".
        if (GlobalConfig.env != "live") {
            add("cs.${GlobalConfig.env}.shopee.${GlobalConfig.domainSuffix}")
        } else {
            // In live this gives "cs.shopee.<suffix>" with no env label.
            add("cs.shopee.${GlobalConfig.domainSuffix}")
        }
    },

    @SerializedName("security_config")
    val securityConfig: TmsConfig = TmsConfig(),
    @SerializedName("in_app_call")
    val calneRiaConfig: DriverCalneRiaConfig = DriverCalneRiaConfig(),
    //DNS opt
    @SerializedName("dns_cache_config")
    val dnsCacheConfig: DnsCacheConfig = DnsCacheConfig(mutableListOf<String>().apply {
        // The ?. chain skips a URL that has no host, such as one without a scheme or authority, so
        // the list can end up with one entry or none. If both URLs share a host, that host is
        // added twice.
        Uri.parse(GlobalConfig.foodyBaseUrl)?.host?.let { add(it) }
        // The base URL host is always added before this one, so the list order is fixed.
        Uri.parse(ServerConfig.url)?.host?.let { add(it) }
    }),

    @SerializedName("enable_biometric_login")
    val enableBiometricLogin: Boolean = true,

    @SerializedName("enable_whatsapp_login")
    val enableWhatsappLogin: Boolean = ChatFeatureGate.isEnabled(),

    @SerializedName("enable_mms_image_loader")
    val enableMmsImageLoader: Boolean = true,

    @SerializedName("push_wss_configure")
    val pushWssConfig: WssConfig = WssConfig(),

    @SerializedName("weak_gps_config")
    val weakGpsConfig: WeakGPSMonitorConfig? = null,

    @SerializedName("weak_network_config")
    val weakNetworkConfig: WeakNetworkMonitorConfig? = null,

    @SerializedName("show_academy_new_tag_before_time")
    val showAcademyNewTagBeforeTime: Long = 0,

    @SerializedName("pre_fetch")
    val prefetchFunctionConfig: PrefetchFunctionConfig = PrefetchFunctionConfig(),

    @SerializedName("noti_detect_cities")
    val notiDetectCities: List<Int>? = null,

    @SerializedName("heat_map_config")
    val heatMapConfig: HeatMapConfig = HeatMapConfig(),

    @SerializedName("tier")
    val tierConfig: TierConfig = TierConfig(),
) {
    /** Whether the server lets uploads try HTTP before the other channels. */
    fun isUploadHttpFirst(): Boolean = uploadHttpFirst

    fun tierConfig(): TierConfig = tierConfig

    /** Whether taken and auto-accepted orders reach chat: the remote chat switch. */
    val hasResume: Boolean get() = chatToggle

    /** The config's settings sections, as the prefetch and SPX COD terms tasks read them: the config itself. */
    val settings: AppGlobalConfig get() = this

    /** The sign-in features the remote config switches on. */
    val features: LoginFeatures get() = LoginFeatures(enableBiometricLogin, enableWhatsappLogin)

    /** Null while the config names no help centre, so the menu falls back to its default page. */
    fun profile(): ProfileLinks? = helpCenterUrl.takeIf { it.isNotBlank() }?.let { ProfileLinks(it) }

    fun benefitConfig(): BenefitConfig = benefitConfig

    fun helpCenterUrl(): String = helpCenterUrl

    /** The settings screen's pages: the drivers' general message and the feedback form. */
    val driverGeneralMessage: Lazy<String> get() = lazyOf(informationConfig.driverGeneralMessage)

    val feedbackView: Lazy<String> get() = lazyOf(feedbackConfig.feedbackUrl)

    /** The Gson that decodes the driver API's answers. */
    val gson: Gson get() = GsonProvider.def()

    /** Profiles made up to this time (epoch ms) show the academy entry's new badge. */
    fun getAcademyBadgeChangeTime(): Long = showAcademyNewTagBeforeTime

    /** The config's feature switches and sections, as the start-up, sign-in, chat and RN code read them: the config itself. */
    fun featureConfig(): AppGlobalConfig = this

    fun remote(): AppGlobalConfig = this

    fun getSwitches(): AppGlobalConfig = this

    val environment: AppGlobalConfig get() = this

    /** The pop show rules. */
    val popConfigs: List<PopConfig> get() = popConfigList

    /** The location monitoring settings: whether a sub-process reports the locations, and the interval per order type. */
    val driverConfig: LocationConfig get() = locationMonitorConfig

    fun getDeliveryConfig(): LocationConfig = locationMonitorConfig

    /** The hosts whose pages the web container opens: the allowed domains of the config. */
    fun getWebPackages(): List<String> = acSapDomainList

    /** How recorded videos are compressed. */
    @JvmName("videoCompress")
    fun getVideoCompressConfig(): VideoCompressConfig = videoCompressConfig

    fun threadPoolMonitorConfig(): ThreadPoolMonitorConfig = threadPoolMonitorConfig

    /** How long after an order is placed it may still be assigned. */
    @JvmName("assignOrder")
    fun getAssignOrderConfig(): AssignOrderConfig = assignOrderConfig

    /** The driver sign-in settings (the "login" section): whether drivers may register, how many days a ToB token lasts. */
    val appConfig: LoginConfig get() = loginConfig

    fun driverSettings(): LoginConfig = loginConfig

    /** The weak-GPS rule; none unless the config sets one, and then the GPS failure monitor runs and fixes are checked against its accuracy limit. */
    fun getWeakGPSMonitorConfig(): WeakGPSMonitorConfig? = weakGpsConfig

    fun gpsMonitorConfig(): WeakGPSMonitorConfig? = weakGpsConfig

    /** The weak-network rule; the network failure monitor runs only when the config sets one. */
    fun networkMonitorConfig(): WeakNetworkMonitorConfig? = weakNetworkConfig

    /** The help page that the chat's web page button opens. */
    val hybridUrl: String get() = helpCenterUrl

    /** The call code's settings (the in_app_call block): phone number patterns and failed-call records. */
    fun calneRiaConfig(): DriverCalneRiaConfig = calneRiaConfig

    fun getServiceConfig(): DriverCalneRiaConfig = calneRiaConfig

    fun getCallConfig(): DriverCalneRiaConfig = calneRiaConfig

    /** Whether the security SDK, which gives the device fingerprint, is started. */
    fun isFpEnabled(): Boolean = securityInitEnable

    /** The SPX part of the config: its consent switch. */
    fun getSpxConfig(): ConsentConfig = consent

    /** The statement guide points at the export button, so it shows only while the export is on. */
    fun isIncomeStatementGuideEnabled(): Boolean = showIncomeSummaryExport

    /** Links that open in another app rather than in the app's web page. */
    val universalLinks: List<UniversalLinkItem> get() = universalLinkWhiteList
}

/** The sign-in features the remote config switches on. */
class LoginFeatures(val biometricEnabled: Boolean, val whatsAppEnabled: Boolean)

/** The help links of the profile menu: the config's help centre address. */
class ProfileLinks(private val url: String) {
    fun helpUrl(): String = url

    fun helpUrlAlt(): String = url
}
