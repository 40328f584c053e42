/*
 * Converts bytes to Base64 text and back using the 64-character ALPHABET. encode splits its output
 * into 76-character lines. decode skips whitespace, counts trailing padding and then rebuilds the
 * bytes. decodeQuietly turns any exception from decode into null.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

public final class Base64 {
	  public final static byte[] ALPHABET = {
	      'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T',
	          'U', 'V', 'W', 'X', 'Y', 'Z',
	      'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't',
	          'u', 'v', 'w', 'x', 'y', 'z',
	      '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
	      '+', '/'};
	  
	public static String encode(byte[] input, String charset) throws UnsupportedEncodingException {
		// Sized for the four-per-three growth, one separator per 76 characters and the padded
		// tail. Only the part up to current becomes the string.
		byte[] builder = new byte[input.length * 4 / 3 + input.length * 4 / 3 / 76 + 3];
		int current = 0;
		int multiple = 0;
		// i is the length rounded down to a multiple of 3. The loop encodes whole groups and the
		// switch below handles the one or two bytes left over. For example, 0x4D 0x61 0x6E splits
		// into indexes 19, 22, 5 and 46, giving TWFu.
		int i = input.length - input.length % 3;
		int num = 0;
		while (num < i) {
			int p2 = current+1;
			builder[current] = ALPHABET[(input[num] & 0xFF) >> 2];
			int p3 = p2 + 1;
			builder[p2] = ALPHABET[((input[num] & 0x3) << 4 | (input[num + 1] & 0xFF) >> 4)];
			int p4 = p3 + 1;
			builder[p3] = ALPHABET[((input[(num + 1)] & 0xF) << 2
					| (input[(num + 2)] & 0xFF) >> 6)];
			current = p4 + 1;
			builder[p4] = ALPHABET[(input[(num + 2)] & 0x3F)];
			// current minus multiple counts encoded characters only, so an extra byte is written
			// after every 76 of them.
			if ((current - multiple) % 76 == 0 && current != 0) {
				builder[current] = 10;
				multiple++;
				current++;
			}
			num += 3;
		}
		switch (input.length % 3) {
		case 1:
			int i3 = current+1;
			builder[current] = ALPHABET[((input[i] & 0xFF) >> 2)];
			int i5 = i3 + 1;
			builder[i3] = ALPHABET[((input[i] & 0x3) << 4)];
			int i7 = i5 + 1;
			builder[i5] = 61;
			current = i7 + 1;
			builder[i7] = 61;
			break;
		case 2:
			int i2 = current + 1;
			builder[current] = ALPHABET[((input[i] & 0xFF) >> 2)];
			int i4 = i2 + 1;
			builder[i2] = ALPHABET[((input[i] & 0x3) << 4 | (input[(i + 1)] & 0xFF) >> 4)];
			int i6 = i4 + 1;
			builder[i4] = ALPHABET[((input[(i + 1)] & 0xF) << 2)];
			current = i6 + 1;
			builder[i6] = 61;
		}
		return new String(builder, 0, current, charset);
	}

	public static byte[] decodeQuietly(byte[] input) {
		byte[] decodedBytes = null;
		try {
			decodedBytes = decode(input, input.length);
		} catch (Exception e) {
		}
		return decodedBytes;
	}

	public static byte[] decode(byte[] base64, int inlength) {
		// Four characters give at most three bytes, so input shorter than four returns an empty
		// array.
		int len34 = inlength / 4 * 3;
		if (len34 == 0) {
			return new byte[0];
		}
		byte[] outBuff = new byte[len34];
		int paddingNum = 0;
		// 从末尾跳过空白字符并统计填充符 '='
		while (true) {
			byte b = base64[inlength - 1];
			if(b != '\r' && b != '\n' && b != '\t' && b != ' '){
				 if (b != '=') {
				 break;
				 }
				 paddingNum++;
			}
			inlength--;
		}
		int p = 0;
		int outPos = 0;
		int j = 0;
		for (int i = 0; i < inlength; i++) {
			int value = base64[i];
			if(value == '\r' || value == '\n' || value == '\t' || value == ' '){
				continue;
			}
			
			if (value <= 'Z' && value >= 'A') {
				value -= 'A';
			} else if (value <= 'z' && value >= 'a'){
				value -= 'G';
			} else if (value <= '9' && value >= '0'){
				value += 4;
			} else if (value == '+') {
				value = 62;
			} else if (value == '/') {
				value = 63;
			} else {
				return null;
			}
			p = (byte) value | p << 6;
			// p keeps shifting left, but the masks read only its low 24 bits, which hold the last
			// four characters.
			if (j % 4 == 3) {
				outBuff[(outPos++)] = ((byte)((0x00FF0000 & p) >> 16));
				outBuff[(outPos++)] = ((byte)((0x0000FF00 & p) >> 8));
				outBuff[(outPos++)] = ((byte)(p & 0xFF));
			}
			j++;
		}
		if (paddingNum > 0) {
			// One padding sign leaves three characters, which give two bytes; two padding signs
			// leave two characters, which give one byte. Shifting by 6 per padding sign lines the
			// bits up with the masks, so TWE= yields 0x4D 0x61.
			int tailPosition = p << 6 * paddingNum;
			outBuff[(outPos++)] = ((byte) ((0x00FF0000 & tailPosition) >> 16));
			if (paddingNum == 1) {
				outBuff[(outPos++)] = ((byte) ((0x0000FF00 & tailPosition) >> 8));
			}
		}
		byte[] temp = new byte[outPos];
		System.arraycopy(outBuff, 0, temp, 0, outPos);
		return temp;
	}
}
