package com.dg;

import android.app.Activity;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

/**
 * Dims and restores the screen for the given activity. The constructor records the system
 * brightness mode and level. reduceBrightness then forces manual mode and sets the window's
 * brightness, and resetBrightness puts back the recorded mode and level. Window brightness is a
 * level out of 255 divided by 255. Each read or write of system settings catches its exceptions,
 * so a failed write leaves the setting as it was.
 */
public class DCSdkManager {

	/**
	 * Static yet assigned in the constructor, so the most recently built instance decides the
	 * activity used by every instance.
	 */
	private static Activity activity;
	/**
	 * Stays 0 when reading the system setting fails. The 0 is then treated as 255 on reset and
	 * save.
	 */
	private  int  brightness = 0;
	/** The system brightness mode read with the brightness, put back by resetBrightness. */
	private  int  screenMode = 0;
		
	public DCSdkManager(Activity _activity) {
		this.activity= _activity;
		recordBrightness();
		
	}
	
	public void resetBrightness() {
		
		// Changes only this window's brightness, and puts back the brightness mode that
		// reduceBrightness switched.
		setScreenMode(this.screenMode);
		// A recorded 128 gives 128/255, about 0.502. A recorded 0 gives 255, which is 1.0, full
		// brightness.
		setScreenBrightness(this.brightness== 0 ? 255:(this.brightness));
	}
	public void reduceBrightness(int newvalue) {
		
		// Switches the system to manual brightness mode before dimming; resetBrightness
		// switches it back.
		setScreenMode(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		// With 20, as DCBrightness passes, the window gets 20/255, about 0.078.
		setScreenBrightness(newvalue);
		
	}
	   
	/* 将记录的亮度写回系统设置 */
	   public  void saveBrightness() {
	      try {
	         // Writes the system-wide setting, unlike resetBrightness, which only touches this
	         // window.
	         Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS,
	        		 this.brightness ==0?255: this.brightness);
	      } catch (Exception e) {
	         e.printStackTrace();
	      }
	   }

	/*
	 * 记录屏幕亮度
	 */
	   public  void recordBrightness() {
	      try {
	         // The mode is read first. If the brightness read then throws, the old brightness
	         // value is kept.
	         this.screenMode = getScreenMode();
	         this.brightness = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
	      } catch (Exception e) {
	      }
	   }

	   private int getBrightness()
	   {
		   // Returned unchanged if the setting cannot be read.
		   int bvalue = 255;
		   try
			{
				bvalue = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
			}
			catch (Exception e) {
			}
		   return bvalue;
		}
	   private void setScreenBrightness(int value) {
		   Window window = activity.getWindow();
		      WindowManager.LayoutParams layoutParams = window.getAttributes();
		      // The float cast makes this a fractional division. Without it, every value below 255
		      // would give 0.
		      layoutParams.screenBrightness = (float)value/255;
		      window.setAttributes(layoutParams);
	   }	  
	   
	   private int getScreenMode()
	   {
		   // Defaults to 0 when the read fails.
		   int screenMode = 0;
		      try { 
		         screenMode = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
		      } catch (Exception e) {
		      }
		      return screenMode;
	   }
	   /*
	    * 设置屏幕模式 0 手动 1 自动
	    */
	   private void setScreenMode(int mode)
	   {
	      try { 
	         Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
	              mode);
	      } catch (Exception e) {
	         e.printStackTrace();
	      }
	   } 
	/* 保存屏幕的亮度到系统设置 */
	   private void  saveScreenBrightness(int value)
	   { 
	      try { 
	         // Writes the value as given, without the 0-to-255 substitution used by
	         // saveBrightness.
	         Settings.System.putInt(activity.getContentResolver(), 
	        		 Settings.System.SCREEN_BRIGHTNESS, value);
	      } catch (Exception e) {
	         e.printStackTrace();
	      }
	   } 
	   
}
