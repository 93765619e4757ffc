/*
 * Gson model of device identifiers, hardware and build properties, network codes and
 * emulator-presence flags, with each field tied to a JSON key by SerializedName. Fields with no
 * initializer (brand through totalStorage, and xposedPackages) start as null, and so does kernel.
 * Under Gson's default settings these null fields are left out of the output until they are set.
 * String fields initialized to an empty string, Boolean flags initialized to false and the int
 * fields are always written. The kernel details are carried in a nested KernelInfo.
 */
package datapoint;

import android.content.pm.PackageInfo;

import java.util.List;

/**
 * Keys are matched exactly and are case-sensitive. So "MNC" and "MCC" are upper case while the
 * others are snake case, and "mumut_existing" must be spelled that way for values to round-trip.
 * Gson uses the implicit no-argument constructor, so the field initializers still apply when a key
 * is missing from parsed JSON.
 */
public class DeviceInfo {

    /**
     * Device brand
     */
    @com.google.gson.annotations.SerializedName("brand")
    public String brand;

    /**
     * Device manufacturer
     */
    @com.google.gson.annotations.SerializedName("manufacturer")
    public String manufacturer;

    /**
     * Device name
     */
    @com.google.gson.annotations.SerializedName("device_name")
    public String deviceName;

    /**
     * Product name
     */
    @com.google.gson.annotations.SerializedName("product")
    public String product;

    /**
     * Device model
     */
    @com.google.gson.annotations.SerializedName("model")
    public String model;

    /**
     * Wi-Fi MAC address
     */
    @com.google.gson.annotations.SerializedName("mac_address")
    public String macAddress;

    /**
     * Bluetooth MAC address
     */
    @com.google.gson.annotations.SerializedName("bluetooth_mac_address")
    public String bluetoothMacAddress;

    /**
     * Android ID
     */
    @com.google.gson.annotations.SerializedName("android_id")
    public String androidId;

    /**
     * Build time
     */
    @com.google.gson.annotations.SerializedName("build_time")
    public Long buildTime;

    /**
     * Total memory
     */
    @com.google.gson.annotations.SerializedName("total_memory")
    public Long totalMemory;

    /**
     * Total storage
     */
    @com.google.gson.annotations.SerializedName("total_storage")
    public Long totalStorage;

    /**
     * Primitive int with no initializer, so it holds 0 until assigned and is always written, never
     * omitted like the null fields above.
     */
    @com.google.gson.annotations.SerializedName("screen_width")
    public int screenWidth;

    /**
     * Same rule as screenWidth: a primitive that defaults to 0 and is always present in the
     * output.
     */
    @com.google.gson.annotations.SerializedName("screen_height")
    public int screenHeight;

    /**
     * Xposed packages
     */
    @com.google.gson.annotations.SerializedName("xposed_package")
    public List<PackageInfo> xposedPackages;

    /**
     * Device current MNC, might be empty
     */
    @com.google.gson.annotations.SerializedName("MNC")
    public String mnc = "";

    /**
     * Voicemail number
     */
    @com.google.gson.annotations.SerializedName("voicemail")
    public String voicemail = "";

    /**
     * Information related to Kernel
     */
    @com.google.gson.annotations.SerializedName("kernel")
    public KernelInfo kernel = null;

    /**
     * Hash of the font list
     */
    @com.google.gson.annotations.SerializedName("font_list_hash")
    public String fontListHash = "";

    /**
     * Cellular netmask
     */
    @com.google.gson.annotations.SerializedName("cell_netmask")
    public String cellNetmask = "";

    /**
     * SDK version
     */
    @com.google.gson.annotations.SerializedName("sdk_version")
    public int sdkVersion = 0;

    /**
     * The Current Language of the device
     */
    @com.google.gson.annotations.SerializedName("current_language")
    public String currentLanguage = "";

    /**
     * File absolute path
     */
    @com.google.gson.annotations.SerializedName("file_absolute_path")
    public String fileAbsolutePath = "";

    /**
     * Baseband version
     */
    @com.google.gson.annotations.SerializedName("baseband_version")
    public String basebandVersion = "";

    /**
     * Device current MCC, might be empty
     */
    @com.google.gson.annotations.SerializedName("MCC")
    public String mcc = "";

    /**
     * Whether VirtualBox exists
     */
    @com.google.gson.annotations.SerializedName("vbox_existing")
    public Boolean vboxExisting = false;

    /**
     * Whether goldfish exists
     */
    @com.google.gson.annotations.SerializedName("goldfish_existing")
    public Boolean goldfishExisting = false;

    /**
     * Whether BlueStacks exists
     */
    @com.google.gson.annotations.SerializedName("bluestacks_existing")
    public Boolean bluestacksExisting = false;

    /**
     * Whether Microvirt exists
     */
    @com.google.gson.annotations.SerializedName("microvirt_existing")
    public Boolean microvirtExisting = false;

    /**
     * Whether MuMu exists
     */
    @com.google.gson.annotations.SerializedName("mumut_existing")
    public Boolean mumutExisting = false;

    /**
     * Security patch date
     */
    @com.google.gson.annotations.SerializedName("security_patch_date")
    public String securityPatchDate = "";

    /**
     * Country ISO code
     */
    @com.google.gson.annotations.SerializedName("country_iso")
    public String countryIso = "";

    /**
     * Defaults to an empty string, so the key is written even when no value was collected. Parsed
     * JSON without this key leaves it empty.
     */
    @com.google.gson.annotations.SerializedName("freefire_user_id")
    public String freefireUserId = "";

    /**
     * Like freefireUserId, it starts empty rather than null, so it always appears in serialized
     * output.
     */
    @com.google.gson.annotations.SerializedName("freefire_fingerprint")
    public String freefireFingerprint = "";

    /**
     * Empty-string default, so it is always serialized, unlike the null-default build fields such
     * as model and product.
     */
    @com.google.gson.annotations.SerializedName("hardware")
    public String hardware = "";

    /**
     * wifi netmask
     */
    @com.google.gson.annotations.SerializedName("wifi_netmask")
    public String wifiNetmask = "";
}
