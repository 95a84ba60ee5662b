/*
 * Lists food additives with a halal, haram or doubtful mark. onCreateView loads the entries once
 * through GetAdditives, which has Gson map the JSON asset into the nested Additives and Additive
 * classes. It hands them to ListAdditiveAdapter, which builds one row per entry. An unreadable or
 * empty asset leaves the list empty, and the empty view is shown instead. The options menu opens
 * the support form tagged with FRM_FOODHALAL.
 */
package com.valretec.Fragment.FoodHalalHaram;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.valretec.Fragment.Support.FrgSupport;
import com.valretec.Fragment.Support.Lib.Support;
import com.valretec.Lib.AsLibGlobal;
import com.valretec.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Food additives with their status (HALAL, HARAM, DOUBTFUL), read from the asset
 * files/foodhalal/additives.json, and a question item that opens the support form.
 */
public class FrgFoodHalalHaram extends Fragment {

    private View GeneralView = null;
    private ListView list_Additive;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GeneralView = inflater.inflate(R.layout.frg_foodhalalharam, container, false);

        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called.
        setHasOptionsMenu(true);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.lib_menu_food_haram);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle("");

        list_Additive = GeneralView.findViewById(R.id.frg_foodhalalharam_lst);
        // ListView shows this view whenever the adapter count is 0, e.g. when the asset could not
        // be read.
        list_Additive.setEmptyView(GeneralView.findViewById(R.id.frg_foodhalalharam_empty));
        // The asset is read and parsed on the calling thread each time the view is created.
        list_Additive.setAdapter(new ListAdditiveAdapter(getActivity(), GetAdditives(getActivity())));

        return GeneralView;
    }

    //Read the additives asset; an empty list on any error
    public static List<Additive> GetAdditives(Context context) {
        List<Additive> lst = new ArrayList<Additive>();
        try {
            // The path is relative to the app's assets folder; a missing file throws and ends in
            // the catch.
            String json = AsLibGlobal.convertStreamToString(context.getAssets().open("files/foodhalal/additives.json"));
            // Expected shape: an object whose "Additives" array holds objects with "Code", "Name"
            // and "Status" strings.
            Additives obj = new Gson().fromJson(json, Additives.class);
            // Gson gives null for empty input, and the array may be absent; in both cases the
            // empty list is kept.
            if (obj != null && obj.Additives != null)
                lst = obj.Additives;
        } catch (Exception ex) {
            System.out.println("ERROR-FrgFoodHalalHaram-GetAdditives: " + ex.getMessage());
        }
        return lst;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_foodhalal, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_foodhalal_question:
                Fragment FrgSupport = new FrgSupport();
                Bundle paramsSupport = new Bundle();
                // The FRM_FOODHALAL name is passed under "StringTypeSupport" as this screen's
                // origin.
                paramsSupport.putString("StringTypeSupport", Support.TypeSupport.FRM_FOODHALAL.toString());
                FrgSupport.setArguments(paramsSupport);
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.appbar_content_frame, FrgSupport).commit();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public static class Additives {
        /**
         * Each name must match its JSON key exactly, including case.
         */
        @SerializedName("Additives")
        public List<Additive> Additives;
    }

    public static class Additive {
        @SerializedName("Code")
        public String Code;
        @SerializedName("Name")
        public String Name;
        @SerializedName("Status")
        public String Status;
    }

    /**
     * One row per additive: code and name, the status word and its type image.
     */
    public static class ListAdditiveAdapter extends BaseAdapter {
        private final Context mContext;
        private final List<Additive> mListAdditive;

        public ListAdditiveAdapter(Context context, List<Additive> lstAdditive) {
            mContext = context;
            mListAdditive = lstAdditive;
        }

        public int getCount() { return mListAdditive.size(); }

        public Object getItem(int pos) { return mListAdditive.get(pos); }

        /**
         * The position is used as the id; ids are not stable across data changes.
         */
        public long getItemId(int pos) { return pos; }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as it is; a new row is inflated with no parent, so the list
            // does not apply its root layout parameters.
            View view = (convertView == null) ? LayoutInflater.from(mContext).inflate(R.layout.format_lst_additive, null) : convertView;
            Additive additive = mListAdditive.get(position);

            ((TextView) view.findViewById(R.id.format_item_lstadditive_title)).setText(additive.Code + " - " + additive.Name);
            TextView objTvInfo = view.findViewById(R.id.format_item_lstadditive_textInfo);
            ImageView objImgType = view.findViewById(R.id.format_item_lstadditive_imgtype);

            // Status is compared case-sensitively: any other value, including null or "halal", is
            // shown as doubtful. Each branch sets both text and image, so a reused row never keeps
            // the previous row's status.
            if ("HALAL".equals(additive.Status)) {
                objTvInfo.setText(mContext.getString(R.string.lib_additive_halal));
                objImgType.setImageResource(R.drawable.icon_additive_halal);
            } else if ("HARAM".equals(additive.Status)) {
                objTvInfo.setText(mContext.getString(R.string.lib_additive_haram));
                objImgType.setImageResource(R.drawable.icon_additive_haram);
            } else {
                objTvInfo.setText(mContext.getString(R.string.lib_additive_doubtful));
                objImgType.setImageResource(R.drawable.icon_additive_doubtful);
            }
            return view;
        }
    }
}
