/*
 * Describes the invitation-code check as one HttpRequest: the caller sets phone, communityID and
 * code, and the request goes to a fixed path under /lorlarixWeb/authApply. No Response type is
 * nested here.
 */
package cn.lorlarix.platform.login.model;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;

/**
 * Residence check by invitation code. Declares only a request; the answer is read as
 * VerifiyCode.Response.
 */
public interface InviteVerifyCode {

    /**
     * Member classes of an interface are implicitly public and static, so callers write new
     * InviteVerifyCode.Request(). Each field stays null until its setter runs.
     */
    class Request implements HttpRequest {
        private String phone;
        private String communityID;
        private String code;

        @Override
        public String getApiName() {
            return "/lorlarixWeb/authApply/inviteVerifyCode";
        }

        @Override
        public String getApiVersion() {
            return null;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getCommunityID() {
            return communityID;
        }

        public void setCommunityID(String communityID) {
            this.communityID = communityID;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }
}
