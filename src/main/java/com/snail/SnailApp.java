/*
 * Keeps a static reference to the application instance, set in its constructor, so other classes
 * can get a Context without being passed one.
 */
package com.snail;

import android.app.Application;
import android.content.Context;

public class SnailApp extends Application{

	private static Context mContext;
	public SnailApp(){
		mContext =this;
	}
	
	
	public static Context getContext(){
        return mContext;
    }

	 public Application  getSnailApplication(){
		 return this;
	    }


	 @Override
    public void onCreate() {
        super.onCreate();
        
    }
	 
}
