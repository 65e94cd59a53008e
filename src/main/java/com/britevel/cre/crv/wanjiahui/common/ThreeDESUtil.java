package com.britevel.cre.crv.wanjiahui.common;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 3DES(CBC)加解密，密文为小写十六进制
 */
public class ThreeDESUtil {

	private ThreeDESUtil() {
	}

	public static String des3EncodeCBC(String iv, String data) {
		byte[] bytes = doFinal(Cipher.ENCRYPT_MODE, iv, data.getBytes(StandardCharsets.UTF_8));
		StringBuilder hex = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	public static String des3DecodeCBC(String iv, String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return new String(doFinal(Cipher.DECRYPT_MODE, iv, bytes), StandardCharsets.UTF_8);
	}

	private static byte[] doFinal(int mode, String iv, byte[] input) {
		try {
			Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
			cipher.init(mode, SecretKeyFactory.getInstance("DESede").generateSecret(
					new DESedeKeySpec(ConstantValue.DES3_KEY.getBytes(StandardCharsets.UTF_8))),
					new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
			return cipher.doFinal(input);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}
}
