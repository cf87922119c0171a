/*
 * Holds one row of an Expanded Stacked barcode as its list of pairs, the row number and whether
 * the row was read reversed. The constructor copies the given list, so later changes to the
 * caller's list do not reach the row, but getPairs hands out the internal copy itself.
 */
package app.barcode.rss;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行Expanded Stacked条形码
 */
public final class ExpandedRow {

    //左右字符
    public final List<ExpandedPair> pairs;
    //记录是哪一行
    public final int rowNumber;
    //是否反转
    public final boolean wasReversed;

    public ExpandedRow(List<ExpandedPair> pairs, int rowNumber, boolean wasReversed) {
        this.pairs = new ArrayList<>(pairs);
        this.rowNumber = rowNumber;
        this.wasReversed = wasReversed;
    }

    public List<ExpandedPair> getPairs() {
        return pairs;
    }

    public int getRowNumber() {
        return rowNumber;
    }


    /**
     * Compares only the pair lists, ignoring reversal, whereas equals also requires the same
     * wasReversed; neither looks at rowNumber.
     */
    public boolean isEquivalent(List<ExpandedPair> otherPairs) {
        return this.pairs.equals(otherPairs);
    }

    public boolean isReversed() {
        return wasReversed;
    }

    @Override
    public String toString() {
        return "{ " + pairs + " }";
    }


    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ExpandedRow)) {
            return false;
        }
        ExpandedRow that = (ExpandedRow) o;
        return this.pairs.equals(that.getPairs()) && this.wasReversed == that.wasReversed;
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals checks, so rows that differ only in rowNumber
        // hash alike.
        return pairs.hashCode() ^ Boolean.valueOf(wasReversed).hashCode();
    }

}
