// Replacement of the unserved FragmentNavigator library: what the navigator asks of the pages it shows.
package com.aspsine.fragmentnavigator;

import android.support.v4.app.Fragment;

public interface FragmentNavigatorAdapter {
    Fragment onCreateFragment(int position);

    String getTag(int position);

    int getCount();
}
