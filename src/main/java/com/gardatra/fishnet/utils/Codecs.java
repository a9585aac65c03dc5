/*
 * Static helpers for hex text, backslash escapes, message digests, symmetric ciphers and packing
 * two ints into a long. The string-level encrypt and decrypt both go through cipher, which checks
 * the key length and runs a JCE Cipher; the bytes are carried in and out as hex text. hexEncode
 * and hexDecode round-trip through toHex and parseHex(char[]), and base64Encode and base64Decode
 * wrap them around the Base64 helper. unicodeEncode and unicodeDecode are inverses built on write
 * and read.
 */
package com.gardatra.fishnet.utils;

import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.gardatra.fishnet.common.Pair;
import com.gardatra.fishnet.utils.internal.Base64;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * encode/decode related functions
 */
public class Codecs {
	
	private final static Logger logger = LoggerFactory.getLogger(Codecs.class);
	
	private static final char[] DIGITS_LOWER = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    private static final char[] DIGITS_UPPER = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    
    public final static String MD5_ALGORITHM = "MD5";
    
    public final static String SHA1_ALGORITHM = "SHA-1";
    
    public final static String SHA256_ALGORITHM = "SHA-256";
    
    public final static String SHA284_ALGORITHM = "SHA-384";
    
    public final static String SHA512_ALGORITHM = "SHA-512";
    
    final static String BLOWFISH_ALGORITHM = "blowfish";
    
    final static String AES_ALGORITHM = "AES";
    
    public final static String RC2_ALGORITHM = "RC2";
    
    public final static String HEX_PREFIX_LOWER = "0x";
    
    public final static String HEX_PREFIX_UPPER = "0X";
    
    public static String unicodeEncode(String origin) {
    	int len = origin.length();
    	StringBuilder builder = new StringBuilder(len * 2);
    	for(int i=0; i<len; i++) {
    		char[] chars = Codecs.write(origin.charAt(i));
    		builder.append(chars);
    	}
    	return builder.toString();
    }
    
    /**
     * Reverses unicodeEncode by running fromUnicode over the whole string.
     */
    public static String unicodeDecode(String origin) {
    	char[] chars = origin.toCharArray();
    	return fromUnicode(chars, 0, origin.length());
    }
    
    /**
     * "0x1f" or "0X1F" parses as hex to 31, and anything else parses as decimal, so "10" gives 10.
     * Text that does not parse returns null instead of throwing.
     */
    public static Integer parseHex(String s) {
		Integer i = null;
		
		try {
			if ( s.startsWith(HEX_PREFIX_LOWER) || s.startsWith(HEX_PREFIX_UPPER) ) {
				i = Integer.parseInt(s.substring(2), 16);
			} else {
				i = Integer.parseInt(s);
			}
		} catch(NumberFormatException e) {
		}
		
		return i;
	}
	
	/**
	 * Integer.toHexString treats the value as unsigned, so -1 gives "0xffffffff" and 255 gives
	 * "0xff".
	 */
	public static String toHex(Integer i) {
		return HEX_PREFIX_LOWER + Integer.toHexString(i);
	}
	
    
    /**
     * The output uses uppercase digits, two per byte, so {0x0A, 0xFF} gives "0AFF".
     */
    public static String hexEncode(byte[] bytes) {
    	return new String(toHex(bytes, false));
    }
    
    /**
     * Input of odd length, or with a non-hex character, throws IllegalArgumentException.
     */
    public static byte[] hexDecode(String hex) {
    	return parseHex(hex.toCharArray());
    }
	
	/**
	 * The string's bytes in the platform charset are base64-encoded, and those base64 bytes are
	 * then hex-encoded, so the result is hex text.
	 */
	public static String base64Encode(String s) {
		return hexEncode(Base64.encodeBytesToBytes(s.getBytes()));
	}
	
	/**
	 * Reverses base64Encode. An IOException from decoding gives an empty string, while bad hex
	 * still throws IllegalArgumentException.
	 */
	public static String base64Decode(String s) {
		String result = "";
		try {
			result = new String(Base64.decode(hexDecode(s)));
		} catch(IOException e) {
		}
		return result;
	}
    
    /**
     * Hashes the platform-charset bytes and returns 32 uppercase hex characters.
     */
    public static String md5(String origin) {
    	MessageDigest md5 = getDigest(MD5_ALGORITHM);
    	md5.update(origin.getBytes());
    	return hexEncode(md5.digest());
    }
    
    public static String md5(ByteBuffer buffer) {
    	MessageDigest md5 = getDigest(MD5_ALGORITHM);
    	// Consumes the buffer's remaining bytes, which moves its position to its limit.
    	md5.update(buffer);
    	return hexEncode(md5.digest());
    }
    
    public static String blowfishEncrypt(String origin, String secretKey) {
    	return encrypt(origin, secretKey, BLOWFISH_ALGORITHM);
    }
    
    public static String blowfishDecrypt(String encrypted, String secretKey) {
    	return decrypt(encrypted, secretKey, BLOWFISH_ALGORITHM);
    }
    
    /**
     * The key must be 16, 24 or 32 bytes long, or cipher throws IllegalArgumentException.
     */
    public static byte[] aesEncrypt(byte[] origin, byte[] key) {
    	return cipher(origin, key, AES_ALGORITHM, Cipher.ENCRYPT_MODE);
    }
    
    public static byte[] aesDecrypt(byte[] encrypted, byte[] key) {
    	return cipher(encrypted, key, AES_ALGORITHM, Cipher.DECRYPT_MODE);
    }
    
    /**
     * return hex string
     */
    public static String aesEncryptHex(String origin, String secretKey) {
    	return encrypt(origin, secretKey, AES_ALGORITHM);
    }
    
    public static String aesDecryptHex(String hexEncrypted, String secretKey) {
    	return decrypt(hexEncrypted, secretKey, AES_ALGORITHM);
    }
    
    /**
     * The text and the key are both turned into bytes with the platform charset, and the cipher
     * output comes back as uppercase hex.
     */
    public static String encrypt(String origin, String secretKey, String algorithm) {
    	return hexEncode(cipher(origin.getBytes(), secretKey.getBytes(), algorithm, Cipher.ENCRYPT_MODE));
    }
    
    public static String decrypt(String hexEncrypted, String secretKey, String algorithm) {
    	// Expects hex from encrypt with the same key and algorithm. A wrong key or damaged data
    	// fails inside cipher and comes out as an unchecked exception.
    	return new String(cipher(hexDecode(hexEncrypted), secretKey.getBytes(), algorithm, Cipher.DECRYPT_MODE));
    }
    
    public static long longJoinHeightLowerBit(int height, int lower) {
    	// The mask stops a negative lower value from sign-extending over the high word. With
    	// height=1 and lower=-1 the result is 0x00000001FFFFFFFF; without the mask the OR would
    	// give -1.
    	return (long)height << 32 | (lower & 0xFFFFFFFFL);
    }
    
    public static Pair<Integer, Integer> longSplitHeightLowerBit(long l) {
    	// Undoes longJoinHeightLowerBit: the unsigned shift moves the high word down, and the int
    	// cast keeps only the low word.
    	return new Pair<Integer, Integer>((int)(l >>> 32), (int)l);
    }
    
    static MessageDigest getDigest(String algorithm) { 
    	try {
			return MessageDigest.getInstance(algorithm);
		} catch (Exception e) {
			// A missing algorithm is rethrown as an unchecked exception, so callers don't catch
			// it.
			throw Throwables.propagate(e);
		}
    }
    
    /**
     * return a array and new char[data.length << 1]
     */
    static char[] toHex(byte[] data, boolean toLowerCase) {
        // Writes the high nibble of each byte before the low one. Masking with 0xF0 before
        // shifting avoids sign extension, so byte -1 gives 0xF0 >>> 4 = 15, which is 'F'.
        final char[] toDigits = toLowerCase ? DIGITS_LOWER : DIGITS_UPPER;
        final int l = data.length;
        final char[] out = new char[l << 1];
        // each byte becomes two hex characters.
        for (int i = 0, j = 0; i < l; i++) {
            out[j++] = toDigits[(0xF0 & data[i]) >>> 4];
            out[j++] = toDigits[0x0F & data[i]];

        }
        return out;
    }
    
    /**
     * index is used only in the error message.
     */
    static int toDigit(char ch, int index) {
        final int digit = Character.digit(ch, 16);
        if (digit == -1) {
            throw new IllegalArgumentException("Illegal hexadecimal character " + ch + " at index " + index);
        }
        return digit;
    }
    
    /**
     * Reads each pair of characters as high nibble then low nibble, so "1f" becomes the byte 31.
     * Both letter cases are accepted.
     */
    static byte[] parseHex(final char[] data) {
    	final int len = data.length;
		if ((len & 0x01) != 0) {
            throw new IllegalArgumentException("Odd number of characters.");
        }

        final byte[] out = new byte[len >> 1];
        // two characters form the hex value.
        for (int i = 0, j = 0; j < len; i++) {
            int f = toDigit(data[j], j) << 4;
            j++;
            f = f | toDigit(data[j], j);
            j++;
            out[i] = (byte) (f & 0xFF);
        }
        return out;
    }
    
    static String fromUnicode(final char in[], final int off, final int len) {
		StringBuilder out = new StringBuilder(len);
		for (int x = off, end = off + len; x < end;) {
			char aChar = in[x++];
			if (aChar == '\\') {
				aChar = in[x++];
				if (aChar == 'u') {
					// Read the xxxx
					char[] charArray = new char[4];
					System.arraycopy(in, x, charArray, 0, 4);
					x += 4;
					out.append(Codecs.read(charArray));
				}
				else if (aChar == 'x') {
					// Read the xx
					char[] charArray = new char[2];
					System.arraycopy(in, x, charArray, 0, 2);
					x += 2;
					out.append(Codecs.read(charArray));
				}
				else {
					out.append(aChar);
				}
				continue;
			}
			out.append(aChar);
		}
		return out.toString();
	}
	
	public static char[] write(char c) {
    	// The range is exclusive at both ends, so a space is encoded as "\x20" and DEL as "\x7F".
    	if ( (c > ' ') && (c < 0x7f) ) {
    		if (c == '\\')
    			return new char[]{'\\', '\\'};
    		else 
    			return new char[]{c};
    	}
    	else if ( c > 0x00ff ) {
    		return new char[]{'\\',
    		         'u',
    		         hexDigit((c >> 12) & 0xf),
    		         hexDigit((c >>  8) & 0xf),
    		         hexDigit((c >>  4) & 0xf),
    		         hexDigit( c        & 0xf)};
    	}
    	else {
    		return new char[]{'\\',
   		             'x',
   		             hexDigit((c >>  4) & 0xf),
   		             hexDigit( c        & 0xf)};
    		
    	}
    }
	
	/**
	 * Builds the value four bits at a time, so "00e9" gives 0xE9. It accepts digits in either case
	 * and throws IllegalArgumentException for any other char; the same error message is used for
	 * \x escapes.
	 */
	static char read(char[] chars) {
    	int value = 0;
    	for (char c : chars) {
             switch (c) {
             case '0':
             case '1':
             case '2':
             case '3':
             case '4':
             case '5':
             case '6':
             case '7':
             case '8':
             case '9':
                 value = (value << 4) + c - '0';
                 break;
             case 'a':
             case 'b':
             case 'c':
             case 'd':
             case 'e':
             case 'f':
                 value = (value << 4) + 10 + c - 'a';
                 break;
             case 'A':
             case 'B':
             case 'C':
             case 'D':
             case 'E':
             case 'F':
                 value = (value << 4) + 10 + c - 'A';
                 break;
             default:
                 throw new IllegalArgumentException("Malformed \\uxxxx encoding.");
             }
         }
         return (char) value;
    }
    
	/**
	 * Only the low four bits are used, and the digit is uppercase.
	 */
	static char hexDigit(int nibble) {
    	return DIGITS_UPPER[(nibble & 0xF)];
    }
    
    /**
     * encrypt or decrypt data with the given algorithm and cipher mode
     * @param secretKey for blowfish, key bits should be multiples of 8, rang [32-448].
     * @return the processed bytes
     */
    static byte[] cipher(byte[] origin, byte[] secretKey, String algorithm, int cipherMode) {
		
    	// bits is always a multiple of 8, so for blowfish the check comes down to a key of 4 to 56
    	// bytes. Algorithms other than blowfish and AES are not checked here and are left to the
    	// provider.
    	final int bits = secretKey.length * 8;
    	
		if ( BLOWFISH_ALGORITHM.equals(algorithm) ) {
			Preconditions.checkArgument(bits % 8 == 0 && bits >= 32 && bits <= 448,
					"secret key should be multiples of 8, rang [32-448]"); 
		} else if ( AES_ALGORITHM.equals(algorithm) ) {
			Preconditions.checkArgument(bits == 128 || bits == 192 || bits == 256,
					"secret key should be 16, 24, or 32");
		}
		
		try {
			Cipher cipher = Cipher.getInstance(algorithm);
			// The key spec takes the algorithm name as the caller gave it, for example "blowfish".
			cipher.init(cipherMode, new SecretKeySpec(secretKey, cipher.getAlgorithm()));
			return cipher.doFinal(origin);
		} catch (Exception e) {
			// Provider errors such as a bad key or a padding failure on decrypt are rethrown
			// unchecked.
			throw Throwables.propagate(e);
		}
    }
}
