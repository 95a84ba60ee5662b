/*
 * Shows one tutorial passed in through the launching intent, either as a paged form of items or as
 * a list, with an optional audio track and a style panel. onCreate reads the tutorial, wires the
 * views for its type and hides the sound panel. onResume and onCreateOptionsMenu both repaint
 * through RefreshScreenTutorial, which applies the dark or light style and then loads the current
 * form page or the whole list. When a page or list has a song, SetAudioTutorial sets up the action
 * bar play item: it opens the sound panel on a local file or starts a download screen, in both
 * cases gated by the sound access flag. RefreshViewSound owns the single MediaPlayer and a
 * Handler-driven seek bar updater, and Stop_Sound releases both whenever the page changes or the
 * activity stops.
 */
package com.valretec.Fragment.Knowledge;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.valretec.BillingGoogleTools.AsBilling;
import com.valretec.Fragment.DownloadFile.Document;
import com.valretec.Fragment.DownloadFile.DownloadFile;
import com.valretec.Fragment.DownloadFile.LstDocuments;
import com.valretec.Fragment.Knowledge.Lib.AsKnowledgeSettings;
import com.valretec.Fragment.Knowledge.Lib.Tutorial;
import com.valretec.Fragment.Knowledge.Lib.TutorialItem;
import com.valretec.Fragment.Knowledge.list.Knowledge_LST_Adapter;
import com.valretec.Lib.AsCLT;
import com.valretec.Lib.AsLibGlobal;
import com.valretec.R;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Activity that holds the tutorial, the views of both layouts and the player state. Only the views
 * for the tutorial's type are looked up, so code touching FRM_ or LST_ fields must first check
 * that type, as RefreshScreenTutorial does.
 */
public class FrgKnowledge_FRM_LST extends AppCompatActivity {

    //==============================================================================================
    // Propiedades Generales
    //==============================================================================================

    //*************************
    // Propiedades del Form
    //*************************
    private RelativeLayout rl_general;
    /**
     * Form-mode views, set only by FRM_InitializationScreenTutorial; they stay null when the
     * tutorial type is LST.
     */
    private LinearLayout FRM_ll_general;
    private LinearLayout FRM_ll_general_content;
    private ImageView FRM_ContentImg;
    private TextView FRM_ContentTxt;
    private TextView FRM_ContentTitle;
    private ScrollView FRM_ContentScroll;
    private ImageView FRM_ContentBtnLeft;
    private TextView FRM_ContentCounter;
    private LinearLayout FRM_ll_content_counter;
    private ImageView FRM_ContentBtnRight;

    //*************************
    // Propiedades de las Listas
    //*************************
    private LinearLayout LST_ll_general;
    /**
     * List-mode views, set only by LST_InitializationScreenTutorial; they stay null for an FRM
     * tutorial.
     */
    private LinearLayout LST_ll_general_content;
    private ListView LST_list;
    private TextView LST_txt_Empty;


    //*************************
    // Propiedades del Tutorial
    //*************************
    private int Current_index_Tutorial = 0;
    /**
     * Tutorial read from the FORM intent extra. onCreate finishes the activity when it is missing,
     * so later methods treat it as non-null. Current_index_Tutorial above points into its item
     * list, and only the form arrows move it.
     */
    private Tutorial Current_Tutorial;
    /**
     * Holds dark mode, text size and brightness. It is replaced on every onResume, and the style
     * panel saves it after each change.
     */
    private AsKnowledgeSettings asKnowledgeSettings;

    //*************************
    // Propiseddes de Opciones
    //*************************
    private LinearLayout ll_General_StyleToolsTools;
    /**
     * Open flags for the style panel and the sound panel. onBackPressed reads them to decide which
     * panel, if any, a back press closes.
     */
    private boolean ViewStyleToolsOpen = false;
    private boolean ViewSoundOpen = false;
    /**
     * Options menu kept from onCreateOptionsMenu. It is null until then, so the load methods test
     * it before touching the play item.
     */
    private Menu ActionBarMenu;

    //*******************************
    // Propiedades del Multimedia
    //*******************************
    private MediaPlayer mMediaPlayer = null;

    //*******************************
    // Propiedades del Seekbar
    //*******************************
    private SeekBar Sound_SeeBar;
    private TextView Sound_Duration_txt;
    /**
     * Created with the activity on the main thread, so the updater posted to it runs on the UI
     * thread and may touch views.
     */
    private Handler mHandleMediaPlayer = new Handler();
    /**
     * Rebuilt by each RefreshViewSound call that opens the panel. It updates the timer and the
     * seek bar, then reposts itself every second, but only while the player is playing.
     */
    private Runnable updateSeekBarTimeMediaPlayer;

    //=======================================
    // Publicidad
    //=======================================
    private AdView mAdView = null;

    /**
     * Sound access for the current page. onCreate sets it with index -1, FRM_LoadForm recomputes
     * it for each page, and the play item listeners read it at click time rather than when they
     * are attached.
     */
    private boolean PREMIUM_Acces_sound = false;

    //==============================================================================================
    // Iniciación de la Actividad
    //==============================================================================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frg_knowledge_frm);

        //***************************************
        // Captura Parametros
        //***************************************
        Current_Tutorial = null;
        // A missing extra gives null here. A value of another type fails the cast, which is caught
        // and logged, so the null check below also covers that case.
        try {
            Current_Tutorial = (Tutorial) getIntent().getSerializableExtra("FORM");
        } catch (Exception ex) {
            System.out.println("ERROR-FrgKnowledgeFRM: " + ex.getMessage());
        }
        // The return is needed because finish() does not end onCreate, and everything below
        // dereferences the tutorial.
        if (Current_Tutorial == null) {
            finish();
            return;
        }


        //***************************************
        // Preferencias
        //***************************************
        asKnowledgeSettings = new AsKnowledgeSettings(this);

        //***************************************
        // Verifica si tiene acceso al sonido
        //***************************************
        PREMIUM_Acces_sound = AsBilling.IsAutorizedTutorial("SOUND", Current_Tutorial, -1);

        //***************************************
        // FRM
        //***************************************
        rl_general = findViewById(R.id.frg_knowledgefrmlst_general_rl);
        // Both layout roots start hidden, and only the init method for the tutorial's type makes
        // its own root visible. A type other than FRM or LST leaves both roots hidden and loads no
        // content.
        FRM_ll_general = findViewById(R.id.frg_knowledgefrm_ll_general);
        //***************************************
        // LST
        //***************************************
        LST_ll_general = findViewById(R.id.frg_knowledgelst_general_ll);

        //***************************************
        // Inicializa Variables
        //***************************************
        FRM_ll_general.setVisibility(View.GONE);
        LST_ll_general.setVisibility(View.GONE);

        //***************************************
        // Inicializa Formulario de acuerdo al tipo
        //***************************************
        if (Current_Tutorial.getType().equals("FRM")) {
            //************************
            // FRM
            //************************
            FRM_InitializationScreenTutorial();

            //************************
            // LST
            //************************
        } else if (Current_Tutorial.getType().equals("LST")) {
            LST_InitializationScreenTutorial();
        }

        //***************************************
        // Titulo ActionBar
        //***************************************
        getSupportActionBar().setTitle(Current_Tutorial.getTitle());
        // The subtitle starts empty. RefreshScreenTutorial replaces it with the description when
        // that is not empty.
        getSupportActionBar().setSubtitle("");


        //***************************************
        // Muestra boton retroceder en el ActionBar
        //***************************************
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        //***************************************
        // Inicialización Player Sound
        //***************************************
        RefreshViewSound(ViewSoundOpen, this, Current_Tutorial, "");


        //***************************************
        // Banner de publicidad
        //***************************************
        if (AsBilling.CONSTANTS_SHOW_ADS) {
            // The banner container and the AdView are chosen by type so the ad sits inside the
            // visible layout. For any other type the container stays null and no ad is loaded.
            LinearLayout mBannerLL = null;
            if (Current_Tutorial.getType().equals("FRM")) {
                mBannerLL = findViewById(R.id.general_banner_ll_frm);
            } else if (Current_Tutorial.getType().equals("LST")) {
                mBannerLL = findViewById(R.id.general_banner_ll_lst);
            }
            if (mBannerLL != null) {
                mBannerLL.setVisibility(View.VISIBLE);
                // The application id is read from a string resource looked up by the name
                // admob_id.
                MobileAds.initialize(this, AsLibGlobal.getR_string(this, "admob_id"));
                if (Current_Tutorial.getType().equals("FRM")) {
                    mAdView = findViewById(R.id.general_banner_adView_frm);
                } else if (Current_Tutorial.getType().equals("LST")) {
                    mAdView = findViewById(R.id.general_banner_adView_lst);
                }

                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
            }
        }

    }

    /**
     * Metodo para regresar atras con el boton de arriba
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    //==============================================================================================
    // Metodos Principales del Activiy
    //==============================================================================================
    @Override
    public void onResume() {
        super.onResume();
        // Guarded because onCreate may have finished early without a tutorial.
        if (Current_Tutorial != null) {
            // A new settings object is built before the repaint instead of reusing the one created
            // in onCreate.
            asKnowledgeSettings = new AsKnowledgeSettings(this);
            RefreshScreenTutorial();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping releases the player and removes the pending seek bar update, so no audio or
        // timer keeps running once the activity is stopped.
        Stop_Sound();
    }

    @Override
    public void onBackPressed() {
        // Each back press closes at most one panel: the style tools first, then the sound panel,
        // and only when both are closed does it leave the screen. Hiding the sound panel this way
        // passes an empty path, which hides the panel without touching the player.
        if (ViewStyleToolsOpen) {
            ViewStyleToolsOpen = !ViewStyleToolsOpen;
            RefreshViewStyleTools(ViewStyleToolsOpen, this);
        } else if (ViewSoundOpen) {
            ViewSoundOpen = !ViewSoundOpen;
            RefreshViewSound(ViewSoundOpen, this, Current_Tutorial, "");
        } else {
            super.onBackPressed();

        }

    }

    //==============================================================================================
    // Contruyendo el menu de accion dependiendo del tutorial
    //==============================================================================================
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_knowledgedetall, menu);

        // Stored before the repaint below, because the load methods only set up the play item when
        // this field is non-null.
        ActionBarMenu = menu;

        // Repaints now that the menu exists. Any repaint that ran before the menu was created
        // skipped the play item setup.
        RefreshScreenTutorial();

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Verifica que opcion del menu fue seleccionada por el usuario
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_knowledgedetall_play:
                // Handled by the item's own click listener
                return true;
            // Toggles the style panel. The panel's close button and the back key also clear this
            // same flag.
            case R.id.menu_knowledgedetall_tools:
                ViewStyleToolsOpen = !ViewStyleToolsOpen;
                RefreshViewStyleTools(ViewStyleToolsOpen, this);
                return true;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    //==============================================================================================
    // Inicializacion de la pantalla del Tutorial
    //==============================================================================================
    public void FRM_InitializationScreenTutorial() {
        // Looks up the form views, shows the form root and wires the two arrows. Each arrow first
        // plays an outgoing animation; only when that ends does it start the incoming animation
        // and change the page, so the new content loads between the two animations.
        FRM_ll_general_content = findViewById(R.id.frg_knowledgefrm_content);
        FRM_ContentTxt = findViewById(R.id.frg_knowledgefrm_content_txt);
        FRM_ContentTitle = findViewById(R.id.frg_knowledgefrm_content_title);
        FRM_ContentImg = findViewById(R.id.frg_knowledgefrm_content_img);
        FRM_ContentScroll = findViewById(R.id.frg_knowledgefrm_content_scrollview);
        FRM_ll_content_counter = findViewById(R.id.frg_knowledgefrm_content_counter_ll);
        FRM_ContentBtnLeft = findViewById(R.id.frg_knowledgefrm_content_btn_left);

        FRM_ContentCounter = findViewById(R.id.frg_knowledgefrm_content_counter);
        FRM_ContentBtnRight = findViewById(R.id.frg_knowledgefrm_content_btn_right);

        FRM_ll_general.setVisibility(View.VISIBLE);

        FRM_ContentBtnLeft.setOnClickListener(new View.OnClickListener() {
                                                  @Override
                                                  public void onClick(View view) {
                                                      //Cargando Animacion de la Vista
                                                      Animation fadeOut = AnimationUtils.loadAnimation(FrgKnowledge_FRM_LST.this, R.anim.anim_left_to_right_inicial);
                                                      fadeOut.setAnimationListener(new Animation.AnimationListener() {
                                                          @Override
                                                          public void onAnimationStart(Animation animation) {

                                                          }

                                                          @Override
                                                          public void onAnimationEnd(Animation animation) {
                                                              Animation fadeIn = AnimationUtils.loadAnimation(FrgKnowledge_FRM_LST.this, R.anim.anim_left_to_right);
                                                              FRM_ll_general_content.startAnimation(fadeIn);
                                                              // The incoming animation is started just before the
                                                              // page change. FRM_LeftTutorialItem stops any sound
                                                              // and reloads the content.
                                                              FRM_LeftTutorialItem();
                                                          }

                                                          @Override
                                                          public void onAnimationRepeat(Animation animation) {

                                                          }
                                                      });
                                                      FRM_ll_general_content.startAnimation(fadeOut);
                                                  }
                                              }
        );
        FRM_ContentBtnRight.setOnClickListener(new View.OnClickListener() {
                                                   @Override
                                                   public void onClick(View view) {

                                                       //Cargando Animacion de la Vista
                                                       Animation fadeOut = AnimationUtils.loadAnimation(FrgKnowledge_FRM_LST.this, R.anim.anim_right_to_left_inicial);
                                                       fadeOut.setAnimationListener(new Animation.AnimationListener() {
                                                           @Override
                                                           public void onAnimationStart(Animation animation) {

                                                           }

                                                           @Override
                                                           public void onAnimationEnd(Animation animation) {
                                                               Animation fadeIn = AnimationUtils.loadAnimation(FrgKnowledge_FRM_LST.this, R.anim.anim_right_to_left);
                                                               FRM_ll_general_content.startAnimation(fadeIn);
                                                               FRM_RightTutorialItem();
                                                           }

                                                           @Override
                                                           public void onAnimationRepeat(Animation animation) {

                                                           }
                                                       });
                                                       FRM_ll_general_content.startAnimation(fadeOut);
                                                   }
                                               }
        );

    }

    public void LST_InitializationScreenTutorial() {
        // Looks up the list views and shows the list root. The adapter is set later by
        // LST_LoadListView on each repaint.
        LST_ll_general_content = findViewById(R.id.frg_knowledgelst_content);
        LST_list = findViewById(R.id.frg_knowledgelst_lstview);
        LST_txt_Empty = findViewById(R.id.frg_knowledgelst_empty_txt);
        LST_ll_general.setVisibility(View.VISIBLE);
    }


    /**
     * Repaints the screen for the current index in three steps: style, then content, then
     * subtitle. With an empty item list the index check fails (0 < 0), so nothing changes for
     * either type. Example: with 3 items, index 2 passes the check, and the form arrows never let
     * the index reach 3.
     */
    public void RefreshScreenTutorial() {

        //**********************************************
        // Verifica si no ha pasado del total de elementos
        //**********************************************
        if (Current_index_Tutorial < Current_Tutorial.getTutorialItems().size()) {
            // Both modes give the action bar the same fixed colour. They differ in the root
            // background and, for FRM, in the text colours and panel drawables. Only views of the
            // current type are touched, because the other type's fields are null.
            if (asKnowledgeSettings.isModeDark()) {
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#E0B221")));
                rl_general.setBackgroundColor(Color.parseColor("#9e120e0a"));

                if (Current_Tutorial.getType().equals("FRM")) {
                    FRM_ll_general_content.setBackgroundResource(R.drawable.background_dialog_general_dark);
                    FRM_ContentTitle.setTextColor(Color.parseColor("#E0B221"));
                    FRM_ContentTxt.setTextColor(Color.parseColor("#CCCCCC"));
                    FRM_ContentCounter.setTextColor(Color.parseColor("#EEEEEE"));
                    FRM_ll_content_counter.setBackgroundResource(R.drawable.background_dialog_general_dark);
                } else if (Current_Tutorial.getType().equals("LST")) {
                    LST_ll_general_content.setBackgroundResource(R.drawable.background_dialog_general_dark);
                }
            } else {
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#E0B221")));
                rl_general.setBackgroundColor(Color.parseColor("#FFFFFF"));

                if (Current_Tutorial.getType().equals("FRM")) {
                    FRM_ll_general_content.setBackgroundResource(R.drawable.background_widget_general);
                    FRM_ContentTitle.setTextColor(Color.parseColor("#E0B221"));
                    FRM_ContentTxt.setTextColor(Color.parseColor("#686461"));
                    FRM_ContentCounter.setTextColor(Color.parseColor("#E0B221"));
                    FRM_ll_content_counter.setBackgroundResource(R.drawable.background_widget_general);
                } else if (Current_Tutorial.getType().equals("LST")) {
                    LST_ll_general_content.setBackgroundResource(R.drawable.background_widget_general);
                    LST_list.setBackgroundColor(Color.parseColor("#ffffff"));
                }
            }


            if (Current_Tutorial.getType().equals("FRM")) {
                // Form mode loads the single item at the index. List mode shows every item through
                // the adapter and ignores the index.
                FRM_LoadForm(Current_Tutorial, Current_index_Tutorial);
            } else if (Current_Tutorial.getType().equals("LST")) {
                LST_LoadListView(Current_Tutorial, LST_list, LST_txt_Empty);
            }

            // Requires a non-null description. An empty one leaves the subtitle as it was set
            // before.
            if (!Current_Tutorial.getDescription().equals("")) {
                getSupportActionBar().setSubtitle(Current_Tutorial.getDescription());
            }
        }
    }


    //==============================================================================================
    // Usuario navega entre los elementos de un formulario
    //==============================================================================================
    public void FRM_LeftTutorialItem() {
        // Moves one page back, stopping at 0. Sound stops on every move, even when the index did
        // not change, and the scroll view returns to the top before the repaint loads the page.
        if (Current_index_Tutorial > 0) {
            Current_index_Tutorial--;
        }

        //******************************************
        // Detiene cualquier audio que se este ejecutando
        //******************************************
        Stop_Sound();

        FRM_ContentScroll.fullScroll(ScrollView.FOCUS_UP);
        RefreshScreenTutorial();
    }

    /**
     * Moves one page forward. Example: with 4 items, index 2 becomes 3, and index 3 stays 3. The
     * steps after the index change match FRM_LeftTutorialItem.
     */
    public void FRM_RightTutorialItem() {
        // The index never passes the last item. The right button is also hidden there.
        if (Current_index_Tutorial < Current_Tutorial.getTutorialItems().size() - 1) {
            Current_index_Tutorial++;
        }

        //******************************************
        // Detiene cualquier audio que se este ejecutando
        //******************************************
        Stop_Sound();
        FRM_ContentScroll.fullScroll(ScrollView.FOCUS_UP);
        RefreshScreenTutorial();
    }


    public void FRM_LoadForm(Tutorial AsTutorial, int index) {
        // The text size comes from settings and is applied in sp units.
        FRM_ContentTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, asKnowledgeSettings.getTextSize());
        // Html.fromHtml with a flags argument exists from API 24 (N). Older devices use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FRM_ContentTxt.setText(Html.fromHtml(AsTutorial.getTutorialItems().get(index).getContent(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            FRM_ContentTxt.setText(Html.fromHtml(AsTutorial.getTutorialItems().get(index).getContent()));
        }


        //******************************************
        // Muestra o oculta el contador de imagenes
        //******************************************
        if (AsTutorial.getTutorialItems().size() > 1) {
            // The counter row appears only when there is more than one item.
            FRM_ll_content_counter.setVisibility(View.VISIBLE);
        } else {
            FRM_ll_content_counter.setVisibility(View.GONE);
        }


        //******************************************
        // Muestra o oculta la imagen
        //******************************************

        int Parametro_img = AsLibGlobal.getR_drawable(this, AsTutorial.getTutorialItems().get(index).getImage(), -1);

        // -1, the value passed as the third argument, marks an image name that did not resolve,
        // and the image view is then hidden.
        if (Parametro_img != -1) {
            FRM_ContentImg.setImageResource(Parametro_img);
            FRM_ContentImg.setVisibility(View.VISIBLE);
        } else {
            FRM_ContentImg.setVisibility(View.GONE);
        }

        //******************************************
        // Muestra o oculta el titulo
        //******************************************
        if (!AsLibGlobal.StringEmptyOrNull(AsTutorial.getTutorialItems().get(index).getTitle())) {
            FRM_ContentTitle.setText(AsTutorial.getTutorialItems().get(index).getTitle());
            FRM_ContentTitle.setVisibility(View.VISIBLE);
        } else {
            FRM_ContentTitle.setVisibility(View.GONE);
        }

        //******************************************
        // Actualiza icono de musica
        //******************************************
        if (ActionBarMenu != null) {
            // The item's own song wins; otherwise the tutorial's song is used; otherwise the play
            // item is hidden. The local path is built from the tutorial code and the song name,
            // and the song name is also passed on as the download sub-code.
            if (!AsLibGlobal.StringEmptyOrNull(AsTutorial.getTutorialItems().get(index).getSong())) {
                SetAudioTutorial(asKnowledgeSettings.GetUrlMemoryDocument(AsTutorial.getCode(), AsTutorial.getTutorialItems().get(index).getSong()), AsTutorial.getTutorialItems().get(index).getSong());
            } else if (!AsLibGlobal.StringEmptyOrNull(AsTutorial.getSong())) {
                SetAudioTutorial(asKnowledgeSettings.GetUrlMemoryDocument(AsTutorial.getCode(), AsTutorial.getSong()), AsTutorial.getSong());
            } else {
                ActionBarMenu.findItem(R.id.menu_knowledgedetall_play).setIcon(R.drawable.icon_play_white);
                ActionBarMenu.findItem(R.id.menu_knowledgedetall_play).setVisible(false);
            }
        }


        //******************************************
        // Asigna Númerio de la imagen actual
        //******************************************
        FRM_ContentCounter.setText((index + 1) + " / " + Current_Tutorial.getTutorialItems().size());


        //***************************************
        // Verifica si tiene acceso al sonido
        //***************************************
        PREMIUM_Acces_sound = AsBilling.IsAutorizedTutorial("SOUND", Current_Tutorial, index);


        //******************************************
        // Verifica Habilitar o deshabilitar Botones
        //******************************************
        if (index == 0) {
            // INVISIBLE is used here. Example with 3 items: index 0 hides the left arrow, index 2
            // hides the right one, and index 1 shows both. With a single item, index 0 hides both
            // arrows.
            FRM_ContentBtnLeft.setVisibility(View.INVISIBLE);
        } else {
            FRM_ContentBtnLeft.setVisibility(View.VISIBLE);
        }

        if (index >= AsTutorial.getTutorialItems().size() - 1) {
            FRM_ContentBtnRight.setVisibility(View.INVISIBLE);
        } else {
            FRM_ContentBtnRight.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Sets up list mode. The empty view is attached first, so a list with no items shows TxtEmpty.
     * A non-empty tutorial gets the adapter and only the tutorial-level song, since there is no
     * per-item song as in form mode; item clicks do nothing.
     */
    public void LST_LoadListView(final Tutorial AsTutorial, ListView LSTView, TextView TxtEmpty) {
        LSTView.setEmptyView(TxtEmpty);
        if ((AsTutorial != null) && (AsTutorial.getTutorialItems().size() > 0)) {
            LSTView.setAdapter(new Knowledge_LST_Adapter(this, AsTutorial, asKnowledgeSettings));
            LSTView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                }
            });


            //******************************************
            // Actualiza icono de musica
            //******************************************
            if (ActionBarMenu != null) {
                if (!AsLibGlobal.StringEmptyOrNull(AsTutorial.getSong())) {
                    SetAudioTutorial(asKnowledgeSettings.GetUrlMemoryDocument(AsTutorial.getCode(), AsTutorial.getSong()), AsTutorial.getSong());
                } else {
                    ActionBarMenu.findItem(R.id.menu_knowledgedetall_play).setIcon(R.drawable.icon_play_white);
                    ActionBarMenu.findItem(R.id.menu_knowledgedetall_play).setVisible(false);
                }
            }
        } else {
            // A null or empty tutorial gets an adapter over a blank tutorial with an empty item
            // list, which leaves the empty view showing.
            Tutorial asTutorial = new Tutorial();
            asTutorial.setTutorialItems(new ArrayList<TutorialItem>());
            LSTView.setAdapter(new Knowledge_LST_Adapter(this, asTutorial, asKnowledgeSettings));
            LSTView.setEmptyView(TxtEmpty);
        }


    }

    //******************************************************************************************************************************
    // Organizando Vista para el Control Sound
    //******************************************************************************************************************************
    public void RefreshViewSound(boolean ViewSound, final Context context, final Tutorial Current_Tutorial, String SoundPath) {
        // The panel opens only when asked to and given a non-empty path. Any other call just hides
        // it and clears the flag, leaving any existing player as it is; onCreate and onBackPressed
        // rely on this to hide the panel.
        if (ViewSound && !AsLibGlobal.StringEmptyOrNull(SoundPath)) {
            ViewSoundOpen = true;
        } else {
            LinearLayout ll_General_Sound = findViewById(R.id.include_playersounds_ll_general);
            ll_General_Sound.setVisibility(View.GONE);
            ViewSoundOpen = false;
            return;

        }

        // These views come from the player panel layout. The header image and title come from the
        // tutorial, not from the page being played.
        final LinearLayout ll_General_Sound = findViewById(R.id.include_playersounds_ll_general);
        LinearLayout ll_Content_Sound = findViewById(R.id.include_playersounds_ll_content);
        ImageView img_Sound_Close = findViewById(R.id.include_playersounds_close);
        ImageView img_Sound_rate = findViewById(R.id.include_playersounds_btn_scrollauto);
        TextView txt_Sound_title = findViewById(R.id.include_playersounds_txt_title);
        final TextView txt_timer = findViewById(R.id.include_playersounds_timer_text);
        final SeekBar SeekBar_Sound = findViewById(R.id.include_playersounds_seekbar);
        ImageView img_Sound = findViewById(R.id.include_playersounds_img);
        final ImageView img_Sound_play = findViewById(R.id.include_playersounds_btn_play);

        img_Sound.setImageResource(AsLibGlobal.getR_drawable(context, Current_Tutorial.getImage()));
        txt_Sound_title.setText(Current_Tutorial.getTitle());

        // The auto-scroll button is hidden in this panel.
        img_Sound_rate.setVisibility(View.GONE);

        //******************************************
        // Aplica estilo seleccionado
        //******************************************
        if (asKnowledgeSettings.isModeDark()) {
            ll_Content_Sound.setBackgroundResource(R.drawable.background_dialog_general_dark);
        } else {
            ll_Content_Sound.setBackgroundResource(R.drawable.background_dialog_general);
        }

        //******************************************
        // Function Timer para el player
        //******************************************
        updateSeekBarTimeMediaPlayer = new Runnable() {
            @Override
            public void run() {
                try {
                    // Reposts only while playing, so the loop ends by itself on pause, completion
                    // or release, and Control_Sound restarts it on resume. Example: at 65400 ms
                    // the timer receives 65 whole seconds, and the bar receives 65400 because its
                    // maximum is the duration in milliseconds.
                    if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                        txt_timer.setText(AsLibGlobal.GetFormatTimerHH_MM_SS(mMediaPlayer.getCurrentPosition() / 1000));
                        SeekBar_Sound.setProgress(mMediaPlayer.getCurrentPosition());
                        mHandleMediaPlayer.postDelayed(this, 1000);
                    }
                } catch (Exception e) {
                    System.out.println("ERROR-updateSeekBarTimeMediaPlayer:" + e.getMessage());
                }
            }
        };
        //******************************************
        // Control de pausa del reproductor
        //******************************************

        img_Sound_play.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View view) {
                                                  Control_Sound();
                                              }
                                          }
        );

        //***********************************************************
        // Desplazamiento manual de la posición del sonido
        //***********************************************************
        SeekBar_Sound.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress and maximum are in milliseconds. Only user drags (b true) seek the
                // player; programmatic progress from the updater just refreshes the timer text.
                if (mMediaPlayer != null) {
                    if (b) {
                        mMediaPlayer.seekTo(i);
                    }
                    txt_timer.setText(AsLibGlobal.GetFormatTimerHH_MM_SS(mMediaPlayer.getCurrentPosition() / 1000));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        img_Sound_Close.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View view) {
                                                   // Close only hides the panel. The player keeps its
                                                   // state, so a later open while a player exists
                                                   // toggles it instead of starting over.
                                                   ViewSoundOpen = false;
                                                   ll_General_Sound.setVisibility(View.GONE);

                                               }
                                           }
        );

        //***********************************************************
        // Reproduciendo Sonido
        //***********************************************************
        if (mMediaPlayer == null) {
            // With no player yet, Stop_Sound only removes any pending updater and resets the play
            // icons, before a new player is built from the path.
            Stop_Sound();
            mMediaPlayer = new MediaPlayer();
            Uri trackUri = Uri.parse("file:///" + SoundPath);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            boolean bStarted = false;
            try {
                mMediaPlayer.setDataSource(getApplicationContext(), trackUri);
                // prepare() is synchronous, so the duration is known on the next line and becomes
                // the seek bar's maximum in milliseconds.
                mMediaPlayer.prepare();
                SeekBar_Sound.setMax(mMediaPlayer.getDuration());

                // The player seeks to the bar's progress and then to 0 before start, so a newly
                // built player begins at the start of the track.
                mMediaPlayer.seekTo(SeekBar_Sound.getProgress());


                // The first update comes after half a second; after that the updater repeats every
                // second while playing.
                mHandleMediaPlayer.postDelayed(updateSeekBarTimeMediaPlayer, 500);

                mMediaPlayer.seekTo(0);
                mMediaPlayer.start();
                // Start_Sound switches both the panel button and the menu item to the pause icon.
                Start_Sound();
                bStarted = true;
            } catch (IllegalArgumentException e) {
                System.out.println("ERROR-e:" + e.getMessage());
            } catch (SecurityException e) {
                System.out.println("ERROR-e:" + e.getMessage());
            } catch (IllegalStateException e) {
                System.out.println("ERROR-e:" + e.getMessage());
            } catch (IOException e) {
                System.out.println("ERROR-e:" + e.getMessage());
            }
            // A file that cannot be played keeps no player and no panel.
            if (!bStarted) {
                // The recursive call passes false, so it only takes the hide branch and cannot
                // loop.
                mMediaPlayer.release();
                mMediaPlayer = null;
                RefreshViewSound(false, context, Current_Tutorial, "");
                return;
            }
        } else {
            // With a player already present, the call toggles pause and play instead of loading
            // anything. The path given is not used in this case.
            Control_Sound();
        }

        // Set on every open, whether the player is new or toggled. On completion the bar returns
        // to 0 and both icons show play; the updater stops because isPlaying is then false.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                SeekBar_Sound.setProgress(0);
                SetImageIcon_Play();
            }
        });


        ll_General_Sound.setVisibility(View.VISIBLE);
    }


    /**
     * Requires ActionBarMenu to be set, and its callers check this. A local file gets the play
     * icon and opens the sound panel on click; otherwise a download icon starts the download
     * screen. Both clicks show a premium-only dialog instead when PREMIUM_Acces_sound is false at
     * click time.
     */
    public void SetAudioTutorial(final String UrlMemoryFileSong, final String SubCode) {
        // This check runs on every repaint, including the one in onResume after returning from the
        // download screen, so a file that now exists switches the item to play.
        if (AsLibGlobal.CheckIfExistFile(UrlMemoryFileSong)) {
            ActionBarMenu.findItem(R.id.menu_knowledgedetall_play).setIcon(R.drawable.icon_play_white);
            ActionBarMenu.findItem(R.id.menu_knowledgedetall_play).setVisible(true);
            ActionBarMenu.findItem(R.id.menu_knowledgedetall_play).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

                public boolean onMenuItemClick(MenuItem item) {
                    if (PREMIUM_Acces_sound)
                        RefreshViewSound(true, FrgKnowledge_FRM_LST.this, Current_Tutorial, UrlMemoryFileSong);
                    else {
                        AsCLT.ShowDialogMarketingThisActionOnlyPremium(FrgKnowledge_FRM_LST.this, getString(R.string.lib_marketing_onlypremium_contentmedia));
                    }
                    // Returning false leaves the click unconsumed, so it also reaches
                    // onOptionsItemSelected, which returns true for this item.
                    return false;
                }
            });
        } else {

            ActionBarMenu.findItem(R.id.menu_knowledgedetall_play).setIcon(R.drawable.icon_download_white);
            ActionBarMenu.findItem(R.id.menu_knowledgedetall_play).setVisible(true);
            ActionBarMenu.findItem(R.id.menu_knowledgedetall_play).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

                public boolean onMenuItemClick(MenuItem item) {
                    if (PREMIUM_Acces_sound) {
                        ArrayList<Document> lstDocuments = new ArrayList<>();
                        LstDocuments docs = new LstDocuments(lstDocuments);
                        // The request holds one document: the tutorial code plus the song name as
                        // sub-code, the same pair used to build the local path.
                        docs.getLstDocuments().add(new Document(Document.TypeDownload.DOWNLOAD_KNOWLEDGE, Current_Tutorial.getCode(), SubCode));

                        Bundle b = new Bundle();
                        Intent i = new Intent(FrgKnowledge_FRM_LST.this, DownloadFile.class);
                        // The document list travels as an intent extra under the key Documents.
                        i.putExtra("Documents", docs);
                        i.putExtras(b);

                        startActivity(i);
                    } else {
                        AsCLT.ShowDialogMarketingThisActionOnlyPremium(FrgKnowledge_FRM_LST.this, getString(R.string.lib_marketing_onlypremium_contentmedia));
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Releasing and dropping the player makes the next RefreshViewSound build a new one from the
     * path it is given. Removing the updater keeps a pending tick from running after the stop.
     */
    public void Stop_Sound() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        if (mHandleMediaPlayer != null) {
            mHandleMediaPlayer.removeCallbacks(updateSeekBarTimeMediaPlayer);
        }

        // The icons go back to play whether or not a player existed.
        SetImageIcon_Play();
    }

    public void SetImageIcon_Play() {
        ImageView img_Sound_play = findViewById(R.id.include_playersounds_btn_play);
        img_Sound_play.setImageResource(R.drawable.icon_play_circle);


        // The menu may not exist yet when Stop_Sound runs, hence the check; the panel button is
        // changed either way.
        if (ActionBarMenu != null) {
            ActionBarMenu.findItem(R.id.menu_knowledgedetall_play).setIcon(R.drawable.icon_play_white);
        }
    }

    /**
     * Called from RefreshViewSound once a new player has started.
     */
    public void Start_Sound() {
        ImageView img_Sound_play = findViewById(R.id.include_playersounds_btn_play);
        img_Sound_play.setImageResource(R.drawable.icon_pause_circle);
        if (ActionBarMenu != null) {
            ActionBarMenu.findItem(R.id.menu_knowledgedetall_play).setIcon(R.drawable.icon_pause_white);
        }
    }


    /**
     * Toggles an existing player and does nothing when there is none. Resuming posts the updater
     * again, because the updater stopped rescheduling itself while paused. Unlike the icon
     * helpers, this method does not check ActionBarMenu, so it relies on the menu being set.
     */
    public void Control_Sound() {

        AsLibGlobal.Log("########### Control_Sound" + (mMediaPlayer != null));

        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                ImageView img_Sound_play = findViewById(R.id.include_playersounds_btn_play);
                img_Sound_play.setImageResource(R.drawable.icon_play_circle);

                ActionBarMenu.findItem(R.id.menu_knowledgedetall_play).setIcon(R.drawable.icon_play_white);
            } else {
                mMediaPlayer.start();
                ImageView img_Sound_play = findViewById(R.id.include_playersounds_btn_play);
                img_Sound_play.setImageResource(R.drawable.icon_pause_circle);

                mHandleMediaPlayer.postDelayed(updateSeekBarTimeMediaPlayer, 500);

                ActionBarMenu.findItem(R.id.menu_knowledgedetall_play).setIcon(R.drawable.icon_pause_white);
            }
        }
    }


    /**
     * Shows or hides the style panel. Opening hides the translate, transliteration and auto-scroll
     * controls, leaves dark mode, text size and brightness, and styles the panel for the current
     * mode.
     */
    public void RefreshViewStyleTools(boolean ViewStyleTools, final Context context) {
        if (ViewStyleTools) {
            final LinearLayout ll_General_StyleTools = findViewById(R.id.include_styletools_ll_general);
            LinearLayout ll_Content_ToolsTools = findViewById(R.id.include_styletools_ll_content);
            ImageView ll_Tools_Close = findViewById(R.id.include_styletools_ll_tools_close);
            LinearLayout ll_AllButtons = findViewById(R.id.include_styletools_all_btn_ll);

            final TextView txt_info = findViewById(R.id.include_styletools_txt_info);
            SeekBar seekbar_textSize = findViewById(R.id.include_styletools_seekbar_textsize);
            SeekBar seekbar_brightness = findViewById(R.id.include_styletools_seekbar_brightness);
            SeekBar seekbar_autoscroll = findViewById(R.id.include_styletools_seekbar_autoscroll);


            ImageButton imgbutton_dark = findViewById(R.id.include_styletools_btn_dark);
            ImageButton imgbutton_translate = findViewById(R.id.include_styletools_btn_translate);
            ImageButton imgbutton_autoscroll = findViewById(R.id.include_styletools_btn_autoscroll);
            ImageButton imgbutton_transliteration = findViewById(R.id.include_styletools_btn_transliteration);

            imgbutton_translate.setVisibility(View.GONE);
            imgbutton_autoscroll.setVisibility(View.GONE);
            imgbutton_transliteration.setVisibility(View.GONE);
            imgbutton_dark.setVisibility(View.VISIBLE);
            seekbar_autoscroll.setVisibility(View.GONE);


            //***********************************************************
            // Aplica estilo seleccionado
            //***********************************************************
            if (asKnowledgeSettings.isModeDark()) {
                ll_Content_ToolsTools.setBackgroundResource(R.drawable.background_dialog_general_dark);
            } else {
                ll_Content_ToolsTools.setBackgroundResource(R.drawable.background_dialog_general);
            }

            // The text size bar runs from 0 to MaxTextSize. Its progress starts at the stored text
            // size, while changes pass through GetControlTextSize before being stored.
            seekbar_textSize.setMax(asKnowledgeSettings.MaxTextSize);
            seekbar_textSize.setProgress(asKnowledgeSettings.getTextSize());

            seekbar_brightness.setProgress(asKnowledgeSettings.getLevelbrightness());

            seekbar_textSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    txt_info.setVisibility(View.VISIBLE);
                    txt_info.setText(String.valueOf(asKnowledgeSettings.GetPourcentageLevelTextSize(i)) + " % ");
                    // Every progress change stores the new size, repaints so the form text resizes
                    // at once, and saves.
                    asKnowledgeSettings.setTextSize(asKnowledgeSettings.GetControlTextSize(i));
                    RefreshScreenTutorial();
                    asKnowledgeSettings.Save();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    txt_info.setText("");
                    txt_info.setVisibility(View.GONE);

                }
            });

            seekbar_brightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                                              @Override
                                                              public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                                                                  txt_info.setVisibility(View.VISIBLE);
                                                                  // Brightness is applied through
                                                                  // SetLevelBrightnessScreen, then stored and saved on
                                                                  // every step. The info text shows the converted
                                                                  // percentage while dragging and is cleared when the
                                                                  // drag stops.
                                                                  txt_info.setText(String.valueOf(AsLibGlobal.GetConvertLevelBright(i)) + " % ");
                                                                  AsLibGlobal.SetLevelBrightnessScreen(FrgKnowledge_FRM_LST.this, i);
                                                                  asKnowledgeSettings.setLevelbrightness(i);
                                                                  asKnowledgeSettings.Save();
                                                              }

                                                              @Override
                                                              public void onStartTrackingTouch(SeekBar seekBar) {

                                                              }

                                                              @Override
                                                              public void onStopTrackingTouch(SeekBar seekBar) {
                                                                  txt_info.setText("");
                                                                  txt_info.setVisibility(View.GONE);
                                                              }
                                                          }
            );


            imgbutton_dark.setOnClickListener(new View.OnClickListener() {
                                                  @Override
                                                  public void onClick(View view) {
                                                      // Flipping dark mode repaints the screen and
                                                      // rebuilds this panel, because the panel's
                                                      // background depends on the mode. The rebuild
                                                      // re-attaches all listeners on the same views.
                                                      asKnowledgeSettings.setModeDark(!asKnowledgeSettings.isModeDark());
                                                      RefreshScreenTutorial();
                                                      RefreshViewStyleTools(ViewStyleTools, context);
                                                      asKnowledgeSettings.Save();
                                                  }
                                              }
            );


            //******************************************
            // Evento Al presionar el Boton de Cerrar
            //******************************************
            ll_Tools_Close.setOnClickListener(new View.OnClickListener() {
                                                  @Override
                                                  public void onClick(View view) {
                                                      // Clearing the flag means back no longer treats the
                                                      // panel as open.
                                                      ViewStyleToolsOpen = false;
                                                      ll_General_StyleTools.setVisibility(View.GONE);
                                                  }
                                              }
            );


            ll_General_StyleTools.setVisibility(View.VISIBLE);
        } else {
            LinearLayout ll_General_StyleTools = findViewById(R.id.include_styletools_ll_general);
            ll_General_StyleTools.setVisibility(View.GONE);
        }
    }


    /**
     * Returns true only for a non-premium user whose tutorial song is non-empty, starts with h and
     * is not one of the three listed names. Examples: h7_x gives true, h1_main_sound gives false,
     * a song starting with another letter gives false, and any premium user gets false.
     */
    public boolean CheckIsElementPremium_old(Tutorial asTutorial) {
        if (!AsBilling.CONSTANTS_IS_USERPREMIUM) {
            if (!AsLibGlobal.StringEmptyOrNull(asTutorial.getSong())) {
                // The empty check above keeps substring(0, 1) within bounds here.
                if (asTutorial.getSong().substring(0, 1).equals("h")) {
                    if (!(asTutorial.getSong().equals("h1_main_sound") || asTutorial.getSong().equals("h2_main_sound") || asTutorial.getSong().equals("h3_main_sound"))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


}
