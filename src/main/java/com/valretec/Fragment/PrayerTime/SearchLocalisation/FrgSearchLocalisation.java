/*
 * Lets the user search a place by text and pick it as the favourite prayer-time location. The
 * menu's search field opens expanded at once; submitting a query calls SearchAddress, which checks
 * connectivity and sends a Mapbox geocoding request, and the returned features go to LoadListView,
 * which turns each into a row for ListLocalisationAdapter. Tapping a row stores that feature
 * through AsPrayTimeSettings and closes the activity, as does collapsing the search field.
 * onCreate must have set lstLocalisation and asPrayTimeSettings before any search runs.
 */
package com.valretec.Fragment.PrayerTime.SearchLocalisation;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import com.mapbox.api.geocoding.v5.MapboxGeocoding;
import com.mapbox.api.geocoding.v5.models.CarmenFeature;
import com.mapbox.api.geocoding.v5.models.GeocodingResponse;
import com.mapbox.geojson.Point;
import com.valretec.Fragment.PrayerTime.Lib.AsPrayTimeSettings;
import com.valretec.Lib.AsLibGlobal;
import com.valretec.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FrgSearchLocalisation extends AppCompatActivity {

    private ListView lstLocalisation;
    private Menu ActionBarMenu;
    /**
     * Supplies the last position used for proximity and stores the chosen result.
     */
    private AsPrayTimeSettings asPrayTimeSettings;

    //Control Activity
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.frg_prayertime_searchlocation);
        getSupportActionBar().setTitle(getResources().getString(R.string.lib_location));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        lstLocalisation = findViewById(R.id.frgprayertime_searchlocation_lst);
        asPrayTimeSettings = new AsPrayTimeSettings(this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Closes the activity rather than navigating to a parent; the collapse listener and row
        // clicks reuse this to exit.
        finish();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_searchlocalization, menu);

        MenuItem searchItem = menu.findItem(R.id.menu_searchlocalisation_search);

        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                SearchAddress(query);
                // Clearing focus takes the cursor out of the field so the list can be used;
                // returning true tells SearchView the submit is handled.
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to SearchView's default handling; a search runs
                // only on submit, never per keystroke.
                return false;
            }
        });
        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // Returning true lets the item expand.
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                //finish Activity after collapse Searchview
                onSupportNavigateUp();
                return true;
            }
        });
        //Lance directement le widget rechercher
        searchItem.expandActionView();
        // Focus is requested after expansion so the field is ready for typing as soon as the menu
        // is built.
        searchView.requestFocus();
        return super.onCreateOptionsMenu(menu);
    }

    //Commons Methods
    public void SearchAddress(String Query) {

        //Controle si Internet est accessible
        if (AsLibGlobal.isAccesInternet(this)) {

            //Lance Recherche  geocoding-v5
            MapboxGeocoding.Builder builder = MapboxGeocoding.builder();
            // Host and token come from string resources; the device language is passed so place
            // names come back in that language where the service has them.
            builder.baseUrl(getResources().getString(R.string.Host_Server_Geocoding));
            builder.accessToken(getResources().getString(R.string.mapbox_access_token));
            builder.query(Query);
            builder.languages(AsLibGlobal.getLanguageDevice());
            builder.accessToken(getResources().getString(R.string.mapbox_access_token));

            // Results are biased toward the last saved position only when its status is GOD;
            // Point.fromLngLat takes longitude first, hence the (longitude, latitude) order.
            if(asPrayTimeSettings.getLastPosition().getTypePostions()== AsLocationPosition.TypePositions.GOD) {
                builder.proximity(Point.fromLngLat(asPrayTimeSettings.getLastPosition().getLongitude(), asPrayTimeSettings.getLastPosition().getLatitude()));
            }
            MapboxGeocoding client=builder.build();

            // The request runs asynchronously: SearchAddress returns at once and the list changes
            // only when a callback fires.
            client.enqueueCall(new Callback<GeocodingResponse>() {
                @Override
                public void onResponse(Call<GeocodingResponse> call, Response<GeocodingResponse> response) {
                    // A null body, for example on an error status, throws here; it is caught, logged
                    // and the list is emptied, showing its empty text.
                    try {
                        List<CarmenFeature> results = response.body().features();
                        LoadListView(results, lstLocalisation);
                    } catch (Exception ex) {
                        System.out.println("ERROR-SearchAddress:" + ex.getMessage());
                        LoadListView(new ArrayList<CarmenFeature>(), lstLocalisation);
                    }
                }

                @Override
                public void onFailure(Call<GeocodingResponse> call, Throwable Err) {
                    // A network failure is only printed; the list keeps whatever it showed before.
                    Err.printStackTrace();
                }
            });

        } else {
            // Offline, no request is sent; the empty-view TextView gets the connectivity error
            // text and becomes the list's empty view. LoadListView later reuses this same view
            // without resetting its text.
            TextView TxtErrorAcces = (TextView) findViewById(R.id.frgprayertime_searchlocation_empty);
            TxtErrorAcces.setText(getString(R.string.lib_error_not_acces_wifi));
            TxtErrorAcces.setVisibility(View.VISIBLE);
            lstLocalisation.setEmptyView(TxtErrorAcces);
        }

    }

    public void LoadListView(final List<CarmenFeature> ListResultLocalisation, ListView LV) {

        // Setting the empty view first makes a result with no matches show the placeholder text
        // instead of a blank area.
        LV.setEmptyView(findViewById(R.id.frgprayertime_searchlocation_empty));

        if (ListResultLocalisation.size() > 0) {

            ArrayList<HashMap<String, String>> ADDRESS = new ArrayList<HashMap<String, String>>();

            for (int i = 0; i < ListResultLocalisation.size(); i++) {
                HashMap<String, String> map = new HashMap<String, String>();
                // Each row map holds the feature's index, short name, full place name, a "lat,lng"
                // line and the raw coordinates; e.g. a centre at latitude 48.85, longitude 2.35
                // gives the bottom line "48.85,2.35".
                map.put(ListLocalisationAdapter.KEY_ID, String.valueOf(i));
                map.put(ListLocalisationAdapter.KEY_TITLE_TOP, ListResultLocalisation.get(i).text());

                map.put(ListLocalisationAdapter.KEY_TITLE_CENTER, ListResultLocalisation.get(i).placeName());
                map.put(ListLocalisationAdapter.KEY_TITLE_BOTTOM, ListResultLocalisation.get(i).center().latitude() + "," + ListResultLocalisation.get(i).center().longitude());
                map.put(ListLocalisationAdapter.KEY_LATITUD, String.valueOf(ListResultLocalisation.get(i).center().latitude()));
                map.put(ListLocalisationAdapter.KEY_LONGITUD, String.valueOf(ListResultLocalisation.get(i).center().longitude()));
                ADDRESS.add(map);
            }
            ListLocalisationAdapter adapter = new ListLocalisationAdapter(FrgSearchLocalisation.this, ADDRESS);

            LV.setAdapter(adapter);

            //Delegate Event
            LV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                    // Row positions match ListResultLocalisation because the maps were built in
                    // the same order; the check keeps out any position past the end of the feature
                    // list.
                    if (position < ListResultLocalisation.size()) {

                        // The whole CarmenFeature is handed to the settings object, then the
                        // activity finishes.
                        asPrayTimeSettings.SetNewFavoritePosition(ListResultLocalisation.get(position));
                        onSupportNavigateUp();
                    }
                }
            });

        } else {

            // An empty adapter replaces earlier results so old rows don't stay visible after a
            // search with no matches.
            ArrayList<HashMap<String, String>> ADDRESS = new ArrayList<HashMap<String, String>>();

            ListLocalisationAdapter adapter = new ListLocalisationAdapter(FrgSearchLocalisation.this, ADDRESS);
            LV.setAdapter(adapter);
            LV.setEmptyView(findViewById(R.id.frgprayertime_searchlocation_empty));
        }
    }
}
