package com.belnevel.mediaapp;

/**
 * Which application this build is. Code that differs between the applications compares app with
 * the constants.
 */
public class ApplicationConfig
{

	public static int APPLICATION_MTSTV = 1;
	public static int APPLICATION_ACTIVTV = 2;

	public static int app = APPLICATION_MTSTV;

}
