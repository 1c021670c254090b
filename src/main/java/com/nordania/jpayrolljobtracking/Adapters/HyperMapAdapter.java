/*
 * Holds no state and does nothing; its constructor ignores the context.
 */
package com.nordania.jpayrolljobtracking.Adapters;

import android.content.Context;

public class HyperMapAdapter{

    public HyperMapAdapter(Context context) {
    }
}
