package cn.lorlarix.platform.msg.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Map;

/**
 * Push payload fields passed between components as a Parcelable. The constructors are private, so
 * instances come only from getInstance or CREATOR.
 */
public class PushExtras implements Parcelable {

    private String messageId;
    private String pageName;
    private String pageTitle;
    private String command;
    private boolean isLoadParams;



    /**
     * Reads the keys messageID, pageName, pageTitle, command and haveParm from the push map. extra
     * must not be null.
     */
    public static PushExtras getInstance(Map<String,String> extra){
        PushExtras pushExtra = new PushExtras();
        pushExtra.messageId = extra.get("messageID");
        pushExtra.pageName = extra.get("pageName");
        pushExtra.pageTitle = extra.get("pageTitle");
        pushExtra.command = extra.get("command");
        String haveParm = extra.get("haveParm");
        // A missing or empty haveParm, or "1", means load params. Any other value, e.g. "0", means
        // not.
        if(TextUtils.isEmpty(haveParm)||"1".equals(haveParm)){
            pushExtra.isLoadParams = true;
        }else{
            pushExtra.isLoadParams = false;
        }
        return pushExtra;
    }
    private PushExtras() {
    }

    /**
     * Must read in the same order writeToParcel writes: four strings, then the flag.
     */
    private PushExtras(Parcel source) {
        messageId = source.readString();
        pageName = source.readString();
        pageTitle = source.readString();
        command = source.readString();
        // The flag is stored inverted: 0 means true and 1 means false.
        isLoadParams = source.readInt()==0;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(messageId);
        dest.writeString(pageName);
        dest.writeString(pageTitle);
        dest.writeString(command);
        // Matches the read in the Parcel constructor; changing only one side flips the flag.
        dest.writeInt(isLoadParams?0:1);
    }
    public static final Parcelable.Creator<PushExtras> CREATOR = new Creator<PushExtras>() {
        @Override
        public PushExtras createFromParcel(Parcel source) {
            return new PushExtras(source);
        }
        @Override
        public PushExtras[] newArray(int size) {
            return new PushExtras[size];
        }
    };



    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public String getCommand() {
        return command;
    }

    public boolean isLoadParams() {
        return isLoadParams;
    }

    public void setLoadParams(boolean isLoadParams) {
        this.isLoadParams = isLoadParams;
    }
}
