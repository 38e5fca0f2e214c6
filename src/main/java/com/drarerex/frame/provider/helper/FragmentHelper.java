package com.drarerex.frame.provider.helper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * Child fragment handling.
 */
public final class FragmentHelper {

    private FragmentHelper() {
    }

    /**
     * Lets the fragment take a back press: true when it popped one of its own child screens.
     */
    public static boolean handleBackPress(Fragment fragment) {
        if (fragment != null && fragment.isAdded()) {
            FragmentManager childFragmentManager = fragment.getChildFragmentManager();
            if (childFragmentManager.getBackStackEntryCount() > 0) {
                childFragmentManager.popBackStack();
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the fragment with the tag, if there is one.
     */
    public static void n(FragmentManager fragmentManager, String tag) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Removes the parent's child fragments with the tags and empties the tag list. They were added
     * in the list's order, each on the back stack: their entries are popped too, so that back
     * does not have to pop entries of fragments already gone.
     */
    public static void o(Fragment parentFragment, List<String> tagList) {
        FragmentManager childFragmentManager = parentFragment.getChildFragmentManager();
        if (!tagList.isEmpty() && !childFragmentManager.isStateSaved()) {
            childFragmentManager.popBackStack(tagList.get(0), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            for (String tag : tagList) {
                n(childFragmentManager, tag);
            }
        }
        tagList.clear();
    }
}
