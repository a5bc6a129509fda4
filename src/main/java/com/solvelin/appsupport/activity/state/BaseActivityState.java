package com.solvelin.appsupport.activity.state;

/**
 * The state type of a BaseActivity; the screens here keep none.
 */
public class BaseActivityState {
}
