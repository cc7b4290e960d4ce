/*
 * Maps loader view attribute names to positions in per-view arrays of attribute resource ids. Each
 * group pairs one int[] with index constants named by that array's name plus an attribute name, so
 * a constant's value is where that attribute's id sits in the array. Every member is a
 * compile-time constant and the class holds no state and runs no code. The arrays fit the shape
 * Android's Context.obtainStyledAttributes accepts, and the same indices then address the returned
 * TypedArray.
 */
package app.loader.res;

/**
 * Index constants must stay in step with their array, since reordering an array without
 * renumbering its indices silently reads the wrong attribute.
 */
public final class LoaderStyleables {
	/**
	 * Index 0 selects AllianceLoader[0]; the eight alliance indices run 0 to 7, matching the eight
	 * ids in the array below.
	 */
	public static final int AllianceLoader_alliance_animDuration = 0;
	public static final int AllianceLoader_alliance_distanceMultiplier = 1;
	public static final int AllianceLoader_alliance_dotsRadius = 2;
	public static final int AllianceLoader_alliance_drawOnlyStroke = 3;
	public static final int AllianceLoader_alliance_firstDotsColor = 4;
	public static final int AllianceLoader_alliance_secondDotsColor = 5;
	public static final int AllianceLoader_alliance_strokeWidth = 6;
	public static final int AllianceLoader_alliance_thirdDotsColor = 7;
	/**
	 * Ids are in ascending order, and position n holds the attribute whose index constant equals
	 * n, e.g. AllianceLoader_alliance_strokeWidth = 6 picks 0x7f03002d.
	 */
	public static final int[] AllianceLoader = { 0x7f030027, 0x7f030028,
			0x7f030029, 0x7f03002a, 0x7f03002b, 0x7f03002c, 0x7f03002d,
			0x7f03002e };
	public static final int CircleView_circleColor = 0;
	public static final int CircleView_circleDrawOnlystroke = 1;
	public static final int CircleView_circleRadius = 2;
	public static final int CircleView_circleStrokeWidth = 3;
	/**
	 * Four ids for the four CircleView indices 0 to 3; CircleView_circleRadius = 2 selects
	 * 0x7f0300a7.
	 */
	public static final int[] CircleView = { 0x7f0300a4, 0x7f0300a6, 0x7f0300a7,
			0x7f0300a8 };
	public static final int CircularDotsLoader_loader_bigCircleRadius = 0;
	/**
	 * A one-element array, so its sole index constant is 0 and any other index falls outside it.
	 */
	public static final int[] CircularDotsLoader = { 0x7f0301fa };
	public static final int DotsLoaderBaseView_loader_animDur = 0;
	public static final int DotsLoaderBaseView_loader_circleRadius = 1;
	public static final int DotsLoaderBaseView_loader_defaultColor = 2;
	public static final int DotsLoaderBaseView_loader_firstShadowColor = 3;
	public static final int DotsLoaderBaseView_loader_secondShadowColor = 4;
	public static final int DotsLoaderBaseView_loader_selectedColor = 5;
	public static final int DotsLoaderBaseView_loader_showRunningShadow = 6;
	/**
	 * These ids interleave with those of CircularDotsLoader and LinearDotsLoader, e.g. 0x7f0301fa
	 * sits between 0x7f0301f9 and 0x7f0301fb, so each index is valid only against its own group's
	 * array.
	 */
	public static final int[] DotsLoaderBaseView = { 0x7f0301f9, 0x7f0301fb,
			0x7f0301fc, 0x7f0301ff, 0x7f030202, 0x7f030203, 0x7f030205 };
	public static final int LazyLoader_lazyloader_animDur = 0;
	public static final int LazyLoader_lazyloader_dotsDist = 1;
	public static final int LazyLoader_lazyloader_dotsRadius = 2;
	public static final int LazyLoader_lazyloader_firstDelayDur = 3;
	public static final int LazyLoader_lazyloader_firstDotColor = 4;
	public static final int LazyLoader_lazyloader_interpolator = 5;
	public static final int LazyLoader_lazyloader_secondDelayDur = 6;
	public static final int LazyLoader_lazyloader_secondDotColor = 7;
	public static final int LazyLoader_lazyloader_thirdDotColor = 8;
	/**
	 * Nine ids for indices 0 to 8; LazyLoader_lazyloader_interpolator = 5 picks 0x7f0301de.
	 */
	public static final int[] LazyLoader = { 0x7f0301d9, 0x7f0301da,
			0x7f0301db, 0x7f0301dc, 0x7f0301dd, 0x7f0301de, 0x7f0301df,
			0x7f0301e0, 0x7f0301e1 };
	public static final int LightsLoader_lights_circleColor = 0;
	public static final int LightsLoader_lights_circleDistance = 1;
	public static final int LightsLoader_lights_circleRadius = 2;
	public static final int LightsLoader_lights_noOfCircles = 3;
	public static final int[] LightsLoader = { 0x7f0301e4, 0x7f0301e5,
			0x7f0301e6, 0x7f0301e7 };
	/**
	 * This index and DotsLoaderBaseView_loader_animDur both equal 0 but name different attributes,
	 * so pairing a constant with another group's array reads the wrong entry.
	 */
	public static final int LinearDotsLoader_loader_dotsDist = 0;
	public static final int LinearDotsLoader_loader_expandOnSelect = 1;
	public static final int LinearDotsLoader_loader_isSingleDir = 2;
	public static final int LinearDotsLoader_loader_noOfDots = 3;
	public static final int LinearDotsLoader_loader_selectedRadius = 4;
	/**
	 * LinearDotsLoader_loader_noOfDots = 3 picks 0x7f030201, the fourth id.
	 */
	public static final int[] LinearDotsLoader = { 0x7f0301fd, 0x7f0301fe,
			0x7f030200, 0x7f030201, 0x7f030204 };
	public static final int RotatingCircularDotsLoader_rotatingcircular_animDur = 0;
	public static final int RotatingCircularDotsLoader_rotatingcircular_bigCircleRadius = 1;
	public static final int RotatingCircularDotsLoader_rotatingcircular_dotsColor = 2;
	public static final int RotatingCircularDotsLoader_rotatingcircular_dotsRadius = 3;
	public static final int[] RotatingCircularDotsLoader = { 0x7f030258,
			0x7f030259, 0x7f03025a, 0x7f03025b };
	public static final int SlidingLoader_slidingloader_animDur = 0;
	public static final int SlidingLoader_slidingloader_distanceToMove = 1;
	public static final int SlidingLoader_slidingloader_dotsDist = 2;
	public static final int SlidingLoader_slidingloader_dotsRadius = 3;
	public static final int SlidingLoader_slidingloader_firstDotColor = 4;
	public static final int SlidingLoader_slidingloader_secondDotColor = 5;
	public static final int SlidingLoader_slidingloader_thirdDotColor = 6;
	/**
	 * Seven ids for indices 0 to 6; SlidingLoader_slidingloader_distanceToMove = 1 picks
	 * 0x7f030278.
	 */
	public static final int[] SlidingLoader = { 0x7f030277, 0x7f030278,
			0x7f030279, 0x7f03027a, 0x7f03027b, 0x7f03027c, 0x7f03027d };
	public static final int TashieLoader_tashieloader_animDelay = 0;
	public static final int TashieLoader_tashieloader_animDur = 1;
	public static final int TashieLoader_tashieloader_dotsColor = 2;
	public static final int TashieLoader_tashieloader_dotsDist = 3;
	public static final int TashieLoader_tashieloader_dotsRadius = 4;
	public static final int TashieLoader_tashieloader_interpolator = 5;
	public static final int TashieLoader_tashieloader_noOfDots = 6;
	public static final int[] TashieLoader = { 0x7f0302c1, 0x7f0302c2,
			0x7f0302c3, 0x7f0302c4, 0x7f0302c5, 0x7f0302c6, 0x7f0302c7 };
	public static final int TrailingCircularDotsLoader_trailingcircular_animDelay = 0;
	public static final int TrailingCircularDotsLoader_trailingcircular_animDuration = 1;
	public static final int TrailingCircularDotsLoader_trailingcircular_bigCircleRadius = 2;
	public static final int TrailingCircularDotsLoader_trailingcircular_dotsColor = 3;
	public static final int TrailingCircularDotsLoader_trailingcircular_dotsRadius = 4;
	public static final int TrailingCircularDotsLoader_trailingcircular_noOfTrailingDots = 5;
	/**
	 * Six ids for indices 0 to 5; the last, 0x7f030316, belongs to
	 * TrailingCircularDotsLoader_trailingcircular_noOfTrailingDots.
	 */
	public static final int[] TrailingCircularDotsLoader = { 0x7f030311,
			0x7f030312, 0x7f030313, 0x7f030314, 0x7f030315, 0x7f030316 };
	public static final int ZeeLoader_zee_animDuration = 0;
	public static final int ZeeLoader_zee_distanceMultiplier = 1;
	public static final int ZeeLoader_zee_dotsRadius = 2;
	public static final int ZeeLoader_zee_firstDotsColor = 3;
	public static final int ZeeLoader_zee_secondDotsColor = 4;
	/**
	 * Five ids matching ZeeLoader indices 0 to 4; ZeeLoader_zee_dotsRadius = 2 picks 0x7f03032c.
	 */
	public static final int[] ZeeLoader = { 0x7f03032a, 0x7f03032b,
			0x7f03032c, 0x7f03032d, 0x7f03032e };
}
