/*
 * Reads a tab page's index back from its arguments and maps it to its title.
 */
package com.calrora.Utils;

import androidx.fragment.app.Fragment;

import com.calrora.constants.Settings;

/**
 * A tab page: newInstance stores its index under "name", and its title is the Settings.menuItems
 * entry at that index.
 */
public class TitledFragment extends Fragment {

    public int getIndex() {
        // A missing arguments bundle or a non-numeric value throws, and so does an index past the
        // end of menuItems.
        return Integer.parseInt(getArguments().getString("name"));
    }

    public String getTitle() {
        return Settings.menuItems[getIndex()];
    }
}
