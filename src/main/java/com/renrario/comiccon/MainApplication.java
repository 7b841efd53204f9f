package com.renrario.comiccon;

import android.app.Application;

public class MainApplication extends Application
{
    @Override
    public void onCreate() // onCreate of the parent Application
    {
    }
    
    @Override
    public void onTerminate()// onTerminate of the parent Application
    {
    }
}
