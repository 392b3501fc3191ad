package com.studio.entertainment.playtubepro.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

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

	private void commit(FragmentTransaction transaction, boolean addToBackStack) {
		if (addToBackStack) {
			transaction.addToBackStack(null);
		}
		transaction.commitAllowingStateLoss();
	}
}
