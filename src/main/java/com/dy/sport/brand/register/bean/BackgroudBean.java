/*
 * Serializable holder for one background Bitmap, read and written through getmBackgroud and
 * setmBackgroud.
 */
package com.dy.sport.brand.register.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

public class BackgroudBean implements Serializable {

	private Bitmap mBackgroud;

	public Bitmap getmBackgroud() {
		return mBackgroud;
	}

	public void setmBackgroud(Bitmap mBackgroud) {
		this.mBackgroud = mBackgroud;
	}
	
	
}
