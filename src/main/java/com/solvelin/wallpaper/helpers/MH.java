package com.solvelin.wallpaper.helpers;

public class MH
{
	public static float clamp(float x, float min, float max) {
		// With a NaN x both tests fail and NaN is returned.
		return x < min ? min : (x > max ? max : x);
	}

	public static boolean almostEqual(float f1, float f2) {
		int MAX_ULPS = 5;
		return almostEqual(f1, f2, MAX_ULPS);
	}

	public static boolean almostEqual(float f1, float f2, int maxUlps) {
		// Exactly equal values
		if(f1 == f2) {
			return true;
		}

		// Absolute difference
		float difference = Math.abs(f1 - f2);

		// ULP of each float
		float f1ulp = Math.ulp(f1);
		float f2ulp = Math.ulp(f2);

		// Choose the largest as base
		float base = Math.max(f1ulp, f2ulp);

		// Compare
		return (difference < (maxUlps * base));
	}
}
