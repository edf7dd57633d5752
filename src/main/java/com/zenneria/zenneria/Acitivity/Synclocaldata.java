/*
 * Refills the local menu database from the server. onCreate empties the tables and starts the
 * first task, and each static helper below starts exactly one further task, handed the activity
 * explicitly. Each step keeps its last fetched list in a field of the activity. downloadBitmap and
 * saveBitmap are the blocking image steps; they must run off the UI thread, and the two image
 * Runnables are built once in onCreate.
 */
package com.zenneria.zenneria.Acitivity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.zenneria.asia.zenneria.R;
import com.zenneria.database.DatabaseWriter;
import com.zenneria.model.ShopInfo;
import com.zenneria.util.ApiClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Downloads the menu from the server into the local database, then the dish images, while a
 * loading view covers the screen; finishes when everything is done.
 * <p>The steps run one after another, each task starting the next: tables, categories en/cn,
 * dishes en/cn, dish additions en/cn, rooms, staff, menu times en/cn, payment types, company
 * en/cn, printers, then the English and the Chinese dish images.</p>
 */
public class Synclocaldata extends Activity {

	// Where the order screens read the dish images from; "en/" or "cn/" follows.
	private static final String IMAGE_DIR = "/mnt/sdcard/posimage/";

	/**
	 * The shared ApiClient instance for this context, not a private client.
	 */
	ApiClient syncHelper;
	DatabaseWriter localDb;

	// The last list each step fetched.
	List tables;
	List images;
	List dishes;
	List printers;
	List pendingOrders;
	List types;
	List categories;
	List waiters;
	List payments;
	ShopInfo orderData;

	// Image url / file name pairs of the English and the Chinese dishes.
	List paymentList;
	List orders;

	Runnable syncRunnable;
	Runnable loadRunnable;
	Handler syncHandler;
	View loadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_synclocaldata);
		loadingView = findViewById(R.id.loadingView);

		localDb = new DatabaseWriter(this);
		syncHelper = ApiClient.getInstance(this);
		// Handler, runnables and database writer are all created once per activity, before the
		// first task can need them.
		syncHandler = new SyncResultHandler(this);
		syncRunnable = new DownloadEnImagesRunnable(this);
		loadRunnable = new DownloadCnImagesRunnable(this);

		// Empties the menu tables; the steps below fill them again.
		localDb.releaseDb();
		// Started only after releaseDb, so no step writes into a table that is about to be
		// emptied.
		new LoadFirstItemsTask(this).execute();
	}

	// Categories, language lan.
	static void loadItemsOfType(Synclocaldata activity, int lan) {
		new LoadItemsOfTypeTask(activity, lan).execute();
	}

	// Dishes, language lan.
	static void loadImageItems(Synclocaldata activity, int lan) {
		new LoadImageItemsTask(activity, lan).execute();
	}

	// Dish additions, language lan.
	static void loadTypedList(Synclocaldata activity, int lan) {
		new LoadTypedListTask(activity, lan).execute();
	}

	// After the dish additions: rooms.
	static void onTypedSyncFinished(Synclocaldata activity) {
		new LoadSecondaryItemsTask(activity).execute();
	}

	// Staff.
	static void loadStaffItems(Synclocaldata activity) {
		new LoadItemsTask(activity).execute();
	}

	// Menu times, language lan.
	static void loadDefaultItems(Synclocaldata activity, int lan) {
		new LoadItemsByModeTask(activity, lan).execute();
	}

	// After the menu times: payment types.
	static void loadRoomItems(Synclocaldata activity) {
		new LoadAllListTask(activity).execute();
	}

	// Company information, language lan.
	static void loadNextItem(Synclocaldata activity, int lan) {
		new LoadItemTask(activity, lan).execute();
	}

	// After the company information: printers, the last step before the images.
	static void onItemSyncFinished(Synclocaldata activity) {
		new LoadDefaultItemsTask(activity).execute();
	}

	/**
	 * Downloads one image; null when the request fails or the reply is not 200. Blocks, so call it
	 * off the main thread.
	 */
	static Bitmap downloadBitmap(String url) {
		// Each image gets its own client; the finally block shuts its connection manager whatever
		// the outcome, the early non-200 return included.
		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpResponse response = httpclient.execute(new HttpGet(url));
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
				return null;
			HttpEntity entity = response.getEntity();
			// decodeStream also gives null when a 200 reply is not a decodable image, so null
			// covers a bad status, a network failure and bad data alike.
			return BitmapFactory.decodeStream(new SkipSafeInputStream(entity.getContent()));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Saves bitmap as a JPEG named fileName under the image folder's subDir ("en/" or "cn/").
	 */
	static void saveBitmap(Bitmap bitmap, String fileName, String subDir) {
		// mkdirs builds the folder and any missing parents; when it exists already nothing
		// happens. If it cannot be made, opening the file below throws and is caught.
		File dir = new File(IMAGE_DIR + subDir);
		dir.mkdirs();
		try {
			// A file of the same name is overwritten, so a repeated download replaces the old
			// image.
			FileOutputStream out = new FileOutputStream(new File(dir, fileName));
			try {
				// JPEG at the highest quality setting; the JPEG format keeps no transparency.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
			} finally {
				// Closed in finally so the handle is released even when compress or flush throws.
				// The IOException is then only printed, and the caller is not told.
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
