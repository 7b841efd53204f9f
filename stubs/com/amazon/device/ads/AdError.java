// Stand-in for the Amazon ad service's error answer (the SDK is not served here).
package com.amazon.device.ads;

public final class AdError
{
	private final String Message;

	public AdError(String Message)
	{
		this.Message = Message;
	}

	public String getMessage()
	{
		return Message;
	}
}
