/*
 * Hands the app's layout, view, animation, drawable and color IDs and its schedule file name to
 * the shared events code by writing them into static fields, so that code can build screens
 * without referring to this package's resources. onCreate registers the activity with REFramework,
 * creates the shared Event, sets the main layout, makes this activity Event's host and then fills
 * the static data. MainApplication runs the same fill at application start, so receivers that fire
 * with no activity see the IDs too.
 */
package com.renrario.comiccon;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.bribevel.engine.framework.REFramework;
import com.renrario.events.BaseEventActivity;

public class Main extends BaseEventActivity
{
	public static Main THIS=null;	
	
	public static void SetEventStaticData()
	{
	 		// AlarmReceiver uses this ID as the small icon of each notification it posts.
	 		com.renrario.events.AlarmReceiver.R_drawable_icon = R.drawable.icon;
		com.renrario.events.Event.tab[0] = R.id.tab1;
		com.renrario.events.Event.tab[1] = R.id.tab2;
		com.renrario.events.Event.tab[2] = R.id.tab3;
		com.renrario.events.Event.tab[3] = R.id.tab4;
		
		com.renrario.events.Event.ScrollLayout[0] = R.id.ScrollLayout;
		com.renrario.events.Event.ScrollLayout[1] = R.id.ScrollLayout2;
		com.renrario.events.Event.ScrollLayout[2] = R.id.ScrollLayout3;
		com.renrario.events.Event.ScrollLayout[3] = R.id.ScrollLayout4;
		     com.renrario.events.Event.info = R.layout.info;
		              com.renrario.events.Event.item = R.layout.item;
		com.renrario.events.Event.R_layout_announcement = R.layout.announcement;
		
		com.renrario.events.Event.button[0] = R.id.button1;
		com.renrario.events.Event.button[1] = R.id.button2;
    				com.renrario.events.Event.TabHostID = R.id.tabhost;
		com.renrario.events.Event.R_id_TimeLeft= R.id.TimeLeft;
		com.renrario.events.Event.R_id_AnnounceTitle= R.id.AnnounceTitle;
		com.renrario.events.Event.R_id_AnnounceContent= R.id.AnnounceContent;
				com.renrario.events.Event.R_id_AnnounceTime= R.id.AnnounceTime;
		com.renrario.events.Event.R_color_MainTextColor = R.color.MainTextColor;
		// AlarmReceiver builds the notification's tap intent for this class, so tapping a
		// notification opens this activity.
		com.renrario.events.Event.EventClass = Main.class;
		// EventUpdater downloads the schedule under this name and uses it to recognize the
		// finished file, and AlarmReceiver restores it from alarm extras.
		com.renrario.events.Event.EventFileName = "program_comic_con.xml";
		
		
		// The detail page inflates the same row layout as list items, then finds its root view by
		// itemRoot.
		com.renrario.events.EventActivityPage.item=R.layout.item;
		com.renrario.events.EventActivityPage.itemRoot = R.id.itemRoot;
		com.renrario.events.EventActivityPage.anim_in = R.anim.push_right_in;
		com.renrario.events.EventActivityPage.anim_out = R.anim.push_right_out;
		
		com.renrario.events.ActivityControls.R_id_Timing = R.id.Timing;
		com.renrario.events.ActivityControls.R_id_Timing2 = R.id.Timing2;
		com.renrario.events.ActivityControls.R_id_ShortDesc= R.id.ShortDesc;
		com.renrario.events.ActivityControls.R_id_Location = R.id.LocationLabel;
		com.renrario.events.ActivityControls.R_id_DropIcon = R.id.DropIcon;
		com.renrario.events.ActivityControls.R_id_EventName = R.id.EventName;
		com.renrario.events.ActivityControls.R_id_EventIcon = R.id.EventIcon;
		com.renrario.events.ActivityControls.R_id_TestButton = R.id.TestButton;
		// The left-push pair animates opening the detail page from a row, and the right-push pair
		// above plays when the detail page pauses.
		com.renrario.events.ActivityControls.anim_in= R.anim.push_left_in;
		com.renrario.events.ActivityControls.anim_out = R.anim.push_left_out;
		
	}
	
	@Override
    protected void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        REFramework.MainActivity=this;
        REFramework.AppNameResID = R.string.app_name;
        REFramework.SetAppNameAndVersionInTitle();
     		
		THIS=this;
				
				// A fresh Event replaces any one a receiver created earlier in this process.
				com.renrario.events.Event.THIS = new com.renrario.events.Event();
				
		setContentView(R.layout.main);
	    com.renrario.events.Event.MainActivity = this;

		SetEventStaticData();
		
    }
	
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{		
	}
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {    	
        return super.onKeyDown(keyCode, event);
    }
}
