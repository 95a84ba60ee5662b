/*
 * Delivers one Support message to the support server and shows the outcome. onCreate reads the
 * Support from the "Support" intent extra and checks for Internet access, a valid server URL and a
 * non-null message, and only then starts SendPostRequest. The task posts the credentials, user id
 * and JSON, type, email and message as a URL-encoded form on a background thread. It marks the
 * stored message SEND on HTTP 200 and ERROR otherwise through AsGestionSupport, then onPostExecute
 * shows the result and goes back after three seconds.
 */
package com.valretec.Fragment.Support;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valretec.Fragment.Support.Lib.AsGestionSupport;
import com.valretec.Fragment.Support.Lib.Support;
import com.valretec.Lib.AsLibGlobal;
import com.valretec.Lib.AsUser;
import com.valretec.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONObject;

public class FrgSupportSend
	extends AppCompatActivity
{
	// Database
	private Support Current_Support = null;
	// Views
	private ProgressBar progressBar_Status;
	private ImageView Img_Status;
	private TextView Txt_Status;
  
    @Override 
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Inflate xml elements
        setContentView(R.layout.frg_supportsend);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        try
        {
        	// Recover the support message
        	Current_Support = (Support) getIntent().getSerializableExtra("Support");
        }
    	catch (Exception ex)
        {
        	// When the read fails, Current_Support stays null, and the server check below turns
        	// that into the server-error display.
        	System.out.println("ERROR-FrgSupportSend: " + ex.getMessage());
            Current_Support =null;
        }
    	// ProgressBar and icon
		progressBar_Status = (ProgressBar)findViewById(R.id.frg_supportsend_progressbar_status);
        Img_Status = (ImageView)findViewById(R.id.frg_supportsend_img_status);
        Txt_Status = (TextView)findViewById(R.id.frg_supportsend_txt_status);
        // Verify conditions before sending
        Boolean ConditionOk = true;
        // Check if an Internet connection exists
		if (!AsLibGlobal.isAccesInternet(this))
		{
			progressBar_Status.setVisibility(View.GONE);
			Img_Status.setVisibility(View.VISIBLE);
			Img_Status.setImageResource(R.drawable.icon_error_wifi);
			Txt_Status.setText(R.string.lib_error_not_acces_wifi);
			ConditionOk = false;
		}
        // Verify access to the server
        if (!URLUtil.isValidUrl(getString(R.string.Host_Server_Support)) || Current_Support == null)
        {
        	ConditionOk = false;
        	progressBar_Status.setVisibility(View.GONE);
			Img_Status.setVisibility(View.VISIBLE);
			Img_Status.setImageResource(R.drawable.icon_error_server);
			Txt_Status.setText(R.string.lib_error_not_acces_server);
        }
        

        // If conditions ok
        if (ConditionOk)
        {
        	// Send message
        	progressBar_Status.setVisibility(View.VISIBLE);
			Img_Status.setVisibility(View.GONE);
			Txt_Status.setText(R.string.lib_sending);
        	// Verify the userapp is defined for the support message
            if (Current_Support.getAsUser() == null)
            	Current_Support.setAsUser(new AsUser(this));
            // Send the data to the support server
            SendDataServerSoftBrigh(getString(R.string.User_Server), getString(R.string.UserPwd_Server)
            		, Current_Support.getAsUser(), Current_Support.getTypeSupport().toString()
            		, Current_Support.getEmail(), Current_Support.getMessage());
        }
		
    }

    @Override 
    public boolean onSupportNavigateUp() 
    { 
        finish(); 
        return true; 
    } 
    
    // Send data to the server
    public void SendDataServerSoftBrigh(String username, String password, AsUser as_user, String typesupport, String email, String message)
    { 
    	SendPostRequest sendPostReqAsyncTask = new SendPostRequest(this);
    	// The order of these arguments must match the arg0 indexes read in doInBackground: 0
    	// username, 1 password, 2 user id, 3 user JSON, 4 type, 5 email, 6 message.
    	sendPostReqAsyncTask.execute(username, password, as_user.getIdUser(), as_user.toJSON(), typesupport, email, message);  
    } 
	    
    // Below is the asynchronous class to make the HTTP Post request
    public class SendPostRequest extends AsyncTask<String, Void, String>
    {
    	// Context used for resources and the database
    	private Context General_Context;
    	// Database
    	private AsGestionSupport asGestionSupport;
    	// Constructor
    	public SendPostRequest(Context G_Context)
    	{
    		this.General_Context = G_Context;
    	}
         
        /**
         * This runs on the UI thread before doInBackground, so asGestionSupport is set before the
         * background status updates use it.
         */
        protected void onPreExecute(){
        	// Objects
        	asGestionSupport = new AsGestionSupport(this.General_Context);
        }
          
        @SuppressWarnings("deprecation")
		protected String doInBackground(String... arg0) 
        {
        	HttpURLConnection conn = null;
            try
            {
            	// Get the url address of the support server
	    		URL url = new URL(this.General_Context.getResources().getString(R.string.Host_Server_Support));

	            JSONObject postDataParams = new JSONObject();
	            // Creating the parameters
	            postDataParams.put("username", arg0[0]);
	            postDataParams.put("password", arg0[1]);
	            postDataParams.put("userapp", arg0[2]);
	            postDataParams.put("userappjson", arg0[3]);
	            postDataParams.put("typesupport", arg0[4]);
	            postDataParams.put("email", arg0[5]);
	            postDataParams.put("message", arg0[6]);
  
	            conn = (HttpURLConnection) url.openConnection();
	            // Connect and read are each limited to 15 seconds; a timeout throws, and the catch
	            // then marks the message ERROR.
	            conn.setReadTimeout(15000 /* milliseconds */);
	            conn.setConnectTimeout(15000 /* milliseconds */);
	            conn.setRequestMethod("POST");
	            conn.setDoInput(true);
	            conn.setDoOutput(true);

	            OutputStream os = conn.getOutputStream();
	            BufferedWriter writer = new BufferedWriter(
	                    new OutputStreamWriter(os, "UTF-8"));
	            // The body is form-encoded text built from the JSON object's entries, not the JSON
	            // text itself.
	            writer.write(getPostDataString(postDataParams));

	            writer.flush();
	            writer.close();
	            os.close();
	             
	            // getResponseCode completes the request and blocks until the server's status line
	            // arrives.
	            int responseCode=conn.getResponseCode();
	            if (responseCode == HttpURLConnection.HTTP_OK) 
	            {
	                	BufferedReader in=new BufferedReader(new InputStreamReader(conn.getInputStream()));
	                    
	                    StringBuffer sb = new StringBuffer("");
	                    String line="";
	                      
	                    // Only the first line of the response is read
	                    while((line = in.readLine()) != null) 
	            	    {
	                        
	            	    	sb.append(line);
	            	    	break;
	            	    }
	            
	                    in.close();
	                    
	                    // Update the support message status
	                    asGestionSupport.SetStatusSupport(Current_Support.getId(),Support.TypeStatusSuport.SEND);
	             }
	             else 
	             {
	                    // Update the support message status
	                    asGestionSupport.SetStatusSupport(Current_Support.getId(),Support.TypeStatusSuport.ERROR);
	                    return "Error: " + responseCode;
	            }
	              
	            return "";
            }
            catch (Exception e)
            {
            	// An exception (e.g. the server cannot be reached) marks the message ERROR.
            	System.out.println("SendDataServerSoftBrigh-ERROR:Exception: " + e.getMessage());
            	// Any exception from the URL, the JSON building or the connection marks the
            	// message ERROR by its id.
            	asGestionSupport.SetStatusSupport(Current_Support.getId(),Support.TypeStatusSuport.ERROR);
            	return "Exception: " + e.getMessage();
            }
            finally
            {
            	// Also closes the streams left open by an exception
            	if (conn != null)
            		conn.disconnect();
            }
        }
          
        @Override
        protected void onPostExecute(String result)
        {
        	// Update the status display
        	progressBar_Status.setVisibility(View.GONE);
			Img_Status.setVisibility(View.VISIBLE);
			// An empty result means the server took the message (HTTP 200)
			if (result.equals(""))
			{
				Img_Status.setImageResource(R.drawable.icon_correctly);
				Txt_Status.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
				// "#1#" in the string resource is replaced by the message's email address.
				Txt_Status.setText(getString(R.string.lib_sent_correctly_support)
						.replace("#1#", Current_Support.getEmail()));
			}
			else
			{
				Img_Status.setImageResource(R.drawable.icon_error_server);
				Txt_Status.setText(R.string.lib_error_not_acces_server);
			}
			// Back to the previous activity
    	 	new Handler().postDelayed(new Runnable(){  
	            @Override
	            public void run() 
		    	{  	                
	            	try
	            	{
	            		onBackPressed();
	            	}
	            	catch (NullPointerException nullExc)
	            	{ }
		    	}  
	        }, 3000L);  
        }
        
        public String getPostDataString(JSONObject params) throws Exception
        {
        	
            StringBuilder result = new StringBuilder();
            boolean first = true;
            Iterator<String> itr = params.keys();

            while(itr.hasNext()){

                String key= itr.next();
                Object value = params.get(key);

                // The first flag puts "&" only between pairs, never before the first one.
                if (first){
                    first = false;
                }else{
                    result.append("&");
                }

                result.append(URLEncoder.encode(key, "UTF-8"));
                result.append("=");
                result.append(URLEncoder.encode(value.toString(), "UTF-8"));

            }
            // Return the string
            return result.toString();
        }
    }
        
}
