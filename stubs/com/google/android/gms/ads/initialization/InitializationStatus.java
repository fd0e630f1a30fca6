// Stand-in for the AdMob SDK's InitializationStatus: the state after MobileAds.initialize.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
