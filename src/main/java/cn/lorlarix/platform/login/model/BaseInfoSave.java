/*
 * Request and response types for reporting device details to the baseInfo/save path. Callers fill
 * the fifteen string fields through setters; the request returns its path and a null version, and
 * the response has no typed data and never reads the body.
 */
package cn.lorlarix.platform.login.model;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

/**
 * Device report: system, app, network and push token of this device, saved by the server for the
 * logged-in user. The response carries no data.
 */
public interface BaseInfoSave {

    /**
     * Every field is a String, sizes and versions included, so numeric values must be formatted as
     * text before they are set.
     */
    class Request implements HttpRequest {
        /**
         * equipmentToken and pushToken are separate fields; nothing here fills one from the other.
         */
        private String equipmentToken;
        private String systemName;
        private String systemVersion;
        private String cpu;
        private String lastestVersion;
        private String screenSize;
        private String appID;
        private String appVersion;
        private String deviceModel;
        /**
         * deviceId sits beside equipmentToken; both are sent as set, with no check that either is
         * non-null.
         */
        private String deviceId;
        private String channel;
        private String language;
        private String carrier;
        /**
         * access is free text like the rest; no values for it are defined here.
         */
        private String access;
        private String pushToken;

        /**
         * The path starts with a slash, as in the other interface-based request models here, while
         * the annotation-based params give theirs without one.
         */
        @Override
        public String getApiName() {
            return "/lorlarixWeb/baseInfo/save";
        }

        @Override
        public String getApiVersion() {
            return null;
        }

        public String getEquipmentToken() {
            return equipmentToken;
        }

        public void setEquipmentToken(String equipmentToken) {
            this.equipmentToken = equipmentToken;
        }

        public String getSystemName() {
            return systemName;
        }

        public void setSystemName(String systemName) {
            this.systemName = systemName;
        }

        public String getSystemVersion() {
            return systemVersion;
        }

        public void setSystemVersion(String systemVersion) {
            this.systemVersion = systemVersion;
        }

        public String getCpu() {
            return cpu;
        }

        public void setCpu(String cpu) {
            this.cpu = cpu;
        }

        public String getLastestVersion() {
            return lastestVersion;
        }

        public void setLastestVersion(String lastestVersion) {
            this.lastestVersion = lastestVersion;
        }

        public String getScreenSize() {
            return screenSize;
        }

        public void setScreenSize(String screenSize) {
            this.screenSize = screenSize;
        }

        public String getAppID() {
            return appID;
        }

        public void setAppID(String appID) {
            this.appID = appID;
        }

        public String getAppVersion() {
            return appVersion;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public String getDeviceModel() {
            return deviceModel;
        }

        public void setDeviceModel(String deviceModel) {
            this.deviceModel = deviceModel;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public String getLanguage() {
            return language;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public String getCarrier() {
            return carrier;
        }

        public void setCarrier(String carrier) {
            this.carrier = carrier;
        }

        public String getAccess() {
            return access;
        }

        public void setAccess(String access) {
            this.access = access;
        }

        public String getPushToken() {
            return pushToken;
        }

        public void setPushToken(String pushToken) {
            this.pushToken = pushToken;
        }
    }

    class Response extends HttpResponse {
        /**
         * Always returns null, so callers get no payload from this response.
         */
        @Override
        public Object getData() {
            return null;
        }

        /**
         * Returns false and ignores data; nothing in the body is read.
         */
        @Override
        public boolean onResponseDataParse(String data) {
            return false;
        }
    }
}
