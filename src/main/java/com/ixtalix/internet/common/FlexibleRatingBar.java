package com.ixtalix.internet.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * Star rating used for doctor scores and reviews.
 */
public class FlexibleRatingBar extends RatingBar {

	public FlexibleRatingBar(Context context) {
		this(context, null);
	}

	public FlexibleRatingBar(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.ratingBarStyle);
	}

	public FlexibleRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
