/*
 * Downloads the schedule file named by Event.EventFileName and merges it once it arrives. Download
 * registers this object as the static DownloadManager callback before it starts, and
 * FinishedDownload treats the name "Error" as a failure.
 */
package com.renrario.events;

import android.util.Log;

import com.bribevel.engine.framework.DownloadManager;

public class EventUpdater implements DownloadManager.DownloadCallback
{
	public void Download()
	{
		DownloadManager.Callback = this;
		
		String FinalFileName = "http://events.example/" +Event.EventFileName;
		DownloadManager M = new DownloadManager();
		M.execute(FinalFileName,Event.EventFileName);
	}
	
    
    public void FinishedDownload(String File)
    {	    	
    	if (File.equals("Error"))
    	{
    		DownloadError(Event.EventFileName,null);
    	}
    	else
    	{
    		if (File.equals(Event.EventFileName))
	    	{	    	
    			if (Event.THIS != null && Event.THIS.DayArray.Size>0)
    			{
	    			Event TempEvent = new Event();
	    			TempEvent.LoadSchedhule(Event.MainActivity);
	    			// Only announcements past the current count are appended: with 3 loaded and 5
	    			// in the new file, indexes 3 and 4 are added and their controls are built from
	    			// index 3.
	    			int NewAnnouncementStart = Event.THIS.Announcements.Size;
	    			
	    			for (int y = NewAnnouncementStart;y<TempEvent.Announcements.Size;y++)
	    			{
	    				Event.THIS.Announcements.Add(TempEvent.Announcements.get(y));
	    			}
	    			
	    			Event.THIS.GenerateAnnouncementControls(Event.MainActivity,NewAnnouncementStart);
    			}
    			else
    			{
    				Event.LoadScheduleGlobal();
    			}
	    	}
    	}
    }
    
    public void DownloadError(String File, Exception e)
    {    	
		Log.i("DownloadManager", "Error " +e);
		if (Event.THIS != null)
		{
			// A failed download loads the schedule only when none is loaded yet.
			if (Event.THIS.DayArray.Size<=0)
			{
				Event.LoadScheduleGlobal();
			}
		}
    }
    
}
