/*
 * Shows one chapter's verses in a list, with a sliding style-tools panel and an audio reciter
 * panel, and reads the chapter from the launching Intent. A settings object holds text size,
 * brightness, dark mode, the translation and transliteration toggles, auto-scroll and the current
 * reciter code. Almost every control change writes to it, saves it, restyles the panels and
 * rebuilds the list adapter so the verses redraw with the new values. On each resume the settings
 * object is rebuilt and the reciter panel, list and styles are redrawn from it. When a reciter
 * code is set and its audio file is on the device, a MediaPlayer plays it while a Handler updates
 * the timer and seek bar each second and can scroll the list to the verse matching the playback
 * position. Stopping the activity releases the player and the adapter's media.
 */
package com.valretec.Fragment.Quran;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.valretec.Fragment.Quran.Lib.AsQuranSettings;
import com.valretec.Fragment.Quran.Lib.QuranDetall;
import com.valretec.Fragment.Quran.Lib.StyleThemeQuran;
import com.valretec.Fragment.Quran.Lib.Template_Reciters;
import com.valretec.Fragment.Quran.list.ListQuranDetallAdapter;
import com.valretec.Lib.AsLibGlobal;
import com.valretec.R;

import java.io.IOException;

/**
 * Screen that owns both panels and the player. The lifecycle order is onCreate (views, chapter,
 * title), then onResume (reciter, list, styles), then onStop (release audio).
 */
public class FrgQuranDetall extends AppCompatActivity {

    /**
     * Measure spec with size 0 and mode UNSPECIFIED, so a measured row reports its natural height
     * with no limit from the parent.
     */
    private static final int UNBOUNDED = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
    private QuranDetall quranDetall;
    private AsQuranSettings asQuranSettings;
    private ListView lstQuranDetall;
    private Menu ActionBarMenu;
    /**
     * Mirrors whether the style-tools panel is shown. RefreshViewTools keeps it in step with the
     * panel's visibility, and the back key, list taps and the menu read it.
     */
    private boolean ViewToolsOpen = false;
    /**
     * True while the reciter panel is shown for a found reciter code. RefreshStyleTools restyles
     * that panel only when this is set.
     */
    private boolean ViewReciterOpen = false;
    private LinearLayout ll_General_Tools;
    private LinearLayout ll_Tools;
    private LinearLayout ll_General_Reciter;
    private LinearLayout ll_Reciter;
    private ListQuranDetallAdapter adapterQuranDetall;
    /**
     * Stays null until RefreshViewReciter creates a player. StopPlay_Reciter releases it and sets
     * it back to null, so every use checks for null first.
     */
    private MediaPlayer mMediaPlayer = null;
    private TextView Reciter_Duration_txt;
    private SeekBar    Reciter_SeeBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frg_qurandetall);

        // The reciter code is cleared and saved at creation. The player panel therefore appears
        // only when a later onResume reads a non-empty code from the saved settings.
        asQuranSettings=new AsQuranSettings(this);
        asQuranSettings.setParameterReciterCode("");
        asQuranSettings.Save();


        lstQuranDetall=findViewById(R.id.frg_qurandetall_lst);
        ll_General_Tools = findViewById(R.id.include_styletools_ll_general);
        ll_Tools = findViewById(R.id.include_styletools_ll_content);
        ll_Reciter = findViewById(R.id.include_playersounds_ll_content);
        ll_General_Reciter = findViewById(R.id.include_playersounds_ll_general);
        Reciter_SeeBar = findViewById(R.id.include_playersounds_seekbar);
        Reciter_Duration_txt = findViewById(R.id.include_playersounds_timer_text);

        ActionBar actionBar=getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        try {
            // The chapter arrives as a Serializable extra under the key "QuranDetall". A failed
            // cast is only printed, and the code below still reads quranDetall.
            quranDetall= (QuranDetall) getIntent().getSerializableExtra("QuranDetall");
        }catch (Exception ex)
        {
            System.out.println("ERROR-FrgQuranDetall: "+ex.getMessage());
        }
        // Title is the chapter number and name joined by a dash. For example, ID "2" and name "X"
        // give "2-X".
        actionBar.setTitle(quranDetall.getChapter_translate().getChapterID()+"-"+quranDetall.getChapter_translate().getChapterName());

        // With the language code "ar" the subtitle is left blank. For any other language the
        // transliterated chapter name is shown.
        if(asQuranSettings.getCodeLanguageQuran().equals("ar"))
        {
            actionBar.setSubtitle("");
        }
        else
        {
            actionBar.setSubtitle(quranDetall.getChapter_transliteration().getChapterName());
        }


        //Initial param settings
        RefreshParametersSettings();
    }

    /**
     * The action-bar up arrow just closes this screen.
     */
    @Override
    public boolean onSupportNavigateUp()
    {
        finish();
        return true;
    }
    @Override
    public void onResume() {
        super.onResume();
        // A fresh settings object is built on each resume. The reciter panel, list and tool styles
        // are then redrawn from it, in that order.
        asQuranSettings=new AsQuranSettings(this);
        RefreshViewReciter(asQuranSettings.getParameterReciterCode());
        RefreshListQuranDetall();
        RefreshStyleTools();
    }
    @Override
    public void onStop() {
        super.onStop();
        // Releases the player and removes its pending refresh, then stops any media the list
        // adapter is playing. This way no audio continues while the screen is hidden.
        StopPlay_Reciter();
        if(adapterQuranDetall!=null) {
            adapterQuranDetall.StopAllMedia();
        }
    }
    @Override
    public void onBackPressed()
    {
        // Back first closes an open tools panel. Only when the panel is closed does it leave the
        // screen, and the reciter panel does not block leaving.
        if(ViewToolsOpen)
        {
            RefreshViewTools(false);
        }
        else
        {
            super.onBackPressed();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_qurandetall,menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.menu_qurandetall_play:
                // Opens the recitations screen with the chapter number, name and transliterated
                // name as the string extras "ChapterID", "ChapterName" and
                // "ChapterTransliteration".
                Intent i=new Intent(this,FrgQuranRecitations.class);
                Bundle bundle = new Bundle();
                bundle.putString("ChapterID",quranDetall.getChapter_translate().getChapterID());
                bundle.putString("ChapterName",quranDetall.getChapter_translate().getChapterName());
                bundle.putString("ChapterTransliteration",quranDetall.getChapter_transliteration().getChapterName());
                i.putExtras(bundle);
                startActivity(i);
                return true;

            case R.id.menu_qurandetall_quranpdf:
                // Opens the page display screen with only the chapter number, under "ChapterID".
                Intent pdf=new Intent(this,FrgDisplayQuran.class);
                Bundle bPdf = new Bundle();
                bPdf.putString("ChapterID",quranDetall.getChapter_translate().getChapterID());
                pdf.putExtras(bPdf);
                startActivity(pdf);
                return true;

            case R.id.menu_qurandetall_tools:
                // Flips the stored flag and shows or hides the panel to match. RefreshViewTools
                // sets the flag again to the same value.
                ViewToolsOpen=!ViewToolsOpen;
                RefreshViewTools(ViewToolsOpen);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Builds a new adapter on every call, so each setting change redraws all rows with the current
     * settings object. A null chapter gets an empty QuranDetall adapter, so the empty view is
     * shown instead of the list.
     */
    public void LoadListView(QuranDetall quranDetall,ListView lstQuranDetall)
    {
        lstQuranDetall.setEmptyView(findViewById(R.id.frg_qurandetall_empty));
        // The adapter being replaced releases its speech engine.
        if(adapterQuranDetall!=null) adapterQuranDetall.StopAllMedia();
        if(quranDetall!=null) {
            adapterQuranDetall=new ListQuranDetallAdapter(this, quranDetall,asQuranSettings);
            lstQuranDetall.setAdapter(adapterQuranDetall);

            // Tapping any verse while the tools panel is open closes the panel. Otherwise a tap
            // does nothing here.
            lstQuranDetall.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if(ViewToolsOpen) {
                        RefreshViewTools(false);
                    }
                }
            });
            //Get Check Point
            if(quranDetall.getCheckPoint()!=null) {
                // Jumps to the saved verse only when its ID is numeric, which keeps parseInt from
                // throwing. Verse IDs count from 1 and list positions from 0, so a check point of
                // "7" selects row 6.
                if (AsLibGlobal.isNumeric(quranDetall.getCheckPoint().getVerseID())) {
                    lstQuranDetall.setSelection(Integer.parseInt(quranDetall.getCheckPoint().getVerseID()) - 1);
                }
            }
        }
        else
        {
            QuranDetall quranDetallEmpty=new QuranDetall();
            adapterQuranDetall=new ListQuranDetallAdapter(this, quranDetallEmpty,asQuranSettings);
            lstQuranDetall.setAdapter(adapterQuranDetall);
            lstQuranDetall.setEmptyView(findViewById(R.id.frg_qurandetall_empty));
        }
    }
    private void RefreshListQuranDetall()
    {
        LoadListView(quranDetall,lstQuranDetall);
    }
    /**
     * Shows or hides the style-tools panel. Listeners are attached only while it is shown and set
     * to null when it is hidden, so hidden controls do not change settings.
     */
    private void RefreshViewTools(boolean Visible)
    {
        TextView txt=findViewById(R.id.include_styletools_txt_info);
        SeekBar seekbarTextSize=findViewById(R.id.include_styletools_seekbar_textsize);
        SeekBar seekbarBrightness=findViewById(R.id.include_styletools_seekbar_brightness);
        SeekBar seekbarAutoScroll=findViewById(R.id.include_styletools_seekbar_autoscroll);
        ImageButton btnDark=findViewById(R.id.include_styletools_btn_dark);
        ImageButton btnTranslate=findViewById(R.id.include_styletools_btn_translate);
        ImageButton btnAutoScroll=findViewById(R.id.include_styletools_btn_autoscroll);
        ImageButton btnTransliteration=findViewById(R.id.include_styletools_btn_transliteration);
        ImageButton btnThemeQuran=findViewById(R.id.include_styletools_btn_themeQuran);
        final ImageView close=findViewById(R.id.include_styletools_ll_tools_close);
        // The auto-scroll slider and button are hidden every time this runs, whether the panel is
        // opening or closing.
        seekbarAutoScroll.setVisibility(View.GONE);
        btnAutoScroll.setVisibility(View.GONE);

        if(Visible) {
            //Initial Values
            seekbarTextSize.setMax(asQuranSettings.MaxTextSize);
            seekbarTextSize.setProgress(asQuranSettings.getTextSize());
            seekbarBrightness.setProgress(asQuranSettings.getLevelbrightness());
            //Stylle
            RefreshStyleTools();
            //Event
            seekbarTextSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int int_progress, boolean b) {
                    txt.setVisibility(View.VISIBLE);
                    // The label shows the slider position as a percentage while it is dragged. The
                    // value actually stored is the one GetControlTextSize maps from the position.
                    txt.setText(String.valueOf(asQuranSettings.GetPourcentageLevelTextSize(int_progress))+" % ");
                    asQuranSettings.setTextSize(asQuranSettings.GetControlTextSize(int_progress));
                    // The list is rebuilt on every progress step, so the text size changes live
                    // while dragging. The settings are saved after the rebuild.
                    RefreshListQuranDetall();
                    asQuranSettings.Save();
                }
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Lifting the finger clears and hides the shared info label. The brightness
                    // slider uses the same label.
                    txt.setText("");
                    txt.setVisibility(View.GONE);
                }
            });
            seekbarBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int Progress, boolean b) {
                    txt.setVisibility(View.VISIBLE);
                    txt.setText(String.valueOf(AsLibGlobal.GetConvertLevelBright(Progress))+" % ");
                    // Brightness is applied to this window at once and stored as the raw slider
                    // position. Only the label uses the converted percentage.
                    AsLibGlobal.SetLevelBrightnessScreen(FrgQuranDetall.this,Progress);
                    asQuranSettings.setLevelbrightness(Progress);
                    asQuranSettings.Save();
                }
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    txt.setText("");
                    txt.setVisibility(View.GONE);
                }
            });
            btnDark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each toggle button follows the same order: flip the stored flag, restyle the
                    // buttons, rebuild the list, then save.
                    boolean ModeDark=asQuranSettings.isModeDark();ModeDark=!ModeDark;
                    asQuranSettings.setModeDark(ModeDark);
                    RefreshStyleTools();
                    RefreshListQuranDetall();
                    asQuranSettings.Save();
                }
            });
            btnTranslate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean Translate=asQuranSettings.isTranslate();Translate=!Translate;
                    asQuranSettings.setTranslate(Translate);
                    RefreshStyleTools();
                    RefreshListQuranDetall();
                    asQuranSettings.Save();
                }
            });
            btnTransliteration.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean Transliteration=asQuranSettings.isTransliteration();Transliteration=!Transliteration;
                    asQuranSettings.setTransliteration(Transliteration);
                    RefreshStyleTools();
                    RefreshListQuranDetall();
                    asQuranSettings.Save();
                }
            });
            btnThemeQuran.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the theme chooser and closes the tools panel. The new theme is shown
                    // when this screen resumes and RefreshStyleTools runs again.
                    Intent i=new Intent(FrgQuranDetall.this,FrgQuranTypeStyle.class);
                    startActivity(i);
                    RefreshViewTools(false);
                }
            });
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RefreshViewTools(false);
                }
            });

            //Visible
            ViewToolsOpen=true;
            ll_General_Tools.setVisibility(View.VISIBLE);
        }
        else
        {
            close.setOnClickListener(null);
            btnDark.setOnClickListener(null);
            btnTranslate.setOnClickListener(null);
            btnTransliteration.setOnClickListener(null);
            seekbarTextSize.setOnSeekBarChangeListener(null);
            seekbarBrightness.setOnSeekBarChangeListener(null);

            ViewToolsOpen=false;
            ll_General_Tools.setVisibility(View.GONE);
        }
    }
    /**
     * Applies the saved theme background to the screen and the tools panel. It then sets each
     * toggle button to an active or inactive circle, using the dark or light drawable set to match
     * dark mode.
     */
    public void RefreshStyleTools()
    {
        LinearLayout ll_general=findViewById(R.id.frg_qurandetall_general_ll);
        ImageButton btnDark=findViewById(R.id.include_styletools_btn_dark);
        ImageButton btnAutoScroll=findViewById(R.id.include_styletools_btn_autoscroll);
        ImageButton btnTranslate=findViewById(R.id.include_styletools_btn_translate);
        ImageButton btnTransliteration=findViewById(R.id.include_styletools_btn_transliteration);
        ImageButton btnThemeQuran=findViewById(R.id.include_styletools_btn_themeQuran);

        btnThemeQuran.setVisibility(View.VISIBLE);

        //Get Theme Quran Color
        StyleThemeQuran styleThemeQuran=asQuranSettings.GetThemeQuran();
        ll_general.setBackgroundColor(styleThemeQuran.getBackground_content());
        ll_Tools.setBackgroundColor(styleThemeQuran.getBackground_content());

        if(asQuranSettings.isModeDark())
        {
            ll_Tools.setBackgroundResource(R.drawable.background_dialog_general_dark);
            getActionBar();
        }
        else
        {
            ll_Tools.setBackgroundResource(R.drawable.background_dialog_general);
        }
        // Within the dark branch the dark-mode button always takes the active drawable. Within the
        // light branch it always takes the inactive one.
        if(asQuranSettings.isModeDark())
        {
            //DayNight-------------
            if (asQuranSettings.isModeDark())
                btnDark.setBackgroundResource(R.drawable.d_btn_circle_dark_active);
            else
                btnDark.setBackgroundResource(R.drawable.d_btn_circle_dark_inactive);

            //Reciter Scroll Auto
            if (asQuranSettings.isReciterScrollAuto())
                btnAutoScroll.setBackgroundResource(R.drawable.d_btn_circle_dark_active);
            else
                btnAutoScroll.setBackgroundResource(R.drawable.d_btn_circle_dark_inactive);

            //Translation-------------
            if (asQuranSettings.isTranslate())
                btnTranslate.setBackgroundResource(R.drawable.d_btn_circle_dark_active);
            else
                btnTranslate.setBackgroundResource(R.drawable.d_btn_circle_dark_inactive);
            //Transliteration
            if (asQuranSettings.isTransliteration())
                btnTransliteration.setBackgroundResource(R.drawable.d_btn_circle_dark_active);
            else
                btnTransliteration.setBackgroundResource(R.drawable.d_btn_circle_dark_inactive);

            btnThemeQuran.setBackgroundResource(R.drawable.d_btn_circle_dark_inactive);
        }
        else
        {
            //DayNight-------------
            if (asQuranSettings.isModeDark())
                btnDark.setBackgroundResource(R.drawable.d_btn_circle_active);
            else
                btnDark.setBackgroundResource(R.drawable.d_btn_circle_inactive);

            //Reciter Scroll Auto
            if (asQuranSettings.isReciterScrollAuto())
                btnAutoScroll.setBackgroundResource(R.drawable.d_btn_circle_active);
            else
                btnAutoScroll.setBackgroundResource(R.drawable.d_btn_circle_inactive);

            //Translation-------------
            if (asQuranSettings.isTranslate())
                btnTranslate.setBackgroundResource(R.drawable.d_btn_circle_active);
            else
                btnTranslate.setBackgroundResource(R.drawable.d_btn_circle_inactive);
            //Transliteration
            if (asQuranSettings.isTransliteration())
                btnTransliteration.setBackgroundResource(R.drawable.d_btn_circle_active);
            else
                btnTransliteration.setBackgroundResource(R.drawable.d_btn_circle_inactive);

            btnThemeQuran.setBackgroundResource(R.drawable.d_btn_circle_inactive);
        }

        // The reciter panel follows dark mode too, but only while it is open.
        if(ViewReciterOpen) {
            SetStyleViewReciter();
        }
    }
    //-------------------------------------------------------
    //-----------------Time Scroll Auto   -------------------
    //-------------------------------------------------------
    private Handler mHandleAutoScroll=new Handler();
    /**
     * Clears any pending auto-scroll step and resets the list position. It then schedules the
     * first step half a second later.
     */
    private void SetToolsSeekBarScrollAuto()
    {
        SetStopSeekBarScrollAuto();
        mHandleAutoScroll.postDelayed(updateSeekBarScrollAuto, 500);
    }
    private void SetStopSeekBarScrollAuto() {
        if(mHandleAutoScroll!=null) {
            mHandleAutoScroll.removeCallbacks(updateSeekBarScrollAuto);
        }
        //Reset scroll pos
        lstQuranDetall.smoothScrollToPosition(lstQuranDetall.getFirstVisiblePosition());

    }
    /**
     * One auto-scroll step, which runs only while no reciter audio is playing and auto-scroll is
     * on. It scrolls toward the row below the last visible one, and at the end it stays on the
     * final row.
     */
    private Runnable updateSeekBarScrollAuto= new Runnable() {
        @Override
        public void run() {
            try {
                boolean Playing = (mMediaPlayer != null && mMediaPlayer.isPlaying());
                if(!Playing)
                {
                    //Start scroll
                    if (asQuranSettings.isReciterScrollAuto()) {
                        //Get List View Information for smooth scroll
                        int lstHeight=lstQuranDetall.getHeight();
                        int Child_Item_height = getItemHeightofListView(lstQuranDetall, 0);

                        //Scroll under last visible item
                        int ScrollID=lstQuranDetall.getLastVisiblePosition()+1;
                        if(ScrollID>=lstQuranDetall.getCount())
                        {
                            //Stay on the last item
                            ScrollID=(lstQuranDetall.getCount()-1);
                        }

                        //Set Fast_Speed_Scroll_Auto
                        int ScrollAuto=asQuranSettings.getAutoScroll();
                        double d=ScrollAuto;
                        // Maps the 0–100 speed setting to a scroll time, where a higher setting
                        // gives a shorter time. For example, 50 gives |−0.5|·12 = 6 s, 0 gives 12
                        // s clamped to 10 s, and 100 gives 0 s clamped to 2 s.
                        double diff=-1+(  (d/100));
                        double ResertScrollAuto=Math.abs(diff)*12;
                        if(ResertScrollAuto<2)ResertScrollAuto=2;
                        if(ResertScrollAuto>10)ResertScrollAuto=10;
                        //Convert to milliseconds
                        int Time_Delay=(int)(ResertScrollAuto*1000d);
                        // The target row is asked to settle centred in the list, using half the
                        // list height minus half the row height.
                        lstQuranDetall.smoothScrollToPositionFromTop(ScrollID,(lstHeight/2)-(Child_Item_height/2),Time_Delay);

                        //Set Delay
                        mHandleAutoScroll.postDelayed(this, Time_Delay-1500);
                    }
                }
            }
            catch (NullPointerException err)
            {
                System.out.println("ERROR-updateSeekBarScrollAuto:"+err.getMessage());
            }
            catch (Exception err)
            {
                System.out.println("ERROR-updateSeekBarScrollAuto:"+err.getMessage());
            }
        }
    };
    // Sums the measured heights of the first itemCount items
    public static int getItemHeightofListView(ListView listView, int itemCount) {
        int itemHeight=0;
        ListAdapter adapter = listView.getAdapter();
        for(int i=0; i<itemCount; i++) {
            View childView = adapter.getView(i, null, listView);
            childView.measure(UNBOUNDED, UNBOUNDED);
            itemHeight+=childView.getMeasuredHeight();
        }
        return itemHeight;
    }
    //-------------------------------------------------------
    //------------------Reciter----------------------------
    //-------------------------------------------------------
    //-----------Initial Parameters---------------------------
    private void RefreshParametersSettings()
    {
        //Set Brightness
        AsLibGlobal.SetLevelBrightnessScreen(FrgQuranDetall.this,asQuranSettings.getLevelbrightness());

        //Set Style Quran
        RefreshStyleTools();
    }
    /**
     * An empty code hides the panel and stops any playback. Otherwise the panel is shown, and the
     * player is set up only when a reciter is found for this chapter and its audio file is on the
     * device.
     */
    private void RefreshViewReciter(String ReciterCode)
    {
        if(!ReciterCode.equals("")) {
            ll_General_Reciter.setVisibility(View.VISIBLE);
            ViewReciterOpen=true;
            // get information
            Template_Reciters reciters_template = new Template_Reciters(FrgQuranDetall.this);
            // Looks up the reciter for this chapter using the saved code.
            Template_Reciters reciters = reciters_template.GetReciter(quranDetall.getChapter_translate().getChapterID(), asQuranSettings.getParameterReciterCode());

            if(reciters!=null)
            {
                //Check if the audio file exists
                if(AsLibGlobal.CheckIfExistFile(asQuranSettings.GetUrlMemoryDocument(asQuranSettings.getParameterReciterCode(), quranDetall.getChapter_translate().getChapterID())))
                {
                    //view
                    final ImageView close = findViewById(R.id.include_playersounds_close);
                    final ImageView scrollauto = findViewById(R.id.include_playersounds_btn_scrollauto);
                    final TextView title = findViewById(R.id.include_playersounds_txt_title);
                    final ImageView imgReciter = findViewById(R.id.include_playersounds_img);
                    final ImageView Reciter_play = findViewById(R.id.include_playersounds_btn_play);

                    // Fills the panel with the reciter's image and name, and sets the auto-scroll
                    // icon from the stored flag.
                    imgReciter.setImageResource(reciters.getImageResource());
                    title.setText(reciters.getName());
                    if (asQuranSettings.isReciterScrollAuto())
                        scrollauto.setImageResource(R.drawable.icon_scrollauto_active);
                    else
                        scrollauto.setImageResource(R.drawable.icon_scrollauto_normal);

                    //Set Style
                    SetStyleViewReciter();

                    //Event
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //Stop music
                            StopPlay_Reciter();
                            // Closing stops and releases the player and hides the panel.
                            // ViewReciterOpen stays set.
                            ll_General_Reciter.setVisibility(View.GONE);
                        }
                    });
                    Reciter_play.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mMediaPlayer != null) {
                                if (mMediaPlayer.isPlaying()) {
                                    mMediaPlayer.pause();
                                    Reciter_play.setImageResource(R.drawable.icon_play_circle);
                                } else {
                                    mMediaPlayer.start();
                                    Reciter_play.setImageResource(R.drawable.icon_pause_circle);
                                    mHandleMediaPlayer.postDelayed(updateSeekBarTimeMediaPlayer, 500);
                                }
                            }
                        }
                    });
                    Reciter_SeeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int int_progress, boolean b) {
                            if (mMediaPlayer != null) {
                                // Only drags by the user seek the audio. The runnable's own
                                // setProgress calls land here with b false and just refresh the
                                // timer, so they cannot seek back.
                                if (b) {
                                    mMediaPlayer.seekTo(int_progress);
                                }
                                // Seek-bar units are milliseconds, and the timer text is built
                                // from whole seconds. For example, 83 500 ms shows as 83 s
                                // formatted.
                                Reciter_Duration_txt.setText(AsLibGlobal.GetFormatTimerHH_MM_SS(mMediaPlayer.getCurrentPosition() / 1000));
                            }
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                        }
                    });
                    scrollauto.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            boolean AutoScroll = asQuranSettings.isReciterScrollAuto();
                            // Flips auto-scroll and saves it. The playback runnable reads the flag
                            // on each tick, so the change takes effect within a second.
                            asQuranSettings.setReciterScrollAuto(!AutoScroll);
                            SetStyleViewReciter();
                            asQuranSettings.Save();
                        }
                    });



                    //Initialise mediaPlayer
                    StopPlay_Reciter();
                    mMediaPlayer = new MediaPlayer();
                    Uri uri = Uri.parse("file:///" + asQuranSettings.GetUrlMemoryDocument(asQuranSettings.getParameterReciterCode(), quranDetall.getChapter_translate().getChapterID()));
                    mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    try {
                        mMediaPlayer.setDataSource(this.getApplicationContext(), uri);
                        // prepare() loads the file before it returns, so the duration is known.
                        // The seek bar's maximum is set to that duration in milliseconds.
                        mMediaPlayer.prepare();
                        Reciter_SeeBar.setMax(mMediaPlayer.getDuration());
                        mMediaPlayer.seekTo(Reciter_SeeBar.getProgress());

                        //Start-Play
                        mHandleMediaPlayer.postDelayed(updateSeekBarTimeMediaPlayer, 500);

                        mMediaPlayer.seekTo(0);
                        mMediaPlayer.start();
                        Reciter_play.setImageResource(R.drawable.icon_pause_circle);
                    } catch (IllegalArgumentException e) {
                    } catch (SecurityException e) {
                    } catch (IllegalStateException e) {
                    } catch (IOException e) {
                    }
                    // At the end of the audio the seek bar resets to 0 and the play icon returns.
                    // isPlaying is then false, so the refresh runnable stops posting itself.
                    mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            Reciter_SeeBar.setProgress(0);
                            Reciter_play.setImageResource(R.drawable.icon_play_circle);
                        }
                    });
                }}}
        else
        {
            StopPlay_Reciter();
            ll_General_Reciter.setVisibility(View.GONE);
            ViewReciterOpen=false;

        }
    }

    /**
     * Restyles the open reciter panel for dark or light mode and updates its auto-scroll icon. In
     * dark mode it also paints the action bar a fixed dark colour.
     */
    private void SetStyleViewReciter()
    {
        //Set Style
        if(ViewReciterOpen)
        {
            if (asQuranSettings.isModeDark()) {
                ll_Reciter.setBackgroundResource(R.drawable.background_dialog_general_dark);
                ActionBar bar = getSupportActionBar();
                bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#252525")));
            } else {
                ll_Reciter.setBackgroundResource(R.drawable.background_dialog_general);
            }

            ImageView scrollauto = findViewById(R.id.include_playersounds_btn_scrollauto);
            if (asQuranSettings.isReciterScrollAuto())
                scrollauto.setImageResource(R.drawable.icon_scrollauto_active);
            else
                scrollauto.setImageResource(R.drawable.icon_scrollauto_normal);
        }
    }
    /**
     * Stops and releases the player and sets it to null, then removes any pending refresh. This
     * keeps the runnable from touching a released player.
     */
    private void StopPlay_Reciter()
    {
        //Stop mediaPlayer
        if(mMediaPlayer!=null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer=null;
        }
        if(mHandleMediaPlayer!=null)mHandleMediaPlayer.removeCallbacks(updateSeekBarTimeMediaPlayer);
    }


    private Handler mHandleMediaPlayer=new Handler();
    /**
     * Runs once per second while audio plays. It updates the timer and seek bar, posts itself
     * again, and with auto-scroll on moves the list to the verse whose share of the chapter
     * matches the share of audio played.
     */
    private Runnable updateSeekBarTimeMediaPlayer= new Runnable() {
        @Override
        public void run() {
            try {
                //Refresh Time
                if(mMediaPlayer!=null) {
                    if (mMediaPlayer.isPlaying()) {
                        Reciter_Duration_txt.setText(AsLibGlobal.GetFormatTimerHH_MM_SS(mMediaPlayer.getCurrentPosition() / 1000));
                        Reciter_SeeBar.setProgress(mMediaPlayer.getCurrentPosition());
                        //Next refresh
                        mHandleMediaPlayer.postDelayed(this, 1000);

                        //Auto-Scroll
                        if (asQuranSettings.isReciterScrollAuto()) {
                            //Smooth scroll
                            int height = lstQuranDetall.getHeight();
                            int verse_height = (height / 2) - (lstQuranDetall.getHeight() / 2);
                            int verses_total=quranDetall.getChapter_translate().getVerse().size();
                            //get percentage
                            double percentage=((double)mMediaPlayer.getCurrentPosition()/(double)mMediaPlayer.getDuration());
                            //get position in verses
                            double position=verses_total *percentage;
                            int verse_id=(int)position;
                            // At the very end the fraction reaches 1.0 and the row would equal the
                            // verse count. It is clamped to the last row, so 20 verses give row
                            // 19.
                            if(verse_id>=verses_total)verse_id=(verses_total-1);
                            //Scroll to
                            lstQuranDetall.smoothScrollToPositionFromTop(verse_id, verse_height, 1000);
                        }
                    }
                }
            }catch ( NullPointerException err) {
                System.out.println("ERROR-updateSeekBarTimeMediaPlayer:"+err.getMessage());
            }catch (Exception err) {
                System.out.println("ERROR-updateSeekBarTimeMediaPlayer:"+err.getMessage());
            }
        }
    };
}
