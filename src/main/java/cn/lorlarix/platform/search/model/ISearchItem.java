/*
 * Marker type with no methods, shared by the item classes that SearchListParse picks by listType.
 */
package cn.lorlarix.platform.search.model;

public interface ISearchItem {
}
