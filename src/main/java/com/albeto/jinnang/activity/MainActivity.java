/*
 * Main screen: on a fresh start it puts the menu fragment in the side panel and opens a forecast
 * page for the first entry of the shared "retas" list, then asks the account helper to log in
 * automatically. onCreate runs the find, init-views and init-data steps in that order.
 */
package com.albeto.jinnang.activity;

import android.os.Bundle;

import com.albeto.jinnang.AccountVerify;
import com.albeto.jinnang.fragment.ForecastFragment;
import com.albeto.jinnang.fragment.MenuFragment;
import com.albeto.jinnang.model.Reta;

import java.util.List;

import mobi.brisatia.mobile.base.NavigationActivity;
import mobi.brisatia.mobile.service.global.GlobalData;

/**
 * The side menu with the categories, and the first category's forecasts as content.
 */
public class MainActivity extends NavigationActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViews();
        initViews(savedInstanceState);
        initData(savedInstanceState);
    }

    @Override
    public void findViews() {
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Only a fresh start sets the fragments; after a recreation the saved state is non-null
        // and this block is skipped.
        if (savedInstanceState == null) {
            setMenuFragment(new MenuFragment());
            @SuppressWarnings("unchecked")
            List<Reta> retas = (List<Reta>) ((GlobalData) getAppService("GlobalData")).get("retas");
            Bundle bundle = new Bundle();
            bundle.putString("type", retas.get(0).getForecastType());
            bundle.putString("name", retas.get(0).getName());
            bundle.putInt("position", 0);
            // The tag ends in the same position 0 that is put into the bundle.
            setContentFragment(ForecastFragment.class, "ForecastFragment0", bundle, 0);
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        AccountVerify.getInstance(this).autoLogin();
    }
}
