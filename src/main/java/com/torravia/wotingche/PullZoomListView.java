package com.torravia.wotingche;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * A ListView with one header row holding an image. The header takes list position 0, so the rows
 * of the adapter start at position 1. Dragging down while the list is at its top enlarges the
 * header; letting go restores it.
 */
public class PullZoomListView extends ListView {
	private final ImageView headerImageView;
	private final int headerHeight;
	private float downY = -1;

	public PullZoomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerHeight = (int) (160 * getResources().getDisplayMetrics().density);
		headerImageView = new ImageView(context);
		headerImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		headerImageView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
		addHeaderView(headerImageView, null, false);
	}

	public ImageView getHeaderImageView() {
		return headerImageView;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			boolean atTop = getFirstVisiblePosition() == 0 && getChildCount() > 0 && getChildAt(0).getTop() >= 0;
			if (downY >= 0 && atTop && ev.getY() > downY) {
				headerImageView.getLayoutParams().height = headerHeight + (int) ((ev.getY() - downY) / 2);
				headerImageView.requestLayout();
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			if (headerImageView.getLayoutParams().height > headerHeight) {
				// a pull that enlarged the header is no tap on the row under the finger
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			headerImageView.getLayoutParams().height = headerHeight;
			headerImageView.requestLayout();
			break;
		}
		return super.onTouchEvent(ev);
	}
}
