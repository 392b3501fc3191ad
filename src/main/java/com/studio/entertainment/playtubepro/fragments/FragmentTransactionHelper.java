package com.studio.entertainment.playtubepro.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.studio.entertainment.playtubepro.MainActivity;
import com.studio.entertainment.playtubepro.R;

/**
 * Puts fragments into one container of an activity, optionally on the back stack.
 */
public class FragmentTransactionHelper {

	private final FragmentActivity activity;
	private final int containerId;

	public FragmentTransactionHelper(FragmentActivity activity, int containerId) {
		this.activity = activity;
		this.containerId = containerId;
	}

	/** The fragment takes the container's place of whatever was in it. */
	public void replaceFragment(Fragment fragment, boolean addToBackStack) {
		commit(activity.getSupportFragmentManager().beginTransaction().replace(containerId, fragment), addToBackStack);
	}

	/** The fragment is laid over what the container shows. */
	public void addFragment(Fragment fragment, boolean addToBackStack) {
		commit(activity.getSupportFragmentManager().beginTransaction().add(containerId, fragment), addToBackStack);
	}

	/** As addFragment: the search screen is laid over the current screen. */
	public void addFragmentToView(Fragment fragment, boolean addToBackStack) {
		addFragment(fragment, addToBackStack);
	}

	public void popBackStack() {
		activity.getSupportFragmentManager().popBackStack();
	}

	/** Lays a detail screen over the root screen: the drawer locks and the home button goes back. */
	public static void openDetail(MainActivity activity, Fragment detail, String title) {
		// Added rather than replaced, so the root screen keeps its state underneath. The back
		// stack entry lets back remove the detail.
		new FragmentTransactionHelper(activity, R.id.root).addFragment(detail, true);
		activity.lockDrawer();
		activity.setTitle(title);
		activity.isSearchLocked = true;
	}

	/** Closes the detail screen if it is shown and answers false; true when there is none to close. */
	public static boolean closeDetail(MainActivity activity, Fragment detail) {
		// True tells the caller that no detail screen was closed, so it can handle back itself.
		if (detail == null || !detail.isVisible()) {
			return true;
		}
		// popBackStack is asynchronous: the fragment goes away after this method returns.
		new FragmentTransactionHelper(activity, R.id.root).popBackStack();
		// Restores the root screen's title kept in currentTitle.
		activity.setTitle(activity.currentTitle);
		activity.unlockDrawer();
		activity.isSearchLocked = false;
		return false;
	}

	private void commit(FragmentTransaction transaction, boolean addToBackStack) {
		if (addToBackStack) {
			transaction.addToBackStack(null);
		}
		// Commits even after the activity has saved its state; such a change can be lost if the
		// activity is recreated.
		transaction.commitAllowingStateLoss();
	}
}
