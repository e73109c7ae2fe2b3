/*
 * Orders entries by ascending rank; ranks 1 and 3 give -2, so rank 1 comes first, and equal ranks
 * give 0.
 */
package cn.lorlarix.platform.feed.model;

import java.util.Comparator;

public class IndexEntryComparatorByRank implements Comparator<IndexEntry> {
    @Override
    public int compare(IndexEntry a, IndexEntry b) {
        return a.getRank()-b.getRank();
    }
}
