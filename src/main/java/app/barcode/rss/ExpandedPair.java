/*
 * Holds one pair of an RSS Expanded symbol: up to two data characters, a finder pattern and a
 * may-be-last flag. Equality and hashing compare the two characters and the finder pattern, each
 * of which may be null, but ignore the flag. ExpandedRow compares its pair lists through these
 * methods, so pairs that differ only in that flag count as the same.
 */
package app.barcode.rss;

import com.google.zxing.oned.rss.DataCharacter;
import com.google.zxing.oned.rss.FinderPattern;

/**
 * A pair of an RSS Expanded symbol, consisting of 1 or 2 data characters.
 *
 * RSS扩展符号中的一对，由1个或2个数据字符组成。
 */
public final class ExpandedPair {

    //数据字符
    public final DataCharacter leftChar;
    public final DataCharacter rightChar;
    //检查点
    public final FinderPattern finderPattern;
    /**
     * Set by the caller and not derived from the characters, unlike mustBeLast, which is computed
     * from rightChar.
     */
    public final boolean mayBeLast;

    public ExpandedPair(DataCharacter leftChar, DataCharacter rightChar, FinderPattern finderPattern, boolean mayBeLast) {
        this.leftChar = leftChar;
        this.rightChar = rightChar;
        this.finderPattern = finderPattern;
        this.mayBeLast = mayBeLast;
    }

    public boolean mayBeLast() {
        return mayBeLast;
    }

    public DataCharacter getLeftChar() {
        return leftChar;
    }

    public DataCharacter getRightChar() {
        return rightChar;
    }

    public FinderPattern getFinderPattern() {
        return finderPattern;
    }

    //无右符
    public boolean mustBeLast() {
        // True whenever the right character is absent; BitArrayBuilder subtracts one 12-bit slot
        // from its size only when the final pair is in this state.
        return rightChar == null;
    }

    public static int hashNotNull(Object o) {
        // A null field hashes as 0, matching equalsOrNull, which treats two nulls as equal.
        return o == null ? 0 : o.hashCode();
    }

    @Override
    public int hashCode() {
        // XOR of the three field hashes, so pairs that are equal under equals always get the same
        // hash.
        return hashNotNull(leftChar) ^ hashNotNull(rightChar) ^ hashNotNull(finderPattern);
    }

    public static boolean equalsOrNull(Object o1, Object o2) {
        return o1 == null ? o2 == null : o1.equals(o2);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ExpandedPair)) {
            return false;
        }
        ExpandedPair that = (ExpandedPair) o;
        return
                equalsOrNull(this.leftChar, that.leftChar) &&
                        equalsOrNull(this.rightChar, that.rightChar) &&
                        equalsOrNull(this.finderPattern, that.finderPattern);
    }

    @Override
    public String toString() {
        return "[ " + leftChar + " , " + rightChar + " : " +
                (finderPattern == null ? "null" : finderPattern.getValue()) + " ]";
    }
}
