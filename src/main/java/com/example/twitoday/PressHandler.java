package com.example.twitoday;

import com.vaadin.event.Action;
import com.vaadin.event.ShortcutAction;

/**
 * Keyboard shortcuts mirroring the TopView toolbar. MainView shows it as its top view, so the
 * shortcuts act on the tweets on the screen.
 */
public class PressHandler extends TopView implements Action.Handler {

	private static final long serialVersionUID = 1L;

	// Shortcuts defined
	Action pressPause = new ShortcutAction("Spacebar", ShortcutAction.KeyCode.SPACEBAR, null);

	Action pressNext = new ShortcutAction("Arrowright", ShortcutAction.KeyCode.ARROW_RIGHT,
			null);
	Action pressSpeedUp = new ShortcutAction("ArrowUp", ShortcutAction.KeyCode.ARROW_UP, null);
	Action pressSpeedDown = new ShortcutAction("ArrowDown",
			ShortcutAction.KeyCode.ARROW_DOWN, null);

	Action pressShift = new ShortcutAction("TAB", ShortcutAction.KeyCode.TAB, null);

	public Action[] getActions(Object target, Object sender) {
		// Returns the list of actions of the object target
		return new Action[] { pressPause, pressNext, pressSpeedUp,
				pressSpeedDown, pressShift };
	}

	public void handleAction(Action action, Object sender, Object target) {
		// Implementation of a few actions
		if (action == this.pressPause) {
			// Pause tweets
			togglePauseTweets();
		}

		if (action == this.pressNext) {
			// Next tweet (while in pause)
			nextTweet.click();
		}

		if (action == this.pressSpeedUp) {
			// Speed Up
			TopView.setSPEED(TopView.getSPEED() - 1000);
			if (TopView.getSPEED() <= 0) {
				TopView.setSPEED(1000);
			}
			// Keeps client polling in step with the new delay.
			indicator.setPollingInterval(TopView.getSPEED());
			showCurrentSpeed();
		}

		if (action == this.pressSpeedDown) {
			// Speed Down
			TopView.setSPEED(TopView.getSPEED() + 1000);
			// Same 1000 ms floor as the speed-up case.
			if (TopView.getSPEED() <= 0) {
				TopView.setSPEED(1000);
			}
			indicator.setPollingInterval(TopView.getSPEED());
			showCurrentSpeed();
		}
		
		if (action == this.pressShift) {
			ResizeWindow();
		}
	}
}
