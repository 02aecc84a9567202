package app.util;

/**
 * Encoder for the standard alphabet (A-Z, a-z, 0-9, '+', '/') with '=' padding.
 */
public class Base64 {
    static private char[] ALPHABET = new char[64];
    //构建字母表ALPHABET
    static {
        int i = 0;
        for (char c = 'A'; c <= 'Z'; c++) {
            ALPHABET[i++] = c;
        }
        for (char c = 'a'; c <= 'z'; c++) {
            ALPHABET[i++] = c;
        }
        for (char c = '0'; c <= '9'; c++) {
            ALPHABET[i++] = c;
        }
        ALPHABET[i++] = '+';
        ALPHABET[i++] = '/';
    }

    /**
     * Entries for characters outside the alphabet stay -1.
     */
    static private byte[] DECODE_TABLE = new byte[128];
    //构建解码用查询表
    static {
        for (int i = 0; i < DECODE_TABLE.length; i++) {
            DECODE_TABLE[i] = -1;
        }

        for (int i = 0; i < ALPHABET.length; i++) {
            DECODE_TABLE[ALPHABET[i]] = (byte) i;
        }
    }

    //Base64的编码, 每3个byte作为一组单独编码，相应3组原生编码，4组base64编码
    /*
     *encodes the specified binary data into an array of characters
     */
    public static char[] encodeBytes(byte[] data, int len) {
        // Base64 encodes each set of three bytes into four bytes.
        // In addition, both the input and output are treated as octets.
        // In other words, if the number of elements(bytes) in the input is not divisible by three, extra zero pad bytes are added as needed
        int outputLength = ((len << 2) + 2) / 3;
        // outputLength counts the characters that carry data, while the array is rounded up to
        // whole 4-character groups. For len 4, outputLength is 6 and the array is 8, so the last
        // two become '='. For len 1 the result is "xx==", and len 0 gives an empty array. len must
        // not exceed data.length.
        char[] output = new char[(len + 2) / 3 << 2];
        int inputIndex = 0, outputIndex = 0;
        while (inputIndex < len) {
            int o0 = data[inputIndex++] & 0xff;// mask
            // 一组有3个字节，防止越界访问
            int o1 = inputIndex < len ? data[inputIndex++] & 0xff : 0;
            int o2 = inputIndex < len ? data[inputIndex++] & 0xff : 0;

            // The first octet of each group provides the first 6 bits. The last 2 bits of the first octet provide the first two bits of the 4-bytes group
            int b0 = o0 >>> 2;
            int b1 = o1 >>>  4 | (o0 &  3) << 4;
            int b2 = o2 >>> 6  | (o1 & 15) << 2;
            int b3 =                o2 & 63;

            output[outputIndex++] = ALPHABET[b0];
            output[outputIndex++] = ALPHABET[b1];
            // The write position is checked against outputLength, so padding appears only in the
            // final group.
            output[outputIndex] = outputIndex < outputLength ? ALPHABET[b2] : '=';
            outputIndex++;
            output[outputIndex] = outputIndex < outputLength ? ALPHABET[b3] : '=';
            outputIndex++;
        }
        return output;
    }

    /*
     *encodes the specified binary data into an array of characters
     */
    public static char[] encode(byte[] binaryData) {
        return encodeBytes(binaryData, binaryData.length);
    }
}
