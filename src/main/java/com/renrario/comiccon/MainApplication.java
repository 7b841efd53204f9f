package com.renrario.comiccon;

import android.app.Application;

public class MainApplication extends Application
{
    @Override
    public void onCreate() // onCreate of the parent Application
    {
    	// Receivers such as OnBoot run with no activity: they need the event's data and a context too.
    	Main.SetEventStaticData();
    	com.bribevel.engine.framework.REFramework.AuxContext = this;
    }
    
    @Override
    public void onTerminate()// onTerminate of the parent Application
    {
    }
}
