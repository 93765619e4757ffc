package datapoint;

import java.util.List;

/**
 * Boxed fields without initializers stay null until set. chargingSource and brightness are int, so
 * they read 0 instead. The light and proximity readings are strings defaulting to "0.0".
 */
public class DeviceStatus {

    /**
     * Battery percentage
     */
    @df.c_2("battery_percent")
    public Float batteryPercent;

    /**
     * Battery temperature
     */
    @df.c_2("battery_temperature")
    public Float batteryTemperature;

    /**
     * Is device charging.
     */
    @df.c_2("is_charging")
    public Boolean charging;

    /**
     * Charging source
     */
    @df.c_2("charging_source")
    public int chargingSource;

    /**
     * Available memory
     */
    @df.c_2("available_memory")
    public Long availableMemory;

    /**
     * Available storage
     */
    @df.c_2("available_storage")
    public Long availableStorage;

    /**
     * Screen brightness
     */
    @df.c_2("brightness")
    public int brightness;

    /**
     * Gateway address
     */
    @df.c_2("gateway_address")
    public String gatewayAddress = "";

    /**
     * Proxy information
     */
    @df.c_2("proxy_info")
    public ProxyInfo proxyInfo = null;

    /**
     * Wi-Fi IP address
     */
    @df.c_2("wifi_ip")
    public String wifiIp = "";

    /**
     * Battery voltage
     */
    @df.c_2("battery_voltage")
    public Double batteryVoltage = 0.0;

    /**
     * Cellular IP address
     */
    @df.c_2("cell_ip")
    public String cellIp = "";

    /**
     * DNS addresses
     */
    @df.c_2("dns_address")
    public List<String> dnsAddresses = null;

    /**
     * CPU information
     */
    @df.c_2("cpu")
    public CpuInfo cpu = null;

    /**
     * Current SSID
     */
    @df.c_2("SSID")
    public String ssid = "";

    /**
     * Radio type of the current network
     */
    @df.c_2("radio_type")
    public String radioType = "";

    /**
     * light sensor
     */
    @df.c_2("light_sensor")
    public String lightSensor = "0.0";

    /**
     * Proximity sensor
     */
    @df.c_2("proximity_sensor")
    public String proximitySensor = "0.0";

    /**
     * Defaults to false, so an unset roaming state reads the same as not roaming.
     */
    @df.c_2("is_network_roaming")
    public Boolean networkRoaming = false;
}
