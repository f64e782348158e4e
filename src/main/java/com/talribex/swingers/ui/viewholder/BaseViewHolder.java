/*
 * Base of list row holders; the tag lets an adapter get the holder back from a recycled row with
 * getTag.
 */
package com.talribex.swingers.ui.viewholder;

import android.view.View;

import butterknife.ButterKnife;

/**
 * Binds its @Bind fields from the item view and sets itself as the view's tag for reuse.
 */
public abstract class BaseViewHolder {
	public BaseViewHolder(View itemView) {
		ButterKnife.bind(this, itemView);
		itemView.setTag(this);
	}
}
