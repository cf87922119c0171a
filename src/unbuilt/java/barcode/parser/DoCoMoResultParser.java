package barcode.parser;

import com.google.zxing.client.result.ResultParser;

/**
 * Abstract class representing DoCoMo-style fields.
 */
public abstract class DoCoMoResultParser extends ResultParser {

    /**
     * Set of values as a result from calling matchPrefixedField method looking
     * for ';'.
     */
    public static String[] matchDoCoMoPrefixedField(String prefix, String rawText,
                                                    boolean trim) {
        // DoCoMo fields end at ';', so it is passed as the terminator; returns every value for the
        // prefix.
        return matchPrefixedField(prefix, rawText, ';', trim);
    }

    /**
     * Single value as a result from calling matchSinglePrefixedField method
     * looking for ';'.
     */
    public static String matchSingleDoCoMoPrefixedField(String prefix, String rawText,
                                                        boolean trim) {
        // Same ';' terminator, but yields only a single value for the prefix.
        return matchSinglePrefixedField(prefix, rawText, ';', trim);
    }

}
