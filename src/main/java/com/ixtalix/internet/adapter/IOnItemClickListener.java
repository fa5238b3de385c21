/*
 * Declares a callback that receives the string key of a clicked item.
 */
package com.ixtalix.internet.adapter;

public interface IOnItemClickListener {

	public void onItemClick(String key);
	
}
