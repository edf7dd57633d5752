/*
 * Drives the settings screen's renovate-menu flow under Robolectric and checks what the download
 * leaves in the database and on the image folders, then checks that a schema upgrade empties the
 * company tables. The first test has to follow a strict order: sign in, open settings, tap the
 * button, wait for the password field, try an empty and then a wrong password (each answered only
 * by a toast), enter the accepted one, confirm the dialog, and wait for Synclocaldata to finish
 * before reading anything. Both tests start from AppDriver.freshApp() in setUp, so every expected
 * count assumes that starting data.
 */
package com.zenneria.zenneria.Acitivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.zenneria.asia.zenneria.R;
import com.zenneria.database.DatabaseAccess;
import com.zenneria.database.DatabaseWriter;
import com.zenneria.database.ZenneRiaDbHelper;
import com.zenneria.model.Dish;
import com.zenneria.model.ShopInfo;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The menu download from the settings' "renovate menu" panel. */
@RunWith(RobolectricTestRunner.class)
public class MenuDownloadTest {
	@Before
	public void setUp() throws Exception {
		AppDriver.freshApp();
	}

	@Test
	public void renovatePanelDownloadsTheMenu() throws Exception {
		ActivityController<MainActivity> main = AppDriver.signIn();
		SettingActivity setting = AppDriver.openSettings(main.get()).get();
		setting.findViewById(R.id.renovat_emenu_btn).performClick();
		// The password field exists only once the click has been handled, so the test waits for it
		// rather than looking it up at once, which could return null.
		AppDriver.waitUntil(() -> setting.findViewById(R.id.password_et) != null);
		EditText pwd = (EditText) setting.findViewById(R.id.password_et);

		setting.findViewById(R.id.okbtn).performClick();
		// With the field still empty, OK must stop at the enter-password toast instead of going on
		// to the confirm dialog.
		assertEquals(setting.getString(R.string.toast_protectuipwd_inputpwd), ShadowToast.getTextOfLatestToast());
		pwd.setText("demo124");
		setting.findViewById(R.id.okbtn).performClick();
		assertEquals(setting.getString(R.string.toast_protectionactivity_pwderror), ShadowToast.getTextOfLatestToast());

		pwd.setText("demo123");
		setting.findViewById(R.id.okbtn).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.yesbtn).performClick();
		// Accepting the dialog starts Synclocaldata, and the download counts as done only when
		// that activity finishes itself, so no table is read before isFinishing turns true.
		Synclocaldata download = AppDriver.start(setting, Synclocaldata.class).get();
		AppDriver.waitUntil(download::isFinishing);

		DatabaseAccess db = DatabaseAccess.getInstance(setting);
		// Categories, menu times and company info are read for index 0 and index 1 separately;
		// each index must hold the same counts, and company info carries the name on 0 and the
		// currency on 1.
		assertEquals(6, db.getTables().size());
		assertEquals(2, db.getRooms().size());
		assertEquals(4, db.getCategories(0).size());
		assertEquals(4, db.getCategories(1).size());
		assertEquals(2, db.getMenuTimes(0).size());
		assertEquals(2, db.getMenuTimes(1).size());
		assertEquals(3, db.getPayments().size());
		assertEquals(2, db.getStaff().size());
		assertEquals(2, db.getPrinters().size());
		assertEquals("Golden Lotus", db.getCompanyInfo(0).getCompanyName());
		assertEquals("GBP", db.getCompanyInfo(1).getCurrency());
		Dish dish = (Dish) db.getDishes(1, 3).get(0);
		assertEquals(2, db.getDishAdditions(0, dish.getDishId()).size());
		// A length above zero shows that image bytes were written, not just that a file was
		// created; this dish's thumbnail is checked under en and its photo under cn.
		assertTrue(new File("/mnt/sdcard/posimage/en/" + dish.getThumbnail()).length() > 0);
		assertTrue(new File("/mnt/sdcard/posimage/cn/" + dish.getPhoto()).length() > 0);

		// back on the main screen, its rooms and tables show
		AppDriver.comeBack(main);
		// Only 4 of the 6 downloaded tables appear in the table grid, and its first tile is
		// labelled 1.
		GridView rooms = (GridView) main.get().findViewById(R.id.main_roomgridview);
		assertEquals(2, rooms.getAdapter().getCount());
		GridView tables = (GridView) main.get().findViewById(R.id.tablegridview);
		assertEquals(4, tables.getAdapter().getCount());
		assertEquals("1", ((TextView) tables.getAdapter().getView(0, null, tables).findViewById(R.id.ItemText))
				.getText().toString());
	}

	/** A version upgrade rebuilds the company tables the download fills, like the others. */
	@Test
	public void upgradeRebuildsTheCompanyTables() throws Exception {
		// Both company rows are written first, so the empty results below show that the upgrade
		// removed existing data.
		ShopInfo shop = new ShopInfo();
		shop.setCompanyName("Golden Lotus");
		DatabaseWriter.getInstance(AppDriver.app()).insertCompany(shop, 0);
		DatabaseWriter.getInstance(AppDriver.app()).insertCompany(shop, 1);
		ZenneRiaDbHelper helper = ZenneRiaDbHelper.getInstance(AppDriver.app());
		SQLiteDatabase db = helper.getDatabase(true);
		// Moving from the current version to one above it runs the upgrade path; an empty string
		// from AppDriver.sql means the query returned no rows.
		helper.onUpgrade(db, db.getVersion(), db.getVersion() + 1);
		assertEquals("", AppDriver.sql("SELECT * FROM company_en"));
		assertEquals("", AppDriver.sql("SELECT * FROM company_cn"));
	}
}
