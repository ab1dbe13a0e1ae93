package com.belnevel.mediaapp;

/**
 * The kind of this build. Not Gradle's BuildConfig (that one would be in kg.o.tv). Features meant
 * only for test builds check build != BUILD_DISTR.
 */
public class BuildConfig
{

	public static int BUILD_DISTR = 1;

	public static int build = BUILD_DISTR;

}
