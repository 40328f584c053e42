/*
 * sign hashes content with MD5 to 16 bytes and encrypts them with DES in ECB mode under the first
 * 8 key bytes. The result is then hex-encoded through CipherUtils.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求签名：请求 xml 的 MD5 摘要用动态口令做 DES 加密，再转成十六进制
 */
public class Signer {

	public String sign(String content, String key) throws RequestException {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(content.getBytes(StandardCharsets.UTF_8));
			// DES 密钥取口令的前 8 个字节，不足补 0
			byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8);
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "DES"));
			// PKCS5 padding adds a full 8-byte block to the 16-byte digest, so the ciphertext is
			// 24 bytes long.
			return CipherUtils.toHex(cipher.doFinal(digest));
		} catch (Exception e) {
			// Any failure, including a null content or key, reaches callers as a RequestException
			// of type TYPE_RUN.
			throw RequestException.run(e);
		}
	}
}
