// Stand-in for the Amazon ad service's loaded-ad details (the SDK is not served here).
package com.amazon.device.ads;

public final class AdProperties
{
}
