/*
 * Turns a shared list of AsPrayerTimeAdhan entries into list rows, each with a type image, a name,
 * one action button (play, stop, download or lock), a check marker and a delete button. Every
 * row's state lives in the list entries, not in the views. Click listeners change that state
 * (status PLAY or STOP, or removal from the list) and then call notifyDataSetChanged, so getView
 * redraws every row from the entries. Playback goes through SetTypeAlarm, which sets the status
 * back to STOP when the sound or timer ends.
 */
package com.valretec.Fragment.PrayerTime.Adhan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valretec.BillingGoogleTools.AsBilling;
import com.valretec.Fragment.DownloadFile.Document;
import com.valretec.Fragment.DownloadFile.DownloadFile;
import com.valretec.Fragment.DownloadFile.LstDocuments;
import com.valretec.Fragment.PrayerTime.Adhan.AsPrayerTimeAdhan.StatusAdhan;
import com.valretec.Fragment.Quran.Lib.AsQuranSettings;
import com.valretec.Lib.AsCLT;
import com.valretec.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

public class ListAdhanAdapter extends BaseAdapter {
private Activity activity;
/**
 * Static, so all instances share one inflater, and each call to the two-argument constructor
 * replaces it.
 */
private static LayoutInflater inflater=null;
private List<AsPrayerTimeAdhan> Lst_PrayerTime;


/**
 * Leaves activity and the list null, so getCount, getView and the listeners need an instance built
 * with the other constructor.
 */
public ListAdhanAdapter(){}

public ListAdhanAdapter(Activity a,List<AsPrayerTimeAdhan> Lst)
{
    activity = a;
    Lst_PrayerTime = Lst;
    inflater = (LayoutInflater)activity.
            getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Stops media through the first entry as soon as the adapter is built; an empty list makes
    // get(0) throw IndexOutOfBoundsException, so the list must hold at least one entry.
    Lst_PrayerTime.get(0).Stop_Media_Adhan();
}

@Override
public int getCount() {
    return Lst_PrayerTime.size();
}


@Override
public Object getItem(int i) {
    // Returns the position itself as an Integer, not the entry; callers that need the entry must
    // read the list directly.
    return i;
}


@Override
public long getItemId(int i) {
    return i;
}

@Override
public View getView(final int position, View convertView, ViewGroup parent) {
    View vi = convertView;
    // Recycles convertView when one is given, so every view property below must be set on each
    // call.
    if (convertView == null){vi = inflater.inflate(R.layout.format_lst_adhan, null);}

    ImageView img_1 = (ImageView)vi.findViewById(R.id.format_adhan_first_img);
    TextView txt_title = (TextView)vi.findViewById(R.id.format_adhan_title);
    ImageView img_2 = (ImageView)vi.findViewById(R.id.format_adhan_second_img);

    ImageView img_3 = (ImageView)vi.findViewById(R.id.format_adhan_delete_img);
    LinearLayout ll_delete = (LinearLayout)vi.findViewById(R.id.format_adhan_delete_ll);

    LinearLayout ll_check = (LinearLayout)vi.findViewById(R.id.format_adhan_check_ll);


    AsPrayerTimeAdhan AsAdhan = Lst_PrayerTime.get(position);

    img_1.setImageResource(AsAdhan.getTypeAdhan_ImageResource());
    txt_title.setText(AsAdhan.getTypeAdhan_Name());

    // Decides whether the action button works at all or only shows the lock and the premium
    // dialog.
    boolean bPremium = AsBilling.IsAutorizedAdhan(AsAdhan);

    // A recycled row may still be INVISIBLE from an entry with status NONE, so visibility is reset
    // before the branches below.
    img_2.setVisibility(View.VISIBLE);

    if(bPremium){
        // Only ADHAN and ADHAN_FAJR depend on downloaded media; any other type goes straight to
        // play or stop below.
        if(AsAdhan.getTypeAlarmAdhan() == AsPrayerTimeAdhan.TypeAlarmAdhan.ADHAN ||
                AsAdhan.getTypeAlarmAdhan() == AsPrayerTimeAdhan.TypeAlarmAdhan.ADHAN_FAJR){

            //Check if the media is downloaded
            if(AsAdhan.isTypeAdhan_available()){
                //already downloaded
                if(AsAdhan.getStatusAction() == StatusAdhan.PLAY){
                    img_2.setImageResource(R.drawable.icon_stop);
                    img_2.setOnClickListener(GetListenerStopAdhan(position));

                }else if(AsAdhan.getStatusAction() == StatusAdhan.STOP){
                    img_2.setImageResource(R.drawable.icon_play);
                    img_2.setOnClickListener(GetListenerPlayAdhan(position));
                }else{
                    // Status NONE hides the button but keeps its space in the layout.
                    img_2.setVisibility(View.INVISIBLE);
                }

            }else{//wait to download the media
                img_2.setImageResource(R.drawable.icon_download);
                // Shown while the media is missing; the click starts the download screen instead
                // of playback.
                img_2.setOnClickListener(GetListenerStartDownloadFile(AsAdhan));
            }

        }else{
            if(AsAdhan.getStatusAction() == StatusAdhan.PLAY){
                img_2.setImageResource(R.drawable.icon_stop);
                img_2.setOnClickListener(GetListenerStopAdhan(position));
            }else if(AsAdhan.getStatusAction() == StatusAdhan.STOP){
                img_2.setImageResource(R.drawable.icon_play);
                img_2.setOnClickListener(GetListenerPlayAdhan(position));
            }else{
                img_2.setVisibility(View.INVISIBLE);
            }
        }
    }else{
        // Non-premium entries only get the lock, whatever their type or status.
        img_2.setImageResource(R.drawable.ic_icon_lock);
        img_2.setOnClickListener(ShowDialogAdhanPremium());
    }




    if(AsAdhan.isCheck()){
        ll_check.setVisibility(View.VISIBLE);
    }else{
        ll_check.setVisibility(View.GONE);
    }

    //If the Adhan is downloaded
    if( AsAdhan.isTypeAdhan_available() && AsAdhan.getStatusAction() != StatusAdhan.NONE &&
            (AsAdhan.getTypeAlarmAdhan() == AsPrayerTimeAdhan.TypeAlarmAdhan.ADHAN_FAJR ||
                    AsAdhan.getTypeAlarmAdhan() == AsPrayerTimeAdhan.TypeAlarmAdhan.ADHAN ||
                    AsAdhan.getTypeAlarmAdhan() == AsPrayerTimeAdhan.TypeAlarmAdhan.ADHAN_CUSTOM) ){

        // The delete button appears only for downloaded ADHAN, ADHAN_FAJR or ADHAN_CUSTOM entries
        // whose status is not NONE.
        ll_delete.setVisibility(View.VISIBLE);
        img_3.setOnClickListener(GetListenerDeleteAdhan(AsAdhan,position));
    }else{ll_delete.setVisibility(View.GONE);}





    return vi;
}

public void Stop_Media_Adhan_old()
{
}

/**
 * The position is captured when the row is bound; because every change redraws the rows, listeners
 * are rebuilt with current positions.
 */
public OnClickListener GetListenerStopAdhan(final int position)
{
    OnClickListener listener = new OnClickListener()
    {
        @Override
        public void onClick(View v) {
            Lst_PrayerTime.get(position).Stop_Media_Adhan();
            Lst_PrayerTime.get(position).setStatusAction(StatusAdhan.STOP);
            notifyDataSetChanged();
        }
    };
    return listener;
}

public OnClickListener GetListenerPlayAdhan(final int position)
{
    OnClickListener listener = new OnClickListener()
    {
        @Override
        public void onClick(View v) {

            //Put all Adhan on stop status
            for(int index=0;index<Lst_PrayerTime.size();index++)
            {
                // Only PLAY or STOP entries are reset, so NONE entries keep hidden buttons; for
                // example, statuses [PLAY, NONE, STOP] with a click on index 2 become [STOP, NONE,
                // PLAY].
                if(Lst_PrayerTime.get(index).getStatusAction() == StatusAdhan.STOP ||
                        Lst_PrayerTime.get(index).getStatusAction() == StatusAdhan.PLAY)
                {Lst_PrayerTime.get(index).setStatusAction(StatusAdhan.STOP);}
            }

            // Setting PLAY before the sound starts makes the redraw below show the stop icon for
            // this row.
            Lst_PrayerTime.get(position).setStatusAction(StatusAdhan.PLAY);
            SetTypeAlarm(Lst_PrayerTime.get(position));


            notifyDataSetChanged();
        }
    };
    return listener;
}

/**
 * Used only for locked rows; it shows the premium-only message built from a string resource.
 */
private OnClickListener ShowDialogAdhanPremium()
{
    OnClickListener listener = new OnClickListener()
    {
        @Override
        public void onClick(View v) {

            AsCLT.ShowDialogMarketingThisActionOnlyPremium(activity,
                    activity.getResources().getString(R.string.lib_marketing_onlypremium_contentmedia));

        }
    };
    return listener;
}


/**
 * Starts the sound for the entry's alarm type, passing either a completion listener or a timer
 * task, and both paths set the status back to STOP. Alarm types not listed here start nothing and
 * keep PLAY.
 */
public void SetTypeAlarm(final AsPrayerTimeAdhan Adhan)
{
    switch (Adhan.getTypeAlarmAdhan())
    {
        case ADHAN:
        case ADHAN_FAJR:
        case ADHAN_CUSTOM:
            // Audio types get a MediaPlayer completion callback and no timer task; the callback
            // resets the row when playback ends.
            Adhan.StartSoundTypeAlarm(activity, new OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Adhan.setStatusAction(StatusAdhan.STOP);
                    notifyDataSetChanged();
                }
            }, null);
            break;
        case BEEP:
            Adhan.StartSoundTypeAlarm(activity, new OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Adhan.setStatusAction(StatusAdhan.STOP);
                    notifyDataSetChanged();
                }
            }, null);
            break;
        case VIBRATE:
            // Vibration has no MediaPlayer, so a TimerTask marks the end instead. The task may run
            // off the UI thread, so the adapter change is posted with runOnUiThread, and the
            // TimerTask is used only as a Runnable there.
            Adhan.StartSoundTypeAlarm(activity, null, new TimerTask() {
                @Override
                public void run() {


                    activity.runOnUiThread(new TimerTask()
                    {
                        public void run()
                        {
                            try
                            {
                                Adhan.setStatusAction(StatusAdhan.STOP);
                                notifyDataSetChanged();
                            }catch (Exception e){}


                        }
                    });
                }
            });
            break;
        case NOTIFICATION_NOT_SOUND:
            // Same timer-based reset as VIBRATE, because a notification without sound also has no
            // completion callback.
            Adhan.StartSoundTypeAlarm(activity, null, new TimerTask() {
                @Override
                public void run() {


                    activity.runOnUiThread(new TimerTask()
                    {
                        public void run()
                        {
                            try{
                                Adhan.setStatusAction(StatusAdhan.STOP);
                                notifyDataSetChanged();
                            }catch (Exception e){}

                        }
                    });
                }
            });
            break;
    }

}

/**
 * Hands the download to the DownloadFile activity instead of downloading here.
 */
public OnClickListener GetListenerStartDownloadFile(final AsPrayerTimeAdhan Adhan)
{
    OnClickListener listener = new OnClickListener()
    {
        @Override
        public void onClick(View v) {

            LstDocuments LstDocuments = new LstDocuments(new ArrayList<Document>());
            // Adds a single DOWNLOAD_ADHAN document keyed by the entry's type code; DownloadFile
            // reads the list from the "Documents" extra.
            LstDocuments.getLstDocuments().add(new Document(Document.TypeDownload.DOWNLOAD_ADHAN,Adhan.getTypeAdhan_Code(), ""));

            Bundle bundle = new Bundle();
            Intent intent = new Intent(activity,DownloadFile.class);
            intent.putExtra("Documents", LstDocuments);
            // The bundle is empty, so it adds no extras.
            intent.putExtras(bundle);
            activity.startActivity(intent);



        }
    };
    return listener;
}

/**
 * Deletion waits for a non-cancelable yes/no dialog, so only the buttons can close it.
 */
public OnClickListener GetListenerDeleteAdhan(final AsPrayerTimeAdhan Adhan, final int position)
{
    OnClickListener listener = new OnClickListener()
    {
        @Override
        public void onClick(View v) {

            AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
            dialog.setTitle(activity.getString(R.string.lib_confirm));
            dialog.setMessage(activity.getString(R.string.lib_adhan_question_deleted_confirm));
            dialog.setCancelable(false);
            dialog.setPositiveButton(activity.getString(R.string.lib_yes), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    AsQuranSettings settings = new AsQuranSettings(activity);
                    // ADHAN and ADHAN_FAJR remove the stored document, while ADHAN_CUSTOM removes
                    // the custom entry. Any other type removes nothing but still triggers the
                    // redraw.
                    if(Adhan.getTypeAlarmAdhan() == AsPrayerTimeAdhan.TypeAlarmAdhan.ADHAN ||
                            Adhan.getTypeAlarmAdhan() == AsPrayerTimeAdhan.TypeAlarmAdhan.ADHAN_FAJR){

                        settings.DeleteMemoryDocument(Adhan.getTypeAdhan_Code(),"");
                        // Removes by the captured position, which matches the entry only while the
                        // list is unchanged since this row was last bound.
                        Lst_PrayerTime.remove(position);

                    } else if(Adhan.getTypeAlarmAdhan() == AsPrayerTimeAdhan.TypeAlarmAdhan.ADHAN_CUSTOM){
                        settings.DeleteAdhanCustom(Adhan.getTypeAdhan_Code());
                        Lst_PrayerTime.remove(position);
                    }

                    notifyDataSetChanged();
                }
            });
            dialog.setNegativeButton(activity.getString(R.string.lib_no), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int i)
                {
                    // Closes the dialog without changing settings or the list.
                    dialog.cancel();
                }
            });
            AlertDialog alert = dialog.create();
            alert.show();


        }
    };
    return listener;
}

}
