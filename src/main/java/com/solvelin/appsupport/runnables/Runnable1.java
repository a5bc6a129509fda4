package com.solvelin.appsupport.runnables;

/**
 * A Runnable taking one argument.
 */
public interface Runnable1<T> {
	void run(T t);
}
