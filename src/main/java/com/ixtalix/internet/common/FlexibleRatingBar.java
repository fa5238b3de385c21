package com.ixtalix.internet.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * Star rating used for doctor scores and reviews.
 */
public class FlexibleRatingBar extends RatingBar {

	/**
	 * Only the XML constructor exists, so this bar is created from layouts only.
	 */
	public FlexibleRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
