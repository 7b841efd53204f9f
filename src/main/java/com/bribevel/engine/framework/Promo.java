/*
 * Downloads a promotions XML feed to a file, turns it into promotion entries and one app-update
 * record, and shows at most one of them on each pass. OnCreate starts the download.
 * FinishedDownload, or DownloadError on failure, then calls ReadPromoFile, which rebuilds
 * Promotions through XMLParser and hands off to RunPromotions. A promotion whose image is not yet
 * stored downloads it first and shows itself from its own FinishedDownload.
 * DownloadManager.Callback is a single static slot that is reassigned before each download. Saved
 * settings record which promotions have run and how many update prompts have been shown.
 */
package com.bribevel.engine.framework;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.Log;

import com.flurry.android.FlurryAgent;

import java.util.Calendar;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Promo implements DownloadManager.DownloadCallback
{
	/**
	 * Single shared instance, created when the class loads.
	 */
	public static Promo THIS = new Promo();
	
	/**
	 * Parser from the latest ReadPromoFile; each read replaces it.
	 */
	XMLParser PromoXML;
	String PromoFile = "promo.xml";
	
	/**
	 * One entry per promotion element. RunPromotions calls ShouldRun, then Prepare, then Run only
	 * if Prepare returned true.
	 */
	class PromoteTitle implements DownloadManager.DownloadCallback
	{
		public boolean ShouldRun()
		{
			// The key is built from Title, so promotions with the same title share one flag. Run
			// saves the same key once the dialog has been posted.
			boolean Ran = REFramework.LoadBooleanSetting("Ran Promo for " + Title); //if ran already , don't run
			// link has to be filled in, platform has to match and the developer may choose to ignore
			if(!Ran && Link!=null && Link.length()>0 && ("all".equals(Platform) || "android".equals(Platform)) && !Ignore)
			{
				// TargetPackage is optional; when it is null, the package check is skipped.
				if(TargetPackage!=null)
				{
					String ThisPackage = REFramework.GetPackageName();
					if(ThisPackage.equals(TargetPackage))
						return false; //if target package is this, there is no point in promoting it
				}
				return true;
			}
			
			return false;
		}
		public boolean Prepare()
		{
			// Prepare loads the image from local storage. If it is absent, it starts a download
			// with this entry as the callback and returns false so the caller does not show it
			// yet. FinishedDownload later loads the image and calls Run.
			Image = REFramework.LoadBitmap(ImageName);
			if(Image==null)
			{
				// Replaces the callback that OnCreate set to the outer Promo, so this entry gets
				// the image download's result.
				DownloadManager.Callback = this;
				DownloadManager Manager = new DownloadManager();
				Manager.execute(ImageURL, ImageName);
				return false;
			}
			else
				return true;
		}
		
		public void Run()
		{
			// If the image still cannot be loaded, nothing is shown and the ran flag stays unset,
			// so a later pass tries again.
			if(Image==null)
			{
				return;
			}
			// The dialog is built on the UI thread. The ran flag is saved inside the same
			// runnable, right after the dialog is shown.
			REFramework.MainActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					REFramework.MessageBoxPromote(REFramework.MainActivity, Title, Text, Link, null, R_layout_promote, R_id_Promote_Text, R_id_Promote_AppName, R_id_Promote_Image, Image, Name);
					REFramework.SaveBooleanSetting("Ran Promo for " + Title, true);
				}
			});
			
		}
		public String Platform;
		public String Link;
		public String ImageName;
		public String Text;
		/**
		 * ProcessPromotions overwrites this with the parsed revision, which is -1 when the
		 * attribute is missing.
		 */
		public int Revision = 1;
		public String ImageURL;
		public String Title;
		public String Name;
		public boolean Ignore;
		/**
		 * Set from the launch element; a launch element without these attributes gives -1.
		 */
		public int LaunchSession=0;
		public int CallAtNextLevel=-1;
		public int IterateEveryNthSession=-1;
		public Calendar EndDate;
		
		public String TargetPackage;
		
		public Bitmap Image;
		@Override
		public void DownloadError(String fileName, Exception error) 
		{
			Log.i("DownloadManager", "Error" + error); 
		}
		
		@Override
		public void FinishedDownload(String FileName) 
		{
			// The callback only carries a file name, so the name is matched against this entry's
			// image.
			if(FileName.equals(ImageName))
			{
				Image = REFramework.LoadBitmap(ImageName);
				Run();
			}
		}		
	}
	/**
	 * Cleared at the start of each ReadPromoFile. GetPromotion merges elements that share a name
	 * into one entry.
	 */
	DYNAMIC_ARRAY<PromoteTitle> Promotions = new DYNAMIC_ARRAY<>();
	
	/**
	 * A single record, filled by the last app_update element read. It is not cleared between
	 * reads.
	 */
	class AppUpdateInfo
	{
		public String ID;
		public String Platform;
		public String Version;
		public String Message;
		public int Frequency=0;
		
		/**
		 * Shows only for this Android package when the feed's version string differs from the
		 * installed one. The check is inequality, not ordering. Example: with Frequency 3, the
		 * prompt shows at display counts 0, 1 and 2, but not at 3. A missing frequency parses to
		 * -1 and, like 0, means the prompt never shows.
		 */
		public boolean ShouldShow()
		{
			boolean Should=false;
			
			if(Platform!=null && Platform.equals("android") && ID!=null && ID.equals(REFramework.GetPackageName()))
			{
				String CurrentVersion = REFramework.GetAppVersion();
				if(Version!=null && !CurrentVersion.equals(Version))
				{
					if(Frequency <= 0)
						return false; //don't show
					
					int Displays = REFramework.LoadIntSetting("AppUpdate Popups", 0); //how many times has it been displayed
					
					if(Displays<Frequency)
						Should=true;
				}
			}
			
			return Should;
		}
		
		/**
		 * The counter is raised whenever the dialog is shown, whichever button is pressed. It uses
		 * one key for all versions.
		 */
		public void Show()
		{
			REFramework.MessageBox2(REFramework.MainActivity, "Version " + Version, Message, "Update", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int whichButton) 
				{
					FlurryAgent.logEvent("Clicked AppUpdate for " + Version);
					REFramework.OpenThisAppPage();
				}
			}, "No Thanks", null);
			
			int Popups = REFramework.LoadIntSetting("AppUpdate Popups", 0);		
			++Popups;
			REFramework.SaveIntSetting("AppUpdate Popups", Popups); //increment the counter
		}
	}
	AppUpdateInfo UpdateInfo = new AppUpdateInfo();
	
	public void OnCreate()
	{
		// Registers the outer Promo before starting the download, so the feed's completion reaches
		// FinishedDownload below. The feed is saved as PromoFile.
		DownloadManager.Callback = this;
		DownloadManager Manager = new DownloadManager();
		Manager.execute("https://promotions.example/promo_feed.xml", PromoFile );
	}
	
	@Override
	public void FinishedDownload(String fileName) 
	{
		// Reacts only to the feed file.
		if(fileName.equals(PromoFile))
			ReadPromoFile();
	}
	
	@Override
	public void DownloadError(String fileName, Exception error)
	{
		Log.i("DownloadManager", "Error" + error); 
		// On a failed download, any copy of the file already on the device is read instead. This
		// runs on the download's thread, so the reading, which may show a prompt, is posted to the
		// UI thread, where FinishedDownload reads it too.
		REFramework.MainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ReadPromoFile();
			}
		});
	}
	
	
	
	void ReadPromoFile()
	{
		Log.i("ReadPromoFile", "");
		
		// The file is read from the file system, not from assets. If no copy exists, nothing is
		// shown.
		PromoXML = XMLParser.Get(REFramework.MainActivity, PromoFile, false);
		if(PromoXML==null)
			return;
		
		// UpdateInfo is not reset here, so it keeps earlier values when the new feed has no
		// app_update.
		Promotions.Clear();
		if(PromoXML.items!=null)//first find the promotions
		{
			int len = PromoXML.items.getLength();
			// Only top-level nodes and the direct children of a top-level stuff node are examined
			// here. ProcessPromotions handles stuff nested inside a promotion.
			for (int y = 0; y < len; y++)
			{
				Node N = PromoXML.items.item(y);
				if(N.getNodeName().equals("promotion"))
				{
					ProcessPromotions(N);
				}
				if(N.getNodeName().equals("stuff"))
				{
					NodeList NList = N.getChildNodes();
					int NListSize = NList.getLength();
					for (int u1 = 0; u1 < NListSize; u1++)
					{
						Node ChildNode = NList.item(u1);
						String CNName = ChildNode.getNodeName();
						if(CNName.equals("promotion"))
						{
							ProcessPromotions(ChildNode);
						}
						else if(CNName.equals("app_update"))
						{
							ProcessAppUpdate(ChildNode);
						}
					}
				}
			}
			// Runs only when the document parsed. On a parse error, items stays null and nothing
			// is shown.
			RunPromotions();
		}
	}
	void ProcessAppUpdate(Node N)
	{
		// Missing attributes become null; a missing frequency becomes -1.
		UpdateInfo.ID=GetString(N, "ID");
		UpdateInfo.Platform=GetString(N, "platform");
		UpdateInfo.Version=GetString(N, "version");
		UpdateInfo.Message=GetString(N, "message");
		UpdateInfo.Frequency=ParseInt(N, "frequency");
		
		
	}
	PromoteTitle GetPromotion(String Name)
	{
		// Size is synced with size() before the scan, so entries added earlier in this read are
		// found.
		if(Promotions.Size!=Promotions.size())
		{
			Promotions.Size=Promotions.size();
		}
		for(int y=0; y<Promotions.Size; ++y)
		{
			// A promotion without a name matches none.
			if(Name!=null && Name.equals(Promotions.get(y).Name))
			{
				return Promotions.get(y);
			}
		}
		return null;
	}
	/**
	 * Fills the entry with this name, or a new one. Attributes that are absent keep the values an
	 * earlier same-name element gave. Example: a second "x" element whose description has only a
	 * text attribute keeps the first element's Title.
	 */
	void ProcessPromotions(Node N)
	{
		String Name=GetString(N, "name");
		int Rev=ParseInt(N, "revision");
		
		PromoteTitle NewPromotion = GetPromotion(Name);
		if(NewPromotion==null)
		{
			NewPromotion=new PromoteTitle();
			Promotions.Add(NewPromotion);
		}
		
		NewPromotion.Name=Name;		
		NewPromotion.Revision=Rev;
		
		NodeList PNList = N.getChildNodes();
		int PNListSize = PNList.getLength();
		for (int u = 0; u < PNListSize; u++)
		{
			Node PromoChildNode = PNList.item(u);
			String PCNName = PromoChildNode.getNodeName();
			
			if(PCNName.equals("description"))
			{
				if(PromoChildNode.getAttributes().getNamedItem("title")!=null)
					NewPromotion.Title = PromoChildNode.getAttributes().getNamedItem("title").getNodeValue();
				if(PromoChildNode.getAttributes().getNamedItem("text")!=null)
					NewPromotion.Text = PromoChildNode.getAttributes().getNamedItem("text").getNodeValue();
				if(PromoChildNode.getAttributes().getNamedItem("link")!=null)
					NewPromotion.Link = PromoChildNode.getAttributes().getNamedItem("link").getNodeValue();
			}
			if(PCNName.equals("link"))
			{
				if(PromoChildNode.getAttributes().getNamedItem("url")!=null)
					NewPromotion.Link = PromoChildNode.getAttributes().getNamedItem("url").getNodeValue();
				
				if(PromoChildNode.getAttributes().getNamedItem("package")!=null)
					NewPromotion.TargetPackage = PromoChildNode.getAttributes().getNamedItem("package").getNodeValue();
				
				if(PromoChildNode.getAttributes().getNamedItem("platform")!=null)
					NewPromotion.Platform = PromoChildNode.getAttributes().getNamedItem("platform").getNodeValue();
					
			}
			// id0 and id1 are each compared with this app's store link and its package name. Any
			// match hides the promotion.
			if(PCNName.equals("ignore"))
			{
				if(PromoChildNode.getAttributes().getNamedItem("id0")!=null)
				{
					String Id0=PromoChildNode.getAttributes().getNamedItem("id0").getNodeValue();
					if(Id0.equals(REFramework.GetAppLink(REFramework.StoreID)))
						NewPromotion.Ignore = true;
					
					if(Id0.equals(REFramework.GetPackageName()))
						NewPromotion.Ignore = true;
				}
				if(PromoChildNode.getAttributes().getNamedItem("id1")!=null)
				{
					String Id1=PromoChildNode.getAttributes().getNamedItem("id1").getNodeValue();
					if(Id1.equals(REFramework.GetAppLink(REFramework.StoreID)))
						NewPromotion.Ignore = true;
					
					if(Id1.equals(REFramework.GetPackageName()))
						NewPromotion.Ignore = true;
				}
			}
			if(PCNName.equals("image"))
			{
				if(PromoChildNode.getAttributes().getNamedItem("asset")!=null)
					NewPromotion.ImageName = PromoChildNode.getAttributes().getNamedItem("asset").getNodeValue();
				if(PromoChildNode.getAttributes().getNamedItem("url")!=null)
					NewPromotion.ImageURL = PromoChildNode.getAttributes().getNamedItem("url").getNodeValue();
			}
			if(PCNName.equals("launch"))
			{
				NewPromotion.LaunchSession = ParseInt(PromoChildNode, "session");
				NewPromotion.IterateEveryNthSession = ParseInt(PromoChildNode, "iterate_every");
				NewPromotion.CallAtNextLevel = ParseInt(PromoChildNode, "at_next_level");
			}
			
			
			if(PCNName.equals("end"))
			{
				// The date is read as day, a dot, then two month digits.
				String Date = PromoChildNode.getAttributes().getNamedItem("date").getNodeValue();
				// Example: "15.03" gives day 15 and month index 2 (March), at midnight in the
				// current year.
				NewPromotion.EndDate = GetCalendarFromString(Date);
			}
			
			if(PCNName.equals("stuff"))
			{
				NodeList NList = PromoChildNode.getChildNodes();
				int NListSize = NList.getLength();
				
				for (int u1 = 0; u1 < NListSize; u1++)
				{
					Node ChildNode = NList.item(u1);
					String CNName = ChildNode.getNodeName();
					
					if(CNName.equals("promotion"))
					{
						// Nested promotions and app updates are processed recursively, with the
						// same merging by name.
						ProcessPromotions(ChildNode);
					}
					else if(CNName.equals("app_update"))
					{
						ProcessAppUpdate(ChildNode);
					}
				}
			}
		}
	}
	
	/**
	 * Returns null when the node, the attribute name, the attribute map or the attribute itself is
	 * missing.
	 */
	public String GetString(Node TheNode, String Attribute)
	{
		if(TheNode!=null && Attribute!=null && TheNode.getAttributes()!=null && TheNode.getAttributes().getNamedItem(Attribute)!=null)
			return TheNode.getAttributes().getNamedItem(Attribute).getNodeValue();
		else
			return null;
	}
	
	/**
	 * Passes -1 as the fallback to REFramework.ParseInt, and returns -1 directly when the node or
	 * name is null.
	 */
	public int ParseInt(Node TheNode, String Attribute)
	{
		if(TheNode!=null && Attribute!=null)
			return REFramework.ParseInt(GetString(TheNode, Attribute), -1);
		else
			return -1;
	}
	public boolean ParseBoolean(Node TheNode, String Attribute)
	{
		return ParseBoolean(GetString(TheNode, Attribute));
	}
	/**
	 * Boolean.parseBoolean gives true only for "true" in any case; null and any other text give
	 * false.
	 */
	public boolean ParseBoolean(String Str)
	{
		boolean Val=false;
		try
		{
			Val = Boolean.parseBoolean(Str);
		}
		catch(Exception e)
		{
			Log.i("Boolean.parseBoolean", Str);
		}
		return Val;
	}
	
	
	public void RunPromotions()
	{
		Log.i("RunPromotions", "Promotions.Size " + Promotions.Size);
		// The first eligible promotion ends the pass, so the update prompt appears only when there
		// is none. One still downloading its image shows once the download ends.
		for(int y=0; y<Promotions.Size; ++y)
		{			
			PromoteTitle Promo = Promotions.get(y);
			
			if(Promo.ShouldRun())
			{
				if(Promo.Prepare())
					Promo.Run();
				return;
			}
		}
		
		
		
		if(UpdateInfo.ShouldShow())
		{
			UpdateInfo.Show();
		}
		
	}
	
	public Calendar GetCalendarFromString(String Str)
	{
		int MonthStart = Str.indexOf(".");
		String DayString = Str.substring(0, MonthStart);
		String MonthString = Str.substring(MonthStart+1, MonthStart + 3);
		
		int Day = Integer.parseInt(DayString);
		int Month = Integer.parseInt(MonthString)-1;
		
		Calendar c = Calendar.getInstance();
		int Year = c.get(Calendar.YEAR);// this_year
		
		c.set(Year, Month, Day, 0, 0, 0);

		
		return c;
	}
	
	/**
	 * Layout and view ids passed to MessageBoxPromote. They stay 0 until something assigns them.
	 */
	public static int R_layout_promote;
	public static int R_id_Promote_Text;
	public static int R_id_Promote_AppName;
	public static int R_id_Promote_Image;
}
