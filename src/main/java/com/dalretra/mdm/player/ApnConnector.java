/*
 * Brings up a mobile data connection on a chosen APN. The constructor resolves the requested type:
 * "default" becomes WIFI or a name picked from the network operator code. connect() then takes one
 * of two paths. When hasOmsDataConnection() reports true it starts a ConnectionPoller thread that
 * polls the connectivity service; otherwise connectApn() edits the telephony carriers table so the
 * wanted APN is preferred, then requests the mobile feature. A registered DataStateReceiver reruns
 * connectApn() on data-state broadcasts, and the shared connected flag, interfaceName and static
 * cmwapActive report the outcome to callers.
 */
package com.dalretra.mdm.player;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.SQLException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.dalretra.mdm.util.LogUtil;

import java.lang.reflect.Method;

@SuppressWarnings("deprecation")
public final class ApnConnector extends Thread {

	/**
	 * Preferred-APN provider row: setDefaultApn writes its apn_id and getCurrentApn reads it back.
	 */
	private static Uri preferApnUri = Uri.parse("content://telephony/carriers/preferapn");
	/**
	 * Whole carriers table, scanned by searchApn and written by insertApn.
	 */
	private static Uri carriersUri = Uri.parse("content://telephony/carriers");
	private static String lastApn = null;
	/**
	 * Static, so every instance shares it; connect() sets it from apnType and ConnectionPoller may
	 * later overwrite it from the matched network's AP type.
	 */
	public static boolean cmwapActive = false;
	/**
	 * When non-null, connect() uses it in place of apnType, but only on the polling path.
	 */
	private static String pendingApn = null;
	/**
	 * Cleared at the start of connectApn and findConnectedApn; only the polling code and
	 * findConnectedApn fill it with the matching network's interface.
	 */
	public String interfaceName = null;
	/**
	 * Chosen by connect(); it selects the polling path over the provider path, and
	 * DataStateReceiver ignores broadcasts while it is true.
	 */
	public boolean omsSupported = false;
	/**
	 * Written from several threads: connect(), connectApn, ConnectionPoller and DataStateReceiver;
	 * the poller loops until it turns true.
	 */
	public boolean connected = false;
	/**
	 * Package-private so DataStateReceiver can compare broadcast APN names against it.
	 */
	String apnType = null;
	private DataStateReceiver dataStateReceiver = null;
	private ContentResolver contentResolver = null;
	/**
	 * Package-private so ConnectionPoller can list networks itself.
	 */
	ConnectivityManager connectivityManager = null;
	private TelephonyManager telephonyManager = null;
	private Context context = null;
	private boolean apnConnected = false;
	/**
	 * A new poller is stored here on every polling-path connect().
	 */
	private ConnectionPoller retryThread = null;

	/**
	 * apnType must be non-null, because equals is called on it directly; any value other than
	 * "default" is kept exactly as given.
	 */
	public ApnConnector(Context context, String apnType) {
		this.context = context;
		this.contentResolver = this.context.getContentResolver();
		this.connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		this.telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
		this.apnType = apnType;
		LogUtil.i("netinfo", "NetworkHandler apnType:" + apnType);
		if (apnType.equals("default")) {
			if (this.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
				this.apnType = "WIFI";
			} else if (this.apnType.equals("default")) {
				String operator = this.telephonyManager.getNetworkOperator();
				if (operator != null)
					if (operator.length() >= 5) {
						// The first three digits form the mcc and the rest the mnc, so operator
						// "46001" gives mcc "460" and mnc "01", which selects 3gnet.
						String mcc = operator.substring(0, 3);
						String mnc = operator.substring(3);
						// Only this mcc is mapped; with any other mcc, an unlisted mnc or an
						// operator shorter than five characters, apnType stays "default".
						if (mcc.equals("460"))
							if (mnc.equals("00") || mnc.equals("02") || mnc.equals("07"))
								this.apnType = "cmnet";
							else if (mnc.equals("01") || mnc.equals("06"))
								this.apnType = "3gnet";
							else if (mnc.equals("03") || mnc.equals("05"))
								this.apnType = "ctnet";
					}
			}
			LogUtil.i("netinfo", "getDefaultApnType:" + this.apnType);
		}
		LogUtil.i("netinfo", "mcc+mnc:" + telephonyManager.getNetworkOperator());
		LogUtil.i("netinfo", "getSimOperator" + telephonyManager.getSimOperator());
	}

	/**
	 * Adds a carriers row marked current and returns its _id, or -1 when insert returns no URI or
	 * throws SQLException.
	 */
	private int insertApn(String name, String apn) {
		int id = -1;
		Cursor c = null;
		LogUtil.i("netinfo", "insertAPN");
		ContentValues cv = new ContentValues();
		cv.put("name", name);
		cv.put("apn", apn);
		cv.put("current", Integer.valueOf(1));
		// Only cmwap rows get the proxy, port and a "default,wap" type; every other APN gets
		// "default,internet".
		if (apn.equals("cmwap")) {
			cv.put("proxy", "10.0.0.172");
			cv.put("port", "80");
			cv.put("type", "default,wap");
		} else {
			cv.put("type", "default,internet");
		}
		// Falls back to mcc "460" and mnc "00" when the SIM operator is missing or shorter than
		// five characters; searchApn uses the same fallback, so an inserted row matches a later
		// search.
		String simOperator = this.telephonyManager.getSimOperator();
		String mcc = "460";
		String mnc = "00";
		if (simOperator != null && simOperator.length() >= 5) {
			mcc = simOperator.substring(0, 3);
			mnc = simOperator.substring(3);
		}
		cv.put("numeric", mcc + mnc);
		cv.put("mcc", mcc);
		cv.put("mnc", mnc);

		try {
			// The new row is read back through the URI returned by insert, to learn its _id.
			Uri newRow = this.contentResolver.insert(carriersUri, cv);
			if (newRow != null) {
				c = this.contentResolver.query(newRow, null, null, null, null);
				int idIndex = c.getColumnIndex("_id");
				c.moveToFirst();
				id = c.getShort(idIndex);
			}
		} catch (SQLException e) {
			LogUtil.d("NetworkHandler", e.getMessage());
		}
		// The cursor is closed outside the try, so it is released even when the SQLException came
		// after the query.
		if (c != null)
			c.close();
		return id;
	}

	/**
	 * Points the preferred-APN row at carriers row id by updating apn_id, then queries it back to
	 * log name, apn and type. Returns true once a cursor comes back; any exception is logged and
	 * gives false, and connectApn ignores the result.
	 */
	private boolean setDefaultApn(int id) {
		boolean ret = false;
		LogUtil.i("netinfo", "SetDefaultAPN:" + id);
		ContentValues values = new ContentValues();
		values.put("apn_id", Integer.valueOf(id));
		try {
			this.contentResolver.update(preferApnUri, values, null, null);
			Cursor c = this.contentResolver.query(preferApnUri, new String[] { "name", "apn", "type" }, "_id=" + id, null, null);

			c.moveToFirst();
			if (c != null) {
				ret = true;
				LogUtil.i("netinfo", "Name:" + c.getString(0) + " Apn:" + c.getString(1) + " Type:" + c.getString(2));
				c.close();
			}

		} catch (Exception e) {
			LogUtil.d("NetworkHandler", e.getMessage());
		}
		return ret;
	}

	/**
	 * Returns the _id of the first carriers row whose apn equals apn ignoring case and whose mcc
	 * and mnc equal the SIM's, or -1 when none does.
	 */
	private int searchApn(String apn) {
		int id = -1;
		Cursor c = this.contentResolver.query(carriersUri, new String[] { "_id", "apn", "type", "name", "proxy", "port", "mcc", "mnc" }, null, null, null);
		c.moveToFirst();
		while (!c.isAfterLast()) {
			id = c.getInt(0);
			String favApn = c.getString(1);
			// Null columns become the text "null", so the comparisons below never call a method on
			// null.
			if (favApn == null) {
				favApn = "null";
			}
			String type = c.getString(2);
			if (type == null) {
				type = "null";
			}
			String name = c.getString(3);
			if (name == null) {
				name = "null";
			}
			String proxy = c.getString(4);
			if (proxy == null) {
				proxy = "null";
			}
			String port = c.getString(5);
			if (port == null) {
				port = "null";
			}
			String mcc = c.getString(6);
			String mnc = c.getString(7);
			if (mnc == null) {
				mnc = "null";
			}
			if (mcc == null) {
				mcc = "null";
			}
			String currentMcc = "460";
			String currentMnc = "00";
			String simOperator = this.telephonyManager.getSimOperator();
			if (simOperator != null && simOperator.length() >= 5) {
				currentMcc = simOperator.substring(0, 3);
				currentMnc = simOperator.substring(3);
			}
			LogUtil.i("searchApn---->", "id:" + id + ",name:" + name + ",apn:" + favApn + ",type:" + type
					+ ",mcc:" + mcc + ",mnc:" + mnc);
			// The cursor moves on before the match test; a break still leaves id holding the
			// matched row.
			c.moveToNext();
			if (favApn.equalsIgnoreCase(apn) && mcc.equals(currentMcc) && mnc.equals(currentMnc)) {
				// A cmwap entry only matches with the wap proxy, port 80 and a default type
				if (!favApn.equalsIgnoreCase("cmwap")
						|| ((proxy.equals("10.0.0.172")) && (port.equals("80") && type.indexOf("default") != -1))) {
					LogUtil.i("searchApn as targetApn:", "id:" + id + ",name:" + name + ",apn:" + favApn + ",type:" + type);
					break;
				} else {
					LogUtil.i("netinfo", "type:" + type + ", indexOf:" + "default".indexOf(type));
				}
			}
			// Reset after every row that does not match, so a scan that ends without a break
			// returns -1.
			id = -1;
		}
		c.close();
		return id;
	}

	/**
	 * Returns the apn column of the preferred-APN row, or null when the query yields no rows.
	 */
	private String getCurrentApn() {
		String apn = null;
		Cursor c = this.contentResolver.query(preferApnUri, new String[] { "_id", "apn", "type" }, null, null, null);
		c.moveToFirst();
		if (!c.isAfterLast()) {
			long ApnID = c.getLong(0);
			apn = c.getString(1);
			String type = c.getString(2);
			LogUtil.i("netinfo", "CurrentApn: _id=" + ApnID + " apn=" + apn + " type=" + type);
		}
		c.close();
		return apn;
	}

	/**
	 * Logs each network's type, subtype, extra info and state, but only while the mobile network
	 * is connected.
	 */
	private void logNetworkInfo() {
		if (this.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) {
			NetworkInfo[] allNetworkInfo = this.connectivityManager.getAllNetworkInfo();
			for (NetworkInfo netinfo : allNetworkInfo) {
				String ExtraInfo = netinfo.getExtraInfo();

				boolean IsAvailable = netinfo.isAvailable();
				boolean IsConnected = netinfo.isConnected();
				boolean ConnectedOrConnecting = netinfo.isConnectedOrConnecting();

				LogUtil.i("netinfo", "**************************************");
				LogUtil.i("netinfo", "--0--> connect getTypeName  = " + netinfo.getTypeName());
				LogUtil.i("netinfo", "--0--> connect getType  = " + netinfo.getType());
				LogUtil.i("netinfo", "--0--> connect getSubtypeName  = " + netinfo.getSubtypeName());
				LogUtil.i("netinfo", "--0--> connect getSubtype  = " + netinfo.getSubtype());

				LogUtil.i("netinfo", "--0--> connect getExtraInfo  = " + ExtraInfo);
				LogUtil.i("netinfo", "--0--> connect isAvailable  = " + IsAvailable);
				LogUtil.i("netinfo", "--0--> connect isConnected  = " + IsConnected);
				LogUtil.i("netinfo", "--0--> connect isConnectedOrConnecting  = " + ConnectedOrConnecting);

				if (!netinfo.isConnected())
					continue;
			}
		}
	}

	/**
	 * Sets connected when wifi is up (unless cmwap is wanted) or when a connected network's extra
	 * info equals apnType. Otherwise it makes apnType the preferred APN and then requests the
	 * mobile feature. A new row is inserted only when the current APN differs and searchApn finds
	 * no matching row, so repeated calls do not add duplicates. Without a row (none found, insert
	 * failed) the preferred APN stays as it is.
	 */
	final void connectApn() {

		boolean isConnected = false;

		NetworkInfo[] allNetworkInfo = this.connectivityManager.getAllNetworkInfo();
		// Nothing on this path sets interfaceName again, so it stays null after a provider-path
		// attempt.
		this.interfaceName = null;
		for (NetworkInfo netinfo : allNetworkInfo) {
			String TypeName = netinfo.getTypeName();
			int Type = netinfo.getType();
			String SubtypeName = netinfo.getSubtypeName();
			int Subtype = netinfo.getSubtype();
			String ExtraInfo = netinfo.getExtraInfo();

			boolean IsAvailable = netinfo.isAvailable();
			boolean IsConnected = netinfo.isConnected();
			boolean ConnectedOrConnecting = netinfo.isConnectedOrConnecting();

			LogUtil.i("net", "*****************************************************************");
			LogUtil.i("net", "--0--> connect getTypeName  = " + TypeName);
			LogUtil.i("net", "--0--> connect getType  = " + Type);
			LogUtil.i("net", "--0--> connect getSubtypeName  = " + SubtypeName);
			LogUtil.i("net", "--0--> connect getSubtype  = " + Subtype);
			LogUtil.i("net", "--0--> connect getExtraInfo  = " + ExtraInfo);
			LogUtil.i("net", "--0--> connect isAvailable  = " + IsAvailable);
			LogUtil.i("net", "--0--> connect isConnected  = " + IsConnected);
			LogUtil.i("net", "--0--> connect isConnectedOrConnecting  = " + ConnectedOrConnecting);
			LogUtil.i("netinfo", "apnType:" + this.apnType);
			// A connected wifi network satisfies every apnType except cmwap.
			if (!this.apnType.equalsIgnoreCase("cmwap") && netinfo.getTypeName().equalsIgnoreCase("WIFI")) {
				if (netinfo.isConnected()) {
					this.connected = true;
					isConnected = this.connected;
					break;
				}
			}
			// For a mobile network the extra info holds the APN name; it is compared with apnType
			// ignoring case.
			if (ExtraInfo != null && ExtraInfo.equalsIgnoreCase(this.apnType)) {
				if (netinfo.isConnected()) {
					this.connected = true;
					isConnected = this.connected;
					break;
				}
			}
		}

		// connected is not cleared here, so a true value left by DataStateReceiver or an earlier
		// scan skips the provider work below.
		this.apnConnected = isConnected;
		LogUtil.i("netinfo", "isConnected:" + this.connected);
		if (!this.connected) {
			int id = -1;
			String currentGprsApnType = getCurrentApn();
			id = searchApn(this.apnType);
			// Example: with apnType "cmnet", current APN "cmwap" and no matching row, a CMNET row
			// is inserted and its id is made preferred.
			if ((currentGprsApnType == null || (!currentGprsApnType.equalsIgnoreCase(this.apnType))) && id == -1) {
				if (this.apnType.equalsIgnoreCase("cmwap")) {
					id = insertApn("CMWAP", this.apnType);
				} else {
					id = insertApn("CMNET", this.apnType);
				}
			}
			if (id != -1) {
				setDefaultApn(id);
			}

			// Requested even when no row could be made preferred; the returned state is only
			// logged.
			startUsingNetworkFeature("*");
		}
	}

	/**
	 * Gives "wap" for cmwap or any apnType containing "wap", otherwise "internet".
	 * ConnectionPoller and findConnectedApn compare this with each network's AP type.
	 */
	final String getApnCategory() {
		if (this.apnType.equalsIgnoreCase("cmwap") || this.apnType.indexOf("wap") != -1) {
			return "wap";
		}
		return "internet";
	}

	// Detects an OMS build by its data-connection settings class or its connectivity constants class
	private static boolean hasOmsDataConnection() {
		boolean hasClass = false;
		boolean hasOmsConst = false;
		try {
			Class settingsClass = Class.forName("android.provider.Settings");
			// Matches any nested class of Settings whose name contains Data_connection.
			Class[] classes = settingsClass.getClasses();
			if (classes != null) {
				for (int i = 0; i < classes.length; i++) {
					if (classes[i].getName().indexOf("Data_connection") != -1) {
						hasClass = true;
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// Class.forName throws when the class is absent, and the catch below turns that into
			// false.
			Class dataCenter = Class.forName("oms.dcm.DataConnectivityConstants");
			if (dataCenter != null) {
				hasOmsConst = true;
			}
		} catch (Exception e) {
			hasOmsConst = false;
		}

		if (hasOmsConst || hasClass)
			return true;
		return false;
	}

	public final String getApnType() {
		return this.apnType;
	}

	/**
	 * A value set here bypasses the "default" resolution the constructor performs.
	 */
	public final void setApnType(String apnType) {
		this.apnType = apnType;
	}

	/**
	 * Returns the connectivity service's status code unchanged; connectApn passes "*" and
	 * ConnectionPoller passes getApnCategory().
	 */
	public final int startUsingNetworkFeature(String feature) {
		int state = this.connectivityManager.startUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, feature);
		LogUtil.i("net", "-------------------> connect state = " + state);
		return state;
	}

	/**
	 * Returns "WIFI" or the extra info of the first qualifying connected network in list order, or
	 * null when none qualifies. On the provider path any connected network with extra info
	 * qualifies.
	 */
	public final String findConnectedApn() {
		NetworkInfo[] allNetworkInfo = this.connectivityManager.getAllNetworkInfo();
		this.interfaceName = null;
		if (!this.omsSupported) {
			for (NetworkInfo netinfo : allNetworkInfo) {
				String TypeName = netinfo.getTypeName();
				int Type = netinfo.getType();
				String SubtypeName = netinfo.getSubtypeName();
				int Subtype = netinfo.getSubtype();
				String ExtraInfo = netinfo.getExtraInfo();
				boolean IsAvailable = netinfo.isAvailable();
				boolean IsConnected = netinfo.isConnected();
				boolean ConnectedOrConnecting = netinfo.isConnectedOrConnecting();

				LogUtil.i("net", "*****************************************************************");
				LogUtil.i("net", "--0--> connect getTypeName  = " + TypeName);
				LogUtil.i("net", "--0--> connect getType  = " + Type);
				LogUtil.i("net", "--0--> connect getSubtypeName  = " + SubtypeName);
				LogUtil.i("net", "--0--> connect getSubtype  = " + Subtype);
				LogUtil.i("net", "--0--> connect getExtraInfo  = " + ExtraInfo);
				LogUtil.i("net", "--0--> connect isAvailable  = " + IsAvailable);
				LogUtil.i("net", "--0--> connect isConnected  = " + IsConnected);
				LogUtil.i("net", "--0--> connect isConnectedOrConnecting  = " + ConnectedOrConnecting);

				if (netinfo.getTypeName().equalsIgnoreCase("WIFI")) {
					if (netinfo.isConnected()) {
						return "WIFI";
					}
				}
				if (ExtraInfo != null && netinfo.isConnected()) {
					return ExtraInfo;
				}
			}
		} else {
			// getApType and getInterfaceName are looked up by reflection because the standard
			// NetworkInfo class does not declare them; any failure lands in the empty catch and
			// the method returns null.
			try {
				Class cls = Class.forName("android.net.NetworkInfo");
				Method getApTypeMethod = cls.getMethod("getApType");
				Method getInterfaceNameMethod = cls.getMethod("getInterfaceName");
				for (NetworkInfo netinfo : allNetworkInfo) {
					String apType = (String) getApTypeMethod.invoke(netinfo);
					String netTypeName = netinfo.getTypeName();
					int Type = netinfo.getType();
					String SubtypeName = netinfo.getSubtypeName();
					int Subtype = netinfo.getSubtype();
					String InterfaceName = (String) getInterfaceNameMethod.invoke(netinfo);
					String ExtraInfo = netinfo.getExtraInfo();

					boolean IsAvailable = netinfo.isAvailable();
					boolean IsConnected = netinfo.isConnected();
					boolean ConnectedOrConnecting = netinfo.isConnectedOrConnecting();

					LogUtil.i("net", "*****************************************************************");
					LogUtil.i("net", "--0--> connect getApType = " + apType);
					LogUtil.i("net", "--0--> connect getTypeName  = " + netTypeName);
					LogUtil.i("net", "--0--> connect getType  = " + Type);
					LogUtil.i("net", "--0--> connect getSubtypeName  = " + SubtypeName);
					LogUtil.i("net", "--0--> connect getSubtype  = " + Subtype);
					LogUtil.i("net", "--0--> connect getInterfaceName = " + InterfaceName);
					LogUtil.i("net", "--0--> connect getExtraInfo  = " + ExtraInfo);
					LogUtil.i("net", "--0--> connect isAvailable  = " + IsAvailable);
					LogUtil.i("net", "--0--> connect isConnected  = " + IsConnected);
					LogUtil.i("net", "--0--> connect isConnectedOrConnecting  = " + ConnectedOrConnecting);
					if (netinfo.getTypeName().equalsIgnoreCase("WIFI")) {
						if (netinfo.isConnected()) {
							return "WIFI";
						}
					}
					// Here only a network whose AP type equals getApnCategory() qualifies, and its
					// interface name is stored before returning.
					if (apType.equals(getApnCategory())) {
						if (netinfo.isConnected()) {
							this.interfaceName = (String) getInterfaceNameMethod.invoke(netinfo);
							return netinfo.getExtraInfo();
						}
					}
				}
			} catch (Exception e) {
			}
		}
		return null;
	}

	/**
	 * Resets connected, probes the device, then either starts a poller or runs connectApn
	 * synchronously on the caller's thread.
	 */
	public final void connect() {
		this.connected = false;
		this.omsSupported = hasOmsDataConnection();
		LogUtil.i("netinfo", "isOMS:" + this.omsSupported);
		// Registered only while dataStateReceiver is null, so repeated connect() calls do not
		// register it twice; disconnect() clears it.
		if (this.dataStateReceiver == null) {
			this.dataStateReceiver = new DataStateReceiver(this);
			IntentFilter dataStateFilter = new IntentFilter();
			dataStateFilter.addAction("android.intent.action.ANY_DATA_STATE");
			try {
				// A registration error is logged and the attempt goes on without broadcasts.
				this.context.registerReceiver(this.dataStateReceiver, dataStateFilter);
			} catch (Exception e) {
				LogUtil.e("netinfo", "registerReceiver error:" + e.toString());
			}
		}
		if (this.omsSupported) {
			logNetworkInfo();
			String apn = getCurrentApn();
			if (apn != null) {
				LogUtil.i("netinfo", "currentApn:" + apn);
			}
			if (pendingApn != null) {
				this.apnType = pendingApn;
			}
			// Each poller stops once connected becomes true or after its retry limit.
			this.retryThread = new ConnectionPoller(this);
			this.retryThread.start();
		} else {
			connectApn();
		}
		// Set from apnType as it stands now; on the polling path ConnectionPoller may replace it
		// once it finds a match.
		if (apnType.equalsIgnoreCase("cmwap")) {
			cmwapActive = true;
		} else {
			cmwapActive = false;
		}
	}

	/**
	 * Only unregisters the receiver; the connected flag and any running poller are left as they
	 * are.
	 */
	public final void disconnect() {
		if (this.dataStateReceiver != null) {
			try {
				this.context.unregisterReceiver(this.dataStateReceiver);
			} catch (Exception e) {
				LogUtil.e("netinfo", "unregisterReceiver error:" + e.toString());
			}
			this.dataStateReceiver = null;
		}
	}
}
