/*
 * Encrypts a UTF-8 string with DES in ECB mode and PKCS5 padding, under a key cut or padded to 8
 * bytes, and returns the result as unwrapped Base64.
 */
package com.albetra.youthservice.tools;

import android.util.Base64;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES加密（DES/ECB/PKCS5Padding，结果为Base64文本）
 */
public class DESUtils {

	/**
	 * 加密
	 *
	 * @param encryptString 明文
	 * @param encryptKey 密钥，取其UTF-8字节的前8个
	 * @return Base64文本（不换行）
	 */
	public static String encryptDES(String encryptString, String encryptKey) throws Exception {
		// copyOf cuts longer keys to 8 bytes and pads shorter ones with zero bytes, so "abc" gives
		// three key bytes and five zeros.
		byte[] key = Arrays.copyOf(encryptKey.getBytes("UTF-8"), 8);
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DES"));
		// Padding always adds bytes up to the next multiple of 8, so 5 bytes of text give 8
		// encrypted bytes, which is 12 Base64 characters.
		byte[] encrypted = cipher.doFinal(encryptString.getBytes("UTF-8"));
		return Base64.encodeToString(encrypted, Base64.NO_WRAP);
	}
}
