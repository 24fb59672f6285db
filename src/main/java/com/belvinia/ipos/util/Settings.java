package com.belvinia.ipos.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.NonNull;

import com.belvinia.ipos.IPosServiceStarter;

import ee.zalredex.poseidron.aidl.IPosService;

import java.util.Locale;

/**
 * Keeps app preferences in a private SharedPreferences file behind static accessors. Every
 * accessor goes through the single instance that init creates, so init must run before any getter
 * or setter. Each setter reads the stored value first and writes only on change, using apply.
 * setActiveLocale also updates the default Locale and pushes the language to the IPosService when
 * one is available.
 */
public class Settings {

  private static final String PREFERENCES_NAME = "ipos.settings";
  private static final String LANGUAGE = "lang";
  private static final String ID_CARD_READ = "id_card_reading_enabled";
  private static final String CUSTOMER_CARD_READ = "customer_card_reading_enabled";
  private static final String PRINT_RECEIPT = "print_receipt";
  private static final String RECEIPT_HEADER = "receipt_header";
  private static final String RECEIPT_FOOTER = "receipt_footer";
  private static final String TRANSACTION_REF_ID = "transaction_ref_id";
  private static final String TAG = "Settings";

  /**
   * Available languages as ISO 639 language codes.
   */
  public static final String[] AVAILABLE_LANGUAGES = {
          new Locale("en").getLanguage(),
          new Locale("et").getLanguage(),
          new Locale("lv").getLanguage(),
          new Locale("lt").getLanguage(),
          new Locale("ru").getLanguage()
  };

  /** Allow access to preferences as a static instance **/
  private static Settings instance;

  private final SharedPreferences prefs;

  private Settings(Context context) {
    prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
  }

  /**
   * Only the first call creates the instance; later calls with another context are ignored.
   */
  public static void init(Context context) {
    if (null == instance) {
      instance = new Settings(context);
    }
  }

  public static void setActiveLocale(@NonNull Locale locale) {
    // Changes happen only when the language differs from the stored or default one and is listed
    // in AVAILABLE_LANGUAGES. A locale such as et_EE is accepted, since only its language part is
    // checked.
    if (!getCurrentLocale().getLanguage().equals(locale.getLanguage())
            && isLocaleAcceptable(locale)) {
      Locale.setDefault(locale);
      setValue(LANGUAGE, locale.getLanguage());

      // The preference is saved before the service call, so a missing service or a RemoteException
      // does not undo the stored change.
      IPosService service = IPosServiceStarter.getService();
      Bundle parameters = new Bundle();
      parameters.putString("S_LANGUAGE", locale.getLanguage());
      try {
        if (service != null)
          service.setParameters(parameters);
      } catch (RemoteException e) {
        Log.w(TAG, "Failed to set parameters: {}", e);
      }
    }
  }

  public static boolean isIdCardReadingEnabled() {
    return instance.prefs.getBoolean(ID_CARD_READ, false);
  }

  public static void setIdCardReadingEnabled(boolean enabled) {
    if (isIdCardReadingEnabled() != enabled) {
      setValue(ID_CARD_READ, enabled);
    }
  }

  public static boolean isCustomerCardReadingEnabled() {
    return instance.prefs.getBoolean(CUSTOMER_CARD_READ, false);
  }

  public static void setCustomerCardReadingEnabled(boolean enabled) {
    if (isCustomerCardReadingEnabled() != enabled) {
      setValue(CUSTOMER_CARD_READ, enabled);
    }
  }

  public static boolean isReceiptPrinted() {
    // Defaults to true when nothing has been stored.
    return instance.prefs.getBoolean(PRINT_RECEIPT, true);
  }

  /**
   * Writes the same PRINT_RECEIPT flag that isReceiptPrinted reads.
   */
  public static void setGetReceiptAsText(boolean printReceipt) {
    if (isReceiptPrinted() != printReceipt) {
      setValue(PRINT_RECEIPT, printReceipt);
    }
  }

  public static String getReceiptHeader() {
    return instance.prefs.getString(RECEIPT_HEADER, "");
  }

  public static void setReceiptHeader(String header) {
    // A null header is stored as an empty string, matching the getter's default.
    if (null == header) {
      header = "";
    }
    if (!getReceiptHeader().contentEquals(header)) {
      setValue(RECEIPT_HEADER, header);
    }
  }

  public static String getReceiptFooter() {
    return instance.prefs.getString(RECEIPT_FOOTER, "");
  }

  public static void setReceiptFooter(String footer) {
    if (!getReceiptFooter().contentEquals(footer)) {
      setValue(RECEIPT_FOOTER, footer);
    }
  }

  public static boolean isTransactionRefIdEnabled() {
    return instance.prefs.getBoolean(TRANSACTION_REF_ID, false);
  }

  public static void setTransactionRefIdEnabled(boolean enabled) {
    if (isTransactionRefIdEnabled() != enabled) {
      setValue(TRANSACTION_REF_ID, enabled);
    }
  }

  public static Locale getCurrentLocale() {
    String lang = instance.prefs.getString(LANGUAGE, "");
    // An empty stored value falls back to Locale.getDefault() instead of a fixed language.
    return lang.isEmpty() ? Locale.getDefault() : new Locale(lang);
  }

  private static void setValue(String key, String value) {
    // apply writes to disk asynchronously, while later reads through prefs in this process already
    // see the new value.
    instance.prefs.edit().putString(key, value).apply();
  }

  private static void setValue(String key, boolean value) {
    instance.prefs.edit().putBoolean(key, value).apply();
  }

  private static boolean isLocaleAcceptable(@NonNull Locale newLocale) {
    // Compares language codes only, so the country and variant of newLocale play no part.
    for (String lang : AVAILABLE_LANGUAGES) {
      if (lang.equals(newLocale.getLanguage())) {
        return true;
      }
    }

    return false;
  }
}
