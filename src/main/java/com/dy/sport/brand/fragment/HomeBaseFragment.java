/*
 * Base for the home tabs, giving RefreshFragment an empty default that subclasses override.
 */
package com.dy.sport.brand.fragment;

import cc.sdkutil.view.v4.CCBaseFragment;

public class HomeBaseFragment extends CCBaseFragment {
	public void RefreshFragment(){

	}
}
