/*
 * Checked exception with the four standard constructors, each passing its message, its cause or
 * both straight to Exception.
 */
package com.belnevel.mediaapp;

class CppException extends Exception
{

	public CppException()
	{
		super();
	}

	public CppException(String detailMessage)
	{
		super(detailMessage);
	}

	public CppException(String detailMessage, Throwable throwable)
	{
		super(detailMessage, throwable);
	}

	public CppException(Throwable throwable)
	{
		super(throwable);
	}

}
