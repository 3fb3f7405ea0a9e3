/*
 * Builds the side navigation menu: a list of Reta rows plus fixed entries for messages, Tiwen,
 * settings and the login header. Views are found in onViewCreated, then initViews and initData run
 * from onActivityCreated, so every view exists before listeners, the adapter and the first
 * highlight are set. Each click calls setContentFragment with a module id and closes the menu, and
 * onContentChange passes module ids to updateFocus to move the highlight. The header is drawn by
 * updateViews from AccountVerify's login state, once at start and again through the login listener
 * callbacks, which are registered in initViews and unregistered in onDestroyView.
 */
package com.albeto.jinnang.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.albeto.jinnang.AccountVerify;
import com.albeto.jinnang.ModuleMenuIDS;
import com.albeto.jinnang.R;
import com.albeto.jinnang.api.ApiContants;
import com.albeto.jinnang.fragment.adapter.RetaAdapter;
import com.albeto.jinnang.fragment.more.SettingsFragment;
import com.albeto.jinnang.fragment.more.TiwenFragment;
import com.albeto.jinnang.fragment.user.UserLoginFragment;
import com.albeto.jinnang.model.BaseUser;
import com.albeto.jinnang.model.Reta;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import mobi.brisatia.mobile.base.BaseMenuFragment;
import mobi.brisatia.mobile.base.FragmentInfo;
import mobi.brisatia.mobile.logging.Log;
import mobi.brisatia.mobile.service.global.GlobalData;
import mobi.brisatia.mobile.utils.DeviceInfo;

/**
 * Side menu with a list of Reta rows and fixed entries for messages, Tiwen and settings, whose
 * module ids are the negative ones of ModuleMenuIDS. It also listens for login changes so the
 * header avatar and nickname stay current.
 */
public class MenuFragment extends BaseMenuFragment implements AccountVerify.OnLoginListener {
    /**
     * Filled once in initViews with the formatted app version.
     */
    public TextView mVersionTextView;
    private ListView mListView;
    private LinearLayout mWodeLayout;
    private LinearLayout mTiwenLayout;
    private ImageView mAvatarImage;
    private TextView mNicknameText;
    /**
     * Loader and options are created in onCreate and used only by updateViews to draw the avatar.
     */
    private ImageLoader mImageLoader;
    private DisplayImageOptions mDisplayImageOptions;
    /**
     * Holds the shared "retas" list that initData copies into the menu adapter.
     */
    private GlobalData mGlobalData;
    private RetaAdapter mRetaAdapter;
    private ApiContants mApiContants;
    private AccountVerify mAccountVerify;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shared login state: used for isLogin and getUser checks and for the listener
        // registration.
        mAccountVerify = AccountVerify.getInstance(getActivity());
        // The service is looked up by the name "GlobalData", and the cast requires the registered
        // service to be that type.
        mGlobalData = (GlobalData) getAppService("GlobalData");
        mImageLoader = ImageLoader.getInstance();
        // Uses the same ic_face drawable as the logged-out header, so an empty avatar URL or a
        // failed load looks like the default face.
        mDisplayImageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_face)
                .showImageOnFail(R.drawable.ic_face).build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment's view is attached to the container by the
        // fragment system, not by the inflater.
        return inflater.inflate(R.layout.fragment_menu, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews must come first, because initData writes into mRetaAdapter, which initViews
        // creates.
        initViews(savedInstanceState);
        initData(savedInstanceState);
    }

    @Override
    protected void findViews(View v) {
        mListView = (ListView) v.findViewById(R.id.listview_menu);
        mWodeLayout = (LinearLayout) v.findViewById(R.id.layout_menu_wd);
        mTiwenLayout = (LinearLayout) v.findViewById(R.id.layout_menu_tw);
        mVersionTextView = (TextView) v.findViewById(R.id.textview_menu_version);

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Found through the fragment's own findViewById rather than the view passed to findViews;
        // both are needed before updateViews runs below.
        mAvatarImage = (ImageView) this.findViewById(R.id.imageview_menu_user_avatar);
        mNicknameText = (TextView) this.findViewById(R.id.textview_menu_user_nickname);
        mVersionTextView.setText(String.format(getString(R.string.app_version), DeviceInfo.getAppVersion(getActivity())));
        // Draws the header from the current login state before the listener is registered, so it
        // is correct even if no login event follows.
        updateViews(mAccountVerify.getUser());
        mRetaAdapter = new RetaAdapter(getActivity());
        mListView.setAdapter(mRetaAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Reta reta = (Reta) parent.getItemAtPosition(position);
                Bundle bundle = new Bundle();
                // The ForecastFragment receives the row's forecast type, name and position under
                // the keys "type", "name" and "position".
                bundle.putString("type", reta.getForecastType());
                bundle.putString("name", reta.getName());
                bundle.putInt("position", position);
                // The row position is used both in the fragment tag and as the module id that
                // updateFocus later receives. The negative ModuleMenuIDS belong to the fixed entries.
                setContentFragment(ForecastFragment.class, "ForecastFragment" + position, bundle, position);
                // Marks the tapped row, then updateFocus clears the fixed entries; for example,
                // row 2 opens tag "ForecastFragment2" and reaches the default branch with id 2.
                view.setSelected(true);
                mListView.setSelection(position);
                updateFocus(position);
                showMenu(false);
            }
        });
        // The header area, nickname and avatar share one behaviour: open the login screen only
        // while logged out, and close the menu in every case.
        findViewById(R.id.layout_menu_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mAccountVerify.isLogin())
                    setContentFragment(UserLoginFragment.class, "LoginFragment", null);
                showMenu(false);
            }
        });
        mNicknameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mAccountVerify.isLogin())
                    setContentFragment(UserLoginFragment.class, "LoginFragment", null);
                showMenu(false);
            }
        });
        mAvatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mAccountVerify.isLogin())
                    setContentFragment(UserLoginFragment.class, "LoginFragment", null);
                showMenu(false);
            }
        });
        mWodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setContentFragment(MessageFragment.class, "MessageFragment", null, ModuleMenuIDS.MODULE_MESSAGE);
                showMenu(false);
            }
        });
        mTiwenLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setContentFragment(TiwenFragment.class, "TiwenFragment", null, ModuleMenuIDS.MODULE_TIWEN);
                showMenu(false);
            }
        });
        findViewById(R.id.textview_menu_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setContentFragment(SettingsFragment.class, "SettingsFragment", null, ModuleMenuIDS.MODULE_SETTINGS);
                showMenu(false);
            }
        });
        // Registered on each view creation; onDestroyView removes it, so callbacks never reach a
        // fragment whose view is gone.
        mAccountVerify.registerLoginListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // After a state restore only the highlight for the saved module id is reapplied; on a
        // fresh start the current id is passed back through setCurrentModuleId.
        if (savedInstanceState != null) {
            updateFocus(getCurrentModuleId());
        } else
            setCurrentModuleId(getCurrentModuleId());

        // The empty-adapter check stops a repeated initData from adding the same rows twice; the
        // unchecked cast requires "retas" to hold a List<Reta>.
        if (mGlobalData.get("retas") != null && mRetaAdapter.size() == 0) {
            @SuppressWarnings("unchecked")
            List<Reta> retas = (List<Reta>) mGlobalData.get("retas");
            updateMenuViews(retas);
        }

    }

    private void updateMenuViews(List<Reta> list) {
        // A null or empty list leaves the adapter unchanged.
        if (list != null && list.size() > 0) {
            mRetaAdapter.addAll(list);
        }
    }

    @Override
    protected void onContentChange(int moduleId) {
        // Module changes can arrive while no view exists, and updateFocus touches views, so the
        // call is skipped then.
        if (getView() != null)
            updateFocus(moduleId);
    }

    @Override
    protected void onClosed() {

    }

    @Override
    protected void onOpen() {

    }

    protected void updateFocus(int moduleId) {
        // For the ModuleMenuIDS ids the list selection is cleared so only the fixed entry stays
        // highlighted, and settings has no highlight of its own. Any other id is a list row, so
        // only the two fixed layouts are cleared and the row keeps the selection set in the click
        // handler.
        switch (moduleId) {
            case ModuleMenuIDS.MODULE_MESSAGE:
                if (mListView.getSelectedView() != null)
                    mListView.getSelectedView().setSelected(false);

                mListView.setSelection(-1);
                mWodeLayout.setSelected(true);
                mTiwenLayout.setSelected(false);
                break;
            case ModuleMenuIDS.MODULE_TIWEN:
                if (mListView.getSelectedView() != null)
                    mListView.getSelectedView().setSelected(false);
                mListView.setSelection(-1);
                mWodeLayout.setSelected(false);
                mTiwenLayout.setSelected(true);
                break;
            case ModuleMenuIDS.MODULE_SETTINGS:
                if (mListView.getSelectedView() != null)
                    mListView.getSelectedView().setSelected(false);
                mListView.setSelection(-1);
                mWodeLayout.setSelected(false);
                mTiwenLayout.setSelected(false);
                break;

            default:
                mWodeLayout.setSelected(false);
                mTiwenLayout.setSelected(false);
                break;
        }
    }

    protected void updateViews(BaseUser user) {
        // Both a non-null user and isLogin are required; a user object while logged out still gets
        // the placeholder face and the no-login text.
        if (user != null && mAccountVerify.isLogin()) {
            Log.d("displayImage mAvatarImage");
            // The avatar URL comes from getAvator, and an empty value or a failed load falls back
            // to ic_face through mDisplayImageOptions.
            mImageLoader.displayImage(user.getAvator(), mAvatarImage, mDisplayImageOptions);
            mNicknameText.setText(user.getName());
        } else {
            mAvatarImage.setImageResource(R.drawable.ic_face);
            mNicknameText.setText(R.string.common_nologin);
        }
    }

    @Override
    protected FragmentInfo getNavigtionUpToFragment() {
        // The menu has no up-navigation target.
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        // Unregistered before super so no login event updates views being torn down.
        mAccountVerify.unregisterLoginListener(this);
        super.onDestroyView();
    }

    @Override
    public void login() {
        // Header refreshes from the listener run only while isEnable returns true; login and
        // update re-read the user, and logout forces the logged-out header.
        if (isEnable())
            updateViews(mAccountVerify.getUser());
    }

    @Override
    public void logout() {
        if (isEnable())
            updateViews(null);
    }

    @Override
    public void expire() {

    }

    @Override
    public void update() {
        if (isEnable())
            updateViews(mAccountVerify.getUser());
    }

}
