/*
 * Base for fragments that keeps the host activity from onAttach and retains the instance across
 * configuration changes. On view creation it restores saved state, inflates the subclass layout
 * and hands the root to initViews.
 */
package com.studio.entertainment.playtubepro.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {
	protected Activity activity;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedStates) {
		if (savedStates != null) {
			// Runs before the layout is inflated, so overrides cannot reach this fragment's views
			// yet.
			onRestoreState(savedStates);
		}
		View view = inflater.inflate(getLayoutId(), parent, false);
		initViews(view);
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

	protected abstract int getLayoutId();
	protected abstract void initViews(View rootView);
	protected void onRestoreState(Bundle savedInstanceState) {
		
	}
}
