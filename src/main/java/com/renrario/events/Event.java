/*
 * Loads an event schedule from an XML file, builds tabbed Android views for its days,
 * announcements and an info page, stores per-activity checkbox and vibration settings, and sets
 * alarms for upcoming activities. LoadSchedhule fills DayArray with EventDay objects and fills
 * Announcements; each EventDay holds EventActivity entries sorted by start time. GenerateControls
 * then turns these lists into tabs and rows. Static state is shared across the app: THIS is the
 * instance the static methods work on, MainActivity supplies the context for preferences and
 * UI-thread work, and the static resource IDs must be set before any views are built. Alarms are
 * set one group at a time: GetClosestActivities picks the activities at the next start time, and
 * SchedhuleAlarms registers one alarm for each of them.
 */
package com.renrario.events;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.bribevel.engine.framework.DYNAMIC_ARRAY;
import com.bribevel.engine.framework.REFramework;
import com.bribevel.engine.framework.XMLParser;

import java.util.ArrayList;
import java.util.Calendar;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Event
{
	/**
	 * Whether alerts vibrate; saved and restored under the key EnableVibration in the DefaultUser
	 * preferences.
	 */
	public boolean		EnableVibration = true;
	/**
	 * Parser of the last loaded schedule file, which is either the local copy or the packaged
	 * asset.
	 */
	public XMLParser	ProgramXML;	
	/**
	 * Text that SetDaysLeft shows once the current day index runs past the last day; read from the
	 * event's endmessage attribute.
	 */
	public String		EndMessage;
	
    /**
     * Class passed to every alarm intent as an extra.
     */
    public static Class<?> EventClass;    
    /**
     * SavePreferences and ScheduleNext use this context directly, so it must be set before they
     * run; LoadScheduleGlobal only logs when it is null.
     */
    public static Activity MainActivity = null;
		
	/**
	 * Name of the schedule file: it is looked up as a local file first and then opened as an
	 * asset, and it is also passed along with every alarm.
	 */
	public static String EventFileName = "EventFileName_Unassigned";  		
	/**
	 * Instance that the static methods, and also IsSameDay, SetDaysLeft and ToggleVibration,
	 * operate on, whatever instance they are called on.
	 */
	public static Event THIS;
	/**
	 * View ID of the TabHost, used by GenerateTabs and ClearControls.
	 */
	public static int TabHostID;
	/**
	 * Set by GenerateTabs; ToggleAll reads its current tab as a day index.
	 */
	TabHost		tabs;	
	/**
	 * Layout inflated once for each activity row.
	 */
	public static int item; 
	/**
	 * Layout inflated once into the Info tab.
	 */
	public static int info; 
	
	/**
	 * Tab content IDs: indices 0 to 2 are for the day tabs and index 3 is for the Info tab.
	 */
	public static int [] tab = new int [4];
	/**
	 * Scroll containers that match tab: index i holds the rows of day i, and index 3 holds the
	 * announcements and the info layout.
	 */
	public static int [] ScrollLayout = new int[4];
	/**
	 * Button IDs inside the info layout: the website button, the store rating button and a button
	 * that opens a fixed external page.
	 */
	public static int [] button = new int[3];
	
	/**
	 * Resource IDs of the announcement row layout and its three text views.
	 */
	public static int R_layout_announcement;
	public static int R_id_AnnounceTitle;
	public static int R_id_AnnounceContent;
	public static int R_id_AnnounceTime;
	
	/**
	 * TextView that SetDaysLeft writes the countdown or the day message into.
	 */
	public static int R_id_TimeLeft;
	/**
	 * Color resource applied to tab titles by SetTabTexColor.
	 */
	public static int R_color_MainTextColor;
	
	
	/**
	 * One schedule day. Its Date string has the day before the first dot, followed by a two-digit
	 * month and a four-digit year, and its activities are kept sorted by start time.
	 */
	public class EventDay
	{
		String	Name;
		public String CurrentDayMessage;
		String 	Date;
		DYNAMIC_ARRAY<EventActivity> ActivityArray = new DYNAMIC_ARRAY<EventActivity>();
		ViewGroup ScrollRoot;
		
		
		/**
		 * Returns midnight of the day's date. With a one-digit day the dot is at index 1, so the
		 * month is read from indices 2-3 and the year from indices 5-8. The month is lowered by
		 * one because Calendar months start at zero. Calendar.set leaves the millisecond field at
		 * the current instant's value.
		 */
		public Calendar GetBeginTime()
		{
			String TimeString		= 	Date;
			int MonthStart			= 	TimeString.indexOf(".");
			
			String DayString 		= 	TimeString.substring(0, MonthStart);
			String MonthString 		= 	TimeString.substring(MonthStart + 1, MonthStart + 3);
			String YearString		= 	TimeString.substring(MonthStart + 4, MonthStart + 8);
			
			int Day 	= REFramework.ParseInt(DayString,    0);	
			int Month 	= REFramework.ParseInt(MonthString, 1) - 1;
			int Year 	= REFramework.ParseInt(YearString,   0);			
			
			Calendar cal = Calendar.getInstance();
            cal.set(Year, Month, Day, 0, 0, 0);
            return cal;
		}
		
		/**
		 * Selection sort by start time: for each position i it finds the earliest activity in
		 * i..end and swaps it in. Each start time carries the millisecond of the call that built
		 * it, so activities with the same clock time can land in either order.
		 */
		public void SortEvents()
		{
			for (int i = 0; i < ActivityArray.Size - 1; i++)
			{
				EventActivity A 	= ActivityArray.get(i);
				
				EventActivity EarliestActivity = A;
				int EarliestActivityIndex = i;
				
				for (int j = i + 1; j < ActivityArray.Size; j++)
				{
					EventActivity B 	= ActivityArray.get(j);
					long BMilis = B.GetActivityBeginTime().getTimeInMillis();
										
					long EarlyMilis = EarliestActivity.GetActivityBeginTime().getTimeInMillis();
					
					if (BMilis < EarlyMilis)
					{
						EarliestActivity = B;
						EarliestActivityIndex = j;
					}
				}
				
				// Swaps only when a strictly earlier activity was found.
				if (A != EarliestActivity)
				{
					ActivityArray.set(EarliestActivityIndex, A);
					ActivityArray.set(i, EarliestActivity);
				}
			}
		}
	}
	
	
	/**
	 * One scheduled item, parsed from an activity element and owned by an EventDay whose Date
	 * supplies its calendar day.
	 */
	public static class EventActivity
	{
		public String Time;
		public String Time2;

		public String Name;
		public String Email;
		public String Location;
		public String Icon;
		public String Description;
		public boolean IsEnabled = true;
		/**
		 * Day this activity belongs to. GetActivityBeginTime reads its Date, so it must be set
		 * before any start-time call.
		 */
		EventDay Owner;
		ActivityControls Controls = new ActivityControls();

        // Hour value, in 24 hour mode.
        public int Hour;

        // Minute value.
        public int Minute;
        
        // The day of the month (1-31).
        public int Day;

        // The month (0-11).
        public int Month;
        
        /**
         * The key is Time, a space and Name; SavePreferences uses the same key, and
         * GetEventActivity looks up by the same pair. Two activities with equal time and name
         * share one setting. When no key is stored, IsEnabled keeps its current value.
         */
        void LoadPreferences(SharedPreferences prefs)
        {        	        	
        	String KeyName = Time + " " + Name;
	    	
	    	if (prefs.contains(KeyName))
	        {	    	
	    		IsEnabled = prefs.getBoolean(KeyName, true);
	        }
        }
        
        void SavePreferences(SharedPreferences.Editor prefs )
        {
        	String KeyName = Time + " " + Name;
        	
        	prefs.putBoolean(KeyName, IsEnabled);
        }
		
		/**
		 * Fills the row's views from the parsed fields and skips any view the row layout lacks; it
		 * runs after Controls.Initialize has bound them.
		 */
		void Initialize()
		{			
			if (Controls.TimeCB != null)
			{
				Controls.SetTimeText();
			}
			
			if (Controls.ShortDesc != null)
			{				
				Controls.ShortDesc.setText(Name);					
			}

			if (Controls.Description != null)
			{
				Controls.Description.setText(Description);
			}
		}
		
		/**
		 * Builds the start instant from Time and the owner's Date, and stores Hour, Minute, Day
		 * and Month as a side effect. For a Time of 9:30 the colon is at index 1, which gives hour
		 * 9 and, from substring 2-4, minute 30; minutes need two digits after the colon. Seconds
		 * are zeroed, but milliseconds keep the current instant's value.
		 */
		public Calendar GetActivityBeginTime()
		{
			
			String TimeString = Time;
			int MinStart = TimeString.indexOf(":");
			
			String HourString = TimeString.substring(0, MinStart);
			String MinuteString = TimeString.substring(MinStart + 1, MinStart + 3);
			
			Hour 	= REFramework.ParseInt(HourString,    0);	
			Minute 	= REFramework.ParseInt(MinuteString, 0);
			 
			String DateString = Owner.Date;
			int MonthStart = DateString.indexOf(".");
			
			String DayString 	= DateString.substring(0, MonthStart);
			String MonthString 	= DateString.substring(MonthStart + 1, MonthStart + 3);
			String YearString	= DateString.substring(MonthStart + 4, MonthStart + 8);
			
			Day 	= REFramework.ParseInt(DayString,    0);	
			Month 	= REFramework.ParseInt(MonthString, 1) - 1;
			
			Calendar cal 	= Calendar.getInstance();
						
			int year 		= REFramework.ParseInt(YearString, 0);
			cal.set(year, Month, Day, Hour, Minute, 0);
			
			return cal;
		}
		
		/**
		 * True once the current time is strictly past the start instant; the start instant is
		 * recomputed on each call.
		 */
		public boolean HasStarted()
		{
			Calendar Begin = GetActivityBeginTime();
			boolean Started = false;
		
			
			if (Begin != null)
			{
				long ThenMilis = Begin.getTimeInMillis();
				long NowMilis = Calendar.getInstance().getTimeInMillis();
				if (NowMilis > ThenMilis)
				{
					Started = true;
				}				
			}
			
			return Started;
		}
		
		/**
		 * Two activities are equal when Name and Time match. Description is compared only when
		 * both sides have one, so a missing description never makes two activities differ.
		 */
		public boolean Compare(EventActivity Other)
		{
			boolean Same = Name.equals(Other.Name) && Time.equals(Other.Time);
			if (Same && Description != null && Other.Description != null)
			{
				Same = Description.equals(Other.Description);
			}
			return Same;
		}
	}
	
	/**
	 * Holds the announcement text plus the three TextViews of its row.
	 */
	public class Announcement
	{
		public String Title;
		public String Description;		
		public String When;
		
		boolean IsNew = true;
	
		TextView TitleTV;
		TextView DescriptionTV;
		TextView WhenTV;

		/**
		 * Binds the row's views by ID and fills them at once.
		 */
		void Initialize(ViewGroup pRoot, Context Con)
		{
			{
				TitleTV = (TextView)pRoot.findViewById(R_id_AnnounceTitle);
				DescriptionTV = (TextView)pRoot.findViewById(R_id_AnnounceContent);
				WhenTV = (TextView)pRoot.findViewById(R_id_AnnounceTime);		
				
				Set();
			}
		}
		
		/**
		 * Writes the texts only when all three views were found.
		 */
		void Set()
		{
			if (TitleTV != null && DescriptionTV != null && WhenTV != null)
			{
				TitleTV.setText(Title);
				DescriptionTV.setText(Description);
				WhenTV.setText(When);
			}
		}
	}	
	
	/**
	 * Both lists are cleared and refilled on each successful LoadSchedhule.
	 */
	public DYNAMIC_ARRAY<EventDay>			DayArray = new DYNAMIC_ARRAY<Event.EventDay>();
	public DYNAMIC_ARRAY<Announcement>		Announcements = new DYNAMIC_ARRAY<Event.Announcement>();
	String Name;
	public String Website;
	

	/**
	 * Uses the local file under EventFileName's path when it exists, otherwise the packaged asset.
	 * If the chosen file yields no event element, it retries with the asset and returns silently
	 * when that also fails. Day elements must carry name, date and message attributes; activities
	 * need time and name, and announcements need title, when and description, or the attribute
	 * read throws.
	 */
	public void LoadSchedhule(Context Con)
	{
		String ProgramFileName 	= EventFileName;
		String ProgramLocalFileName = REFramework.GetFilePath(ProgramFileName);
		
		boolean ProgramFileIsAsset = true;
		
		if (REFramework.FileExists(ProgramLocalFileName))
		{
			ProgramFileIsAsset = false;
		}
		
		Log.i("LoadSchedhule",ProgramFileName + " " + ProgramLocalFileName + " " + ProgramFileIsAsset);
		
		if (ProgramFileIsAsset)
		{
			ProgramXML = XMLParser.Get(Con, ProgramFileName, ProgramFileIsAsset);
		}
		else
		{
			ProgramXML = XMLParser.Get(Con, ProgramLocalFileName, ProgramFileIsAsset);
		}
		
		Node EventNode = null;
		
		if (ProgramXML != null)
		{
			EventNode = ProgramXML.GetNode("event", null);
		}
		else
		{
			Log.i("LoadSchedhule","ProgramXML == null");
		}
		
		if (EventNode == null)
		{
			Log.e("","Downloaded file is invalid, trying from resource");
			
			ProgramXML = XMLParser.Get(Con, ProgramFileName, true);
			if (ProgramXML != null)
			{
				EventNode = ProgramXML.GetNode("event", null);
			}
			if (EventNode == null)
			{
				return;
			}
		}
		
		
		
		// Optional event attributes; an absent one leaves its field as it was.
		if (EventNode.getAttributes().getNamedItem("name") != null)
		{
			Name = EventNode.getAttributes().getNamedItem("name").getNodeValue();
		}
		if (EventNode.getAttributes().getNamedItem("endmessage") != null)
		{
			EndMessage = EventNode.getAttributes().getNamedItem("endmessage").getNodeValue();
		}
		if (EventNode.getAttributes().getNamedItem("website") != null)
		{
			Website = EventNode.getAttributes().getNamedItem("website").getNodeValue();
		}
		
		NodeList Nodes = EventNode.getChildNodes();
		
		// The lists are cleared only after a valid event element was found, so a failed load keeps
		// the previous schedule.
		DayArray.Clear();
		Announcements.Clear();
		
		for (int i = 0; i < Nodes.getLength(); i++)
		{
			Node ANode = Nodes.item(i);
			
			if (ANode.getNodeName().equals("day"))
			{
				EventDay NewDay = new EventDay();					
				DayArray.Add(NewDay);
				NewDay.Name = ANode.getAttributes().getNamedItem("name").getNodeValue();
				NewDay.Date = ANode.getAttributes().getNamedItem("date").getNodeValue();
				NewDay.CurrentDayMessage = ANode.getAttributes().getNamedItem("message").getNodeValue();
				
				NodeList ActivityNodes = ANode.getChildNodes();
				int NrActivities = ActivityNodes.getLength();
				
				for (int j = 0; j < NrActivities; j++)
				{
					Node AActivity = ActivityNodes.item(j);
					String NodeName = AActivity.getNodeName();
					if (NodeName.equals("activity"))
					{
						EventActivity NewActivity = new EventActivity();
						NewDay.ActivityArray.Add(NewActivity);
						// Owner is linked before sorting because SortEvents reads start times
						// through it.
						NewActivity.Owner = NewDay;
						
						NewActivity.Time = AActivity.getAttributes().getNamedItem("time").getNodeValue();
						NewActivity.Name = AActivity.getAttributes().getNamedItem("name").getNodeValue();
						
						if (AActivity.getAttributes().getNamedItem("subscription") != null)
						{
							NewActivity.Email = AActivity.getAttributes().getNamedItem("subscription").getNodeValue();
						}
						
						if (AActivity.getAttributes().getNamedItem("location") != null)
						{
							NewActivity.Location = AActivity.getAttributes().getNamedItem("location").getNodeValue();
						}						               
						
						if (AActivity.getAttributes().getNamedItem("icon") != null)
						{
							NewActivity.Icon = AActivity.getAttributes().getNamedItem("icon").getNodeValue();
						}
						
						
						// Description is the element's whole text content, including the text of
						// any nested elements.
						NewActivity.Description = AActivity.getTextContent();												
					}						
				}
				
				// Sorts once all of the day's activities are added; Compare and GetActivity depend
				// on this order.
				NewDay.SortEvents();
			}
			
			if (ANode.getNodeName().equals("announcements"))
			{				
				NodeList AnnouncementNodes = ANode.getChildNodes();
				int NrAnnouncements = AnnouncementNodes.getLength();
				
				for (int j = 0; j < NrAnnouncements; j++)
				{
					Node Ann = AnnouncementNodes.item(j);
					String NodeName = Ann.getNodeName();
					if (NodeName.equals("announcement"))
					{
						Announcement NewAnnouncement = new Announcement();
						Announcements.Add(NewAnnouncement);
						
						NamedNodeMap Attribs = Ann.getAttributes();
						
						NewAnnouncement.Title = Attribs.getNamedItem("title").getNodeValue();
						NewAnnouncement.When = Attribs.getNamedItem("when").getNodeValue();
						NewAnnouncement.Description = Attribs.getNamedItem("description").getNodeValue();
					}
				}
			}
		}			
		
		// Applies stored checkbox and vibration settings to the freshly built activities. With no
		// days there is nothing to apply, and LoadPreferences would load the schedule again.
		if (DayArray.Size > 0)
		{
			LoadPreferences(Con);
		}
	}
	
	/**
	 * Positional comparison: both schedules need the same day count, the same activity count per
	 * day, and each pair equal by EventActivity.Compare. It relies on both schedules being sorted
	 * the same way; announcements are not compared.
	 */
	boolean Compare(Event Other)
	{
		if (DayArray.Size != Other.DayArray.Size)
		{
			return false;
		}
		
		for (int i = 0;  i < DayArray.Size; i++)
		{
			EventDay D 		= DayArray.get(i);
			EventDay OtherD = Other.DayArray.get(i);
			
			if (D.ActivityArray.Size != OtherD.ActivityArray.Size)
			{
				return false;
			}
			
			for (int j = 0;  j < D.ActivityArray.Size; j++)
			{
				EventActivity A 		= D.ActivityArray.get(j);
				EventActivity OtherA 	= OtherD.ActivityArray.get(j);
				
				if (A.Compare(OtherA) == false)
				{
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Asks every activity's row controls to refresh their color, visiting days in order and each
	 * day by start time.
	 */
	public void UpdateColors()
	{
		for (int i = 0;  i < DayArray.Size; i++)
		{
			EventDay D = DayArray.get(i);
			
			for (int j = 0;  j < D.ActivityArray.Size; j++)
			{
				EventActivity A = D.ActivityArray.get(j);
				A.Controls.UpdateColor();					
			}
		}		
	}
	
	/**
	 * Returns the first activity with this name, searching days in order and each day by start
	 * time, or null if none matches.
	 */
	public EventActivity GetActivity(String Name)
	{
		for (int i = 0;  i < DayArray.Size; i++)
		{
			EventDay D = DayArray.get(i);
			
			for (int j = 0;  j < D.ActivityArray.Size; j++)
			{
				EventActivity A = D.ActivityArray.get(j);
				if (A.Name.equals(Name))
				{
					return A;
				}
			}
		}
		return null;
	}
	
	/**
	 * Toggles every checkbox on the visible day tab. The first row decides: if it is checked, all
	 * boxes become unchecked; otherwise all become checked. When tabs is null, day 0 is used.
	 */
	public void ToggleAll()
	{
		int Day = 0;
		if (tabs != null)
		{
			Day = tabs.getCurrentTab();		
		}
		boolean CheckState = true;
		boolean SetChecked = false;
		
		// The Info tab's index equals DayArray.Size, so toggling there does nothing.
		if (Day < DayArray.Size)
		{
			EventDay D = DayArray.get(Day);
			for (int j = 0;  j < D.ActivityArray.Size; j++)
			{
				EventActivity A = D.ActivityArray.get(j);
				
				// The new state is decided from the first activity only and then applied to all of
				// them, the first included.
				if (SetChecked == false)
				{
					if (A.Controls.TimeCB.isChecked())
					{
						CheckState = false;
					}
					else
					{
						CheckState = true;
					}
							
					SetChecked = true;
				}
																					
				A.Controls.TimeCB.setChecked(CheckState);					
			}
		}				
	}
	
	/**
	 * Flips the shared flag and writes all settings at once.
	 */
	public void ToggleVibration()
	{
		THIS.EnableVibration = !THIS.EnableVibration;
		SavePreferences();
	}
	
	/**
	 * "DefaultUser" must match the file name in SavePreferences. A missing vibration setting
	 * keeps the current value.
	 */
	void LoadPreferences(Context con)
    {
    	{
    	    SharedPreferences prefs = con.getSharedPreferences("DefaultUser", Context.MODE_PRIVATE);
    	    	
    	    	// An empty schedule is loaded first, and that load already applies preferences
    	    	// when it produces days. The loop below then reapplies the same stored values.
    	    	if (DayArray == null || DayArray.Size <= 0)
    	    	{
    	    		LoadSchedhule(con);
    	    	}
	    		
	    		for (int i = 0; i < DayArray.Size; i++)
	    		{
	    			EventDay D = DayArray.get(i);
			    	for (int j = 0; j < D.ActivityArray.Size; j++)
			    	{
			    		EventActivity A = D.ActivityArray.get(j);
			    		A.LoadPreferences(prefs);
			    	}
	    		}        	    	        	
    	    	EnableVibration = prefs.getBoolean("EnableVibration", EnableVibration);
    	}
    }
	
	/**
	 * Writes each activity's IsEnabled under its Time-plus-Name key, and the vibration flag, to
	 * the DefaultUser preferences through MainActivity; commit writes synchronously before
	 * returning.
	 */
	void SavePreferences()
    {
	    SharedPreferences.Editor prefs = MainActivity.getSharedPreferences("DefaultUser", Context.MODE_PRIVATE).edit();
		
		for (int i = 0; i < DayArray.Size; i++)
		{
			EventDay D = DayArray.get(i);
	    	for (int j = 0; j < D.ActivityArray.Size; j++)
	    	{
	    		EventActivity A = D.ActivityArray.get(j);
	    		A.SavePreferences(prefs);
	    	}
		}        	    	        	
		
		prefs.putBoolean("EnableVibration", EnableVibration);
		
    	prefs.commit();
    }
	
	/**
	 * Returns every activity that starts at the soonest future instant, or an empty list when none
	 * lies ahead. Now is pushed two seconds ahead, so an activity starting within that window
	 * counts as past. The first pass finds the smallest positive gap; on a tie, <= lets the
	 * later-visited activity win, which does not change the chosen instant.
	 */
	public ArrayList<EventActivity> GetClosestActivities()
	{
		Calendar NowCal = Calendar.getInstance();
		NowCal.add(Calendar.SECOND, 2);
		ArrayList<EventActivity> ActivitiesList = new ArrayList<EventActivity>();
		
		EventActivity Min = null;
		long MinDif = 0;
		
		for (int i = 0; i < DayArray.Size; i++)
		{
			EventDay D = DayArray.get(i);
			for (int j = 0; j < D.ActivityArray.Size; j++)
			{
				EventActivity A = D.ActivityArray.get(j);
				Calendar Begin = A.GetActivityBeginTime();				
								
				long Dif =  Begin.getTimeInMillis() - NowCal.getTimeInMillis();
				if (Dif > 0 && (Min == null || Dif <= MinDif))
				{
					Min = A;
					MinDif = Dif;				
				}
			}
		}
				
		if (Min != null)
		{
			for (int i = 0; i < DayArray.Size; i++)
			{
				EventDay D = DayArray.get(i);
				for (int j = 0; j < D.ActivityArray.Size; j++)
				{
					EventActivity A = D.ActivityArray.get(j);
					Calendar Begin = A.GetActivityBeginTime();				
							
					long BeginTime = Begin.getTimeInMillis();
					long MinTime = Min.GetActivityBeginTime().getTimeInMillis();
					long Dif =  Math.abs(BeginTime - MinTime);
					// Start times carry the millisecond of the moment they were computed, so
					// activities with the same clock time can differ by under a second, and the
					// 1000 ms window groups them. With two activities at 10:00 on one day, both
					// are returned.
					if (BeginTime == MinTime || Dif < 1000)
					{
						ActivitiesList.add(A);
					}					
				}
			}
		}
		return ActivitiesList;
	}
	
	/**
	 * Looks up by the same Time and Name pair used as the preference key; returns the first match
	 * or null.
	 */
	public EventActivity GetEventActivity(String Time, String Name)
	{
		for (int i = 0; i < DayArray.Size; i++)
		{
			EventDay D = DayArray.get(i);
			for (int j = 0; j < D.ActivityArray.Size; j++)
			{
				EventActivity A = D.ActivityArray.get(j);
				if (A.Time.equals(Time) && A.Name.equals(Name))
				{
					return A;
				}
			}									
		}
		return null;	
	}
	
	/**
	 * Compares only the year, month and day of the first day's date with today. It needs at least
	 * one day, since DayArray.get(0) is read unconditionally.
	 */
	public boolean IsSameDay()
	{
		 Calendar BeginDate = THIS.DayArray.get(0).GetBeginTime();
		 Calendar Now = Calendar.getInstance();
		 
		 int BeginYear = BeginDate.get(Calendar.YEAR);
		 int BeginMonth = BeginDate.get(Calendar.MONTH);
		 int BeginDay = BeginDate.get(Calendar.DAY_OF_MONTH);
		 
		 int CurrentYear = Now.get(Calendar.YEAR);
		 int CurrentMonth = Now.get(Calendar.MONTH);
		 int CurrentDay = Now.get(Calendar.DAY_OF_MONTH);
		 
		 return BeginYear == CurrentYear && BeginMonth == CurrentMonth && BeginDay == CurrentDay;
	}
	
	/**
	 * Holds -1 until SetDaysLeft runs. After that it holds the positive number of days until the
	 * start, or zero or a negative value that is the index of the current day, negated.
	 */
	public static long DaysLeft = -1;
	public void SetDaysLeft(Activity A)
	{
		// With no days, DaysLeft stays 1 and the view is not touched.
		DaysLeft = 1;
		
		if (THIS.DayArray.Size > 0)
		{
			Calendar BeginActivity = THIS.DayArray.get(0).GetBeginTime();
			Calendar Now = Calendar.getInstance();
			
			long Dif = BeginActivity.getTimeInMillis() - Now.getTimeInMillis();
			// Fractional days from now until the first day's midnight.
			double DaysDivide = (double)Dif / (24 * 60 * 60 * 1000);
			
			// Before the event the count rounds up, so 2.3 days ahead gives 3. On or after the
			// first day it truncates toward zero: today's midnight lies slightly in the past,
			// which gives 0, and 1.5 days past gives -1.
			if (IsSameDay() || Dif < 0)
			{
				DaysLeft = (int) DaysDivide;
			}
			else
			{
				DaysLeft = (int)(Math.ceil(DaysDivide));
			}
			
			TextView TV = (TextView)A.findViewById(R_id_TimeLeft);
			
			if (DaysLeft > 0)
			{
				if (DaysLeft > 1)
				{										
					TV.setText("Au mai ramas " + DaysLeft + " zile");
				}
				else
				{
					TV.setText("A mai ramas " + DaysLeft + " zi");
				}					
			}
			else
			{
				// The negated count selects the current day: 0 is the first day and -1 the second.
				// Past the last day, EndMessage is shown.
				int DayIndex = (int) (DaysLeft * -1);
				String Message;

				if (DayIndex < THIS.DayArray.Size)
				{
					Message = THIS.DayArray.get(DayIndex).CurrentDayMessage;
				}
				else
				{
					Message = THIS.EndMessage;
				}
				
				TV.setText(Message);
			}			
		}			
	}
	
	/**
	 * Walks to the TabHost's first child as a LinearLayout and then to its first child as the
	 * TabWidget, so it depends on that layout structure. A missing step ends the walk silently,
	 * but a view of another type makes the cast throw.
	 */
	public void SetTabTexColor(int TabIndex)
	{
		LinearLayout LinLayout = (LinearLayout)(tabs.getChildAt(0));
		if (LinLayout != null)
		{
			TabWidget TabRoot = (TabWidget)(LinLayout.getChildAt(0));
			if (TabRoot != null)
			{
				View v = TabRoot.getChildAt(TabIndex);
				if (v != null)
				{
					TextView tv = (TextView) v.findViewById(android.R.id.title);
					if (tv != null)
					{
						tv.setTextColor(tv.getResources().getColor(R_color_MainTextColor));
					}
				}
			}
		}			
	}
	
	/**
	 * Needs at least two days, since days 0 and 1 are read unconditionally. A third day tab is
	 * added only when that day exists, and the Info tab always comes last.
	 */
	public void GenerateTabs(Activity Con)	
	{
		tabs = (TabHost)Con.findViewById(TabHostID);
		tabs.setup();
		
		TabHost.TabSpec spec;
								
		// TAB 1					
		spec = tabs.newTabSpec("tag1");
		spec.setContent(tab[0]);
		spec.setIndicator(DayArray.get(0).Name);
		tabs.addTab(spec);
		SetTabTexColor(0);
		
		// TAB 2
		spec = tabs.newTabSpec("tag2");
		spec.setContent(tab[1]);
		spec.setIndicator(DayArray.get(1).Name);
		tabs.addTab(spec);
		SetTabTexColor(1);
		
		// TAB 3
		if (DayArray.Size > 2)
		{
			spec = tabs.newTabSpec("tag3");
			spec.setContent(tab[2]);
			spec.setIndicator(DayArray.get(2).Name);
			tabs.addTab(spec);
			SetTabTexColor(2);
		}		
		
		// TAB 3
		boolean EnableAnnouncements = false;
		if (EnableAnnouncements)
		{
			spec = tabs.newTabSpec("tag3");
			spec.setContent(tab[2]);
			spec.setIndicator("Announcements");
			tabs.addTab(spec);
		}				
		
		// TAB 4
		spec = tabs.newTabSpec("tag4");
		spec.setContent(tab[3]);
		spec.setIndicator("Info");				
		tabs.addTab(spec);
		// The Info tab's index is the tab count minus one, which is 2 or 3 depending on the day
		// count.
		SetTabTexColor(tabs.getTabWidget().getTabCount() - 1);
				
		// A DaysLeft of -1 means the second day is current or SetDaysLeft has not run; in either
		// case the second day's tab opens.
		if (DaysLeft == -1)
		{
			tabs.setCurrentTab(1);
		}	
	}
	
	public void GenerateAnnouncementControls(Activity Con, int StartIndex)
	{
		LayoutInflater factory = LayoutInflater.from(Con);
		// The announcements go to the Info tab's slot, ScrollLayout[3], whatever the number of days.
		// StartIndex lets only announcements from that index on be added after rows already built.
		ViewGroup AnnouncementsScrollRoot = (ViewGroup) Con.findViewById(ScrollLayout[3]);
		
		for (int i = StartIndex; i < Announcements.Size; i++)
		{
			Announcement A = Announcements.get(i);
			// inflate with a root attaches the row and returns the root, so the new row is taken
			// as the root's last child.
			factory.inflate(R_layout_announcement, AnnouncementsScrollRoot);
            ViewGroup ControlsRoot = (ViewGroup)AnnouncementsScrollRoot.getChildAt(AnnouncementsScrollRoot.getChildCount() - 1);
            
            A.Initialize(ControlsRoot, Con);
		}
	}
	
	public void GenerateControls(Activity Con)
	{
		if (DayArray.size() <= 0)
		{
			return;
		}
				
		GenerateTabs(Con);
		
		LayoutInflater factory = LayoutInflater.from(Con);
		
		for (int i = 0; i < DayArray.Size; i++)
		{			
            // Day i's rows go into ScrollLayout[i], so only three days have containers; index 3
            // belongs to Info.
            DayArray.get(i).ScrollRoot = (ViewGroup) Con.findViewById(ScrollLayout[i]);
            EventDay D 					= DayArray.get(i);
            
            for (int j = 0;  j < D.ActivityArray.Size; j++)
            {
            	EventActivity A = D.ActivityArray.get(j);
            	            	            	
            	factory.inflate(item, D.ScrollRoot);
                ViewGroup ControlsRoot = (ViewGroup)D.ScrollRoot.getChildAt(D.ScrollRoot.getChildCount() - 1);
                
                // The order is Owner first, then the control binding, then A.Initialize, which
                // writes into the views that Controls.Initialize bound.
                A.Controls.Owner = A;
                A.Controls.Initialize(ControlsRoot, false, Con);
                A.Initialize();
                
            }			
		}
		
		// Announcement rows go in before the info layout, so they appear above it.
		GenerateAnnouncementControls(Con, 0);
		
		{
			ViewGroup ScrollRootInfo = (ViewGroup) Con.findViewById(ScrollLayout[3]);
			factory.inflate(info, ScrollRootInfo);
			
			Button SiteButton = (Button)ScrollRootInfo.findViewById(button[0]);
			if (SiteButton != null)
			{
				SiteButton.setOnClickListener(new View.OnClickListener() 
				{				    	
				    public void onClick(View v) 
				    {
				    	// An empty or absent Website shows an error box instead of opening a URL.
				    	if (Website != null && Website.length() > 0)
				    	{
				    		REFramework.OpenURL(Website);
				    	}
				    	else
				    	{
				    		REFramework.MessageBox("Error", "Website not set!");
				    	}
				    }
				});  
			}
			
			Button RateButton = (Button)ScrollRootInfo.findViewById(button[1]);
			if (RateButton != null)
			{
				RateButton.setOnClickListener(new View.OnClickListener() 
				{				    	
				    public void onClick(View v) 
				    {
				    	// Opens the store page for this app's package name.
				    	REFramework.OpenURL("market://details?id=" + MainActivity.getPackageName());
				    }
				});  
			}
			
			Button LikeButton = (Button)ScrollRootInfo.findViewById(button[2]);
			if (LikeButton != null)
			{
				LikeButton.setOnClickListener(new View.OnClickListener() 
				{
				    public void onClick(View v) 
				    {
				    	REFramework.OpenURL("http://www.facebook.com/examplestudio");
				    }
				});  
			}			
		}		
	}
	
	public void ClearControls(Activity Con)
	{
		TabHost tabs = (TabHost)Con.findViewById(TabHostID);
		if (tabs != null)
		{
			// Works on the TabWidget found by ID rather than on the tabs field; the count of four
			// matches the most tabs GenerateTabs can add.
			int Count = 4;
			// Each removal moves the rest down, so the first tab view is removed each time.
			for(int i = 0; i < Count ; i++)
			{
		        tabs.getTabWidget().removeView(tabs.getTabWidget().getChildTabViewAt(0));
		    }	
		}		
	}
	
	/**
	 * Loads the schedule if it is empty, then sets alarms for the next group of activities, or
	 * only logs when none remain; Name serves as the log tag.
	 */
	public void SchedhuleNextActivities(Context Con)
	{
		if (DayArray.Size <= 0)
		{
			LoadSchedhule(Con);
		}
		ArrayList<EventActivity> ActivityList = THIS.GetClosestActivities();
		
		if (ActivityList.size() > 0)
		{
			EventActivity activity = ActivityList.get(0);
			
			Log.i(Name,"GetClosestActivities " + ActivityList.size());
		        	
		    SchedhuleAlarms(Con, ActivityList);
		}
		else
		{
			Log.i(Name,"Event Finished");
		}
		
	}
	
	/**
	 * Sets one RTC_WAKEUP alarm per activity at its start instant. Disabled activities are still
	 * scheduled, with IsEnabled passed in the extras. Request code i keeps the group's
	 * PendingIntents apart. Extras do not count when PendingIntents are matched, so
	 * FLAG_UPDATE_CURRENT reuses an earlier intent with the same code and replaces its extras, and
	 * AlarmManager.set replaces that intent's pending alarm.
	 */
	public static void SchedhuleAlarms(Context CurrentActivity, ArrayList<EventActivity> Activities)
	{
		for (int i = 0; i < Activities.size(); i++)
		{
			EventActivity TheActivity = Activities.get(i);
		
			Calendar cal = TheActivity.GetActivityBeginTime();
        	Intent intent = new Intent(CurrentActivity, AlarmReceiver.class);
        	intent.putExtra("Event Name", TheActivity.Name);
        	intent.putExtra("Event Location", TheActivity.Location	);
        	intent.putExtra("Event Time", TheActivity.Time	);
        	intent.putExtra("Event Enabled", TheActivity.IsEnabled);
        	intent.putExtra("EventFileName", EventFileName);
        	intent.putExtra("R_drawable_icon", AlarmReceiver.R_drawable_icon);
        	// Class is Serializable, so it travels as a serializable extra.
        	intent.putExtra("EventClass", EventClass);
        	
        	// The last alarm of the group triggers scheduling of the next group
        	if (i == Activities.size() - 1)
        	{
        		intent.putExtra("Next", "Schedule");
        	}
        	        		
        	PendingIntent sender = PendingIntent.getBroadcast(CurrentActivity, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			
			AlarmManager am = (AlarmManager)CurrentActivity.getSystemService(Context.ALARM_SERVICE);
    		am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);
    		
    		Log.i("NextAlarm", TheActivity.Name + " " + TheActivity.Time);
		}
	}
	
	/**
	 * Rebuilds everything on the UI thread, since the work creates views. It loads the schedule,
	 * runs SetDaysLeft before GenerateControls so GenerateTabs sees the fresh DaysLeft, then
	 * cancels and reschedules alarms.
	 */
	public static void LoadScheduleGlobal()
	{
		if (MainActivity == null)
		{
			Log.e("","Event.MainActivity == null");
		}
		else
		{
			MainActivity.runOnUiThread(new Runnable() 
			{
	            public void run() 
	            {
	        		if (Event.THIS != null)
	        		{
	        			Event.THIS.LoadSchedhule(Event.MainActivity);
	        			Event.THIS.SetDaysLeft(Event.MainActivity);        			
	        			Event.THIS.GenerateControls(Event.MainActivity);
	        			
	    	           	Intent intent = new Intent(Event.MainActivity, AlarmReceiver.class);
	    	        	PendingIntent sender = PendingIntent.getBroadcast(Event.MainActivity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	    	    				
	    	    		AlarmManager am = (AlarmManager)Event.MainActivity.getSystemService(Context.ALARM_SERVICE);
	    	    		// This intent has no extras, and extras are ignored in matching, so it
	    	    		// matches the request-code-0 alarm set by SchedhuleAlarms; that alarm is
	    	    		// cancelled before the next group is scheduled.
	    	    		am.cancel(sender);
	    	    		
	    	    		Event.ScheduleNext();
	    	    		
	        		}			            
	            }			            
	        });
		}
	}
	
	/**
	 * Static entry point that schedules the next group using THIS and MainActivity; both must be
	 * set.
	 */
	public static void ScheduleNext()
	{
		THIS.SchedhuleNextActivities(MainActivity);		
	}
}
