package com.torroza.android.v2.provider;

import android.annotation.SuppressLint;
import android.location.Location;

import com.torroza.android.DeviceLocation;
import com.torroza.android.TorrozaAdManager;
import com.torroza.android.internal.TorrozaLog;
import com.torroza.android.v2.Task;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Base Provider for In Mobi common usage to initialize the IM request object.
 *
 */
public abstract class InMobiBaseProvider extends BaseProvider {

	private static final String TAG = "InMobiBaseProvider";

    protected Task task;

	/**
	 * Class of IMCommonUtil class contains method getReleaseVersion.
	 */
	protected Class<?> IMCommonUtilClass;

	/**
	 * Method of getReleaseVersion class try to get the 3rd party SDK release version.
	 */
	protected Method getReleaseVersionMethod;

	/**
	 * Class of EthnicityType which is the class of IMAdRequest$EthnicityType.
	 */
	protected Class<?> IMAdRequestEthnicityTypeClass;

	/**
	 * Method of valueOfEthnicityMethod which is the valueOf method of the IMAdRequest$EthnicityType.
	 */
	protected Method valueOfEthnicityMethod;

	/**
	 * Class of GenderType which is the class of IMAdRequest$GenderType.
	 */
	protected Class<?> IMAdRequestGenderTypeClass;

	/**
	 * Method of valueOfGenderMethod which is the valueOf method of the IMAdRequest$GenderType.
	 */
	protected Method valueOfGenderMethod;

	/**
	 * Class of IMAdRequestClass which is the class of IMAdRequest in the InMobi SDK.
	 */
	protected Class<?> IMAdRequestClass;

	/**
	 * Constructor of IMAdRequest.
	 */
	protected Constructor<?> IMAdRequestConstructor;

	/**
	 * Method of setting Test Mode for IMAdRequest.
	 */
	protected Method setTestModeMethod;

	/**
	 * Method of setting Age for IMAdRequest.
	 */
	protected Method setAgeMethod;

	/**
	 * Method of setting the Area Code for IMAdRequest.
	 */
	protected Method setAreaCodeMethod;

	/**
	 * Method of setting the location for IMAdRequest.
	 */
	protected Method setCurrentLocationMethod;

	/**
	 * Method of setting the date of birth for IMAdRequest.
	 */
	protected Method setDateOfBirthMethod;

	/**
	 * Method of setting the EthnicityType for IMAdRequest.
	 */
	protected Method setEthnicityMethod;

	/**
	 * Method of setting the GenderType for IMAdRequest.
	 */
	protected Method setGenderMethod;

	/**
	 * Method of setting the Income for IMAdRequest.
	 */
	protected Method setIncomeMethod;

	/**
	 * Method of setting the interests for IMAdRequest.
	 */
	protected Method setInterestsMethod;

	/**
	 * Method of setting the location for IMAdRequest.
	 */
	protected Method setLocationWithCityStateCountryMethod;

	/**
	 * Method of setting the postal code for IMAdRequest.
	 */
	protected Method setPostalCodeMethod;

	/**
	 * Method of setting the request parameters for IMAdRequest.
	 */
	protected Method setRequestParamsMethod;

	/**
	 * Instance of IMAdRequest on which the methods are invoked.
	 */
	protected Object imAdRequest;

	/**
	 * Look up the InMobi classes and methods used to build the request by reflection.
	 * 
	 * @throws ClassNotFoundException
	 * @throws SecurityException
	 * @throws NoSuchMethodException
	 */
	protected void init() throws ClassNotFoundException, SecurityException, NoSuchMethodException {
		TorrozaLog.d(TAG, "entering base class init");

		// All InMobi types are found by name, so the SDK need not be present at build time. If it
		// is absent this throws ClassNotFoundException, and no field after the failing lookup is
		// set.
		IMCommonUtilClass = Class.forName("com.inmobi.commons.IMCommonUtil");
		// getDeclaredMethod finds only methods declared on that class itself, not inherited ones.
		getReleaseVersionMethod = IMCommonUtilClass.getDeclaredMethod("getReleaseVersion");

		// The enum classes must be loaded before setEthnicity and setGender are looked up, because
		// they are those methods' parameter types.
		IMAdRequestEthnicityTypeClass = Class.forName("com.inmobi.androidsdk.IMAdRequest$EthnicityType");
		valueOfEthnicityMethod = IMAdRequestEthnicityTypeClass.getDeclaredMethod("valueOf", String.class);
		IMAdRequestGenderTypeClass = Class.forName("com.inmobi.androidsdk.IMAdRequest$GenderType");
		valueOfGenderMethod = IMAdRequestGenderTypeClass.getDeclaredMethod("valueOf", String.class);

		IMAdRequestClass = Class.forName("com.inmobi.androidsdk.IMAdRequest");
		IMAdRequestConstructor = IMAdRequestClass.getConstructor();
		setTestModeMethod = IMAdRequestClass.getDeclaredMethod("setTestMode", boolean.class);
		setAgeMethod = IMAdRequestClass.getDeclaredMethod("setAge", int.class);
		setAreaCodeMethod = IMAdRequestClass.getDeclaredMethod("setAreaCode", String.class);
		setCurrentLocationMethod = IMAdRequestClass.getDeclaredMethod("setCurrentLocation", Location.class);
		setDateOfBirthMethod = IMAdRequestClass.getDeclaredMethod("setDateOfBirth", Calendar.class);
		setEthnicityMethod = IMAdRequestClass.getDeclaredMethod("setEthnicity", IMAdRequestEthnicityTypeClass);
		setGenderMethod = IMAdRequestClass.getDeclaredMethod("setGender", IMAdRequestGenderTypeClass);
		setIncomeMethod = IMAdRequestClass.getDeclaredMethod("setIncome", int.class);
		setInterestsMethod = IMAdRequestClass.getDeclaredMethod("setInterests", String.class);
		setLocationWithCityStateCountryMethod = IMAdRequestClass.getDeclaredMethod("setLocationWithCityStateCountry", String.class, String.class, String.class);
		setPostalCodeMethod = IMAdRequestClass.getDeclaredMethod("setPostalCode", String.class);
		setRequestParamsMethod = IMAdRequestClass.getDeclaredMethod("setRequestParams", Map.class);

		TorrozaLog.d(TAG, "exiting base class init");
	}

	/**
	 * Create IMAdRequest with required parameters, such as ethnicity, gender, income and so on.
	 * 
	 * @throws IllegalArgumentException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 */
	@SuppressLint("DefaultLocale") 
	protected void createIMAdRequest() throws IllegalArgumentException, InstantiationException, IllegalAccessException, InvocationTargetException {
		// init must have run first, since every handle used here is null until then. Each call
		// replaces the previous request object.
		imAdRequest = IMAdRequestConstructor.newInstance();

		if (TorrozaAdManager.isTestMode()) {
			setTestModeMethod.invoke(imAdRequest, true);
		}
		int age = TorrozaAdManager.getAge();
		// Zero or a negative value means unset and is not sent. The same applies to income below.
		if (age > 0) {
			setAgeMethod.invoke(imAdRequest, age);
		}
		String areaCode = TorrozaAdManager.getRequestAreaCode();
		if (areaCode != null) {
			setAreaCodeMethod.invoke(imAdRequest, areaCode);
		}

		DeviceLocation deviceLocation = TorrozaAdManager.getLocationAwareness();
		Location location = null;
		if (deviceLocation != null) {
			location = TorrozaAdManager.getLocationAwareness().getLocation();
		}
		// This is invoked even when there is no location awareness, in which case a null location
		// is passed.
		setCurrentLocationMethod.invoke(imAdRequest, location);

		GregorianCalendar gc = TorrozaAdManager.getBirthday();
		if (gc != null) {
			setDateOfBirthMethod.invoke(imAdRequest, gc);
		}
		
		if (TorrozaAdManager.getEthnicity() != null) {
			// Maps the name to an InMobi constant. It is lower-cased, any name starting with
			// "african" becomes "black", the first letter is upper-cased and "Eth_" is prefixed.
			// For example, "HISPANIC" gives "Eth_Hispanic". A name with no matching constant makes
			// valueOf fail, surfacing as InvocationTargetException, and an empty name throws at
			// charAt.
			String torrozaEthnicity = TorrozaAdManager.getEthnicity().toString().toLowerCase(Locale.US);
			if (torrozaEthnicity.startsWith("african")) {
				torrozaEthnicity = "black";
			}
			char firstChar = Character.toUpperCase(torrozaEthnicity.charAt(0));
			String rest = torrozaEthnicity.substring(1);
			// valueOf is static, hence the null target.
			Object imEthnicityEnum = valueOfEthnicityMethod.invoke(null, "Eth_" + firstChar + rest);
			setEthnicityMethod.invoke(imAdRequest, imEthnicityEnum);
		}
		if (TorrozaAdManager.getGender() != null) {
			// The upper-cased name must equal an InMobi constant exactly, e.g. "Male" gives
			// "MALE".
			String torrozaGender = TorrozaAdManager.getGender().toString().toUpperCase();
			Object imGender = valueOfGenderMethod.invoke(null, torrozaGender);
			setGenderMethod.invoke(imAdRequest, imGender);
		}
		int income = TorrozaAdManager.getHouseholdIncome();
		if (income > 0) {
			setIncomeMethod.invoke(imAdRequest, income);
		}
		String keywords = TorrozaAdManager.getKeywords();
		if (keywords != null) {
			setInterestsMethod.invoke(imAdRequest, keywords);
		}

		String city, state, country;
		city = TorrozaAdManager.getCity();
		state = TorrozaAdManager.getState();
		country = TorrozaAdManager.getCountryCode();
		// Sent when any one part is non-empty, with missing parts sent as empty strings. For
		// example, only country "US" sends "", "", "US".
		if ((city != null && city.length() > 0) || (state != null && state.length() > 0) || (country != null && country.length() > 0)) {
			if (city == null) city = "";
			if (state == null) state = "";
			if (country == null) country = "";
			setLocationWithCityStateCountryMethod.invoke(imAdRequest, city, state, country);
		}

		String postalCode = TorrozaAdManager.getRequestPostalCode();
		if (postalCode != null) {
			setPostalCodeMethod.invoke(imAdRequest, postalCode);
		}

		// The request gets its own HashMap with the same pairs. A Hashtable holds no null keys or
		// values, so neither does the copy.
		Hashtable<String, String> extrasTable = TorrozaAdManager.getExtraParameters();
		if (extrasTable != null) {
			/*
			 * Insert all the name/value pairs into the HashMap we passed into the IMAdRequest.
			 */
			Map<String, String> extras = new HashMap<String, String>();
			for (Iterator<Map.Entry<String, String>> iter = extrasTable.entrySet().iterator(); iter.hasNext();) {
				Map.Entry<String, String> entry = iter.next();
				String key = entry.getKey();
				String value = entry.getValue();
				extras.put(key, value);
			}
			setRequestParamsMethod.invoke(imAdRequest, extras);
		}
	}

}
