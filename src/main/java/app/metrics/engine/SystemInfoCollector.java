/*
 * Reads device, build, settings, telephony, package and battery facts and records each one in
 * ValueStore under its own key, as a set of static probes that can run in any order. Each write
 * carries a success flag: 1 for a real reading, 0 when the stored value is an ErrorKind name such
 * as error, unknown or no_permission. Almost every probe first asks isExcluded and writes nothing
 * for an excluded key. Some probes also call restoreValue and stop early when it returns true. The
 * battery probes share the static stickyIntent through isCharging, and several probes use
 * getSystemProperty and queue caught stack traces on pendingItems.
 */
package app.metrics.engine;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.TrafficStats;
import android.net.wifi.WifiConfiguration;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Objects;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.buffer.HashUtils;
import app.buffer.ItemBuffer;
import app.util.MathUtils;

/**
 * Static-only class: the constructor throws, so callers use the probes directly. apiLevel,
 * isExcluded, restoreValue, skipValue, putValue, pendingItems, stackTrace, nfcManager,
 * getLauncherActivities and the manager getters are not declared here and so come from DeviceInfo.
 */
public final class SystemInfoCollector extends DeviceInfo {
	
	/**
	 * Battery intent read by isCharging and the four probes that check it before reading extras.
	 * No method in this class assigns it. While it is null, isCharging returns false and those
	 * probes record unknown.
	 */
	public static Intent stickyIntent;
	/**
	 * Single Runtime shared by getSystemProperties and commandHasOutput to launch external
	 * processes.
	 */
	public static final Runtime runtime = Runtime.getRuntime();
	
	/**
	 * Throwing here blocks instantiation, including reflective instantiation that reaches this
	 * constructor.
	 */
	public SystemInfoCollector() {
		throw new AssertionError();
	}
	
	/**
	 * Records 1 when DeviceReporter.listener is set and 0 when it is null. The flag itself is
	 * always a valid reading, so the write is always marked successful.
	 */
	public static void reportAvailability() {
		if (isExcluded("")) {
			return;
		}
		
		ValueStore.putValue("", DeviceReporter.listener != null ? 1 : 0, 1);
	}
	
	/**
	 * Copies Build fields one key at a time. Each key is gated by its own isExcluded call, so
	 * excluding one field never suppresses the others. The last four fields depend on the API
	 * level, and on older releases they store the unknown name with success 0 instead of reading a
	 * field that may not exist. The lint suppression covers the hardware-identifier and newer-API
	 * reads.
	 */
	@SuppressLint({"HardwareIds", "NewApi"})
	public static void getBuildInfo() {
		// Held in a local because the four API-gated branches below all share this fallback.
		ErrorKind unknown = ErrorKind.unknown;
		
		if (!isExcluded("")) {
			ValueStore.putValue("", Build.BRAND, 1);
		}
		
		if (!isExcluded("")) {
			ValueStore.putValue("", Build.BOARD, 1);
		}
		
		if (!isExcluded("")) {
			ValueStore.putValue("", Build.BOOTLOADER, 1);
		}
		
		if (!isExcluded("")) {
			ValueStore.putValue("", Build.MANUFACTURER, 1);
		}
		
		if (!isExcluded("")) {
			ValueStore.putValue("", Build.MODEL, 1);
		}
		
		if (!isExcluded("")) {
			ValueStore.putValue("", Build.HOST, 1);
		}
		
		if (!isExcluded("")) {
			ValueStore.putValue("", Build.HARDWARE, 1);
		}
		
		if (!isExcluded("")) {
			ValueStore.putValue("", Build.DEVICE, 1);
		}
		
		if (!isExcluded("")) {
			ValueStore.putValue("", Build.FINGERPRINT, 1);
		}
		
		if (!isExcluded("")) {
			ValueStore.putValue("", Build.DISPLAY, 1);
		}
		
		if (!isExcluded("")) {
			ValueStore.putValue("", Build.USER, 1);
		}
		
		if (!isExcluded("")) {
			ValueStore.putValue("", Build.PRODUCT, 1);
		}
		
		if (!isExcluded("")) {
			ValueStore.putValue("", Build.TAGS, 1);
		}
		
		if (!isExcluded("")) {
			ValueStore.putValue("", Build.TIME, 1);
		}
		
		if (!isExcluded("")) {
			ValueStore.putValue("", Build.TYPE, 1);
		}
		
		if (!isExcluded("")) {
			ValueStore.putValue("", Build.ID, 1);
		}
		
		if (!isExcluded("")) {
			ValueStore.putValue("", Build.VERSION.CODENAME, 1);
		}
		
		if (!isExcluded("")) {
			ValueStore.putValue("", Build.VERSION.RELEASE, 1);
		}
		
		if (!isExcluded("")) {
			ValueStore.putValue("", Build.VERSION.SDK_INT, 1);
		}
		
		if (!isExcluded("")) {
			// ABI list needs API 21 or higher. Index 0 is the device's most preferred ABI, and a
			// null array is recorded as error rather than dereferenced.
			if (apiLevel > 20) {
				if (Build.SUPPORTED_ABIS != null) {
					ValueStore.putValue("", Build.SUPPORTED_ABIS[0], 1);
				} else {
					ValueStore.putValue("", ErrorKind.error.name(), 0);
				}
			} else {
				ValueStore.putValue("", unknown.name(), 0);
			}
		}
		
		if (!isExcluded("")) {
			// The radio version, security patch and base OS are each read only from API 23, and
			// earlier releases get unknown.
			if (apiLevel >= Build.VERSION_CODES.M) {
				ValueStore.putValue("", Build.getRadioVersion(), 1);
			} else {
				ValueStore.putValue("", unknown.name(), 0);
			}
		}
		
		if (!isExcluded("")) {
			if (apiLevel >= Build.VERSION_CODES.M) {
				ValueStore.putValue("", Build.VERSION.SECURITY_PATCH, 1);
			} else {
				ValueStore.putValue("", unknown.name(), 0);
			}
		}
		
		if (!isExcluded("")) {
			if (apiLevel >= Build.VERSION_CODES.M) {
				ValueStore.putValue("", Build.VERSION.BASE_OS, 1);
			} else {
				ValueStore.putValue("", unknown.name(), 0);
			}
		}
		
	}
	
	/**
	 * The -1 default doubles as the missing marker, so a setting that is absent or really equals
	 * -1 is stored as error. Below API 24 the setting is not read at all and unknown is stored
	 * instead.
	 */
	public static void getGlobalSettingValue() {
		if (isExcluded("")) {
			return;
		}
		
		Object var;
		int success = 0;
		ErrorKind error;
		
		if (apiLevel >= Build.VERSION_CODES.N) {
			int value = Settings.Global.getInt(DeviceReporter.context.getContentResolver(), "", -1);
			
			if (value != -1) {
				var = value;
				success = 1;
			} else {
				error = ErrorKind.error;
				var = error.name();
			}
		} else {
			error = ErrorKind.unknown;
			var = error.name();
		}
		
		ValueStore.putValue("", var, success);
	}
	
	/**
	 * Turns the integer into a boolean: only exactly 1 becomes true. For example, 0 or 2 is stored
	 * as false with success 1, while the -1 default becomes error.
	 */
	public static void getGlobalSettingFlag() {
		if (isExcluded("")) {
			return;
		}
		
		int value = Settings.Global.getInt(DeviceReporter.context.getContentResolver(), "", -1);
		
		if (value == -1) {
			ValueStore.putValue("", ErrorKind.error.name(), 0);
		} else {
			ValueStore.putValue("", value == 1, 1);
		}
	}
	
	/**
	 * Same -1 handling as getGlobalSettingFlag, but the integer is stored unchanged, so 2 stays 2
	 * instead of collapsing to false.
	 */
	public static void getGlobalSettingRaw() {
		if (isExcluded("")) {
			return;
		}
		
		int value = Settings.Global.getInt(DeviceReporter.context.getContentResolver(), "", -1);
		
		Object var;
		int success = 0;
		
		if (value == -1) {
			var = ErrorKind.error.name();
		} else {
			var = value;
			success = 1;
		}
		
		ValueStore.putValue("", var, success);
	}
	
	/**
	 * String.valueOf turns a missing setting into the text null, so the comparison never touches a
	 * null reference. The result is always stored as a successful boolean.
	 */
	public static void isGlobalSettingEmpty() {
		if (isExcluded("")) {
			return;
		}
		
		String value = String.valueOf(Settings.Global.getString(DeviceReporter.context.getContentResolver(), ""));
		
		ValueStore.putValue("", value.equals(""), 1);
	}
	
	/**
	 * Without the system feature the setting is not consulted and false is stored as a valid
	 * reading. With the feature, -1 writes error and returns at once, so exactly one value is
	 * written per call.
	 */
	public static void isFeatureSettingOn() {
		if (isExcluded("")) {
			return;
		}
		
		Boolean enabled;
		
		if (DeviceReporter.context.getPackageManager().hasSystemFeature("")) {
			int value = Settings.Global.getInt(DeviceReporter.context.getContentResolver(), "", -1);
			
			if (value == -1) {
				ValueStore.putValue("", ErrorKind.error.name(), 0);
				return;
			}
			enabled = value == 1;
		} else {
			enabled = Boolean.FALSE;
		}
		
		ValueStore.putValue("", enabled, 1);
	}
	
	/**
	 * Same flow as isFeatureSettingOn, with its own feature and setting keys: feature absent gives
	 * false, -1 gives error, and exactly 1 gives true.
	 */
	public static void isOtherFeatureSettingOn() {
		if (isExcluded("")) {
			return;
		}
		
		Boolean enabled;
		
		if (DeviceReporter.context.getPackageManager().hasSystemFeature("")) {
			int value = Settings.Global.getInt(DeviceReporter.context.getContentResolver(), "", -1);
			
			if (value == -1) {
				ValueStore.putValue("", ErrorKind.error.name(), 0);
				return;
			}
			enabled = value == 1;
		} else {
			enabled = Boolean.FALSE;
		}
		
		ValueStore.putValue("", enabled, 1);
	}
	
	/**
	 * Fetches the NFC service once and caches it in the inherited nfcManager field for later
	 * calls. A null manager and a null default adapter both store error. Only an adapter that
	 * exists yields its enabled state with success 1.
	 */
	public static void isNfcEnabled() {
		if (isExcluded("")) {
			return;
		}
		
		if (nfcManager == null) {
			nfcManager = (NfcManager) DeviceReporter.context.getSystemService(Context.NFC_SERVICE);
		}
		
		Object var;
		int success = 0;
		
		if (nfcManager != null) {
			// var briefly holds the adapter itself, and it is replaced by the boolean below only
			// when the adapter is non-null.
			var = nfcManager.getDefaultAdapter();
			
			if (var != null) {
				var = ((NfcAdapter) var).isEnabled();
				success = 1;
			} else {
				var = ErrorKind.error.name();
			}
		} else {
			var = ErrorKind.error.name();
		}
		
		ValueStore.putValue("", var, success);
	}
	
	/**
	 * Only exactly 1 counts as enabled. The -1 default, meaning missing, is stored as error with
	 * success 0.
	 */
	public static void isAdbWirelessEnabled() {
		if (isExcluded("")) {
			return;
		}
		
		int value = Settings.Global.getInt(DeviceReporter.context.getContentResolver(), "", -1);
		
		if (value == -1) {
			ValueStore.putValue("", ErrorKind.error.name(), 0);
		} else {
			ValueStore.putValue("", value == 1, 1);
		}
	}
	
	/**
	 * Stores the raw System setting with success 1 even when it is the -1 default, so an absent
	 * setting appears as -1 rather than as an error name.
	 */
	public static void getSystemSetting() {
		if (isExcluded("")) {
			return;
		}
		
		ValueStore.putValue("", Settings.System.getInt(DeviceReporter.context.getContentResolver(), "", -1), 1);
	}
	
	/**
	 * Same unconditional success as getSystemSetting, so a reader must treat -1 as absent.
	 */
	public static void getSystemSettingInt() {
		if (isExcluded("")) {
			return;
		}
		
		ValueStore.putValue("", Settings.System.getInt(DeviceReporter.context.getContentResolver(), "", -1), 1);
	}
	
	/**
	 * No check is made on the -1 default despite the name, so the value is stored as read, always
	 * with success 1.
	 */
	public static void getSystemSettingIntChecked() {
		if (isExcluded("")) {
			return;
		}
		
		ValueStore.putValue("", Settings.System.getInt(DeviceReporter.context.getContentResolver(), "", -1), 1);
	}
	
	/**
	 * Secure-table counterpart of getGlobalSettingFlag: -1 is error, exactly 1 is true, and
	 * anything else is false.
	 */
	public static void getSecureSettingFlag() {
		if (isExcluded("")) {
			return;
		}
		
		int value = Settings.Secure.getInt(DeviceReporter.context.getContentResolver(), "", -1);
		
		if (value == -1) {
			ValueStore.putValue("", ErrorKind.error.name(), 0);
		} else {
			ValueStore.putValue("", value == 1, 1);
		}
	}
	
	/**
	 * Two independent secure readings, each with its own exclusion gate. The string read may be
	 * null when the setting is unset and is still stored with success 1.
	 */
	public static void getSecureSettings() {
		if (!isExcluded("")) {
			int value = Settings.Secure.getInt(DeviceReporter.context.getContentResolver(), "", -1);
			
			if (value == -1) {
				ValueStore.putValue("", ErrorKind.error.name(), 0);
			} else {
				ValueStore.putValue("", value == 1, 1);
			}
		}
		
		if (!isExcluded("")) {
			String value = Settings.Secure.getString(DeviceReporter.context.getContentResolver(), "");
			ValueStore.putValue("", value, 1);
		}
	}
	
	/**
	 * Looks up each listed name as a public no-argument method on the runtime class of
	 * DeviceReporter.baseContext and checks which class declares it. The stored value is false as
	 * soon as one method is declared outside Context and ContextWrapper, and true otherwise. A
	 * name that cannot be resolved throws NoSuchMethodException, which is skipped, so the flag
	 * keeps the false it held from the previous name.
	 */
	public static void checkContextMethods() {
		if (isExcluded("")) {
			return;
		}
		
		String names = "".replaceAll("", "")
				.replaceAll("", "").replaceAll("", "").replaceAll("", "").replaceAll("", "").replaceAll("", "")
				.replaceAll("", "").replaceAll("", "");
		// The edited name string is split into a mutable list so it can be walked by index.
		ArrayList<String> methodNames = new ArrayList<>(Arrays.asList(names.split("")));
		boolean overridden = false;
		
		// a method declared outside Context and ContextWrapper means the context class overrides it
		for (int i = 0; i < methodNames.size(); i++) {
			try {
				String className = DeviceReporter.baseContext.getClass().getMethod(methodNames.get(i)).getDeclaringClass().getName();
				overridden = !className.equals(Context.class.getName()) && !className.equals(ContextWrapper.class.getName());
				
				if (overridden) {
					break;
				}
			} catch (Exception ignored) {
			}
		}
		
		// Stored negated, so true means no checked method was found overridden.
		ValueStore.putValue("", !overridden, 1);
	}
	
	/**
	 * Lists this package's declared services with a status string per service, built by appending
	 * an enabled mark, an exported mark, a running mark and a permission mark. The running mark
	 * compares each declared name against the class names of currently running services. On
	 * success the JSON array and the number of entries are written and the method returns. On
	 * failure the first key gets error and control falls through so the second key is also
	 * written.
	 */
	public static void reportServices() {
		ErrorKind error = ErrorKind.error;
		
		if (isExcluded("")) {
			return;
		}
		
		ArrayList<String> running = new ArrayList<>();
		// The argument is the maximum number of entries returned and bounds the size of the list
		// scanned by contains below.
		List<ActivityManager.RunningServiceInfo> runningServices = getActivityManager().getRunningServices(2000);
		
		for (int i = 0; i < runningServices.size(); i++) {
			running.add(runningServices.get(i).service.getClassName());
		}
		
		if (getPackageManager() != null) {
			try {
				StringBuilder builder = new StringBuilder();
				JSONArray array = new JSONArray();
				// A package with no services yields a null array, and wrapping it throws. The
				// catch below handles this like any other failure.
				List<ServiceInfo> services = Arrays.asList(getPackageManager().getPackageInfo(DeviceReporter.context.getPackageName(), PackageManager.GET_SERVICES).services);
				int size = services.size();
				
				// Above 100 services a random 100 are kept, so the stored count is capped. For
				// example, 130 declared services give 100 shuffled entries and a count of 100.
				// Arrays.asList is fixed-size but supports set, which is all shuffle needs.
				if (size > 100) {
					Collections.shuffle(services);
					size = 100;
				}
				
				for (int i = 0; i < size; i++) {
					// One builder is reused, so it must be cleared before each service or the
					// marks would accumulate across entries.
					builder.setLength(0);
					JSONObject obj = new JSONObject();
					ServiceInfo service = services.get(i);
					String permissionMark = "";
					
					builder.append(service.enabled ? "" : "");
					builder.append(service.exported ? "" : "");
					builder.append(running.contains(service.name) ? "" : "");
					
					// The permission mark changes from its initial value when the service has no
					// permission or a permission different from the compared literal.
					if (service.permission == null || !service.permission.equals("")) {
						permissionMark = "";
					}
					
					builder.append(permissionMark);
					obj.put("", service.name);
					obj.put("", builder.toString());
					array.put(obj);
				}
				
				ValueStore.putValue("", array, 1);
				ValueStore.putValue("", size, 1);
				return;
			} catch (Exception e) {
				ValueStore.putValue("", error.name(), 0);
				error = ErrorKind.unknown;
			}
		} else {
			ValueStore.putValue("", error.name(), 0);
		}
		
		ValueStore.putValue("", error.name(), 0);
	}
	
	/**
	 * getAndSet(0) reads and clears the counter in one atomic step, so each increment is reported
	 * by exactly one call. For example, 5 pending events are reported as 5, and the next call
	 * reports 0 if nothing happened in between.
	 */
	public static void reportCounter() {
		if (isExcluded("")) {
			return;
		}
		
		ValueStore.putValue("", DeviceReporter.counter.getAndSet(0), 1);
	}
	
	/**
	 * Runs only in app mode; any other mode records the key as skipped through skipValue. The JSON
	 * of fixed defaults plus a snapshot of Session.buffer is built before the buffer is cleared,
	 * so the stored object carries the items being discarded. JSON failures are swallowed, so a
	 * partly filled object may still be stored.
	 */
	public static void resetSession() {
		if (RunConfig.mode != DeviceReporter.Mode.app) {
			skipValue("");
			return;
		}
		
		JSONObject obj = new JSONObject();
		
		try {
			obj.put("", 0).put("", 0).put("", null).put("", 0)
					.put("", 0).put("", "").put("", -1)
					.put("", false).put("", false)
					.put("", new JSONArray(Session.buffer.snapshot()));
		} catch (Exception ignored) {
		}
		
		ItemBuffer buffer = Session.buffer;
		// A null buffer makes the snapshot call above throw inside the swallowed try. Here it
		// throws NullPointerException before anything is stored.
		Objects.requireNonNull(buffer);
		// Resetting both the count and the list starts the next session empty; the old list stays
		// only inside the JSON snapshot.
		buffer.count = 0;
		buffer.items = new ArrayList<>();
		
		ValueStore.putValue("", obj, 1);
	}
	
	public static void reportEntries() {
		if (isExcluded("")) {
			return;
		}
		
		// The JSONArray constructor copies the entries as they are at call time; later changes to
		// DeviceReporter.entries do not reach the stored value.
		ValueStore.putValue("", new JSONArray(DeviceReporter.entries), 1);
	}
	
	/**
	 * Below API 30 the legacy network type is read and requires one permission. From API 30 the
	 * data network type is read, and either that permission or carrier privileges suffices. A
	 * missing TelephonyManager stores error, and a missing permission stores no_permission.
	 */
	public static void getNetworkType2() {
		if (isExcluded("")) {
			return;
		}
		
		Object var;
		int success = 0;
		ErrorKind error;
		
		if (getTelephonyManager() != null) {
			if (apiLevel < Build.VERSION_CODES.R) {
				if (DeviceReporter.hasPermission("")) {
					var = getTelephonyManager().getNetworkType();
					success = 1;
				} else {
					error = ErrorKind.no_permission;
					var = error.name();
				}
			} else {
				if (DeviceReporter.hasPermission("") || getTelephonyManager().hasCarrierPrivileges()) {
					var = getTelephonyManager().getDataNetworkType();
					success = 1;
				} else {
					error = ErrorKind.no_permission;
					var = error.name();
				}
			}
		} else {
			error = ErrorKind.error;
			var = error.name();
		}
		
		ValueStore.putValue("", var, success);
	}
	
	/**
	 * Needs no permission: only a null TelephonyManager leads to error, and otherwise the phone
	 * type code is stored as read.
	 */
	public static void getPhoneType2() {
		if (isExcluded("")) {
			return;
		}
		
		Object var;
		int success = 0;
		ErrorKind error;
		
		if (getTelephonyManager() != null) {
			var = getTelephonyManager().getPhoneType();
			success = 1;
		} else {
			error = ErrorKind.error;
			var = error.name();
		}
		
		ValueStore.putValue("", var, success);
	}
	
	/**
	 * The SIM country code is stored as returned, which may be empty when no SIM is present, still
	 * with success 1.
	 */
	public static void getSimCountryIso2() {
		if (isExcluded("")) {
			return;
		}
		
		Object var;
		int success = 0;
		ErrorKind error;
		
		if (getTelephonyManager() != null) {
			var = getTelephonyManager().getSimCountryIso();
			success = 1;
		} else {
			error = ErrorKind.error;
			var = error.name();
		}
		
		ValueStore.putValue("", var, success);
	}
	
	/**
	 * Operator numeric code stored as read, so an unregistered device may yield an empty value
	 * that is still marked successful.
	 */
	public static void getNetworkOperator2() {
		if (isExcluded("")) {
			return;
		}
		Object var;
		int success = 0;
		ErrorKind error;
		
		if (getTelephonyManager() != null) {
			var = getTelephonyManager().getNetworkOperator();
			success = 1;
		} else {
			error = ErrorKind.error;
			var = error.name();
		}
		
		ValueStore.putValue("", var, success);
	}
	
	/**
	 * Operator display name stored as read; only a missing TelephonyManager counts as error.
	 */
	public static void getNetworkOperatorName2() {
		if (isExcluded("")) {
			return;
		}
		
		
		Object var;
		int success = 0;
		ErrorKind error;
		
		if (getTelephonyManager() != null) {
			var = getTelephonyManager().getNetworkOperatorName();
			success = 1;
		} else {
			error = ErrorKind.error;
			var = error.name();
		}
		ValueStore.putValue("", var, success);
	}
	
	/**
	 * Not read below API 26, where unknown is stored. Either of the two permissions allows the
	 * read, and without both no_permission is stored.
	 */
	public static void isDataEnabled2() {
		if (isExcluded("")) {
			return;
		}
		
		if (apiLevel < Build.VERSION_CODES.O) {
			ValueStore.putValue("", ErrorKind.unknown.name(), 0);
			return;
		}
		
		Object var;
		int success = 0;
		ErrorKind error;
		
		if (getTelephonyManager() != null) {
			if (DeviceReporter.hasPermission("") || DeviceReporter.hasPermission("")) {
				var = getTelephonyManager().isDataEnabled();
				success = 1;
			} else {
				error = ErrorKind.no_permission;
				var = error.name();
			}
		} else {
			error = ErrorKind.error;
			var = error.name();
		}
		
		ValueStore.putValue("", var, success);
	}
	
	/**
	 * Stores the raw SIM state code; interpretation is left to the consumer.
	 */
	public static void getSimState2() {
		if (isExcluded("")) {
			return;
		}
		
		Object var;
		int success = 0;
		ErrorKind error;
		
		if (getTelephonyManager() != null) {
			var = getTelephonyManager().getSimState();
			success = 1;
		} else {
			error = ErrorKind.error;
			var = error.name();
		}
		ValueStore.putValue("", var, success);
	}
	
	/**
	 * The SIM operator name is stored as read; only a missing TelephonyManager counts as error.
	 */
	public static void getSimOperatorName2() {
		if (isExcluded("")) {
			return;
		}
		
		Object var;
		int success = 0;
		ErrorKind error;
		
		if (getTelephonyManager() != null) {
			var = getTelephonyManager().getSimOperatorName();
			success = 1;
		} else {
			error = ErrorKind.error;
			var = error.name();
		}
		
		ValueStore.putValue("", var, success);
	}
	
	/**
	 * With the permission, stores the number of reported cells plus signal and identity fields of
	 * the first registered cell only. A null cell list stores unknown, and a missing
	 * TelephonyManager stores error. Any exception is swallowed and falls through to store error.
	 * Without the permission the result is no_permission.
	 */
	public static void reportCellInfo() {
		ErrorKind error = ErrorKind.error;
		
		if (isExcluded("")) {
			return;
		}
		
		if (DeviceReporter.hasPermission("")) {
			try {
				String result;
				
				if (getTelephonyManager() != null) {
					List<CellInfo> allCellInfo = getTelephonyManager().getAllCellInfo();
					
					if (allCellInfo != null) {
						JSONObject obj = new JSONObject();
						obj.put("", allCellInfo.size());
						
						// only the first registered cell is described
						for (CellInfo info : allCellInfo) {
							if (!info.isRegistered()) {
								continue;
							}
							
							// For LTE this key keeps its initial value, and the MCC read below is
							// written as the cell id.
							String idKey = "";
							int cellId;
							
							if (info instanceof CellInfoGsm) {
								obj.put("", "");
								CellSignalStrengthGsm signalStrength = ((CellInfoGsm) info).getCellSignalStrength();
								obj.put("", signalStrength.getDbm());
								obj.put("", signalStrength.getLevel());
								obj.put("", signalStrength.getAsuLevel());
								
								// Timing advance for GSM, and the extra LTE fields, are read only
								// from API 26.
								if (apiLevel > 25) {
									obj.put("", signalStrength.getTimingAdvance());
								}
								
								CellIdentityGsm identity = ((CellInfoGsm) info).getCellIdentity();
								obj.put("", identity.getMcc());
								
								// On API 23 or lower the GSM entry ends after the MCC and no id is
								// written.
								if (apiLevel <= 23) {
									break;
								}
								
								cellId = identity.getBsic();
								idKey = "";
							} else if (info instanceof CellInfoCdma) {
								obj.put("", "");
								CellSignalStrengthCdma signalStrength = ((CellInfoCdma) info).getCellSignalStrength();
								obj.put("", signalStrength.getDbm());
								obj.put("", signalStrength.getLevel());
								obj.put("", signalStrength.getAsuLevel());
								cellId = ((CellInfoCdma) info).getCellIdentity().getBasestationId();
								idKey = "";
							} else if (info instanceof CellInfoLte) {
								obj.put("", "lte");
								CellSignalStrengthLte signalStrength = ((CellInfoLte) info).getCellSignalStrength();
								obj.put("", signalStrength.getDbm());
								obj.put("", signalStrength.getLevel());
								obj.put("", signalStrength.getTimingAdvance());
								
								if (apiLevel > 25) {
									obj.put("", signalStrength.getAsuLevel());
									obj.put("", signalStrength.getRsrp());
									obj.put("", signalStrength.getRsrq());
								}
								
								cellId = ((CellInfoLte) info).getCellIdentity().getMcc();
							} else {
								// A registered cell of any other type stops the loop with only the
								// count in the object.
								if (!(info instanceof CellInfoWcdma)) {
									break;
								}
								
								obj.put("", "");
								CellSignalStrengthWcdma signalStrength = ((CellInfoWcdma) info).getCellSignalStrength();
								obj.put("", signalStrength.getDbm());
								obj.put("", signalStrength.getLevel());
								obj.put("", signalStrength.getAsuLevel());
								CellIdentityWcdma identity = ((CellInfoWcdma) info).getCellIdentity();
								obj.put("", identity.getMcc());
								cellId = identity.getPsc();
								idKey = "";
							}
							
							obj.put(idKey, cellId);
							// Leaves after the first registered cell, so later cells never
							// overwrite these keys. If no cell is registered, the object holds
							// just the count.
							break;
						}
						
						ValueStore.putValue("", obj, 1);
						return;
					}
					
					result = ErrorKind.unknown.name();
				} else {
					result = error.name();
				}
				
				ValueStore.putValue("", result, 0);
				return;
			} catch (Exception ignored) {
			}
		} else {
			error = ErrorKind.no_permission;
		}
		
		ValueStore.putValue("", error.name(), 0);
	}
	
	/**
	 * Returns early when restoreValue reports a stored value. Below API 29 the probe needs both
	 * permissions, a Wi-Fi manager and Wi-Fi turned on, and only then counts saved networks. A
	 * null list stores null with success 1. From API 29 the probe stores unknown without reading
	 * anything.
	 */
	public static void countConfiguredNetworks() {
		if (isExcluded("")) {
			return;
		}
		
		if (restoreValue("")) {
			return;
		}
		
		String var;
		int success;
		ErrorKind error;
		
		if (apiLevel < 29) {
			if (!DeviceReporter.hasPermission("") || !DeviceReporter.hasPermission("")) {
				error = ErrorKind.no_permission;
				var = error.name();
				success = 0;
			} else if (getWifiManager() == null) {
				error = ErrorKind.error;
				var = error.name();
				success = 0;
			} else if (getWifiManager().isWifiEnabled()) {
				List<WifiConfiguration> configuredNetworks = getWifiManager().getConfiguredNetworks();
				success = 1;
				
				if (configuredNetworks != null) {
					// The non-null count goes through the inherited putValue instead of
					// ValueStore, and the method returns so the shared write below is skipped.
					putValue("", configuredNetworks.size(), true);
					return;
				}
				var = null;
			} else {
				error = ErrorKind.unknown;
				var = error.name();
				success = 0;
			}
		} else {
			error = ErrorKind.unknown;
			var = error.name();
			success = 0;
		}
		
		ValueStore.putValue("", var, success);
	}
	
	/**
	 * Stores the whole ApplicationInfo.flags bit field as an integer, with no masking.
	 */
	public static void getAppFlags() {
		if (isExcluded("")) {
			return;
		}
		
		Object var;
		int success = 0;
		
		if (getApplicationInfo() != null) {
			var = getApplicationInfo().flags;
			success = 1;
		} else {
			var = ErrorKind.error.name();
		}
		
		ValueStore.putValue("", var, success);
	}
	
	/**
	 * Walks the inherited stackTrace and records a class name keyed by frame index each time the
	 * class changes from the previous frame. For example, frames A, A, B give keys 0 for A and 2
	 * for B. The walk stops at the first frame whose class contains either marker, after that
	 * frame has been recorded.
	 */
	public static void reportStackTrace() {
		if (isExcluded("")) {
			return;
		}
		
		if (restoreValue("")) {
			return;
		}
		
		JSONObject obj = new JSONObject();
		StackTraceElement[] stackTraceElements = stackTrace;
		String lastClassName = "";
		int i = 0;
		
		for (StackTraceElement stack : stackTraceElements) {
			String className = stack.getClassName();
			
			try {
				if (!className.equals(lastClassName)) {
					obj.put(String.valueOf(i), stack.getClassName());
				}
				if (stack.getClassName().contains("")) {
					break;
				}
				if (stack.getClassName().contains("")) {
					break;
				}
			} catch (Exception ignored) {
			}
			
			// Updated after the checks, so the comparison always looks at the immediately
			// preceding frame.
			lastClassName = className;
			i++;
		}
		
		putValue("", obj, true);
	}
	
	/**
	 * Three properties, each gated and stored with success 1; a failed lookup arrives as the empty
	 * fallback from getSystemProperty.
	 */
	public static void getBuildPropertyValues() {
		if (!isExcluded("")) {
			ValueStore.putValue("", getSystemProperty(""), 1);
		}
		
		if (!isExcluded("")) {
			ValueStore.putValue("", getSystemProperty(""), 1);
		}
		
		if (!isExcluded("")) {
			ValueStore.putValue("", getSystemProperty(""), 1);
		}
	}
	
	/**
	 * getSystemProperty already catches its own failures, so this catch sees only what
	 * ValueStore.putValue throws.
	 */
	public static void getSystemPropertyValue() {
		if (isExcluded("")) {
			return;
		}
		
		try {
			ValueStore.putValue("", getSystemProperty(""), 1);
		} catch (Exception e) {
			ValueStore.putValue("", ErrorKind.error.name(), 0);
		}
	}
	
	/**
	 * Same contract as getSystemPropertyValue, with the read split out into a local before
	 * storing.
	 */
	public static void getPropertyValue() {
		if (isExcluded("")) {
			return;
		}
		
		try {
			String value = getSystemProperty("");
			ValueStore.putValue("", value, 1);
		} catch (Exception e) {
			ValueStore.putValue("", ErrorKind.error.name(), 0);
		}
	}
	
	/**
	 * A single exclusion gate covers the whole object. Each put has its own try, so one failing
	 * entry does not drop the rest. The final entry is true when either of two properties contains
	 * its marker, compared in lower case.
	 */
	public static void getBuildProperties() {
		JSONObject pv = new JSONObject();
		
		if (!isExcluded("")) {
			try {
				pv.put("", getSystemProperty(""));
			} catch (Exception ignored) {
			}
			
			try {
				pv.put("", getSystemProperty(""));
			} catch (Exception ignored) {
			}
			
			try {
				pv.put("", getSystemProperty(""));
			} catch (Exception ignored) {
			}
			
			try {
				pv.put("", getSystemProperty(""));
			} catch (Exception ignored) {
			}
			
			try {
				pv.put("", getSystemProperty(""));
			} catch (Exception ignored) {
			}
			
			try {
				pv.put("", getSystemProperty(""));
			} catch (Exception ignored) {
			}
			
			try {
				pv.put("", getSystemProperty(""));
			} catch (Exception ignored) {
			}
			
			try {
				pv.put("", getSystemProperty(""));
			} catch (Exception ignored) {
			}
			
			try {
				pv.put("", getSystemProperty("").toLowerCase().contains("") || getSystemProperty("").toLowerCase().contains(""));
			} catch (Exception ignored) {
			}
			
			ValueStore.putValue("", pv, 1);
		}
	}
	
	/**
	 * Loads a class by name through reflection and calls its static get(String). The receiver
	 * passed to invoke is ignored for static methods. A non-null result is cast to String and
	 * returned. A null result or any exception yields an empty string, and on an exception its
	 * stack is queued on pendingItems.
	 */
	@SuppressLint("PrivateApi")
	public static String getSystemProperty(String key) {
		try {
			Class systemPropertyClazz = Class.forName("");
			
			Object var = systemPropertyClazz.getMethod("get", String.class).invoke(systemPropertyClazz, key);
			
			if (var != null) {
				return (String) var;
			}
		} catch (Exception e) {
			StackTraceElement[] stackTrace = e.getStackTrace();
			
			pendingItems.add(stackTrace);
		}
		
		return "";
	}
	
	/**
	 * System.getProperty returns null for an undefined key, and that null is still stored with
	 * success 1.
	 */
	public static void getOsProperties() {
		if (!isExcluded("")) {
			ValueStore.putValue("", System.getProperty(""), 1);
		}
		
		if (!isExcluded("")) {
			ValueStore.putValue("", System.getProperty(""), 1);
		}
		
		if (!isExcluded("")) {
			ValueStore.putValue("", System.getProperty(""), 1);
		}
	}
	
	/**
	 * Four independent JVM properties with the same null-as-success behavior as getOsProperties.
	 */
	public static void getOsProperties2() {
		if (!isExcluded("")) {
			ValueStore.putValue("", System.getProperty(""), 1);
		}
		
		if (!isExcluded("")) {
			ValueStore.putValue("", System.getProperty(""), 1);
		}
		
		if (!isExcluded("")) {
			ValueStore.putValue("", System.getProperty(""), 1);
		}
		
		if (!isExcluded("")) {
			ValueStore.putValue("", System.getProperty(""), 1);
		}
	}
	
	/**
	 * Power-save state is read only from API 21. A missing PowerManager stores error, and an older
	 * API stores unknown.
	 */
	public static void isPowerSaveMode2() {
		if (!isExcluded("")) {
			Object var;
			int success = 0;
			ErrorKind error;
			
			if (getPowerManager() != null) {
				if (apiLevel >= Build.VERSION_CODES.LOLLIPOP) {
					var = getPowerManager().isPowerSaveMode();
					success = 1;
				} else {
					error = ErrorKind.unknown;
					var = error.name();
				}
			} else {
				error = ErrorKind.error;
				var = error.name();
			}
			ValueStore.putValue("", var, success);
		}
	}
	
	/**
	 * Uses the KeyguardManager device-lock query only from API 22; older releases store unknown.
	 */
	public static void isDeviceLocked2() {
		if (!isExcluded("")) {
			Object var;
			int success = 0;
			ErrorKind error;
			
			if (getKeyguardManager() != null) {
				if (apiLevel >= Build.VERSION_CODES.LOLLIPOP_MR1) {
					var = getKeyguardManager().isDeviceLocked();
					success = 1;
				} else {
					error = ErrorKind.unknown;
					var = error.name();
				}
			} else {
				error = ErrorKind.error;
				var = error.name();
			}
			ValueStore.putValue("", var, success);
		}
	}
	
	/**
	 * The device-secure query is read only from API 23. The manager check comes first, so a
	 * missing manager stores error on any release.
	 */
	public static void isDeviceSecure2() {
		if (!isExcluded("")) {
			Object var;
			int success = 0;
			ErrorKind error;
			
			if (getKeyguardManager() != null) {
				if (apiLevel >= Build.VERSION_CODES.M) {
					var = getKeyguardManager().isDeviceSecure();
					success = 1;
				} else {
					error = ErrorKind.unknown;
					var = error.name();
				}
			} else {
				error = ErrorKind.error;
				var = error.name();
			}
			ValueStore.putValue("", var, success);
		}
	}
	
	/**
	 * Reflects only whether a debugger is attached at this moment; a later attach is not seen.
	 */
	public static void isDebuggerConnected() {
		if (isExcluded("")) {
			return;
		}
		
		ValueStore.putValue("", Debug.isDebuggerConnected(), 1);
	}
	
	/**
	 * Masks ApplicationInfo.flags with FLAG_DEBUGGABLE; for example, flags containing that bit
	 * yield true.
	 */
	public static void isDebuggable() {
		if (isExcluded("")) {
			return;
		}
		
		Object var;
		int success = 0;
		ErrorKind error;
		
		if (getApplicationInfo() != null) {
			var = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
			success = 1;
		} else {
			error = ErrorKind.error;
			var = error.name();
		}
		
		ValueStore.putValue("", var, success);
	}
	
	/**
	 * The KeyguardManager query runs with no API gate; only a missing manager gives error.
	 */
	public static void isKeyguardLocked2() {
		if (!isExcluded("")) {
			Object var;
			int success = 0;
			ErrorKind error;
			
			if (getKeyguardManager() != null) {
				var = getKeyguardManager().isKeyguardLocked();
				success = 1;
			} else {
				error = ErrorKind.error;
				var = error.name();
			}
			
			ValueStore.putValue("", var, success);
		}
	}
	
	/**
	 * Same gating as isDeviceSecure2, with API 23 or higher required for the query.
	 */
	public static void isKeyguardSecure2() {
		if (!isExcluded("")) {
			Object var;
			int success = 0;
			ErrorKind error;
			
			if (getKeyguardManager() != null) {
				if (apiLevel >= Build.VERSION_CODES.M) {
					var = getKeyguardManager().isKeyguardSecure();
					success = 1;
				} else {
					error = ErrorKind.unknown;
					var = error.name();
				}
			} else {
				error = ErrorKind.error;
				var = error.name();
			}
			ValueStore.putValue("", var, success);
		}
	}
	
	/**
	 * Checks the API level before the manager, so releases below 23 get unknown even when a
	 * PowerManager exists.
	 */
	public static void isDeviceIdleMode() {
		if (!isExcluded("")) {
			Object var;
			int success = 0;
			ErrorKind error;
			
			if (apiLevel >= 23) {
				if (getPowerManager() != null) {
					var = getPowerManager().isDeviceIdleMode();
					success = 1;
				} else {
					error = ErrorKind.error;
					var = error.name();
				}
			} else {
				error = ErrorKind.unknown;
				var = error.name();
			}
			
			ValueStore.putValue("", var, success);
		}
	}
	
	/**
	 * Without the permission nothing is written at all. On API 21 and 22 every network is scanned.
	 * From API 23 only the active network is checked. Below API 21 unknown is stored.
	 */
	public static void isVpnActive() {
		if (isExcluded("")) {
			return;
		}
		
		Object var;
		ConnectivityManager connectivityManager = (ConnectivityManager) DeviceReporter.context.getSystemService("");
		
		if (DeviceReporter.hasPermission("")) {
			// 2 marks a VPN found among all networks, 1 an active network that is a VPN
			if (apiLevel < Build.VERSION_CODES.M) {
				if (apiLevel >= Build.VERSION_CODES.LOLLIPOP) {
					int vpnFlag = 0;
					for (Network network : connectivityManager.getAllNetworks()) {
						NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
						if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
							vpnFlag = 2;
							break;
						}
					}
					var = vpnFlag;
				} else {
					ValueStore.putValue("", ErrorKind.unknown.name(), 0);
					return;
				}
			} else {
				NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
				// A null active network gives null capabilities, which counts as no VPN here.
				var = capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ? 1 : 0;
			}
			
			ValueStore.putValue("", var, 1);
		}
	}
	
	/**
	 * Reads interactivity only above API 19 with a PowerManager present. The null sentinel in var
	 * turns both failure cases into unknown with success 0.
	 */
	public static void isScreenInteractive() {
		if (!isExcluded("")) {
			Object var = null;
			
			if (apiLevel > 19) {
				if (getPowerManager() != null) {
					var = getPowerManager().isInteractive();
				}
			}
			
			int success = 0;
			
			if (var != null) {
				success = 1;
			} else {
				var = ErrorKind.unknown.name();
			}
			
			ValueStore.putValue("", var, success);
		}
	}
	
	/**
	 * Builds one absolute path from fixed segments and a second path under external storage, then
	 * checks whether either exists. The second file is tested only when the two paths differ
	 * ignoring case. Any exception, such as a security failure on the storage path, stores error.
	 */
	public static void hasSuFiles() {
		if (isExcluded("")) {
			return;
		}
		
		try {
			String _su = "" + File.separatorChar + "" + File.separatorChar + "" + File.separatorChar + "";
			String _su2 = Environment.getExternalStorageDirectory().toString() + File.separatorChar + "" + File.separatorChar + "";
			
			ValueStore.putValue("", (new File(_su)).exists() || (!_su.equalsIgnoreCase(_su2) && (new File(_su2)).exists()), 1);
		} catch (Exception e) {
			ValueStore.putValue("", ErrorKind.error.name(), 0);
		}
	}
	
	public static void getJavaProperties() {
		if (!isExcluded("")) {
			ValueStore.putValue("", System.getProperty(""), 1);
		}
		
		if (!isExcluded("")) {
			ValueStore.putValue("", System.getProperty(""), 1);
		}
		
		if (!isExcluded("")) {
			ValueStore.putValue("", System.getProperty(""), 1);
		}
		
		if (!isExcluded("")) {
			ValueStore.putValue("", System.getProperty(""), 1);
		}
	}
	
	/**
	 * Writes four ApplicationInfo fields under separate keys, or error for each when
	 * ApplicationInfo is null. minSdkVersion is read only above API 23. Below that, the inner gate
	 * re-checks exclusion before storing unknown.
	 */
	public static void getTargetSdkInfo() {
		ErrorKind error = ErrorKind.error;
		
		if (getApplicationInfo() != null) {
			if (!isExcluded("")) {
				ValueStore.putValue("", getApplicationInfo().targetSdkVersion, 1);
			}
			
			if (!isExcluded("")) {
				ValueStore.putValue("", getApplicationInfo().processName, 1);
			}
			
			if (!isExcluded("")) {
				ValueStore.putValue("", getApplicationInfo().taskAffinity, 1);
			}
			
			if (!isExcluded("")) {
				if (apiLevel > 23) {
					ValueStore.putValue("", getApplicationInfo().minSdkVersion, 1);
				} else {
					if (isExcluded("")) {
						return;
					}
					error = ErrorKind.unknown;
					ValueStore.putValue("", error.name(), 0);
				}
			}
		} else {
			if (!isExcluded("")) {
				ValueStore.putValue("", error.name(), 0);
			}
			
			if (!isExcluded("")) {
				ValueStore.putValue("", error.name(), 0);
			}
			
			if (!isExcluded("")) {
				ValueStore.putValue("", error.name(), 0);
			}
			
			if (isExcluded("")) {
				return;
			}
			ValueStore.putValue("", error.name(), 0);
		}
	}
	
	/**
	 * Tests the FLAG_PERSISTENT bit of ApplicationInfo.flags and stores whether it is set.
	 */
	public static void isTestOnly() {
		if (isExcluded("")) {
			return;
		}
		
		Object var;
		int success = 0;
		ErrorKind error;
		
		if (getApplicationInfo() != null) {
			var = (getApplicationInfo().flags & ApplicationInfo.FLAG_PERSISTENT) != 0;
			success = 1;
		} else {
			error = ErrorKind.error;
			var = error.name();
		}
		
		ValueStore.putValue("", var, success);
	}
	
	/**
	 * Picks the first of two files under the system root that exists, or stores error when neither
	 * does. It then reads the ELF machine field and stores 1 for the x86 codes and 0 otherwise.
	 * I/O failures queue the stack on pendingItems and store error.
	 */
	public static void isX86Architecture() {
		ErrorKind error = ErrorKind.error;
		
		if (isExcluded("")) {
			return;
		}
		
		File f = new File(Environment.getRootDirectory(), "");
		if (!f.exists()) {
			f = new File(Environment.getRootDirectory(), "");
			
			if (!f.exists()) {
				ValueStore.putValue("", error.name(), 0);
				return;
			}
		}
		
		try (RandomAccessFile r = new RandomAccessFile(f, "")) {
			// machine field of the ELF header
			r.seek(0x12);
			byte[] nbArr = new byte[2];
			r.readFully(nbArr);
			// Little-endian 16-bit value: bytes 0x3e then 0x00 give 0x3e. 0x03 and 0x3e are the
			// ELF machine codes for 32- and 64-bit x86, so they map to 1. Any other value, such as
			// 0x28, leaves 0.
			int nb = (nbArr[0] & 0xff) | ((nbArr[1] & 0xff) << 8);
			r.close();
			
			int arch = 0;
			switch (nb) {
				case 0x03:
				case 0x3e:
					arch = 1;
					break;
			}
			
			ValueStore.putValue("", arch, 1);
		} catch (Exception e) {
			StackTraceElement[] stackTrace = e.getStackTrace();
			
			pendingItems.add(stackTrace);
			ValueStore.putValue("", error.name(), 0);
		}
	}
	
	/**
	 * Seven stream volumes, each stored as the integer index reported by AudioManager. Without a
	 * manager, every key that is not excluded gets error instead.
	 */
	public static void getAudioStreamVolumes() {
		ErrorKind error = ErrorKind.error;
		
		if (getAudioManager() != null) {
			if (!isExcluded("")) {
				ValueStore.putValue("", getAudioManager().getStreamVolume(AudioManager.STREAM_SYSTEM), 1);
			}
			
			if (!isExcluded("")) {
				ValueStore.putValue("", getAudioManager().getStreamVolume(AudioManager.STREAM_NOTIFICATION), 1);
			}
			
			if (!isExcluded("")) {
				ValueStore.putValue("", getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC), 1);
			}
			
			if (!isExcluded("")) {
				ValueStore.putValue("", getAudioManager().getStreamVolume(AudioManager.STREAM_RING), 1);
			}
			
			if (!isExcluded("")) {
				ValueStore.putValue("", getAudioManager().getStreamVolume(AudioManager.STREAM_DTMF), 1);
			}
			
			if (!isExcluded("")) {
				ValueStore.putValue("", getAudioManager().getStreamVolume(AudioManager.STREAM_VOICE_CALL), 1);
			}
			
			if (!isExcluded("")) {
				ValueStore.putValue("", getAudioManager().getStreamVolume(AudioManager.STREAM_ALARM), 1);
			}
		} else {
			if (!isExcluded("")) {
				ValueStore.putValue("", error.name(), 0);
			}
			
			if (!isExcluded("")) {
				ValueStore.putValue("", error.name(), 0);
			}
			
			if (!isExcluded("")) {
				ValueStore.putValue("", error.name(), 0);
			}
			
			if (!isExcluded("")) {
				ValueStore.putValue("", error.name(), 0);
			}
			
			if (!isExcluded("")) {
				ValueStore.putValue("", error.name(), 0);
			}
			
			if (!isExcluded("")) {
				ValueStore.putValue("", error.name(), 0);
			}
			
			if (!isExcluded("")) {
				ValueStore.putValue("", error.name(), 0);
			}
		}
	}
	
	/**
	 * Stores the raw ringer mode code; a missing AudioManager stores error.
	 */
	public static void getRingerMode2() {
		if (!isExcluded("")) {
			Object var;
			int success = 0;
			ErrorKind error;
			
			if (getAudioManager() == null) {
				error = ErrorKind.error;
				var = error.name();
			} else {
				var = getAudioManager().getRingerMode();
				success = 1;
			}
			
			ValueStore.putValue("", var, success);
		}
	}
	
	/**
	 * Two AudioManager flags, music playback and speakerphone. Both fall back to error when the
	 * manager is missing.
	 */
	public static void reportAudioState() {
		ErrorKind error = ErrorKind.error;
		
		if (getAudioManager() != null) {
			if (!isExcluded("")) {
				ValueStore.putValue("", getAudioManager().isMusicActive(), 1);
			}
			
			if (!isExcluded("")) {
				ValueStore.putValue("", getAudioManager().isSpeakerphoneOn(), 1);
			}
		} else {
			if (!isExcluded("")) {
				ValueStore.putValue("", error.name(), 0);
			}
			
			if (!isExcluded("")) {
				ValueStore.putValue("", error.name(), 0);
			}
		}
		
	}
	
	/**
	 * Tries the command output first and tags the result 0. If anything fails, it parses a file
	 * and tags 1. If that also fails, it queues the second stack trace and tags 2. The object is
	 * always stored with success 1, so the tag tells consumers which source, if any, worked.
	 */
	public static void getSystemProperties() {
		if (isExcluded("")) {
			return;
		}
		
		JSONObject obj = new JSONObject();
		Process process = null;
		BufferedReader reader;
		
		try {
			process = runtime.exec("");
			reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			obj = parseProperties(reader);
			obj.put("", 0);
		} catch (Exception e) {
			try {
				reader = new BufferedReader(new FileReader(""));
				obj = parseProperties(reader);
				obj.put("", 1);
			} catch (Exception e2) {
				try {
					StackTraceElement[] stackTrace = e2.getStackTrace();
					pendingItems.add(stackTrace);
					obj.put("", 2);
				} catch (JSONException ignored) {
				}
			}
		}
		
		ValueStore.putValue("", obj, 1);
	}
	
	/**
	 * Keeps only lines that split into exactly two parts on the separator. The key and value are
	 * trimmed, and the first occurrence of a key wins. Every line read is counted, including
	 * skipped ones. For example, three lines where one repeats an earlier key and one does not
	 * split into two give one key and a count of 3.
	 */
	public static JSONObject parseProperties(BufferedReader reader) throws IOException, JSONException {
		JSONObject pObj = new JSONObject();
		int count = 0;
		String line;
		
		while ((line = reader.readLine()) != null) {
			String[] split = line.split("");
			
			if (split.length == 2) {
				String key = split[0].trim();
				
				if (!pObj.has(key)) {
					try {
						pObj.put(key, split[1].trim());
					} catch (Exception ignored) {
					}
				}
			}
			
			count += 1;
		}
		
		pObj.put("", count);
		
		return pObj;
	}
	
	/**
	 * Returns early when restoreValue reports a stored value. Counts entries from
	 * getLauncherActivities whose application lacks FLAG_SYSTEM, so entries are counted rather
	 * than distinct packages. A missing PackageManager stores error.
	 */
	public static void countUserApps() {
		if (isExcluded("")) {
			return;
		}
		
		if (restoreValue("")) {
			return;
		}
		
		if (getPackageManager() != null) {
			List apps = getLauncherActivities();
			int count = 0;
			
			for (Object obj : apps) {
				ResolveInfo info = (ResolveInfo) obj;
				if ((info.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
					count += 1;
				}
			}
			
			putValue("", count, true);
		} else {
			ValueStore.putValue("", ErrorKind.error.name(), 0);
		}
		
	}
	
	public static void getSinglePropertyValue() {
		if (!isExcluded("")) {
			ValueStore.putValue("", System.getProperty(""), 1);
		}
	}
	
	/**
	 * Returns early when restoreValue reports a stored value. Stores whether this app's own
	 * package appears among the entries from getLauncherActivities, together with the total number
	 * of entries.
	 */
	public static void reportHomeApp() {
		if (isExcluded("")) {
			return;
		}
		
		if (restoreValue("")) {
			return;
		}
		
		JSONObject obj = new JSONObject();
		String packageName = DeviceReporter.context.getPackageName();
		boolean thisIsHomeApp = false;
		List apps = getLauncherActivities();
		
		for (Object obj2 : apps) {
			ResolveInfo info = (ResolveInfo) obj2;
			
			if (info.activityInfo.packageName.equals(packageName)) {
				thisIsHomeApp = true;
				break;
			}
		}
		
		try {
			obj.put("", thisIsHomeApp);
			obj.put("", apps.size());
			putValue("", obj, true);
		} catch (JSONException e) {
			ValueStore.putValue("", ErrorKind.error.name(), 0);
		}
		
	}
	
	/**
	 * getISO3Language and getISO3Country throw MissingResourceException when the locale has no
	 * three-letter code, and that is stored as error. The display name never needs a catch.
	 */
	public static void getLocaleInfo() {
		ErrorKind error = ErrorKind.error;
		
		if (!isExcluded("")) {
			try {
				ValueStore.putValue("", Locale.getDefault().getISO3Language(), 1);
			} catch (MissingResourceException e) {
				ValueStore.putValue("", error.name(), 0);
			}
		}
		
		if (!isExcluded("")) {
			try {
				ValueStore.putValue("", Locale.getDefault().getISO3Country(), 1);
			} catch (MissingResourceException e) {
				ValueStore.putValue("", error.name(), 0);
			}
		}
		
		if (!isExcluded("")) {
			ValueStore.putValue("", Locale.getDefault().getDisplayName(), 1);
		}
	}
	
	/**
	 * Stores isCharging, which is false whenever stickyIntent is null.
	 */
	public static void reportCharging() {
		if (!isExcluded("")) {
			ValueStore.putValue("", isCharging(), 1);
		}
	}
	
	/**
	 * The raw offset is in milliseconds and ignores daylight saving. For example, UTC+2 gives
	 * 7200000.
	 */
	public static void getTimeZoneInfo() {
		if (!isExcluded("")) {
			ValueStore.putValue("", TimeZone.getDefault().getDisplayName(), 1);
		}
		
		if (!isExcluded("")) {
			ValueStore.putValue("", TimeZone.getDefault().getRawOffset(), 1);
		}
	}
	
	/**
	 * Same layout as getTargetSdkInfo: three values are written through MathUtils.putString and a
	 * fourth only from API 24. Without a PackageManager, every key that is not excluded gets
	 * error.
	 */
	public static void reportPackageOps() {
		ErrorKind error = ErrorKind.error;
		
		if (getPackageManager() != null) {
			if (!isExcluded("")) {
				MathUtils.putString("", "", 1);
			}
			
			if (!isExcluded("")) {
				MathUtils.putString("", "", 1);
			}
			
			if (!isExcluded("")) {
				MathUtils.putString("", "", 1);
			}
			
			if (!isExcluded("")) {
				if (apiLevel >= Build.VERSION_CODES.N) {
					MathUtils.putString("", "", 1);
				} else {
					if (isExcluded("")) {
						return;
					}
					error = ErrorKind.unknown;
					ValueStore.putValue("", error.name(), 0);
				}
			}
			
		} else {
			if (!isExcluded("")) {
				ValueStore.putValue("", error.name(), 0);
			}
			
			if (!isExcluded("")) {
				ValueStore.putValue("", error.name(), 0);
			}
			
			if (!isExcluded("")) {
				ValueStore.putValue("", error.name(), 0);
			}
			
			if (isExcluded("")) {
				return;
			}
			ValueStore.putValue("", error.name(), 0);
		}
		
	}
	
	/**
	 * Returns early when restoreValue reports a stored value. Collects the receivers this package
	 * declares, then for each listed action asks which receivers resolve it. An action key is
	 * added only when it matches at least one of those declared names. No declared receivers
	 * stores an empty object. A failure or a missing PackageManager stores error.
	 */
	@SuppressLint("NewApi")
	public static void reportBroadcastReceivers() {
		ErrorKind error = ErrorKind.error;
		
		if (isExcluded("")) {
			return;
		}
		
		if (restoreValue("")) {
			return;
		}
		
		if (getPackageManager() != null) {
			ArrayList<String> receivers = new ArrayList<>();
			JSONObject obj = new JSONObject();
			String appId = null;
			String[] actions = new String[]{
					"",
					"",
					"",
					"",
					"",
					"",
					"",
					"",
					"",
					"",
					""
			};
			
			try {
				PackageInfo packageInfo = getPackageManager().getPackageInfo(DeviceReporter.context.getPackageName(), PackageManager.GET_RECEIVERS);
				ActivityInfo[] packageReceivers = packageInfo.receivers;
				
				if (packageReceivers == null) {
					putValue("", obj, true);
					return;
				}
				
				for (ActivityInfo receiver : packageReceivers) {
					receivers.add(receiver.name);
				}
				
				for (String action : actions) {
					List<ResolveInfo> matches = getPackageManager().queryBroadcastReceivers(new Intent(action), PackageManager.GET_META_DATA);
					
					JSONArray matches2 = new JSONArray();
					
					for (ResolveInfo match : matches) {
						// A match is kept only when its class name is among this package's
						// declared receivers.
						if (match.activityInfo != null && receivers.contains(match.activityInfo.name)) {
							matches2.put(match.activityInfo.name);
							
							if (appId == null) {
								appId = match.activityInfo.packageName;
							}
						}
					}
					
					if (matches2.length() > 0) {
						obj.put(action, matches2);
					}
				}
				
				putValue("", obj, true);
				return;
			} catch (Exception e) {
				e.getMessage();
			}
		}
		
		ValueStore.putValue("", error.name(), 0);
	}
	
	/**
	 * Byte totals counted since boot. TrafficStats.UNSUPPORTED, which is -1, is stored as a
	 * successful reading.
	 */
	public static void getNetworkTrafficStats() {
		if (!isExcluded("")) {
			ValueStore.putValue("", TrafficStats.getTotalRxBytes(), 1);
		}
		
		if (!isExcluded("")) {
			ValueStore.putValue("", TrafficStats.getTotalTxBytes(), 1);
		}
		
		if (!isExcluded("")) {
			ValueStore.putValue("", TrafficStats.getMobileRxBytes(), 1);
		}
		
		if (!isExcluded("")) {
			ValueStore.putValue("", TrafficStats.getMobileTxBytes(), 1);
		}
	}
	
	/**
	 * Reads the app's APK into one buffer sized by the file length and stores the HashUtils digest
	 * of the buffer. A read of one byte or less stores error. I/O and algorithm failures queue the
	 * stack trace on pendingItems and store error.
	 */
	public static void reportApkHash() {
		ErrorKind error = ErrorKind.error;
		
		if (isExcluded("")) {
			return;
		}
		
		File file = new File(getApplicationInfo().sourceDir);
		
		try (FileInputStream stream = new FileInputStream(file)) {
			byte[] bytes = new byte[(int) file.length()];
			
			if (stream.read(bytes) > 1) {
				ValueStore.putValue("", HashUtils.digest(bytes), 1);
			} else {
				ValueStore.putValue("", error.name(), 0);
			}
		} catch (IOException | NoSuchAlgorithmException e) {
			StackTraceElement[] stackTrace = e.getStackTrace();
			
			pendingItems.add(stackTrace);
			ValueStore.putValue("", error.name(), 0);
		}
	}
	
	/**
	 * getMyMemoryState fills the record for the calling process. The int importance is boxed into
	 * var, so the null check below always sees a value.
	 */
	public static void getProcessImportance() {
		if (isExcluded("")) {
			return;
		}
		
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
		ActivityManager.getMyMemoryState(info);
		Object var = info.importance;
		int success;
		
		if (var != null) {
			success = 1;
		} else {
			var = ErrorKind.unknown.name();
			success = 0;
		}
		
		ValueStore.putValue("", var, success);
	}
	
	/**
	 * Runs a two-part command whose pieces come from HashUtils.decode and returns true when its
	 * output has at least one line. Any failure queues the stack on pendingItems and returns
	 * false. The finally block destroys the process on every path.
	 */
	public static boolean commandHasOutput() {
		Process process = null;
		
		try {
			process = runtime.exec(new String[]{HashUtils.decode(""), HashUtils.decode("")});
			return new BufferedReader(new InputStreamReader(process.getInputStream())).readLine() != null;
		} catch (Exception e) {
			StackTraceElement[] stackTrace = e.getStackTrace();
			
			pendingItems.add(stackTrace);
			return false;
		} finally {
			if (process != null) {
				process.destroy();
			}
		}
	}
	
	/**
	 * Registering a null receiver returns the current sticky broadcast for the filter without
	 * keeping any registration. A null result stores error, and an intent without extras stores
	 * unknown.
	 */
	public static void getBatteryStatus() {
		if (isExcluded("")) {
			return;
		}
		
		Object var;
		int success = 0;
		ErrorKind error;
		
		Intent batteryIntent = DeviceReporter.context.registerReceiver(null, new IntentFilter(""));
		if (batteryIntent != null) {
			Bundle bundle = batteryIntent.getExtras();
			if (bundle != null) {
				var = bundle.getBoolean("");
				success = 1;
			} else {
				error = ErrorKind.unknown;
				var = error.name();
			}
		} else {
			error = ErrorKind.error;
			var = error.name();
		}
		
		ValueStore.putValue("", var, success);
	}
	
	/**
	 * Reads an integer extra only while isCharging is true and stickyIntent exists; otherwise
	 * stores unknown. A missing extra yields 0.
	 */
	public static void getBatteryPlugged() {
		if (isExcluded("")) {
			return;
		}
		
		Object var;
		int success = 0;
		
		if (isCharging() && stickyIntent != null) {
			var = stickyIntent.getIntExtra("", 0);
			success = 1;
		} else {
			var = ErrorKind.unknown.name();
		}
		
		ValueStore.putValue("", var, success);
	}
	
	/**
	 * Same gate as getBatteryPlugged: when not charging the value is unknown, not a status code.
	 */
	public static void getBatteryStatusCode() {
		if (isExcluded("")) {
			return;
		}
		
		Object var;
		int success = 0;
		
		if (isCharging() && stickyIntent != null) {
			var = stickyIntent.getIntExtra("", 0);
			success = 1;
		} else {
			var = ErrorKind.unknown.name();
		}
		
		ValueStore.putValue("", var, success);
	}
	
	/**
	 * Same charging gate; the raw integer is stored without scaling, with 0 when the extra is
	 * missing.
	 */
	public static void getBatteryLevelRaw() {
		if (isExcluded("")) {
			return;
		}
		
		Object var;
		int success = 0;
		
		if (isCharging() && stickyIntent != null) {
			var = stickyIntent.getIntExtra("", 0);
			success = 1;
		} else {
			var = ErrorKind.unknown.name();
		}
		ValueStore.putValue("", var, success);
	}
	
	/**
	 * Percentage is level divided by scale times 100, truncated. For example, level 45 and scale
	 * 200 gives 22.5, stored as 22. A missing level or a scale of zero or less stores error. Not
	 * charging stores unknown.
	 */
	public static void getBatteryPercent() {
		if (isExcluded("")) {
			return;
		}
		
		Object var;
		int success = 0;
		ErrorKind error;
		
		if (isCharging() && stickyIntent != null) {
			int level = stickyIntent.getIntExtra("", -1);
			int scale = stickyIntent.getIntExtra("", -1);
			
			if (level != -1 && scale > 0) {
				var = (int) ((((float) level) / ((float) scale)) * 100.0F);
				success = 1;
			} else {
				error = ErrorKind.error;
				var = error.name();
			}
		} else {
			error = ErrorKind.unknown;
			var = error.name();
		}
		
		ValueStore.putValue("", var, success);
	}
	
	/**
	 * The extra is read in tenths of a degree and divided by 10, so 315 is stored as 31.5. It is
	 * read only while charging; otherwise unknown.
	 */
	public static void getBatteryTemperature() {
		if (isExcluded("")) {
			return;
		}
		
		boolean charging = isCharging();
		Object var;
		int success = 0;
		
		if (charging && stickyIntent != null) {
			var = stickyIntent.getIntExtra("", 0) / 10.0F;
			success = 1;
		} else {
			var = ErrorKind.unknown.name();
		}
		
		ValueStore.putValue("", var, success);
	}
	
	/**
	 * Reads instantaneous battery current from BatteryManager from API 21. Older releases and a
	 * missing manager store unknown and error respectively.
	 */
	public static void getBatteryProperty() {
		if (isExcluded("")) {
			return;
		}
		
		Object var;
		int success = 0;
		ErrorKind error;
		
		if (apiLevel < Build.VERSION_CODES.LOLLIPOP) {
			error = ErrorKind.unknown;
			var = error.name();
		} else {
			if (getBatteryManager() == null) {
				error = ErrorKind.error;
				var = error.name();
			} else {
				int property = getBatteryManager().getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
				
				// an unsupported property reads as 0 before API 28 and as Integer.MIN_VALUE from then on
				if ((property != 0 || apiLevel >= Build.VERSION_CODES.P) && (property != Integer.MIN_VALUE || apiLevel < Build.VERSION_CODES.P)) {
					var = property;
					success = 1;
				} else {
					error = ErrorKind.unknown;
					var = error.name();
				}
			}
		}
		
		ValueStore.putValue("", var, success);
	}
	
	/**
	 * With a non-null intent, a missing extra defaults to true, so an intent that lacks the key
	 * reports charging. A null intent always reports false.
	 */
	public static boolean isCharging() {
		return stickyIntent != null ? stickyIntent.getBooleanExtra("", true) : false;
	}
	
}
