/*
 * Holds one settings list entry: tag, type and title are fixed at construction, while the summary
 * and a checked flag can be changed later through setters.
 */
package cn.lorlarix.platform.settings.model;

public class ListSettingItem implements IListSettingItem{
	
	private int tag;
	private int type;
	private String title;
	private String summary;
	/**
	 * The constructor does not set this, so it starts false until setChecked is called.
	 */
	private boolean checked;
	
	public ListSettingItem(int tag, int type, String title, String summary) {
		super();
		this.tag = tag;
		this.type = type;
		this.title = title;
		this.summary = summary;
	}

	public int getType() {
		return type;
	}
	
	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public int getTag() {
		return tag;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	
}
