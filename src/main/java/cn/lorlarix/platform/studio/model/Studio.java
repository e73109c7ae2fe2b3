/*
 * Carries the profile of a studio: identifiers, owner data, tags, timestamps, counters, a position
 * array, a distance and an embedded Action. Values enter through setters, for example when
 * StudioHomeEntity binds the "studio" JSON object to this class. equals compares every field
 * except certificationStatus. hashCode uses a subset of those fields with compatible comparisons,
 * so equal objects hash alike.
 */
package cn.lorlarix.platform.studio.model;

import java.util.ArrayList;
import java.util.Arrays;

public class Studio {

    private String id;
    private String userId;
    private String name;
    /**
     * The same ArrayList reference is stored and returned. Changing the list after setTags changes
     * this object's equality and hash, which matters while the studio sits in a HashSet or serves
     * as a map key.
     */
    private ArrayList<String> tags;
    private long createTime;
    private long changeCommTime;
    private String backgroundImgUrl;
    private String summary;
    /**
     * Compared and hashed element by element with the Arrays methods. These treat two null arrays
     * as equal and a null array as different from an empty one.
     */
    private float[] position;
    private int level;
    private int countOfFans;
    private int countOfTopic;
    private String userNickName;
    private String userPhotoUrl;
    private String commId;
    private String commName;
    private int gender;
    private int isFollow;
    private float distance;
    /**
     * Left out of both equals and hashCode, so two studios that differ only here compare equal.
     */
    private int certificationStatus;
    /**
     * Compared in equals through Action.equals; a null action matches only another null action.
     */
    private Action action;

    public int getCertificationStatus() {
        return certificationStatus;
    }

    public void setCertificationStatus(int certificationStatus) {
        this.certificationStatus = certificationStatus;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCommId() {
        return commId;
    }

    public void setCommId(String commId) {
        this.commId = commId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getChangeCommTime() {
        return changeCommTime;
    }

    public void setChangeCommTime(long changeCommTime) {
        this.changeCommTime = changeCommTime;
    }

    public String getBackgroundImgUrl() {
        return backgroundImgUrl;
    }

    public void setBackgroundImgUrl(String backgroundImgUrl) {
        this.backgroundImgUrl = backgroundImgUrl;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public float[] getPosition() {
        return position;
    }

    public void setPosition(float[] position) {
        this.position = position;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getCountOfFans() {
        return countOfFans;
    }

    public void setCountOfFans(int countOfFans) {
        this.countOfFans = countOfFans;
    }

    public int getCountOfTopic() {
        return countOfTopic;
    }

    public void setCountOfTopic(int countOfTopic) {
        this.countOfTopic = countOfTopic;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public String getUserPhotoUrl() {
        return userPhotoUrl;
    }

    public void setUserPhotoUrl(String userPhotoUrl) {
        this.userPhotoUrl = userPhotoUrl;
    }

    public String getCommName() {
        return commName;
    }

    public void setCommName(String commName) {
        this.commName = commName;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    /**
     * Primitive fields are checked first, then the nullable strings with the null-safe pattern,
     * then tags with ArrayList.equals, where order matters ([a, b] is not [b, a]). The position
     * array and the action come last, and the first mismatch returns false.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Studio studio = (Studio) o;

        if (createTime != studio.createTime) return false;
        if (changeCommTime != studio.changeCommTime) return false;
        if (level != studio.level) return false;
        if (countOfFans != studio.countOfFans) return false;
        if (countOfTopic != studio.countOfTopic) return false;
        if (gender != studio.gender) return false;
        if (isFollow != studio.isFollow) return false;
        // Float.compare is used instead of != so that NaN equals NaN and 0.0f differs from -0.0f.
        // This matches the Float.floatToIntBits value used in hashCode.
        if (Float.compare(studio.distance, distance) != 0) return false;
        if (id != null ? !id.equals(studio.id) : studio.id != null) return false;
        if (commId != null ? !commId.equals(studio.commId) : studio.commId != null) return false;
        if (userId != null ? !userId.equals(studio.userId) : studio.userId != null) return false;
        if (name != null ? !name.equals(studio.name) : studio.name != null) return false;
        if (tags != null ? !tags.equals(studio.tags) : studio.tags != null) return false;
        if (backgroundImgUrl != null ? !backgroundImgUrl.equals(studio.backgroundImgUrl) : studio.backgroundImgUrl != null)
            return false;
        if (summary != null ? !summary.equals(studio.summary) : studio.summary != null) return false;
        if (!Arrays.equals(position, studio.position)) return false;
        if (userNickName != null ? !userNickName.equals(studio.userNickName) : studio.userNickName != null)
            return false;
        if (userPhotoUrl != null ? !userPhotoUrl.equals(studio.userPhotoUrl) : studio.userPhotoUrl != null)
            return false;
        if (commName != null ? !commName.equals(studio.commName) : studio.commName != null) return false;
        return !(action != null ? !action.equals(studio.action) : studio.action != null);

    }

    /**
     * Consistent with equals. The nested action is not hashed, which keeps equal objects on equal
     * hashes whatever Action defines.
     */
    @Override
    public int hashCode() {
        // Starts from the id hash, or 0 when id is null. For each further field it multiplies the
        // running value by 31 and adds that field's hash. int overflow wraps around as Java
        // defines, which does not affect consistency with equals.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (commId != null ? commId.hashCode() : 0);
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (tags != null ? tags.hashCode() : 0);
        // Folds the 64-bit value into 32 bits by XOR-ing its high half into its low half. For
        // createTime = 1L << 32, the high half 1 XOR the low half 0 gives 1.
        result = 31 * result + (int) (createTime ^ (createTime >>> 32));
        result = 31 * result + (int) (changeCommTime ^ (changeCommTime >>> 32));
        result = 31 * result + (backgroundImgUrl != null ? backgroundImgUrl.hashCode() : 0);
        result = 31 * result + (summary != null ? summary.hashCode() : 0);
        result = 31 * result + Arrays.hashCode(position);
        result = 31 * result + level;
        result = 31 * result + countOfFans;
        result = 31 * result + countOfTopic;
        result = 31 * result + (userNickName != null ? userNickName.hashCode() : 0);
        result = 31 * result + (userPhotoUrl != null ? userPhotoUrl.hashCode() : 0);
        result = 31 * result + (commName != null ? commName.hashCode() : 0);
        result = 31 * result + gender;
        result = 31 * result + isFollow;
        // Uses the float's bit pattern, the same representation Float.compare relies on in equals,
        // so the two methods agree for NaN and signed zero.
        result = 31 * result + Float.floatToIntBits(distance);
        return result;
    }
}
