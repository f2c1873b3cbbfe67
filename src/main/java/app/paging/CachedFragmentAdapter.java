/*
 * Supplies a ViewPager with fragments from a caller-set list and titles from a caller-set array,
 * and remembers the page last made primary. Reporting POSITION_NONE for every item makes the pager
 * rebuild all pages after notifyDataSetChanged. Item ids come from each fragment's hashCode, which
 * keeps ids tied to fragment instances.
 */
package app.paging;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

public class CachedFragmentAdapter extends FragmentPagerAdapter {

    private final FragmentManager fragmentManager;
    private List<Fragment> fragments = new ArrayList<>();

    private Fragment primaryFragment;
    private String[] titles;
    private boolean cacheEnabled = false;

    public CachedFragmentAdapter(final FragmentManager fm) {
        super(fm);
        fragmentManager = fm;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // With caching on, the fragment the superclass attached is removed and replaced by the
        // list's fragment under the same tag, added and then detached, so the manager holds the
        // supplied instance. A list fragment that is already added is just returned.
        if (cacheEnabled) {
            Fragment newFragment = (Fragment) super.instantiateItem(container, position);
            final String name = newFragment.getTag();
            final FragmentTransaction trans = fragmentManager.beginTransaction();
            trans.remove(newFragment);
            newFragment = getItem(position);
            if (!newFragment.isAdded()) {
                trans.add(container.getId(), newFragment, name).detach(newFragment).commit();
            }
            return newFragment;

        } else {
            return super.instantiateItem(container, position);
        }
    }

    @Override
    public void setPrimaryItem(final ViewGroup container, final int position, final Object object) {
        super.setPrimaryItem(container, position, object);
        if (object instanceof Fragment) {
            primaryFragment = (Fragment) object;
        }
    }

    /**
     * Copies into the owned list, so later changes to the caller's list are not seen.
     */
    public void setFragments(final List<Fragment> newFragments) {
        this.fragments.clear();
        this.fragments.addAll(newFragments);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(final int position) {
        return this.fragments.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return fragments.get(position).hashCode();
    }

    @Override
    public int getItemPosition(final Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        // Titles must be set and cover every position before the pager asks for titles.
        return titles[position];
    }

    public Fragment getCurrentFragment() {
        // Null until the pager first calls setPrimaryItem with a Fragment.
        return primaryFragment;
    }

    public List<Fragment> getFragments() {
        return fragments;
    }

    public void setTitles(final String[] titles) {
        this.titles = titles;
    }
}
