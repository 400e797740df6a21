/*
 * Pager adapter with one page per MainViews constant, in declaration order, titled from each
 * constant's string resource.
 */
package fzi.pflegecode.android.dempredict.views.main;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class MainViewsAdapter extends FragmentPagerAdapter {
    private Context mContext;
    private FragmentManager mFragmentManager;

    public MainViewsAdapter(FragmentManager fm, Context context) {
        super(fm);
        mContext = context;
        mFragmentManager = fm;
    }

    /**
     * Prefers a fragment already registered in the manager under the constant's tag, such as one
     * restored after recreation, and otherwise returns the enum's own instance.
     */
    @Override public Fragment getItem(int position) {
        // Position must lie in 0 to getCount()-1, or the values() lookup throws
        // ArrayIndexOutOfBoundsException.
        MainViews view = MainViews.values()[position];
        String tag = view.getTag();
        Fragment fragment = view.getFragment();
        Fragment f = mFragmentManager.findFragmentByTag(tag);

        return f != null ? f :  fragment;
    }

    @Override public int getCount() {
        return MainViews.values().length;
    }

    @Override public CharSequence getPageTitle(int position) {
        return mContext.getString(MainViews.values()[position].getName());
    }
}
