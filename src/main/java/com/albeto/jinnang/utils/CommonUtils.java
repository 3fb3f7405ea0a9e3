/*
 * Provides UI helpers: a rounded button background that changes its look while pressed, and a
 * converter from a year-month-day string to a short month-day label.
 */
package com.albeto.jinnang.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

import com.albeto.jinnang.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CommonUtils {
	
	public static Drawable getButtonBackground(Context context,int color) {
		StateListDrawable statelistDrawable=new StateListDrawable();
		
		// Turns 8 dp into pixels, so at density 2.0 each radius is 16 px; the array holds an x and
		// a y radius for each of the four corners.
		float r = context.getResources().getDisplayMetrics().density;
        r = r * 8;
        float[] outerR = new float[] { r, r, r, r, r, r, r, r };


        RoundRectShape rr = new RoundRectShape(outerR, null, null);
        ShapeDrawable drawable = new ShapeDrawable(rr);

        Drawable[] drawables=new Drawable[2];
    	drawables[0] = drawable;
    	drawable.getPaint().setColor(color);
    	
    	drawables[1] = context.getResources().getDrawable(R.drawable.common_btn_layer_behind);
    	
    	LayerDrawable layerDrawable = new LayerDrawable(drawables);
    	
    	// The pressed state must be added first, because an empty state set matches any state and
    	// the first matching entry wins.
    	statelistDrawable.addState(new int[]{android.R.attr.state_pressed},layerDrawable);
    	statelistDrawable.addState(new int[]{}, drawable);
    	return statelistDrawable;
    }
	public static String formatDate(String strTime) {
		String outTime = "";
		// Null or empty input returns an empty string; input that cannot be parsed returns null,
		// because outTime is cleared before parsing.
		if (strTime != null &&!"".equals(strTime)) {
			 SimpleDateFormat dfs = new SimpleDateFormat(
			 "yyyy-MM-dd");
			 outTime = null;
			 Date commentTime = null;
			 try {
			 commentTime = dfs.parse(strTime);
			 // Prints month and day without leading zeros, each followed by its Chinese unit
			 // character.
			 dfs = new SimpleDateFormat("M月d日");
			 outTime = dfs.format(commentTime);

			 } catch (ParseException e) {
			 e.printStackTrace();
			 }
		}
		return outTime;
	}
}
