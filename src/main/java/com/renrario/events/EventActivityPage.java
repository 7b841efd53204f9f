/*
 * Detail screen for one scheduled activity. It inflates the layout whose IDs Main put in the
 * static fields and takes the activity from SelectedEventActivity, which a list row's drop button
 * sets. Failing that, it loads the schedule if needed, looks the activity up by the "Event Name"
 * and "Event Time" extras and binds it with ActivityControls in detail mode.
 */
package com.renrario.events;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

public class EventActivityPage extends Activity 
{
	public static int item=0;	
	public static int itemRoot =0;
	
	public static int anim_in =0;
	public static int anim_out =0;
	public static Event.EventActivity SelectedEventActivity = null;
	
	
	public ActivityControls Controls = new ActivityControls();
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);             
        setContentView(item);
      
        ViewGroup Root = (ViewGroup) findViewById(itemRoot);   
        
        
        
        // The extras path covers launches where no row set the static field, such as a
        // notification tap in a fresh process.
        if (SelectedEventActivity == null)
        {                    	
        	Bundle bundle = getIntent().getExtras();
    		String EventName = bundle.getString("Event Name");
    		String EventTime = bundle.getString("Event Time");
    	
    		if (Event.THIS.DayArray.Size<= 0)
			{
				Event.THIS.LoadSchedhule(this);
			}
    		SelectedEventActivity = Event.THIS.GetEventActivity(EventTime,EventName);        	
        }

        if (SelectedEventActivity != null)
        {
        	Controls.Owner = SelectedEventActivity;
    		Controls.Initialize(Root,true, this);
    		
        	
        }
        else
        {
        	Log.i("", " SelectedEventActivity == null");
        }
    }
    
    @Override
    protected void onStart()
    {
    	super.onStart();
    }
    
    
    @Override
    protected void onPause()
    {
    	super.onPause();
    	
    	// Plays the right-push animation pair as the page leaves.
    	overridePendingTransition(anim_in, anim_out);
    }
    
    @Override
    protected void onResume()
    {
    	super.onResume();
    }
    
    @Override
    protected void onStop()
    {
    	super.onStop();
    }

    
}
