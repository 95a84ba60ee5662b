/*
 * Shows each verse of one chapter as a row: the Arabic text, then the transliteration and
 * translation when enabled, a juz marker on hizb boundaries, and bookmark and favorite buttons.
 * QuranDetall holds three verse lists for Arabic, transliteration and translation, and every row
 * reads all three by the same position. Theme colors, text sizes and the on/off settings are read
 * from AsQuranSettings each time a row is drawn. A button click first plays a grow animation; when
 * it ends, the click flips the stored state, persists it with Save and plays a shrink animation. A
 * TextToSpeech engine is set up in the constructor, and StopAllMedia stops it and shuts it down.
 */
package com.valretec.Fragment.Quran.list;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valretec.Fragment.Quran.Lib.AsQuranSettings;
import com.valretec.Fragment.Quran.Lib.CheckPointQuran;
import com.valretec.Fragment.Quran.Lib.QuranDetall;
import com.valretec.Fragment.Quran.Lib.StyleThemeQuran;
import com.valretec.Fragment.Quran.Lib.Verse;
import com.valretec.Lib.AsLibGlobal;
import com.valretec.R;

import java.util.Locale;

public class ListQuranDetallAdapter extends BaseAdapter {

    //region Field
    private Activity activity;
    /**
     * Three parallel verse lists are indexed by row position. Bookmark and favorite checks take
     * the chapter ID and verse ID from the translation list.
     */
    private QuranDetall quranDetall;
    /**
     * An instance field here, unlike the static inflaters of the other list adapters.
     */
    private LayoutInflater inflater = null;
    /**
     * Created in the constructor and released only in StopAllMedia.
     */
    private TextToSpeech textToSpeech;

    /**
     * Starts as the object passed in. Each button click replaces it with a new AsQuranSettings
     * built from the activity, so later getView calls read that new instance.
     */
    private AsQuranSettings asQuranSettings;
    //endregion

    //region Cunstructor
    public ListQuranDetallAdapter() {
    }

    /**
     * Inside onInit, the name asQuranSettings refers to this constructor parameter, not to the
     * field that the click handlers later replace.
     */
    public ListQuranDetallAdapter(Activity activity, QuranDetall quranDetall, AsQuranSettings asQuranSettings) {
        this.activity = activity;
        this.quranDetall = quranDetall;
        this.asQuranSettings = asQuranSettings;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //region TextToSpeech

        textToSpeech=new TextToSpeech(this.activity, new TextToSpeech.OnInitListener() {

            @Override
            public void onInit(int status) {
                try {
                    // onInit runs as a callback once the engine reports its setup status. Any
                    // speech already in progress is stopped before the language is set.
                    if(textToSpeech.isSpeaking()) {
                        textToSpeech.stop();
                    }
                    // The language is first set to US English and then to the Quran language code
                    // with an empty country. Any exception is caught and ignored.
                    if (status != TextToSpeech.ERROR) {
                        textToSpeech.setLanguage(Locale.US);
                        textToSpeech.setLanguage(new Locale(asQuranSettings.getCodeLanguageQuran(),""));
                    }
                } catch (Exception ex) {

                }
            }
        });

        //endregion
    }
    //endregion

    public void StopAllMedia() {

        // Does nothing if the engine is absent. The engine is shut down; a resumed screen builds
        // a new adapter with its own.
        if(textToSpeech!=null) {
            if(textToSpeech.isSpeaking()) {
                textToSpeech.stop();
            }
            textToSpeech.shutdown();
        }

    }

    @Override
    public int getCount() {
        // The row count is the Arabic verse count. The transliteration and translation lists are
        // read at the same positions, so each needs at least as many verses.
        return quranDetall.getChapter_arab().getVerse().size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.format_lst_qurandetall, null);
        }

        final TextView number                   = (TextView) (convertView.findViewById(R.id.format_lst_qurandetall_number));
        final ImageView markNumber                  = (ImageView) (convertView.findViewById(R.id.format_lst_qurandetall_mark_number));
        final LinearLayout ll_general               = (LinearLayout) (convertView.findViewById(R.id.format_lst_qurandetall_general_ll));
        final LinearLayout ll_header                = (LinearLayout) (convertView.findViewById(R.id.format_lst_qurandetall_header_ll));
        final TextView  txt_in_arab             = (TextView) (convertView.findViewById(R.id.format_lst_quran_detall_txt_in_arab));
        final TextView  txt_in_transliteration  = (TextView) (convertView.findViewById(R.id.format_lst_quran_detall_txt_in_transliteration));
        final TextView  txt_in_translate        = (TextView) (convertView.findViewById(R.id.format_lst_quran_detall_txt_in_translate));
        final ImageView btn_bookmark            = (ImageView) (convertView.findViewById(R.id.format_lst_qurandetall_bookmark_img));
        final ImageView btn_favorite            = (ImageView) (convertView.findViewById(R.id.format_lst_qurandetall_favorite));
        final LinearLayout ll_hizb              = (LinearLayout) convertView.findViewById(R.id.format_lst_qurandetall_ll_hizb);
        final TextView lbl_page_juz             = (TextView) convertView.findViewById(R.id.format_lst_qurandetall_juz_number);

        // Read on every getView, so a theme change takes effect on the next redraw without a new
        // adapter.
        final StyleThemeQuran styleThemeQuran=asQuranSettings.GetThemeQuran();

        //region Apply Theme
        txt_in_arab.setTextColor(styleThemeQuran.getColorLetterArab());
        txt_in_transliteration.setTextColor(styleThemeQuran.getColorLetterTransliteration());
        txt_in_translate.setTextColor(styleThemeQuran.getColorLetterTranslate());
        ll_general.setBackgroundColor(styleThemeQuran.getBackground_general());
        ll_header.setBackgroundColor(styleThemeQuran.getBackground_header());
        markNumber.setColorFilter(styleThemeQuran.getMarkColor_header());
        //endregion

        int textSize_nonarab = asQuranSettings.GetControlTextSize(asQuranSettings.getTextSize() - 3);

        //region Apply Content To List
        number.setText(quranDetall.getChapter_arab().getVerse().get(position).getVerseID());
        // Recycled rows reuse their views, so each color, visibility and text below is set on
        // every call rather than only when a view is inflated.
        number.setTextColor(styleThemeQuran.getTextColor_header());

        //region Txt_in_arab
        txt_in_arab.setTextSize(TypedValue.COMPLEX_UNIT_SP, asQuranSettings.getTextSize());
        // The Arabic line is always shown, and it uses the stored text size directly.
        txt_in_arab.setVisibility(View.VISIBLE);
        txt_in_arab.setText(quranDetall.getChapter_arab().getVerse().get(position).getValue());
        //endregion

        //region Txt_in_transliteration
        if (asQuranSettings.isTransliteration()) {
            txt_in_transliteration.setVisibility(View.VISIBLE);
            // Transliteration values are parsed as HTML. API 24 and later pass the compact mode
            // flag; older levels use the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                txt_in_transliteration.setText(Html.fromHtml(quranDetall.getChapter_transliteration().getVerse().get(position).getValue(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                txt_in_transliteration.setText(Html.fromHtml(quranDetall.getChapter_transliteration().getVerse().get(position).getValue()));
            }
            // Transliteration and translation share one size: the stored size minus 3, passed
            // through GetControlTextSize. A stored size of 20 becomes GetControlTextSize(17).
            txt_in_transliteration.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize_nonarab);
        } else {
            // The text is cleared and the view hidden, as the translation below.
            txt_in_transliteration.setText("");
            txt_in_transliteration.setVisibility(View.GONE);
        }
        //endregion

        //region Txt_in_translation
        if (asQuranSettings.isTranslate()) {
            txt_in_translate.setText(quranDetall.getChapter_translate().getVerse().get(position).getValue());
            txt_in_translate.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize_nonarab);
            txt_in_translate.setVisibility(View.VISIBLE);
        } else {
            // Only visibility changes here, so the hidden view keeps its old text until the
            // setting is turned on and a new value is set.
            txt_in_translate.setVisibility(View.GONE);
        }
        //endregion

        //region Hizb
        if (asQuranSettings.IsQuranVerseHizb(quranDetall.getChapter_translate().getChapterID(), quranDetall.getChapter_translate().getVerse().get(position).getVerseID())){
            // The strip is shown even when the hizb value below is not numeric; in that case only
            // its label is blank.
            ll_hizb.setVisibility(View.VISIBLE);
            final String nHizb=asQuranSettings.GetNumberHizb(quranDetall.getChapter_translate().getChapterID(), quranDetall.getChapter_translate().getVerse().get(position).getVerseID());

            if (AsLibGlobal.isNumeric(nHizb)) {
                // The juz is the hizb number halved and rounded half up. Hizb "3" gives 1.5, which
                // rounds to 2; "4" gives 2; "1" gives 0.5, which rounds to 1.
                int numberJuz = (int) Math.round(Double.parseDouble(nHizb) / 2);
                // The localized juz word and the number go on two lines.
                lbl_page_juz.setText(activity.getResources().getString(R.string.lib_juz) + "\n" + numberJuz);
            }
            else {
                lbl_page_juz.setText("");
            }
        }
        else {
            ll_hizb.setVisibility(View.GONE);
        }
        //endregion

        //region Show Selected Bookmark And Favorite
        btn_bookmark.setColorFilter(styleThemeQuran.getColor_bookmark_unselect());
        // Only one bookmark is stored. The icon is first reset to the unselected color because
        // views are recycled, then marked only when both the chapter ID and the verse ID equal
        // this row's.
        if(asQuranSettings.getBookMark() != null && asQuranSettings.getBookMark().getChapterID().equals(quranDetall.getChapter_translate().getChapterID()) &&
                asQuranSettings.getBookMark().getVerseID().equals(quranDetall.getChapter_translate().getVerse().get(position).getVerseID())) {
            btn_bookmark.setColorFilter(styleThemeQuran.getColor_bookmark_select());
        }
        btn_favorite.setColorFilter(styleThemeQuran.getColor_favorite_unselect());
        // Unlike the bookmark, this check passes the loaded data's language code along with the
        // chapter and verse IDs. Favorites can be many, so several rows can show as selected.
        if(asQuranSettings.getFavorite() != null && asQuranSettings.isFavoriteQuran(quranDetall.getCodeLanguage(), quranDetall.getChapter_translate().getChapterID(), quranDetall.getChapter_translate().getVerse().get(position).getVerseID())) {
            btn_favorite.setColorFilter(styleThemeQuran.getColor_favorite_select());
        }
        //endregion

        //endregion

        //region btn_bookmark_Click
        btn_bookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listeners are set again on every getView, so a recycled view's buttons act on
                // the current position. Replacing the settings field here means the toggle works
                // on a newly built instance.
                asQuranSettings = new AsQuranSettings(activity);
                final Animation animation = AnimationUtils.loadAnimation(activity, R.anim.anim_scale_tobig);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // If this verse is the bookmark, the bookmark is cleared. Otherwise a new
                        // checkpoint replaces whatever verse was bookmarked before.
                        if(asQuranSettings.IsEnabledBookMark(quranDetall.getChapter_translate().getChapterID(), quranDetall.getChapter_translate().getVerse().get(position).getVerseID())) {
                            asQuranSettings.setBookMark(null);
                            btn_bookmark.setColorFilter(styleThemeQuran.getColor_bookmark_unselect());
                        }
                        else {
                            // The checkpoint copies the language code, chapter ID and name, the
                            // verse ID, and the three texts at this position, so it can be shown
                            // without reloading the chapter.
                            CheckPointQuran newCheckpoint = new CheckPointQuran(asQuranSettings.getCodeLanguageQuran(),
                                    quranDetall.getChapter_translate().getChapterID(),
                                    quranDetall.getChapter_translate().getChapterName(),
                                    quranDetall.getChapter_translate().getVerse().get(position).getVerseID(),
                                    quranDetall.getChapter_arab().getVerse().get(position).getValue(),
                                    quranDetall.getChapter_transliteration().getVerse().get(position).getValue(),
                                    quranDetall.getChapter_translate().getVerse().get(position).getValue());

                            asQuranSettings.setBookMark(newCheckpoint);
                            btn_bookmark.setColorFilter(styleThemeQuran.getColor_bookmark_select());
                        }
                        // Persists the change from either branch.
                        asQuranSettings.Save();

                        Animation animationSmall = AnimationUtils.loadAnimation(activity, R.anim.anim_scale_tosmall);
                        animationSmall.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                        btn_bookmark.startAnimation(animationSmall);
                        // Redraws every row, so a previously bookmarked verse elsewhere in the
                        // list loses its selected color.
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                // The toggle runs in onAnimationEnd, so the stored state changes only after the
                // grow animation finishes.
                btn_bookmark.startAnimation(animation);
            }
        });
        //endregion

        //region btn_favorite_Click
        btn_favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                asQuranSettings = new AsQuranSettings(activity);
                final Animation animation = AnimationUtils.loadAnimation(activity, R.anim.anim_scale_tobig);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The lookup uses the settings' language code, while deletion matches only
                        // the chapter and verse IDs.
                        if(asQuranSettings.isFavoriteQuran(asQuranSettings.getCodeLanguageQuran(), quranDetall.getChapter_translate().getChapterID(), quranDetall.getChapter_translate().getVerse().get(position).getVerseID())) {
                            asQuranSettings.DeleteFavoriteCheckPointQuran(quranDetall.getChapter_translate().getChapterID(), quranDetall.getChapter_translate().getVerse().get(position).getVerseID());
                            btn_favorite.setColorFilter(styleThemeQuran.getColor_favorite_unselect());
                        }
                        else {
                            CheckPointQuran newCheckpoint = new CheckPointQuran(asQuranSettings.getCodeLanguageQuran(),
                                    quranDetall.getChapter_translate().getChapterID(),
                                    quranDetall.getChapter_translate().getChapterName(),
                                    quranDetall.getChapter_translate().getVerse().get(position).getVerseID(),
                                    quranDetall.getChapter_arab().getVerse().get(position).getValue(),
                                    quranDetall.getChapter_transliteration().getVerse().get(position).getValue(),
                                    quranDetall.getChapter_translate().getVerse().get(position).getValue());
                            // Added to the favorites without clearing any others.
                            asQuranSettings.AddFavoriteCheckPointQuran(newCheckpoint);
                            btn_favorite.setColorFilter(styleThemeQuran.getColor_favorite_select());
                        }

                        Animation animationSmall = AnimationUtils.loadAnimation(activity, R.anim.anim_scale_tosmall);
                        animationSmall.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                        // No full redraw follows, because only this row's icon changes and it was
                        // recolored directly above.
                        btn_favorite.startAnimation(animationSmall);

                        // Runs after the shrink animation is started, so the favorite change is
                        // persisted in either branch.
                        asQuranSettings.Save();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });

                btn_favorite.startAnimation(animation);
            }
        });
        //endregion

        return convertView;
    }


}
