/*
 * Builds the guide's third page by inflating what_new_three; the fragment holds no state.
 */
package com.albetra.youthservice.activity.guide.slides;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.albetra.youthservice.R;

/**
 * The third page of the guide (GuideActivity).
 */
public class ThirdSlide extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		return inflater.inflate(R.layout.what_new_three, container, false);
	}
}
