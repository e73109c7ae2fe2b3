/*
 * Carries one analytics event together with a snapshot of app, device, network and signed-in-user
 * details, and moves it between components as a Parcelable. newInstance gathers the snapshot from
 * the SDK utility classes and LoginUserPrefs and passes it to the private constructor. It then
 * sets the event time, id and arguments through setters. writeToParcel and the Parcel constructor
 * are a pair that must write and read the fields in one shared order, and that order differs from
 * the constructor's parameter order. Every field also has a plain getter and setter, and toString
 * prints them all for logging.
 */
package cn.lorlarix.sdk.app.track.model;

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
     * Takes only the context fields; local_time, event_id and args stay at their defaults (0 and
     * null) until newInstance sets them. The parameter order here is not the parcel order, so the
     * two lists must not be matched up by position.
     */
    private Track(String channel,
                  String app_id,
                  String app_ver,
                  String app_build,
                  String device_id,
                  String os,
                  String os_ver,
                  String network,
                  String device_model,
                  String carrier,
                  String uid,
                  String screen,
                  String community_id,
                  String studio_id,
                  String imei) {
        this.channel = channel;
        this.app_id = app_id;
        this.app_ver = app_ver;
        this.app_build = app_build;
        this.device_id = device_id;
        this.os = os;
        this.os_ver = os_ver;
        this.network = network;
        this.device_model = device_model;
        this.carrier = carrier;
        this.uid = uid;
        this.screen = screen;
        this.community_id = community_id;
        this.studio_id = studio_id;
        this.imei = imei;
    }

    /**
     * Reads every context value at call time, so two events logged on either side of a login, a
     * network change or a rotation carry different context. localTime is stored as given, with no
     * conversion, and args is kept as the same Bundle reference, possibly null.
     */
    public static Track newInstance(long localTime, String eventId, Bundle args) {
        String channel = VersionUtil.getChannel();
        String app_id = KeyConfigs.getAppKey();
        String app_ver = VersionUtil.getAppVersionName();
        String app_build = String.valueOf(VersionUtil.getAppVersionCode());
        String device_id = DeviceUtil.getPrivateDeviceID();
        // The OS name is a fixed literal and is not read from the device.
        String os = "Android";
        String os_ver = android.os.Build.VERSION.RELEASE;
        String network = NetworkUtil.getCurrentNetType();
        String device_model = DeviceUtil.getDeviceModel();
        String carrier = DeviceUtil.getCarrier();

        // The user fields come from the stored login preferences, so their values when nobody is
        // signed in depend on what LoginUserPrefs returns.
        LoginUserPrefs preferences = LoginUserPrefs.getInstance();
        String uid = preferences.getId();
        String community_id = preferences.getCommId();
        String studio_id = preferences.getStudioId();

        // Height comes first: a screen 1920 high and 1080 wide gives "1920x1080". Swapping the two
        // calls would flip the format the receiver sees.
        String screen = DensityUtil.getScreenHeight() + "x" + DensityUtil.getScreenWidth();

        // Only the output of MD5.md5 applied to the IMEI is stored, not the value DeviceUtil
        // returns.
        String imei = MD5.md5(DeviceUtil.getIMEI());

        // Arguments are matched by position, and since they are nearly all Strings, swapping two
        // would still compile but store values in the wrong fields.
        Track track = new Track(channel, app_id, app_ver, app_build, device_id, os, os_ver, network, device_model, carrier, uid, screen, community_id, studio_id, imei);
        track.setLocal_time(localTime);
        track.setEvent_id(eventId);
        track.setArgs(args);
        return track;
    }


    private String channel;           // 渠道
    private String app_id;            // 项目号
    private String app_ver;           // 应用的版本
    private String app_build;         // build值

    private String device_id;         // 设备ID
    private String os;                // 操作系统
    private String os_ver;            // 系统版本
    private String network;           // 联网方式
    private String device_model;      // 设备型号
    private String carrier;           // 运营商

    private String uid;                // 用户ID
    private String screen;             // 屏幕尺寸（高x宽）
    private String community_id;       // 用户对应小区ID
    private String studio_id;
    private String imei;                // 用户手机IMEI号的MD5

    /**
     * These event fields are filled after construction, through setters, not through the
     * constructor.
     */
    private long local_time;       // 日志生成时间戳
    private String event_id;       // 事件ID
    private Bundle args;           // 事件参数

    /**
     * Rebuilds a Track for CREATOR. Each read must match writeToParcel in position and type:
     * app_id and the other context strings first, local_time as a long right after uid, then
     * event_id, community_id, studio_id, the args Bundle, screen and imei. A new field must be
     * added at the same spot in both methods, or every later value shifts into the wrong field.
     */
    private Track(Parcel in) {
        app_id = in.readString();
        app_ver = in.readString();
        app_build = in.readString();
        channel = in.readString();
        device_id = in.readString();
        os = in.readString();
        os_ver = in.readString();
        device_model = in.readString();
        network = in.readString();
        carrier = in.readString();
        uid = in.readString();
        local_time = in.readLong();
        event_id = in.readString();
        community_id = in.readString();
        studio_id = in.readString();
        // The class loader of Track is passed so the Bundle can be rebuilt; a null written by
        // writeToParcel comes back as null.
        args = in.readParcelable(getClass().getClassLoader());
        screen =  in.readString();
        imei = in.readString();
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getApp_ver() {
        return app_ver;
    }

    public void setApp_ver(String app_ver) {
        this.app_ver = app_ver;
    }

    public String getApp_build() {
        return app_build;
    }

    public void setApp_build(String app_build) {
        this.app_build = app_build;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getOs_ver() {
        return os_ver;
    }

    public void setOs_ver(String os_ver) {
        this.os_ver = os_ver;
    }

    public String getDevice_model() {
        return device_model;
    }

    public void setDevice_model(String device_model) {
        this.device_model = device_model;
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
        return local_time;
    }

    public void setLocal_time(long local_time) {
        this.local_time = local_time;
    }

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public Bundle getArgs() {
        return args;
    }

    public void setArgs(Bundle args) {
        this.args = args;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getCommunity_id() {
        return community_id;
    }

    public void setCommunity_id(String community_id) {
        this.community_id = community_id;
    }

    public String getStudio_id() {
        return studio_id;
    }

    public void setStudio_id(String studio_id) {
        this.studio_id = studio_id;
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
     * The Android framework uses this to recreate Track objects, and arrays of them, from a
     * Parcel, so the field must stay public, static and named CREATOR.
     */
    public static final Parcelable.Creator<Track> CREATOR = new Parcelable.Creator<Track>() {
        @Override
        public Track createFromParcel(Parcel in) {
            return new Track(in);
        }

        @Override
        public Track[] newArray(int size) {
            return new Track[size];
        }
    };

    /**
     * Writes the fields in the fixed order that Track(Parcel) reads them, and forwards flags to
     * the nested Bundle.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(app_id);
        dest.writeString(app_ver);
        dest.writeString(app_build);
        dest.writeString(channel);
        dest.writeString(device_id);
        dest.writeString(os);
        dest.writeString(os_ver);
        dest.writeString(device_model);
        dest.writeString(network);
        dest.writeString(carrier);
        dest.writeString(uid);
        dest.writeLong(local_time);
        dest.writeString(event_id);
        dest.writeString(community_id);
        dest.writeString(studio_id);
        // A null args is written as a null parcelable and read back as null.
        dest.writeParcelable(args, flags);
        dest.writeString(screen);
        dest.writeString(imei);
    }

    /**
     * Prints all eighteen fields, and args appears through Bundle's own toString.
     */
    @Override
    public String toString() {
        return "Track{" +
                "channel='" + channel + '\'' +
                ", app_id='" + app_id + '\'' +
                ", app_ver='" + app_ver + '\'' +
                ", app_build='" + app_build + '\'' +
                ", device_id='" + device_id + '\'' +
                ", os='" + os + '\'' +
                ", os_ver='" + os_ver + '\'' +
                ", network='" + network + '\'' +
                ", device_model='" + device_model + '\'' +
                ", carrier='" + carrier + '\'' +
                ", uid='" + uid + '\'' +
                ", screen='" + screen + '\'' +
                ", community_id='" + community_id + '\'' +
                ", studio_id='" + studio_id + '\'' +
                ", local_time=" + local_time +
                ", event_id='" + event_id + '\'' +
                ", imei='" + imei + '\'' +
                ", args=" + args +
                '}';
    }
}
