// Stand-in for Unity Ads' VolumeSettingsChange (a device volume change event sent to the ad
// player), whose internals are not served here. The app only passes such events along a channel;
// nothing here creates one.
package com.unity3d.ads.core.data.datasource;

public class VolumeSettingsChange {
}
