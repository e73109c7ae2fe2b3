/*
 * Holder for a link with id, int type, name, web url, nativeUrl and location. FeedMore and OFCard
 * extend it to add display fields.
 */
package cn.lorlarix.platform.feed.model;

/**
 * 正文中的链接, location 为 {起始位置, 长度}
 */
public class Links {

    private String id;
    private int type;
    private String name;
    private String url;
    private String nativeUrl;
    /**
     * Example: {5, 3} covers characters 5 through 7. The setter stores the given array without
     * copying.
     */
    private int[] location;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getNativeUrl() {
        return nativeUrl;
    }

    public void setNativeUrl(String nativeUrl) {
        this.nativeUrl = nativeUrl;
    }

    public int[] getLocation() {
        return location;
    }

    public void setLocation(int[] location) {
        this.location = location;
    }
}
