/*
 * Raw-typed Config subclass that only passes its Params to Config.
 */
package com.solvelin.wallpaper.engine;

import android.support.annotation.NonNull;

public class SbConfig extends Config {
    public SbConfig(@NonNull Params params) {
        super(params);
    }
}
