/*
 * Wraps a BaseAdapter so that list item views slide in from the left while they grow and fade in.
 * The animation is built on the SingleAnimationAdapter base from the ListViewAnimations library.
 */
package com.albeto.jinnang.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nhaarman.listviewanimations.swinginadapters.SingleAnimationAdapter;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

public class LeftInAnimationAdapter extends SingleAnimationAdapter {

	private static final String TRANSLATION_X = "translationX";

	public LeftInAnimationAdapter(final BaseAdapter baseAdapter) {
		super(baseAdapter);
	}

	@Override
	protected Animator getAnimator(final ViewGroup parent, final View view) {
		PropertyValuesHolder pvhTX = PropertyValuesHolder.ofFloat(TRANSLATION_X, -parent.getWidth(), 0);
		PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 0f, 1.0f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 0f, 1.0f);
        PropertyValuesHolder pvhA = PropertyValuesHolder.ofFloat("alpha", 0f, 1.0f);
        return ObjectAnimator.ofPropertyValuesHolder(view, pvhTX,pvhX,pvhY,pvhA);
	}

}
