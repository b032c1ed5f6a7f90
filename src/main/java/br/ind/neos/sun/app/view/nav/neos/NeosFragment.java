/*
 * Inflates a layout holding a ViewPager and fills it with two pages through an inner
 * FragmentStatePagerAdapter: AnalisadorListFragment at position 0 and SequenciaListFragment at
 * position 1. Each page is created with a NO_TITLE flag set to true in its arguments. The adapter
 * is attached in onViewCreated, once the inflated view exists and the pager can be found in it.
 */
package br.ind.neos.sun.app.view.nav.neos;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import br.ind.neos.sun.app.Analisador.AnalisadorListFragment;
import br.ind.neos.sun.app.R;
import br.ind.neos.sun.app.Sequencia.SequenciaListFragment;

public class NeosFragment extends Fragment {

    CollectionPagerAdapter collectionPagerAdapter;
    ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_neos, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The child fragment manager nests the page fragments inside this fragment rather than the
        // activity.
        collectionPagerAdapter = new CollectionPagerAdapter(getChildFragmentManager());
        viewPager = view.findViewById(R.id.fragment_neos_pager);
        viewPager.setAdapter(collectionPagerAdapter);
    }

    // Since this is an object collection, use a FragmentStatePagerAdapter,
    // and NOT a FragmentPagerAdapter.
    public class CollectionPagerAdapter extends FragmentStatePagerAdapter{

        public CollectionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment = null;
            switch (i){
                case 0: fragment = new AnalisadorListFragment();
                    break;
                case 1: fragment = new SequenciaListFragment();
                    break;
            }
            Bundle args = new Bundle();
            args.putBoolean("NO_TITLE",true);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position){
                case 0: return getString(R.string.txt_analisadores);
                case 1: return getString(R.string.txt_sequencias);
            }
            // Positions outside 0 and 1 get an empty tab title.
            return "";
        }

        @Override
        public int getCount() {
            // Fixed at two, matching the cases handled in getItem and getPageTitle.
            return 2;
        }
    }

}
