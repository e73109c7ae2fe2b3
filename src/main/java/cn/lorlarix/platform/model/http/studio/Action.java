/*
 * Weekly activity figures for a studio: four counts covering topics with and without images,
 * replies and praise, plus two long timestamps for the last own post and the last interaction.
 * Getters and setters hold the values, and equals compares all six fields one by one.
 */
package cn.lorlarix.platform.model.http.studio;

public class Action {
	private int countOfTopicWithImg;
	private int countOfTopicNoImg;
	private int countOfTopicReply;
	private int countOfTopicPraise;
	/**
	 * Stored as a raw long; no unit conversion happens here.
	 */
	private long timeOfLastAction;
	private long timeOfLastInteract;

	/**
	 * 本周发布工作室照片
	 */
	public int getCountOfTopicWithImg() {
		return countOfTopicWithImg;
	}

	public void setCountOfTopicWithImg(int countOfTopicWithImg) {
		this.countOfTopicWithImg = countOfTopicWithImg;
	}

	/**
	 * 本周发布工作室文字
	 */
	public int getCountOfTopicNoImg() {
		return countOfTopicNoImg;
	}

	public void setCountOfTopicNoImg(int countOfTopicNoImg) {
		this.countOfTopicNoImg = countOfTopicNoImg;
	}

	/**
	 * 活跃用户(本周评论人数)
	 */
	public int getCountOfTopicReply() {
		return countOfTopicReply;
	}

	public void setCountOfTopicReply(int countOfTopicReply) {
		this.countOfTopicReply = countOfTopicReply;
	}

	/**
	 * 本周获得赞
	 */
	public int getCountOfTopicPraise() {
		return countOfTopicPraise;
	}

	public void setCountOfTopicPraise(int countOfTopicPraise) {
		this.countOfTopicPraise = countOfTopicPraise;
	}

	/**
	 * 最近一次主发话题消息时间
	 */
	public long getTimeOfLastAction() {
		return timeOfLastAction;
	}

	public void setTimeOfLastAction(long timeOfLastAction) {
		this.timeOfLastAction = timeOfLastAction;
	}

	/**
	 * 最近一次有人交互消息时间
	 */
	public long getTimeOfLastInteract() {
		return timeOfLastInteract;
	}

	public void setTimeOfLastInteract(long timeOfLastInteract) {
		this.timeOfLastInteract = timeOfLastInteract;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Uses getClass rather than instanceof, so a subclass instance is never equal to a plain
		// Action even with the same fields.
		if (o == null || getClass() != o.getClass()) return false;

		Action action = (Action) o;

		if (countOfTopicWithImg != action.countOfTopicWithImg) return false;
		if (countOfTopicNoImg != action.countOfTopicNoImg) return false;
		if (countOfTopicReply != action.countOfTopicReply) return false;
		if (countOfTopicPraise != action.countOfTopicPraise) return false;
		if (timeOfLastAction != action.timeOfLastAction) return false;
		// Comparison stops at the first differing field; the last field's result is returned
		// directly.
		return timeOfLastInteract == action.timeOfLastInteract;

	}

}
