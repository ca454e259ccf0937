/*
 * Builds the ad SDK's request parameters for one placement, taking the affiliate, market and
 * publisher identifiers from string resources.
 */
package com.telravan.beauty.and.beast.cvwo.util;

import android.content.Context;

import com.adeco.adsdk.model.AdParameters;
import com.telravan.beauty.and.beast.cvwo.R;

public class AdParametersHelper {

	public static AdParameters getParams(Context context, String placement) {
		return new AdParameters.Builder()
			.setAppKey("YOUR_APP_KEY")
			.setAffId(context.getString(R.string.aff_id))
			.setPlacementKey(placement)
			.setMarket(context.getString(R.string.market))
			.setPublisherId(context.getString(R.string.user_id))
			.build();
	}

}
