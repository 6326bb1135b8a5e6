/*
 * Runs HTTP GET or POST requests off the UI thread and hands each outcome back to native code,
 * tagged with the caller's request id. HTTPRequest and HTTPRequestPOST post a Runnable to the
 * activity's UI thread, and that Runnable builds a request record and starts an AsyncTask.
 * doInBackground opens the connection, sends any body, and collects either the response bytes or
 * an error string into a result record. onPostExecute gives that result, which is itself a
 * Runnable, to JLamb.addMainThreadTask, and running it calls the native HTTPRequestResult.
 */
package com.fenvolia.lamb;

import android.os.AsyncTask;

import com.fenvolia.nuts.NutsNativeActivity;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class JNetworking
{		
    public JNetworking(NutsNativeActivity activity)
	{
        activity_ = activity;
    }

    public void HTTPRequest(final String url, final int rid)
    {
        // The AsyncTask is created and executed inside a Runnable on the UI thread, which is where
        // AsyncTask expects to be started.
        activity_.runOnUiThread(new Runnable()
        {
            public void run()
            {
            	_HTTPRequestInfo req = new _HTTPRequestInfo();
            	req.url = url;
            	req.rid = rid;
            	HTTPAsyncTask httptask = new HTTPAsyncTask();
            	httptask.activity = activity_;
            	httptask.execute(req);
            }
        });
    }

    /**
     * Non-null data is what turns the request into a POST; passing null here behaves exactly like
     * HTTPRequest.
     */
    public void HTTPRequestPOST(final String url, final int rid, final String data)
    {
        activity_.runOnUiThread(new Runnable()
        {
            public void run()
            {
            	_HTTPRequestInfo req = new _HTTPRequestInfo();
            	req.url = url;
            	req.rid = rid;
            	req.data = data;
            	HTTPAsyncTask httptask = new HTTPAsyncTask();
            	httptask.activity = activity_;
            	httptask.execute(req);
            }
        });    	
    }
    
    private class _HTTPRequestInfo
    {
    	public String url;
    	public int rid;
    	public String data = null;
    }

    /**
     * After doInBackground returns normally, exactly one of these is set: data with the body and
     * error null, or error with a message and data null.
     */
    private class _HTTPRequestResult implements Runnable
    {
    	public int rid;
    	public String error;
    	public byte[] data;
		@Override
		public void run() 
		{
			// A negative rid sends the request but drops the result; for example, rid -1 never
			// reaches native code.
			if(rid >= 0)
			{
				HTTPRequestResult(rid, error, data);
			}
		}    	
    }

    private class HTTPAsyncTask extends AsyncTask<_HTTPRequestInfo, Void, _HTTPRequestResult> 
    {
    	public NutsNativeActivity activity;
    	
    	@Override
		protected _HTTPRequestResult doInBackground(_HTTPRequestInfo... params) 
    	{
    		// Only the first argument is used, matching the single-element execute calls above.
    		_HTTPRequestInfo req = params[0];
    		_HTTPRequestResult result = new _HTTPRequestResult();
    		result.rid = req.rid;
        	HttpURLConnection urlConnection = null;
        	try
        	{
            	URL url = new URL(req.url);
            	urlConnection = (HttpURLConnection) url.openConnection();
            	urlConnection.setDoInput(true);
            	
            	// The body is written and the stream closed before getInputStream, because the
            	// output must be finished before the response is read.
            	if(req.data != null)
            	{
            		urlConnection.setDoOutput(true);
            		urlConnection.setRequestMethod ("POST");
                	OutputStream os = urlConnection.getOutputStream();
                	BufferedWriter writer = new BufferedWriter(
                	        new OutputStreamWriter(os, "UTF-8"));
                	writer.write(req.data, 0, req.data.length());
                	writer.flush();
                	writer.close();
                	os.close();        	
            	}

            	// For HTTP error statuses HttpURLConnection throws here, so those responses arrive
            	// as an error string and their body is discarded.
            	InputStream in = urlConnection.getInputStream();
            	ByteArrayOutputStream out = new ByteArrayOutputStream();
            	byte[] buffer = new byte[1024];
            	int nr;
            	// Reads in 1 KB chunks until read returns -1 at end of stream.
            	while((nr = in.read(buffer)) > 0)
            	{
            		out.write(buffer, 0, nr);
            	}
            	out.flush();
            	result.data = out.toByteArray();
        	}
        	catch(MalformedURLException e)
        	{
        		result.error = "MalformedURLException: " + e.getMessage();
        	}
        	catch(FileNotFoundException e)
        	{
        		// FileNotFoundException is a subclass of IOException, so it must be caught first
        		// to get this message; HttpURLConnection raises it for a 404.
        		result.error = "File not found: " + e.getMessage();
        	}
        	catch(IOException e)
        	{
        		result.error = "IOException: " + e.getMessage();
        	}
        	finally 
        	{
        		// The connection is still null when the URL is malformed or openConnection fails,
        		// so there is nothing to disconnect.
        		if(urlConnection != null)
        		{
        			urlConnection.disconnect();
        		}
        	}
        	return result;
        }
    	
		protected void onPostExecute(_HTTPRequestResult result) 
		{
			super.onPostExecute(result);
			// onPostExecute runs on the UI thread. The result is passed on as a Runnable, and its
			// run method is what reaches native code.
			JLamb.addMainThreadTask(result);
		}
    }

    /**
     * error is null on success, and response is null on failure.
     */
    public static native void HTTPRequestResult(int rid, String error, byte[] response);
    public static native void HTTPRequestTest();
    
    private NutsNativeActivity activity_;
}
