/*
 * Carries the fields of an MT push answering an MO message and gives its gateway path. The
 * constructor passes every map entry to setValue, which sets the same-named field by reflection
 * and turns the text into an Integer for the one Integer field, MOId. toArray writes all six
 * fields back as strings into a new map.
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

public class SendMtActive implements ApiInterface {

    public static final String ACTION = "/api/push-mtactive";

    private Integer MOId = 0;
    private String Telco = "";
    private String ServiceNum = "";
    private String Phone = "";
    private String Syntax = "";
    private String Message = "";

    public SendMtActive(Map<String, String> data) {

        Iterator<String> arrKey = data.keySet().iterator();
        while (arrKey.hasNext()) {
            String key = arrKey.next();
            this.setValue(key, data.get(key));
        }
    }

    /**
     * NumberFormatException is an IllegalArgumentException, so a non-numeric MOId such as "12a" is
     * logged and MOId stays 0, as does any key with no matching field.
     */
    private void setValue(String name, String value) {
        try {
            Field field = this.getClass().getDeclaredField(name);
            field.set(this, field.getType() == Integer.class ? Integer.valueOf(value) : value);
        } catch (NoSuchFieldException | SecurityException | IllegalArgumentException | IllegalAccessException ex) {

            Logger.getLogger(AccessToken.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    @Override
    public Map<String, String> toArray() {
        // For example, a Message of "Hi" goes out as "SGk=".
        Map<String, String> data = new HashMap<String, String>();
        // MOId is sent as its decimal string, the MO's own id; "0" when the map had none.
        data.put("MOId", MOId.toString());
        data.put("Telco", Telco);
        data.put("ServiceNum", ServiceNum);
        data.put("Phone", Phone);
        data.put("Syntax", Syntax);
        // Only Message is Base64-encoded, from its UTF-8 bytes; the other fields are
        // sent as plain text.
        data.put("Message", Base64.getEncoder().encodeToString(Message.getBytes(StandardCharsets.UTF_8)));
        return data;
    }

    @Override
    public String getAction() {
        return ACTION;
    }

}
