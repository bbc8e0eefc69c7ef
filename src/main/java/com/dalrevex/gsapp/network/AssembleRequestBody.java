/*
 * Converts MessageInfo pairs into one JSON object string for POST bodies.
 */
package com.dalrevex.gsapp.network;

import org.json.JSONObject;

/**
 * description:组装请求体
 */
public class AssembleRequestBody {

    /**
     * 把参数组装成JSON对象字符串，相同的key后面的值覆盖前面的值；数字、布尔保持原类型，null为JSON的null
     *
     * @param infos 参数
     * @return 例如 {"code":"1","msg":"success"}
     */
    public static String jsonPostData(MessageInfo... infos) {
        JSONObject jsonObject = new JSONObject();
        if (infos != null) {
            for (MessageInfo info : infos) {
                // Null entries and entries with null keys are skipped.
                if (info == null || info.getKey() == null) {
                    continue;
                }
                try {
                    // JSONObject.NULL is needed because org.json's put with a plain null removes
                    // the key instead of writing null.
                    jsonObject.put(info.getKey(), info.getValue() == null ? JSONObject.NULL : info.getValue());
                } catch (Exception e) {
                    // A value that org.json rejects, such as a NaN double, is dropped and the
                    // remaining keys are kept.
                    e.printStackTrace();
                }
            }
        }
        // A null or empty input gives "{}".
        return jsonObject.toString();
    }
}
