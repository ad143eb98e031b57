package com.draberel.basegallery;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.draberel.ads.AdBannerFactory;
import com.draberel.inapp.UpgradeManagerFactory;

/**
 * The getters here return empty or false defaults; a subclass installed through setSharedConfig
 * can supply real values, since the methods are public and not final.
 */
public class config {

		private final int upgradeMessageShowTime = 5;
	
	 	// Market for Inapps
	 	public UpgradeManagerFactory.INAPP_MARKET getInAppMarket() {
			return UpgradeManagerFactory.INAPP_MARKET.GOOGLE;
		}
	    
	    // Used ads
	    public AdBannerFactory.AdsPlatform getAdsPaltform() { return AdBannerFactory.AdsPlatform.GOOGLE; }

	    // in-app mode flag
	    public boolean getInAppFlag() { return false; }
	    
	    // free application flag
	    public boolean getFreeFlag() { return false; }
	    
	    // AppId in in-app store
	    public String getInAppId() { return ""; }
	    
	    // Full version application Id
	    public String getFullAppId() { return ""; };
	    
		// Google ads Id
		public String getGoogleAdsId() { return ""; }
		
		// Adbuddiz ads id
		public String getAdbuddizAdsId() { return ""; }
		
		// Name of db-file
		public String getDB_Name() { return ""; }
		
		// URL for images and HD-images
		public String getImagesServerURL() { return ""; }
		public String getHdImagesServerURL() { return ""; }
		
		// URL format for HD requests
		public String getHdRequestUrlFormat() { return ""; }
		
		// Property getter for supported locales
		public String[] getSupportedLocalizations() { return new String[] {}; }
		
		public String getDefaultLocale() { return ""; }
		
		// Address for in-app description
		public String getInAppDescriptionUrl() { return ""; }
		
		// Build kindle fire version
		public boolean isKindleFire() { return false;}
		
		// Show upgrade message
		public int getUpgradeMessageShowTime() {
			return upgradeMessageShowTime;
		}
		
		// obtain config instance
		static private config sharedConfigInstance = null;
		/**
		 * The instance is created lazily on the first call, unless setSharedConfig has already
		 * installed one.
		 */
		public static config sharedConfig() {
			if (sharedConfigInstance == null) {
				sharedConfigInstance = new config();
			}
			return sharedConfigInstance;
		}
			
		// Set shared config instance
		public static void setSharedConfig(config newConfig) {
			// Replaces what sharedConfig returns; passing null makes the next sharedConfig call
			// create a fresh default config.
			sharedConfigInstance = newConfig;
		}
		
		// Flag for back button pressed outside of MainActivity
		private static boolean noneMainActivityBackPressed = false;
		/**
		 * Static, so it is shared by every config instance, including one swapped in by
		 * setSharedConfig.
		 */
		public static void setNoneMainActivityBackPressed(boolean pressed)
		{
			noneMainActivityBackPressed = pressed;	
		}
		public static boolean getNoneMainActivityBackPressed()
		{
			return noneMainActivityBackPressed;	
		}

		// Obtain current application's version
		public static String getAppVersion(Context context) {
			PackageInfo pInfo;
			// Returns "" when the package manager cannot find this package name.
			try {
				pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				return pInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				return "";
			}
		}

}
