/*
 * Data holder for a studio as returned by the server: identity strings, owner and community
 * details, tags, timestamps, counters, position, distance, a follow flag and a nested weekly
 * Action. Getters and setters store and return fields as given, with arrays and the Action kept by
 * reference. equals compares every field, using Arrays.equals for tags and position and
 * Float.compare for distance. hashCode mixes the same fields except action.
 */
package cn.lorlarix.platform.model.http.studio;

import java.util.Arrays;

/**
 * 工作室
 */
public class Studio {
	/**
	 * 工作室id
	 */
	private String id;
	/**
	 * 工作室圈子id
	 */
	private String commId;
	/**
	 * 用户id
	 */
	private String userId;
	/**
	 * 工作室名称
	 */
	private String name;
	/**
	 * 标签
	 */
	private String[] tags;
	/**
	 * 工作室创建时间
	 */
	private long createTime;
	/**
	 * 工作室圈子(所属圈子)更换时间
	 */
	private long changeCommTime;
	/**
	 * 背景图片
	 */
	private String backgroundImgUrl;
	/**
	 * 工作室简介
	 */
	private String summary;
	/**
	 * 经纬度 [lng,lat]
	 */
	private float[] position;
	/**
	 * 工作室等级
	 */
	private int level;
	/**
	 * 粉丝数
	 */
	private int countOfFans;
	/**
	 * 话题数
	 */
	private int countOfTopic;
	/**
	 * 用户昵称
	 */
	private String userNickName;
	/**
	 * 用户图
	 */
	private String userPhotoUrl;
	/**
	 * 圈子名称
	 */
	private String commName;
	/**
	 * 性别
	 */
	private int gender;
	/**
	 * 1已订阅 0未订阅
	 */
	private int isFollow;
	/**
	 * 与当前用户的距离
	 */
	private float distance;

	/**
	 * Weekly activity figures; compared in equals but left out of hashCode.
	 */
	private Action action;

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

	public String[] getTags() {
		return tags;
	}

	public void setTags(String[] tags) {
		this.tags = tags;
	}

	/**
	 * Creation time as a raw long; no unit conversion happens here.
	 */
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

	/**
	 * Returns the stored array itself, so changing its elements changes this Studio's equality and
	 * hash.
	 */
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

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Exact class match, so an instance of a subclass never equals a plain Studio.
		if (o == null || getClass() != o.getClass()) return false;

		Studio studio = (Studio) o;

		// Primitive fields come first; a mismatch there returns before any string or array is
		// compared.
		if (createTime != studio.createTime) return false;
		if (changeCommTime != studio.changeCommTime) return false;
		if (level != studio.level) return false;
		if (countOfFans != studio.countOfFans) return false;
		if (countOfTopic != studio.countOfTopic) return false;
		if (gender != studio.gender) return false;
		if (isFollow != studio.isFollow) return false;
		// Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, matching
		// floatToIntBits in hashCode. For example, two studios both at distance NaN are equal
		// here, while != would call them different.
		if (Float.compare(studio.distance, distance) != 0) return false;
		if (id != null ? !id.equals(studio.id) : studio.id != null) return false;
		if (commId != null ? !commId.equals(studio.commId) : studio.commId != null) return false;
		if (userId != null ? !userId.equals(studio.userId) : studio.userId != null) return false;
		if (name != null ? !name.equals(studio.name) : studio.name != null) return false;
		// Arrays.equals compares element by element and treats two null arrays as equal, but a
		// null array differs from an empty one.
		if (!Arrays.equals(tags, studio.tags)) return false;
		if (backgroundImgUrl != null ? !backgroundImgUrl.equals(studio.backgroundImgUrl) : studio.backgroundImgUrl != null)
			return false;
		if (summary != null ? !summary.equals(studio.summary) : studio.summary != null) return false;
		// Position is compared per element, and float arrays are compared by the same bit rule
		// that Float.compare applies to each value.
		if (!Arrays.equals(position, studio.position)) return false;
		if (userNickName != null ? !userNickName.equals(studio.userNickName) : studio.userNickName != null)
			return false;
		if (userPhotoUrl != null ? !userPhotoUrl.equals(studio.userPhotoUrl) : studio.userPhotoUrl != null)
			return false;
		if (commName != null ? !commName.equals(studio.commName) : studio.commName != null) return false;
		// Delegates to Action.equals; true when both actions are null or equal.
		return !(action != null ? !action.equals(studio.action) : studio.action != null);

	}

	/**
	 * Consistent with equals. The nested action is not hashed, which keeps equal objects on equal
	 * hashes whatever Action defines.
	 */
	@Override
	public int hashCode() {
		int result = id != null ? id.hashCode() : 0;
		result = 31 * result + (commId != null ? commId.hashCode() : 0);
		result = 31 * result + (userId != null ? userId.hashCode() : 0);
		result = 31 * result + (name != null ? name.hashCode() : 0);
		result = 31 * result + Arrays.hashCode(tags);
		// Folds the 64-bit time into 32 bits by XOR of its high and low halves, the same as
		// Long.hashCode. For example, createTime 0x100000001 gives (int)(0x100000001 ^ 0x1) = 0.
		result = 31 * result + (int) (createTime ^ (createTime >>> 32));
		result = 31 * result + (int) (changeCommTime ^ (changeCommTime >>> 32));
		result = 31 * result + (backgroundImgUrl != null ? backgroundImgUrl.hashCode() : 0);
		result = 31 * result + (summary != null ? summary.hashCode() : 0);
		// Arrays.hashCode on the float array gives 0 when position is null.
		result = 31 * result + Arrays.hashCode(position);
		// Int fields are added directly; int arithmetic wraps on overflow, which hashing allows.
		result = 31 * result + level;
		result = 31 * result + countOfFans;
		result = 31 * result + countOfTopic;
		result = 31 * result + (userNickName != null ? userNickName.hashCode() : 0);
		result = 31 * result + (userPhotoUrl != null ? userPhotoUrl.hashCode() : 0);
		result = 31 * result + (commName != null ? commName.hashCode() : 0);
		result = 31 * result + gender;
		result = 31 * result + isFollow;
		// floatToIntBits matches Float.compare in equals, so equal distances always give equal
		// bits.
		result = 31 * result + Float.floatToIntBits(distance);
		return result;
	}

}
