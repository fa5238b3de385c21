package com.ixtalix.internet.common.comment.adapter;

import android.content.Context;
import android.widget.GridView;

import java.util.List;

/**
 * SelectedAdapter over uploaded pictures: the paths are server-relative, so the host is put in
 * front (full http addresses are kept as they are).
 */
public class SelectedHttpAdapter extends SelectedAdapter {

	public SelectedHttpAdapter(Context context, List<String> list, GridView grid) {
		super(context, list, grid);
	}

	@Override
	protected String toUrl(String path) {
		// Same rule as the pager: http addresses as they are, others prefixed with Consts.HTTPS.
		return MyPageHttpAdapter.httpUrl(path);
	}
}
