/*
 * Converts between bytes and Base64 text in two alphabets: the standard one ending in '+' and '/',
 * and the URL-safe one ending in '-' and '_'. A static initializer fills both 64-entry alphabets
 * and their 128-entry reverse tables once. Every public entry point then goes through encodeBlock
 * or decodeChars with the chosen alphabet or table. Encoding always pads the output to a multiple
 * of four with '='. Decoding requires that multiple and rejects any character outside the chosen
 * alphabet with IllegalArgumentException. The String methods use the platform default charset in
 * both directions.
 */
package com.cyratro.sdk.util;

public final class Base64Codec {

    // This character array provides the character to value map based on RFC1521.
    private static char[] alphabet = new char[64];
    /**
     * Matches alphabet in its first 62 entries; only indices 62 and 63 differ. Text made with one
     * alphabet therefore decodes with the other only when it contains neither of those two
     * characters.
     */
    private static char[] urlAlphabet = new char[64];

    // This array is a lookup table that translates characters into their values.
    private static byte[] decodeTable;
    /**
     * Indexed by character code 0 to 127. Each entry holds the 6-bit value, or -1 for characters
     * outside the URL-safe alphabet, '=' included.
     */
    private static byte[] urlDecodeTable;

    static {
        // Fill the mapping character array
        int index = 0;
        // Uppercase letters fill indices 0 to 25, lowercase 26 to 51 and digits 52 to 61, leaving
        // index at 62 for the two symbol slots.
        for (char c = 'A'; c <= 'Z'; c++) {
            alphabet[index] = c;
            urlAlphabet[index] = c;
            index++;
        }
        for (char c = 'a'; c <= 'z'; c++) {
            alphabet[index] = c;
            urlAlphabet[index] = c;
            index++;
        }
        for (char c = '0'; c <= '9'; c++) {
            alphabet[index] = c;
            urlAlphabet[index] = c;
            index++;
        }
        // Index 62 and, after the increment, 63 are the only slots where the two alphabets differ.
        alphabet[index] = '+';
        urlAlphabet[index] = '-';
        index++;
        alphabet[index] = '/';
        urlAlphabet[index] = '_';

        // build translation table of ascii value to base64 alphabet index, setting all non-alphabet
        // characters to -1.
        decodeTable = new byte[128];
        urlDecodeTable = new byte[128];
        // Every code starts at -1, so the decoder can tell an unknown character apart from value
        // 0, which is what 'A' maps to.
        for (int i = 0; i < decodeTable.length; i++) {
            decodeTable[i] = -1; urlDecodeTable[i] = -1;
        }
        for (int i = 0; i < alphabet.length; i++) {
            // The character indexes the table directly, which works because every alphabet
            // character is below 128.
            decodeTable[alphabet[i]] = (byte)i;
            urlDecodeTable[urlAlphabet[i]] = (byte)i;
        }
    }

    // This class cannot be instantiated
    private Base64Codec() {
    }

    /**
     * Encodes a string into Base64 format. No blanks or line breaks are inserted.
     *
     * @param text A string to be encoded, using the platform's default charset.
     *
     * @return encoded string
     */
    public static String encode(String text) {
        // The bytes come from the platform default charset, so non-ASCII text can encode
        // differently where the default differs.
        return new String(encodeWith(text.getBytes(), alphabet));
    }

    /**
     * Decodes a Base64 string.
     *
     * @param b64Chars a Base64 string.
     * @param decodeTable decoding table
     *
     * @return decoded bytes
     */
    private static byte[] decodeWith(String b64Chars, byte[] decodeTable) {
        return decodeChars(b64Chars.toCharArray(), decodeTable);
    }
    
    /**
     * Rejects lengths that are not a multiple of four before trailing '=' is stripped, so unpadded
     * input such as "TWE" fails even though its characters are valid.
     */
    private static byte[] decodeChars(char[] chars, byte[] decodeTable)
    {
        // Get the length of the input after removal of padding.
        int len = chars.length;
        if (len % 4 != 0) {
            throw new IllegalArgumentException(
                "Length of Base64 encoded input string is not a multiple of 4.");
        }
        // Only trailing '=' characters are dropped. An '=' anywhere else reaches the table lookup,
        // maps to -1 and is rejected.
        while (len > 0 && chars[len-1] == '=') {
            len--;
        }

        // Each 4 Base64 characters represent 3 bytes.
        int outLen = len * 3 / 4;

        // raw holds the decoded bytes which will be returned.
        byte[] raw = new byte[outLen];

        // r reads characters up to len, the unpadded length, and w writes bytes up to outLen,
        // which is len*3/4; "TWE=" gives len 3 and outLen 2.
        int r = 0;
        int w = 0;
        byte b10, b11, b12, b13;
        // Step through the input, failing on non-alphabet characters.
        while (r < len) {
            // Get the next 4 characters, if any are outside of the decodeTable, it'll fail with an
            // exception.
            char c1 = chars[r++];
            char c2 = chars[r++];
            // In a final group of two or three characters, the missing positions read as 'A',
            // whose value 0 adds no bits to the bytes that are kept.
            char c3 = (r < len) ? chars[r++] : 'A';    // Padding default to 'A'
            char c4 = (r < len) ? chars[r++] : 'A';    // Padding default to 'A'

            // Checked before the lookup because the tables have only 128 entries; a larger char
            // would raise an index error instead of this exception.
            if (c1 > (char)127 || c2 > (char)127 || c3 > (char)127 || c4 > (char)127) {
                throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
            }
            b10 = decodeTable[c1]; b11 = decodeTable[c2]; b12 = decodeTable[c3]; b13 = decodeTable[c4];
            if (b10 < 0 || b11 < 0 || b12 < 0 || b13 < 0) {
                throw new IllegalArgumentException("Illegal character in Base64 encoded data. " + (int) c1);
            }

            // Decode the 4 six-bit values into up to 3 bytes.
            int o1 = ((b11 & 0xf) << 4) | (b12 >>> 2);
            int o2 = ((b12 & 0x3) << 6) | b13;
            // For "TWE=", T=19 and W=22 give (19<<2)|(22>>>4)=77. The second byte
            // (6<<4)|(4>>>2)=97 is written, and the third is skipped because w has reached outLen
            // 2, which yields the bytes of "Ma".
            raw[w++] = (byte) ((b10 << 2) | (b11 >>> 4));
            if (w < outLen) {
                raw[w++] = (byte) o1;
            }
            if (w < outLen) {
                raw[w++] = (byte) o2;
            }
        }
        return raw;
    }

    public static char[] encodeToChars(byte[] raw) {
        return encodeWith(raw, alphabet);
    }
    
    /**
     * Encodes arbitrary bytes into Base64 format.
     *
     * @param raw bytes to be encoded
     * @param alpha alphabet to use
     *
     * @return encoded characters
     */
    private static char[] encodeWith(byte[] raw, char[] alpha) {
        return encodeBlock(raw, raw.length, alpha);
    }

    /**
     * Encodes the first len bytes into Base64 format.
     *
     * @param raw bytes to be encoded
     * @param len the length to encode.
     * @param alphabet the alphabet to use
     *
     * @return encoded characters
     */
    private static char[] encodeBlock(byte[] raw, int len, char[] alphabet) {

        // The actual characters required, without padding
        int actBufferLen = (len * 4 + 2) / 3;
        // The array rounds the input up to whole three-byte groups of four characters each, while
        // actBufferLen counts only the characters that carry data; two input bytes give a 4-slot
        // array with 3 such characters.
        char[] encoded = new char[(len + 2) / 3 * 4];

        // b1 through b3 are 3 8-bit octets. c1 through c4 are 4 6-bit values.
        int b1, b2, b3;
        int c1, c2, c3, c4;
        int i;
        int encodeBufPos = 0;

        // Step through the input string, including the tail end.
        int pos;            // Position for the input buffer
        int end = len;      // End position for the input buffer
        // i counts output characters in steps of four, so i+2 and i+3 are the positions of the
        // third and fourth characters of the current group.
        for (i = 0, pos = 0; pos < end; i += 4) {
            // Get the next 3 bytes, if any, for the input buffer.
            b1 = (int) raw[pos++];
            // Masking with 0xff undoes sign extension, so bytes above 127 become 128 to 255
            // instead of negative numbers that would break the shifts.
            b1 = b1 & 0xff;
            if (pos < end) {
                b2 = (int) raw[pos++];
                b2 = b2 & 0xff;
            } else {
                // If it has run out of input, default to 00's.
                b2 = 0;
            }
            if (pos < end) {
                b3 = (int) raw[pos++];
                b3 = b3 & 0xff;
            } else {
                // If it has run out of input, default to 00's.
                b3 = 0;
            }

            // Compute the 4 bytes from the three 1-bytes
            // c1[6] = b1[0xfc].
            // c2[6] = (b1[0x03]b2[0xf0]).
            // c3[6] = (b2[0x0f]b3[0xc0]).
            // c4[6] = (b3[0x3f]).
            c1 = (b1&0xfc)>>2;
            // Each 6-bit value takes adjacent bits of the three bytes; "Man" (77, 97, 110) gives
            // 19, 22, 5 and 46, which is "TWFu".
            c2 = ((b1&0x3)<<4) | ((b2&0xf0)>>4);
            c3 = ((b2&0xf)<<2) | ((b3&0xc0)>>6);
            c4 = (b3&0x3f);

            // Look up and assign the corresponding Base64 alphabet for the 4 bytes of c1-c4.
            encoded[encodeBufPos++] = alphabet[c1];
            encoded[encodeBufPos++] = alphabet[c2];
            // Positions at or past actBufferLen become '='. One input byte gives actBufferLen 2
            // and two '='; two bytes give 3 and a single '=', so "Ma" encodes as "TWE=".
            if ((i + 2) < actBufferLen) {
                encoded[encodeBufPos++] = alphabet[c3];
            } else {
                // Add '=' if there is no value.
                encoded[encodeBufPos++] = '=';
            }
            if ((i + 3) < actBufferLen) {
                encoded[encodeBufPos++] = alphabet[c4];
            } else {
                // Add '=' if there is no value.
                encoded[encodeBufPos++] = '=';
            }
        }
        return encoded;
    }

    /**
     * Encodes a string into Base64 format. No blanks or line breaks are inserted.
     * This method uses the URL and File Name Safe Alphabet (RFC 4648).
     *
     * @param text A string to be encoded, using the platform's default charset.
     *
     * @return encoded string
     */
    public static String encodeUrlSafe(String text) {
        return new String(encodeWith(text.getBytes(), urlAlphabet));
    }

    public static char[] encodeUrlSafeToChars(byte[] raw) {
        return encodeWith(raw, urlAlphabet);
    }
    
    public static String decodeString(String b64Chars) {
        // The decoded bytes become text through the platform default charset, the counterpart of
        // encode.
        return new String(decodeWith(b64Chars, decodeTable));
    }
    
    /**
     * Decodes a UrlSafe Base64 string.
     *
     * @param b64Text a UrlSafe Base64 string.
     *
     * @return decoded string
     */
    public static String decodeUrlSafeString(String b64Text) {
        return new String(decodeWith(b64Text, urlDecodeTable));
    }

    public static byte[] decodeToBytes(String chars) {
        return decodeWith(chars, decodeTable);
    }
    
    /**
     * Decodes a UrlSafe Base64 string.
     *
     * @param b64Text a UrlSafe Base64 string.
     *
     * @return decoded bytes
     */
    public static byte[] decodeUrlSafeToBytes(String b64Text) {
        return decodeWith(b64Text, urlDecodeTable);
    }

}
