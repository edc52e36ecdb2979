/*
 * Bottom strip with a search field above a row of topic buttons, first filled from the current
 * trends. Typing a keyword or clicking a button hands that keyword to the shared TopView, which
 * searches and shows the tweets. The topics list is the model, and updateTopics rebuilds every
 * button from it after each change.
 */
package com.example.twitoday;

import com.example.core.TwiTodayAPI;
import com.vaadin.data.Property;
import com.vaadin.ui.Button;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Panel;
import com.vaadin.ui.TextField;
import com.vaadin.ui.VerticalLayout;

import java.util.LinkedList;
import java.util.List;

public class BottomView extends Panel {
	private static final long serialVersionUID = 1L;
	private HorizontalLayout hLayoutTop;
	private HorizontalLayout hLayoutBottom;
	VerticalLayout vLayout;
	private TopView tView;
	private LinkedList<String> topics;

	public BottomView(TopView topView) {
		this.tView = topView;
		this.topics = new LinkedList<String>();

		hLayoutTop = new HorizontalLayout();
		hLayoutTop.setSizeFull();

		hLayoutBottom = new HorizontalLayout();
		hLayoutBottom.setSizeFull();

		vLayout = new VerticalLayout();
		addComponent(vLayout);
		vLayout.addComponent(hLayoutTop);
		vLayout.addComponent(hLayoutBottom);

		final TextField textField = new TextField("Here comes the search");
		textField.setWidth("100%");
		textField.setSizeFull();

		hLayoutTop.addComponent(textField);

		textField.addListener(new Property.ValueChangeListener() {
			private static final long serialVersionUID = 1L;

			public void valueChange(Property.ValueChangeEvent event) {
				// update tweets depending on keywords

				if (((String) textField.getValue()).equals("")) {
					// Clearing the field at the end fires this listener again with an empty value,
					// which stops here.
					return;
				}
				// Once any topic exists, the count stays fixed. The oldest topic is dropped and
				// the new one goes first, so 10 trends plus one search still give 10 buttons.
				if (!topics.isEmpty()) {
					topics.removeLast();
				}
				topics.addFirst((String) textField.getValue());
				updateTopics();
				showTweets((String) textField.getValue());

				textField.setValue("");
			}
		});

		// Immediate mode sends each change to the server at once, so the listener runs without a
		// separate submit.
		textField.setImmediate(true);

		initPopularTopics();

	}

	public void initPopularTopics() {
		List<String> trends = TwiTodayAPI.getTrends();
		for (int i = 0; i < trends.size(); i++) {
			topics.addLast(trends.get(i));
		}
		updateTopics();
	}

	public void updateTopics() {

		hLayoutBottom.removeAllComponents();
		for (int i = 0; i < topics.size(); i++) {

			final Button button = new Button(topics.get(i));
			button.setWidth("100%");
			button.setSizeFull();
			hLayoutBottom.addComponent(button);
			// Equal ratios give every topic button the same width.
			hLayoutBottom.setExpandRatio(button, 1);

			button.addListener(new Button.ClickListener() {

				private static final long serialVersionUID = 1L;

				public void buttonClick(Button.ClickEvent event) {
					showTweets(button.getCaption());
				}
			});
		}
	}

	private void showTweets(String t) {
		// The keyword must be set before updateList, because updateList searches with it.
		tView.setKeyword(t);
		tView.updateList();
		getApplication().getMainWindow().showNotification("Searching...");
	}
}
