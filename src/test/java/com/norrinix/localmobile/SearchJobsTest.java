/*
 * Robolectric tests that start the app through AppDriver, drive it by tapping canvas views,
 * clicking widgets and filling the search dialog, then check the shared LocalDotComData in ldc and
 * the rows the result adapter builds. UI steps find views by walking the decor view tree for the
 * first shown match and wait on app state numbers, or a named condition, before asserting. The
 * feed tests skip the UI: they reset the page number, hand XML built by set, r and result to
 * setXmlParser, and read the business list back. Every test relies on @Before having started a
 * fresh activity and read ldc after it.
 */
package com.norrinix.localmobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.norrinix.localmobile.canvas.*;
import com.norrinix.localmobile.dataClass.BusinessData;
import com.norrinix.localmobile.dataClass.CategoryData;
import com.norrinix.localmobile.dataClass.LDCQuestionData;
import com.norrinix.localmobile.viewHolder.BusinessProfileMapViewHolder;
import com.norrinix.localmobile.viewHolder.CategorySearchResultViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The landing page, categories, searches, the result list with its paging and sorting, and the results map. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest
{
	LocalDotComActivity a;
	/**
	 * Read from the static field only after AppDriver.start(), so the tests see the object that
	 * start left there.
	 */
	LocalDotComData ldc;

	@Before
	public void start()
	{
		a = AppDriver.start();
		ldc = LocalDotComActivity.ldc;
	}

	@Test
	public void categoriesAndSubcategorySearch() throws Exception
	{
		((CanvasHorizontalGallery) find(CanvasHorizontalGallery.class)).performItemClick(null, 1, 1);
		// Clicking gallery item 1 leads to state 4, the state in which the vertical category list
		// is tapped below.
		AppDriver.waitForState(4);
		CategoryData food = ldc.CategoryDataList.get(2);
		// The y coordinate is the midpoint of the food row's canvas span, so the tap lands inside
		// that row; a span from 200 to 260 would give y 230.
		AppDriver.tap(find(CanvasCategoryVertical.class), 10, (food.getCanvasPositionStartY() + food.getCanvasPositionEndY()) / 2);
		// Both conditions must hold, since the state may already be 4 before the food category is
		// selected.
		AppDriver.waitFor("the food category", () -> ldc.getSectedCategoryId() == 2 && ldc.getAppState() == 4);
		// The point (20, 30) is expected to hit the first subcategory, which is why the search
		// term is compared with subcategory 0.
		AppDriver.tap(find(CanvasSubCategoryList.class), 20, 30);
		AppDriver.waitForState(6);
		assertEquals(food.getSubcategory(0), ldc.getSearchTerm());
		// Title and featured text are joined with a space so one assert checks both; for this row
		// the featured field holds a distance.
		assertEquals("Flour & Crumb Bakery 0.74 mi", text(row(0), R.id.title) + " " + text(row(0), R.id.featured));
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.business_title_rating_ll).getVisibility());
		// Tapping the upper menu near its left edge leaves the results, and the test passes once
		// the vertical category list is shown again.
		AppDriver.tap(find(CanvasMenuUpper.class), 30, 20);
		AppDriver.waitFor("the vertical category list", () -> find(CanvasCategoryVertical.class) != null);
	}

	/** A title wraps onto lines, and a word wider than a line is split with none of its letters lost. */
	@Test
	public void aWordWiderThanTheLineKeepsEveryLetter()
	{
		ArrayList<String> lines = new ArrayList<>();
		String word = "Supercalifragilisticexpialidocious";
		LocalDotComActivity.mBaseTool.truncateStringToArrayListString(word, 10, 20, lines);
		assertTrue(lines.size() > 1);
		// Joining with no separator proves the split adds no characters, such as a hyphen, and
		// drops none.
		assertEquals(word, String.join("", lines));
	}

	@Test
	public void keywordSearch() throws Exception
	{
		search("pizza");
		assertEquals("pizza", ldc.getDisplaySearchTerm());
		// Here the featured field holds the word Featured, while the bakery row above shows a
		// distance in the same field.
		assertEquals("Tony's Brick Oven Pizza Featured", text(row(0), R.id.title) + " " + text(row(0), R.id.featured));
	}

	@Test
	public void keywordMatchingNothingShowsNoRowsAndNoMap() throws Exception
	{
		// The search key must open the dialog, because type() fills whichever alert dialog was
		// shown last.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SEARCH));
		type("zzzz");
		AppDriver.waitForState(8);
		assertEquals(0, holder().getCategorySearchResultViewAdapter().getCount());
		// The same tap opens the map in resultsOnAMap, but with no results the state has to stay
		// at 8.
		tapUpperRight();
		assertEquals(8, ldc.getAppState());
	}

	@Test
	public void questionSearch() throws Exception
	{
		LDCQuestionData.QuestionData question = ldc.getQuestionData().getQuestionDataList(0);
		AppDriver.click(withText(question.Question));
		AppDriver.waitForState(10);
		// The displayed term is the question text, while the term actually searched is the
		// question's keys.
		assertEquals(question.Question, ldc.getDisplaySearchTerm());
		assertEquals(question.Keys, ldc.getSearchTerm());
	}

	@Test
	public void moreResultsAppendTheNextPage() throws Exception
	{
		search("");
		// An empty term gives 14 results plus a load-more row at position 14, so the count is 15.
		assertEquals(15, holder().getCategorySearchResultViewAdapter().getCount());
		String last = text(row(13), R.id.title);
		AppDriver.click(row(14).findViewById(R.id.load_more_base_ll));
		// After page 2 the business list holds 24 entries.
		AppDriver.waitFor("page 2", () -> ldc.getAppState() == 8 && ldc.getBusinessDataListSize() == 24);
		// Row 13 keeping its title shows that page 2 was appended rather than replacing page 1.
		assertEquals(last, text(row(13), R.id.title));
		ListView list = holder().get_listview();
		// The list scrolls so that the first new row, position 14, ends up at the top.
		AppDriver.waitFor("the first new row on top", () -> list.getFirstVisiblePosition() == 14);
	}

	@Test
	public void searchTabLanding() throws Exception
	{
		View lower = find(CanvasMenuLower.class);
		// The tap sits at 3/8 of the lower bar's width and 10 px above its bottom; on a 480 px
		// wide bar that is x 180.
		AppDriver.tap(lower, lower.getWidth() * 3 / 8, lower.getHeight() - 10);
		AppDriver.waitForState(43);
		CategorySearchResultViewHolder tab = LocalDotComActivity.mSearchTabLandingViewHolder;
		assertEquals(9, tab.getCategorySearchResultViewAdapter().getCount());
		// The landing list hides the upper bar that holds the sort control.
		assertEquals(View.GONE, tab.getView().findViewById(R.id.search_result_upper_ll).getVisibility());
	}

	@Test
	public void sortByRatingAndDistance() throws Exception
	{
		search("");
		Spinner spinner = holder().getSpinner();
		for (int sort = 1; sort <= 2; sort++)
		{
			// Clicking the upper bar opens the sort spinner.
			AppDriver.click(holder().getView().findViewById(R.id.search_result_upper_ll));
			// Main-looper tasks run one at a time until the spinner has an adapter and is visible;
			// the cap of 50 keeps a missing spinner from hanging the test.
			for (int task = 0; task < 50 && (spinner.getAdapter() == null || spinner.getVisibility() != View.VISIBLE); task++)
				shadowOf(Looper.getMainLooper()).runOneTask();
			// The selection is made only after getIgoreSpinnerInitEvent() turns false.
			AppDriver.waitFor("the sort list", () -> !a.getIgoreSpinnerInitEvent());
			assertEquals(Constants.SORTING_TYPE_TEXT[sort], spinner.getItemAtPosition(sort));
			spinner.setSelection(sort);
			AppDriver.waitFor("the sorted list", () -> spinner.getVisibility() == View.GONE);
			for (int i = 1; i < 14; i++)
			{
				// BusinessDataListIndexList maps a display position to an index in
				// BusinessDataList, so each row is checked against the entry mapped to it and the
				// one before it.
				BusinessData before = ldc.getBusinessDataList(ldc.BusinessDataListIndexList.get(i - 1)), b = ldc.getBusinessDataList(ldc.BusinessDataListIndexList.get(i));
				assertEquals(b.getTitle(), text(row(i), R.id.title));
				// Sort 1 must put ratings, parsed from strings, in descending order; sort 2 must
				// put distances in ascending order.
				assertTrue(sort == 1 ? Double.parseDouble(before.getRating()) >= Double.parseDouble(b.getRating()) : before.getDistance() <= b.getDistance());
			}
		}
	}

	@Test
	public void resultsOnAMap() throws Exception
	{
		BusinessProfileMapViewHolder.CurrentViewingArrayId = 5; // left from an earlier, longer list
		search("dogs");
		tapUpperRight();
		AppDriver.waitForState(39);
		MapView map = a.getMapView();
		// The count is the two results of this search plus the user's own pin, the one StartTest
		// finds on the landing map.
		assertEquals(2 + 1, pins());
		View tab = LocalDotComActivity.mSearchResultMapViewHolder.getView();
		assertEquals(ldc.getBusinessDataList(0).getTitle(), text(tab, R.id.lower_tab_title_tv));
		// The right arrow moves the lower tab on to the next listing.
		tab.findViewById(R.id.lower_tab_right_arrow).performClick();
		assertEquals(ldc.getBusinessDataList(1).getTitle(), text(tab, R.id.lower_tab_title_tv));
		// The tap lands 4 px above the map centre and is hit-tested against the marker bounds,
		// which are relative to each item's point; it selects listing 1, the one the tab moved to.
		AppDriver.tap(map, map.getWidth() / 2, map.getHeight() / 2 - 4);
		AppDriver.waitFor("the listing dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(1, ldc.getSelectedBussinessArrayIndex());
		assertEquals("View", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("Directions", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Once the dialog is dismissed, the same upper-right tap returns from the map to the list
		// state.
		tapUpperRight();
		AppDriver.waitForState(8);
	}

	@Test
	public void feedAndPageTwoFillTheList()
	{
		// Resetting the page number makes the parse start a fresh list.
		ldc.resetPageNum();
		a.setXmlParser((byte) 1, "<results><resultSets>" + set("featured", r("Delta"), r("Bravo"), r("Echo"), r("Alpha"), r("Charlie"))
				+ set("overture", r("Ad"), r("Ad2")) + set("courtesy", r("Zulu"), r("Yankee")) + "</resultSets></results>");
		// Only the first overture result is kept. The first four featured results in feed order
		// are kept and sorted by title, so Delta, Bravo, Echo, Alpha become Alpha, Bravo, Delta,
		// Echo and Charlie is dropped. Courtesy results stay in feed order, Zulu before Yankee.
		assertEquals(List.of("Ad", "Alpha", "Bravo", "Delta", "Echo", "Zulu", "Yankee"), titles());
		assertTrue(ldc.getBusinessDataList(0).getOVerture() && ldc.getBusinessDataList(1).getFeatured() && !ldc.getBusinessDataList(5).getFeatured());
		// The total comes from the total attribute that set() writes on every result set.
		assertEquals(12, ldc.getTotalResultNum());
		BusinessData alpha = ldc.getBusinessDataList(1);
		// The listing id and rating come from the extended data keys listingid and starRating, and
		// the distance from the distance element.
		assertEquals("Alpha-id 4.0 1.5", alpha.getListingId() + " " + alpha.getRating() + " " + alpha.getDistance());
		ldc.getNextPageNum();
		a.setXmlParser((byte) 1, "<results><resultSets>" + set("featured", r("Foxtrot")) + set("courtesy", r("Xray")) + "</resultSets></results>");
		// Page 2 only appends: its featured Foxtrot is dropped, and its courtesy Xray goes after
		// the page 1 entries.
		assertEquals(List.of("Ad", "Alpha", "Bravo", "Delta", "Echo", "Zulu", "Yankee", "Xray"), titles());
	}

	@Test
	public void anotherChildOfAResultSetKeepsTheSetsResults()
	{
		ldc.resetPageNum();
		// A summary element before the results must not end the set.
		a.setXmlParser((byte) 1, "<results><resultSets>" + set("courtesy", "<summary shown=\"2\"/>", r("Zulu"), r("Yankee")) + "</resultSets></results>");
		assertEquals(List.of("Zulu", "Yankee"), titles());
		// and in the home feed
		a.setXmlParser((byte) 0, "<results><resultSets>" + set("bizlandingcat", r("Alpha"), "<summary shown=\"2\"/>", r("Bravo")) + "</resultSets></results>");
		assertEquals(List.of("Alpha", "Bravo"), titles());
	}

	@Test
	public void distanceIsComputedFromTheUserAndHiddenWithoutCoordinates()
	{
		ldc.resetPageNum();
		// Nowhere has the zero coordinates given by r(), while Near has real ones.
		a.setXmlParser((byte) 1, "<results><resultSets>" + set("courtesy", r("Nowhere"), result("Near", "37.3440", "-121.9")) + "</resultSets></results>");
		ldc.setAppState((byte) 6);
		// Nowhere gets DefaultDistance, not the 1.5 in the feed, so the feed's distance element is
		// not what gets stored.
		assertEquals(Constants.DefaultDistance, ldc.getBusinessDataList(0).getDistance(), 0);
		assertEquals("Near", text(row(0), R.id.title));
		// Near comes first, and its distance is computed from the user's location rather than
		// taken from the feed.
		assertEquals("0.93 mi", text(row(0), R.id.featured));
		assertEquals("Nowhere", text(row(1), R.id.title));
		// A listing without coordinates shows an empty distance.
		assertEquals("", text(row(1), R.id.featured));
	}

	@Test
	public void sortingPlacesEveryItemOnceOnEachPage()
	{
		ldc.resetPageNum();
		ldc.initBusinessDataList();
		add(true, 3.0, "4.0");
		add(false, 2.0, "5.0");
		add(true, 1.0, "3.0");
		add(false, Constants.DefaultDistance, "4.5");
		// Sort 1 orders by rating, descending: 5.0 (item 1), 4.5 (item 3), 4.0 (item 0), 3.0 (item
		// 2).
		ldc.newSortBusinessList(1);
		assertEquals(List.of(1, 3, 0, 2), ldc.BusinessDataListIndexList);
		// Sort 0 puts the featured items 2 (1.0) and 0 (3.0) first by distance, then the others, 1
		// and 3.
		ldc.newSortBusinessList(0);
		assertEquals(List.of(2, 0, 1, 3), ldc.BusinessDataListIndexList);
		ldc.getNextPageNum();
		// Telling the data that the previous page held 4 results makes the next sort treat items
		// from index 4 on as the new page.
		ldc.setPrevNumOfResults(4);
		add(true, 0.5, "4.0");
		add(false, 0.2, "4.0");
		add(false, 0.1, "4.0");
		ldc.newSortBusinessList(0);
		// Sort 0 leaves page 1 as it was and sorts only the new page: featured item 4 comes first,
		// even though it is nearer than every page 1 item, then items 6 (0.1) and 5 (0.2).
		assertEquals(List.of(2, 0, 1, 3, 4, 6, 5), ldc.BusinessDataListIndexList);
		ldc.newSortBusinessList(2);
		// Sort 2 orders the whole list by distance, ignoring pages and the featured flag: 0.1,
		// 0.2, 0.5, 1.0, 2.0, 3.0, then DefaultDistance.
		assertEquals(List.of(6, 5, 4, 2, 1, 0, 3), ldc.BusinessDataListIndexList);
	}

	/**
	 * The helper appends straight to BusinessDataList with only a featured flag, a distance and a
	 * rating set, bypassing the parser.
	 */
	private void add(boolean featured, double distance, String rating)
	{
		BusinessData b = new BusinessData();
		b.setFeatured(featured);
		b.setDistance(distance);
		b.setRating(rating);
		ldc.BusinessDataList.add(b);
	}

	private List<String> titles()
	{
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < ldc.getBusinessDataListSize(); i++)
			titles.add(ldc.getBusinessDataList(i).getTitle());
		return titles;
	}

	private static String set(String segment, String... results)
	{
		// Every set claims a total of 12, whatever number of results it holds.
		return "<resultSet segment=\"" + segment + "\" total=\"12\">" + String.join("", results) + "</resultSet>";
	}

	private static String r(String title)
	{
		// Coordinates of 0 give a result that counts as having no coordinates, as the distance
		// test shows.
		return result(title, "0", "0");
	}

	private static String result(String title, String latitude, String longitude)
	{
		// Every result has distance 1.5 and rating 4.0, and its listing id is its title followed
		// by -id.
		return "<result><title>" + title + "</title><latitude>" + latitude + "</latitude><longitude>" + longitude + "</longitude><distance>1.5</distance>"
				+ "<extended><data key=\"listingid\" value=\"" + title + "-id\"/><data key=\"starRating\" value=\"4.0\"/></extended></result>";
	}

	private void search(String term) throws Exception
	{
		// Tapping the title bar at (30, 20) opens the search dialog that type() fills.
		AppDriver.tap(find(CanvasMainMenuTitleBar.class), 30, 20);
		type(term);
		AppDriver.waitForState(8);
	}

	private static void type(String term)
	{
		// The helper fills the first shown EditText of the most recent dialog and then presses its
		// positive button.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) find(dialog.getWindow().getDecorView(), EditText.class::isInstance)).setText(term);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private int pins()
	{
		int pins = 0;
		for (Overlay overlay : a.getMapView().getOverlays())
			pins += ((ItemizedOverlay<?>) overlay).size();
		return pins;
	}

	private static CategorySearchResultViewHolder holder()
	{
		return LocalDotComActivity.mCategorySearchResultViewHolder;
	}

	private static View row(int position)
	{
		// Each call builds a new row from the adapter's data, with no convertView or parent, so it
		// shows what the adapter would display, not what is on screen.
		return holder().getCategorySearchResultViewAdapter().getView(position, null, null);
	}

	private static String text(View view, int id)
	{
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private View find(Class<?> type)
	{
		return find(a.getWindow().getDecorView(), type::isInstance);
	}

	private View withText(String text)
	{
		return find(a.getWindow().getDecorView(), v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text));
	}

	private void tapUpperRight()
	{
		View upper = find(CanvasMenuUpper.class);
		AppDriver.tap(upper, upper.getWidth() - 30, 20);
	}

	private static View find(View v, Predicate<View> which)
	{
		// The search is depth-first in pre-order and returns the first view that matches and is
		// shown. A hidden match is skipped, but its children are still searched.
		if (which.test(v) && v.isShown())
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
		{
			View found = find(((ViewGroup) v).getChildAt(i), which);
			if (found != null)
				return found;
		}
		return null;
	}
}
