/*
 * Turns a billing response code into a label made of the number, a colon and a short name.
 */
package com.belnevel.symphony;

/** Response codes of the store's billing service (API version 3). */
public class InAppStoreConstants {

	public static String getResponseDesc(int code) {
		switch (code) {
		case 0: return "0:OK";
		case 1: return "1:User Canceled";
		case 2: return "2:Service Unavailable";
		case 3: return "3:Billing Unavailable";
		case 4: return "4:Item unavailable";
		case 5: return "5:Developer Error";
		case 6: return "6:Error";
		case 7: return "7:Item Already Owned";
		case 8: return "8:Item not owned";
		// Any other code, negative ones too, keeps its number; for example 12 gives "12:Unknown".
		default: return code + ":Unknown";
		}
	}
}
