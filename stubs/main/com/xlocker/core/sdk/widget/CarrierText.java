// Stand-in for the lockscreen host's SDK (not ours): a TextView showing the network operator's name.
package com.xlocker.core.sdk.widget;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.widget.TextView;

public class CarrierText extends TextView {
	public CarrierText(Context context, AttributeSet attrs) {
		super(context, attrs);
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		setText(telephonyManager.getNetworkOperatorName());
	}
}
