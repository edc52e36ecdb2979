/*
 * Vertical split locked at 85% for the tweet view, with the rest for search and topics. The top
 * view is a PressHandler, which the application casts it to. It is built first because BottomView
 * keeps a reference to it.
 */
package com.example.twitoday;

import com.vaadin.ui.SplitPanel;

public class MainView extends SplitPanel {

	private static final long serialVersionUID = 1L;
	private TopView topView;
	private BottomView bottom;
	public MainView() {
		super(SplitPanel.ORIENTATION_VERTICAL);
			
		setSplitPosition(85); // percent
		setLocked(true);
		setTopView(new PressHandler());
		setFirstComponent(getTopView());
		
		setBottom(new BottomView(topView));
		setSecondComponent(getBottom());	
	}
	
	public void setTopView(TopView topView) {
		this.topView = topView;
	}

	public TopView getTopView() {
		return topView;
	}

	public void setBottom(BottomView bottom) {
		this.bottom = bottom;
	}

	public BottomView getBottom() {
		return bottom;
	}
	
}
