/*
 * A snapshot of one analytics event. newInstance gathers app, device, network, user and screen
 * details from utility classes at call time, then adds the event time, event id and argument
 * bundle. The object crosses task boundaries as a Parcelable, so the Parcel constructor must read
 * fields in exactly the order writeToParcel writes them. The accessors use underscore names such
 * as getApp_id even though the fields are camel case.
 */
package cn.lorlarix.sdk.app.track;

import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import cn.lorlarix.sdk.app.config.KeyConfigs;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.util.DeviceUtil;
import cn.lorlarix.sdk.util.NetworkUtil;
import cn.lorlarix.sdk.util.VersionUtil;
import cn.lorlarix.sdk.util.encrypt.MD5;

public class Track implements Parcelable {
    /**
     * app唯一标识
     */
    private String appId;
    /**
     * app版本
     */
    private String appVer;
    /**
     * app build版本 bundle version
     */
    private String appBuild;
    /**
     * 渠道
     */
    private String channel;

    /**
     * Private device id from DeviceUtil, kept apart from the hashed IMEI in the imei field.
     */
    private String deviceId;
    /**
     * 手机系统
     */
    private String os;

    /**
     * Android release string taken from Build.VERSION.RELEASE.
     */
    private String osVer;

    private String deviceModel;
    /**
     * 网络状况
     */
    private String network;

    /**
     * Carrier name as reported by DeviceUtil.getCarrier() when the track is built.
     */
    private String carrier;

    /**
     * Logged-in user's id, read from LoginUserPrefs when the track is built.
     */
    private String uid;
    /**
     * 本地时间
     */
    private long localTime;
    /**
     * 事件标识
     */
    private String eventId;

    /**
     * Community id from the same LoginUserPrefs instance as uid.
     */
    private String communityId;

    private String studioId;

    /**
     * Event-specific values, for example event_type and duration for app events or page names for
     * page events, written as a nested Parcelable.
     */
    private Bundle args;

    /**
     * Height then width joined by "x", for example "1920x1080" for a screen 1920 tall and 1080
     * wide.
     */
    private String screen;

    /**
     * newInstance stores the MD5 hash of the IMEI here rather than the raw value.
     */
    private String imei;


    /**
     * Reads every common field fresh on each call, so the track reflects user, network and device
     * state at the moment it is built. The caller supplies only the time, event id and arguments,
     * and the bundle is kept by reference.
     */
    public static Track newInstance(long localTime, String eventId, Bundle arg) {

        // 以下为通用的
        String channel = VersionUtil.getChannel();
        String appId = KeyConfigs.getAppKey();
        String appVersion = VersionUtil.getAppVersionName();
        String appBuild = String.valueOf(VersionUtil.getAppVersionCode());
        String deviceId = DeviceUtil.getPrivateDeviceID();
        String os = "Android";
        String osVersion = Build.VERSION.RELEASE;
        String network = NetworkUtil.getCurrentNetType();
        String deviceModel = DeviceUtil.getDeviceModel();
        String carrier = DeviceUtil.getCarrier();
        LoginUserPrefs preferences = LoginUserPrefs.getInstance();
        String uid = preferences.getId();
        String communityId = preferences.getCommId();
        String studioId = preferences.getStudioId();
        // Height comes first in this string, unlike the common width-by-height order.
        String screen = DensityUtil.getScreenHeight() + "x" + DensityUtil.getScreenWidth();
        String imei = MD5.md5(DeviceUtil.getIMEI());
        Track track = new Track(channel, appId, appVersion, appBuild, deviceId, os, osVersion, network,
                deviceModel, carrier, uid, screen, communityId, studioId, imei);
        // Event fields are set after construction because the private constructor takes only the
        // common fields.
        track.setLocal_time(localTime);
        track.setEvent_id(eventId);
        track.setArgs(arg);
        return track;
    }

    /**
     * Every parameter is a String, so swapping two at the call site still compiles; the call in
     * newInstance must follow this order, which starts with channel rather than app id.
     */
    private Track(String channel, String app_id, String app_ver, String app_build, String device_id,
                  String os, String os_ver, String network, String device_model, String carrier, String uid,
                  String screen, String community_id, String studio_id, String imei) {
        this.channel = channel;
        appId = app_id;
        appVer = app_ver;
        appBuild = app_build;
        deviceId = device_id;
        this.os = os;
        osVer = os_ver;
        this.network = network;
        deviceModel = device_model;
        this.carrier = carrier;
        this.uid = uid;
        this.screen = screen;
        communityId = community_id;
        studioId = studio_id;
        this.imei = imei;
    }

    /**
     * Reads in the same order as writeToParcel, and any reordering, addition or removal must be
     * mirrored there or values land in the wrong fields.
     */
    private Track(Parcel in) {
        appId = in.readString();
        appVer = in.readString();
        appBuild = in.readString();
        channel = in.readString();
        deviceId = in.readString();
        os = in.readString();
        osVer = in.readString();
        deviceModel = in.readString();
        network = in.readString();
        carrier = in.readString();

        uid = in.readString();
        localTime = in.readLong();
        eventId = in.readString();
        communityId = in.readString();
        studioId = in.readString();
        // Uses this class's loader to rebuild the nested Bundle.
        args = in.readParcelable(getClass().getClassLoader());
        screen = in.readString();
        imei = in.readString();
    }

    public String getApp_id() {
        return appId;
    }

    public void setApp_id(String app_id) {
        appId = app_id;
    }

    public String getApp_ver() {
        return appVer;
    }

    public void setApp_ver(String app_ver) {
        appVer = app_ver;
    }

    public String getApp_build() {
        return appBuild;
    }

    public void setApp_build(String app_build) {
        appBuild = app_build;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getDevice_id() {
        return deviceId;
    }

    public void setDevice_id(String device_id) {
        deviceId = device_id;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getOs_ver() {
        return osVer;
    }

    public void setOs_ver(String os_ver) {
        osVer = os_ver;
    }

    public String getDevice_model() {
        return deviceModel;
    }

    public void setDevice_model(String device_model) {
        deviceModel = device_model;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public long getLocal_time() {
        return localTime;
    }

    public void setLocal_time(long local_time) {
        localTime = local_time;
    }

    public String getEvent_id() {
        return eventId;
    }

    public void setEvent_id(String event_id) {
        eventId = event_id;
    }

    public Bundle getArgs() {
        return args;
    }

    public void setArgs(Bundle args) {
        this.args = args;
    }

    /**
     * Required by the Parcelable contract; the platform finds this static field by name to rebuild
     * Track objects and arrays.
     */
    public static final Parcelable.Creator<Track> CREATOR = new Parcelable.Creator<Track>() {
        @Override
        public Track createFromParcel(Parcel source) {
            return new Track(source);
        }

        @Override
        public Track[] newArray(int size) {
            return new Track[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0, reporting no file descriptors in the written contents.
        return 0;
    }

    public String getCommunity_id() {
        return communityId;
    }

    public void setCommunity_id(String community_id) {
        communityId = community_id;
    }

    public String getStudio_id() {
        return studioId;
    }

    public void setStudio_id(String studio_id) {
        studioId = studio_id;
    }

    public String getScreen() {
        return screen;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    /**
     * Write order is the wire format, with localTime between uid and eventId and args between
     * studioId and screen, and the Parcel constructor follows it exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeString(appVer);
        dest.writeString(appBuild);
        dest.writeString(channel);
        dest.writeString(deviceId);
        dest.writeString(os);
        dest.writeString(osVer);
        dest.writeString(deviceModel);
        dest.writeString(network);
        dest.writeString(carrier);

        dest.writeString(uid);
        dest.writeLong(localTime);
        dest.writeString(eventId);
        dest.writeString(communityId);
        dest.writeString(studioId);
        // The caller's flags are passed through unchanged to the nested Bundle.
        dest.writeParcelable(args, flags);
        dest.writeString(screen);
        dest.writeString(imei);
    }

    @Override
    public String toString() {
        // Lists every field plus the args bundle's own string form, for logging.
        return "Track{" +
                "channel='" + channel + '\'' +
                ", app_id='" + appId + '\'' +
                ", app_ver='" + appVer + '\'' +
                ", app_build='" + appBuild + '\'' +
                ", device_id='" + deviceId + '\'' +
                ", os='" + os + '\'' +
                ", os_ver='" + osVer + '\'' +
                ", network='" + network + '\'' +
                ", device_model='" + deviceModel + '\'' +
                ", carrier='" + carrier + '\'' +
                ", uid='" + uid + '\'' +
                ", screen='" + screen + '\'' +
                ", community_id='" + communityId + '\'' +
                ", studio_id='" + studioId + '\'' +
                ", local_time=" + localTime +
                ", event_id='" + eventId + '\'' +
                ", imei='" + imei + '\'' +
                ", args=" + args +
                '}';
    }
}
