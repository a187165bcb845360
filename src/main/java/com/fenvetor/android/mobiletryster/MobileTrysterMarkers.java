/*
 * Maps a small integer alpha level to a drawable resource ID from one of several marker families:
 * blink, gray, green, red, red-stripe, white and yellow squares, plus red balloons. Each family
 * has its own static lookup built as a plain switch. The lookups share no state, so they can be
 * called in any order and from any thread. Square lookups accept alpha from -1 through 9 and the
 * balloon lookup accepts 0 through 9. Any other value returns -1 instead of throwing.
 */
package com.fenvetor.android.mobiletryster;

/**
 * Holds only static lookups; the private constructor at the end keeps it from being instantiated.
 */
public class MobileTrysterMarkers {

	/**
	 * The drawable suffix is always alpha plus one: alpha -1 picks square_blinkmarker0, alpha 4
	 * picks square_blinkmarker5 and alpha 9 picks square_blinkmarker10.
	 */
	public static int getBlinkingAlphaSquareResId(final int alpha) {
		// -1 is the not-found result and stays in place whenever alpha is outside the accepted
		// range, so callers must test for it before using the value as a resource ID.
		int resId = -1;
		// The guard -2 < alpha < 10 admits exactly the eleven values the switch handles; alpha 10
		// or -2 skips the switch and returns -1.
		if (alpha > -2 && alpha < 10) {
			switch (alpha) {
			case -1:
				resId = R.drawable.square_blinkmarker0;
				break;
			case 0:
				resId = R.drawable.square_blinkmarker1;
				break;
			case 1:
				resId = R.drawable.square_blinkmarker2;
				break;
			case 2:
				resId = R.drawable.square_blinkmarker3;
				break;
			case 3:
				resId = R.drawable.square_blinkmarker4;
				break;
			case 4:
				resId = R.drawable.square_blinkmarker5;
				break;
			case 5:
				resId = R.drawable.square_blinkmarker6;
				break;
			case 6:
				resId = R.drawable.square_blinkmarker7;
				break;
			case 7:
				resId = R.drawable.square_blinkmarker8;
				break;
			case 8:
				resId = R.drawable.square_blinkmarker9;
				break;
			case 9:
				resId = R.drawable.square_blinkmarker10;
				break;
			// Reached only by values the guard already rejects, so resId keeps its -1.
			default:
				break;
			}
		}

		return resId;
	}

	/**
	 * Uses the same offset-by-one mapping and the same -1..9 range as the blink lookup: alpha 0
	 * gives square_graymarker1 and alpha 9 gives square_graymarker10.
	 */
	public static int getGrayAlphaSquareResId(final int alpha) {
		int resId = -1;
		// Same eleven-value guard as the other square lookups, so changing the accepted range here
		// alone would make the families disagree.
		if (alpha > -2 && alpha < 10) {
			switch (alpha) {
			case -1:
				resId = R.drawable.square_graymarker0;
				break;
			case 0:
				resId = R.drawable.square_graymarker1;
				break;
			case 1:
				resId = R.drawable.square_graymarker2;
				break;
			case 2:
				resId = R.drawable.square_graymarker3;
				break;
			case 3:
				resId = R.drawable.square_graymarker4;
				break;
			case 4:
				resId = R.drawable.square_graymarker5;
				break;
			case 5:
				resId = R.drawable.square_graymarker6;
				break;
			case 6:
				resId = R.drawable.square_graymarker7;
				break;
			case 7:
				resId = R.drawable.square_graymarker8;
				break;
			case 8:
				resId = R.drawable.square_graymarker9;
				break;
			case 9:
				resId = R.drawable.square_graymarker10;
				break;
			default:
				break;
			}
		}

		return resId;
	}

	/**
	 * Green squares follow the same rule: alpha 8 gives square_greenmarker9 and alpha -1 gives
	 * square_greenmarker0.
	 */
	public static int getGreenAlphaSquareResId(final int alpha) {
		int resId = -1;
		if (alpha > -2 && alpha < 10) {
			switch (alpha) {
			case -1:
				resId = R.drawable.square_greenmarker0;
				break;
			case 0:
				resId = R.drawable.square_greenmarker1;
				break;
			case 1:
				resId = R.drawable.square_greenmarker2;
				break;
			case 2:
				resId = R.drawable.square_greenmarker3;
				break;
			case 3:
				resId = R.drawable.square_greenmarker4;
				break;
			case 4:
				resId = R.drawable.square_greenmarker5;
				break;
			case 5:
				resId = R.drawable.square_greenmarker6;
				break;
			case 6:
				resId = R.drawable.square_greenmarker7;
				break;
			case 7:
				resId = R.drawable.square_greenmarker8;
				break;
			case 8:
				resId = R.drawable.square_greenmarker9;
				break;
			case 9:
				resId = R.drawable.square_greenmarker10;
				break;
			default:
				break;
			}
		}

		return resId;
	}

	/**
	 * Unlike every square lookup, the balloon family has no suffix 0, so its accepted range starts
	 * at 0: alpha 0 gives balloon_redmarker1, alpha 9 gives balloon_redmarker10, and alpha -1
	 * returns -1 here while square lookups accept it.
	 */
	public static int getRedAlphaBalloonResId(final int alpha) {
		int resId = -1;
		// The guard -1 < alpha < 10 admits ten values, 0 through 9.
		if (alpha > -1 && alpha < 10) {
			switch (alpha) {
			case 0:
				resId = R.drawable.balloon_redmarker1;
				break;
			case 1:
				resId = R.drawable.balloon_redmarker2;
				break;
			case 2:
				resId = R.drawable.balloon_redmarker3;
				break;
			case 3:
				resId = R.drawable.balloon_redmarker4;
				break;
			case 4:
				resId = R.drawable.balloon_redmarker5;
				break;
			case 5:
				resId = R.drawable.balloon_redmarker6;
				break;
			case 6:
				resId = R.drawable.balloon_redmarker7;
				break;
			case 7:
				resId = R.drawable.balloon_redmarker8;
				break;
			case 8:
				resId = R.drawable.balloon_redmarker9;
				break;
			case 9:
				resId = R.drawable.balloon_redmarker10;
				break;
			default:
				break;
			}
		}

		return resId;
	}

	/**
	 * Red squares use the same offset: alpha -1 gives square_redmarker0 and alpha 5 gives
	 * square_redmarker6.
	 */
	public static int getRedAlphaSquareResId(final int alpha) {
		int resId = -1;
		if (alpha > -2 && alpha < 10) {
			switch (alpha) {
			case -1:
				resId = R.drawable.square_redmarker0;
				break;
			case 0:
				resId = R.drawable.square_redmarker1;
				break;
			case 1:
				resId = R.drawable.square_redmarker2;
				break;
			case 2:
				resId = R.drawable.square_redmarker3;
				break;
			case 3:
				resId = R.drawable.square_redmarker4;
				break;
			case 4:
				resId = R.drawable.square_redmarker5;
				break;
			case 5:
				resId = R.drawable.square_redmarker6;
				break;
			case 6:
				resId = R.drawable.square_redmarker7;
				break;
			case 7:
				resId = R.drawable.square_redmarker8;
				break;
			case 8:
				resId = R.drawable.square_redmarker9;
				break;
			case 9:
				resId = R.drawable.square_redmarker10;
				break;
			default:
				break;
			}
		}

		return resId;
	}

	/**
	 * Red-stripe squares map alpha -1..9 to square_redstripemarker0..10; alpha 3, for example,
	 * gives square_redstripemarker4.
	 */
	public static int getRedStripeAlphaSquareResId(final int alpha) {
		int resId = -1;
		if (alpha > -2 && alpha < 10) {
			switch (alpha) {
			case -1:
				resId = R.drawable.square_redstripemarker0;
				break;
			case 0:
				resId = R.drawable.square_redstripemarker1;
				break;
			case 1:
				resId = R.drawable.square_redstripemarker2;
				break;
			case 2:
				resId = R.drawable.square_redstripemarker3;
				break;
			case 3:
				resId = R.drawable.square_redstripemarker4;
				break;
			case 4:
				resId = R.drawable.square_redstripemarker5;
				break;
			case 5:
				resId = R.drawable.square_redstripemarker6;
				break;
			case 6:
				resId = R.drawable.square_redstripemarker7;
				break;
			case 7:
				resId = R.drawable.square_redstripemarker8;
				break;
			case 8:
				resId = R.drawable.square_redstripemarker9;
				break;
			case 9:
				resId = R.drawable.square_redstripemarker10;
				break;
			default:
				break;
			}
		}

		return resId;
	}

	/**
	 * White squares map alpha -1..9 to square_whitemarker0..10; out-of-range input returns -1 like
	 * the other families.
	 */
	public static int getWhiteAlphaSquareResId(final int alpha) {
		int resId = -1;
		if (alpha > -2 && alpha < 10) {
			switch (alpha) {
			case -1:
				resId = R.drawable.square_whitemarker0;
				break;
			case 0:
				resId = R.drawable.square_whitemarker1;
				break;
			case 1:
				resId = R.drawable.square_whitemarker2;
				break;
			case 2:
				resId = R.drawable.square_whitemarker3;
				break;
			case 3:
				resId = R.drawable.square_whitemarker4;
				break;
			case 4:
				resId = R.drawable.square_whitemarker5;
				break;
			case 5:
				resId = R.drawable.square_whitemarker6;
				break;
			case 6:
				resId = R.drawable.square_whitemarker7;
				break;
			case 7:
				resId = R.drawable.square_whitemarker8;
				break;
			case 8:
				resId = R.drawable.square_whitemarker9;
				break;
			case 9:
				resId = R.drawable.square_whitemarker10;
				break;
			default:
				break;
			}
		}

		return resId;
	}

	/**
	 * Yellow squares map alpha -1..9 to square_yellowmarker0..10; alpha 7, for example, gives
	 * square_yellowmarker8.
	 */
	public static int getYellowAlphaSquareResId(final int alpha) {
		int resId = -1;
		if (alpha > -2 && alpha < 10) {
			switch (alpha) {
			case -1:
				resId = R.drawable.square_yellowmarker0;
				break;
			case 0:
				resId = R.drawable.square_yellowmarker1;
				break;
			case 1:
				resId = R.drawable.square_yellowmarker2;
				break;
			case 2:
				resId = R.drawable.square_yellowmarker3;
				break;
			case 3:
				resId = R.drawable.square_yellowmarker4;
				break;
			case 4:
				resId = R.drawable.square_yellowmarker5;
				break;
			case 5:
				resId = R.drawable.square_yellowmarker6;
				break;
			case 6:
				resId = R.drawable.square_yellowmarker7;
				break;
			case 7:
				resId = R.drawable.square_yellowmarker8;
				break;
			case 8:
				resId = R.drawable.square_yellowmarker9;
				break;
			case 9:
				resId = R.drawable.square_yellowmarker10;
				break;
			default:
				break;
			}
		}

		return resId;
	}

	private MobileTrysterMarkers() {
	}
}
