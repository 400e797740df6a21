/*
 * Enum listing the app's four main tabs in declaration order, each pairing a fragment instance, a
 * fragment-manager tag and a title string resource. The pager adapter indexes values() by
 * position, so the order of the constants here is the tab order.
 */
package fzi.pflegecode.android.dempredict.views.main;

import android.support.v4.app.Fragment;

import fzi.pflegecode.android.dempredict.R;
import fzi.pflegecode.android.dempredict.views.main.contact.ContactFragment;
import fzi.pflegecode.android.dempredict.views.main.general.GeneralFragment;
import fzi.pflegecode.android.dempredict.views.main.info.InfoFragment;
import fzi.pflegecode.android.dempredict.views.main.overview.OverviewFragment;

public enum MainViews {
    /**
     * Each fragment is created once, when the enum class is initialised, and the same instance is
     * handed out for as long as the process lives.
     */
    GENERAL(GeneralFragment.newInstance(), "generalFrag", R.string.mainview_general),
    OVERVIEW(OverviewFragment.newInstance(), "overviewFrag", R.string.mainview_overview),
    INFO(InfoFragment.newInstance(), "infoFrag", R.string.mainview_info),
    CONTACT(ContactFragment.newInstance(), "contactFrag", R.string.mainview_contact);

    private Fragment mFragment;
    private String mTag;
    private int mNameStringResId;

    MainViews(Fragment fragment, String tag, int nameStringResId) {
        mFragment = fragment;
        mTag = tag;
        mNameStringResId = nameStringResId;
    }

    /**
     * Returns a string resource id, not text; callers resolve it with Context.getString, as the
     * pager adapter does for page titles.
     */
    public int getName() {
        return mNameStringResId;
    }

    public Fragment getFragment() {
        return mFragment;
    }

    public String getTag() {
        return mTag;
    }
}
