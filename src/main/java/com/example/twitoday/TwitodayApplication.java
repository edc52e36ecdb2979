/*
 * Session entry point. init builds the main window around a MainView and registers its top view as
 * the window's keyboard action handler. The cast on the top view holds because MainView's
 * constructor installs a PressHandler there.
 */
package com.example.twitoday;

import com.vaadin.Application;
import com.vaadin.ui.Window;

public class TwitodayApplication extends Application{

	private static final long serialVersionUID = 1L;
	private MainView mainView;
	/**
	 * This session's window. Views reach it through getApplication() for notifications.
	 */
	public Window mainWindow;
	
	@Override
	public void init() {
		setTheme("twitodaytheme");
		mainWindow = new Window("TwiToday Application");
		setMainView(new MainView());
		mainView.setStyleName("black");
		mainView.setSizeFull();
		mainWindow.setContent(getMainView());
		setMainWindow(mainWindow);	
		PressHandler pressHandler = (PressHandler) mainView.getTopView();
		mainWindow.addActionHandler(pressHandler);
	}

	public void setMainView(MainView mainView) {
		this.mainView = mainView;
	}

	public MainView getMainView() {
		return mainView;
	}
	

	public Window getMWindow() {
		return mainWindow;
	}
}
