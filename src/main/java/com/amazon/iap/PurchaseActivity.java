package com.amazon.iap;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.bribevel.engine.framework.AdManager;
import com.bribevel.engine.framework.REFramework;

import java.util.HashMap;
import java.util.Map;

public class PurchaseActivity extends Activity {
	
	public static PurchaseActivity THIS = null;
	
	public Map<String, String> requestIds;
	
	public String buttonColor;
	
	public int numClicks;
	
	public PurchaseActivity()
	{
		THIS = this;

		requestIds = new HashMap<String, String>();
		
		PurchaseObserver Observer = new PurchaseObserver(REFramework.MainActivity);
		PurchasingManager.registerObserver(Observer);
   
		PurchasingManager.initiateGetUserIdRequest();
	}
	
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        // THIS is static and always points at the most recently constructed or created instance.
        THIS = this;

        // Re-creating the map drops any request ids stored before onCreate.
        requestIds = new HashMap<String, String>();
    }
    
    public void onStart()
    {
        super.onStart();

        // A new observer is registered on every start, bound to REFramework.MainActivity rather
        // than this activity.
        PurchaseObserver Observer = new PurchaseObserver(REFramework.MainActivity);
        
        PurchasingManager.registerObserver(Observer);
    }

    @Override
    protected void onResume() 
    {
        super.onResume();
        // The user id is requested on every resume, in addition to the constructor's request.
        PurchasingManager.initiateGetUserIdRequest();
    }
    
    public void ProcessPurchase(String ProductID)
    {
    	 String requestId = PurchasingManager.initiatePurchaseRequest(ProductID);
         storeRequestId(requestId, ProductID);
    }
    
    /**
     * When we call initiatePurchaseRequest we get a requestId.
     * To know which item a request belongs to, we map the requestId to its sku.
     * @param requestId
     * @param sku
     */
    private void storeRequestId(String requestId, String sku)
    {
        // A repeated requestId replaces the earlier sku.
        requestIds.put(requestId, sku);
    }
    
    /**
     * Retrieves the shared preferences for the current user.
     * 
     * @return instance of the shared preferences for the user. 
     */
    private SharedPreferences getSharedPreferencesForCurrentUser() {
        
        // The preferences file is named after currentUser, so each user keeps a separate file, and
        // changing the user changes which file later reads and edits use.
        SharedPreferences settings = REFramework.MainActivity.getSharedPreferences(currentUser, MODE_PRIVATE);
        return settings;
    }


     /**
      * Returns an instance of a SharedPreferences.Editor for updating the app's shared preferences stored for a user.
      * 
      * @return an editor
      */
     private SharedPreferences.Editor getSharedPreferencesEditor() {

         // get the shared preferences for the current user
         SharedPreferences sharedPreferences = getSharedPreferencesForCurrentUser();

         // return an editor for this preferences object
         return sharedPreferences.edit();
     }
	
     /**
      * Holds the name of the current user. 
      */
     public static String currentUser = "DefaultTestUser";

     /**
      * @return the currentUser
      */
     String getCurrentUser() {
         return currentUser;
     }

     /**
      * @param currentUser
      *            the currentUser to set
      *            
      *            <br>
      *            <br>
      *            <b>PUBLIC USE:</b> NO
      */
     void setCurrentUser(String currentUser) {
         // The field is static, so the new user applies to every instance.
         PurchaseActivity.currentUser = currentUser;
     }
     
     /**
      * Takes the store's answers, which arrive on the main thread: the user id becomes currentUser,
      * and a purchase that succeeded is recorded for that user and unlocks the full version.
      */
     public static class PurchaseObserver implements PurchasingManager.Observer
     {
         public PurchaseObserver(Activity MainActivity)
         {
         }

         public void UserIdAnswered(String UserId)
         {
             THIS.setCurrentUser(UserId);
         }

         public void PurchaseAnswered(String RequestId, boolean Succeeded)
         {
             String Sku = THIS.requestIds.get(RequestId);
             if (Succeeded && Sku != null)
             {
                 THIS.getSharedPreferencesEditor().putBoolean(Sku, true).commit();
                 if (AdManager.IAPCallback != null)
                 {
                     AdManager.IAPCallback.UnlockFullVersion();
                 }
             }
         }
     }

}
