/*
 * Static helpers that report device facts: a persistent device id, vendor and model text, OS and
 * locale data, display metrics, music-stream volume, and top-level network interfaces with
 * hardware addresses. getId caches its result in a static field and in SharedPreferences, so the
 * first call fixes the id for later runs. getVolume and setVolume share the static mVolume, so a
 * volume set as a fraction reads back unchanged while the stream stays on the matching step.
 */
package com.belnevel.symphony;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class Device {
	private static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
    private static final String LOG_TAG = "SymphonyJava";
    private static final float DEFAULT_VOLUME_STEP = 0.10f;
	
	/**
	 * Cached id for the process; filled by the first getId call.
	 */
	private static String uniqueID = null;
    /**
     * Last fraction set or read, shared by getVolume and setVolume; while mIsFirstCall is true,
     * the first getVolume seeds it from the stream.
     */
    private static float mVolume = 1.0f;
    private static boolean mIsFirstCall = true;

    /**
     * Lookup order: static cache, then the private preferences file, then the Android ID or a
     * random UUID, which is written back with commit so the same id returns after a restart. The
     * class lock makes concurrent first calls agree on one value.
     */
    public synchronized static String getId(Context context) {
	    if (uniqueID == null)
		{
	        SharedPreferences sharedPrefs = context.getSharedPreferences(PREF_UNIQUE_ID, Context.MODE_PRIVATE);
	        uniqueID = sharedPrefs.getString(PREF_UNIQUE_ID, null);
	        if (uniqueID == null) {
	        	String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	        	// Known shared Android ID reported by some devices; fall back to a random id
	        	if (androidId == null || "9774d56d682e549c".equals(androidId))
		        	uniqueID = UUID.randomUUID().toString();
		        else
		        	uniqueID = androidId;
	            
	            SharedPreferences.Editor editor = sharedPrefs.edit();
	            editor.putString(PREF_UNIQUE_ID, uniqueID);
	            editor.commit();
	        }
	    }
	    return uniqueID;
	}
    
    public static String getDeviceVendor()
    {
    	String manufacturer = Build.MANUFACTURER;
        return capitalize(manufacturer);
    }
    
    /**
     * Example: manufacturer abc and model X1 give Abc X1; model abc X1 already starts with the
     * manufacturer, so it is only capitalized, also giving Abc X1.
     */
    public static String getDeviceModel()
    {
    	String manufacturer = Build.MANUFACTURER;
    	String model = Build.MODEL;
        return (model.startsWith(manufacturer)) ? capitalize(model) : 
            capitalize(manufacturer) + " " + model;
    }
    
    public static String getApplicationId(Context context)
    {
    	if (context != null)
    		return context.getPackageName();
    	else
    		return null;
    }
    
    public static String getOsVersion()
    {
    	return Build.VERSION.RELEASE;
    }
    
    public static int getSdkVersion()
    {
    	return Build.VERSION.SDK_INT;
    }
    
    public static String getCurrentLanguageCode()
    {
        Locale locale = Locale.getDefault();
        return locale.getLanguage();
    }
    
    /**
     * getRealMetrics reports the full display size; on platform levels that lack it, the
     * NoSuchMethodError falls back to getMetrics.
     */
    public static DisplayMetrics getDisplayMetrics(Context context)
    {
        WindowManager window = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		try
		{
			window.getDefaultDisplay().getRealMetrics(metrics);
		}
        catch (NoSuchMethodError error)
		{
            window.getDefaultDisplay().getMetrics(metrics);
		}
		return metrics;
    }
    
    /**
     * Fraction of full volume that one music-stream step represents, e.g. max 15 gives about
     * 0.0667. Without a context, an audio service or a positive max it stays 0.10.
     */
    public static float getVolumeStep(Context context)
    {
    	float step = DEFAULT_VOLUME_STEP;
    	if (context != null)
    	{
			AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
    		if (audioManager != null)
    		{
				float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	    		if (maxVolume > 0.0f)
	    			step = 1.0f / maxVolume;
    		}
    	}
    	return step;
    }
    
    /**
     * Returns current/max of the music stream, or 1.0 without a context or audio service, and
     * updates the shared mVolume cache.
     */
    public static float getVolume(Context context)
    {
    	float volume = 1.0f;
        if (context != null)
        {
			AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        	if (audioManager != null)
        	{
				float currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				float step = (maxVolume > 0.0f) ? 1.0f / maxVolume : DEFAULT_VOLUME_STEP;
				volume = currentVolume * step;
				
				if (mIsFirstCall)
				{
					mIsFirstCall = false;
					mVolume = volume;
				}
				else
				{
					// Keep the last set volume while it still maps to the same stream step
					float epsilon = (float)(step - 0.001);
					// Example: max 15 and setVolume(0.5) set index 7; here volume is 7/15, about
					// 0.467, and diff 0.033 is inside epsilon of about 0.066, so 0.5 is returned.
					// If the stream was moved to index 10 elsewhere, diff exceeds epsilon and the
					// cache becomes 0.667.
					float diff = mVolume - volume;
					if (diff > -epsilon && diff < epsilon)
						volume = mVolume;
					else
						mVolume = volume;
				}
        	}
        }
        return volume;
    }
    
    /**
     * Stores the fraction before converting, so getVolume can hand it back exactly. The index is
     * max times fraction, truncated, and the 0.001 lets a product that float rounding leaves just
     * below a whole number, such as 2.9999, still give 3. showUI sends 1, the flag that shows the
     * system volume panel.
     */
    public static void setVolume(Context context, float volume, boolean showUI)
    {
    	if (context != null)
		{
			AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
	    	if (audioManager != null)
	    	{
	    		mVolume = volume;
				int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int)(maxVolume * volume + 0.001f), showUI ? 1 : 0);
	    	}
		}
    }
    
    /**
     * Lists top-level interfaces only: those with a parent are skipped, as are those with no
     * hardware address or whose address lookup throws. If listing the interfaces fails, the result
     * is an empty list.
     */
    public static List<NetworkInterfaceDesc> getPhysicalNetworkInterfaces()
    {
    	List<NetworkInterfaceDesc> interfaces = new ArrayList<NetworkInterfaceDesc>();
        Enumeration<NetworkInterface> deviceInterfaces;
        try
        {
            deviceInterfaces = NetworkInterface.getNetworkInterfaces();
        }
        catch (SocketException exc)
        {
            return interfaces;
        }

        while (deviceInterfaces.hasMoreElements()) {
            NetworkInterface networkInterface = deviceInterfaces.nextElement();

            if (networkInterface.getParent() != null)
                continue;

            NetworkInterfaceDesc interfaceDesc = new NetworkInterfaceDesc();
            interfaceDesc.setInterfaceName(networkInterface.getName());

            byte[] macAddress;
            try
            {
                macAddress = networkInterface.getHardwareAddress();
                if (macAddress == null)
                    continue;
            }
            catch (SocketException exc)
            {
                continue;
            }

            interfaceDesc.setMacAddress(macAddress);

            interfaces.add(interfaceDesc);
        }
    	return interfaces;
    }

    /**
     * Upper-cases only the first character; null or empty gives an empty string, and abc becomes
     * Abc.
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0)
        {
        	s = "";
        }
        else
        {
	        char first = s.charAt(0);
	        if (!Character.isUpperCase(first))
	        	s = Character.toUpperCase(first) + s.substring(1);
        }
        return s;
    } 
}
