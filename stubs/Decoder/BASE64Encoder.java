/*
 * Stand-in for the old Decoder.BASE64Encoder helper (a copy of sun.misc.BASE64Encoder shipped as
 * a jar). encode() hands on to java.util.Base64; like the old class it breaks the text into lines
 * of 76 characters (only inputs longer than 57 bytes are affected).
 */
package Decoder;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class BASE64Encoder {

    public String encode(byte[] bytes) {
        byte[] encoded = Base64.getMimeEncoder(76, new byte[]{'\n'}).encode(bytes);
        return new String(encoded, StandardCharsets.US_ASCII);
    }
}
