/*
 * Encodes bytes to standard Base64 text with '=' padding, and decodes such text back, using two
 * lookup tables built once in the static block. Encoding takes the input three bytes at a time,
 * producing four characters per group, then pads the last group. Decoding first compacts out
 * spaces, tabs, CR and LF in place. It requires a multiple of four characters and decodes every
 * quartet except the last in a loop. The last quartet is handled separately because only it may
 * carry padding. Any invalid character, bad length or non-zero leftover padding bits makes
 * decoding return null.
 */
package com.calvero.common.utils;

public class Base64Utils
{
    static public final int BITS_PER_GROUP = 24;
    
    static public final int BITS_PER_BYTE = 8;
    
    static public final int BITS_PER_TWO_BYTES = 16;
    
    static public final int CHARS_PER_QUAD = 4;
    
    /**
     * As a byte, -128 has only the sign bit set, so b & HIGH_BIT_MASK tests whether a byte is
     * negative.
     */
    static public final int HIGH_BIT_MASK = -128;
    
    static public final char PAD_CHAR = '=';
    
    static public final int ENCODE_ALPHABET_SIZE = 64;
    
    static public final int ASCII_SIZE = 128;
    
    static public final boolean URL_SAFE_FLAG = false;
    
    public static final byte[] DECODE_TABLE = new byte[ASCII_SIZE];
    
    public static final char[] ENCODE_TABLE = new char[ENCODE_ALPHABET_SIZE];
    
    static
    {
        // Every ASCII code starts as -1, meaning "not a Base64 character". isBase64Char relies on
        // this, and it is why '=' is rejected as a data character.
        for (int i = 0; i < ASCII_SIZE; i++)
        {
            DECODE_TABLE[i] = -1;
        }
        
        // Maps 'A'..'Z' to 0..25, 'a'..'z' to 26..51 and '0'..'9' to 52..61; the loops run
        // downward, but the order does not matter.
        for (int i = 'Z'; i >= 'A'; i--)
        {
            DECODE_TABLE[i] = (byte)(i - 'A');
        }
        for (int i = 'z'; i >= 'a'; i--)
        {
            DECODE_TABLE[i] = (byte)('Z' - 'A' + 1 + (i - 'a'));
        }
        for (int i = '9'; i >= '0'; i--)
        {
            DECODE_TABLE[i] = (byte)('Z' - 'A' + 1 + 'z' - 'a' + 1 + (i - '0'));
        }
        
        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;
        
        // The encode table is the inverse of DECODE_TABLE: index 0..63 gives 'A'..'Z', 'a'..'z',
        // '0'..'9', '+' and '/'.
        for (int i = 0; i <= 25; i++)
        {
            ENCODE_TABLE[i] = (char)('A' + i);
        }
        
        for (int i = 26, j = 0; i <= 51; i++, j++)
        {
            ENCODE_TABLE[i] = (char)('a' + j);
        }
        
        for (int i = 52, j = 0; i <= 61; i++, j++)
        {
            ENCODE_TABLE[i] = (char)('0' + j);
        }
        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
        
    }

    /**
     * Base64编码
     *
     * @param binaryData 需要转码的字节数组数据
     * @return Base64编码表示的有效字符的字符串
     */
    static public String base64Encode(byte[] binaryData)
    {
        if (binaryData == null)
        {
            return null;
        }

        int lengthDataBits = binaryData.length * BITS_PER_BYTE;
        if (lengthDataBits == 0)
        {
            return "";
        }

        // The remainder is always 0, 8 or 16 bits. For example, 5 bytes give 40 bits: one full
        // triplet and 16 bits left over. That makes 2 quartets, 8 characters, ending with a single
        // '='.
        int fewerThan24bits = lengthDataBits % BITS_PER_GROUP;
        int numberTriplets = lengthDataBits / BITS_PER_GROUP;
        int numberQuartet = fewerThan24bits != 0 ? numberTriplets + 1 : numberTriplets;
        char encodedData[] = null;

        encodedData = new char[numberQuartet * 4];

        byte k, l, b1, b2, b3;

        int encodedIndex = 0;
        int dataIndex = 0;

        for (int i = 0; i < numberTriplets; i++)
        {
            b1 = binaryData[dataIndex++];
            b2 = binaryData[dataIndex++];
            b3 = binaryData[dataIndex++];

            l = (byte) (b2 & 0x0f);
            k = (byte) (b1 & 0x03);

            // Java's >> on a negative byte copies the sign bit into the top of the result. XOR
            // with 0xc0, 0xf0 or 0xfc clears those copied bits, giving the unsigned shift. For
            // example, 0xFF >> 2 becomes 63.
            byte val1 = ((b1 & HIGH_BIT_MASK) == 0) ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xc0);
            byte val2 = ((b2 & HIGH_BIT_MASK) == 0) ? (byte) (b2 >> 4) : (byte) ((b2) >> 4 ^ 0xf0);
            byte val3 = ((b3 & HIGH_BIT_MASK) == 0) ? (byte) (b3 >> 6) : (byte) ((b3) >> 6 ^ 0xfc);

            encodedData[encodedIndex++] = ENCODE_TABLE[val1];
            // Each output index joins the low bits of one byte with the high bits of the next. For
            // example, bytes 0x4D 0x61 0x6E give indexes 19, 22, 5 and 46, which encode as "TWFu".
            encodedData[encodedIndex++] = ENCODE_TABLE[(k << 4) | val2];
            encodedData[encodedIndex++] = ENCODE_TABLE[(l << 2) | val3];
            encodedData[encodedIndex++] = ENCODE_TABLE[b3 & 0x3f];
        }

        // A single leftover byte gives two characters, the second holding its low 2 bits shifted
        // up, followed by two '='.
        if (fewerThan24bits == BITS_PER_BYTE)
        {
            b1 = binaryData[dataIndex];
            k = (byte) (b1 & 0x03);
            byte val1 = ((b1 & HIGH_BIT_MASK) == 0) ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xc0);

            encodedData[encodedIndex++] = ENCODE_TABLE[val1];
            encodedData[encodedIndex++] = ENCODE_TABLE[(k << 4)];
            encodedData[encodedIndex++] = PAD_CHAR;
            encodedData[encodedIndex++] = PAD_CHAR;
        }
        else if (fewerThan24bits == BITS_PER_TWO_BYTES)
        {
            // Two leftover bytes give three characters plus one '='. The third character holds the
            // low 4 bits of the second byte shifted left by 2.
            b1 = binaryData[dataIndex];
            b2 = binaryData[dataIndex + 1];
            l = (byte) (b2 & 0x0f);
            k = (byte) (b1 & 0x03);

            byte val1 = ((b1 & HIGH_BIT_MASK) == 0) ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xc0);
            byte val2 = ((b2 & HIGH_BIT_MASK) == 0) ? (byte) (b2 >> 4) : (byte) ((b2) >> 4 ^ 0xf0);

            encodedData[encodedIndex++] = ENCODE_TABLE[val1];
            encodedData[encodedIndex++] = ENCODE_TABLE[val2 | (k << 4)];
            encodedData[encodedIndex++] = ENCODE_TABLE[l << 2];
            encodedData[encodedIndex++] = PAD_CHAR;
        }

        return new String(encodedData);
    }

    /**
     * Base64解码
     *
     * @param base64Data Base64字符数组数据
     * @return 解码后的字节数组，数据非法时返回 null
     */
    static public byte[] base64Decode(String base64Data)
    {
        if (base64Data == null)
        {
            return null;
        }

        char[] base64Char = base64Data.toCharArray();
        int numberQuadruple = 0;

        byte[] decodedData = null;

        // shrink to remove white space characters
        int shrinkedSize = stripWhitespace(base64Char);
        // Counted after whitespace is removed, so "TW Fu" passes with 4 characters, while 5 or 6
        // real characters return null.
        if (shrinkedSize % CHARS_PER_QUAD != 0)
        {
            return null;
        }

        numberQuadruple = shrinkedSize / CHARS_PER_QUAD;
        // Empty or whitespace-only input decodes to an empty array instead of null.
        if (numberQuadruple == 0)
        {
            return new byte[0];
        }
        // Sized for full quartets. When the last quartet is padded, the result is copied into a
        // shorter array below.
        decodedData = new byte[numberQuadruple * 3];

        char d1, d2, d3, d4;

        int i = 0;
        int encodedIndex = 0;
        int dataIndex = 0;
        dataIndex = i * 4;

        // Every quartet except the last holds four real characters and gives exactly three bytes;
        // a '=' here fails isBase64Char and returns null.
        for (i = 0; i < numberQuadruple - 1; i++)
        {
            d1 = base64Char[dataIndex++];
            d2 = base64Char[dataIndex++];
            d3 = base64Char[dataIndex++];
            d4 = base64Char[dataIndex++];

            if (!isBase64Char(d1) || !isBase64Char(d2) || !isBase64Char(d3) || !isBase64Char(d4))
            {
                return null;
            }

            byte b1 = DECODE_TABLE[d1];
            byte b2 = DECODE_TABLE[d2];
            byte b3 = DECODE_TABLE[d3];
            byte b4 = DECODE_TABLE[d4];

            decodedData[encodedIndex++] = (byte) (b1 << 2 | b2 >> 4);
            decodedData[encodedIndex++] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
            decodedData[encodedIndex++] = (byte) (b3 << 6 | b4);
        }

        // The first two characters of the last quartet may never be padding, so they are checked
        // before any is read.
        if (!isBase64Char(base64Char[dataIndex]) || !isBase64Char(base64Char[dataIndex + 1]))
        {
            return null;
        }

        d1 = base64Char[dataIndex++];
        d2 = base64Char[dataIndex++];
        d3 = base64Char[dataIndex++];
        d4 = base64Char[dataIndex++];

        if (!isBase64Char(d1) || !isBase64Char(d2))
        {
            return null;
        }

        // endOneEqual is true when the third character is '=', and endTwoEqual when the fourth is.
        // Only "xx==" and "xxx=" are accepted as padded forms.
        boolean endOneEqual = isPadChar(d3);
        boolean endTwoEqual = isPadChar(d4);

        // A last quartet without padding decodes like the loop body and returns the full-length
        // array.
        if (isBase64Char(d3) && isBase64Char(d4))
        {
            byte b1 = DECODE_TABLE[d1];
            byte b2 = DECODE_TABLE[d2];
            byte b3 = DECODE_TABLE[d3];
            byte b4 = DECODE_TABLE[d4];

            decodedData[encodedIndex++] = (byte) (b1 << 2 | b2 >> 4);
            decodedData[encodedIndex++] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
            decodedData[encodedIndex++] = (byte) (b3 << 6 | b4);

            return decodedData;
        }
        else if (!endOneEqual && endTwoEqual && isBase64Char(d3))
        {
            byte b1 = DECODE_TABLE[d1];
            byte b2 = DECODE_TABLE[d2];
            byte b3 = DECODE_TABLE[d3];

            // With one '=', the low 2 bits of the third character do not belong to any output
            // byte, and must be zero.
            if ((b3 & 0x3) != 0)
            {
                return null;
            }

            byte[] out = new byte[(((numberQuadruple - 1) * 3) + 2)];

            System.arraycopy(decodedData, 0, out, 0, ((numberQuadruple - 1) * 3));

            out[encodedIndex++] = (byte) (b1 << 2 | b2 >> 4);
            out[encodedIndex++] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));

            return out;
        }
        else if (endOneEqual && endTwoEqual)
        {

            byte b1 = DECODE_TABLE[d1];
            byte b2 = DECODE_TABLE[d2];

            // With two '=', only the top 2 of the second character's 6 bits are used, so its low 4
            // bits must be zero.
            if ((b2 & 0xf) != 0)
            {
                return null;
            }

            byte[] out = new byte[(((numberQuadruple - 1) * 3) + 1)];

            System.arraycopy(decodedData, 0, out, 0, ((numberQuadruple - 1) * 3));

            out[encodedIndex++] = (byte) (b1 << 2 | b2 >> 4);

            return out;
        }

        // Reached for any other final quartet, for example '=' in third place followed by a
        // letter, or a non-Base64 fourth character.
        return null;
    }

    static public boolean isPadChar(char c)
    {
        return c == PAD_CHAR;
    }

    static public boolean isWhitespace(char c)
    {
        return (c == ' ' || c == '\r' || c == '\n' || c == '\t');
    }

    static public boolean isBase64Char(char c)
    {
        // The c < 128 test comes first, so characters outside ASCII never index past the 128-entry
        // table.
        return (c < 128) && (DECODE_TABLE[c] != -1);
    }

    static public int stripWhitespace(char[] base64Char)
    {
        if (base64Char == null)
        {
            return 0;
        }

        int length = base64Char.length;

        int encodedData = 0;
        for (int i = 0; i < length; i++)
        {
            if (!isWhitespace(base64Char[i]))
            {
                // Compacts in place by moving each kept character forward over removed ones. Slots
                // past the returned count keep their old contents and are ignored by the caller.
                base64Char[encodedData++] = base64Char[i];
            }
        }

        return encodedData;
    }

    
}
