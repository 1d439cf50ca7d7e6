/*
 * Wraps an already-built view in a support Fragment: onCreateView returns that same view, and
 * onDestroyView forwards to its destroyView, so the view must implement ViewDestroyListener.
 */
package cn.net.braleno.itv.activity.android.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.net.braleno.itv.callback.ViewDestroyListener;

public final class ItvInfoFragment extends Fragment {

	private View view;

	private ItvInfoFragment(View view) {
		this.view = view;
	}

	/**
	 * 实例化ItvInfoFragment
	 */
	public static ItvInfoFragment newInstance(View view) {
		return new ItvInfoFragment(view);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return view;
	}

	@Override
	public final void onDestroyView() {
		// The cast fails with a ClassCastException if the wrapped view does not implement
		// ViewDestroyListener.
		super.onDestroyView();
		((ViewDestroyListener) view).destroyView();
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
