package com.ralletor.toolset.core.utils;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Rijndael with 128-bit blocks and a 128-bit key, which is AES. The data is handled block by block
 * (ECB) without padding and without an IV, so equal input gives equal output; its length must be a
 * multiple of 16 bytes. javax.crypto does the work.
 */
public class Rijndael {

	/** block size in bytes */
	public static final int BLOCK_SIZE = 16;

	private static final String TRANSFORMATION = "AES/ECB/NoPadding";

	/** length of the size header of {@link #getDecryptionWithSizeHeader(byte[])} */
	private static final int SIZE_HEADER_LENGTH = 4;

	private SecretKeySpec key;

	public Rijndael() {
	}

	/**
	 * Sets the key.
	 * 
	 * @param keyBytes the key; only its first keyBits/8 bytes are used
	 * @param keyBits key size in bits; only 128 is supported
	 * @throws IllegalArgumentException if the size is not 128 or the key is too short
	 */
	public void makeKey(byte[] keyBytes, int keyBits) {
		if (keyBits != 128) {
			throw new IllegalArgumentException("Only 128-bit keys are supported, not " + keyBits);
		}
		if (keyBytes == null || keyBytes.length < keyBits / 8) {
			throw new IllegalArgumentException("The key must have " + (keyBits / 8) + " bytes.");
		}
		key = new SecretKeySpec(keyBytes, 0, keyBits / 8, "AES");
	}

	/**
	 * Encrypts the data block by block.
	 * 
	 * @param data plain text, a multiple of 16 bytes long
	 * @return the cipher text, as long as the data
	 */
	public byte[] getEncryption(byte[] data) {
		return crypt(Cipher.ENCRYPT_MODE, data);
	}

	/**
	 * Decrypts the data block by block; the inverse of {@link #getEncryption(byte[])}.
	 * 
	 * @param data cipher text, a multiple of 16 bytes long
	 * @return the plain text, as long as the data
	 */
	public byte[] getDecryption(byte[] data) {
		return crypt(Cipher.DECRYPT_MODE, data);
	}

	/**
	 * Decrypts data whose plain text starts with a size header: a 4-byte big-endian length,
	 * followed by that many payload bytes, followed by padding up to the block size (the same
	 * layout as the device's secure command blocks).
	 * 
	 * @param data cipher text, a multiple of 16 bytes long
	 * @return the payload without header and padding, or null if the data or the header is not
	 *         valid
	 */
	public byte[] getDecryptionWithSizeHeader(byte[] data) {
		if (data == null || data.length < BLOCK_SIZE || data.length % BLOCK_SIZE != 0) {
			return null;
		}
		byte[] plain = getDecryption(data);
		long size = ((plain[0] & 0xFFL) << 24) | ((plain[1] & 0xFFL) << 16)
				| ((plain[2] & 0xFFL) << 8) | (plain[3] & 0xFFL);
		if (size > plain.length - SIZE_HEADER_LENGTH) {
			return null;
		}
		byte[] payload = new byte[(int) size];
		System.arraycopy(plain, SIZE_HEADER_LENGTH, payload, 0, payload.length);
		return payload;
	}

	private byte[] crypt(int mode, byte[] data) {
		if (key == null) {
			throw new IllegalStateException("No key set: call makeKey() first.");
		}
		if (data == null || data.length % BLOCK_SIZE != 0) {
			throw new IllegalArgumentException("The data length must be a multiple of " + BLOCK_SIZE + " bytes.");
		}
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(mode, key);
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			// AES/ECB/NoPadding is present in every Java runtime
			throw new IllegalStateException("AES is not available: " + e.getMessage(), e);
		}
	}
}
