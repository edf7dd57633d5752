/*
 * Exercises the tablet order screen end to end: each test seats a party or starts a takeaway from
 * a fresh main screen, taps the category and dish grids in the right-hand fragment, and checks the
 * cost list, the total label, and the orderdetail, orderpay, mytable and takeaway rows read back
 * through AppDriver.sql. Small helpers wrap the repeated gestures and call idle() after taps, so
 * queued UI work settles before the next view lookup. The shared order field is set only by seat
 * or takeaway, and one of them must run before any other helper. Stored status numbers such as 0,
 * 1, 255 and 355 are compared exactly as written.
 */
package com.zenneria.zenneria.Acitivity;

import static com.zenneria.zenneria.Acitivity.AppDriver.bg;
import static com.zenneria.zenneria.Acitivity.AppDriver.idle;
import static com.zenneria.zenneria.Acitivity.AppDriver.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenneria.asia.zenneria.R;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The order screen, opened from the main screen for a seated group or a takeaway. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.TABLET)
public class OrderScreenTest {
	private MainActivity main;
	/**
	 * Set by seat or takeaway; every helper below reads its views through it, so it stays null
	 * until one of those runs.
	 */
	private OrderFragmentActivity order;

	@Before
	public void setUp() throws Exception {
		AppDriver.freshApp();
		main = AppDriver.openMain().get();
	}

	/** Seats 2 people at the free tables at these grid positions and opens their order screen. */
	private void seat(int... cells) {
		// Cells are grid positions, not table numbers, so seat(1, 2) places one party of 2 across
		// two tables.
		AppDriver.seat(main, "2", cells);
		order = AppDriver.openOrder(main);
	}

	private void takeaway() {
		main.findViewById(R.id.takeoutbtn).performClick();
		// Creates a takeaway for one person with a name, phone and address; the screen later
		// labels it with number 10000.
		AppDriver.newTakeaway(main, "1", "Ann", "0123", "1 Lane");
		order = AppDriver.openTakeaway(main);
	}

	private View right() {
		// The menu and the dish panel replace each other inside order_right_layout, so the
		// fragment's view is looked up again on every call rather than kept.
		return order.getSupportFragmentManager().findFragmentById(R.id.order_right_layout).getView();
	}

	/** Taps category tab then dish on the menu and returns the dish panel. */
	private View openDish(int tab, int dish) {
		GridView tabs = right().findViewById(R.id.dishtypegridview);
		// The tab index is passed as the child index, the position and the id, which matches only
		// while every tab is laid out as a child.
		tabs.performItemClick(tabs.getChildAt(tab), tab, tab);
		idle();
		GridView dishes = right().findViewById(R.id.dishgridview);
		dishes.performItemClick(dishes.getChildAt(dish), dish, dish);
		idle();
		return right();
	}

	private void addDish(int tab, int dish) {
		// Pressing enter straight away adds the line at quantity 1 with no additions, remark or
		// discount.
		openDish(tab, dish).findViewById(R.id.enterbtn).performClick();
		idle();
	}

	private void click(int id) {
		order.findViewById(id).performClick();
	}

	private String total() {
		return ((TextView) order.findViewById(R.id.total_priceTv1)).getText().toString();
	}

	private ListView costList() {
		return order.findViewById(R.id.f_order_activity_costListView);
	}

	private Dialog longPressLine(int pos) {
		ListView l = costList();
		// The long-click listener is called directly with the row's view, which opens the line's
		// dialog without a touch gesture; the newest dialog is returned.
		l.getOnItemLongClickListener().onItemLongClick(l, l.getChildAt(pos), pos, pos);
		return ShadowDialog.getLatestDialog();
	}

	private static void pick(Dialog d, int spinner, int pos) {
		((Spinner) d.findViewById(spinner)).setSelection(pos);
		// idle() lets the spinner's selection callback run before the caller presses the dialog's
		// confirm button.
		idle();
	}

	@Test
	public void menuShowsTheActiveCategoriesAndTheirDishes() {
		seat(0);
		assertEquals("1", ((TextView) order.findViewById(R.id.o_tableNoTv)).getText().toString());
		GridView tabs = right().findViewById(R.id.dishtypegridview);
		assertEquals(3, tabs.getAdapter().getCount()); // not the chef's specials, an hour from now
		assertEquals("Starters", ((TextView) tabs.getChildAt(0).findViewById(R.id.dishtypeitem_tv)).getText());
		// bg() gives the tab background's drawable name; the first tab starts highlighted.
		assertEquals("dishtype_pressed_bg", bg(tabs.getChildAt(0).findViewById(R.id.dishtypeitem_tv)));
		GridView dishes = right().findViewById(R.id.dishgridview);
		assertEquals(2, dishes.getAdapter().getCount());
		assertEquals("Spring rolls(4.5)",
				((TextView) dishes.getChildAt(0).findViewById(R.id.dishItemTv)).getText().toString());

		// Choosing the second tab moves the highlight and reloads the same dishes grid, which now
		// holds three dishes, the third of them with an image.
		tabs.performItemClick(tabs.getChildAt(1), 1, 1);
		idle();
		assertEquals("dishtype_bg", bg(tabs.getChildAt(0).findViewById(R.id.dishtypeitem_tv)));
		assertEquals("dishtype_pressed_bg", bg(tabs.getChildAt(1).findViewById(R.id.dishtypeitem_tv)));
		assertEquals(3, dishes.getAdapter().getCount());
		View tile = dishes.getChildAt(2);
		assertEquals("Egg fried rice(3.2)", ((TextView) tile.findViewById(R.id.dishItemTv)).getText().toString());
		assertNotNull(((ImageView) tile.findViewById(R.id.dishItemImage)).getDrawable());
	}

	@Test
	public void dishPanelAddsALinePricedWithAdditionsQuantityAndDiscount() {
		seat(0);
		View p = openDish(1, 0);
		assertEquals("Sweet and sour chicken", ((TextView) p.findViewById(R.id.dishNameTv)).getText());
		assertEquals("With peppers and pineapple", ((TextView) p.findViewById(R.id.dishinformationTv1)).getText());
		// The price label shows the currency sign, two spaces and the base price 9.8, without
		// additions.
		assertEquals("\uffe1  9.8", ((TextView) p.findViewById(R.id.dishPriceTv)).getText());
		assertNotNull(((ImageView) p.findViewById(R.id.dishImg)).getDrawable());
		ViewGroup adds = p.findViewById(R.id.layAddition);
		CheckBox small = (CheckBox) adds.getChildAt(0), large = (CheckBox) adds.getChildAt(1),
				sauce = (CheckBox) adds.getChildAt(2);
		assertEquals("Large \uffe12.0", large.getText().toString());
		large.setChecked(true);
		small.setChecked(true); // same group: large gives way
		sauce.setChecked(true);
		assertFalse(large.isChecked());
		assertTrue(small.isChecked() && sauce.isChecked());
		TextView qty = p.findViewById(R.id.choosed_dish_NumTv);
		// Minus at quantity 1 stays at 1; plus, plus, minus then leaves 2.
		p.findViewById(R.id.minubtn).performClick();
		assertEquals("1", qty.getText().toString());
		p.findViewById(R.id.addbtn).performClick();
		p.findViewById(R.id.addbtn).performClick();
		p.findViewById(R.id.minubtn).performClick();
		assertEquals("2", qty.getText().toString());
		((EditText) p.findViewById(R.id.addinfoEt)).setText("no salt");
		p.findViewById(R.id.discountinformationBtn).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// Spinner position 2 is the choice that is stored as dish_discount 90.
		pick(d, R.id.spinner, 2);
		d.findViewById(R.id.dis_makesure).performClick();
		p.findViewById(R.id.enterbtn).performClick();
		idle();

		// After enter, the right panel goes back to the dish grid.
		assertNotNull(right().findViewById(R.id.dishgridview));
		assertEquals(1, costList().getAdapter().getCount());
		// (9.8 + 0 + 0.5) x 2 = 20.6, at 90 %
		assertEquals("0|3|2|20.6|90|no salt|SmallExtra sauce",
				sql("select status, dish_id, number, price, dish_discount, dish_memo, dish_additons from orderdetail"));
		// The line stores the undiscounted 20.6, and the total applies the line discount: 20.6 ×
		// 0.90 = 18.54.
		assertEquals("\uffe1 18.54", total());
	}

	@Test
	public void anAdditionCheckedThenUncheckedIsLeftOff() {
		seat(0);
		View p = openDish(1, 0); // 9.8 with Large at 2.0
		CheckBox large = (CheckBox) ((ViewGroup) p.findViewById(R.id.layAddition)).getChildAt(1);
		large.setChecked(true);
		large.setChecked(false);
		p.findViewById(R.id.enterbtn).performClick();
		idle();
		// Unchecking takes the addition back out of both price and text, so price stays at the
		// base 9.8 and dish_additons stays null.
		assertEquals("9.8|null", sql("select price, dish_additons from orderdetail"));
	}

	@Test
	public void aDecimalCommaLocaleStillShowsTheTotal() {
		seat(0);
		Locale before = Locale.getDefault();
		try {
			// This locale formats decimals with a comma, yet the total must still read 10.5; the
			// finally block restores the old default so other tests are unaffected.
			Locale.setDefault(Locale.GERMANY);
			addDish(1, 1); // 10.5
			assertEquals("\uffe1 10.5", total());
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void takeawayOrdersThenIsCancelled() {
		takeaway();
		// A takeaway shows a Takeaway label with number 10000 where a table number would go.
		assertEquals("Takeaway 10000", ((TextView) order.findViewById(R.id.o_tableNoTv)).getText().toString());
		// Leaving the dish panel with back adds nothing, so the cost list stays empty.
		openDish(0, 1).findViewById(R.id.backbtn).performClick();
		idle();
		assertNotNull(right().findViewById(R.id.dishgridview));
		assertEquals(0, costList().getAdapter().getCount());
		addDish(0, 1);
		assertEquals("\uffe1 5.0", total());
		click(R.id.o_changetablebtn);
		// Changing table is refused for a takeaway, and only a toast results.
		assertEquals("Takeaway orders cannot change table.", ShadowToast.getTextOfLatestToast());

		click(R.id.f_cancleorderbtn);
		ShadowDialog.getLatestDialog().findViewById(R.id.makesure_canclebill_btn).performClick();
		assertTrue(order.isFinishing());
		// Cancelling finishes the screen and sets 255 on the orderpay row, on the takeaway row
		// joined through table_id = m_tableid, and on the order line.
		assertEquals("255|255", sql("select p.status, t.result from orderpay p, takeaway t where p.table_id = t.m_tableid"));
		assertEquals("255", sql("select status from orderdetail"));
	}

	@Test
	public void linesChangeCountAreDeletedFinishedAndWithdrawn() {
		seat(0);
		View p = openDish(1, 0); // 9.8 with Large at 2.0
		((CheckBox) ((ViewGroup) p.findViewById(R.id.layAddition)).getChildAt(1)).setChecked(true);
		p.findViewById(R.id.enterbtn).performClick();
		idle();
		addDish(0, 0); // 4.5
		// Row 0 is the chicken with Large; its dialog opens at quantity 1, and one plus makes it
		// 2.
		Dialog d = longPressLine(0);
		assertEquals("1", ((TextView) d.findViewById(R.id.d_chdish_num)).getText().toString());
		d.findViewById(R.id.d_addbtn).performClick();
		d.findViewById(R.id.d_cost_makebtn).performClick();
		// (9.8 + 2.0) x 2
		assertEquals("2|23.6", sql("select number, price from orderdetail where dish_id = 3"));
		// Total 23.6 + 4.5 = 28.1; the list row is read only after idle(), once its text has
		// updated to 23.6.
		assertEquals("\uffe1 28.1", total());
		idle();
		assertEquals("23.6", ((TextView) costList().getChildAt(0).findViewById(R.id.cost_listview_item_dishPrice))
				.getText().toString());

		// Deleting row 1, the 4.5 line with dish_id 1, removes its orderdetail row outright
		// instead of changing its status.
		longPressLine(1).findViewById(R.id.d_cost_deletebtn).performClick();
		assertEquals("", sql("select * from orderdetail where dish_id = 1"));
		assertEquals(1, costList().getAdapter().getCount());

		// Marking the line finished stores status 1 and draws its name in red; while such a line
		// exists, cancelling the bill is refused with a toast.
		longPressLine(0).findViewById(R.id.d_costdish_finished).performClick();
		idle();
		assertEquals("1", sql("select status from orderdetail"));
		assertEquals(Color.RED, ((TextView) costList().getChildAt(0).findViewById(R.id.cost_listview_item_dishName))
				.getCurrentTextColor());
		click(R.id.f_cancleorderbtn);
		assertEquals("This bill has cancelled dishes and cannot be cancelled.", ShadowToast.getTextOfLatestToast());

		// A finished line opens RetreatFoodDialog instead of the edit dialog; confirming stores
		// 355 with the reason and takes the line off the list and out of the total.
		d = longPressLine(0);
		assertTrue(d instanceof RetreatFoodDialog);
		d.findViewById(R.id.d_makesure_retreatfood).performClick();
		assertEquals("355|Out of stock", sql("select status, reason from orderdetail"));
		assertEquals(0, costList().getAdapter().getCount());
		assertEquals("\uffe1 0.0", total());
	}

	@Test
	public void billDiscountAndServiceFeeAreSavedOnTheBill() {
		seat(0);
		addDish(1, 1); // 10.5
		click(R.id.f_discountbtn);
		Dialog d = ShadowDialog.getLatestDialog();
		// Position 4 is the 80 % choice: 10.5 × 0.80 = 8.4, and right after the dialog the label
		// carries no currency sign.
		pick(d, R.id.spinner, 4);
		d.findViewById(R.id.dis_makesure).performClick();
		assertEquals("8.4", total());
		assertEquals("80|8.4", sql("select discount, total_price from orderpay"));
		// The new 2.0 line is discounted too: 8.4 + 2.0 × 0.80 = 10.0.
		addDish(2, 0); // 2.0: the list's total stays discounted
		assertEquals("\uffe1 10.0", total());

		click(R.id.f_feebtn);
		d = ShadowDialog.getLatestDialog();
		// Confirming an empty tip is refused with a toast; saving 3.5 later leaves the stored
		// discount of 80 unchanged.
		d.findViewById(R.id.d_makesure_tips).performClick();
		assertEquals("Please enter the tip amount.", ShadowToast.getTextOfLatestToast());
		((EditText) d.findViewById(R.id.et_tips)).setText("3.5");
		d.findViewById(R.id.d_makesure_tips).performClick();
		assertEquals("80|3.5", sql("select discount, tips from orderpay"));

		// A bill printed at checkout (AccountFragment.setMode) locks the discount.
		AppDriver.app().setPrinterReady(true);
		// With the printer-ready flag set, the discount button only shows a toast, and the latest
		// dialog being the same object proves that no new dialog opened.
		Dialog before = ShadowDialog.getLatestDialog();
		click(R.id.f_discountbtn);
		assertEquals("The bill has been printed; the discount can no longer be changed.",
				ShadowToast.getTextOfLatestToast());
		assertTrue(before == ShadowDialog.getLatestDialog());
	}

	@Test
	public void changeTableMovesTheGroupAndCancellingFreesItsNewTable() {
		seat(0);
		click(R.id.o_changetablebtn);
		Dialog d = ShadowDialog.getLatestDialog();
		Spinner s = d.findViewById(R.id.table_spinner);
		assertEquals(5, s.getAdapter().getCount()); // every table but the group's own
		// Position 2 among the five other tables is table 4.
		pick(d, R.id.table_spinner, 2);
		d.findViewById(R.id.makesurechangetablebtn).performClick();
		// The move rewrites orderpay.table_id and swaps the two tables' status and group: table 1
		// returns to 0|0 and table 4 becomes 2|1.
		assertEquals("4", ((TextView) order.findViewById(R.id.o_tableNoTv)).getText().toString());
		assertEquals("4", sql("select table_id from orderpay"));
		assertEquals("0|0", sql("select table_status, table_group from mytable where table_id = 1"));
		assertEquals("2|1", sql("select table_status, table_group from mytable where table_id = 4"));

		click(R.id.f_cancleorderbtn);
		ShadowDialog.getLatestDialog().findViewById(R.id.makesure_canclebill_btn).performClick();
		assertTrue(order.isFinishing());
		// Cancelling after the move frees table 4, the group's current table.
		assertEquals("255", sql("select status from orderpay"));
		assertEquals("0|0", sql("select table_status, table_group from mytable where table_id = 4"));
	}

	@Test
	public void aGroupOfSeveralTablesCannotChangeTableAndBackLeaves() {
		seat(1, 2);
		// A party seated at grid cells 1 and 2 is labelled with table 2.
		assertEquals("2", ((TextView) order.findViewById(R.id.o_tableNoTv)).getText().toString());
		click(R.id.o_changetablebtn);
		assertEquals("A group with several tables cannot change table.", ShadowToast.getTextOfLatestToast());
		// Back finishes the screen but leaves the bill open, so orderpay status stays 0.
		click(R.id.order_backbtn);
		assertTrue(order.isFinishing());
		assertEquals("0", sql("select status from orderpay"));
	}
}
