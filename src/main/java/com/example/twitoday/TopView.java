/*
 * Top panel that pages through search results. A background thread wakes every SPEED milliseconds
 * and redraws up to TWEETS_PER_PAGE tweets, each with a button that opens its link in a floating
 * preview window. updateList loads a fresh search for the keyword, and updateTweets renders the
 * head of the list and then advances it. SPEED, the pause flag and the layout mode are static, so
 * every TopView in the JVM shares them. The toolbar buttons and the PressHandler shortcuts both
 * change them.
 */
package com.example.twitoday;

import com.example.core.TwiTodayAPI;
import com.vaadin.terminal.ExternalResource;
import com.vaadin.ui.Button;
import com.vaadin.ui.Embedded;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.Panel;
import com.vaadin.ui.ProgressIndicator;
import com.vaadin.ui.VerticalLayout;
import com.vaadin.ui.Window;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.LinkedList;

public class TopView extends Panel {
	private static final long serialVersionUID = 1L;
	private static final int  TWEETS_PER_PAGE = 10;
	
	private LinkedList<String> list = null;
	/**
	 * Milliseconds between automatic updates, also used as the client polling interval. The faster
	 * paths reset it to 1000 once it reaches zero.
	 */
	private static int SPEED = 5000;
	private static boolean	pauseTweets = false;

	/**
	 * Preview layout mode: 1 puts the preview on the right, 2 puts it below. ResizeWindow flips
	 * between them.
	 */
	private static int position = 1;
	private String keyword;
	private VerticalLayout vLayout;
	private VerticalLayout layout; 
	/**
	 * Its polling makes the browser ask the server for changes every SPEED ms, so updates made by
	 * the worker thread reach the screen.
	 */
	final ProgressIndicator indicator;
	private Window subwindow;
	protected Button nextTweet;

	public TopView() {

		setSizeFull();

		subwindow = new Window("A subwindow");
		layout = (VerticalLayout) subwindow.getContent();
		layout.setMargin(true);
		layout.setSpacing(true);
		layout.setSizeFull();

		vLayout = new VerticalLayout();
		// AWT reports the screen of the JVM's host. The preview starts at 60% of that width, 40%
		// wide and 85% high.
		Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
		int positionX = (int) (dimension.width * 0.6);

		subwindow.setWidth("40%");
		subwindow.setHeight("85%");
		subwindow.setPositionX(positionX);
		subwindow.setPositionY(0);

		// Create a polling ProgressIndicator
		indicator = new ProgressIndicator(new Float(0.0));
		indicator.setWidth("100%");

		// Tweets auto update logic manager
		class WorkThread extends Thread {
			/**
			 * Loops until the application closes. sleep reads SPEED each pass, so a new speed
			 * applies from the next tick. Updates hold the application's lock, as requests do.
			 */
			public void run() {
				double current = 0.0;
				while (getApplication() == null || getApplication().isRunning()) {
					try {
						sleep(getSPEED());
					} catch (InterruptedException e) {
						// An interrupted sleep is printed, and the update still runs.
						e.printStackTrace();
					}

					// Until init has shown the view there is nothing to update.
					if (getApplication() == null) {
						continue;
					}
					synchronized (getApplication()) {
						updateTweets();
						indicator.setValue(new Float(current));
					}
				}
			}
		}

		addComponent(indicator);
		addComponent(vLayout);

		// The polling interval and the thread both read SPEED. The thread starts as soon as the
		// view is built, before it is attached to an application.
		indicator.setPollingInterval(getSPEED());
		WorkThread thread = new WorkThread();
		thread.start();

		// Create toolbars
		HorizontalLayout hControlToolbar = new HorizontalLayout();

		Button changeLayout = new Button("Change Layout");
		Button pause = new Button("||");
		Button faster = new Button(">>");
		Button slowly = new Button("<<");
		nextTweet = new Button("Next Tweet");
		
		// Toolbars functions
		changeLayout.addListener(new Button.ClickListener() {

			private static final long serialVersionUID = 1L;

			public void buttonClick(Button.ClickEvent event) {
				ResizeWindow();
			}
		});

		nextTweet.addListener(new Button.ClickListener() {

			private static final long serialVersionUID = 1L;

			public void buttonClick(Button.ClickEvent event) {
				nextTweetHandler();
			}
		});

		faster.addListener(new Button.ClickListener() {

			private static final long serialVersionUID = 1L;

			public void buttonClick(Button.ClickEvent event) {

				setSPEED(getSPEED() - 1000);
				// Example: from 1000 the step gives 0, which resets to 1000, so the fastest rate
				// is one update per second.
				if (getSPEED() <= 0) {
					setSPEED(1000);
				}
				indicator.setPollingInterval(getSPEED());
				showCurrentSpeed();
			}
		});

		slowly.addListener(new Button.ClickListener() {

			private static final long serialVersionUID = 1L;

			public void buttonClick(Button.ClickEvent event) {

				// Slowing down has no upper bound; each click adds one second.
				setSPEED(getSPEED() + 1000);
				indicator.setPollingInterval(getSPEED());
				showCurrentSpeed();
			}
		});

		pause.addListener(new Button.ClickListener() {

			private static final long serialVersionUID = 1L;

			public void buttonClick(Button.ClickEvent event) {

				togglePauseTweets();
			}
		});

		slowly.setSizeFull();
		pause.setSizeFull();
		faster.setSizeFull();
		changeLayout.setSizeFull();
		nextTweet.setSizeFull();
		hControlToolbar.setSizeFull();

		hControlToolbar.addComponent(changeLayout);
		hControlToolbar.addComponent(slowly);
		hControlToolbar.addComponent(pause);
		hControlToolbar.addComponent(faster);
		hControlToolbar.addComponent(nextTweet);

		addComponent(hControlToolbar);
	}



	public void updateTweets() {

		if (pauseTweets == false) {

			// Remove all tweets at vLayout
			vLayout.removeAllComponents();
			vLayout.setImmediate(true);
			if (list != null) {

				// Always builds TWEETS_PER_PAGE rows. Rows past the end of the list get an empty
				// label and empty data, so 4 tweets leave 6 blank rows.
				for (int i = 0; i < TWEETS_PER_PAGE; i++) {
					HorizontalLayout hLayout = new HorizontalLayout();

					// Button for previewing the link in the tweet
					final Button button = new Button();
					button.setImmediate(true);
					button.setWidth("5%");

					Label label;
					// if tweet exists, show it, if not -> show nothing
					if (list.size() > i) {
						label = new Label(list.get(i));
						// The button carries the whole tweet text, and updatePreviewWindow
						// extracts the link when it is clicked.
						button.setData(list.get(i));
					} else {
						label = new Label("");
						button.setData("");
					}
					label.setWidth("90%");
					label.setSizeFull();

					button.addListener(new Button.ClickListener() {

						private static final long serialVersionUID = 1L;

						public void buttonClick(Button.ClickEvent event) {
							String t = (String) button.getData();
							System.out.println(t);
							updatePreviewWindow(t);

						}

					});

					if (TwiTodayAPI.getUrlFromString((String) button.getData()) == null) {
						button.setEnabled(false);
					}

					hLayout.addComponent(button);
					hLayout.addComponent(label);
					hLayout.setSizeFull();

					hLayout.setExpandRatio(button, 1);
					hLayout.setExpandRatio(label, 20);

					vLayout.addComponent(hLayout);

				}
				// After each redraw, the preview shows the link of the first tweet if it has one.
				String firstUrl = null;
				if (list != null && list.size() >= 1)
					firstUrl = TwiTodayAPI.getUrlFromString(list.getFirst());

				if (firstUrl != null)
					updatePreviewWindow(firstUrl);
			}

			// Scrolls by one, dropping the head while more than a page remains, otherwise
			// searching again for the next update to show. 100 results give 90 shifts before a
			// new search.
			if (list != null) {
				if (list.size() <= TWEETS_PER_PAGE) {
					list = TwiTodayAPI.searchTwits(keyword, "en");
				} else {
					list.removeFirst();
				}
			}

		}
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getKeyword() {
		return keyword;
	}

	/**
	 * Replaces the list with a fresh search and renders it at once, instead of waiting for the
	 * worker thread's next tick.
	 */
	public void updateList() {
		list = TwiTodayAPI.searchTwits(keyword, "en");
		updateTweets();
	}
	public TopView getTopView() {
		return this;
	}

	private void updatePreviewWindow(String t) {

		// Show previewSubWindow if not already showed
		if (subwindow.getParent() == null) {
			// The preview window is added to the main window on first use. Later calls only
			// replace its content.
			getApplication().getMainWindow().addWindow(subwindow);
		}

		// t may be a whole tweet or already a URL. Either way only the extracted link is used, and
		// null leaves the window unchanged.
		t = TwiTodayAPI.getUrlFromString(t);

		if (t != null) {
				subwindow.removeAllComponents();
				subwindow.setCaption(t);

				ExternalResource er = new ExternalResource(t);
				
				// The embedded browser is added only when the resource reports a MIME type.
				// Otherwise the window is left empty under the new caption.
				if (er.getMIMEType() != null) {

					Embedded browser = new Embedded("", er);
					browser.setType(Embedded.TYPE_BROWSER);
					browser.setSizeFull();
					subwindow.addComponent(browser);
					layout.setSizeFull();
				}
		}
	}

	/**
	 * Toggles the layout. From mode 1, the preview spans the full width and half the height,
	 * starting at 43% of the screen height, and the tweet panel drops to 70% height. From mode 2,
	 * the preview takes the right half at 85% height, and the tweet panel narrows to 50% width.
	 */
	protected void ResizeWindow() {

		if (position == 1) {
			subwindow.setWidth("100%");
			subwindow.setHeight("50%");
			subwindow.setPositionX(0);

			Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
			int positionY = (int) (dimension.height * 0.43);
			subwindow.setPositionY(positionY);

			position = 2;
			resizeTweetslayout(false);
		} else {

			Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
			int positionX = (int) (dimension.width * 0.5);

			subwindow.setWidth("50%");
			subwindow.setHeight("85%");
			subwindow.setPositionX(positionX);
			subwindow.setPositionY(0);

			position = 1;
			resizeTweetslayout(true);
		}
	}

	protected boolean getPauseTweets() {
		return pauseTweets;
	}

	protected void togglePauseTweets() {

		// The notification names the state being entered, so it reads the flag before flipping it.
		// It needs the view to be attached to an application.
		if (getPauseTweets() == false) {
			getApplication().getMainWindow().showNotification("Pause On");
		} else {
			getApplication().getMainWindow().showNotification("Pause Off");
		}
		
		pauseTweets = !pauseTweets;
	}

	protected void showCurrentSpeed() {
		// Integer division: a SPEED of 5000 shows "1 tweet per 5 second(s)".
		Window.Notification notif = new Window.Notification("Current speed", "1 tweet per "
				+ getSPEED() / 1000 + " second(s)",
				Window.Notification.TYPE_TRAY_NOTIFICATION);
		getApplication().getMainWindow().showNotification(notif);
	}

	public static void setSPEED(int speed) {
		SPEED = speed;
	}

	public static int getSPEED() {
		return SPEED;
	}
	
	public void resizeTweetslayout(boolean besidePreview) {
		
		if (besidePreview) {
			setWidth("50%");
			setHeight("100%");
		} else {
			setWidth("100%");
			setHeight("70%");

		}
	}

	/**
	 * When paused, lifts the pause for exactly one updateTweets call so the list advances by one,
	 * then restores it. When running, it is just an extra update.
	 */
	private void nextTweetHandler() {
		// Handler of nextTweet button (move by one tweet when paused)
		if (pauseTweets) {
			// If pause on
			pauseTweets = false;
			updateTweets();
			pauseTweets = true;
		} else {
			// If pause is off => just show next tweet
			updateTweets();
		}
	}
}
