/*
 * Reads the library's settings once from the properties map and exposes the gateway mode,
 * endpoint, timeout, cache and logging flags. getInstance builds the single instance lazily on its
 * first call. The constructor resolves the mode first because the default endpoint depends on it,
 * then lets an explicit endpoint override that. It then parses the remaining keys over the field
 * defaults, and later calls read the same values.
 */
package PriroRio;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class Constant {

    public final static String MODE_LIVE = "live";
    public final static String MODE_SANDBOX = "sandbox";

    private static Constant instance = null;

    private Map<String, String> arrConfigs;

    private String mode = "";
    private String endpoint = "";
    private Boolean cache = true;
    private Integer connectTimeout = 15;
    private Boolean enableLog = false;
    private String logPath = "PriroRio.log";

    private Constant() throws PriroRioException {
        try {
            ReadConfigs oConfigReader = new ReadConfigs();
            arrConfigs = oConfigReader.getPropValues();
        } catch (Exception ex) {
            // Any failure while reading the properties leaves an empty map instead of propagating,
            // so every setting keeps its default.
            arrConfigs = new HashMap<>();
        }
        //set mode
        this._setMode(Objects.toString(arrConfigs.get("mode"), "").trim());

        //endpoint
        if (mode.equals(MODE_LIVE)) {
            endpoint = "https://live.gateway.example";
        } else {
            endpoint = "https://test.gateway.example";
        }
        // An optional endpoint key points the client at another gateway.
        if (arrConfigs.get("endpoint") != null && !arrConfigs.get("endpoint").trim().isEmpty()) {
            endpoint = arrConfigs.get("endpoint").trim();
        }
        // A missing connect_timeout keeps 15, while a non-numeric one throws NumberFormatException
        // out of the constructor and getInstance.
        connectTimeout = Integer.parseInt(Objects.toString(arrConfigs.get("connect_timeout"), connectTimeout.toString()));
        // Boolean.parseBoolean returns false for a null value, so cache is false unless
        // enable_cache is "true" in any letter case.
        cache = Boolean.parseBoolean(arrConfigs.get("enable_cache"));
        // enable_log and log_path keep their field defaults when the map has no value for them.
        if (arrConfigs.get("enable_log") != null) {
            enableLog = Boolean.parseBoolean(arrConfigs.get("enable_log"));
        }
        if (arrConfigs.get("log_path") != null) {
            logPath = arrConfigs.get("log_path");
        }
    }

    /**
     * Any value other than "live" or "sandbox" leaves mode empty, so isLive and isSandbox both
     * return false and the test endpoint is used.
     */
    private void _setMode(String mode) {
        if (mode.equals(MODE_LIVE) || mode.equals(MODE_SANDBOX)) {
            this.mode = mode;
        }
    }

    public static Constant getInstance() throws PriroRioException {
        if (instance == null) {
            instance = new Constant();
        }
        return instance;
    }

    public String getEndpoint() {
        return this.endpoint;
    }

    public Boolean isLive() {
        return mode.equals(MODE_LIVE);
    }

    public Boolean isSandbox() {
        return mode.equals(MODE_SANDBOX);
    }

    /**
     * A zero or negative setting, e.g. connect_timeout=0, falls back to 15.
     */
    public Integer getTimeout() {
        if (connectTimeout > 0) {
            return connectTimeout;
        }
        return 15;
    }

    public Boolean isCache() {
        return cache;
    }

    public Boolean isEnableLog() {
        return enableLog;
    }

    public String getLogPath() {
        return logPath;
    }

}
