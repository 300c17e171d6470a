package com.galneren.ebooks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.widget.TabHost;

import com.galneren.ebooks.model.Model_Customer_Detail;
import com.galneren.ebooks.utils.StaticUtils;

/**
 * Session state shared by the screens: the signed-in customer, the network mode and the tab host.
 */
public class Shared_Object {

	static final String CUSTOMER_FILE = "customer_detail";

	public static Model_Customer_Detail getCustomerDetail = new Model_Customer_Detail();
	public static boolean isOfflineMode = false;
	public static String SeeAllRow = "";
	public static String CheckSeeAll = "";
	public static String CheckSub = "";
	public static TabHost mainTabHost;

	/**
	 * Restores the customer saved by the last login; nobody signed in (CID 0) when there is none.
	 */
	public static void loadConfigData(Context context) {
		getCustomerDetail = new Model_Customer_Detail();
		File file = new File(context.getFilesDir(), CUSTOMER_FILE);
		if (file.exists()) {
			try {
				ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
				getCustomerDetail = (Model_Customer_Detail) in.readObject();
				in.close();
			} catch (Exception e) {
				file.delete();
			}
		}
	}

	/** Signs the customer in and keeps them for the next start. */
	public static void saveCustomerDetail(Context context, Model_Customer_Detail customer) throws IOException {
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(),
				CUSTOMER_FILE)));
		out.writeObject(customer);
		out.close();
		getCustomerDetail = customer;
		// the bookshelf tab fetches this customer's books the next time it shows
		AppMain.pList_default_ebookshelf = null;
		StaticUtils.newModelShelf();
	}

	public static boolean checkInternetConnection(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static String getDeviceID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
