package com.renrario.comiccon;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Empty shadows, named in robolectric.properties: Robolectric's own TabHost and TabSpec shadows
 * swallow addTab, so no tab would show. With these the real framework code runs.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup
{
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec
	{
	}
}
