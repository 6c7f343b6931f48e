/*
 * Styles clickable span text in the primary colour resolved from the given context, with the
 * default link underline switched off.
 */
package com.garlelor.falcon.account.safety;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.garlelor.falcon.R;

public class NoUnderlineSpan extends ClickableSpan {

	private Context context;

	public NoUnderlineSpan(String stringItem,Context context) {
		this.context = context;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
    	// The colour is resolved from the stored context on each draw-state update, so that
    	// context must stay usable while the span is shown.
    	ds.setColor(ContextCompat.getColor(context,R.color.colorPrimary));
		ds.setUnderlineText(false);
	}

	@Override
	public void onClick(View widget) {

	}

}
