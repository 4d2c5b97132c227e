package PriroRio;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ReadConfigs {

    private InputStream inputStream;

    /**
     * Loads prirorio.properties through the context class loader and throws FileNotFoundException
     * when it is absent. Exactly six keys are copied; a missing property is stored as a null
     * value.
     */
    public Map<String, String> getPropValues() throws IOException {

        Map<String, String> configs = new HashMap<>();

        try {
            Properties prop = new Properties();
            String propFileName = "prirorio.properties";

            inputStream = Thread.currentThread().getContextClassLoader().getResourceAsStream(propFileName);

            if (inputStream != null) {
                prop.load(inputStream);
            } else {
                throw new FileNotFoundException("property file '" + propFileName + "' not found in the classpath");
            }
            // copy the known property values

            configs.put("mode", prop.getProperty("mode"));
            configs.put("connect_timeout", prop.getProperty("connect_timeout"));
            configs.put("enable_cache", prop.getProperty("enable_cache"));
            configs.put("enable_log", prop.getProperty("enable_log"));
            configs.put("log_path", prop.getProperty("log_path"));
            configs.put("endpoint", prop.getProperty("endpoint"));


        } finally {
            // Runs whether loading succeeded or threw, so the stream is always closed.
            if (inputStream != null) {
                inputStream.close();
            }
        }
        return configs;
    }
}
