/*
 * Couples a zxing DataCharacter's value and checksum portion with the FinderPattern it belongs to,
 * and keeps a tally that increment() raises by one.
 */
package barcode.rss;

import com.google.zxing.oned.rss.DataCharacter;
import com.google.zxing.oned.rss.FinderPattern;

public final class FinderDataCharacter extends DataCharacter {
    /**
     * Starts at zero and changes only through increment() or direct writes to this public field.
     */
    public int count;
    public final FinderPattern pattern;

    public FinderDataCharacter(int value, int checksumPortion, FinderPattern finderPattern) {
        super(value, checksumPortion);
        this.pattern = finderPattern;
    }

    public int getCount() {
        return this.count;
    }

    public FinderPattern getPattern() {
        return this.pattern;
    }

    public void increment() {
        this.count++;
    }
}
