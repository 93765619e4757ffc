package datapoint;

import android.content.pm.PackageInfo;

import java.util.List;

/**
 * Fields from brand through xposedPackages have no initializer: the object fields stay null, and
 * screenWidth and screenHeight read 0. Later fields default to empty strings, false or 0, except
 * kernel, which starts null.
 */
public class DeviceInfo {

    /**
     * Device brand
     */
    @df.c_2("brand")
    public String brand;

    /**
     * Device manufacturer
     */
    @df.c_2("manufacturer")
    public String manufacturer;

    /**
     * Device name
     */
    @df.c_2("device_name")
    public String deviceName;

    /**
     * Product name
     */
    @df.c_2("product")
    public String product;

    /**
     * Device model
     */
    @df.c_2("model")
    public String model;

    /**
     * Wi-Fi MAC address
     */
    @df.c_2("mac_address")
    public String macAddress;

    /**
     * Bluetooth MAC address
     */
    @df.c_2("bluetooth_mac_address")
    public String bluetoothMacAddress;

    /**
     * Android ID
     */
    @df.c_2("android_id")
    public String androidId;

    /**
     * Build time
     */
    @df.c_2("build_time")
    public Long buildTime;

    /**
     * Total memory
     */
    @df.c_2("total_memory")
    public Long totalMemory;

    /**
     * Total storage
     */
    @df.c_2("total_storage")
    public Long totalStorage;

    /**
     * Zero until assigned; as an int it cannot be null, unlike the boxed fields.
     */
    @df.c_2("screen_width")
    public int screenWidth;

    @df.c_2("screen_height")
    public int screenHeight;

    /**
     * Xposed packages
     */
    @df.c_2("xposed_package")
    public List<PackageInfo> xposedPackages;

    /**
     * Device current MNC, might be empty
     */
    @df.c_2("MNC")
    public String mnc = "";

    /**
     * Voicemail number
     */
    @df.c_2("voicemail")
    public String voicemail = "";

    /**
     * Information related to Kernel
     */
    @df.c_2("kernel")
    public KernelInfo kernel = null;

    /**
     * Hash of the font list
     */
    @df.c_2("font_list_hash")
    public String fontListHash = "";

    /**
     * Cellular netmask
     */
    @df.c_2("cell_netmask")
    public String cellNetmask = "";

    /**
     * SDK version
     */
    @df.c_2("sdk_version")
    public int sdkVersion = 0;

    /**
     * The Current Language of the device
     */
    @df.c_2("current_language")
    public String currentLanguage = "";

    /**
     * File absolute path
     */
    @df.c_2("file_absolute_path")
    public String fileAbsolutePath = "";

    /**
     * Baseband version
     */
    @df.c_2("baseband_version")
    public String basebandVersion = "";

    /**
     * Device current MCC, might be empty
     */
    @df.c_2("MCC")
    public String mcc = "";

    /**
     * Whether VirtualBox exists
     */
    @df.c_2("vbox_existing")
    public Boolean vboxExisting = false;

    /**
     * Whether goldfish exists
     */
    @df.c_2("goldfish_existing")
    public Boolean goldfishExisting = false;

    /**
     * Whether BlueStacks exists
     */
    @df.c_2("bluestacks_existing")
    public Boolean bluestacksExisting = false;

    /**
     * Whether Microvirt exists
     */
    @df.c_2("microvirt_existing")
    public Boolean microvirtExisting = false;

    /**
     * Whether MuMu exists
     */
    @df.c_2("mumut_existing")
    public Boolean mumutExisting = false;

    /**
     * Security patch date
     */
    @df.c_2("security_patch_date")
    public String securityPatchDate = "";

    /**
     * Country ISO code
     */
    @df.c_2("country_iso")
    public String countryIso = "";

    /**
     * Empty until assigned, like the other string fields that have initializers.
     */
    @df.c_2("freefire_user_id")
    public String freefireUserId = "";

    @df.c_2("freefire_fingerprint")
    public String freefireFingerprint = "";

    @df.c_2("hardware")
    public String hardware = "";

    /**
     * wifi netmask
     */
    @df.c_2("wifi_netmask")
    public String wifiNetmask = "";
}
