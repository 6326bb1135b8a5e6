/*
 * Hosts the native game as a NativeActivity. It builds one helper per service and passes lifecycle
 * events to them. The system bars stay hidden because fullscreen flags are reapplied whenever the
 * window regains focus and half a second after a volume key. onCreate sets up crash and update
 * reporting first, then the wake lock, billing, games, Chartboost and Vungle. Activity results go
 * to games, then billing, then the default handler. The back key goes to Chartboost first.
 */
package com.fenvolia.nuts;

import android.app.NativeActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.fenvolia.lamb.JAudio;
import com.fenvolia.lamb.JBilling;
import com.fenvolia.lamb.JChartboost;
import com.fenvolia.lamb.JFlurry;
import com.fenvolia.lamb.JGames;
import com.fenvolia.lamb.JLamb;
import com.fenvolia.lamb.JNativeX;
import com.fenvolia.lamb.JNetworking;
import com.fenvolia.lamb.JPreferences;
import com.fenvolia.lamb.JVungle;
import com.fenvolia.lamb.Native;

import net.hockeyapp.android.Constants;
import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.NativeCrashManager;
import net.hockeyapp.android.UpdateManager;

public class NutsNativeActivity extends NativeActivity
{
    public JLamb jlamb() { return jlamb_; }
    public JAudio jaudio() { return jaudio_; }
    public JPreferences jpreferences() { return jpreferences_; }
    public JNetworking jnetworking() { return jnetworking_; }
    public JBilling jbilling() { return jbilling_; }
    public JGames jgames() { return jgames_; }
    public JFlurry jflurry() { return jflurry_; }
    public JChartboost jchartboost() { return jchartboost_; }
    public JVungle jvungle() { return jvungle_; }
    public JNativeX jnativex() { return jnativex_; }
    
	/**
	 * This runs before onCreate, when the activity has no context yet, so the helpers only store
	 * the reference. JPreferences and JNetworking, for example, use the activity only inside later
	 * method calls.
	 */
	public NutsNativeActivity()
	{		
		jlamb_ = new JLamb(this);
		jaudio_ = new JAudio(this);
		jpreferences_ = new JPreferences(this);
		jnetworking_ = new JNetworking(this);
		jbilling_ = new JBilling(this);
		jgames_ = new JGames(this);
		jflurry_ = new JFlurry(this);
		jchartboost_ = new JChartboost(this);
		jvungle_ = new JVungle(this);
		jnativex_ = new JNativeX(this);
	}
	
	private void setFullScreenMode()
	{		   
        // Below API 14 nothing is changed. From API 14 the bars are dimmed and the status bar
        // hidden. From API 19 navigation is hidden too, with sticky immersive mode so swiped-in
        // bars hide again.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
	        int system_ui_visibility = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN;
	        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
	        {
	            system_ui_visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
	                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
	                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
	        }
	        getWindow().getDecorView().setSystemUiVisibility(system_ui_visibility);
        }
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		// The system can reset these flags while the window is unfocused, for example under a
		// dialog, so they are reapplied when focus returns.
		if(hasFocus)
		{
			setFullScreenMode();
		}
	}	
	    
	@Override
	public void onDestroy()
	{
		super.onDestroy();

		jbilling_.shutdownBilling();
		jchartboost_.onDestroy();  
		jnativex_.onDestroy(); 
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        // Fills Constants.FILES_PATH, so this must run before that path is passed to native crash
        // setup on the next line.
        Constants.loadFromContext(this);
        Native.setUpBreakpad(Constants.FILES_PATH);
        NativeCrashManager.handleDumpFiles(this, "YOUR_HOCKEYAPP_APP_ID");       
        UpdateManager.register(this, "YOUR_HOCKEYAPP_APP_ID");

        jlamb_.setupWakeLock();        
        jbilling_.setupBilling();
        jgames_.onCreate(savedInstanceState);
        jchartboost_.setupChartboost("YOUR_CHARTBOOST_APP_ID", "YOUR_CHARTBOOST_APP_SIGNATURE");
        jvungle_.setupVungle("YOUR_VUNGLE_APP_ID");
    }
 
    @Override
    protected void onStart() 
    {
        super.onStart();
        jgames_.onStart();
        jchartboost_.onStart();
    }
 
    @Override
    protected void onStop() 
    {
        super.onStop();
        jgames_.onStop();
        jflurry_.onStop();
        jchartboost_.onStop();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) 
    {
    	// Each handler returns true when the result was its own, which stops the chain before the
    	// default handler.
    	if(jgames_.handleActivityResult(requestCode, resultCode, intent))
    	{
    		return;
    	}

    	if(jbilling_.iab_helper() != null)
    	{
    		try
    		{
    		    if (jbilling_.iab_helper().handleActivityResult(requestCode, resultCode, intent)) 
				{
				    return;
				}
    		}
    		catch(Exception e)
    		{
    			// An exception from the billing helper is logged and the result falls through to
    			// the default handler.
    			Native.log("IABHelper handleActivityResult failed " + e);
    		}
    	}

    	super.onActivityResult(requestCode, resultCode, intent);
    }   
       
    @Override
    protected void onPause() 
    {
    	super.onPause();
        jvungle_.onPause(); 
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        // Stores the new intent so that later getIntent calls return it rather than the launch
        // intent.
        setIntent(intent);
    }
    
    @Override
    protected void onResume()
    {
    	super.onResume();
    	CrashManager.register(this, "YOUR_HOCKEYAPP_APP_ID");
        jvungle_.onResume();  
        jnativex_.onResume();
    }            
       
    @Override
    public void onConfigurationChanged(Configuration newConfig) 
    {
        super.onConfigurationChanged(newConfig);
    }
 
    @Override
    public void onBackPressed() 
    {
    	// Chartboost returns true when it used the press, and then the default action, which
    	// finishes the activity, is skipped.
    	boolean chartboost = jchartboost_.onBackPressed();
    	
    	if(!chartboost)
    	{
    		super.onBackPressed();
    	}
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)
		{
            // Volume keys can bring back the system bars, so fullscreen is reapplied 500 ms later.
            // The event still goes to super, so the volume still changes.
            getWindow().getDecorView().postDelayed(immersiveRunnable, 500);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent e) 
	{
		return super.onGenericMotionEvent(e);
	}
 		
    /**
     * A single shared instance, so every volume key press posts the same Runnable.
     */
    private Runnable immersiveRunnable = new Runnable()
    {
        @Override
        public void run()
        {
        	setFullScreenMode();
        }
    };        
    
    private JLamb jlamb_ = null;
    private JAudio jaudio_ = null;
    private JPreferences jpreferences_ = null;
    private JNetworking jnetworking_ = null;
    private JBilling jbilling_ = null;
    private JGames jgames_ = null;
    private JFlurry jflurry_ = null;
    private JChartboost jchartboost_ = null;
    private JVungle jvungle_ = null;
    private JNativeX jnativex_ = null;
}
