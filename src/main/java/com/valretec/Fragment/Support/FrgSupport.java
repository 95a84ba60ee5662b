/*
 * Shows a support form where the user enters an email and a message. On send it records the
 * message through AsGestionSupport, stores the email in AsUser and opens FrgSupportSend with the
 * Support object so it can be delivered. The support type comes first from the hosting activity's
 * "TypeSupport" intent extra, then from the fragment's "StringTypeSupport" argument, and otherwise
 * falls back to FRM_SUPPORT. An optional "StringMessageSupport" argument pre-fills the message.
 */
package com.valretec.Fragment.Support;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.valretec.Fragment.PrayerTime.ServiceAlarm.LogAlarm;
import com.valretec.Fragment.Support.Lib.AsGestionSupport;
import com.valretec.Fragment.Support.Lib.Support;
import com.valretec.Lib.AsUser;
import com.valretec.R;

public class FrgSupport 
	extends Fragment
{  
	// Views
	private View GeneralView = null;
	private Menu ActionBarMenu;
	private EditText ed_email;
	private EditText ed_message;
	private Button bt_send;
	// Database
	private AsUser asUser;
	private AsGestionSupport asGestionSupport;
	/**
	 * onCreateView always replaces this value and ends with a non-null type, so this initial
	 * FRM_SUPPORT only holds before the view is created.
	 */
	private Support.TypeSupport typeSupport = Support.TypeSupport.FRM_SUPPORT;
	
    @Override 
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
    	// Inflate
        this.GeneralView = inflater.inflate(R.layout.frg_support, container, false);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        setHasOptionsMenu(true);
        // Views
        ed_email = (EditText) GeneralView.findViewById(R.id.frg_support_email_ed);
        ed_message = (EditText) GeneralView.findViewById(R.id.frg_support_message_ed);
        bt_send = (Button) GeneralView.findViewById(R.id.frg_support_send_btn);
        // ActionBar
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.lib_menu_support);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle("");
        // Instance of the objects
        asUser = new AsUser(getActivity());
        asGestionSupport = new AsGestionSupport(getActivity());
        // Type of support, from the intent or else from the arguments
        try
        {
            // A missing extra yields null and the code moves on to the arguments; an extra of
            // another type throws ClassCastException, which the catch below turns into
            // FRM_SUPPORT.
            this.typeSupport = (Support.TypeSupport) getActivity().getIntent().getSerializableExtra("TypeSupport");
            if (this.typeSupport == null)
            {
                Bundle args = getArguments();
                if (args != null)
                {
                    // The "" default keeps equals from running on null when the key is absent. A
                    // name matching no branch leaves typeSupport null, and it becomes FRM_SUPPORT
                    // below; for example "FRM_QIBLA" gives FRM_QIBLA but "QIBLA" gives
                    // FRM_SUPPORT.
                    String MyTypeSupport= args.getString("StringTypeSupport", "");
                    if (MyTypeSupport.equals("FRM_ABOUT"))
                        this.typeSupport = Support.TypeSupport.FRM_ABOUT;
                    else if (MyTypeSupport.equals("FRM_FOODHALAL"))
                        this.typeSupport = Support.TypeSupport.FRM_FOODHALAL;
                    else if (MyTypeSupport.equals("FRM_PRAYERTIME"))
                        this.typeSupport = Support.TypeSupport.FRM_PRAYERTIME;
                    else if (MyTypeSupport.equals("FRM_QURAN"))
                        this.typeSupport = Support.TypeSupport.FRM_QURAN;
                    else if (MyTypeSupport.equals("FRM_QIBLA"))
                        this.typeSupport = Support.TypeSupport.FRM_QIBLA;
                    else if (MyTypeSupport.equals("FRM_VIDEOLIVE"))
                        this.typeSupport = Support.TypeSupport.FRM_VIDEOLIVE;
                    else if (MyTypeSupport.equals("FRM_RATEAPP"))
                        this.typeSupport = Support.TypeSupport.FRM_RATEAPP;
                    else if (MyTypeSupport.equals("FRM_NOTIFICATIONPUSH"))
                        this.typeSupport = Support.TypeSupport.FRM_NOTIFICATIONPUSH;
                        
                    // Message
                    String MyMessageSupport = args.getString("StringMessageSupport");
                    // The message is pre-filled only on the argument path, which runs only when
                    // the intent carried no type.
                    if (MyMessageSupport != null)
                    	if (!MyMessageSupport.equals(""))
                    		ed_message.setText(MyMessageSupport);
                }
            }
        }
        catch (Exception e)
        {
            // Any exception during the lookup leads to the default type set just below.
            this.typeSupport = null;
        }
        if (this.typeSupport == null)
             this.typeSupport = Support.TypeSupport.FRM_SUPPORT;
        // Recover email
        ed_email.setText(asUser.getEmail());
        bt_send.setOnClickListener(new View.OnClickListener()
        {
            // Checks run in order: non-blank email, email containing "@", email not equal to the
            // placeholder address, then non-empty message. Each email failure shows the same
            // incorrect-email toast and clears the email field, while an empty message keeps both
            // fields; for example "user" passes the first check but fails the "@" one.
            public void onClick(View v)
            {
            	// Check fields entered
            	if (!ed_email.getText().toString().trim().equals(""))
            	{
	            	if (ed_email.getText().toString().contains("@"))
	            	{
		            	// The email is upper-cased before the comparison, so this address is
		            	// rejected in any letter case.
		            	if (!ed_email.getText().toString().toUpperCase()
		            			.equals("CONTACT@MAIL.EXAMPLE"))
		            	{
			            	// The message is not trimmed here, so a message made only of spaces
			            	// passes this check.
			            	if (!ed_message.getText().toString().equals(""))
			            	{
				            	// Register message support
				            	Support supportTmp = new Support(ed_email.getText().toString()
				            			, ed_message.getText().toString(), typeSupport
				            			, Support.TypeStatusSuport.SENDING);
				            	// The message is stored with SENDING status before the send
				            	// activity starts; FrgSupportSend later sets it to SEND or ERROR
				            	// by its id.
				            	asGestionSupport.AddSupportInList(supportTmp);
				            	// FrgSupportSend sends this user's id and JSON with the request,
				            	// and builds a new AsUser itself if the Support arrives without
				            	// one.
				            	supportTmp.setAsUser(asUser);
				            	// Save email recovery
				            	asUser.setEmail(ed_email.getText().toString());
				            	asUser.Save();
				            	// Create activity send
				            	Bundle bd = new Bundle();
				            	Intent intent = new Intent(getActivity(), FrgSupportSend.class);
				            	// The Support travels as a Serializable extra, which
				            	// FrgSupportSend reads back under the same "Support" key.
				            	intent.putExtra("Support", supportTmp);
				            	intent.putExtras(bd);
				            	getActivity().startActivity(intent);
				            	// Clear message field
				            	ed_message.setText("");
			            	} else {
			    				Toast toast=Toast.makeText(getActivity(), getString(R.string.lib_error_message_empty), Toast.LENGTH_LONG);        
			            			toast.show();
			            	}
		            	} else {
		    				Toast toast=Toast.makeText(getActivity(), getString(R.string.lib_error_email_incorrect), Toast.LENGTH_LONG);        
		            			toast.show();
		            			ed_email.setText("");
		            	}
	            	} else {
	    				Toast toast=Toast.makeText(getActivity(), getString(R.string.lib_error_email_incorrect), Toast.LENGTH_LONG);        
	            			toast.show();
	            			ed_email.setText("");
	            	}
            	} else {
    				Toast toast=Toast.makeText(getActivity(), getString(R.string.lib_error_email_incorrect), Toast.LENGTH_LONG);        
            			toast.show();
            			ed_email.setText("");
            	}
            }
        });  
		return GeneralView;
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Create custom menu
        inflater.inflate(R.menu.main_supports, menu);
        ActionBarMenu = menu;
        super.onCreateOptionsMenu(menu, inflater);
    }
    
    @Override 
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        switch (item.getItemId()) 
		{
	    // Both log actions only construct a LogAlarm with the activity and report the item as
	    // handled; any other item goes to the superclass.
	    case R.id.action_log_refresh:
	    	new LogAlarm(getActivity());
	    	return true;
	    case R.id.action_log_clear:
	    	new LogAlarm(getActivity());
	    	return true;
        default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }
}
