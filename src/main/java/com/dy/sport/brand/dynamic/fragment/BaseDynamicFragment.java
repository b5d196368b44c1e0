/*
 * Gives the dynamic fragments a common RefreshFragment hook that does nothing by default.
 */
package com.dy.sport.brand.dynamic.fragment;

import cc.sdkutil.view.v4.CCBaseFragment;

public class BaseDynamicFragment extends CCBaseFragment {

	public void RefreshFragment() {

	}
}
