package cn.lorlarix.sdk.ex;

import java.io.IOException;

/**
 * 网络请求失败: http状态码(>=300)或服务器业务码, 以及错误时返回的内容
 */
public class HttpException extends IOException {

    private int code;
    private String errorCode;
    private String message;
    private String result;

    public HttpException(int code, String detailMessage) {
        super(detailMessage);
        this.code = code;
        this.message = detailMessage;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * The server's Error-Code header, when the retry handler found one.
     */
    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The response body that came with the error; "" when there was none.
     */
    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "errorCode: " + getErrorCode() + ", code: " + code + ", msg: " + getMessage() + ", result: " + result;
    }
}
