package com.ixtalix.internet.common.comment.other;

import java.util.ArrayList;

/**
 * Picture lists shared by the picking screens and their grids. The lists are never replaced, only
 * changed in place, so adapters holding them stay current.
 */
public class NativeImageLoader {
	/**
	 * Static and shared: a change here shows in every adapter holding this list.
	 */
	public static ArrayList<String> mSelectList = new ArrayList<String>();
	public static ArrayList<String> mSelectList2 = new ArrayList<String>();
	/** Most pictures mSelectList may hold; ImageGroup stops there. Set by the caller before picking. */
	public static int allPicNum = 9;
}
