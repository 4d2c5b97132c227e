/*
 * Builds the parameters of a brandname push request from a string map and reports the path it is
 * sent to. The constructor feeds each map entry to setValue, which finds a declared field of
 * exactly that name by reflection and assigns the value. toArray then reads the three fields back
 * into a new map.
 */
package PriroRio.Api;

import PriroRio.Auth.AccessToken;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SendBrandname implements ApiInterface {

    public static final String ACTION = "/api/push-brandname";

    private String BrandName = "";
    private String Phone = "";
    private String Message = "";

    /**
     * Keys must match field names exactly, e.g. "BrandName" or "Phone". An unknown key is logged
     * and skipped, and absent keys leave the field as the empty string.
     */
    public SendBrandname(Map<String, String> data) {
        Iterator<String> arrKey = data.keySet().iterator();
        while (arrKey.hasNext()) {
            String key = arrKey.next();
            this.setValue(key, data.get(key));
        }
    }

    private void setValue(String name, String value) {
        try {
            Field field = this.getClass().getDeclaredField(name);
            field.set(this, value);
        } catch (NoSuchFieldException | SecurityException | IllegalArgumentException | IllegalAccessException ex) {

            Logger.getLogger(AccessToken.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    @Override
    public Map<String, String> toArray() {
        Map<String, String> data = new HashMap<String, String>();
        data.put("BrandName", BrandName);
        data.put("Phone", Phone);
        // Only Message is Base64-encoded, from its UTF-8 bytes; BrandName and Phone are sent as
        // given.
        data.put("Message", Base64.getEncoder().encodeToString(Message.getBytes(StandardCharsets.UTF_8)));
        return data;
    }

    @Override
    public String getAction() {
        return ACTION;
    }

}
