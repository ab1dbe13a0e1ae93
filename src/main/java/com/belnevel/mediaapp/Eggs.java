/*
 * Undoes a byte scrambling: every byte is XORed with a fixed mask, then the array is rotated right
 * by 481 and then by 184 bytes where it is long enough. A null input throws NullPointerException
 * at the length read.
 */
package com.belnevel.mediaapp;

public class Eggs
{
	
	public static byte[] decryptEgg(byte[] encrypted)
	{
		byte[] result = null;
		
		result = new byte[encrypted.length];
		for (int i = 0; i < encrypted.length; i++)
		{
			result[i] = (byte)(encrypted[i] ^ 0xF9); 
		}
		
		// For a 500-byte input, bytes 19..499 move to 0..480 and bytes 0..18 follow them; inputs
		// of 481 bytes or fewer skip this step.
		if (result.length > 481)
		{
			// Move the last 481 bytes to the front
			byte[] newResult = new byte[result.length];
			System.arraycopy(result, result.length - 481, newResult, 0, 481);
			System.arraycopy(result, 0, newResult, 481, result.length - 481);
			result = newResult;
		}

		// Inputs of 184 bytes or fewer come back XORed only.
		if (result.length > 184)
		{
			// Move the last 184 bytes to the front
			byte[] newResult = new byte[result.length];
			System.arraycopy(result, result.length - 184, newResult, 0, 184);
			System.arraycopy(result, 0, newResult, 184, result.length - 184);
			result = newResult;
		}

		return result;
	}

}
