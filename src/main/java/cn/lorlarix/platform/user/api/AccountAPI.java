/*
 * Static entry points for the account calls: requesting and checking a verification code, and
 * binding, unbinding and reading a pay account. Each method builds an empty request and lets the
 * caller's Params fill it. It then passes the request, the callbacks and the expected response
 * type to the inherited reqAPI.
 */
package cn.lorlarix.platform.user.api;

import cn.lorlarix.sdk.app.api.API;

import com.alibaba.fastjson.TypeReference;

public class AccountAPI extends API {
    public static void reqGetVerifyCode(Params<PostGetVerifyCode.Request> _params, Success<PostGetVerifyCode.Response> _success, Error _error,
                                        Cancelled _cancelled, Finish _finish) {
        // Each call gets a fresh request, so callers never share request state; a null _params
        // sends the request with its fields unset.
        PostGetVerifyCode.Request params = new PostGetVerifyCode.Request();
        if (_params != null)
            _params.buildParam(params);
        // The empty anonymous TypeReference subclass keeps the generic response type available to
        // fastjson at runtime, which a plain class literal could not do.
        reqAPI(1, params, _success, _error, _cancelled, _finish, new TypeReference<PostGetVerifyCode.Response>() {
        });
    }
    public static void reqCheckVerifyCode(Params<PostCheckVerifyCode.Request> _params, Success<PostCheckVerifyCode.Response> _success, Error _error,
                                        Cancelled _cancelled, Finish _finish) {
        PostCheckVerifyCode.Request params = new PostCheckVerifyCode.Request();
        if (_params != null)
            _params.buildParam(params);
        reqAPI(1, params, _success, _error, _cancelled, _finish, new TypeReference<PostCheckVerifyCode.Response>() {
        });
    }

    public static void reqBindPay(Params<PostBindPay.Request> _params, Success<PostBindPay.Response> _success, Error _error,
                                        Cancelled _cancelled, Finish _finish) {
        PostBindPay.Request params = new PostBindPay.Request();
        if (_params != null)
            _params.buildParam(params);
        reqAPI(1, params, _success, _error, _cancelled, _finish, new TypeReference<PostBindPay.Response>() {
        });
    }

    public static void reqUnbindPay(Params<PostUnbindPay.Request> _params, Success<PostUnbindPay.Response> _success, Error _error,
                                  Cancelled _cancelled, Finish _finish) {
        PostUnbindPay.Request params = new PostUnbindPay.Request();
        if (_params != null)
            _params.buildParam(params);
        reqAPI(1, params, _success, _error, _cancelled, _finish, new TypeReference<PostUnbindPay.Response>() {
        });
    }


    public static void reqGetBindPay(Params<PostGetBindPayAccount.Request> _params, Success<PostGetBindPayAccount.Response> _success, Error _error,
                                  Cancelled _cancelled, Finish _finish) {
        PostGetBindPayAccount.Request params = new PostGetBindPayAccount.Request();
        if (_params != null)
            _params.buildParam(params);
        reqAPI(1, params, _success, _error, _cancelled, _finish, new TypeReference<PostGetBindPayAccount.Response>() {
        });
    }



}
