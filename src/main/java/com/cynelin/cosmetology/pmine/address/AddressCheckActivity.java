/*
 * Lets the user pick a province, then a city, then a district from three lists shown as pages of a
 * tabbed pager, and returns the picks to the calling activity. onCreate builds the three
 * RecyclerViews and their adapters, then starts CityLoadTask, whose listener fills the province
 * list. Each click listener checks the chosen item and stores its index in selectedProvince or
 * selectedCity. It then either opens the next page with that item's sub-list or, when the sub-list
 * is empty, ends through finishWithSelection. Callers read the result with parseSelectedCities,
 * which gives one to three entries in province, city, district order.
 */
package com.cynelin.cosmetology.pmine.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.gyf.barlibrary.ImmersionBar;
import com.cynelin.cosmetology.R;
import com.cynelin.cosmetology.bean.mine.City;

import java.util.ArrayList;
import java.util.List;

public class AddressCheckActivity extends AppCompatActivity {
    TabLayout tabLayout;
    ViewPager viewPager;

    AddressListAdapter provinceAdapter;
    List<City> provinces;

    AddressListAdapter cityAdapter;
    List<City> cities;

    AddressListAdapter districtAdapter;
    List<City> districts;

    /**
     * Index of the checked item in provinces and cities; -1 means nothing is checked yet, and
     * choosing a new province resets selectedCity to -1.
     */
    int selectedProvince = -1;
    int selectedCity = -1;

    private static final String OUTPUT_KEY_CITY_DISTRICT = "KEY_OUTPUT_PROVINCE_CITY_DISTRICT";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.colorWhite)
                .init();

        setContentView(R.layout.activity_address_select);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
        tabLayout.addOnTabSelectedListener(tabSelectedListener);

        RecyclerView provinceView = new RecyclerView(this);
        RecyclerView cityView = new RecyclerView(this);
        RecyclerView districtView = new RecyclerView(this);

        List<RecyclerView> views = new ArrayList<>();
        views.add(provinceView);
        views.add(cityView);
        views.add(districtView);

        // The order of this list fixes the page and tab positions the listeners index directly: 0
        // province, 1 city, 2 district.
        PagerViewAdapter<RecyclerView> pagerViewAdapter = new PagerViewAdapter<>(views);
        viewPager.setAdapter(pagerViewAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Only the first tab gets a fixed label; tabs 1 and 2 stay blank until the level before
        // them is chosen, and then carry the chosen item's name.
        tabLayout.getTabAt(0).setText("请选择");


        provinceView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        provinceView.setLayoutManager(new LinearLayoutManager(this));
        provinceAdapter = new AddressListAdapter(getLayoutInflater(), provinceClickListener);
        provinceView.setAdapter(provinceAdapter);

        cityView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        cityView.setLayoutManager(new LinearLayoutManager(this));
        cityAdapter = new AddressListAdapter(getLayoutInflater(), cityClickListener);
        cityView.setAdapter(cityAdapter);

        districtView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        districtView.setLayoutManager(new LinearLayoutManager(this));
        districtAdapter = new AddressListAdapter(getLayoutInflater(), districtClickListener);
        districtView.setAdapter(districtAdapter);

        // Provinces arrive later through cityLoadListener; until then the province adapter has no
        // list and shows no rows, so no province click can happen while provinces is null.
        new CityLoadTask(AddressCheckActivity.this, cityLoadListener).execute();

    }

    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        private int lastPosition;

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Selecting the city or district tab before its list exists sends the selection back
            // to lastPosition, and only accepted positions are stored; for example, right after
            // start, tapping tab 2 with districts null reselects tab 0.
            switch (tab.getPosition()) {
                case 1:
                    if (cities == null) {
                        tabLayout.getTabAt(lastPosition).select();
                        return;
                    }
                    break;
                case 2:
                    if (districts == null) {
                        tabLayout.getTabAt(lastPosition).select();
                        return;
                    }
                case 0:
                default:
                    break;
            }

            lastPosition = tab.getPosition();
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    private CityLoadTask.CityLoadListener cityLoadListener = new CityLoadTask.CityLoadListener() {
        @Override
        public void onCitiesLoaded(List<City> cities) {
            // The same list object is kept here and in the adapter, so select flags flipped by the
            // click listeners show when rows are rebound.
            provinces = cities;
            provinceAdapter.setCities(provinces);
        }
    };

    private AddressClickListener provinceClickListener = new AddressClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Tapping the province that is already checked only moves to the city page and keeps
            // the existing city choice.
            if (selectedProvince == position) {
                viewPager.setCurrentItem(1, true);
                return;
            }

            if (selectedProvince != -1) {
                provinces.get(selectedProvince).setSelect(false);
                provinceAdapter.notifyItemChanged(selectedProvince);
            }

            selectedProvince = position;
            provinces.get(selectedProvince).setSelect(true);
            provinceAdapter.notifyItemChanged(selectedProvince);

            City possibleCity = provinces.get(selectedProvince);
            cities = possibleCity.getCityList();
            // A province without sub-entries ends the picker at once, so the result holds that
            // province alone.
            if (cities == null || cities.size() == 0) {
                finishWithSelection(possibleCity, null, null);
                return;
            }
            cityAdapter.setCities(cities);
            tabLayout.getTabAt(1).setText(possibleCity.getName());
            viewPager.setCurrentItem(1, true);

            // A new province invalidates any earlier city choice: the district tab is blanked and
            // districts becomes null, which also keeps the tab listener from opening page 2.
            tabLayout.getTabAt(2).setText(null);
            districts = null;
            selectedCity = -1;
        }
    };

    private AddressClickListener cityClickListener = new AddressClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Works like the province listener one level down, with districts as the sub-list.
            if (selectedCity == position) {
                viewPager.setCurrentItem(2, true);
                return;
            }

            if (selectedCity != -1) {
                cities.get(selectedCity).setSelect(false);
                cityAdapter.notifyItemChanged(selectedCity);
            }
            selectedCity = position;
            cities.get(selectedCity).setSelect(true);
            cityAdapter.notifyItemChanged(selectedCity);

            City possibleDistrict = cities.get(selectedCity);
            districts = possibleDistrict.getCityList();
            // A city without districts finishes with two entries, the province and this city.
            if (districts == null || districts.size() == 0) {
                finishWithSelection(provinces.get(selectedProvince), possibleDistrict, null);
                return;
            }
            districtAdapter.setCities(districts);
            tabLayout.getTabAt(2).setText(possibleDistrict.getName());
            viewPager.setCurrentItem(2, true);
        }
    };

    private AddressClickListener districtClickListener = new AddressClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // The district page can only be reached after a province and a city are checked, so
            // both stored indexes point at valid items; the result holds all three levels.
            finishWithSelection(provinces.get(selectedProvince), cities.get(selectedCity), districts.get(position));
        }

    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes without setResult, so the caller gets RESULT_CANCELED and no list;
        // every menu item is reported as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    /**
     * Reads the list written by finishWithSelection: index 0 is the province, followed by the city
     * and district when they were chosen.
     */
    public static ArrayList<City> parseSelectedCities(Intent data) {
        return data.getParcelableArrayListExtra(OUTPUT_KEY_CITY_DISTRICT);
    }

    /**
     * Builds the ordered result, skipping null levels so the list size gives the depth reached,
     * then returns it with RESULT_OK and closes.
     */
    private void finishWithSelection(City province, @Nullable City city, @Nullable City district) {
        ArrayList<City> selections = new ArrayList<>();
        selections.add(province);

        if (city != null) {
            selections.add(city);
        }

        if (district != null) {
            selections.add(district);
        }

        Intent intent = new Intent();
        intent.putParcelableArrayListExtra(OUTPUT_KEY_CITY_DISTRICT, selections);
        setResult(RESULT_OK, intent);
        finish();
    }

}
