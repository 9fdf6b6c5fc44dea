/*
 * Computes an HMAC with SHA-256 through the JCA Mac. Both key and data are UTF-8 encoded, and each
 * result byte is written as two hex digits.
 */
package kr.co.callalin.mdev.crypt;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Message authentication codes. */
public class NXCrypto {
	/** HMAC-SHA256 of data under key, as lower-case hex. */
	public static String encodeHmacSha256ToHexString(String key, String data) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
		StringBuilder hex = new StringBuilder();
		for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
			// %02x prints a byte as its unsigned value, e.g. -1 gives "ff", so the 32 digest bytes
			// always make 64 characters.
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
