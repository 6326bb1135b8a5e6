/*
 * Typed read, write and accumulate access to the activity's private SharedPreferences. Each method
 * fetches the preference object afresh through getPreferences(MODE_PRIVATE), so the values live in
 * the activity's own preference file and this object holds only the activity reference. Getters
 * return the given default when the key is absent. Writes use apply, which updates the in-memory
 * values at once and saves to disk in the background.
 */
package com.fenvolia.lamb;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class JPreferences
{		
    public JPreferences(Activity activity)
	{
        activity_ = activity;
    }

    public boolean getBool(String key, boolean default_value)
    {
    	SharedPreferences sharedPref = activity_.getPreferences(Context.MODE_PRIVATE);
    	// SharedPreferences throws ClassCastException if the key was stored under another type,
    	// for example an int read through getBool.
    	return sharedPref.getBoolean(key, default_value);
    }

    public int getInt(String key, int default_value)
    {
    	SharedPreferences sharedPref = activity_.getPreferences(Context.MODE_PRIVATE);
    	return sharedPref.getInt(key, default_value);
    }    

    public float getFloat(String key, float default_value)
    {
    	SharedPreferences sharedPref = activity_.getPreferences(Context.MODE_PRIVATE);
    	return sharedPref.getFloat(key, default_value);
    }     
    
    public String getString(String key, String default_value)
    {
    	SharedPreferences sharedPref = activity_.getPreferences(Context.MODE_PRIVATE);
    	return sharedPref.getString(key, default_value);
    }    
    
    public void setBool(String key, boolean value)
    {
    	SharedPreferences sharedPref = activity_.getPreferences(Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = sharedPref.edit();
    	editor.putBoolean(key, value);
    	// apply does not report failure; the new value is visible to the getters here immediately.
    	editor.apply();
    }

    public void setInt(String key, int value)
    {
    	SharedPreferences sharedPref = activity_.getPreferences(Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = sharedPref.edit();
    	editor.putInt(key, value);
    	editor.apply();
    }    

    public void setFloat(String key, float value)
    {
    	SharedPreferences sharedPref = activity_.getPreferences(Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = sharedPref.edit();
    	editor.putFloat(key, value);
    	editor.apply();
    }     
    
    /**
     * A missing key counts as 0: on an absent key, addInt(k, 5) stores 5, then addInt(k, -2)
     * stores 3. Sums past Integer.MAX_VALUE wrap to negative.
     */
    public void addInt(String key, int value)
    {
    	SharedPreferences sharedPref = activity_.getPreferences(Context.MODE_PRIVATE);
    	int oldValue = sharedPref.getInt(key, 0);
    	int newValue = oldValue + value;
    	SharedPreferences.Editor editor = sharedPref.edit();
    	editor.putInt(key, newValue);
    	editor.apply();    	
    }

    public void addFloat(String key, float value)
    {
    	SharedPreferences sharedPref = activity_.getPreferences(Context.MODE_PRIVATE);
    	// Same read-add-store pattern as addInt, starting from 0.0f when the key is absent.
    	float oldValue = sharedPref.getFloat(key, 0.0f);
    	float newValue = oldValue + value;
    	SharedPreferences.Editor editor = sharedPref.edit();
    	editor.putFloat(key, newValue);
    	editor.apply();    	
    }

    public void setString(String key, String value)
    {
    	SharedPreferences sharedPref = activity_.getPreferences(Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = sharedPref.edit();
    	editor.putString(key, value);
    	editor.apply();
    }     
    
    private Activity activity_;    
}
