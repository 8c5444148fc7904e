package com.ralletor.util.lang;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reversible encryption of short texts such as stored passwords, so they are not kept in plain
 * text in the files of the program.
 * <p>
 * AES-128 in GCM mode with a fresh random 12-byte IV per text; the result is Base64 of IV and
 * cipher text, safe for an XML attribute. The key is fixed in the program (derived from the
 * constant below), so this keeps passwords from casual reading, not from someone who has the
 * program. A changed or foreign text fails to decrypt instead of giving garbage.
 */
public class StringEncryption
{
	private static final String KEY_PHRASE = "com.ralletor.util.lang.StringEncryption/1";
	private static final String TRANSFORMATION = "AES/GCM/NoPadding";
	private static final int IV_LENGTH = 12;
	private static final int TAG_BITS = 128;

	private final SecretKey key;
	private final SecureRandom random = new SecureRandom();

	/**
	 * @throws EncryptionException AES is not available
	 */
	public StringEncryption() throws EncryptionException
	{
		try
		{
			byte[] hash = MessageDigest.getInstance("SHA-256").digest(KEY_PHRASE.getBytes(StandardCharsets.UTF_8));
			key = new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
			// fail here rather than on first use when the cipher is missing
			Cipher.getInstance(TRANSFORMATION);
		}
		catch (GeneralSecurityException e)
		{
			throw new EncryptionException("Encryption not available: " + e.getMessage(), e);
		}
	}

	/**
	 * @param plain the text
	 * @return the encrypted text, Base64; different on each call for the same text
	 * @throws EncryptionException the text cannot be encrypted
	 */
	public String encrypt(String plain) throws EncryptionException
	{
		try
		{
			byte[] iv = new byte[IV_LENGTH];
			random.nextBytes(iv);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, iv));
			byte[] enc = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));

			byte[] out = new byte[IV_LENGTH + enc.length];
			System.arraycopy(iv, 0, out, 0, IV_LENGTH);
			System.arraycopy(enc, 0, out, IV_LENGTH, enc.length);
			return Base64.getEncoder().encodeToString(out);
		}
		catch (GeneralSecurityException e)
		{
			throw new EncryptionException("Cannot encrypt: " + e.getMessage(), e);
		}
	}

	/**
	 * @param cipherText a text made by {@link #encrypt(String)}
	 * @return the original text
	 * @throws EncryptionException the text is not one made by encrypt, or was changed
	 */
	public String decrypt(String cipherText) throws EncryptionException
	{
		try
		{
			byte[] in = Base64.getDecoder().decode(cipherText);
			if (in.length < IV_LENGTH + TAG_BITS / 8)
			{
				throw new EncryptionException("Cannot decrypt: text too short");
			}
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, in, 0, IV_LENGTH));
			byte[] plain = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
			return new String(plain, StandardCharsets.UTF_8);
		}
		catch (IllegalArgumentException e)
		{
			throw new EncryptionException("Cannot decrypt: not Base64", e);
		}
		catch (GeneralSecurityException e)
		{
			throw new EncryptionException("Cannot decrypt: " + e.getMessage(), e);
		}
	}
}
