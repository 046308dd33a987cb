/*
 * Contract through which an effect reports numbered events, each with a parameter map.
 */
package com.samsung.android.visualeffect;

import java.util.HashMap;

/** Hears from an effect; event 0 means the effect has drawn. */
public interface IEffectListener {
  void onReceive(int event, HashMap<?, ?> params);
}
