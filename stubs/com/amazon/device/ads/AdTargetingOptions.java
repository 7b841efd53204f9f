// Stand-in for the Amazon ad service's targeting options (the SDK is not served here).
package com.amazon.device.ads;

public final class AdTargetingOptions
{
}
