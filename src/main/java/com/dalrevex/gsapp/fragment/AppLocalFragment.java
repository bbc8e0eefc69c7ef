/*
 * Shows a search box above three swipeable tabs, each one a LocalTypeFragment for one category.
 * initBundleData creates the fragment list, and initView must come after it, because initView
 * binds the views and calls initTab to fill that list, attach the pager adapter and link the tabs.
 * Typing in the search box passes the whole current text to every tab fragment. Selecting a page
 * asks that page's fragment to load its data.
 */
package com.dalrevex.gsapp.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.dalrevex.gsapp.R;
import com.dalrevex.gsapp.adapter.FragmentAdapter;
import com.dalrevex.gsapp.base.AppBaseFragment;

import java.util.ArrayList;
import java.util.List;

public class AppLocalFragment extends AppBaseFragment {
    private EditText localTopSearchEt;
    private SlidingTabLayout localTabLayout;
    private ViewPager localTabVp;
    /**
     * Index i in this array is also the category index passed to LocalTypeFragment.getInstance, so
     * titles and fragments line up.
     */
    String[] titleStr = new String[]{"市州/县区","产业/系统","基层"};
    int chooseTabIndex = 0;
    FragmentAdapter fragmentAdapter;
    List<AppBaseFragment> fragmentList;
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Fires on every keystroke with the full text, so each tab filters against the same
            // string, off-screen tabs included.
            String searchStr = s.toString();
            for(AppBaseFragment baseFragment:fragmentList){
                // The cast holds because initTab only adds LocalTypeFragment instances.
                LocalTypeFragment localTypeFragment = (LocalTypeFragment) baseFragment;
                localTypeFragment.searchListData(searchStr);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void initView() {
        localTopSearchEt = rootView.findViewById(R.id.local_top_search_et);
        localTabLayout = rootView.findViewById(R.id.local_tab_layout);
        localTabVp = rootView.findViewById(R.id.local_tab_vp);
        localTabVp.setBackgroundResource(R.drawable.dialog_bg);
        localTopSearchEt.addTextChangedListener(textWatcher);
        initTab();
    }

    @Override
    public void initBundleData() {
        fragmentList = new ArrayList<>();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_local_layout;
    }
    private void initTab() {
        chooseTabIndex = 0;
        List<String> tabTitleList = new ArrayList<>();
        // Clearing first lets initTab run again without duplicating tabs.
        fragmentList.clear();
        for (int i= 0 ;i<titleStr.length;i++) {
            LocalTypeFragment localTypeFragmentBase = LocalTypeFragment.getInstance(i);
            localTypeFragmentBase.setFragmentCallBackToFragment(fragmentCallBackToFragment);
            fragmentList.add(localTypeFragmentBase);
            tabTitleList.add(titleStr[i]);
        }
        fragmentAdapter = new FragmentAdapter(getChildFragmentManager(),fragmentList);
        fragmentAdapter.clear(localTabVp);
        localTabVp.setAdapter(fragmentAdapter);
        localTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                chooseTabIndex = position;
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        localTabVp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            ((LocalTypeFragment) fragmentList.get(position)).initGetData();
        }});
        localTabLayout.setViewPager(localTabVp,tabTitleList.toArray(new String[0]));
        // chooseTabIndex was reset to 0, so the first tab starts selected; the tab listener keeps
        // it current afterwards.
        localTabLayout.setCurrentTab(chooseTabIndex);
        hideLoadingView();
    }
}
