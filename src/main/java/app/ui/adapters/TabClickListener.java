/*
 * Click listener for the finished downloads fragment that acts on its parent when that parent is a
 * PrivateFilesFragment; with any other parent a click does nothing. Mode 0 moves the parent's
 * pager to page 1. Any other mode toggles the parent's private lock, but only while the fragment
 * is resumed, has a current fragment and a mother activity, and the parent is unlocked.
 */
package app.ui.adapters;

import android.view.View;

import app.ui.main.MotherActivity;

import androidx.fragment.app.Fragment;

import app.ui.privatefiles.PrivateFilesFragment;

public final class TabClickListener implements View.OnClickListener {
    public final int mode;
    public final FinishedDownloadsFragment fragment;

    public TabClickListener(FinishedDownloadsFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                Fragment parent = this.fragment.getParentFragment();
                PrivateFilesFragment privateFiles;
                if (parent instanceof PrivateFilesFragment) {
                    privateFiles = (PrivateFilesFragment) parent;
                } else {
                    privateFiles = null;
                }

                // Moves the pager only when it is not already on page 1, so a repeated click
                // leaves it alone.
                if (privateFiles != null && privateFiles.getViewPager().getCurrentItem() != 1) {
                    privateFiles.getViewPager().setCurrentItem(1);
                }

                return;
            }
            default: {
                FinishedDownloadsFragment owner = this.fragment;
                FinishedDownloadsFragment currentFragment = owner.getCurrentFragment();
                MotherActivity motherActivity = owner.getMotherActivity();

                // All three must hold; a paused fragment or a missing current fragment or activity
                // ignores the click.
                if (owner.getResumed() && currentFragment != null && motherActivity != null) {
                    Fragment parent = owner.getParentFragment();
                    PrivateFilesFragment privateFiles;
                    if (parent instanceof PrivateFilesFragment) {
                        privateFiles = (PrivateFilesFragment) parent;
                    } else {
                        privateFiles = null;
                    }

                    // Toggled only when unlocked, so this path can lock the parent but never
                    // unlock it.
                    if (privateFiles != null && privateFiles.getPrivateUnlocked()) {
                        privateFiles.togglePrivateLock();
                    }
                }

                return;
            }
        }
    }
}
