/*
 * Feeds a fixed list of fragments to a ViewPager, one page per list entry in list order.
 * `destroyItem` does nothing, so page fragments stay added as the pager scrolls. `clear` removes
 * them all at once by rebuilding the tags the base pager adapter gives them and committing a
 * single transaction immediately.
 */
package com.dalrevex.gsapp.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.dalrevex.gsapp.base.AppBaseFragment;

import java.util.List;

public class FragmentAdapter extends FragmentPagerAdapter {

    /**
     * Kept by reference; `getCount` and `getItem` read it directly, so it must not be null.
     */
    List<AppBaseFragment> fragmentList;

    FragmentManager mFragmentManager;
    FragmentTransaction mCurTransaction;

    public FragmentAdapter(FragmentManager fm, List<AppBaseFragment> list) {
        super(fm);
        this.fragmentList = list;
        mFragmentManager = fm;
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    /**
     * Left empty so the base class never detaches a page fragment that scrolls out of range;
     * fragments stay until `clear` removes them.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    }

    /**
     * Positions whose fragment was never added are skipped. The commit runs synchronously and is
     * allowed even after the host's state has been saved.
     */
    public void clear(ViewGroup container) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        for (int i = 0; i < fragmentList.size(); i++) {
            long itemId = getItemId(i);
            String name = makeFragmentName(container.getId(), itemId);
            Fragment fragment = mFragmentManager.findFragmentByTag(name);
            if (fragment != null) {
                mCurTransaction.remove(fragment);
            }
        }
        mCurTransaction.commitNowAllowingStateLoss();
    }

    /**
     * Matches the tag format the base adapter uses when adding pages; with the default item id
     * equal to the position, container id 5 and position 2 give "android:switcher:5:2".
     */
    private static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

}
