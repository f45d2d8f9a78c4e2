/*
 * Signs a JSON request in place. sign adds dtype and secretKey, sorts all keys with
 * SignKeyComparator, joins the entries as key=value pairs separated by &, and stores the MD5 hex
 * digest of that text under sign. It then removes secretKey, so the digest covers it but the
 * object no longer holds it.
 */
package defaultpackage;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUtil {

    public static void sign(JSONObject json) {
        try {
            json.put("dtype", "a");
            json.put("secretKey","YOUR_SECRET_KEY");
            // buildSignContent runs while secretKey is present and before sign is added, so the
            // digest covers the secret and dtype but not itself.
            json.put("sign", buildSignContent(json));
            json.remove("secretKey");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static String buildSignContent(JSONObject json){
        String content = "";
        Iterator<String> iterator = json.keys();
        ArrayList<String> list = new ArrayList<>();
        while (iterator.hasNext()){
            list.add(iterator.next());
        }
        Collections.sort(list, new SignKeyComparator());
        StringBuilder sb = new StringBuilder();
        Iterator<String> iter = list.iterator();
        while (iter.hasNext()){
            String key = iter.next();
            // opt returns the raw value, so nested objects and arrays contribute their JSON text
            // and JSONObject.NULL contributes "null".
            String value = json.opt(key).toString();
            sb.append(key).append("=").append(value).append("&");
        }
        content = sb.toString();
        // Drops the trailing &. When called from sign the object always has keys, so content is
        // never empty at this point.
        content = content.substring(0, content.length()-1);
        String sign = md5(content);
        return sign;
    }

    public static String md5(String str) {
        // A null or empty input returns an empty string, not a digest.
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII values are hashed in that
            // encoding.
            byte[] digest = instance.digest(str.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 255 turns a negative byte such as -1 into 255.
                int unsignedValue = b & 255;

                String hexString;
                // Left-pads to two digits, so 0x0a becomes "0a" and the 16-byte digest always
                // yields 32 hex characters.
                for (hexString = Integer.toHexString(unsignedValue); hexString.length() < 2; hexString = "0" + hexString) {
                }
                sb.append(hexString);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
