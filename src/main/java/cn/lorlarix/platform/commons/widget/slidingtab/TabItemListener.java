/*
 * Callback contract with three methods: alpha change, selection, list refresh.
 */
package cn.lorlarix.platform.commons.widget.slidingtab;

public interface TabItemListener {

	void onAlphaChanged(float alpha);

	void onSelected();

	void onRefreshList();

}
