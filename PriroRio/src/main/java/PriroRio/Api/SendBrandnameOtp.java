/*
 * Holds the parameters of a brandname OTP push and names the gateway path for it. Each entry of
 * the constructor's map is written by reflection into the field whose declared name equals the
 * key, so the map's keys decide which of the three fields change. toArray copies them out into a
 * fresh map on each call.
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

public class SendBrandnameOtp implements ApiInterface {

    public static final String ACTION = "/api/push-brandname-otp";

    private String BrandName = "";
    private String Phone = "";
    private String Message = "";

    public SendBrandnameOtp(Map<String, String> data) {
        Iterator<String> arrKey = data.keySet().iterator();
        while (arrKey.hasNext()) {
            String key = arrKey.next();
            this.setValue(key, data.get(key));
        }
    }

    /**
     * Reflection runs inside this class, so its private fields can be set. A key that names no
     * field raises NoSuchFieldException, which is logged and otherwise ignored.
     */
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
        // Message is sent Base64-encoded from its UTF-8 bytes; the other fields are sent
        // unchanged.
        data.put("Message", Base64.getEncoder().encodeToString(Message.getBytes(StandardCharsets.UTF_8)));
        return data;
    }

    @Override
    public String getAction() {
        return ACTION;
    }

}
