/*
 * Lists the chapters of one loaded text, and reads the second text by the same position for each
 * row's transliterated heading. The row count comes from the translated text's chapter list, so
 * the transliteration text should hold its chapters in the same order and have at least as many.
 * Each row shows the chapter ID, the chapter name, the transliterated name with a verse count, and
 * an image. The transliterated heading is left blank when the Quran language setting is "ar", and
 * the image is found by a name built from the zero-padded chapter ID.
 */
package com.valretec.Fragment.Quran.list;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valretec.Fragment.Quran.Lib.AsQuranSettings;
import com.valretec.Fragment.Quran.Lib.Chapter;
import com.valretec.Fragment.Quran.Lib.Quran;
import com.valretec.Lib.AsLibGlobal;
import com.valretec.R;

public class ListQuranAdapter extends BaseAdapter {

    //region Field
    private Activity activity;
    /**
     * Source of the row count, chapter IDs, names and verse counts.
     */
    private Quran quran_translate;
    /**
     * Read only for the chapter name at the same position as the translated chapter.
     */
    private Quran quran_transliteration;
    private static LayoutInflater inflater = null;

    /**
     * Loaded once in the constructor, so the "ar" check in getView uses the language stored at
     * that time.
     */
    private AsQuranSettings asQuranSettings;
    //endregion

    //region Cunstructor
    public ListQuranAdapter() {
    }
    public ListQuranAdapter(Activity activity, Quran quran_translate, Quran quran_transliteration) {
        this.activity = activity;
        this.quran_translate = quran_translate;
        this.quran_transliteration = quran_transliteration;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        asQuranSettings = new AsQuranSettings(this.activity);
    }
    //endregion

    @Override
    public int getCount() {
        // One row per chapter of the translated text.
        return quran_translate.getChapter().size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.format_lst_quran, null);
        }

        if (quran_translate!=null && quran_translate.getChapter()!=null) {
            //region Declare
            final Chapter currentQuran;
            //endregion

            //region Control
            TextView chapterNumber = (TextView) (convertView.findViewById(R.id.format_quran_chapter_number));
            TextView lblTitle_currentLanguage = (TextView) convertView.findViewById(R.id.format_quran_title_currentlanguage);
            TextView lblTitle_transliteration = (TextView) convertView.findViewById(R.id.format_quran_title_transliteration);
            ImageView imgchapter = (ImageView) convertView.findViewById(R.id.format_quran_img);
            //endregion

            currentQuran = quran_translate.getChapter().get(position);
            chapterNumber.setText(currentQuran.getChapterID());
            lblTitle_currentLanguage.setText(currentQuran.getChapterName());

            // Any exception in this block is swallowed, such as a transliteration list shorter
            // than the translated one. The label then keeps whatever text it had, which on a
            // recycled view belongs to an earlier row.
            try {
                if (asQuranSettings.getCodeLanguageQuran().equals("ar")) {
                    lblTitle_transliteration.setText("");
                }
                else {
                    // For a chapter named X with 7 verses this gives "X (7)". The count comes from
                    // the translated chapter's own verse list.
                    lblTitle_transliteration.setText(quran_transliteration.getChapter().get(position).getChapterName() + " (" + currentQuran.getVerse().size() + ")");
                }
            }catch (Exception ignored){}

            // padLeft pads the chapter ID to three digits, so ID 5 gives "img_surat_005" and ID
            // 114 gives "img_surat_114". getR_drawable then resolves that name to a drawable in
            // the application context.
            imgchapter.setImageBitmap(AsLibGlobal.decodeSampledBitmapFromResource(activity.getResources(),
                    AsLibGlobal.getR_drawable(activity.getApplicationContext(),
                            "img_surat_" + AsLibGlobal.padLeft(String.valueOf(currentQuran.getChapterID()), '0', 3)),
                    200, 200));
        }

        return convertView;
    }
}
