package com.evrovan.common.jsl.base;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.SortedMap;

/**
 * Static constant definitions for common character sets.
 */
public class Charsets {
    /**
     * Most charsets are required to be supported by all Java platform
     * implementations has constant definitions but this one isn't.
     */
    public static final String GBK_NAME = "GBK";
    /**
     * GBK is not among the charsets every platform must support, so this stays null where the
     * platform lacks it. toGBK and fromGBK then pass null into the String and byte conversions.
     */
    public static Charset GBK;
    static {
        if (Charset.isSupported(GBK_NAME)) {
            GBK = Charset.forName(GBK_NAME);
        } else {
            GBK = null;
        }
    }

    /**
     * seven-bit ASCII, also known as ISO646-US, The Basic Latin block of the
     * Unicode character set
     *
     */
    public static final String US_ASCII_NAME = "US-ASCII";
    /**
     * These charsets must exist on every Java platform, so forName here does not fail at class
     * load.
     */
    public static final Charset US_ASCII = Charset.forName(US_ASCII_NAME);

    /**
     * ISO Latin Alphabet No. 1, also known as ISO-LATIN-1
     *
     */
    public static final String ISO_8859_1_NAME = "ISO-8859-1";
    public static final Charset ISO_8859_1 = Charset.forName(ISO_8859_1_NAME);

    /**
     * Eight-bit UCS Transformation Format
     *
     */
    public static final String UTF_8_NAME = "UTF-8";
    public static final Charset UTF_8 = Charset.forName(UTF_8_NAME);

    /**
     * Sixteen-bit UCS Transformation Format, big-endian byte order
     *
     */
    public static final String UTF_16BE_NAME = "UTF-16BE";
    public static final Charset UTF_16BE = Charset.forName(UTF_16BE_NAME);

    /**
     * Sixteen-bit UCS Transformation Format, little-endian byte order
     *
     */
    public static final String UTF_16LE_NAME = "UTF-16LE";
    public static final Charset UTF_16LE = Charset.forName(UTF_16LE_NAME);

    /**
     * Sixteen-bit UCS Transformation Format, byte order identified by an
     * optional byte-order mark
     *
     */
    public static final String UTF_16_NAME = "UTF-16";
    public static final Charset UTF_16 = Charset.forName(UTF_16_NAME);

    /**
     * UTF-8-encode a String, and return a byte array.
     *
     * @param src
     * @return
     * @throws UnsupportedEncodingException
     */
    public static byte[] toUTF8(String src) throws UnsupportedEncodingException {
        return stringtoBinary(src, UTF_8);
    }

    /**
     * Decode a byte array with UTF-8 encoding.
     *
     * @param bytes
     * @return
     * @throws UnsupportedEncodingException
     */
    public static String fromUTF8(byte[] bytes)
            throws UnsupportedEncodingException {
        return binaryToString(bytes, UTF_8);
    }

    /**
     * GBK-encode a String, and return a byte array.
     *
     * @param src
     * @return
     * @throws UnsupportedEncodingException
     */
    public static byte[] toGBK(String src) throws UnsupportedEncodingException {
        return stringtoBinary(src, GBK);
    }

    /**
     * Decode a byte array with GBK encoding.
     *
     * @param bytes
     * @return
     * @throws UnsupportedEncodingException
     */
    public static String fromGBK(byte[] bytes)
            throws UnsupportedEncodingException {
        return binaryToString(bytes, GBK);
    }

    /**
     * The name-based overloads throw UnsupportedEncodingException for an unknown charset name. The
     * Charset overloads never raise it, even though they declare it.
     */
    public static byte[] stringtoBinary(String src, String binaryCharset)
            throws UnsupportedEncodingException {
        return src.getBytes(binaryCharset);
    }

    /**
     * Encoding with a Charset replaces unmappable characters with the charset's replacement bytes
     * instead of failing.
     */
    public static byte[] stringtoBinary(String src, Charset binaryCharset)
            throws UnsupportedEncodingException {
        return src.getBytes(binaryCharset);
    }

    public static String binaryToString(byte[] binary, String binaryCharset)
            throws UnsupportedEncodingException {
        return new String(binary, binaryCharset);
    }

    /**
     * Decoding with a Charset replaces malformed byte sequences with the replacement character
     * instead of failing.
     */
    public static String binaryToString(byte[] binary, Charset binaryCharset)
            throws UnsupportedEncodingException {
        return new String(binary, binaryCharset);
    }

    public static Charset defaultCharset() {
        return Charset.defaultCharset();
    }

    public static SortedMap<String, Charset> availables() {
        return Charset.availableCharsets();
    }

    public static boolean isSupported(String charsetName) {
        return Charset.isSupported(charsetName);
    }

    /**
     * Only static members; not meant to be instantiated.
     */
    private Charsets() {}

}
