/*
 * Holds one shared Gson instance and two parse helpers that log the problem and return null
 * instead of throwing when the input is empty or malformed.
 */
package pay.util;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

public abstract class GsonUtils {

    /**
     * Configured to write null fields, leave characters such as < and = unescaped, and read and
     * write Date values as "yyyy-MM-dd HH:mm:ss". Gson instances are thread-safe, so this single
     * instance serves both helpers.
     */
    public static final Gson gson = new GsonBuilder()
            .serializeNulls()
            .disableHtmlEscaping()
            .setDateFormat("yyyy-MM-dd HH:mm:ss")
            .create();


    /**
     * 将json字符串转换成JsonObject
     */
    public static Object fromJsonObject(String json) {
        // Null or "" returns null before any parsing, and syntax errors also return null, so
        // callers must check for null. The result is a Gson JsonObject typed as Object.
        if (TextUtils.isEmpty(json)) {
            Log.w("GsonUtils", "fromJson: JSON字符串为空或Class为null");
            return null;
        }else{
            try{
                return gson.fromJson(json,JsonObject.class);
            }catch (JsonSyntaxException e){
                Log.e("GsonUtils", "fromJson解析异常: " + e.getMessage());
                return null;
            }
        }

    }

    /**
     * 将json字符串转化成type对应对象
     */
    public static Object fromJson(String json, Type type) {
        // type may be a plain Class or a generic Type, so lists and maps can be parsed too. A null
        // type is handled the same way as empty input.
        if (TextUtils.isEmpty(json) || type == null) {
            Log.w("GsonUtils", "fromJson: JSON字符串为空或Type为null");
            return null;
        }else{
            try{
                return gson.fromJson(json,type);
            }catch (JsonSyntaxException e){
                Log.e("GsonUtils", "fromJson解析异常: " + e.getMessage());
                return null;
            }
        }

    }
}
