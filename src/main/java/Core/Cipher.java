/*
 * Turns bytes into a printable encrypted string and back, using one 128-bit key fixed at
 * construction. encrypt adds the length, pads with zeros to whole 8-byte blocks, enciphers each
 * block in place and base64-encodes the result. decrypt undoes these steps in reverse and checks
 * the recovered length before using it.
 */
package Core;

/**
 * XTEA (64-bit blocks, 128-bit key, 32 rounds) in ECB over the zero-padded plaintext, in a printable container:
 * base64( 4-byte big-endian plaintext length || ciphertext ).
 */
public final class Cipher {

    private static final byte[] DEFAULT_KEY = {'J', 'a', 'm', 'o', 'T', 'h', 'a', 'p', 'C', 'o', 'n', 'g', 'C', 'h', 'u', 'a'};

    private static final String BASE64 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    private final int[] key = new int[4];

    public Cipher() {
        this(DEFAULT_KEY);
    }

    /** Uses the first 16 bytes of {@code keyBytes}, zero-padded. */
    public Cipher(byte[] keyBytes) {
        for (int i = 0; i < 16; i++) {
            // Packs the key bytes big-endian, four per word: bytes 0-3 form key[0]. With a 5-byte
            // key, key[1] holds byte 4 in its top 8 bits and zeros below.
            key[i >> 2] = key[i >> 2] << 8 | (i < keyBytes.length ? keyBytes[i] & 0xFF : 0);
        }
    }

    /** The container of {@code plain}, as ASCII bytes. */
    public byte[] encrypt(byte[] plain) {
        // Example: 10 plaintext bytes round up to 16, so data is 20 bytes and the output is 28
        // characters, the last one '='.
        byte[] data = new byte[4 + (plain.length + 7) / 8 * 8];
        putInt(data, 0, plain.length);
        System.arraycopy(plain, 0, data, 4, plain.length);
        for (int i = 4; i < data.length; i += 8) {
            int v0 = getInt(data, i), v1 = getInt(data, i + 4), sum = 0;
            for (int r = 0; r < 32; r++) {
                v0 += (v1 << 4 ^ v1 >>> 5) + v1 ^ sum + key[sum & 3];
                sum += 0x9E3779B9;
                v1 += (v0 << 4 ^ v0 >>> 5) + v0 ^ sum + key[sum >>> 11 & 3];
            }
            putInt(data, i, v0);
            putInt(data, i + 4, v1);
        }
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < data.length; i += 3) {
            int n = (data[i] & 0xFF) << 16 | (i + 1 < data.length ? (data[i + 1] & 0xFF) << 8 : 0) | (i + 2 < data.length ? data[i + 2] & 0xFF : 0);
            for (int j = 0; j < 4; j++) {
                // A group with fewer than three real bytes writes '=' for each missing byte,
                // because position i + j - 1 then passes the end.
                out.append(i + j - 1 < data.length ? BASE64.charAt(n >> 18 - 6 * j & 63) : '=');
            }
        }
        return out.toString().getBytes();
    }

    /** The plaintext of a container made by {@link #encrypt(byte[])}; an empty array for anything else. */
    public byte[] decrypt(byte[] container) {
        try {
            int length = container.length;
            while (length > 0 && container[length - 1] == '=') {
                length--;
            }
            // Each 4 characters give 3 bytes, so the 27 significant characters of the example give
            // 20.
            byte[] data = new byte[length * 3 / 4];
            for (int i = 0, bits = 0, n = 0, o = 0; i < length; i++) {
                int c = BASE64.indexOf(container[i]);
                if (c < 0) {
                    return new byte[0];
                }
                n = n << 6 | c;
                bits += 6;
                if (bits >= 8) {
                    bits -= 8;
                    data[o++] = (byte) (n >> bits);
                }
            }
            int plainLength = getInt(data, 0);
            // A negative length, a payload that is not whole 8-byte blocks, or a length longer
            // than the payload is rejected before any deciphering.
            if (plainLength < 0 || (data.length - 4) % 8 != 0 || plainLength > data.length - 4) {
                return new byte[0];
            }
            for (int i = 4; i < data.length; i += 8) {
                // Starts from the sum left after 32 encrypt rounds (the multiply wraps as the adds
                // did) and runs the rounds backward, undoing v1 before v0.
                int v0 = getInt(data, i), v1 = getInt(data, i + 4), sum = 0x9E3779B9 * 32;
                for (int r = 0; r < 32; r++) {
                    v1 -= (v0 << 4 ^ v0 >>> 5) + v0 ^ sum + key[sum >>> 11 & 3];
                    sum -= 0x9E3779B9;
                    v0 -= (v1 << 4 ^ v1 >>> 5) + v1 ^ sum + key[sum & 3];
                }
                putInt(data, i, v0);
                putInt(data, i + 4, v1);
            }
            byte[] plain = new byte[plainLength];
            System.arraycopy(data, 4, plain, 0, plainLength);
            return plain;
        } catch (RuntimeException e) {
            return new byte[0];
        }
    }

    private static int getInt(byte[] b, int i) {
        return (b[i] & 0xFF) << 24 | (b[i + 1] & 0xFF) << 16 | (b[i + 2] & 0xFF) << 8 | b[i + 3] & 0xFF;
    }

    private static void putInt(byte[] b, int i, int v) {
        b[i] = (byte) (v >> 24);
        b[i + 1] = (byte) (v >> 16);
        b[i + 2] = (byte) (v >> 8);
        b[i + 3] = (byte) v;
    }
}
