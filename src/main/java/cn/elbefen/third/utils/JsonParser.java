package cn.elbefen.third.utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Reads iFlytek dictation (iat) results.
 */
public class JsonParser {

    /**
     * The text of one iat result, e.g. {"sn":1,"ws":[{"cw":[{"w":"今天"}]},{"cw":[{"w":"好"}]}]}
     * gives "今天好": the first candidate word of every word slot, in order. Text that is not such
     * a result gives what could be read before it ("" at worst).
     */
    public static String parseIatResult(String json) {
        StringBuilder ret = new StringBuilder();
        try {
            JSONObject joResult = new JSONObject(new JSONTokener(json));
            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                JSONObject obj = items.getJSONObject(0);
                ret.append(obj.getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret.toString();
    }
}
