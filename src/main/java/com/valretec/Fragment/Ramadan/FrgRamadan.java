/*
 * Shows a Ramadan day screen with the Fajr and Maghrib times, the Hijri date, a Quran reading
 * button, an export button and a supplication text with optional audio for the chosen day. On
 * resume the chosen day moves to today or, outside Ramadan, to the next first day of Ramadan, and
 * RefreshPrayerTimes rebuilds every view and click listener from that date. A background task
 * loads the supplication set once; its completion calls RefreshPrayerTimes again so the
 * supplication panel fills in. A java.util.Timer ticks every half second to update a countdown,
 * either to the next prayer or to the start of Ramadan, and re-runs the refresh when it reaches
 * zero.
 */
package com.valretec.Fragment.Ramadan;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.valretec.BillingGoogleTools.AsBilling;
import com.valretec.Fragment.Calendar.Lib.AsCalendarMuslim;
import com.valretec.Fragment.Calendar.Lib.Hijri;
import com.valretec.Fragment.DownloadFile.Document;
import com.valretec.Fragment.DownloadFile.DownloadFile;
import com.valretec.Fragment.DownloadFile.LstDocuments;
import com.valretec.Fragment.Knowledge.Lib.AsKnowledgeSettings;
import com.valretec.Fragment.Knowledge.Lib.Tutorial;
import com.valretec.Fragment.Knowledge.Lib.TutorialItem;
import com.valretec.Fragment.Knowledge.Lib.Tutorials;
import com.valretec.Fragment.PrayerTime.Adhan.FrgAdhan;
import com.valretec.Fragment.PrayerTime.FrgExport;
import com.valretec.Fragment.PrayerTime.Lib.AsPrayTimeSettings;
import com.valretec.Fragment.PrayerTime.Lib.AsPrayerTime;
import com.valretec.Fragment.PrayerTime.Lib.ObjectPrayerTime;
import com.valretec.Fragment.Quran.AsyncTask_ListQuran;
import com.valretec.Fragment.Quran.Lib.AsQuranSettings;
import com.valretec.Lib.AsCLT;
import com.valretec.Lib.AsLibGlobal;
import com.valretec.Lib.AsUser;
import com.valretec.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class FrgRamadan extends Fragment {
	private View GeneralView = null;
	private Menu ActionBarMenu = null;
	private AdView mAdView = null;
	/**
	 * Null until AsyncTask_ListKnowledge_Ramadan finds the tutorial with code S9; while null the
	 * supplication panel stays empty and its play button hidden.
	 */
	private Tutorial GeneralSuplicationsRamdan=null;
	/**
	 * Day shown on screen; the arrow listeners move it one day at a time, and onResume resets it.
	 */
	private Date ChoiceDate=new Date();
	private MediaPlayer mMediaPlayer = null;
	/**
	 * Toggled on each tap of the play button, so odd taps start playback and even taps stop it.
	 */
	private boolean isPlayMedia=false;
	private Timer Timer_ControlGeneral;
	private TextView ControlGeneralPanel;
	private AsPrayTimeSettings asPrayTimeSettings;
	private AsUser General_AsUser;
	private AsPrayerTime asPrayerTime;
	private Typeface myFontLetter;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		GeneralView = inflater.inflate(R.layout.frg_ramadan, container, false);
		setHasOptionsMenu(true);
		((AppCompatActivity) this.getActivity()).getSupportActionBar().setTitle(R.string.lib_menu_ramadan);//Titulo
		((AppCompatActivity) this.getActivity()).getSupportActionBar().setSubtitle("");//SubTitulo

		// Started before the fields below are set, but onPostExecute runs on the UI thread after
		// onCreateView returns, so RefreshPrayerTimes sees them set.
		new AsyncTask_ListKnowledge_Ramadan(this.getActivity(), AsLibGlobal.getLanguageDevice()).execute();

		asPrayTimeSettings = new AsPrayTimeSettings(getActivity());
		General_AsUser = new AsUser(this.getActivity());
		asPrayerTime = new AsPrayerTime(getActivity());

		//Controlamos si visualizamos los ADS
		if (AsBilling.CONSTANTS_SHOW_ADS) {
			((LinearLayout) GeneralView.findViewById(R.id.general_banner_ll)).setVisibility(View.VISIBLE);
			// The banner is made visible, the ads library initialized and an ad requested only
			// when AsBilling.CONSTANTS_SHOW_ADS is true; otherwise mAdView stays null.
			MobileAds.initialize(getActivity(), AsLibGlobal.getR_string(getActivity(), "admob_id"));
			mAdView = (AdView) GeneralView.findViewById(R.id.general_banner_adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
		}

		return GeneralView;
	}

	public void onResume(){
		super.onResume();

		// Settings are rebuilt on each resume, so alarm icons reflect any change made in the
		// FrgAdhan screen opened from a card.
		asPrayTimeSettings = new AsPrayTimeSettings(getActivity());

		// Inside Ramadan this is today; otherwise it is the first Ramadan day found ahead.
		ChoiceDate=GetDayFirstRamadan(new Date());

		RefreshPrayerTimes();
	}

	@Override
	public void onStop() {
		super.onStop();

		Stop_Sound_Ramadan();
		// onResume starts the countdown again through RefreshPrayerTimes.
		SetTimer_ControlGeneral_Stop();
	}

	public void RefreshPrayerTimes() {
		// Also reached from onPostExecute and from a delayed post, which can run after the
		// fragment has left its activity; without an activity nothing is touched.
		if (this.getActivity()!=null){
			ControlButtonLeftRightRamadan(ChoiceDate);

			// Kept in a field because the timer task writes the countdown text into it.
			ControlGeneralPanel = (TextView) GeneralView.findViewById(R.id.frgramadan_control_txt);

			TextView dateGeneral = (TextView) GeneralView.findViewById(R.id.frgramadan_date_general);
			TextView dateMuslim = (TextView) GeneralView.findViewById(R.id.frgramadan_date_muslim);
			ImageView dateLeftButton = (ImageView) GeneralView.findViewById(R.id.frgramadan_date_general_left);
			ImageView dateRightButton = (ImageView) GeneralView.findViewById(R.id.frgramadan_date_general_right);
			LinearLayout fajrCard = (LinearLayout) GeneralView.findViewById(R.id.frgramadan_fajr_cardview);
			ImageView fajrAlarmType = (ImageView) GeneralView.findViewById(R.id.frgramadan_fajr_typealarm);
			TextView fajrTime = (TextView) GeneralView.findViewById(R.id.frgramadan_fajr_time);
			LinearLayout maghribCard = (LinearLayout) GeneralView.findViewById(R.id.frgramadan_maghrib_cardview);
			ImageView maghribAlarmType = (ImageView) GeneralView.findViewById(R.id.frgramadan_maghrib_typealarm);
			TextView maghribTime = (TextView) GeneralView.findViewById(R.id.frgramadan_maghrib_time);
			final LinearLayout quranButton = (LinearLayout) GeneralView.findViewById(R.id.frgramadan_button_quran);
			TextView quranButtonTxt = (TextView) GeneralView.findViewById(R.id.frgramadan_button_quran_txt);
			LinearLayout tasbihButton = (LinearLayout) GeneralView.findViewById(R.id.frgramadan_button_tasbih);
			TextView tasbihButtonTxt = (TextView) GeneralView.findViewById(R.id.frgramadan_button_tasbih_txt);
			LinearLayout exportButton = (LinearLayout) GeneralView.findViewById(R.id.frgramadan_button_export);

			TextView ramadanTxt = (TextView) GeneralView.findViewById(R.id.frgramadan_ramadan_txt);
			ImageView ramadanPlay = (ImageView) GeneralView.findViewById(R.id.frgramadan_ramadan_play);

			// For Arabic the two arrow images are swapped, so each arrow still points the right
			// way in a right-to-left reading.
			if(AsLibGlobal.getLanguageDevice().toLowerCase().equals("ar")){
				dateLeftButton.setImageResource(R.drawable.ic_right_brown);
				dateRightButton.setImageResource(R.drawable.ic_left_brown);
			}

			dateGeneral.setText(AsLibGlobal.getDateFormat(ChoiceDate, "EEEE dd MMMM yyyy"));
			dateMuslim.setText(new AsCalendarMuslim(GeneralView.getContext(), ChoiceDate).GetDateMuslimToString());

			//Rellenamos el panel de Fajr y Maghrib
			ObjectPrayerTime objPrayerTime = asPrayerTime.GetPrayerTime(ChoiceDate);
			// Views and listeners are filled only when the calculation result is GOD; otherwise
			// both times show "--:--" and no listener is set in this pass.
			if(objPrayerTime.getResult()== ObjectPrayerTime.TypeResultPrayerTime.GOD){
				//SUBTITLE
				((AppCompatActivity) this.getActivity()).getSupportActionBar().setSubtitle(objPrayerTime.getPosition().getNameLocation());

				// Index 0 of the user-formatted list is shown as Fajr and index 4 as Maghrib.
				fajrTime.setText(objPrayerTime.getResultPrayerTimeUser().get(0));
				maghribTime.setText(objPrayerTime.getResultPrayerTimeUser().get(4));

				fajrAlarmType.setImageResource(asPrayTimeSettings.GetImageCurrentAdhan(AsPrayerTime.TypeFasePrayerTime.FAJR));
				maghribAlarmType.setImageResource(asPrayTimeSettings.GetImageCurrentAdhan(AsPrayerTime.TypeFasePrayerTime.MAGHRIB));

				// Listeners are replaced on every refresh; each changes ChoiceDate and refreshes,
				// which also re-checks which arrows may stay visible.
				dateLeftButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {

						ChoiceDate=AsLibGlobal.getDateAdd(ChoiceDate,"d",-1);

						RefreshPrayerTimes();
					}
				});

				dateRightButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						ChoiceDate=AsLibGlobal.getDateAdd(ChoiceDate,"d",+1);

						RefreshPrayerTimes();
					}
				});

				// Uses the current moment, not ChoiceDate, so the countdown follows today whatever
				// day is being browsed.
				ControlTimerGeneral(asPrayerTime,objPrayerTime,new Date());

				//Control Quran
				final AsQuranSettings asQuranSettings=new AsQuranSettings(getActivity());
				AsCalendarMuslim muslimCalendarDate=new AsCalendarMuslim(getActivity(),ChoiceDate);
				// The Hijri day of the month picks the Quran part and the supplication; for the
				// 12th of Ramadan NumberJuz is 12, GetJuzNumber(12) supplies the two numbers
				// placed in #2# and #3#, and those same two numbers go to AsyncTask_ListQuran as
				// its second and third arguments.
				int NumberJuz=muslimCalendarDate.GetDateMuslim().get(Calendar.DAY_OF_MONTH);
				final int[] Juz=asQuranSettings.GetJuzNumber(NumberJuz);
				// When GetJuzNumber returns null the button text and listener are left as they
				// were.
				if(Juz!=null){
					quranButtonTxt.setText(getActivity().getString(R.string.lib_ramadan_quran_juz).replace("#1#",String.valueOf(NumberJuz)).replace("#2#",String.valueOf(Juz[0])).replace("#3#",String.valueOf(Juz[1])));
					quranButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							AsyncTask_ListQuran asyncTask_listQuran = new AsyncTask_ListQuran(getActivity(), asQuranSettings, null, ((TextView) GeneralView.findViewById(R.id.frg_quran_empty)));
							asyncTask_listQuran.execute("", String.valueOf(Juz[0]), String.valueOf(Juz[1]));
						}
					});
				}

				// Export
				exportButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						Bundle bundletab1 = new Bundle();
						Intent uiIntent = new Intent(getActivity(), FrgExport.class);
						// Date is Serializable, so the chosen day travels to FrgExport as an
						// extra.
						uiIntent.putExtra("DateExportIni", ChoiceDate);
						uiIntent.putExtras(bundletab1);
						getActivity().startActivity(uiIntent);
					}
				});

				//Control Ramadan Panel

				ramadanTxt.setText("");
				ramadanPlay.setVisibility(View.GONE);

				if(GeneralSuplicationsRamdan!=null){
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
						// The item at the index equal to the Hijri day of the month is shown; on
						// API 24 and above list items are separated by line breaks.
						ramadanTxt.setText(Html.fromHtml(GeneralSuplicationsRamdan.getTutorialItems().get(NumberJuz).getContent(),Html.FROM_HTML_MODE_COMPACT | Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST));
					} else {
						ramadanTxt.setText(Html.fromHtml(GeneralSuplicationsRamdan.getTutorialItems().get(NumberJuz).getContent()));
					}


					// An item with a song gets a button: play when the file is already in local
					// storage, download when it is not.
					if(!AsLibGlobal.StringEmptyOrNull(GeneralSuplicationsRamdan.getTutorialItems().get(NumberJuz).getSong())){
						final String strURLSong = (new AsKnowledgeSettings(getActivity())).GetUrlMemoryDocument(GeneralSuplicationsRamdan.getCode(), GeneralSuplicationsRamdan.getTutorialItems().get(NumberJuz).getSong());
						if(AsLibGlobal.CheckIfExistFile(strURLSong)){
							ramadanPlay.setImageResource(R.drawable.icon_play);
							ramadanPlay.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									isPlayMedia=!isPlayMedia;

									if(isPlayMedia){
										// Play_Sound_Ramadan stops any running player first, so
										// only one MediaPlayer exists at a time.
										Play_Sound_Ramadan(strURLSong);
									}else{
										Stop_Sound_Ramadan();
									}
								}
							});

						}else{
							ramadanPlay.setImageResource(R.drawable.icon_download);
							ramadanPlay.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {

									// After DownloadFile finishes and this fragment resumes,
									// RefreshPrayerTimes finds the file and switches the button to
									// play.
									LstDocuments lstDownloads=new LstDocuments(new ArrayList());
									lstDownloads.getLstDocuments().add(new Document(Document.TypeDownload.DOWNLOAD_KNOWLEDGE,GeneralSuplicationsRamdan.getCode(),GeneralSuplicationsRamdan.getTutorialItems().get(NumberJuz).getSong()));

									Bundle bundletab1 = new Bundle();
									Intent uiIntent = new Intent(getActivity(), DownloadFile.class);
									uiIntent.putExtra("Documents", lstDownloads);
									uiIntent.putExtras(bundletab1);
									startActivity(uiIntent);
								}
							});
						}

						ramadanPlay.setVisibility(View.VISIBLE);
					}
				}

				fajrCard.setOnClickListener(GetListenerCardView(AsPrayerTime.TypeFasePrayerTime.FAJR));
				maghribCard.setOnClickListener(GetListenerCardView(AsPrayerTime.TypeFasePrayerTime.MAGHRIB));
			}else{
				fajrTime.setText("--:--");
				maghribTime.setText("--:--");
			}
		}
	}

	/**
	 * Each card opens FrgAdhan with the prayer phase passed as a Serializable enum extra.
	 */
	public View.OnClickListener GetListenerCardView(AsPrayerTime.TypeFasePrayerTime typefasePrayerTime){
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent uiIntent=new Intent(getActivity(), FrgAdhan.class);
				uiIntent.putExtra("TypefasePrayerTime", typefasePrayerTime);
				startActivity(uiIntent);
			}
		};
	}

	//Calculamos El dia 1 del mes de Ramadan
	private Date GetDayFirstRamadan(Date date) {

		AsCalendarMuslim muslimCalendarDate=new AsCalendarMuslim(getActivity(),date);
		// A date already in Ramadan is returned unchanged; otherwise the loop steps forward one
		// day at a time, at most 400 times, and returns the first day in the Hijri Ramadan month,
		// or the date 400 days ahead if none is found.
		if (!asPrayerTime.isDayRamadan(date)) {

			int IndexCurrentDay=0;

			boolean find=false;
			while(IndexCurrentDay<400 && !find){
				date= AsLibGlobal.getDateAdd(date,"d",1);
				AsCalendarMuslim muslimCalendarDate2=new AsCalendarMuslim(getActivity(),date);
				// The search stops on the first day whose Muslim month is Ramadan.
				if(muslimCalendarDate2.GetDateMuslim().get(Calendar.MONTH)==Hijri.RAMADAN){
					find=true;
				}
				IndexCurrentDay++;
			}
		}

		return date;
	}

	//Control de Siguiente o anterior día
	private void ControlButtonLeftRightRamadan(Date dateToBeValidated) {

		ImageView dateLeftButton = (ImageView) GeneralView.findViewById(R.id.frgramadan_date_general_left);
		ImageView dateRightButton = (ImageView) GeneralView.findViewById(R.id.frgramadan_date_general_right);

		// Each arrow stays visible only when the neighbouring day is still in Ramadan; INVISIBLE
		// keeps its space so the date text does not shift.
		boolean validateLeft=asPrayerTime.isDayRamadan(AsLibGlobal.getDateAdd(dateToBeValidated,"d",-1));

		if(validateLeft){
			dateLeftButton.setVisibility(View.VISIBLE);
		}else{
			dateLeftButton.setVisibility(View.INVISIBLE);
		}

		boolean validateRight=asPrayerTime.isDayRamadan(AsLibGlobal.getDateAdd(dateToBeValidated,"d",+1));
		if(validateRight){
			dateRightButton.setVisibility(View.VISIBLE);
		}else{
			dateRightButton.setVisibility(View.INVISIBLE);
		}
	}

	public void Play_Sound_Ramadan(String strURLSong) {

		ImageView ramadanPlay = (ImageView) GeneralView.findViewById(R.id.frgramadan_ramadan_play);

		Stop_Sound_Ramadan();

		mMediaPlayer = new MediaPlayer();

		Uri myUri= Uri.parse("file:///"+strURLSong);

		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			mMediaPlayer.setDataSource(getActivity(),myUri);
			// prepare runs synchronously on the UI thread; when any listed exception occurs it is
			// printed, the player stays unstarted and the icon stays on play.
			mMediaPlayer.prepare();

			mMediaPlayer.seekTo(0);
			mMediaPlayer.start();

			ramadanPlay.setImageResource(R.drawable.icon_pause);
		} catch (IllegalArgumentException e) {
			System.out.println("ERROR-e:"+e.getMessage());
		} catch (SecurityException e) {
			System.out.println("ERROR-e:"+e.getMessage());
		} catch (IllegalStateException e) {
			System.out.println("ERROR-e:"+e.getMessage());
		} catch (IOException e) {
			System.out.println("ERROR-e:"+e.getMessage());
		}
	}


	/**
	 * Safe to call with no player; it stops and releases the player, clears the reference and
	 * resets the icon, and runs from onStop as well as from the button.
	 */
	public void Stop_Sound_Ramadan() {

		if(mMediaPlayer!=null){
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer=null;
		}

		ImageView ramadanPlay = (ImageView) GeneralView.findViewById(R.id.frgramadan_ramadan_play);
		ramadanPlay.setImageResource(R.drawable.icon_play);
	}

	/**
	 * Inside Ramadan the target is the next prayer; otherwise it is the first day of Ramadan at
	 * the time in index 0 of its 24-hour list, so "04:35" moves the target to 04:35:00 on that
	 * day.
	 */
	private void ControlTimerGeneral(AsPrayerTime asPrayerTime,ObjectPrayerTime objPrayerTime,Date date) {
		String TextControlShow = "";
		Date DateControlTimer = null;
		TypeCounter TypecounterControl=TypeCounter.NONE;

		boolean isDayRamadan=asPrayerTime.isDayRamadan(date);

		if(isDayRamadan) {
			TypecounterControl = TypeCounter.PRAYERTIME;
			TextControlShow = (getActivity().getString(R.string.lib_ramadan_next_prayertime)).replace("#0#", asPrayerTime.GetLibFasePrayerTime(objPrayerTime.getNextPrayerType()));
			DateControlTimer = objPrayerTime.getNextPrayerDate();
		}else{
			TextControlShow =  getActivity().getString(R.string.lib_ramadan_start_month);
			TypecounterControl = TypeCounter.RAMADANTIME;

			DateControlTimer=GetDayFirstRamadan(new Date());

			ObjectPrayerTime objPrayerTime2 = asPrayerTime.GetPrayerTime(DateControlTimer);
			// If that entry has no colon, the time of day carried by the date from
			// GetDayFirstRamadan is kept.
			if(objPrayerTime2.getResultPrayerTime24h().get(0).contains(":")){
				String split[]=objPrayerTime2.getResultPrayerTime24h().get(0).split(":");
				if(AsLibGlobal.isNumeric(split[0])){
					DateControlTimer.setHours(Integer.parseInt(split[0]));
				}
				if(AsLibGlobal.isNumeric(split[1])){
					DateControlTimer.setMinutes(Integer.parseInt(split[1]));
				}
				DateControlTimer.setSeconds(0);
			}
		}

		SetTimer_ControlGeneral_Start(DateControlTimer,TextControlShow,TypecounterControl);
	}

	/**
	 * NONE makes the first tick stop the timer.
	 */
	private enum TypeCounter {NONE,PRAYERTIME,RAMADANTIME}

	public void SetTimer_ControlGeneral_Start(Date DateControlTimer,String TextShowin,TypeCounter typeCounter){
		// Any running timer is cancelled first, so repeated refreshes never leave two countdowns
		// writing to the panel.
		SetTimer_ControlGeneral_Stop();
		Timer_ControlGeneral=new Timer();
		TimerTask TimerTask_ControlGeneral=new TimerTaskControlGeneral(DateControlTimer,TextShowin,typeCounter);
		//Ponemos el Timer en marcha en 0 y cada 500 Milisegundos
		Timer_ControlGeneral.scheduleAtFixedRate(TimerTask_ControlGeneral, 0,500);

	}

	/**
	 * cancel ends the timer thread and purge drops its cancelled tasks; the field is nulled so a
	 * second call does nothing.
	 */
	public void SetTimer_ControlGeneral_Stop(){
		if(Timer_ControlGeneral!=null){
			Timer_ControlGeneral.cancel();
			Timer_ControlGeneral.purge();
			Timer_ControlGeneral=null;
		}
	}


	//**********************************************************************************************
	class TimerTaskControlGeneral extends TimerTask{
		/**
		 * Seconds elapsed, raised by 0.5 per tick to match the 500 ms period.
		 */
		private double CountSegond=0;
		private double FinishSecond=0;
		private boolean Finish=false;
		private String TextShowing;
		private TypeCounter typeCounter;

		TimerTaskControlGeneral(Date DateToCount,String TextShowin,TypeCounter typeCountern) {
			CountSegond=0;
			// Seconds from construction time to the target; a target already past sends the first
			// tick straight to the finish path.
			FinishSecond= AsLibGlobal.getDifferenceSegonsByDates(new Date(), DateToCount);
			Finish=false;
			TextShowing=TextShowin;
			typeCounter=typeCountern;
		}

		public void run() {
			// Views may only change on the UI thread, so each tick posts its update there; (int)
			// truncation keeps each whole second on screen for two ticks.
			if(CountSegond<=FinishSecond){
				if(getActivity()!=null){
					getActivity().runOnUiThread(new TimerTask() {
						@Override
						public void run() {
							//Usamos RUN para poder editar el texto desde el proceso secundario
							try{
								if(typeCounter==TypeCounter.PRAYERTIME){
									ControlGeneralPanel.setText(TextShowing.replace("#1#", AsLibGlobal.GetFormatTimerHH_MM_SS((int) (FinishSecond - CountSegond))));
								}else if(typeCounter==TypeCounter.RAMADANTIME){
									ControlGeneralPanel.setText(GetFormatTimerDay_HH_MM_SS(getActivity(),TextShowing, (int) (FinishSecond - CountSegond)));
								}else{
									SetTimer_ControlGeneral_Stop();
								}

							}catch (Exception e){
								System.out.println("ERROR:"+e.getMessage());
							}

						}});

				}
			}else{
				// The timer is cancelled on the UI thread, so more background ticks can arrive
				// before it stops; Finish makes the stop and refresh happen only once.
				if(!Finish){
					Finish=true;
					if(getActivity()!=null){
						getActivity().runOnUiThread(new TimerTask() {
							@Override
							public void run() {
								//Usamos RUN para poder editar el texto desde el proceso secundario

								SetTimer_ControlGeneral_Stop();
								// RefreshPrayerTimes runs one second later, once the clock is past
								// the old target, without holding up the UI thread; a stopped
								// screen refreshes on resume instead.
								ControlGeneralPanel.postDelayed(new Runnable() {
									@Override
									public void run() {
										if (isResumed()) RefreshPrayerTimes();
									}
								}, 1000);
							}});

					}
				}

			}
			// Runs on every tick, including after the target has passed.
			CountSegond=CountSegond+0.5;
		}
	}

	/**
	 * Splits a count of seconds into days and HH:MM:SS and fills #0# and #1#; for 90061 this gives
	 * 1 day, remainder 3661, so 1 hour, 1 minute, 1 second, and #1# becomes "01:01:01".
	 */
	private String GetFormatTimerDay_HH_MM_SS(Context context, String txtString, int Countdown){
		int CD_Days= Countdown / 86400;
		int CD_HouRest= Countdown % 86400;
		int CD_Hours= CD_HouRest / 3600;

		int CD_MinutesRest= CD_HouRest % 3600;
		int CD_Minutes= CD_MinutesRest / 60;
		int CD_Secons= CD_MinutesRest % 60;

		String strTime= AsLibGlobal.padLeft(String.valueOf(CD_Hours),'0',2)+":"+AsLibGlobal.padLeft(String.valueOf(CD_Minutes),'0',2)+":"+AsLibGlobal.padLeft(String.valueOf(CD_Secons),'0',2);
		return txtString.replace("#0#",String.valueOf(CD_Days)).replace("#1#",strTime);
	}

	/**
	 * Loads the supplication set in the device language behind a loading dialog and keeps the
	 * tutorial coded S9 in GeneralSuplicationsRamdan.
	 */
	public class AsyncTask_ListKnowledge_Ramadan extends AsyncTask<String, Integer, Boolean> {

		private Dialog dialog_loading;
		private Context General_context;
		private String CodeLanguage;
		private Tutorials objTutorials=new Tutorials();

		public AsyncTask_ListKnowledge_Ramadan(Context context, String CodeLanguage0) {
			super();
			General_context=context;
			CodeLanguage=CodeLanguage0;

		}

		/**
		 * The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it.
		 */
		protected void onPreExecute() {
			dialog_loading = new Dialog(General_context);
			dialog_loading.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog_loading.setContentView(R.layout.dialog_inprocess);
			dialog_loading.setCancelable(false);
			dialog_loading.show();
		}

		protected Boolean doInBackground(String... strings) {

			// The lookup runs off the UI thread; a null result or an empty list leaves
			// GeneralSuplicationsRamdan unset.
			objTutorials = AsCLT.GetObjectKnowledge(General_context,"SUPPLICATION",CodeLanguage);

			if(objTutorials!=null && objTutorials.getTutorials()!=null){
				if(objTutorials.getTutorials().size()>0){

					boolean find=false;
					for(int i=0;i< objTutorials.getTutorials().size() && !find; i++){
						// The code comparison ignores case, and the loop stops at the first match.
						if( objTutorials.getTutorials().get(i).getCode().toUpperCase().equals("S9")){
							GeneralSuplicationsRamdan=objTutorials.getTutorials().get(i);
							find=true;
						}
					}
					AsLibGlobal.Log("********  REsult Find : "+find);
				}
			}

			// Always TRUE; success is seen only through whether GeneralSuplicationsRamdan was set.
			return Boolean.TRUE;
		}

		protected void onPostExecute(Boolean result) {


			// Refreshing here fills the supplication panel, which was empty on the first pass
			// because the data had not loaded yet.
			RefreshPrayerTimes();


			// Any exception thrown while dismissing, such as when the activity window has already
			// gone, is swallowed.
			try {
				if (dialog_loading != null) {
					if(dialog_loading.isShowing()){
						dialog_loading.dismiss();
					}
				}
			} catch (Exception ignored){}
		}
	}
}
