/*
 * Gson model of the device's live state: battery, memory and storage, screen brightness, network
 * addresses, CPU, sensors and roaming. It nests ProxyInfo and CpuInfo objects and holds a list of
 * DNS strings. Boxed fields without an initializer start null and are omitted by default Gson
 * until set. chargingSource and brightness are primitive ints and always appear, as 0 when unset.
 */
package datapoint;

import java.util.List;

/**
 * proxyInfo, dnsAddresses and cpu are explicitly null, so their keys are absent until the caller
 * fills them in. The two sensor readings are Strings that default to "0.0", not numbers.
 */
public class DeviceStatus {

    /**
     * Battery percentage
     */
    @com.google.gson.annotations.SerializedName("battery_percent")
    public Float batteryPercent;

    /**
     * Battery temperature
     */
    @com.google.gson.annotations.SerializedName("battery_temperature")
    public Float batteryTemperature;

    /**
     * Is device charging.
     */
    @com.google.gson.annotations.SerializedName("is_charging")
    public Boolean charging;

    /**
     * Charging source
     */
    @com.google.gson.annotations.SerializedName("charging_source")
    public int chargingSource;

    /**
     * Available memory
     */
    @com.google.gson.annotations.SerializedName("available_memory")
    public Long availableMemory;

    /**
     * Available storage
     */
    @com.google.gson.annotations.SerializedName("available_storage")
    public Long availableStorage;

    /**
     * Screen brightness
     */
    @com.google.gson.annotations.SerializedName("brightness")
    public int brightness;

    /**
     * Gateway address
     */
    @com.google.gson.annotations.SerializedName("gateway_address")
    public String gatewayAddress = "";

    /**
     * Proxy information
     */
    @com.google.gson.annotations.SerializedName("proxy_info")
    public ProxyInfo proxyInfo = null;

    /**
     * Wi-Fi IP address
     */
    @com.google.gson.annotations.SerializedName("wifi_ip")
    public String wifiIp = "";

    /**
     * Battery voltage
     */
    @com.google.gson.annotations.SerializedName("battery_voltage")
    public Double batteryVoltage = 0.0;

    /**
     * Cellular IP address
     */
    @com.google.gson.annotations.SerializedName("cell_ip")
    public String cellIp = "";

    /**
     * DNS addresses
     */
    @com.google.gson.annotations.SerializedName("dns_address")
    public List<String> dnsAddresses = null;

    /**
     * CPU information
     */
    @com.google.gson.annotations.SerializedName("cpu")
    public CpuInfo cpu = null;

    /**
     * Current SSID
     */
    @com.google.gson.annotations.SerializedName("SSID")
    public String ssid = "";

    /**
     * Radio type of the current network
     */
    @com.google.gson.annotations.SerializedName("radio_type")
    public String radioType = "";

    /**
     * light sensor
     */
    @com.google.gson.annotations.SerializedName("light_sensor")
    public String lightSensor = "0.0";

    /**
     * Proximity sensor
     */
    @com.google.gson.annotations.SerializedName("proximity_sensor")
    public String proximitySensor = "0.0";

    /**
     * Boxed Boolean that starts false rather than null, so it is written as false unless it is set
     * to another value or set to null.
     */
    @com.google.gson.annotations.SerializedName("is_network_roaming")
    public Boolean networkRoaming = false;
}
