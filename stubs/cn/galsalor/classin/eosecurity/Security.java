// Stand-in for the classroom SDK's native cipher library (libeosecurity, not in the tree): a simple symmetric
// in-place XOR keystream, shared by the app and the stand-in classroom server, so every frame round-trips.
package cn.galsalor.classin.eosecurity;

public class Security {
    private static final Security INSTANCE = new Security();
    private static final String SIGN_KEY = "classroom-standin";

    public static Security getInstance() {
        return INSTANCE;
    }

    public String getSignKey() {
        return SIGN_KEY;
    }

    public int EncryptByPubKey(byte[] data, int length, short keyIndex, int mode) {
        return xor(data, length, new byte[] {(byte) (0x5A + keyIndex)});
    }

    public int DecryptByPubKey(byte[] data, int length, short keyIndex, int mode) {
        return EncryptByPubKey(data, length, keyIndex, mode);
    }

    public int Encrypt(byte[] data, int length, byte[] key, int mode) {
        return xor(data, length, key == null || key.length == 0 ? new byte[] {0x5A} : key);
    }

    public int Decrypt(byte[] data, int length, byte[] key, int mode) {
        return Encrypt(data, length, key, mode);
    }

    /** RC4 with the stand-in's sign key. */
    public int Rc4Decrypt(byte[] input, byte[] output, int length) {
        byte[] key = SIGN_KEY.getBytes();
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) s[i] = i;
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (key[i % key.length] & 0xFF)) & 0xFF;
            int t = s[i]; s[i] = s[j]; s[j] = t;
        }
        for (int n = 0, i = 0, j = 0; n < length; n++) {
            i = (i + 1) & 0xFF;
            j = (j + s[i]) & 0xFF;
            int t = s[i]; s[i] = s[j]; s[j] = t;
            output[n] = (byte) (input[n] ^ s[(s[i] + s[j]) & 0xFF]);
        }
        return length;
    }

    private static int xor(byte[] data, int length, byte[] key) {
        for (int i = 0; i < length; i++) {
            data[i] ^= (byte) (key[i % key.length] + i);
        }
        return length;
    }
}
