package unnamed;

public final class HexUtil {

	// Hex characters to encode in
	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
		
	// Constructor - cannot be instantiated
	private HexUtil() {}
        
        /**
	 * Convert a hex string to a byte buffer.
	 * 
	 * @param hexString
	 * 		The string of hexadecimal characters
	 * @return Array of bytes
	 */
	public static byte[] fromHex(String hexString) {
		int length = hexString.length();
		
		if (length % 2 != 0)
			return null;
		
		// Each byte takes up 2 characters so we divide by 2 to get the length
		byte[] output = new byte[length / 2];
		int outputPos = 0;
		
		for (int i = 0; i < length; i += 2) {
			byte highByte = (byte) Character.digit(hexString.charAt(i), 16);
			byte lowByte = (byte) Character.digit(hexString.charAt(i + 1), 16);
			
			output[outputPos++] = (byte) (highByte * 16 + lowByte);
		}
		
		return output;
	}
	
        /**
	 * Convert a byte buffer to a hex string.
	 * 
	 * @param bytes
	 * 		The array of bytes
	 * @return Hexadecimal characters
	 */
	public static String toHex(byte[] bytes) {
		final StringBuilder hex = new StringBuilder(bytes.length << 1);
		
		for (final byte b : bytes) {
			hex.append(hexDigit(b >> 4));
			hex.append(hexDigit(b & 0xF));
		}
		
		return hex.toString();
	}
        
	/**
	 * Convert an int to a hex digit.
	 * 
	 * @param digit
	 * 		Normal decimal number
	 * 
	 * @return hex digit
	 */
	private static char hexDigit(int digit) {
		return HEX_DIGITS[digit & 0xF];
	}
	
	/**
	 * Check if a given array of bytes have a valid Gzip header.
	 * The method checks the first two bytes of the array and tests
	 * for gzip structure.
	 * 
	 * @param byteArray
	 * 		The array of bytes
	 * 
	 * @return {@code true} if the bytes match gzip and {@code false} otherwise
	 */
	public static boolean isGzip(byte[] byteArray) {
        return byteArray[0] == 0x1f && byteArray[1] == -117;
    }
}
