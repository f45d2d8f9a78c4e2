package defaultpackage;

import android.util.Base64;

/**
 * Decoding byte data using platform's base64 implementation.
 */
public class Base64Decoder {
  /**
   * Decode the string and return the bytes represented by base64 string.
   */
  public static byte[] decode(String input) {
    return Base64.decode(input, Base64.DEFAULT);
  }
}
