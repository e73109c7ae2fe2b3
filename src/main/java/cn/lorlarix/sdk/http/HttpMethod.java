package cn.lorlarix.sdk.http;

/**
 * 请求方式; 只有 POST 携带请求体
 */
public enum HttpMethod {
    GET,
    POST;

    public static boolean permitsRequestBody(HttpMethod method) {
        return method == POST;
    }
}
