/*
 * Shows one tutorial page as a single drawable image, stretched with FIT_XY to fill a
 * RelativeLayout. newInstance writes the drawable id and position straight into fields rather than
 * into arguments. Only the drawable id is written to and read back from saved state under
 * KEY_CONTENT, so after recreation mPosition is back to -1.
 */
package com.cylerex.borak.tutorial;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.cylerex.borak.signup.LoginActivity;

public final class TutorialFragment extends Fragment {

	private static final String KEY_CONTENT = "TestFragment:Content";

	private int mPosition = -1;
	private int mContent = -1;

	public static TutorialFragment newInstance(int content, int position) {
		TutorialFragment fragment = new TutorialFragment();
		    fragment.mContent=content;
		fragment.mPosition = position;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the drawable id after the fragment is recreated. The fields set by newInstance
		// are not carried over on recreation.
		if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_CONTENT)) {
			mContent = savedInstanceState.getInt(KEY_CONTENT);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ImageView imageView = new ImageView(getActivity());
		imageView.setImageResource(mContent);
		// FILL_PARENT together with FIT_XY makes the image cover the whole page, ignoring its
		// aspect ratio.
		imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);

		RelativeLayout relativeLayout = new RelativeLayout(getActivity());
		relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		relativeLayout.setGravity(Gravity.FILL);
		relativeLayout.addView(imageView);

		if (mPosition != 0) {
		}
		return relativeLayout;
	}

	private void openLoginPage() {
		Intent intent = new Intent(getActivity(), LoginActivity.class);
		startActivity(intent);

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only mContent is saved here, so this is the value onCreate restores.
		outState.putInt(KEY_CONTENT, mContent);
	}
}
