/*
 * Keeps one comma-separated string of color values and parses entries into Android color ints on
 * every call, either by index or by cycling through them with curIndex.
 */
package com.albeto.jinnang.model;

import android.graphics.Color;
import android.text.TextUtils;

public class Colors {
	private String color;
	/**
	 * Starts at -1, so the first nextColor call returns entry 0; setColor does not reset it.
	 */
	private int curIndex = -1;
	public String getColor() {
		return color;
	}
	public void setColor(String color) {
		this.color = color;
	}
	/**
	 * 根据索引获取颜色
	 * @param index
	 * @return
	 */
	public int getColor(int index){
		// Returns -1 when no colors are set or the index is past the end; an entry
		// Color.parseColor cannot read throws.
		int result=-1;
		if(!TextUtils.isEmpty(color)){
			String[] arr=color.split(",");
			if(arr != null&&index<arr.length){
				String value=arr[index];
				result = Color.parseColor(value);
			}
		}
		return result;
		
	}
	/**
	 * 返回下一个颜色
	 * @return
	 */
	public int nextColor(){
		int result=-1;
		if(!TextUtils.isEmpty(color)){
			String[] arr=color.split(",");
			if(arr != null){
				// Wraps to 0 after the last entry: with "#ff0000,#00ff00", successive calls return
				// entries 0, 1, 0, 1.
				if(curIndex+1>arr.length-1){
					curIndex=0;
				}else{
					curIndex++;
				}
				String value=arr[curIndex];
				result = Color.parseColor(value);
			}
		}
		return result;
	}
	/**
	 * 颜色数量
	 * @return
	 */
	public int getCount(){
		int result=0;
		if(!TextUtils.isEmpty(color)){
			String[] arr=color.split(",");
			if(arr != null){
				result = arr.length;
			}
		}
		return result;
	}
	@Override
	public String toString() {
		return "Colors [color=" + color + "]";
	}
}
