/*
 * Shows location search results as rows of three text lines, top, centre and bottom, each read
 * from a string map under the KEY_TITLE_ constants. FrgSearchLocalisation builds the maps with the
 * same keys; it also stores KEY_ID and the coordinate keys, which are not read here. A row view
 * the list passes back is recycled instead of inflating a new one.
 */
package com.valretec.Fragment.PrayerTime.SearchLocalisation;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valretec.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ListLocalisationAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    //Array Values Keys
    public static final String KEY_ID = "ID";
    public static final String KEY_TITLE_TOP = "TITLE_TOP";
    public static final String KEY_TITLE_CENTER = "TITLE_CENTER";
    public static final String KEY_TITLE_BOTTOM = "TITLE_BOTTOM";
    public static final String KEY_LATITUD = "LATITUD";
    public static final String KEY_LONGITUD = "LONGITUD";

    /**
     * Static, so it is shared by all instances and reassigned each time the two-argument
     * constructor runs.
     */
    private static LayoutInflater inflater = null;

    public ListLocalisationAdapter() {
    }

    public ListLocalisationAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data = d;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the row's map; callers that need the data look
        // up the feature list by position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // A recycled row is reused as is and only its texts are rewritten; a new row is inflated
        // without a parent view.
        if (convertView == null)
            vi = inflater.inflate(R.layout.format_lst_localisation, null);

        TextView AddressTitleHB = (TextView) vi.findViewById(R.id.format_localisation_top_txt); // title Item Top
        TextView AddressTitleCenter = (TextView) vi.findViewById(R.id.format_localisation_center_txt); // title Item Center
        TextView AddressTitleBottom = (TextView) vi.findViewById(R.id.format_localisation_bottom_txt); // title Item Bottom

        HashMap<String, String> address = new HashMap<String, String>();
        address = data.get(position);

        AddressTitleHB.setText(address.get(KEY_TITLE_TOP));
        AddressTitleCenter.setText(address.get(KEY_TITLE_CENTER));
        AddressTitleBottom.setText(address.get(KEY_TITLE_BOTTOM));

        return vi;
    }
}
