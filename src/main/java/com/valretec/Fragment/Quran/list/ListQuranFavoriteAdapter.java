/*
 * Shows a list of saved verse checkpoints, one row each with a language flag image, the chapter
 * title, a localized "verse N" label, the Arabic text and the translation. The list is read by
 * position and held as given. Changes the owner makes to it show once the list view is told the
 * data has changed. The transliteration view in each row is always hidden.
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

import com.valretec.Fragment.Quran.Lib.CheckPointQuran;
import com.valretec.R;

import java.util.List;

public class ListQuranFavoriteAdapter extends BaseAdapter {

    //region Field
    private Activity activity;
    /**
     * getCount and getView read this reference directly, so its size at draw time sets the row
     * count.
     */
    private List<CheckPointQuran> ListCheckPointQuran;
    /**
     * Static, so each new instance replaces the inflater shared by all of them.
     */
    private static LayoutInflater inflater = null;
    //endregion

    //region Cunstructor
    public ListQuranFavoriteAdapter() {
    }

    public ListQuranFavoriteAdapter(Activity activity, List<CheckPointQuran> ListCheckPointQuran) {
        this.activity = activity;
        this.ListCheckPointQuran = ListCheckPointQuran;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    //endregion

    @Override
    public int getCount() {
        return ListCheckPointQuran.size();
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
            convertView = inflater.inflate(R.layout.format_lst_quranfavorite, null);
        }
        final ImageView img_language = (ImageView)convertView.findViewById(R.id.format_lst_quranfavorite_language_img);
        final TextView lbl_title     = (TextView) (convertView.findViewById(R.id.format_lst_quranfavorite_title));
        final TextView lbl_verse     = (TextView) (convertView.findViewById(R.id.format_lst_quranfavorite_verse));

        //region Detall
        final TextView  txt_in_arab             = (TextView) (convertView.findViewById(R.id.format_lst_quranfavorite_txt_in_arab));
        final TextView  txt_in_transliteration  = (TextView) (convertView.findViewById(R.id.format_lst_quranfavorite_txt_in_transliteration));
        final TextView  txt_in_translate        = (TextView) (convertView.findViewById(R.id.format_lst_quranfavorite_txt_in_translate));
        // A position past the list's current size would fail here, so the list and the reported
        // count must stay in step.
        CheckPointQuran chk = ListCheckPointQuran.get(position);
        //endregion

        img_language.setImageResource(chk.GetResourceImageLanguage(chk.getCodeLanguage()));
        lbl_title.setText(chk.getChapterTitle());
        // For verse ID 5 the label is the localized verse word, a space, then "5".
        lbl_verse.setText(activity.getResources().getString(R.string.lib_verse) + " " + chk.getVerseID());

        //region Txt_in_arab
        txt_in_arab.setText(chk.getContentArab());
        //endregion

        //region Txt_in_transliteration
        txt_in_transliteration.setVisibility(View.GONE);
        //endregion

        //region Txt_in_translation
        txt_in_translate.setText(chk.getContentTranslate());
        //endregion

        return convertView;
    }
}
