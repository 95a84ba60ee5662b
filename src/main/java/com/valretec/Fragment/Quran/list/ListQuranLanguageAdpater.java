/*
 * Shows language codes as rows, each with a localized language name and a flag image. Both come
 * from lookups on a CheckPointQuran instance built for that row, and rows are read by position
 * from the list passed to the constructor.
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

public class ListQuranLanguageAdpater extends BaseAdapter {

    //region Field
    private  Activity activity;
    /**
     * One row per code, in list order.
     */
    private List<String> arrLanguage;
    /**
     * Static, shared by all instances and reset by each constructor.
     */
    private static LayoutInflater inflater = null;
    //endregion

    //region Cunstructor
    public ListQuranLanguageAdpater(){}
    public ListQuranLanguageAdpater(Activity activity, List<String> arrLanguage) {
        this.activity    = activity;
        this.arrLanguage = arrLanguage;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    //endregion

    @Override
    public int getCount() {
        return arrLanguage.size();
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
            convertView = inflater.inflate(R.layout.format_lst_quranlanguage, null);
        }

        // Built empty for each row and used only for its two lookup methods.
        CheckPointQuran sq = new CheckPointQuran();
        final String code_language=arrLanguage.get(position);
        final TextView lbl_title                                = (TextView)(convertView.findViewById(R.id.format_quranlanguage_title));
        final ImageView img_language                            = (ImageView)convertView.findViewById(R.id.format_quranlanguage_img);
        // The activity is passed so the lookup can resolve the name.
        lbl_title.setText(sq.GetLibLanguage(activity, code_language));
        img_language.setImageResource(sq.GetResourceImageLanguage(code_language));

        return convertView;
    }
}
