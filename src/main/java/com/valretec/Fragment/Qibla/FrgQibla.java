/*
 * Shows a compass that points toward the Kaaba from the last stored position, with the distance
 * and bearing in the title. onCreateView checks that the device has both an accelerometer and a
 * compass; if so, it loads an interstitial ad and registers an orientation listener, and if not,
 * it shows an error dialog. onResume calls RefreshQibla, which either computes the bearing from
 * the saved position or starts location updates whose callbacks save a fix and call RefreshQibla
 * again. Each orientation event rotates the base and indicator images, and the FindQibla flag
 * drives a vibration and scale animation when the heading falls within 5 degrees of the bearing.
 * Menu actions first try to show the ad and navigate only when no ad was shown; onDestroy releases
 * the sensor and location listeners.
 */
package com.valretec.Fragment.Qibla;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.valretec.BillingGoogleTools.AsBilling;
import com.valretec.Fragment.PrayerTime.Lib.AsPrayTimeSettings;
import com.valretec.Fragment.PrayerTime.SearchLocalisation.AsLocationPosition;
import com.valretec.Fragment.Qibla.lib.Template_Qibla;
import com.valretec.Fragment.Support.FrgSupport;
import com.valretec.Fragment.Support.Lib.Support;
import com.valretec.Lib.AsCLT;
import com.valretec.Lib.AsLibGlobal;
import com.valretec.Lib.AsUser;
import com.valretec.R;

public class FrgQibla extends Fragment {

	/**
	 * Inflated root, kept because later methods read resources and views through it.
	 */
	private View GeneralView=null;
	/**
	 * Position used for the bearing and distance; while it is null, sensor events are ignored and
	 * the map menu item stays hidden.
	 */
	private AsLocationPosition CurrentPosition=null;
    private LocationManager locationManager;
    /**
     * Only listener registered for location updates; held so GetLocalization and onDestroy can
     * remove it.
     */
    private LocationListener locationListener = null;
    /**
     * Request code passed with the location permission request in GetLocalization.
     */
    final int RequestLocationPermissionID=1001;

    /**
     * Kaaba coordinates in decimal degrees, used by both the bearing formula and the distance
     * calls.
     */
    public static final double KAABA_LATITUDE = 21.422447;
	public static final double KAABA_LONGITUDE = 39.826265;

	/**
	 * Last rounded heading and Kaaba bearing, written on each orientation event; public static so
	 * they can be read without this instance.
	 */
	public static float GLOBAL_CURRENT_DEGREE = 0f;
	public static float GLOBAL_KAABA_DEGREE = 0f;
    /**
     * Stays null when ads are disabled or the sensors are missing, and ShowIntertitialAd then
     * returns false.
     */
    private InterstitialAd mInterstitialAd =null;

	private ImageView ImgView_Compass_Base;
	private ImageView ImgView_Compass_Indicator;
	private TextView Txt_Degree;
	private TextView Txt_Error;
    private TextView Txt_Title;
    private LinearLayout ll_Error;

	/**
	 * Static, so the last SensorManager fetched by SetCompass is the one onDestroy unregisters
	 * from.
	 */
	private static SensorManager sensorService;
	private Sensor sensor;

	/**
	 * Menu kept from onCreateOptionsMenu so RefreshQibla can later toggle the map item; null until
	 * the menu is created.
	 */
	private Menu ActionBarMenu;
    /**
     * Negated last heading; SetRotationCompassBase uses it as the start angle of the next base
     * rotation.
     */
    private float currentDegree = 0f;
	/**
	 * Bearing to the Kaaba in degrees clockwise from north, in the range 0 to below 360; 0 until a
	 * position is known.
	 */
	private float degreeQibla = 0f;
	/**
	 * Set on the first orientation event so later events skip the from-zero indicator animation;
	 * it stays 0 if that first offset is exactly 0.
	 */
	private float DegreeAnimation =0f;
	
	/**
	 * True while the heading is inside the match window; the scale animations and vibration run
	 * only when this flips.
	 */
	private boolean FindQibla=false;
	
    public FrgQibla() {
    	
	}

    
    @Override
    public void onResume() {
        super.onResume();
        
        // Runs on every resume so a position or compass template saved by another screen shows up
        // on return.
        RefreshQibla();
    }
    
    @Override
	public void onPause() {
        super.onPause();
    }
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
        GeneralView=inflater.inflate(R.layout.frg_qibla, container, false);
        
        // Needed so onCreateOptionsMenu and onOptionsItemSelected are called for this fragment.
        setHasOptionsMenu(true);
    	
        Txt_Title=GeneralView.findViewById(R.id.frgqibla_framelayout_txt_title);
        Txt_Error=GeneralView.findViewById(R.id.frgprayertime_general_message_error_txt);
        ll_Error=GeneralView.findViewById(R.id.frgqibla_framelayout_message_error_ll);
        Txt_Degree=GeneralView.findViewById(R.id.frgqibla_framelayout_txt_degree);
		ImgView_Compass_Base=GeneralView.findViewById(R.id.frgqibla_framelayout_compass_base);
		ImgView_Compass_Indicator = GeneralView.findViewById(R.id.frgqibla_framelayout_compass_indicator);

		
		// Vérification l'accéléro et compass pour être certain de pouvoir l'utiliser
        PackageManager packageManager = getActivity().getPackageManager();
        // Device features are checked rather than sensors being looked up, so the dialog appears
        // even before SensorManager is queried.
        boolean UseAccelerometer = packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER);
        boolean UseCompass = packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS);
        
    	((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(R.string.lib_menu_qibla);
    	((AppCompatActivity)getActivity()).getSupportActionBar().setSubtitle("");
    	
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        // Ads and the orientation listener are set up only when both sensor features exist.
        if ((UseAccelerometer && UseCompass)==true)
        {
            //========================================================
            //Publicités
            if (AsBilling.CONSTANTS_SHOW_ADS)
            {
                // The ad is loaded in advance; ShowIntertitialAd shows it only once isLoaded
                // reports true.
                mInterstitialAd = new InterstitialAd(getActivity());
                mInterstitialAd.setAdUnitId(AsLibGlobal.getR_string(getActivity(), "admob_id_interstitial"));
                AdRequest adRequest = new AdRequest.Builder().build();
                mInterstitialAd.loadAd(adRequest);
            }
            //========================================================
            
	        SetCompass(GeneralView);
        }
        else
        {
        	// With no usable sensors the position is cleared, but RefreshQibla in onResume may set
        	// it again from settings.
        	CurrentPosition=null;
        	
        	// Afficher une boite de message
        	ShowDialog_Accelometers_Settings(getActivity());
        }
        return GeneralView;
	}

    /**
     * Returns true only when the ad exists and has finished loading, after showing it; callers
     * treat true as having consumed the user's action.
     */
    public boolean ShowIntertitialAd()
    {
        boolean Result=false;
        if (mInterstitialAd!=null)
        {
            if (mInterstitialAd.isLoaded())
            {
                mInterstitialAd.show();
                Result=true;
            }
        }
        return Result;
    }

    //***********************************************
    //Evenement pour movoir les boutrons du menu
    //***********************************************
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    	// Inflating here and then calling RefreshActionBarMenu hides the map item when no position
    	// is known yet, whichever of this and RefreshQibla runs first.
    	inflater.inflate(R.menu.menu_qibla, menu);
    	
    	ActionBarMenu=menu;
    	RefreshActionBarMenu();
    	    	
		super.onCreateOptionsMenu(menu, inflater);
	}

    /**
     * The map item is visible only while CurrentPosition is set, which keeps the map case from
     * reading a null position.
     */
    private void RefreshActionBarMenu()
    {
    	if (ActionBarMenu!=null)
    	{
    		if (CurrentPosition!=null)
    		{
    			ActionBarMenu.findItem(R.id.menu_qibla_maps).setVisible(true);
    		}
    		else
    		{
    			ActionBarMenu.findItem(R.id.menu_qibla_maps).setVisible(false);
    		}
    	}
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
    	Bundle Params;
    	Intent intent;

        // When an ad is shown, the tap is consumed by returning true and no screen opens; the user
        // has to pick the item again.
        if (!ShowIntertitialAd()) {

            switch (item.getItemId()) {
                //=======================================================================
                // Afficher la carte vers la Mecque
                //=======================================================================
                case R.id.menu_qibla_maps:
                    // The distance for the "K" unit argument is truncated to an int and put in
                    // place of #1# in the subtitle handed to the map activity.
                    String SubTitleMap = GeneralView.getResources().getString(R.string.lib_distance_mecca).replace("#1#", String.valueOf((int) AsLibGlobal.GetDistanceTwoPoint(CurrentPosition.getLatitude(), CurrentPosition.getLongitude(), KAABA_LATITUDE, KAABA_LONGITUDE, "K")));
                    intent = new Intent(getActivity(), FrgQiblaMap.class);
                    Params = new Bundle();
                    Params.putString("SubTitleMap", SubTitleMap);
                    intent.putExtras(Params);
                    getActivity().startActivity(intent);

                    return true;
                //=======================================================================
                // Afficher la fenètre des compass
                //=======================================================================
                case R.id.menu_qibla_compass:
                    intent = new Intent(getActivity(), FrgQiblaTypes.class);
                    getActivity().startActivity(intent);
                    return true;
                //=======================================================================
                // Afficher la fenètre pour donner nos questions
                //=======================================================================
                case R.id.menu_qibla_question:
                    // Replaces this fragment in the activity's content frame; the support type
                    // tells the support screen that the request comes from the Qibla page.
                    Fragment FrgSupport = new FrgSupport();
                    Bundle paramsSupport = new Bundle();
                    paramsSupport.putString("StringTypeSupport", Support.TypeSupport.FRM_QIBLA.toString());
                    FrgSupport.setArguments(paramsSupport);
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.appbar_content_frame, FrgSupport).commit();
                    return true;
                //=======================================================================
                //Afficher la fenètre pour proposer un nouveau compass
                //=======================================================================
                case R.id.menu_qibla_add_new:
                    //Afficher la boite pour ajouter une demande de qibla
                    FrgSupport = new FrgSupport();
                    paramsSupport = new Bundle();
                    paramsSupport.putString("StringTypeSupport", Support.TypeSupport.FRM_QIBLA.toString());
                    // Same as the question case, plus a prefilled message asking for a new
                    // compass.
                    paramsSupport.putString("StringMessageSupport", getString(R.string.lib_message_add_new_qibla));
                    FrgSupport.setArguments(paramsSupport);
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.appbar_content_frame, FrgSupport).commit();
                    return true;
                default:
                    break;
            }
            // Items not handled above go to the base implementation, which returns false.
            return super.onOptionsItemSelected(item);
        }
        else
        {
            return true;
        }
	}


    private void RefreshQibla()
    {
    	// Settings are read again on each call, so a position saved by the location listener is
    	// picked up here.
    	AsPrayTimeSettings Settings= new AsPrayTimeSettings(getActivity());
    	
    	// Récupération de la dernière position
    	if (Settings.getLastPosition().getTypePostions()==AsLocationPosition.TypePositions.GOD)
    	{
    		// Only a stored position of type GOD replaces CurrentPosition; any other type leaves
    		// the previous value in place.
    		CurrentPosition=Settings.getLastPosition();
    	}
    	    	
    	if (CurrentPosition!=null)
    	{
            // Effacer les message
            Txt_Title.setVisibility(View.VISIBLE);
            ll_Error.setVisibility(View.GONE);

    		// Computed once per refresh; the sensor listener reuses this value on every event.
    		degreeQibla = getDegreeQibla();

    		// Fills #1# with the whole-number distance and #2# with the bearing formatted to two
    		// decimals.
    		String TitleQibla=GeneralView.getResources().getString(R.string.lib_distance_mecca_with_degree).replace("#1#", String.valueOf((int) AsLibGlobal.GetDistanceTwoPoint(CurrentPosition.getLatitude(), CurrentPosition.getLongitude(), KAABA_LATITUDE, KAABA_LONGITUDE, "K"))).replace("#2#",AsLibGlobal.GetFormatNumericDecimal(degreeQibla,2));
    		Txt_Title.setText(TitleQibla);

    		RefreshActionBarMenu();
		}
		else
    	{
            // With no position, a dialog and an inline error are shown while GetLocalization asks
            // for a fix whose callback comes back here.
            AsCLT.ShowDialog_Not_Localisation(getActivity());

            // Afficher les message
            Txt_Title.setVisibility(View.GONE);
            Txt_Error.setText(getActivity().getString(R.string.lib_error_not_current_positions));
            ll_Error.setVisibility(View.VISIBLE);

            //Aller chercher la localisation
            GetLocalization();
    	}

    	// Runs in both branches so the selected compass images are applied whether or not a
    	// position exists.
    	SetTypesQibla();
    }
    
	private SensorEventListener mySensorEventListener = new SensorEventListener() {

	    @Override
	    public void onSensorChanged(SensorEvent event) {
	    	if (CurrentPosition!=null)
	        {
	            if (event.sensor.getType() == Sensor.TYPE_ORIENTATION)
                {
	                // get the angle around the z-axis rotated
	                float degree = Math.round(event.values[0]);
	                
	                // create a rotation animation (reverse turn degree degrees)
	                RotateAnimation ra_Compass_Indicator= null;


	                if (DegreeAnimation==0)
	                {
	                	// The indicator turns by bearing minus heading; for bearing 58.3 and
	                	// heading 60 that is -1.7 degrees. Only the first event animates from 0.
	                	ra_Compass_Indicator= new RotateAnimation(0f, degreeQibla - degree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	                	DegreeAnimation = degreeQibla - degree;
	                }
	                else
	                {
	                	// Later events use the same start and end angle, so the indicator jumps to
	                	// the new offset instead of sweeping.
	                	ra_Compass_Indicator= new RotateAnimation(degreeQibla-degree, degreeQibla - degree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	                }
	                
	                // Code tester pour avoir la base qui tourner dans tous les sens
	                SetRotationCompassBase(degree);
	                currentDegree=-degree;

	                // The heading is in the range 0 to 360, so the absolute value of the negated
	                // heading is the heading itself, for example "60.0 º".
	                Txt_Degree.setText(String.valueOf(Math.abs(currentDegree))+ " \u00ba");
	                GLOBAL_CURRENT_DEGREE=degree;
	                GLOBAL_KAABA_DEGREE=degreeQibla;
	                
	                // Match window of 5 whole degrees, wrapping at 0/360. Example:
	                // heading 60 and bearing 58.3 become 60 and 58, a difference of 2, which is a
	                // match; so do heading 2 and bearing 358.
	                if (Math.abs((int)Math.abs(currentDegree)-(int)degreeQibla)>=355 || Math.abs((int)Math.abs(currentDegree)-(int)degreeQibla)<=5)
	                {
	                	if (!FindQibla)
	                	{
	                		// Vibration and the grow animation happen only on entry into the
	                		// window, not on every event inside it.
	                		AsLibGlobal.VibrateDevice(getActivity(), 100);

	                		// load the animation
	                		Animation ObjAnimation_Compass_Indicator = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_scale_tobig);
	                        // set animation listener
	                		ObjAnimation_Compass_Indicator.setAnimationListener(new Animation.AnimationListener()
	                         {
	                             @Override
	                             public void onAnimationStart(Animation animation) {}

	                             @Override
	                             public void onAnimationRepeat(Animation animation) {}

	                             @Override
	                             public void onAnimationEnd(Animation animation) { }

	                         });
	                         
	                         // Star the animation
	                         ImgView_Compass_Indicator.startAnimation(ObjAnimation_Compass_Indicator);
	                         FindQibla=true;
	                	}
	                }
	                else
	                {
	                	// Si on vient d'être en mode spécial
	                	if (FindQibla)
	                	{
	                		// Copied into a final local so the animation listener can apply the
	                		// rotation after the shrink animation ends.
	                		final RotateAnimation rotation_indicator=ra_Compass_Indicator;
	                		 // load the animation
	                		Animation ObjAnimation_Compass_Indicator = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_scale_tosmall);
	                         // set animation listener
	                		ObjAnimation_Compass_Indicator.setAnimationListener(new Animation.AnimationListener()
	                         {
	                             @Override
	                             public void onAnimationStart(Animation animation) {}

	                             @Override
	                             public void onAnimationRepeat(Animation animation) {}

	                             @Override
	                             public void onAnimationEnd(Animation animation) {
	                            	 // The rotation is delayed until the shrink finishes, so it
	                            	 // does not cut the scale animation short.
	                            	 SetRotationCompassIndicator(rotation_indicator);
	                             }

	                         });
	                         
	                         // Star the animation
	                         ImgView_Compass_Indicator.startAnimation(ObjAnimation_Compass_Indicator);
	                	}
	                	else
		                {
	    	                // Outside the window with no state change, the rotation is applied at
	    	                // once.
	    	                SetRotationCompassIndicator(ra_Compass_Indicator);
		                }
	                	// Reset on every event outside the window, so the next entry triggers
	                	// vibration again.
	                	FindQibla=false;
	                }
               }
	           }
	    }

	    @Override
	    public void onAccuracyChanged(Sensor sensor, int i) {

	    }
	};

    public void SetCompass(View v) {
    	sensorService = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        // The deprecated orientation sensor gives the azimuth directly in degrees; if the device
        // has none, no listener is registered and the compass stays still.
        sensor = sensorService.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        if (sensor != null) {
            // SENSOR_DELAY_NORMAL sets the event rate, and each event starts new 500 ms
            // animations.
            sensorService.registerListener(mySensorEventListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }

    }
    
    @Override
    public void onDestroy() {
    	// Désinscription du capteur d'orientation
        super.onDestroy();
        // The null check matches SetCompass, which registers only when the sensor exists.
        if (sensor != null) {
            sensorService.unregisterListener(mySensorEventListener);
        }
        // Location updates asked for while no position was known end with the screen.
        if (locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    private void SetRotationCompassIndicator(RotateAnimation rotation)
    {
        // fillAfter keeps the view at the end angle; without it the image would snap back when the
        // 500 ms animation ends.
        rotation.setDuration(500);
        rotation.setFillAfter(true);

        // Clearing first drops any running animation, such as a scale, so only this rotation stays
        // applied.
        ImgView_Compass_Indicator.clearAnimation();
        ImgView_Compass_Indicator.startAnimation(rotation);
    }

    private void SetRotationCompassBase(float degree)
    {
        RotateAnimation ra_Compass_Base;

        // create a rotation animation (reverse turn degree degrees)
        ra_Compass_Base = new RotateAnimation(currentDegree, -degree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ra_Compass_Base.setDuration(500);
        ra_Compass_Base.setFillAfter(true);

        ImgView_Compass_Base.clearAnimation();
        ImgView_Compass_Base.startAnimation(ra_Compass_Base);
    }

    //===============================================
    private float getDegreeQibla()
    {
        // Returns 0, shown as north, when there is no position or the calculation throws.
        float Result = 0;
        if (CurrentPosition != null) {
            try {

                Result = CalculateQiblaDegreeFix(CurrentPosition.getLatitude(),CurrentPosition.getLongitude());
            } catch (Exception e) { }
        }
        return Result;
    }

    // Calcul de l'azimut de la Kaaba depuis la position donnée
    private float CalculateQiblaDegreeFix(double fromLat, double fromLon) {
        Double Result = 0.0;

        try {
             // atan2 of the sine of the longitude difference over cos(lat)·tan(KaabaLat) −
             // sin(lat)·cos(diff); since the difference is from minus Kaaba, the angle comes out
             // counter-clockwise. From latitude 0, longitude 0: atan2(-0.640, 0.392) ≈ -58.5.
             double absoluteDegree =Double.valueOf(AsLibGlobal.ConvertRadToDeg(Math.atan2(Math.sin(AsLibGlobal.ConvertDegToRad(fromLon) - AsLibGlobal.ConvertDegToRad(KAABA_LONGITUDE)),Math.cos(AsLibGlobal.ConvertDegToRad(fromLat))*Math.tan(AsLibGlobal.ConvertDegToRad(KAABA_LATITUDE)) - Math.sin(AsLibGlobal.ConvertDegToRad(fromLat))*Math.cos(AsLibGlobal.ConvertDegToRad(fromLon) - AsLibGlobal.ConvertDegToRad(KAABA_LONGITUDE)))));
            // A positive counter-clockwise angle maps to 360 minus it; a zero or negative one maps
            // to its absolute value, so -58.5 becomes a bearing of 58.5 (north-east).
            if (absoluteDegree > 0.0) {
                Result = 360.0 - absoluteDegree;
            } else {
                Result = Math.abs(absoluteDegree);
            }
        } catch (Exception e) {
            Result = 0.0;
        }
        return  Result.floatValue();
    }

    private void SetTypesQibla()
    {
        AsUser User=new AsUser(getActivity());
    	// The template id is the one FrgQiblaTypes saves; if no template matches it, the current
    	// images are kept.
    	Template_Qibla QiblaTemple = new Template_Qibla().GetTemplateQiblaById(User.getIdTemplateQibla());
        
        if (QiblaTemple!=null)
        {
        	// Images are decoded with a 300 by 300 requested size to limit bitmap memory.
        	ImgView_Compass_Base.setImageBitmap(AsLibGlobal.decodeSampledBitmapFromResource(getResources(), QiblaTemple.getImageResource_CompassBase(), 300, 300));
            ImgView_Compass_Indicator.setImageBitmap(AsLibGlobal.decodeSampledBitmapFromResource(getResources(), QiblaTemple.getImageResource_CompassIndicator(), 300, 300));

        }
    }

    private void GetLocalization()
    {
    	try
    	{
	    	// Définir la fonction pour obtenir la localisation
	    	// The listener of an earlier call is removed, so only one stays registered.
	        if (locationListener != null) locationManager.removeUpdates(locationListener);
	        // Each fix is saved as the last position, then RefreshQibla recomputes from settings;
	        // the activity check skips fixes that arrive after the fragment is detached.
	        locationListener = new LocationListener()
	        {
	            public void onLocationChanged(Location location)
	            {
                    if (getActivity()!=null)
                    {
    	            	//Sauvegarde la position courante
    	            	AsPrayTimeSettings PrayerTimeSetting=new AsPrayTimeSettings(getActivity());
    	        		PrayerTimeSetting.SetNewLastPosition(location);

    	        		RefreshQibla();
                    }
	        	}

	            public void onStatusChanged(String provider, int status, Bundle extras) {}

	            public void onProviderEnabled(String provider) {}

	            public void onProviderDisabled(String provider) {}
	        };

	        // Si on a les droites
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // If either location permission is missing, both are requested and the method
                // returns before any update request; the next RefreshQibla run, such as from
                // onResume, tries again.
                if (ActivityCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                        ActivityCompat.checkSelfPermission(getActivity(),
                                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                                    Manifest.permission.ACCESS_FINE_LOCATION}, RequestLocationPermissionID);
                    return;
                }
            }

	        // Garantir que l'identification se fasse toutes les 60 secondes
	        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 10, locationListener);

	        if (locationManager!=null)
		    {
	        	// A cached network fix is applied right away, so the screen need not wait for the
	        	// first update.
	        	if (locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)!=null)
	        	{
			        	AsPrayTimeSettings PrayerTimeSetting=new AsPrayTimeSettings(getActivity());
			    		PrayerTimeSetting.SetNewLastPosition(locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
			
			    		RefreshQibla();
	        	}
		    }


	        // Garantir que l'identification se fasse toutes les 60 secondes
	        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000, 10, locationListener);
		    if (locationManager!=null)
		    {
	        	if (locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)!=null)
	        	{
			        	AsPrayTimeSettings PrayerTimeSetting=new AsPrayTimeSettings(getActivity());
			    		PrayerTimeSetting.SetNewLastPosition(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
			
			    		RefreshQibla();
	        	}
		    }
    	}catch (Exception e) {
    	}
    }

    //==================================================================================================
    //Boite de dialogue pour afficher un message d'erreur quand le compas n'est pas disponible
    //==================================================================================================
    private Dialog dialog_Accelometer_Settings = null;
    public void ShowDialog_Accelometers_Settings(Context context)
    {
        try {
            // A new dialog is built only when none exists or the last one is no longer showing, so
            // repeated calls do not stack dialogs.
            if ((dialog_Accelometer_Settings == null || dialog_Accelometer_Settings.isShowing() == false)) {
                dialog_Accelometer_Settings = new Dialog(context);
                dialog_Accelometer_Settings.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_Accelometer_Settings.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                dialog_Accelometer_Settings.setContentView(R.layout.dialog_error_not_compass);

                // Sized from the screen; on a 1080 by 1920 display this gives 1026 by 1632 pixels.
                int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.95);
                int height = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.85);

                dialog_Accelometer_Settings.getWindow().setLayout(width, height);
                dialog_Accelometer_Settings.setCancelable(true);

                ((Button) dialog_Accelometer_Settings.findViewById(R.id.dialogerrornotcompass_btn_settings)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_Accelometer_Settings.dismiss();
                    }
                });

                ((ImageView) dialog_Accelometer_Settings.findViewById(R.id.dialogerrornotcompass_img_close)).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog_Accelometer_Settings.dismiss();
                    }
                });

                dialog_Accelometer_Settings.show();
            }
        }
        catch (Exception e)
        {
            System.out.println("ERROR-ShowDialog_Accelometers_Settings:" + e.getMessage());
        }
    }
}
