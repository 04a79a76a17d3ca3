/*
 * Inflates the fragment_fragment3 layout and returns it as the fragment's view, with no other
 * setup, listeners or data loading.
 */
package com.dravomex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class Fragment3 extends Fragment {



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_fragment3, container, false);

        return rootView;
    }


}
