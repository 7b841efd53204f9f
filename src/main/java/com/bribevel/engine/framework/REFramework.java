/*
 * Static glue between an Android activity and a native engine. It covers dialogs, widgets found by
 * tag, file and preference storage, sound playback, store links and sharing. Most methods read the
 * shared statics MainActivity, ViewRoot and NativeLibCallbacks, so these must be assigned before
 * use. Many entry points post their work with runOnUiThread, so the native side can call them from
 * its own thread. User choices flow back as integer IDs through MessageBoxResultCallback or as
 * command strings through NativeCommand. The host activity is expected to forward its lifecycle
 * through onPause, onResume and onDestroy, which pause, restart and release the pooled
 * MediaPlayers.
 */
package com.bribevel.engine.framework;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import android.text.Editable;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class REFramework
{
	/**
	 * Activity that nearly every helper uses for system services, runOnUiThread, preferences and
	 * starting intents; methods that dereference it without a check throw if it is still null.
	 */
	public static Activity MainActivity;
	/**
	 * Fallback context, consulted only by GetFilePath and only while MainActivity is null.
	 */
	public static Context AuxContext;
	/**
	 * Receiver for all results sent back to native code; the dialog and widget listeners call it
	 * without a null check, so it must be set before any of those fire.
	 */
	public static NativeLibInterface NativeLibCallbacks;
	
	/**
	 * Toggles the soft keyboard, showing it when hidden and hiding it when shown; the work is
	 * posted to the UI thread because the input method service is driven from there.
	 */
	public static void InvokeVirtualKeyboard()
	{
		Log.i("REFramework","InvokeVirtualKeyboard - GLThread");
		MainActivity.runOnUiThread(new Runnable() {
  		  @Override
  		  public void run() 
  		  {
  	   		  Log.i("REFramework","InvokeVirtualKeyboard - UIThread");
  			  InputMethodManager imm = (InputMethodManager)MainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
  			  imm.toggleSoftInput(0, 0);
  		  }
  	  });
	}
	
	public static String GLExtensions;
	/**
	 * Copied into the static DownloadManager.Callback by Download just before each download
	 * starts.
	 */
	public static DownloadManager.DownloadCallback NativeDownloadCallback;
	
	/**
	 * Returns null instead of throwing when no activity has been registered yet.
	 */
	public static Context getApplicationContext()
	{
		return MainActivity != null ? MainActivity.getApplicationContext() : null;
	}

	static BitmapFactory.Options options;
	
	/**
	 * Vibrates for milis milliseconds, or only logs when the system returns no vibrator service.
	 */
	public static void Vibrate( int milis )
	{
		Vibrator v = (Vibrator) MainActivity.getSystemService(Context.VIBRATOR_SERVICE);
		if( v != null )
		{
			v.vibrate( milis );
		}
		else
		{
			Log.i("REFramework","Vibrator == null");
		}
	}
	
	/**
	 * Contract native code implements to receive dialog button IDs and string commands such as
	 * "OnClick", "OnListSelection", "OnCheckboxStateChanged" and "PromoClick".
	 */
	public interface NativeLibInterface
	{
		public void MessageBoxResultCallback( int Result );
		public void NativeCommand( String Command , String Param );
	}
	
	/**
	 * Opens a chooser for mail apps, prefilled with the recipient, subject and body;
	 * startActivityForResult passes request code 45, and the toast covers devices with no app to
	 * handle the intent.
	 */
	public static void SendMail( Activity ParentActivity , String Title , String Content , String DestinationEMail )
	{
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_EMAIL  , new String[]{DestinationEMail}  );
        i.putExtra(Intent.EXTRA_SUBJECT, Title );
        i.putExtra(Intent.EXTRA_TEXT   , Content );
        int ResultID = 45;
        
        try 
        {
           ParentActivity.startActivityForResult(Intent.createChooser(i, "Send mail..."), ResultID);
        } 
        catch (ActivityNotFoundException ex) 
        {
        	Toast.makeText( ParentActivity , "There are no email clients installed." , Toast.LENGTH_SHORT ).show();
        }
        
	}
	
	public static Vector2 Resolution;
	
	/**
	 * Measures the default display once and caches it, so every later call returns the first
	 * measured size even if the display metrics change afterwards.
	 */
	public static Vector2 GetResolution()
	{
		if( Resolution == null )
		{
			DisplayMetrics metrics = new DisplayMetrics();
			MainActivity.getWindowManager().getDefaultDisplay().getMetrics( metrics );
			Resolution = new Vector2( metrics.widthPixels , metrics.heightPixels );
		}
		
		return Resolution;
	}

	/**
	 * Builds "/data/data/<package>/" + File, preferring MainActivity's package and falling back to
	 * AuxContext; with neither set it returns an error text instead of null, which then fails to
	 * open as a file.
	 */
	public static String GetFilePath( String File )
	{
		if( MainActivity != null )
		{
			String FullPath = "/data/data/" + MainActivity.getPackageName() + "/" + File ;
			return FullPath;
		}
		else
		{
			if( AuxContext != null )
			{
				String FullPath = "/data/data/" + AuxContext.getPackageName() + "/" + File ;
				return FullPath;
			}
			return "ERROR!!! GetFilePath failed!";
		}
	}
	/**
	 * Counts a file as present only if it opens and its size is above zero, so an empty or
	 * unreadable file both give false.
	 */
	public static boolean FileExists( String File )
	{
		long FileSize = 0;
		FileInputStream fis = null;
		try 
		{
			fis = new FileInputStream( File );
			if( fis != null )
			{
				FileSize = fis.getChannel().size();
				fis.close();
			}
		} 
		catch (Exception e) 
		{
			Log.e("FileExists", "( "+File+" )Exception->false");
		}
		
		// FileSize stays 0 when opening or sizing fails, which forces false even if fis was
		// assigned.
		boolean Exists = fis != null && FileSize > 0;
		return Exists;
	}
	
	/**
	 * Requires AppNameResID to hold a valid string resource; the log calls across this class use
	 * this name as their tag.
	 */
	public static String GetAppName()
	{
		return MainActivity != null ? MainActivity.getResources().getString( AppNameResID ) : "(MainActivity = null)";
	}
	
	public static int AppNameResID;
	
	/**
	 * Starts cls from Current with the default category; a null Current is logged and ignored
	 * rather than throwing.
	 */
	public static void StartActivity( Activity Current , Class<?> cls )
    {
    	if( Current == null )
    	{
    		Log.e("REFramework.StartActivity", "StartActivity -> Current == null");
    	}
    	else
    	{
	        Intent intent = new Intent( Current , cls );
	        intent.addCategory( Intent.CATEGORY_DEFAULT );
	        Current.startActivity( intent );
    	}
    }
	
    /**
     * Thread-safe wrapper: queues the plain info dialog on the UI thread, using MainActivity as
     * its context.
     */
    public static void MessageBox( final String Title , final String Message )
    {
    	 MainActivity.runOnUiThread(new Runnable() 
  	     {
  		  @Override
  		  public void run() {
  			REFramework.MessageBox( REFramework.MainActivity , Title , Message );
  		  }
  	     });
    }
	
	/**
	 * Must run on the UI thread; the OK button only closes the dialog and reports nothing to
	 * native code.
	 */
	public static void MessageBox( Context Con , CharSequence Title , CharSequence Message )
    {
        AlertDialog Dialog = new AlertDialog.Builder( Con )
        .setIcon  (android.R.drawable.ic_dialog_info)
        .setTitle(Title)
        .setMessage(Message)
        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        })
        .create();
        Dialog.show();
    }
	
	/**
	 * Decodes an image stored under the app's data directory, found by GetFilePath; it returns
	 * null when the file is missing or BitmapFactory cannot decode it.
	 */
	public static Bitmap LoadBitmap( String ImageName )
	{
		String AssetFilename = GetFilePath( ImageName ); 
        FileInputStream File = null;
		try 
		{
			File = new FileInputStream( AssetFilename );
		} 
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
		}
        
        Bitmap BMP = null;
        if( File != null )
        {
            BMP = BitmapFactory.decodeStream( File );
            try
            {
            	File.close();
            }
            catch (IOException e)
            {
            	e.printStackTrace();
            }
        }
        return BMP;
	}
	/**
	 * Decodes the bitmap on the calling thread, then builds the dialog on the UI thread, passing
	 * the layout and view IDs held in Promo's static fields.
	 */
	public static void MessageBoxPromote( final String Title , final String Description , final String Link , final String PackageID , final String ImageName , final String PromoName )
    {
		final Bitmap BMP = LoadBitmap( ImageName );
    	 MainActivity.runOnUiThread(new Runnable() 
  	     {
  		  @Override
  		  public void run() {
  			REFramework.MessageBoxPromote( REFramework.MainActivity , Title , Description , Link , PackageID , Promo.R_layout_promote , Promo.R_id_Promote_Text , Promo.R_id_Promote_AppName , Promo.R_id_Promote_Image , BMP , PromoName );
  		  }
  	     });
    }
	
	/**
	 * Notifies native code and logs a Flurry event, then opens the store page when PackageID is
	 * non-empty, otherwise opens Link in a viewer.
	 */
	public static void PromoClick( String FlurryClickEventName , String Link , String PackageID )
	{
        if( NativeLibCallbacks != null )
        	NativeLibCallbacks.NativeCommand( "PromoClick" , Link );
        FlurryEvent( FlurryClickEventName );
        
		if( PackageID != null && PackageID.length() > 0 )
			OpenAppPage( PackageID );
		else	
		{
			Uri URI = Uri.parse( Link );
	        Intent browserIntent = new Intent( Intent.ACTION_VIEW, URI);
	        MainActivity.startActivity(browserIntent);
		}
	}
	
	/**
	 * Inflates the promo layout and fills any text, app-name and image views it contains; tapping
	 * any of them, or the dialog's "OK" button, goes through PromoClick, while "No thanks" only
	 * closes the dialog.
	 */
	public static void MessageBoxPromote( Context Con  , final String Title , String Description , final String Link , final String PackageID , int LayoutID , int Promote_Text , int Promote_AppName , int Promote_Image , Bitmap ImageBM , String PromoName )
	{
	     LayoutInflater factory = LayoutInflater.from( Con );
	     final View Layout = factory.inflate( LayoutID , null);
	     
	     // The event name embeds PromoName, so clicks are counted separately for each promotion.
	     final String FlurryClickEventName = "Promotion click for ( "+PromoName+" )";
	     
	     TextView PT = (TextView)Layout.findViewById( Promote_Text );
	     if( PT != null )
	     {
	    	 PT.setText( Description );
	    	 
	    	 PT.setOnClickListener(new View.OnClickListener()
	    	 {
				@Override
				public void onClick(View v) 
				{
					PromoClick( FlurryClickEventName , Link , PackageID );
				}
	    	 });
	     }
	     
	     TextView PAN = (TextView)Layout.findViewById( Promote_AppName );
	     if( PAN != null )
	     {
	    	 PAN.setText( Title );
	    	 
	    	 PAN.setOnClickListener(new View.OnClickListener()
	    	 {
				@Override
				public void onClick(View v) 
				{
					PromoClick( FlurryClickEventName , Link , PackageID );
				}
	    	 });
	     }
	     
	     ImageView IMV = (ImageView)Layout.findViewById( Promote_Image );
	     if( IMV != null )
	     {
	    	 IMV.setBackgroundDrawable( new BitmapDrawable( ImageBM ) );
	    	 
	    	 IMV.setOnClickListener(new View.OnClickListener()
	    	 {
				@Override
				public void onClick(View v) 
				{
					PromoClick( FlurryClickEventName , Link , PackageID );
				}
	    	 });
	     }
	     
	     // Not cancelable, so the user must choose one of the two buttons; note that "No thanks"
	     // is attached as the positive button and "OK" as the negative one.
	     AlertDialog NewDialog = new AlertDialog.Builder(Con)
         .setTitle(Title)
         .setView(Layout)
         .setCancelable(false)
         .setPositiveButton("No thanks", new DialogInterface.OnClickListener() 
         {
             public void onClick(DialogInterface dialog, int whichButton) 
             {
             }
         })
         .setNegativeButton("OK", new DialogInterface.OnClickListener() 
         {
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				PromoClick( FlurryClickEventName , Link , PackageID );
			}
         })
         .create();

	     NewDialog.show();
	}
	
	/**
	 * Button mapping: Option0 is the negative button, Option1 the neutral and Option2 the
	 * positive; a null or empty Option1 or Option2 leaves out that button. Each click reports its
	 * paired ButtonID through MessageBoxResultCallback.
	 */
	public static void MessageBox3Custom( Context Con , String Title , String Message , String Option0 , final int ButtonID0 , String Option1 , final int ButtonID1 , String Option2 , final int ButtonID2 , int LayoutID , int TextID )
	{
	     LayoutInflater factory = LayoutInflater.from( Con );
	     final View Layout = factory.inflate( LayoutID , null);
	     
	     TextView TV = (TextView)Layout.findViewById( TextID );
	     if( TV != null )
	     {
	    	 // LinkMovementMethod makes links inside Message respond to taps.
	    	 TV.setMovementMethod(LinkMovementMethod.getInstance());
	    	 TV.setText( Message );
	     }
	     
	     AlertDialog.Builder Dialog = new AlertDialog.Builder(Con).setTitle(Title)
	     .setView(Layout)
	     .setNegativeButton( Option0 ,
	           new DialogInterface.OnClickListener() 
	           {
			        public void onClick(DialogInterface dialog, 
			                        int whichButton) 
					{
			        	REFramework.NativeLibCallbacks.MessageBoxResultCallback( ButtonID0 );
					}
	           }
			);
	     
	     if( Option1 != null && Option1.length() > 0 )
	     {
		     Dialog.setNeutralButton( Option1 ,
			        new DialogInterface.OnClickListener() 
			        {
					 public void onClick(DialogInterface dialog, 
					                    int whichButton) 
					{
						REFramework.NativeLibCallbacks.MessageBoxResultCallback( ButtonID1 );
					}
			        }
			   );
	     }
	     
	     if( Option2 != null && Option2.length() > 0 )
	     {
		     Dialog.setPositiveButton( Option2 ,
			        new DialogInterface.OnClickListener() 
			        {
					 public void onClick(DialogInterface dialog, 
					                    int whichButton) 
					{
						REFramework.NativeLibCallbacks.MessageBoxResultCallback( ButtonID2 );
					}
			        }
			   );
	     }
	     
	     Dialog.create();
	     Dialog.show();
	}
	
	/**
	 * Store identifiers compared against StoreID; they are plain mutable ints, so assigning one
	 * changes the store every later link uses.
	 */
	public static int GOOGLE = 0;
	public static int SAMSUNG = 1;
	public static int AMAZON = 2;
	public static int OUYA = 3;
	public static int StoreID = GOOGLE;
	
	/**
	 * Link to this app's own page in the given store.
	 */
	public static String GetAppLink( int RequiredStoreID )
	{
		return GetAppLink( RequiredStoreID , MainActivity.getPackageName() );
	}
	
	/**
	 * Only GOOGLE and SAMSUNG have their own branches; any other value, including AMAZON (2) and
	 * OUYA (3), falls through to the last URL form. For example, GetAppLink(3, "a.b") returns the
	 * Amazon URL ending in "?p=a.b".
	 */
	public static String GetAppLink( int RequiredStoreID , String PackageName )
	{
		String Res = null;
		
		if( RequiredStoreID == GOOGLE )
		{
			Log.i("","StoreID = GOOGLE");
			
			Res = "http://play.google.com/store/apps/details?id=" + PackageName;
		}
		else if( RequiredStoreID == SAMSUNG )
		{
			Log.i("","StoreID = SAMSUNG");
			Res = "samsungapps://ProductDetail/" + PackageName;
		}
		else
		{
			Log.i("","StoreID = Amazon");
	        Res = "http://www.amazon.com/gp/mas/dl/android?p=" + PackageName;
		}
		
		return Res;
	}
	
	/**
	 * Three-button dialog: the rate button opens this app's page in the current StoreID's store,
	 * one button opens a fixed web page, and OK only closes the dialog.
	 */
	public static void MessageBoxRate( Context Con , CharSequence Title , CharSequence Message )
    {
        AlertDialog Dialog = new AlertDialog.Builder( Con )
        .setIcon  (android.R.drawable.ic_dialog_info)
        .setTitle(Title)
        .setMessage(Message)
        .setNeutralButton("Rate app", new DialogInterface.OnClickListener() 
        {
            public void onClick(DialogInterface dialog, int whichButton) 
            {
   				Intent intent = new Intent(Intent.ACTION_VIEW);
    			intent.setData(Uri.parse( GetAppLink( StoreID ) )  );
    			
    			// The SAMSUNG branch adds CLEAR_TOP and NEW_TASK to the store intent, matching
    			// OpenAppPage.
    			if( StoreID == SAMSUNG )
    				intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP  | Intent.FLAG_ACTIVITY_NEW_TASK );
    			
   				// Any failure to start the store activity is swallowed, so the button then does
   				// nothing visible.
   				try 
   				{
   					MainActivity.startActivity( intent );
   				}
   				catch( Exception e )
   				{
   					
   				}
            }
        })
        .setNegativeButton("LIKE on Facebook", new DialogInterface.OnClickListener() 
        {
            public void onClick(DialogInterface dialog, int whichButton) 
            {
   				Intent intent = new Intent(Intent.ACTION_VIEW);
    			intent.setData(Uri.parse("http://www.facebook.com/examplestudio"));
    			MainActivity.startActivity(intent);
            }
        })
        .setPositiveButton("OK", new DialogInterface.OnClickListener() 
        {
            public void onClick(DialogInterface dialog, int whichButton) 
            {
            }
        })
        .create();
        Dialog.show();
    }
	
	/**
	 * Context-based variant that takes listeners directly and returns the shown dialog; here
	 * Option0 is the positive button and Option2 the negative, the reverse of the ID-based
	 * MessageBox3.
	 */
	public static AlertDialog MessageBox3( Context Con , String Title , String Message , String Option0 , DialogInterface.OnClickListener ClickListener0 , String Option1 , DialogInterface.OnClickListener ClickListener1, String Option2 , DialogInterface.OnClickListener ClickListener2 )
	{
		AlertDialog.Builder B = new AlertDialog.Builder( Con )
	     .setIcon( android.R.drawable.ic_dialog_info)
	     .setTitle(Title)
	     .setMessage(Message)
	     .setPositiveButton( Option0 , ClickListener0 )
	     .setNeutralButton( Option1 , ClickListener1 )
	     .setNegativeButton( Option2 , ClickListener2 );

	     AlertDialog Dialog = B.create();
	     Dialog.show();
	     return Dialog;
	}
	
	/**
	 * Entry point for native code: the dialog is built on the UI thread and each button returns
	 * its ButtonID through MessageBoxResultCallback.
	 */
	public static void MessageBox3( final String Title , final String Message , final String Option0 , final int ButtonID0 , 
			                                                      final String Option1 , final int ButtonID1 , 
			                                                      final String Option2 , final int ButtonID2 )
	{
		Log.i("","Java->MessageBox3: "+ Option0 + " " +ButtonID0 + " " + Option1 + " " + ButtonID1 + " " +  Option2 + " " +ButtonID2);
	     
	     MainActivity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				// Non-cancelable, so the dialog closes only through a button and native code
				// always receives one of the IDs.
				AlertDialog.Builder Dialog = new AlertDialog.Builder(REFramework.MainActivity)
			     .setIcon( android.R.drawable.ic_dialog_info)
			     .setTitle(Title)
			     .setCancelable(false)
			     .setMessage(Message)
			     .setNegativeButton( Option0 , new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						REFramework.NativeLibCallbacks.MessageBoxResultCallback( ButtonID0 );
					}
				});
			     // A null or empty label leaves out the neutral or positive button; Option0 is
			     // always added.
			     if( Option1 != null && Option1.length() > 0 )
			     {
			    	 Dialog.setNeutralButton( Option1, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							REFramework.NativeLibCallbacks.MessageBoxResultCallback( ButtonID1 );
						}
					});
			     }
			     if( Option2 != null && Option2.length() > 0 )
			     {
			    	 Dialog.setPositiveButton( Option2 , new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								REFramework.NativeLibCallbacks.MessageBoxResultCallback( ButtonID2 );
							}
						});
			     }
				Dialog.create();
			    Dialog.show();
			}
	     });
	}
	
	/**
	 * Dismissed and cleared by onDestroy when it is non-null.
	 */
	public static AlertDialog CurrentDialog = null;
	
	/**
	 * Opens Str with ACTION_VIEW; a string no installed app can handle raises the exception from
	 * startActivity.
	 */
	public static void OpenURL( String Str )
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse( Str ));
        MainActivity.startActivity( intent  );
	}
	
	/**
	 * Opens the page for AppPackageName in the store chosen by StoreID.
	 */
	public static void OpenAppPage( String AppPackageName )
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(GetAppLink(StoreID,AppPackageName)));
		
		if (StoreID == SAMSUNG)
			intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP  | Intent.FLAG_ACTIVITY_NEW_TASK );
		
		MainActivity.startActivity(intent);
	}

	public static void OpenThisAppPage()
	{
		String PackageName = GetPackageName();
		OpenAppPage( PackageName );
	}
	
	/**
	 * Two-button form of MessageBox3; passing null for the third label and listener leaves out the
	 * negative button.
	 */
	public static void MessageBox2( Context Con , String Title , String Message , String Option0 , DialogInterface.OnClickListener ClickListener0 , String Option1 , DialogInterface.OnClickListener ClickListener1  )
	{
		MessageBox3( Con , Title , Message , Option0 , ClickListener0 , Option1 , ClickListener1 , null , null );
	}
	
	/**
	 * Opens Path, or falls back to the raw resource ResID when the file cannot be opened and ResID
	 * is non-zero; the caller closes the returned stream with CloseFile.
	 */
	public static DataInputStream ReadFileOrResource( String Path , int ResID )
	{
		DataInputStream DIS = null;
		FileInputStream fis = null;
		long FileSize = 0;
		
		try
		{
			fis = new FileInputStream( Path );
			// FileSize is used only to reject an empty file; it stays 0 when opening fails.
			if( fis != null ) FileSize = fis.getChannel().size();
		}
		catch( Exception e )
		{
		  Log.e(GetAppName(), e.getMessage());
		}
		
		InputStream is = fis;
		if( is == null && ResID != 0 )
			try
			{
				is = MainActivity.getResources().openRawResource( ResID );
			}
			catch( Exception e )
			{
			  Log.e(GetAppName(), e.getMessage());
			}
		
		if( is != null )
		{
		    DIS = new DataInputStream(is); // Java machine-independent input stream
		    // Only a stream that came from the file is checked for size; an empty file closes the
		    // stream and returns null without trying the resource.
		    if( is == fis && FileSize == 0 )      // An empty file counts as missing
		    {
		    	CloseFile( DIS );
		    	DIS = null;
		    }
	    }
		
	    return DIS;
	}
	
	/**
	 * Same as ReadFileOrResource without the resource fallback: null when the file cannot be
	 * opened or is empty.
	 */
	public static DataInputStream ReadFile( String Path )
	{
		DataInputStream DIS = null;
		FileInputStream fis = null;
		long FileSize = 0;
		
		try
		{
			fis = new FileInputStream( Path );
			if( fis != null ) FileSize = fis.getChannel().size();
		}
		catch( Exception e )
		{
		  Log.e(GetAppName(), e.getMessage());
		}
		
		InputStream is = fis;
		if( is != null )
		{
		    DIS = new DataInputStream(is); // Java machine-independent input stream
		    if( is == fis && FileSize == 0 )      // An empty file counts as missing
		    {
		    	CloseFile( DIS );
		    	DIS = null;
		    }
	    }
		
	    return DIS;
	}
	
	/**
	 * Creates or truncates Path and returns a big-endian data stream, or null when the file cannot
	 * be opened; the caller must close it with CloseFile so the data is written.
	 */
	public static DataOutputStream WriteFile( String Path )
	{
		DataOutputStream ios=null;
        try
        {
        	FileOutputStream fs = new FileOutputStream( Path  );
     	   	if( fs != null )
     	   ios = new DataOutputStream(fs);
        }
        catch (Exception e)
        {
            Log.e(GetAppName(), "Error:  " + e.getMessage());
        }
		
		return ios;
	}
	
	public static void CloseFile( DataInputStream In )
	{
		  try
		  {
			  In.close();
		  } catch (IOException e)
		  {
			  e.printStackTrace();
		  }
	}
	
	public static void CloseFile( DataOutputStream Out )
	{
		  try
		  {
			  Out.close();
		  } catch (IOException e)
		  {
			  e.printStackTrace();
		  }
	}

	/**
	 * Reads a 4-byte big-endian int; on end of stream or any failure it logs and returns 0, so a
	 * stored 0 and an error look the same.
	 */
	public static int readInt( DataInputStream In )
	{
		int X=0;
		try
		{
			X = In.readInt();
		}
		catch( Exception e )
		{
		  Log.e(GetAppName(), e.getMessage());
		}
		return X;
	}

	/**
	 * Reads an 8-byte double, returning 0 on failure in the same way as readInt.
	 */
	public static double readDouble( DataInputStream In )
	{
		double C=0;
		try
		{
			C = In.readDouble();
		}
		catch( Exception e )
		{
		  Log.e(GetAppName(), e.getMessage());
		}
		return C;
	}
	
	public static void writeInt( DataOutputStream Out , int Val )
	{
		try
		{
			 Out.writeInt( Val );
		}
		catch( Exception e )
		{
		  Log.e(GetAppName(), e.getMessage());
		}
	}

	public static void writeDouble( DataOutputStream Out , double Val )
	{
		try
		{
			 Out.writeDouble( Val );
		}
		catch( Exception e )
		{
		  Log.e(GetAppName(), e.getMessage());
		}
	}
	
	/**
	 * writeChars writes each char as two bytes and stores no length, so a reader must learn the
	 * count another way, for example from a writeInt written before it, and pass it to readString.
	 */
	public static void writeString( DataOutputStream Out , String Val )
	{
		try
		{
			 Out.writeChars( Val );
		}
		catch( Exception e )
		{
		  Log.e(GetAppName(), e.getMessage());
		}
	}
	
	/**
	 * Reads exactly Length two-byte chars, matching writeString; any failure, including running
	 * out of data or a negative Length, discards the partial text and returns "".
	 */
	public static String readString( DataInputStream In , int Length )
	{
		try
		{
		  char Array[] = new char[Length];
		  for( int y = 0 ;y < Length; y++ )
		  {
			  Array[ y ] = In.readChar();
		  }
		  return new String( Array );
		}
		catch( Exception e )
		{
		  String Msg = e.getMessage();
		  // getMessage can be null, and Log.e is not given a null message here.
		  if( Msg != null )
			  Log.e(GetAppName(), Msg);
		}
		return "";
	}
	
	/**
	 * Mirrors the bar's progress into Edit as decimal text on touch start, on every change and on
	 * release; typing in Edit does not move the bar.
	 */
	public static void ConnectSeekBarToEdit( SeekBar Bar , final EditText Edit )
	{
		if( Bar != null )
		{
			Bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {  
		        
		        @Override  
		        public void onStopTrackingTouch(SeekBar seekBar) {  
		            int Val = seekBar.getProgress();  
		            Edit.setText( Integer.toString( Val ) );
		        }  
		          
		        @Override  
		        public void onStartTrackingTouch(SeekBar seekBar) {  
		        	int Val = seekBar.getProgress();  
		            Edit.setText( Integer.toString( Val ) );
		        }  
		          
		        @Override  
		        public void onProgressChanged(SeekBar seekBar, int progress,  
		                boolean fromUser) 
		        {  
		            int Val = seekBar.getProgress();  
		            Edit.setText( Integer.toString( Val ) );
		        }  
			 });
		}
	}
	
	/**
	 * Shows a list dialog on the UI thread; picking entry index 1 labelled "Hard" sends
	 * NativeCommand("OnListSelection", "1 Hard").
	 */
	public static void CallList( final String Title , final String Items[] )
	{
  	 MainActivity.runOnUiThread(new Runnable() 
	     {
		  @Override
		  public void run() {
				final AlertDialog Dialog = new AlertDialog.Builder( MainActivity )
				.setTitle(Title)
			    .setItems(Items, new DialogInterface.OnClickListener() {
			    	public void onClick(DialogInterface dialog, int which)
			    	{
						  // The 'which' argument contains the index position of the selected item
						 String Selection = Items[ which ];
						 REFramework.NativeLibCallbacks.NativeCommand( "OnListSelection" , which + " " + Selection );
			    	}
			    }).create();
			     
			     Dialog.show();
		 }
	     });
	}
	
	/**
	 * Single-method callbacks the entry dialogs use to return the user's input.
	 */
	public interface StringCallback
	{
		public void Return( String Str );
	}
	
	public interface FloatCallback
	{
		public void Return( float Val );
	}
	
	public interface MenuCallback
	{
		public void Click( int Index );
	}
	
	/**
	 * The OK handler reads Edit, so the layout must contain EditID; a layout without it leaves
	 * Edit null.
	 */
	public static void CreateTextEntryDialog( Activity Context , String Title , String InitialValue , int XMLResID , int EditID , final StringCallback C  )
	{
		LayoutInflater factory = LayoutInflater.from( Context );
	     final View Layout = factory.inflate( XMLResID , null);
	     
	     final EditText Edit = (EditText)Layout.findViewById( EditID );
	     if( Edit != null )
	    	 Edit.setText( InitialValue );
	     
	     AlertDialog NewDialog = new AlertDialog.Builder( Context )
	     .setTitle( Title )
	     .setView( Layout )
	     .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) 
	     {
	    	   Editable ed = Edit.getText();
	           String Str = ed.toString();
	           C.Return( Str );
	     }
	            })
	            .create(); 
	     
	     NewDialog.show();
	}
	
	/**
	 * Links the bar to the edit box, seeds the box with InitialValue and, on OK, parses the box as
	 * a float; an empty box skips the callback.
	 */
	public static void CreateNumberEntryDialog( Activity Context , String Title , int InitialValue , int XMLResID , int SeekBarID , int ValueEditID , final FloatCallback C  )
	{
		 LayoutInflater factory = LayoutInflater.from( Context );
		 final View Layout = factory.inflate( XMLResID , null);
		 
		 SeekBar Bar = (SeekBar)Layout.findViewById( SeekBarID );
	     final EditText Edit = (EditText)Layout.findViewById( ValueEditID );
	     ConnectSeekBarToEdit( Bar , Edit );
	     Edit.setText( InitialValue + "" );
	     
	     AlertDialog NewDialog = new AlertDialog.Builder( Context )
	     .setTitle(Title)
	     .setView( Layout )
	     .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) 
	     {
	     	   Editable ed = Edit.getText();
	           String Str = ed.toString();
	           if( Str.length() > 0 )
	           {
		           float Val1 = Float.parseFloat( Str );
		           C.Return( Val1 );
	           }
	     }
	            })
	            .create(); 
	     
	     NewDialog.show();
	}
	
	/**
	 * Wall-clock milliseconds since the epoch, returned as a double.
	 */
	public static double GetCurrentTime()
	{
		return System.currentTimeMillis();
	}
	
	public static void SetAppNameAndVersionInTitle()
	{
		SetAppNameAndVersionInTitle( MainActivity );
	}
	
	/**
	 * Returns versionName from the package manager, or "Unknown" when no activity is registered or
	 * the lookup fails.
	 */
	public static String GetAppVersion()
	{
		String app_ver = "Unknown";
	    try 
	    {
	        if( MainActivity != null )
	        {
	        	app_ver = MainActivity.getPackageManager().getPackageInfo( MainActivity.getPackageName(), 0 ).versionName;
	        }
	    } catch (Exception e) 
	    {
	        Log.e(GetAppName(), e.getMessage());
	    }
	    return app_ver;
	}
	
	/**
	 * Sets the title to "<app name> <version>" and logs the device maker, model and ABIs.
	 */
	public static void SetAppNameAndVersionInTitle( Activity A )
	{
	    String app_ver = GetAppVersion();
	    String AppName = GetAppName();
	    A.setTitle(AppName + " " + app_ver);
	    Log.i("REFramework","App Version " + app_ver );
	    
	    String Model = android.os.Build.MODEL; 
		String MANUFACTURER = android.os.Build.MANUFACTURER;
		Log.i("REFramework","DeviceName " + MANUFACTURER + " " + Model + " ABI = " + android.os.Build.CPU_ABI + " ABI2 = " + android.os.Build.CPU_ABI2 );
	}
	
	public static String GetPackageName()
	{
		return MainActivity.getPackageName();
	}
	
	/**
	 * Moves Current a fraction Percent of the way toward Target and snaps to Target once within
	 * Eps. For example, 0 toward 10 at 0.25 gives 2.5, then 4.375, and so on until the gap drops
	 * below Eps.
	 */
	public static float AnimateTo( float Current , float Target , float Percent , float Eps )
	{
		float Dif = Target - Current;
		if( Math.abs(Dif) < Eps )
			return Target;
		
		Current += ( Dif ) * Percent;
		
		return Current;
	}
	
	/**
	 * Preferences come from MainActivity.getPreferences, a file private to that activity class, so
	 * each setting is read back only through the same activity; commit writes synchronously.
	 */
	public static void SaveBooleanSetting( String Str , boolean Value )
	{
		SharedPreferences prefs = MainActivity.getPreferences( Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean( Str  , Value  );
		editor.commit();
	}
	
	public static boolean LoadBooleanSetting( String Str )
	{
		SharedPreferences prefs = MainActivity.getPreferences( Context.MODE_PRIVATE );
		return prefs.getBoolean( Str , false );
	}

	public static void SaveIntSetting( String Str , int Value )
	{
		SharedPreferences prefs = MainActivity.getPreferences( Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt( Str  , Value  );
		editor.commit();
	}
	
	public static int LoadIntSetting( String Str , int DefaultValue )
	{
		SharedPreferences prefs = MainActivity.getPreferences( Context.MODE_PRIVATE );
		return prefs.getInt( Str , DefaultValue );
	}
	
	public static void SaveLongSetting( String Str , long Value )
	{
		SharedPreferences prefs = MainActivity.getPreferences( Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong( Str  , Value  );
		editor.commit();
	}
	
	/**
	 * Returns -1 when Str was never saved.
	 */
	public static long LoadLongSetting( String Str )
	{
		SharedPreferences prefs = MainActivity.getPreferences( Context.MODE_PRIVATE ); 
		return prefs.getLong( Str , -1 );
	}
	
	/**
	 * Every Notification call posts with this ID, so a new notification replaces the previous one
	 * unless the ID is changed first.
	 */
	public static int NotificationID = 1;
	
	/**
	 * Posts a notification that cancels itself when tapped and vibrates 300 ms with no initial
	 * delay. A tap opens cls when RedirectToSelf is true; otherwise it fires a fixed action
	 * string.
	 */
	public static void Notification( String Title , String Desc , boolean RedirectToSelf , int IconResID , Class<?> cls )
	{
		NotificationManager mNotificationManager = (NotificationManager)MainActivity.getSystemService(Context.NOTIFICATION_SERVICE);
		long when = System.currentTimeMillis();
		Notification notification = new Notification( IconResID, Title, when);
		
		Context AppContext = MainActivity.getApplicationContext();
		
		Intent notificationIntent;
		if( RedirectToSelf )
			notificationIntent = new Intent( MainActivity , cls );
		else
			notificationIntent = new Intent("com.test.Main");
		
		PendingIntent contentIntent = PendingIntent.getActivity( MainActivity, 0, notificationIntent, 0);

		notification.setLatestEventInfo( AppContext, Title, Desc, contentIntent);
        
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.vibrate = new long[]{ 0, 300 };
		
		mNotificationManager.notify( NotificationID , notification);
	}
	
	/**
	 * Reads View.STATUS_BAR_HIDDEN by reflection, so the call is skipped where the field does not
	 * exist; getInt on a static field ignores the v argument.
	 */
	public static void LightsOutMode(View v)
	{
		int whichHiddenStatusToUse = -1;
		
		// Use STATUS_BAR_HIDDEN only when the platform defines it
        try
        {
        	whichHiddenStatusToUse = View.class.getDeclaredField("STATUS_BAR_HIDDEN").getInt(v);
        }
        catch( Exception e )
        {
        	
        }
        
        if( whichHiddenStatusToUse != -1 )
        	v.setSystemUiVisibility(whichHiddenStatusToUse);
	}
	
	/**
	 * Returns an int from 0 up to Max - 1 for a positive Max; Max 6 yields 0 to 5, and Max 0
	 * always yields 0.
	 */
	public static int Random( int Max )
	{
		double r = Math.random() * Max;
		return (int)r;
	}
	
	/**
	 * Root view searched by tag in every widget helper below; CreateTextView also casts it to
	 * RelativeLayout to add children.
	 */
	public static View ViewRoot = null;
	
	/**
	 * Sets the checked state of the CheckBox tagged Tag from "true" or "false"; any other text
	 * means unchecked, and a non-checkbox or missing view is left alone.
	 */
	public static void UpdateNativeUIState( String Tag , String State ) // State: "true" or "false" 
	{
		boolean IsOn;
		 
		 CheckBox CB = null;
		 
		 Button B;
		try
		{
			 // CheckBox is a Button subclass, so both casts succeed for a checkbox; a plain Button
			 // makes the second cast throw, which leaves CB null.
			 View V = ViewRoot.findViewWithTag( Tag );
			 B = (Button)V;
			 CB = (CheckBox)V;
		}
		catch( Exception e )
		{
			 
		}
		
		 if( CB != null )
		 {
			 IsOn = Boolean.parseBoolean( State );
			 
			 CB.setChecked( IsOn );
		 }
	}
	
	/**
	 * Tags registered through SetUINativeCallback; SetAllWidgetCallbacks attaches listeners for
	 * all of them again to whatever ViewRoot currently holds.
	 */
	static ArrayList<String> WidgetCallbackList = new ArrayList<String>(); 
		
	/**
	 * Must run on the UI thread. A checkbox reports "OnCheckboxStateChanged" with "Tag true" or
	 * "Tag false"; a plain button reports "OnClick" with the tag. A missing tag attaches nothing.
	 */
	public static void SetNativeCallback( final String Tag )
	 {
		 Button B=null;
		 CheckBox CB = null;
		 
		 try
		 {
			 View V = ViewRoot.findViewWithTag( Tag );
			 // B is assigned before the CheckBox cast, so a plain Button keeps B even when that
			 // cast throws.
			 B = (Button)V;
			 CB = (CheckBox)V;
		 }
		 catch( Exception e )
		 {
			 Log.i("REFramework","SetNativeCallback Tag:"+Tag+" not found !!!");
		 }

		 if( CB != null )
		 {
			 Log.d("","setOnCheckedChangeListener " + Tag);
			 
			 CB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
		        {
					// IsInside stops a nested onCheckedChanged on this listener, such as one
					// caused by setChecked while NativeCommand runs, from sending a second
					// command.
					boolean IsInside = false;
					
		        	@Override
		            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
					{
		        		if( ! IsInside )
		        		{
		        			IsInside = true;
		        			REFramework.NativeLibCallbacks.NativeCommand( "OnCheckboxStateChanged" , Tag + " " + isChecked );
		        			IsInside = false;
		        		}
		            }   
		        });
		 }
		 else
		 if( B != null )
		 {
			 Log.d("","setOnClickListener " + Tag);
			 B.setOnClickListener(new View.OnClickListener()
	    	 {
				@Override
				public void onClick(View v) 
				{
					REFramework.NativeLibCallbacks.NativeCommand( "OnClick" , "" + Tag  );
				}
	    	 });
		 }
	}
	
	public static void SetAllWidgetCallbacks()
	{
		for( int y=0;y<WidgetCallbackList.size();y++ )
		{
			String Tag = WidgetCallbackList.get(y);
			SetNativeCallback( Tag );
		}
	}

	/**
	 * Records the tag before binding it, so later calls to SetAllWidgetCallbacks include it.
	 */
	public static void SetUINativeCallback( final String Tag , final int WidgetType )
	{
		 MainActivity.runOnUiThread(new Runnable() 
  	     {
  		  @Override
  		  public void run() 
  		  {
  			REFramework.WidgetCallbackList.add( Tag );
  			REFramework.SetNativeCallback( Tag );
  		  }
  	     });
	}
	
	/**
	 * Hidden equal to 1 makes the view INVISIBLE, which keeps its layout space; any other value
	 * makes it VISIBLE.
	 */
	public static void View_SetHidden( final String Tag , final int Hidden )
	{
		 MainActivity.runOnUiThread(new Runnable() 
  	     {
  		  @Override
  		  public void run() 
  	      {
  	    	  View V = ViewRoot.findViewWithTag( Tag );
  	    	  if( V != null )
  	    	  {
  	    		  if( Hidden == 1 )
  	    		  {
  	    			V.setVisibility( View.INVISIBLE );
  	    		  }
  	    		  else
  	    			V.setVisibility( View.VISIBLE );
  	    		  V.requestLayout();
  	    	  }
  	    	  else
  	    		Log.e( "View_SetHidden" , "Widget " + Tag + " was not found !" );
  	   }
  	     });
	}
	
	/**
	 * Sets the text of the view tagged Tag; a Button is also a TextView, so the first cast already
	 * covers buttons, and a non-text view is ignored.
	 */
	public static void View_SetText( final String Tag , final String Text )
	{
		MainActivity.runOnUiThread(new Runnable() 
	    {
	  		  @Override
	  		  public void run() 
	  		  {
	  			TextView TV=null;
	  			Button BV=null;
	  			try
	  			{
	  				TV = (TextView)ViewRoot.findViewWithTag( Tag );
	  			}
	  			catch( Exception e )
	  			{
	  				
	  			}
	  			
	  			try
	  			{
	  				BV = (Button)ViewRoot.findViewWithTag( Tag );
	  			}
	  			catch( Exception e )
	  			{
	  				
	  			}
	  			
  	    		if( TV != null )
  	    		{
  	    			TV.setText( Text );
  	    		}
  	    		else if( BV != null )
  	    		{
  	    			BV.setText( Text );
  	    		}
	  		  }
	    });
	}
	
	/**
	 * Adds a white, centered text view sized SizeX by SizeY with its top-left margins at PositionX
	 * and PositionY. It starts INVISIBLE, so callers reveal it with View_SetHidden(pTag, 0).
	 */
	public static void CreateTextView( final String pStr , final String pTag , int PositionX , int PositionY , int SizeX , int SizeY )
	{
		final int X = PositionX;
		final int Y = PositionY;
		final int SX = SizeX;
		final int SY = SizeY;
		
		MainActivity.runOnUiThread( new Runnable()
		{
			public void run()
		    {
			    TextView Text = new TextView( REFramework.MainActivity );
			    Text.setText( pStr );
			    final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( SX , SY );
			    params.leftMargin = X;
			    params.topMargin = Y;
			    Text.setLayoutParams( params );
			    // A duplicate tag is only logged and the new view is still added, so two views can
			    // share pTag.
			    View V = ViewRoot.findViewWithTag( pTag );
				if( V != null )
				{
					Log.e("","ERROR!! CreateTextView : Tag"+pTag+" already exists !");
				}
				Text.setTag( pTag );
				
				RelativeLayout P = (RelativeLayout)REFramework.ViewRoot;
				
				if( P != null )
				{
				  P.addView( Text );
				}
				
			    Text.setTextColor(Color.WHITE);
			    Text.setGravity(  Gravity.CENTER  );
			    
			    Text.bringToFront();
			    
			    Text.setVisibility( View.INVISIBLE );
		    }
		});
    }
	
	static int Frames = 0;
	static long LastTime = 0;
	
	/**
	 * Counts calls and, once more than 1000 ms have passed since the last report, logs Str
	 * followed by the count and starts again; because LastTime starts at 0, the first call logs a
	 * count of 1.
	 */
	public static void ComputeFPS( String Str )
	{
		Frames++;
	    long now = System.currentTimeMillis();
					
		if (now - LastTime > 1000.0f) // Print the frame count once per second
		{
		     LastTime = now;
		     Log.i( GetAppName(), Str + Frames );
		     Frames = 0;
		}
	}
	
	public static void FlurryEvent( final String Event )
	{
		MainActivity.runOnUiThread(new Runnable() 
	     {
		  @Override
		  public void run() 
		  {
			  FlurryAgent.logEvent( Event );
		  }
	     });
		
	}
	
	/**
	 * Players started by PlaySound; the pause, resume and destroy helpers walk this list.
	 */
	public static ArrayList<MediaPlayer> SoundArray = new ArrayList<MediaPlayer>();
	
	/**
	 * Creates and starts a new player for each call, then prunes and releases every player in the
	 * pool that is no longer playing; the one just started, and any looping player, stays.
	 */
	public static void PlaySound( int ResID , boolean Loops )
	{
		Log.d("PlaySound","PlaySound ID: " + ResID );
		
		// Routes the hardware volume keys to the music stream these players use.
		MainActivity.setVolumeControlStream( AudioManager.STREAM_MUSIC );
		MediaPlayer mMediaPlayer = MediaPlayer.create( MainActivity , ResID );
		Log.d("PlaySound","MediaPlayer audio session ID: "+ mMediaPlayer.getAudioSessionId());
		mMediaPlayer.setLooping( Loops );
		
		mMediaPlayer.start();// no need to call prepare(); create() does that for you
		
		SoundArray.add( mMediaPlayer );
		
		for ( int y = 0 ; y < SoundArray.size() ; y++ )
		{
			MediaPlayer Player = SoundArray.get(y);
			if( !Player.isPlaying() )
			{
				Player.release();
				SoundArray.remove( Player );
				// Stepping the index back after a removal keeps the next player, now shifted into
				// slot y, from being skipped.
				y--;
			}
		}
	}
	
	public static void PauseSounds()
	{
		int Size = SoundArray.size();
		for( int y=0; y < Size ; y++ )
		{
			MediaPlayer Player = SoundArray.get(y);
			if( Player != null )
			{
				if( Player.isPlaying() )
					Player.pause();
			}
		}
	}
	
	public static void ResumeSounds()
	{
		for( int y=0; y < SoundArray.size() ; y++ )
		{
			MediaPlayer Player = SoundArray.get(y);
			if( Player != null )
			{
				// Restarts only players that have not reached their end; finished one-shot sounds
				// stay stopped.
				if( Player.getCurrentPosition() < Player.getDuration() )
					Player.start();
			}
		}
	}
	
	/**
	 * Releases every pooled player and empties the list; the released players must not be used
	 * again.
	 */
	public static void DestroySounds()
	{
		for( int y=0; y < SoundArray.size() ; y++ )
		{
			MediaPlayer Player = SoundArray.get(y);
			if( Player != null )
			{
				Player.release();
			}
		}
		
		SoundArray.clear();
	}
	
	/**
	 * Plays the system click sound through ViewRoot, or logs when no root view is set.
	 */
	public static void PlayDefaultButtonSound()
	{
		if( ViewRoot != null )
			ViewRoot.playSoundEffect( SoundEffectConstants.CLICK );
		else
			Log.e("ERROR!!!","PlayDefaultButtonSound ViewRoot is NULL!!");
	}
	
	public static ProgressDialog Progress = null;
	public static String ProgressMessage = "Loading...";
	
	/**
	 * Creates a new indeterminate dialog on each call and stores it in Progress; the message is
	 * read when the runnable runs.
	 */
	public static void ShowProgressBar()
	{
		REFramework.MainActivity.runOnUiThread( new Runnable()
		{
			@Override
			public void run() 
			{
				REFramework.Progress = new ProgressDialog( REFramework.MainActivity );
				REFramework.Progress.setIndeterminate( true );
				REFramework.Progress.setMessage( ProgressMessage );
				
				try
				{
					REFramework.Progress.show();
				}
				catch( Exception e )
				{
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Because ShowProgressBar creates its dialog later on the UI thread, a call made before that
	 * runnable runs finds nothing to dismiss.
	 */
	public static void DismissProgressBar()
	{
		try 
		{
			if( Progress != null )
			{
				Progress.dismiss();
				Progress = null;
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	public static void onResume()
	{
		ResumeSounds();
	}
	
	public static void onPause()
	{
		PauseSounds();
	}
	
	/**
	 * Releases all sounds and closes the progress dialog and CurrentDialog, so no window stays
	 * attached to an activity that is being destroyed.
	 */
	public static void onDestroy()
	{
		DestroySounds();
		DismissProgressBar();
		if( CurrentDialog != null )
		{
			CurrentDialog.dismiss();
			CurrentDialog = null;
		}
	}
	
	public interface IAP_CALLBACK
	{
		public void UnlockFullVersion();
		public void ShowBuyScreen();
	}
	
	public static void SubmitScore( String LeaderboardID , int Score )
	{
		Log.i("REFramework.SubmitScore",LeaderboardID + " " + Score);
	}
	
	public static void ShowLeaderboard( String Leaderboard )
	{
	}
	
	public static void SetAchievementProgress( String AchievementID , float Percentage )
	{
	}
	
	/**
	 * Request code Share passes to startActivityForResult.
	 */
	public static int SHARE_RESULT = 70;
	
	/**
	 * Sets the static DownloadManager.Callback right before execute, so each download starts with
	 * the NativeDownloadCallback current at that moment.
	 */
	public static void Download( final String URL , final String LocalFile )
	{
		REFramework.MainActivity.runOnUiThread( new Runnable()
		{
			@Override
			public void run() 
			{
				Log.i("REFramework.Download",URL + " to " + LocalFile);
				DownloadManager DM = new DownloadManager();
				DownloadManager.Callback = REFramework.NativeDownloadCallback;
				DM.execute( URL , LocalFile );
			}
		});
	}
	
	/**
	 * Logs a Flurry event, then opens a chooser for sending plain text.
	 */
	public static void Share( String Text )
	{
		FlurryEvent("Sharing...");
		Intent shareIntent = new Intent( Intent.ACTION_SEND );
		shareIntent.setType("text/plain");
		shareIntent.putExtra( Intent.EXTRA_TEXT , Text );
		
		Intent ShareIntent = Intent.createChooser( shareIntent , "Share..." );
		MainActivity.startActivityForResult( ShareIntent , SHARE_RESULT );
	}
	
	/**
	 * The result reads ScorePartial + "<maker> <model> in Example Benchmark " + this app's store
	 * link, so ScorePartial should end with the wording that leads into the device name.
	 */
	public static void ShareRBScore( String ScorePartial )
	{
		String Device = GetDeviceName();
		Share( ScorePartial + Device + " in Example Benchmark " + GetAppLink(StoreID) );
	}
	
	public static String GetDeviceName()
	{
		String Model = android.os.Build.MODEL; 
		String MANUFACTURER = android.os.Build.MANUFACTURER;
		return MANUFACTURER + " " + Model;
	}
	
	/**
	 * Returns the parsed value, or Default for null, empty or unparseable text; "42" gives 42,
	 * while "4x" gives Default and is logged.
	 */
	public static int ParseInt( String Str , int Default )
	{
		if( Str != null && Str.length() > 0 )
		{
			try
			{
				Default = Integer.parseInt( Str );
			}
			catch( Exception e )
			{
				Log.i("Integer.parseInt",Str);
			}
		}
		
		return Default;
	}
}
