/*
 * Supplies three ENCandidateFragment pages, one per candidate stage constant, titled from the
 * titles array in the same order.
 */
package com.syretro.yingfeng4person.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.syretro.yingfeng4person.fragment.ENCandidateFragment;

/**
 * 候选人ViewPager页适配器
 */
public class CandidatePagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Its length sets the page count, so the switch in getItem must cover each index of this
     * array.
     */
    private String[] titles = {"待初选", "待面试", "已面试"};

    /**
     * All three fragments are created once with the adapter, and getItem returns these same
     * instances rather than new ones.
     */
    private ENCandidateFragment mCandidateForSelFragment =  ENCandidateFragment.newInstance(ENCandidateFragment.CANDIDATE_FOR_FILTER);
    private ENCandidateFragment mCandidateForIVFragment = ENCandidateFragment.newInstance(ENCandidateFragment.CANDIDATE_FOR_INTERVIEW);
    private ENCandidateFragment mCandidateAfterIVFragment = ENCandidateFragment.newInstance(ENCandidateFragment.CANDIDATE_AFTER_INTERVIEW);

    public CandidatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;

        // Position 0 maps to CANDIDATE_FOR_FILTER, 1 to CANDIDATE_FOR_INTERVIEW and 2 to
        // CANDIDATE_AFTER_INTERVIEW; any other position returns null.
        switch (position) {
            case 0:
                fragment = mCandidateForSelFragment;
                break;
            case 1:
                fragment = mCandidateForIVFragment;
                break;
            case 2:
                fragment = mCandidateAfterIVFragment;
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
