/*
 * Shows the about screen: onCreateView inflates the layout, sets the action bar title and fills
 * the name, version, website and e-mail text views from string resources and the app version. Its
 * options menu adds one item that replaces this screen with the support form, tagged with the
 * FRM_ABOUT support type.
 */
package com.valretec.Fragment.Community;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.valretec.Fragment.Support.FrgSupport;
import com.valretec.Fragment.Support.Lib.Support;
import com.valretec.Lib.AsLibGlobal;
import com.valretec.R;

/**
 * About screen: app name and version, website and e-mail, and a question item that opens the
 * support form.
 */
public class FrgAbout extends Fragment {

    private View GeneralView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GeneralView = inflater.inflate(R.layout.frg_about, container, false);

        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked.
        setHasOptionsMenu(true);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.lib_menu_about);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle("");

        ((TextView) GeneralView.findViewById(R.id.frg_about_name_txt)).setText(getString(R.string.app_name));
        ((TextView) GeneralView.findViewById(R.id.frg_about_version_txt)).setText(getString(R.string.lib_version) + " " + AsLibGlobal.GetVersionApp(getActivity()));
        ((TextView) GeneralView.findViewById(R.id.frg_about_website_txt)).setText(getString(R.string.UrlWebsite));
        ((TextView) GeneralView.findViewById(R.id.frg_about_email_txt)).setText(getString(R.string.App_email));

        return GeneralView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_about, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_about_question:
                Fragment FrgSupport = new FrgSupport();
                Bundle paramsSupport = new Bundle();
                // The origin is passed under the "StringTypeSupport" key as the enum constant's
                // name.
                paramsSupport.putString("StringTypeSupport", Support.TypeSupport.FRM_ABOUT.toString());
                FrgSupport.setArguments(paramsSupport);
                // The support form replaces this screen in the content frame; with no
                // addToBackStack the transaction is not put on the back stack.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.appbar_content_frame, FrgSupport).commit();
                return true;
            default:
                // Items other than the question item get the default handling.
                return super.onOptionsItemSelected(item);
        }
    }
}
