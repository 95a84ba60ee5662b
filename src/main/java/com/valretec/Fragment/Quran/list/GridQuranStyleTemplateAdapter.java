/*
 * Shows a grid of images, one cell per entry of a map whose values are drawable resource IDs. The
 * owner builds the map and passes it to the constructor; getView looks each cell's image up by its
 * grid position, decodes it at a reduced sample size, and reuses recycled cell views. RefreshGrid
 * redraws the grid after the owner changes the map in place.
 */
package com.valretec.Fragment.Quran.list;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.valretec.Lib.AsLibGlobal;
import com.valretec.R;

import java.util.HashMap;

public class GridQuranStyleTemplateAdapter extends BaseAdapter {

    //region Field
    private  Activity                   activity;
    /**
     * Keyed by grid position, not by resource ID. getCount returns the map's size and getView
     * calls get(position), so the keys should run from 0 to size minus 1.
     */
    private  HashMap<Integer,Integer>   Lst_TQuranStyle;
    /**
     * Static, so every instance shares one inflater, and each constructor call replaces it.
     */
    private  static LayoutInflater      inflater = null;
    //endregion

    //region Cunstructor
    public GridQuranStyleTemplateAdapter(){}
    public GridQuranStyleTemplateAdapter(Activity activity, HashMap<Integer,Integer> Lst_TQuranStyles) {
        this.activity        = activity;
        this.Lst_TQuranStyle = Lst_TQuranStyles;
        // Only this constructor sets the fields that getCount and getView read.
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    //endregion

    public void RefreshGrid() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return Lst_TQuranStyle.size();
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
            convertView = inflater.inflate(R.layout.format_grid_quranstyle, null);
        }

        // Older devices get a smaller sampled bitmap
        ImageView quranstyle_img                                = (ImageView)(convertView.findViewById(R.id.format_quranstyle_img));
        // The bound is inclusive, so API level 21 still gets the 100 by 100 request and only later
        // levels get 200 by 200.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            quranstyle_img.setImageBitmap(AsLibGlobal.decodeSampledBitmapFromResource(activity.getResources(),
                    Lst_TQuranStyle.get(position), 100, 100));
        }
        else {
            quranstyle_img.setImageBitmap(AsLibGlobal.decodeSampledBitmapFromResource(activity.getResources(),
                    Lst_TQuranStyle.get(position), 200,200));
        }

        return convertView;
    }
}
