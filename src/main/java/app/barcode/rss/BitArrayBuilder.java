/*
 * Packs the 12-bit values of a list of expanded pairs into one BitArray, most significant bit
 * first, in pair order. The first pair adds only its right character, and every later pair adds
 * its left character and then its right one if present.
 */
package app.barcode.rss;

import com.google.zxing.common.BitArray;
import com.google.zxing.oned.rss.DataCharacter;

import java.util.List;

/**
 * Class that converts a list of pairs of (numeric) data characters to a list of
 * raw data.
 *
 * 将一对（数字）数据字符的列表转换为原始数据列表。
 */
public final class BitArrayBuilder {

    public static BitArray buildBits(List<ExpandedPair> pairs) {
        // Counts the characters the bits will hold: two per pair, minus the first pair's unused
        // left one, minus one more if the last pair has no right character. For example, 3 pairs
        // with a short last pair give 5 - 1 = 4 characters, so 48 bits.
        int charNumber = (pairs.size() * 2) - 1;
        if (pairs.get(pairs.size() - 1).getRightChar() == null) {
            charNumber -= 1;
        }
        int size = 12 * charNumber;
        BitArray binary = new BitArray(size);

        int accPos = 0;
        ExpandedPair firstPair = pairs.get(0);
        // The first pair's left character is never written, and its right character must be
        // non-null or this line throws.
        int firstValue = firstPair.getRightChar().getValue();
        for (int i = 11; i >= 0; --i) {
            // Tests bit i of the value from 11 down to 0, so only the low 12 bits are written;
            // accPos moves on even for zero bits.
            if ((firstValue & (1 << i)) != 0) {
                binary.set(accPos);
            }
            accPos++;
        }

        for (int i = 1; i < pairs.size(); ++i) {
            ExpandedPair currentPair = pairs.get(i);
            int leftValue = currentPair.getLeftChar().getValue();
            for (int j = 11; j >= 0; --j) {
                if ((leftValue & (1 << j)) != 0) {
                    binary.set(accPos);
                }
                accPos++;
            }

            DataCharacter rightChar = currentPair.getRightChar();
            if (rightChar != null) {
                int rightValue = rightChar.getValue();
                for (int j = 11; j >= 0; --j) {
                    if ((rightValue & (1 << j)) != 0) {
                        binary.set(accPos);
                    }
                    accPos++;
                }
            }
        }

        return binary;
    }

}
