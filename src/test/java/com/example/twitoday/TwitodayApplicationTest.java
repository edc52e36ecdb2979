package com.example.twitoday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.vaadin.event.Action;
import com.vaadin.event.ActionManager;
import com.vaadin.terminal.ExternalResource;
import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.ComponentContainer;
import com.vaadin.ui.Embedded;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.Panel;
import com.vaadin.ui.TextField;
import com.vaadin.ui.VerticalLayout;
import com.vaadin.ui.Window;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.SearchStub;

public class TwitodayApplicationTest {
	private static final String FIRST = "Vaadin 6 makes server-side web UIs easy http://vaadin.com/book #vaadin #java";
	private static final String SECOND = "Learning Vaadin today, the split panels are neat #vaadin";
	private static HttpServer stub;
	private TwitodayApplication app;
	private TopView top;

	@BeforeClass
	public static void startStub() throws IOException {
		stub = SearchStub.start(Integer.getInteger("twitter4j.http.proxyPort"), "stubs/tweets.tsv");
	}

	@AfterClass
	public static void stopStub() {
		stub.stop(0);
	}

	@Before
	public void start() {
		// The update threads sleep for the whole run, so each test drives the updates itself.
		TopView.setSPEED(Integer.MAX_VALUE);
		app = new TwitodayApplication();
		app.init();
		top = app.getMainView().getTopView();
		if (top.getPauseTweets()) {
			top.togglePauseTweets();
		}
	}

	@Test
	public void startShowsTheTweetsAndOneTopicButtonPerTrend() {
		assertEquals("TwiToday Application", app.getMainWindow().getCaption());
		assertSame(app.getMainView(), app.getMainWindow().getContent());
		assertSame(top, app.getMainView().getFirstComponent());
		assertEquals(Arrays.asList("#vaadin", "#java", "#jetty", "#web", "#code", "#coffee",
				"#linux", "#news", "#rain", "#cats"), captions(topics()));
	}

	@Test
	public void typingAKeywordPutsItFirstAmongTheTopicsAndShowsItsTweets() throws Exception {
		searchField().setValue("");
		assertEquals("#vaadin", captions(topics()).get(0));
		assertTrue(rows().isEmpty());

		searchField().setValue("vaadin");
		List<String> topics = captions(topics());
		assertEquals(Arrays.asList("vaadin", "#vaadin"), topics.subList(0, 2));
		assertEquals("#rain", topics.get(9));
		assertEquals(10, topics.size());
		assertEquals("Searching...", lastNotification().getCaption());
		assertEquals(FIRST, rows().get(0));
		assertEquals("Vaadin forms with immediate text fields #vaadin #code", rows().get(9));
	}

	@Test(timeout = 20000)
	public void clickingATopicShowsItsTweetsEvenWhenLessThanAPage() {
		find(topics(), "#jetty").click();
		List<String> rows = rows();
		assertEquals("My first Vaadin app runs in Jetty #vaadin #jetty", rows.get(0));
		assertEquals("Embedded Jetty in tests #jetty #code", rows.get(3));
		assertEquals("", rows.get(4));
		top.updateTweets();
		assertEquals(rows, rows());
	}

	@Test
	public void eachUpdateShiftsByOneAndSearchesAgainWhenAPageRemains() {
		searchField().setValue("vaadin");
		top.updateTweets();
		assertEquals(SECOND, rows().get(0));
		top.updateTweets();
		top.updateTweets();
		assertEquals("One more Vaadin demo before lunch #vaadin #coffee", rows().get(9));
		top.updateTweets();
		assertEquals(FIRST, rows().get(0));
	}

	@Test
	public void rowButtonsWithALinkAndEachRefreshOpenThePreview() {
		searchField().setValue("vaadin");
		Window preview = app.getMainWindow().getChildWindows().iterator().next();
		assertEquals("http://vaadin.com/book", preview.getCaption());
		Embedded page = (Embedded) preview.getContent().getComponentIterator().next();
		assertEquals("http://vaadin.com/book", ((ExternalResource) page.getSource()).getURL());

		List<Component> buttons = column(0);
		assertTrue(buttons.get(0).isEnabled());
		assertFalse(buttons.get(1).isEnabled());
		// Another session keeps its preview window apart.
		new TwitodayApplication().init();
		((Button) buttons.get(4)).click();
		assertEquals("http://vaadin.com/themes", preview.getCaption());
		assertEquals(1, app.getMainWindow().getChildWindows().size());
	}

	@Test
	public void toolbarPausesStepsChangesSpeedAndLayout() throws Exception {
		searchField().setValue("vaadin");
		List<Button> toolbar = toolbar();
		// Another session's start leaves this one its notifications.
		new TwitodayApplication().init();
		find(toolbar, "||").click();
		assertEquals("Pause On", lastNotification().getCaption());
		top.updateTweets();
		assertEquals(FIRST, rows().get(0));
		find(toolbar, "Next Tweet").click();
		assertEquals(SECOND, rows().get(0));
		assertTrue(top.getPauseTweets());
		find(toolbar, "||").click();
		assertEquals("Pause Off", lastNotification().getCaption());

		checkSpeed(find(toolbar, ">>"), find(toolbar, "<<"));
		checkLayout(find(toolbar, "Change Layout"));
	}

	@Test
	public void shortcutsOfTheMainWindowActOnTheShownTweets() throws Exception {
		searchField().setValue("vaadin");
		press("Spacebar").click();
		assertEquals("Pause On", lastNotification().getCaption());
		press("Arrowright").click();
		assertEquals(SECOND, rows().get(0));
		press("Spacebar").click();
		assertEquals("Pause Off", lastNotification().getCaption());

		checkSpeed(press("ArrowUp"), press("ArrowDown"));
		checkLayout(press("TAB"));
	}

	private void checkSpeed(Button faster, Button slower) throws Exception {
		TopView.setSPEED(2000);
		faster.click();
		faster.click();
		assertEquals(1000, TopView.getSPEED());
		assertEquals("1 tweet per 1 second(s)", lastNotification().getDescription());
		slower.click();
		assertEquals(2000, TopView.getSPEED());
		assertEquals(2000, top.indicator.getPollingInterval());
	}

	private void checkLayout(Button change) {
		Window preview = app.getMainWindow().getChildWindows().iterator().next();
		change.click();
		assertEquals(70, top.getHeight(), 0);
		assertEquals(100, preview.getWidth(), 0);
		change.click();
		assertEquals(100, top.getHeight(), 0);
		assertEquals(50, top.getWidth(), 0);
		assertEquals(50, preview.getWidth(), 0);
	}

	/**
	 * A button whose click runs the shortcut through the handlers registered on the main window.
	 */
	private Button press(String caption) throws Exception {
		final Window window = app.getMainWindow();
		Method manager = Panel.class.getDeclaredMethod("getActionManager");
		manager.setAccessible(true);
		final ActionManager actions = (ActionManager) manager.invoke(window);
		for (final Action action : actions.getActions(null, window)) {
			if (action.getCaption().equals(caption)) {
				Button key = new Button(caption);
				key.addListener(new Button.ClickListener() {
					private static final long serialVersionUID = 1L;

					public void buttonClick(Button.ClickEvent event) {
						actions.handleAction(action, window, window);
					}
				});
				return key;
			}
		}
		throw new AssertionError("no shortcut " + caption);
	}

	@SuppressWarnings("unchecked")
	private Window.Notification lastNotification() throws Exception {
		Field notifications = Window.class.getDeclaredField("notifications");
		notifications.setAccessible(true);
		return ((LinkedList<Window.Notification>) notifications.get(app.getMainWindow())).getLast();
	}

	private TextField searchField() {
		return (TextField) ((HorizontalLayout) app.getMainView().getBottom().vLayout.getComponent(0))
				.getComponent(0);
	}

	private List<Button> topics() {
		return buttons((ComponentContainer) app.getMainView().getBottom().vLayout.getComponent(1));
	}

	private List<Button> toolbar() {
		return buttons((ComponentContainer) ((VerticalLayout) top.getContent()).getComponent(2));
	}

	private VerticalLayout tweets() {
		return (VerticalLayout) ((VerticalLayout) top.getContent()).getComponent(1);
	}

	private List<Component> column(int index) {
		List<Component> cells = new ArrayList<Component>();
		for (Iterator<Component> i = tweets().getComponentIterator(); i.hasNext();) {
			cells.add(((HorizontalLayout) i.next()).getComponent(index));
		}
		return cells;
	}

	private List<String> rows() {
		List<String> rows = new ArrayList<String>();
		for (Component label : column(1)) {
			rows.add((String) ((Label) label).getValue());
		}
		return rows;
	}

	private static List<Button> buttons(ComponentContainer container) {
		List<Button> buttons = new ArrayList<Button>();
		for (Iterator<Component> i = container.getComponentIterator(); i.hasNext();) {
			buttons.add((Button) i.next());
		}
		return buttons;
	}

	private static List<String> captions(List<Button> buttons) {
		List<String> captions = new ArrayList<String>();
		for (Button button : buttons) {
			captions.add(button.getCaption());
		}
		return captions;
	}

	private static Button find(List<Button> buttons, String caption) {
		return buttons.get(captions(buttons).indexOf(caption));
	}
}
