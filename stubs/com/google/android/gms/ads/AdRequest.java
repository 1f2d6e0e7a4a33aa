// Stand-in for the ad SDK's ad request: it carries nothing, since the stand-in banner loads no ad.
package com.google.android.gms.ads;

public final class AdRequest {
	public static final String DEVICE_ID_EMULATOR = "emulator";

	public static final class Builder {
		public Builder addTestDevice(String id) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
