package cn.lorlarix.platform.model.http.search;

/**
 * Marker type for search result rows. SearchListParse picks the concrete class from listType.
 */
public interface ISearchItem {
}
