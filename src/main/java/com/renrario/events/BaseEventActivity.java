/*
 * Base for the app's main activity. Each resume recolors the shared Event's views and starts a
 * fresh schedule download, and the options menu toggles every activity or notification vibration
 * through Event.THIS.
 */
package com.renrario.events;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

public class BaseEventActivity extends Activity
{		
	/**
	 * One updater per activity instance, reused by each resume's download.
	 */
	EventUpdater Updater = new EventUpdater();
	
	 @Override
    protected void onPause()
    {
        super.onPause();
    }
	 
	@Override
	protected void onResume()
	{
		super.onResume();
		
		if (com.renrario.events.Event.THIS != null)
		{
			com.renrario.events.Event.THIS.UpdateColors();
		}
		
		
		
		
		Updater.Download();
		
	}
	
	 @Override
	    public boolean onCreateOptionsMenu(Menu menu) 
	 	{
		 
	        
	        menu.add(Menu.NONE,0,0,"Toggle All");
	        menu.add(Menu.NONE,1,1,"Disable Notification Vibration");	        	        
	        return super.onCreateOptionsMenu(menu);
	    }
	 
	  @Override
	    public boolean onPrepareOptionsMenu(Menu menu) 
	 	{
			 
		 	// Index 1 is the vibration entry added with order 1; its title names the action a tap
		 	// would take and reads "Disable" while no Event exists.
		 	MenuItem item = menu.getItem(1);
		 
		 	if (Event.THIS == null || Event.THIS.EnableVibration)
		 	{
		 		item.setTitle("Disable Notification Vibration");
		 	}
		 	else
		 	{
		 		item.setTitle("Enable Notification Vibration");
		 	}
		 
	        return super.onPrepareOptionsMenu(menu);
	    }

	 
	  @Override       
	    public boolean onOptionsItemSelected(MenuItem item) 
	  	{
	        // Handle item selection; before the event is set there is nothing to toggle.
	        if (Event.THIS == null)
	        {
	        	return super.onOptionsItemSelected(item);
	        }
	        switch (item.getItemId()) 
	        {
	        // IDs 0 and 1 match the items added in onCreateOptionsMenu.
	        case 0:	                Event.THIS.ToggleAll();	                return true;	                
	        case 1: Event.THIS.ToggleVibration(); return true;
	        default:	                return super.onOptionsItemSelected(item);
	        }
	    }
	  
}
