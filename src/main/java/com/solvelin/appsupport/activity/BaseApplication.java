package com.solvelin.appsupport.activity;

import android.app.Application;

/**
 * The app's Application class (named in the manifest). T is not used by the screens here.
 */
public class BaseApplication<T> extends Application {
}
