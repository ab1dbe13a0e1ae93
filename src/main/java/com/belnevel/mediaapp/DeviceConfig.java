/*
 * Holds the device type as a mutable static int, defaulting to the tablet value.
 */
package com.belnevel.mediaapp;

public class DeviceConfig
{

	public static int DEVICE_TABLET = 1;
	public static int DEVICE_STB = 2;
	
	public static int device = DEVICE_TABLET;
	
}
