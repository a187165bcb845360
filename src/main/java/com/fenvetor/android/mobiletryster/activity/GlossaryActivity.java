/*
 * Builds a fixed help screen of glossary terms. onCreate fills a list of InternalGlossaryTerm
 * holders with hard-coded names, definitions and optional related-term strings. It then walks that
 * list in order and adds TextViews for each entry to the glossary_terms LinearLayout: a bold name,
 * the definition, and an italic "See also" line only when related is non-null. The other lifecycle
 * overrides report start, stop and destroy to the MobileTrysterApplication instance, and the
 * search key is turned off.
 */
package com.fenvetor.android.mobiletryster.activity;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvetor.android.mobiletryster.MobileTrysterApplication;
import com.fenvetor.android.mobiletryster.R;

import java.util.ArrayList;
import java.util.List;

public class GlossaryActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Creation is reported to the application before super.onCreate, and onDestroy reports
		// destruction before super.onDestroy, so the two calls bracket the framework's own create
		// and destroy work.
		MobileTrysterApplication.getAppInstance().onActivityCreate(this);
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.glossary);

		// Every view built in the loop below is appended to this container, so it must exist in
		// the glossary layout.
		LinearLayout glossaryTermsLayout = (LinearLayout) findViewById(R.id.glossary_terms);

		// The order of add calls below is the order the terms appear on screen; nothing sorts the
		// list.
		List<InternalGlossaryTerm> glossaryList =
			new ArrayList<InternalGlossaryTerm>();

		// Each term sets name and definition, and sets related only when there are
		// cross-references to show.
		InternalGlossaryTerm activeLayerTerm = new InternalGlossaryTerm();
		activeLayerTerm.name = "Active Layer";
		activeLayerTerm.definition = "The Layer that currently has focus on the Launchpad Map. The Maplist Button, Scroll Buttons, and Zoom-To-Fit Layer and Clear Layer Map Options only apply to the Active Layer.";
        activeLayerTerm.related = "Launchpad Map, Layer";
		glossaryList.add(activeLayerTerm);

		InternalGlossaryTerm bookmarkTerm = new InternalGlossaryTerm();
		bookmarkTerm.name = "Bookmark";
		bookmarkTerm.definition = "Saved Location on the Launchpad Map that is made from a Search Result. Denoted by an orange star.";
		bookmarkTerm.related = "Search Result";
		glossaryList.add(bookmarkTerm);

		InternalGlossaryTerm blurbTerm = new InternalGlossaryTerm();
		blurbTerm.name = "Blurb";
		blurbTerm.definition = "A message or additional details added to a MobiTryst.";
		blurbTerm.related = "MobiTryst";
		glossaryList.add(blurbTerm);

		InternalGlossaryTerm endTimeTerm = new InternalGlossaryTerm();
		endTimeTerm.name = "End Time";
		endTimeTerm.definition = "The End Time of a MobiTryst.";
		endTimeTerm.related = "MobiTryst";
		glossaryList.add(endTimeTerm);

		InternalGlossaryTerm launchpadMapTerm = new InternalGlossaryTerm();
		launchpadMapTerm.name = "Launchpad Map";
		launchpadMapTerm.definition = "The Map Screen that manages Your Layers and Markers, incuding: MyLocation, MobiTrysts, Search Results, and User Locations.";
		// related is left null here, so this entry gets no "See also" line and its definition
		// keeps the larger bottom padding.
		glossaryList.add(launchpadMapTerm);

		InternalGlossaryTerm layerTerm = new InternalGlossaryTerm();
		layerTerm.name = "Layer";
		layerTerm.definition = "A group of similar Markers on the Launchpad Map that is distinguished by icon, color, and shape. Only a single Layer can have focus at any given time.";
        layerTerm.related = "Launchpad Map";
		glossaryList.add(layerTerm);

		InternalGlossaryTerm layerPanelTerm = new InternalGlossaryTerm();
		layerPanelTerm.name = "Layer Panel";
		layerPanelTerm.definition = "A sliding panel on the Launchpad Map that show Markers for all Layers. Clicking a Marker will give it focus.";
		layerPanelTerm.related = "Launchpad Map";
		glossaryList.add(layerPanelTerm);

		InternalGlossaryTerm mapOptionsTerm = new InternalGlossaryTerm();
		mapOptionsTerm.name = "Map Options";
		mapOptionsTerm.definition = "Zoom-To-Fit Layer, Zoom-To-Fit Map, Clear Layer, and Clear Map Dropdown Options available on the Launchpad Map when either double-tapping the screen or selecting the Map Options Menu Item. Zoom-To-Fit Layer and Clear Layer only apply to the Active Layer.";
        mapOptionsTerm.related = "Launchpad Map, Active Layer";
		glossaryList.add(mapOptionsTerm);

		InternalGlossaryTerm maplistTerm = new InternalGlossaryTerm();
		maplistTerm.name = "Maplist";
		maplistTerm.definition = "A List-view of Markers for the Active Layer.";
        maplistTerm.related = "Launchpad Map, Active Layer";
		glossaryList.add(maplistTerm);

		InternalGlossaryTerm maplistButtonTerm = new InternalGlossaryTerm();
		maplistButtonTerm.name = "Maplist Button";
		maplistButtonTerm.definition = "Toggles between the Maplist and Launchpad Map.";
        maplistButtonTerm.related = "Launchpad Map, Maplist";
		glossaryList.add(maplistButtonTerm);

		InternalGlossaryTerm markerTerm = new InternalGlossaryTerm();
		markerTerm.name = "Marker";
		markerTerm.definition = "A point on the Launchpad Map identified by an icon.";
		markerTerm.related = "Launchpad Map";
		glossaryList.add(markerTerm);

		InternalGlossaryTerm mobiTrystTerm = new InternalGlossaryTerm();
		mobiTrystTerm.name = "MobiTryst";
		mobiTrystTerm.definition = "A Meeting or Event made from a location (i.e. Search Result, My Location). Consists primarily of a Tag, Start and End Time, Location, and Blurb. Denoted by a varying color (based on Start Time), square-shaped marker.";
		// No related value is set, so this entry ends with its definition, like Launchpad Map.
		glossaryList.add(mobiTrystTerm);

		InternalGlossaryTerm myLocationTerm = new InternalGlossaryTerm();
		myLocationTerm.name = "My Location";
		myLocationTerm.definition = "Your current location based on the Location Settings of the Phone. Accuracy is dependent on Location Provider. Real-time updates are enabled by default. Denoted by a blue dot";
		myLocationTerm.related = "Park My Location";
		glossaryList.add(myLocationTerm);

		InternalGlossaryTerm notificationBoardTerm = new InternalGlossaryTerm();
		notificationBoardTerm.name = "Notification Board";
		notificationBoardTerm.definition="Message Board for News, Announcements, Changes, etc.";
		// Also has no related value, so no "See also" line follows it.
		glossaryList.add(notificationBoardTerm);

		InternalGlossaryTerm parkMyLocationTerm = new InternalGlossaryTerm();
		parkMyLocationTerm.name = "Park My Location";
		parkMyLocationTerm.definition = "Parks Your current location, disabling any real-time updates. Saves Battery. Denoted by the IAmTryster Icon";
		parkMyLocationTerm.related = "My Location";
		glossaryList.add(parkMyLocationTerm);

		InternalGlossaryTerm searchResultTerm = new InternalGlossaryTerm();
		searchResultTerm.name = "Search Result";
		searchResultTerm.definition = "Location on the Launchpad Map that is returned by a Search. Denoted by a red, tear-drop shaped marker.";
        searchResultTerm.related = "Launchpad Map, Layer";
		glossaryList.add(searchResultTerm);

		InternalGlossaryTerm startTimeTerm = new InternalGlossaryTerm();
		startTimeTerm.name = "Start Time";
		startTimeTerm.definition = "The Starting Time of a MobiTryst.";
        startTimeTerm.related = "MobiTryst";
		glossaryList.add(startTimeTerm);

		InternalGlossaryTerm tagTerm = new InternalGlossaryTerm();
		tagTerm.name = "Tag";
		tagTerm.definition = "A name or ID used to identify a MobiTryst.";
		tagTerm.related = "MobiTryst";
		glossaryList.add(tagTerm);

		InternalGlossaryTerm userLocationTerm = new InternalGlossaryTerm();
		userLocationTerm.name = "User Location";
		userLocationTerm.definition = "Location on the Launchpad Map that is made from a User's long-press. Denoted by a blue, push-pin marker.";
        userLocationTerm.related = "Launchpad Map, Layer";
		glossaryList.add(userLocationTerm);

		InternalGlossaryTerm zoomToFitLayerTerm = new InternalGlossaryTerm();
		zoomToFitLayerTerm.name = "Zoom-To-Fit Layer";
		zoomToFitLayerTerm.definition = "Sets the zoom of the Launchpad Map to fit all Markers for the Active Layer.";
        zoomToFitLayerTerm.related = "Launchpad Map, Active Layer";
		glossaryList.add(zoomToFitLayerTerm);

		InternalGlossaryTerm zoomToFitMapTerm = new InternalGlossaryTerm();
		zoomToFitMapTerm.name = "Zoom-To-Fit Map";
		zoomToFitMapTerm.definition = "Sets the zoom of the Launchpad Map to fit all Markers.";
		zoomToFitMapTerm.related = "Launchpad Map";
		glossaryList.add(zoomToFitMapTerm);

		// Each pass adds two or three views, in this order: name, definition, then the optional
		// related line.
		final int termCount = glossaryList.size();
		for(int termIndex = 0; termIndex < termCount; termIndex++)
		{
			InternalGlossaryTerm term = glossaryList.get(termIndex);

			TextView glossaryTermNameText = new TextView(this);
			glossaryTermNameText.setText(term.name);
			// The text appearance is applied first and the bold typeface after it, so the name
			// ends up bold whatever typeface the style sets.
			glossaryTermNameText.setTextAppearance(this, R.style.TextAppearance_Medium);
			glossaryTermNameText.setTypeface(Typeface.DEFAULT_BOLD);
			glossaryTermsLayout.addView(glossaryTermNameText);

			// The related view is built before the definition because its presence decides the
			// definition's bottom padding; it is still added to the layout after the definition.
			TextView glossaryTermRelatedText = null;
			String related = term.related;
			if(related != null)
			{
				glossaryTermRelatedText = new TextView(this);
				// BufferType.SPANNABLE makes getText return a Spannable, which is what lets the
				// cast on the next lines succeed.
				glossaryTermRelatedText.setText("See also " + term.related, TextView.BufferType.SPANNABLE);
				glossaryTermRelatedText.setPadding(15, 3, 0, 7);
				glossaryTermRelatedText.setTextAppearance(this, R.style.TextAppearance_Medium_001);
				Spannable spannable = (Spannable) glossaryTermRelatedText.getText();
				// The italic span runs from 0 to the full length, so "See also " and the related
				// names are both italic.
				spannable.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0, spannable.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			// Padding is in pixels. With no related line the definition ends the entry with 15
			// below it. When a related line follows, the definition gets 7 and the related line
			// adds its own 3 above and 7 below.
			int paddingBottom = 15;
			if(glossaryTermRelatedText != null)
			{
				paddingBottom = 7;
			}

			TextView glossaryTermDefinitionText = new TextView(this);
			glossaryTermDefinitionText.setText(term.definition);
			glossaryTermDefinitionText.setPadding(15, 3, 0, paddingBottom);
			glossaryTermDefinitionText.setTextAppearance(this, R.style.TextAppearance_Medium);
			glossaryTermsLayout.addView(glossaryTermDefinitionText);

			// Added last so the cross-reference appears under the definition.
			if(glossaryTermRelatedText != null)
			{
				glossaryTermsLayout.addView(glossaryTermRelatedText);
			}
		}
	}
	
	@Override
	protected void onDestroy()
	{
		MobileTrysterApplication.getAppInstance().onActivityDestroy(this);
		
		super.onDestroy();
	}

	/**
	 * Returning false tells the framework not to start a search from this screen.
	 */
	@Override
	public boolean onSearchRequested()
	{
		return false;
	}
	/**
	 * The application is told about start only after super.onStart, and about stop only after
	 * super.onStop.
	 */
	@Override
	protected void onStart()
	{
		super.onStart();
		MobileTrysterApplication.getAppInstance().onContextStart(this);
	}
	@Override
	protected void onStop()
	{
		super.onStop();
		MobileTrysterApplication.getAppInstance().onContextStop(this);
	}

	/**
	 * Plain holder filled field by field in onCreate. related may be null, and the loop checks for
	 * that before building the "See also" line.
	 */
	static class InternalGlossaryTerm
	{
		String name;
		String definition;
		String related;
	}
}
