package com.studio.entertainment.playtubepro;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * The search screen's segmented control: a RadioGroup of its choices (videos, playlists,
 * channels).
 */
public class SegmentedGroup extends RadioGroup {

	public SegmentedGroup(Context context) {
		super(context);
	}

	/**
	 * Layout inflation calls this two-argument constructor for a group declared in XML.
	 */
	public SegmentedGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
