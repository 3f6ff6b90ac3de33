package app.booster.util;

import android.content.pm.Signature;

import java.util.zip.CRC32;

/**
 * One number for a package's signing certificates: a CRC32 over their bytes in order.
 */
public class SignatureUtils {

    public static long computeHash(Signature[] signatures) {
        CRC32 crc = new CRC32();
        for (Signature signature : signatures) {
            crc.update(signature.toByteArray());
        }
        return crc.getValue();
    }
}
