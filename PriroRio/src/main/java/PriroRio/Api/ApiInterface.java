/*
 * Contract for a request: its gateway path and its parameter map.
 */
package PriroRio.Api;

import java.util.Map;

public interface ApiInterface {

    public Map<String, String> toArray();
    public String getAction();

}
