package cn.lorlarix.sdk.app.task.http.model;

/**
 * 服务器响应信封: {"statusCode":100, "businessCode":1, "message":"", "systemMessage":"", "data":[...]}
 * statusCode 100 and businessCode 1 mean success. Subclasses declare their own data field with
 * getData/setData, or read the data text themselves in onResponseDataParse.
 */
public class HttpResponse<T> implements IHttpResponse {

    private int statusCode;
    private int businessCode;
    private String message;
    private String systemMessage;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getBusinessCode() {
        return businessCode;
    }

    public void setBusinessCode(int businessCode) {
        this.businessCode = businessCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSystemMessage() {
        return systemMessage;
    }

    public void setSystemMessage(String systemMessage) {
        this.systemMessage = systemMessage;
    }

    /**
     * The parsed data; subclasses that keep data override it.
     */
    public T getData() {
        return null;
    }

    /**
     * Gets the data JSON text first. Returning true means the subclass has read it itself;
     * false lets the parser fill the data field (a list: the whole array, else its first element).
     */
    public boolean onResponseDataParse(String data) throws Throwable {
        return false;
    }
}
