/*
 * A related channel, as listed in ChannelDetailResponse.relationChannels. It holds only an id and
 * a name, with no follow or push state.
 */
package cn.lorlarix.platform.channel.model;

/**
 * 关联频道
 */
public class ChannelTag {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
