// Stand-in for the ad SDK (com.adeco.adsdk), which no registry serves: only the members the app calls, keeping the values it is given.
package com.adeco.adsdk.model;

public class AdParameters {
	public final String appKey, affId, placementKey, market, publisherId;

	private AdParameters(Builder builder) {
		this.appKey = builder.appKey;
		this.affId = builder.affId;
		this.placementKey = builder.placementKey;
		this.market = builder.market;
		this.publisherId = builder.publisherId;
	}

	public static class Builder {
		private String appKey, affId, placementKey, market, publisherId;

		public Builder setAppKey(String appKey) {
			this.appKey = appKey;
			return this;
		}

		public Builder setAffId(String affId) {
			this.affId = affId;
			return this;
		}

		public Builder setPlacementKey(String placementKey) {
			this.placementKey = placementKey;
			return this;
		}

		public Builder setMarket(String market) {
			this.market = market;
			return this;
		}

		public Builder setPublisherId(String publisherId) {
			this.publisherId = publisherId;
			return this;
		}

		public AdParameters build() {
			return new AdParameters(this);
		}
	}
}
