/*
 * Static helpers for joining strings, copying a string map into a JSONObject and reading the clock
 * in whole seconds.
 */
package PriroRio;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class Utils {

    /**
     * Each element is appended in its string form, with the delimiter only between elements, so an
     * empty list gives "".
     */
    static public String implode(ArrayList array, String delimiter) {
        StringBuilder arrTostr = new StringBuilder();
        if (array.size() > 0) {
            arrTostr.append(array.get(0));
            for (int i = 1; i < array.size(); i++) {
                arrTostr.append(delimiter).append(array.get(i));
            }
        }
        return arrTostr.toString();
    }

    /**
     * Joins only the first limit items, e.g. ["PriroRio", "log"] with "." and limit 1 gives
     * "PriroRio". A limit of 0 or an empty array gives "", and a limit above the length joins
     * everything.
     */
    static public String implode(String[] array, String delimiter, Integer limit) {
        StringBuilder arrTostr = new StringBuilder();
        if (array.length > 0) {
            Integer i = 1;
            for (String item : array) {
                if (i > limit) {
                    break;
                }
                if (i++ > 1) {
                    arrTostr.append(delimiter);
                }
                arrTostr.append(item);
            }
        }
        return arrTostr.toString();
    }

    public static JSONObject jsonEncode(Map<String, String> data) {
        JSONObject result = new JSONObject();
        Iterator<String> arrKey = data.keySet().iterator();
        while (arrKey.hasNext()) {
            String key = arrKey.next();
            result.put(key, data.get(key));
        }
        return result;
    }

    /**
     * Dividing milliseconds by 1000 truncates, so 1999 ms becomes 1.
     */
    public static Integer getCurrentTime() {
        Long curTime = (new Date().getTime()) / 1000;
        return Integer.parseInt(curTime.toString());
    }

}
