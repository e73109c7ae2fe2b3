/*
 * Holds one user's data as a plain mutable bean: every field has a getter returning it as stored
 * and a setter replacing it, with no checks or conversions.
 */
package cn.lorlarix.platform.model.http.user;

public class UserModel {

	private String id;
	private String nickName;
	private String sex;
	private String photoUrl;
	private String photoUrlJPG;
	private String studioId;
	private String commName;
	private String comids;
	private String profession;
	/**
	 * Kept and returned by reference, so changes to the array a caller gets from getTags also
	 * change this model; null until set.
	 */
	private String[] tags;
	/**
	 * registerDate and registerDateLong are separate long fields with separate setters; setting
	 * one leaves the other untouched, and both read 0 until set.
	 */
	private long registerDate;
	private long registerDateLong;
	private double distance;

	public String getComids() {
		return comids;
	}

	public void setComids(String comids) {
		this.comids = comids;
	}

	public String getCommName() {
		return commName;
	}

	public void setCommName(String commName) {
		this.commName = commName;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getPhotoUrlJPG() {
		return photoUrlJPG;
	}

	public void setPhotoUrlJPG(String photoUrlJPG) {
		this.photoUrlJPG = photoUrlJPG;
	}

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public long getRegisterDate() {
		return registerDate;
	}

	public void setRegisterDate(long registerDate) {
		this.registerDate = registerDate;
	}

	public long getRegisterDateLong() {
		return registerDateLong;
	}

	public void setRegisterDateLong(long registerDateLong) {
		this.registerDateLong = registerDateLong;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getStudioId() {
		return studioId;
	}

	public void setStudioId(String studioId) {
		this.studioId = studioId;
	}

	public String[] getTags() {
		return tags;
	}

	public void setTags(String[] tags) {
		this.tags = tags;
	}
}
