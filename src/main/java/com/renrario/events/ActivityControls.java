/*
 * Binds one scheduled activity, the Owner, to the views of a list row or detail layout. Initialize
 * runs after Owner is set: it finds views by the static IDs Main fills, wires an email subscribe
 * button and a checkbox that stores the enabled flag, and then either shows the detail icon or
 * makes a drop button open EventActivityPage. SetTimeText splits the time range over two labels
 * when the layout has a second one, and UpdateColor colors those labels by state.
 */
package com.renrario.events;

import android.R;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribevel.engine.framework.REFramework;

import java.io.InputStream;
import java.lang.reflect.Field;

public class ActivityControls
{
	public int InitialHeight = 0;		
	public int CollapsedHeight = 0;

	public TextView Description;
	public ImageView DropIcon;
	public ImageView Icon;
	public TextView Location;
	public CheckBox TimeCB;	
	public TextView ShortDesc;
	public TextView Time2;
	public ViewGroup Root;
	/**
	 * Must be set before Initialize, which reads it throughout.
	 */
	public Event.EventActivity Owner;

	/**
	 * Shared by all instances and written by Main.SetEventStaticData before any screen is built.
	 */
	public static int R_id_EventName;
	public static int R_id_EventIcon;
	public static int R_id_TestButton;
	
	public static int anim_in =0;
	public static int anim_out =0;
	
	public static int R_id_Timing;
	public static int R_id_Timing2;
	public static int R_id_ShortDesc;
	public static int R_id_Location;
	public static int R_id_DropIcon;
	
	public void SetTimeText()
	{
		if (Time2 !=null)
		{
			// Expects a time like "10:00 - 11:00" with one space on each side of the dash: the
			// dash is at index 6, so the start is characters 0 to 4, "10:00", and the end begins
			// at index 8, "11:00".
			int DelimiterStart = Owner.Time.indexOf("-");
			
			String StartString = Owner.Time.substring(0,DelimiterStart-1);
			
			String EndString = Owner.Time.substring(DelimiterStart+2,Owner.Time.length());
			
			TimeCB.setText(StartString);
			Time2.setText(EndString);
		}
		else
		{
			// A layout without a second label shows the whole range on the checkbox.
			TimeCB.setText(Owner.Time);
		}
	}
	
	/**
	 * Animates a view's layout height: going down it grows from 0 to targetHeight, going up it
	 * shrinks from targetHeight to 0, so with a target of 200 at interpolated time 0.25 the height
	 * is 50 down and 150 up.
	 */
	public class DropDownAnim extends Animation
	{	
		View  view;
		int targetHeight;
		boolean down;

		public DropDownAnim(View view, int targetHeight, boolean down) 
		{
			this.view = view;
		    this.targetHeight = targetHeight;
		    this.down = down;
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) 
		{
		    int newHeight;
		    if (down) 
		    {
		    	newHeight = (int) (targetHeight * interpolatedTime);
		    } else 
		    {
		    	newHeight = (int) (targetHeight * (1 - interpolatedTime));
		    }
		    view.getLayoutParams().height = newHeight;
		    view.requestLayout();
		}

		@Override
		public void initialize(int width, int height, int parentWidth, int parentHeight) 
		{
		    super.initialize(width, height, parentWidth, parentHeight);
		}

		@Override
		public boolean willChangeBounds() 
		{
		    return true;
		}
	}
	
	/**
	 * Colors the time labels light gray when the user disabled the activity, red once it has
	 * started and green while it is still ahead; with no Owner nothing changes.
	 */
	public void UpdateColor()
	{
		if (Owner != null)
		{
			if (!Owner.IsEnabled)
			{
				TimeCB.setTextColor(Color.LTGRAY);
				if (Time2 != null)
				{
					Time2.setTextColor(Color.LTGRAY);
				}
			}
			else
			{
				if (Owner.HasStarted())
				{
					TimeCB.setTextColor(Color.RED);
					if (Time2 !=null)
					{
						Time2.setTextColor(Color.RED);
					}
				}
				else
				{
					TimeCB.setTextColor(Color.GREEN);						
					if (Time2 != null)
					{
						Time2.setTextColor(Color.GREEN);
					}
				}				
			}	
		}
	}

	View.OnClickListener DropClickListener;
		 
	void Initialize(ViewGroup pRoot, boolean DetailActivity, Context Con)
	{
		Root = pRoot;
		TimeCB = (CheckBox)Root.findViewById(R_id_Timing);
		Time2 = (TextView)Root.findViewById(R_id_Timing2);		
		ShortDesc = (TextView)Root.findViewById(R_id_ShortDesc);
		Description = (TextView)Root.findViewById(R_id_EventName);
		Location = (TextView)Root.findViewById(R_id_Location);
		DropIcon = (ImageView) Root.findViewById(R_id_DropIcon);
		SubscribeButton = (Button)Root.findViewById(R_id_TestButton);		
		Icon= (ImageView)Root.findViewById(R_id_EventIcon);
		
		final ActivityControls controls = this;		
		
		if (SubscribeButton != null)
		{		
			// The subscribe button works only for activities with a nonempty email and is hidden
			// otherwise.
			if (Owner.Email != null && Owner.Email.length()>0)
			{					
				SubscribeButton.setOnClickListener(new View.OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{
						// Addresses a message/rfc822 intent to the activity's email with its name
						// in the subject and lets the user pick a mail app through a chooser, and
						// shows a toast when no app can take it.
						Intent i = new Intent(Intent.ACTION_SEND);
						i.setType("message/rfc822");
						i.putExtra(Intent.EXTRA_EMAIL, new String[]{controls.Owner.Email});
						i.putExtra(Intent.EXTRA_SUBJECT, "Vreau sa ma inscriu la <" + controls.Owner.Name + ">");
						i.putExtra(Intent.EXTRA_TEXT   , "\nPentru concursul de:\nCu Nickname-ul : ");
						try 
						{
							com.renrario.events.Event.MainActivity.startActivityForResult(Intent.createChooser(i, "Send mail..."),45);
						} 
						catch (ActivityNotFoundException ex) 
						{
							Toast.makeText(com.renrario.events.Event.MainActivity, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
						}
					}
				});	
			}
			else
			{
				SubscribeButton.setVisibility(View.GONE);
			}
		}
		
		
		
				
		if (ShortDesc != null)	ShortDesc.setText(Owner.Name);	
		if (Description!=null)	Description.setText(Owner.Description);
		if (Location!=null) Location.setText(Owner.Location);
		
		if (DropIcon !=null)
			{DropClickListener = new View.OnClickListener()
			{
				boolean IsUp = true;
				@Override
				public void onClick(View v)
				{
					// The chosen activity travels through a static field, which EventActivityPage
					// reads in onCreate before it falls back to intent extras.
					com.renrario.events.EventActivityPage.SelectedEventActivity = controls.Owner;
					REFramework.StartActivity(com.renrario.events.Event.MainActivity,com.renrario.events.EventActivityPage.class);
					com.renrario.events.Event.MainActivity.overridePendingTransition(anim_in, anim_out);
				}
			};}					
		
		if (TimeCB != null)
		{		
			TimeCB.setChecked(Owner.IsEnabled);			
			SetTimeText();					
			
										
			
			TimeCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
			{
				@Override
				public void onCheckedChanged(CompoundButton B, boolean IsChecked)
				{
					// Saves the new flag through the shared Event and, when the change came from
					// another checkbox such as the detail page's, keeps the Owner's own row
					// checkbox in step.
					controls.Owner.IsEnabled=IsChecked;
					
					Event.THIS.SavePreferences();
					
					if (B != controls.Owner.Controls.TimeCB)
					{
						controls.Owner.Controls.TimeCB.setChecked(IsChecked);
					}
					
					UpdateColor();					
				}
			});
		}
		
		// The icon is looked up as a drawable field, then as an asset file, then as a hex resource id
		int drawableId = -1;
		// drawableId stays -1 until a lookup succeeds, and the asset path sets it to 1 only to
		// mark that bm holds the decoded image.
		Bitmap bm = null;
		if (DetailActivity)
		{
			if ( Owner.Icon !=null && Owner.Icon.length()> 0)
			{
				try
				{		
					// R here is android.R, so the name is searched among the platform's drawables.
					Class res = R.drawable.class;
		    		Field field = res.getField(Owner.Icon);
		    		drawableId = field.getInt(null);
				}		
				catch (Exception e)
				{
					Log.e("Exception", "Failure to get drawable id."+e);
				}	
				
				if (drawableId == -1)
				{
					try
					{		
						InputStream IconStream = Con.getAssets().open(Owner.Icon);
						bm =  BitmapFactory.decodeStream(IconStream);
						IconStream.close();
						drawableId = 1;
						
					}		
					catch (Exception e)
					{
						Log.e("Exception", "Failure to get drawable id."+e);
					}	
				}
				
				if (drawableId == -1)
				{
					try
					{		
						String Hex = Owner.Icon;
						// The name is read as base 16, so "1a" gives 26.
						drawableId = Integer.parseInt(Hex,16);
						
					}		
					catch (Exception e)
					{
						Log.e("Exception", "Failure to get drawable id."+e);
					}	
				}
				
				if (drawableId != -1 || bm!= null)
				{	
					// A decoded asset bitmap is used first; otherwise the ID is resolved through
					// the main activity's resources.
					if (bm != null)
					{
						BitmapDrawable bmd = new BitmapDrawable(bm);		
						Icon.setImageDrawable(bmd);
					}
					else
					{
						
						Drawable D = com.renrario.events.Event.MainActivity.getResources().getDrawable(drawableId);
						if (D != null)
						{
							Icon.setImageDrawable(D);
						}
					}
					
				}
			}
		}
		
		// Detail pages hide the drop button, while list rows hide the icon, description and
		// subscribe button and use the drop button to open the detail page.
		if (DetailActivity)			
		{	
			DropIcon.setVisibility(View.GONE);
		}
		else
		{
			if (Icon != null) Icon.setVisibility(View.GONE);
			if (Description!=null) Description.setVisibility(View.GONE);
			if (SubscribeButton!=null) SubscribeButton.setVisibility(View.GONE);
			
			if (DropIcon !=null) DropIcon.setOnClickListener(DropClickListener);			
		}
		
		
		UpdateColor();
	}
	
	public Button SubscribeButton;
}
