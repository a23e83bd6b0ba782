package com.dg;

import android.app.Activity;
import android.content.res.AssetManager;

import dalvik.system.DexClassLoader;

/**
 * Loads a dex through native code when constructed. loadDex and test are native methods. GetmDex
 * returns the static mDex, which no Java code here assigns.
 */
public class NativeLoad {
	
	private  static DexClassLoader mDex;
	 public native void test(Activity activity);
	
	 public NativeLoad(String dexName, String DataPath,AssetManager asset) {
		 loadDex(dexName, DataPath,asset);
		 
	 }
	 private native void loadDex(String dexName, String DataPath,AssetManager asset);

	 public DexClassLoader GetmDex()
	 {
		 return mDex;
	 }
 
}
