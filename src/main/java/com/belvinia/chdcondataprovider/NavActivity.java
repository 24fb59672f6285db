/*
 * Base activity that sets the locale, toolbar, navigation drawer and options menu, and holds the
 * current section type, section and language for subclasses. Menu picks from the drawer or the
 * action bar both go through onOptionsItemSelected, which switches mode or language, or starts an
 * import or export, and asks the SectionDataAccessManager to reload section metadata. Import and
 * export return as activity results: the chooser is launched with request code 42 or 4, and
 * mExportImportListener reads the returned Uri and calls the shared manager. Section state
 * survives recreation only when the application flags a configuration change. Subclasses supply
 * refreshSectionsFragment, which the refresh listener calls with the current section number.
 */
package com.belvinia.chdcondataprovider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.belvinia.androidlib.Android.PeripheralInfo;
import com.belvinia.chdcondataprovider.application.ConfDataProviderApplication;
import com.belvinia.chdcondataprovider.common.activities.ActivityBase;
import com.belvinia.chdcondataprovider.common.helpers.FileUtils;
import com.belvinia.chdcondataprovider.data.Access.Provider.ConfDataContentProvider;
import com.belvinia.chdcondataprovider.data.Access.SectionDataAccessManager;
import com.belvinia.chdcondataprovider.data.Objects.Section.Section;
import com.belvinia.chdcondataprovider.data.Objects.Section.SectionBase;
import com.belvinia.chdcondataprovider.data.Objects.Section.SectionType;
import com.belvinia.chdcondataprovider.dialogs.ExportDialog;
import com.belvinia.chdcondataprovider.grid.managers.GridLayoutsManagerEdit;
import com.google.android.material.navigation.NavigationView;

import java.util.Locale;

public abstract class NavActivity extends ActivityBase implements NavigationView.OnNavigationItemSelectedListener,
                                                                  ExportDialog.ExportDialogListener {
    protected DrawerLayout mDrawer;

    private Context mContext;
    private String mAppNameVersion;
    private NavigationView mNavigationView;
    private Menu mNavigationDrawerMenu;
    private Menu mOptionsMenu;
    /**
     * Set back to null on each mode switch. It is saved and restored only across a flagged
     * configuration change.
     */
    public SectionBase mCurrentSection = null;

    public static final String SharedPreferenceLanguageIdTag = "CURRENT_LANGUAGE_ID";
    /**
     * Bundle keys used by onSaveInstanceState and onCreate.
     */
    public static final String CurrentSection = "CURRENT_SECTION";
    public static final String StateSectionType = "CURRENT_SECTION_TYPE";
    public static final String DataAccessManager = "DATA_ACCESS_MANAGER";

    /**
     * Set by onExportConfirmClick and read later by the export result branch, so it holds the
     * choice made before the file was picked.
     */
    public String[] mSectionsToExport;

    protected SectionDataAccessManager mSectionDataAccessManager = null;
    protected SectionType mCurrentSectionType = SectionType.SectionType_None;

    /**
     * True from onSaveInstanceState until the next onResume.
     */
    protected boolean app_in_save_instance_state = false;

    protected GridLayoutsManagerEdit mGridLayoutManagerEdit;
    /**
     * Ranges from 1 to 3, matching the language_1 to language_3 menu items. It starts at 1, which
     * pairs with the first locale applied in onCreate, and is not written to the saved state, so a
     * recreated activity starts at 1 again.
     */
    int mCurrentLanguageID = 1;

    /**
     * Locale used when language 2 or 3 is the last language.
     */
    private final String mDefaultLocale = "en";

    /**
     * Language read from the locale provider, or "en" when the provider returns no rows.
     */
    private String mFirstLocale = "en";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = ConfDataProviderApplication.getAppContext();
        // Only the first row's JSONSTR column is used.
        Cursor localeRaw = mContext.getContentResolver().query(ConfDataContentProvider.LocaleUri, null, null, null,
                null);
        if (localeRaw != null && localeRaw.getCount() != 0) {
            localeRaw.moveToFirst();
            mFirstLocale = localeRaw.getString(localeRaw.getColumnIndex("JSONSTR"));
            // The stored value "il" is rewritten to "iw" before it becomes a Locale language.
            if (mFirstLocale.equals("il")) {
                mFirstLocale = "iw";
            }
        }
        // The cursor is closed whether or not it had rows.
        if (localeRaw != null) {
            localeRaw.close();
        }

        // The locale is applied before setTitle and setContentView, so the title and the inflated
        // layout use the provider's language.
        setLocale(mFirstLocale);

        setTitle(R.string.app_title);
        // This must run before updateVersionInfo, which writes mAppNameVersion into the drawer
        // header.
        initAppNameVersion();
        setContentView(R.layout.activity_nav);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mDrawer = findViewById(R.id.drawer_layout);

        // The toggle rewrites the header version text each time the drawer finishes opening.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, mDrawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            /** Called when a drawer has settled in a completely open state. */
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                updateVersionInfo();
            }

            /**
             * Called when a drawer has settled in a completely closed state.
             */
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }
        };

        mDrawer.addDrawerListener(toggle);
        toggle.syncState();

        mNavigationView = findViewById(R.id.nav_view);
        if (mNavigationView != null) {
            mNavigationView.setNavigationItemSelectedListener(this);
        }

        // Auto-open;
        mNavigationDrawerMenu = mNavigationView.getMenu();

        // The drawer is opened automatically only on a fresh start and only when the drawer menu
        // has items. It is not forced open again after recreation.
        if (savedInstanceState == null) {
			if (mNavigationDrawerMenu.size() > 0) {
                mDrawer.openDrawer(GravityCompat.START);
            }
        }
        updateVersionInfo();

        // Tablets start with no section type, phones with PRG.
        SectionType defaultSectionType = (getResources().getBoolean(R.bool.isTablet)) ?
                SectionType.SectionType_None : SectionType.SectionType_PRG;
        if (savedInstanceState == null) {
            // Set default section type;
            mCurrentSectionType = defaultSectionType;

            mSectionDataAccessManager = new SectionDataAccessManager(this, mCurrentLanguageID,
                                                                     mCurrentSectionType);

        } else {
            // When no type was saved, because no configuration change was flagged, the device
            // default is used instead.
            String savedSectionType = savedInstanceState.getString(StateSectionType);
            mCurrentSectionType = (savedSectionType != null) ? SectionType.valueOf(savedSectionType) :
                    defaultSectionType;
            // The manager holds this activity, its handler and wait dialog, so a new one is built
            // for the new activity; it reloads the sections in startUi.
            mSectionDataAccessManager = new SectionDataAccessManager(this, mCurrentLanguageID,
                                                                     mCurrentSectionType);
            // Yields null when the section was not written to the bundle.
            mCurrentSection = (SectionBase) savedInstanceState.getSerializable(CurrentSection);
        }

        mGridLayoutManagerEdit = GridLayoutsManagerEdit.getInstance();

    }//onCreate


    @Override
    public void onResume() {
        super.onResume();
        app_in_save_instance_state = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Section and type are written only when the application reports a configuration
        // change. A null mCurrentSection is not written, so it restores as null.
        if (ConfDataProviderApplication.getConfigurationIsChanged()) {
            if (mCurrentSection != null) {
                outState.putSerializable(CurrentSection, mCurrentSection);
            }
            // Save current section type;
            outState.putString(StateSectionType, mCurrentSectionType.toString());
        }

        // Set whether or not any state was written.
        app_in_save_instance_state = true;
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer before leaving the activity.
        if (mDrawer.isDrawerOpen(GravityCompat.START)) {
            mDrawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Stored for setMenuItemContentDescription and updateOptionsMenu; until this runs,
        // mOptionsMenu is null.
        mOptionsMenu = menu;
        setMenuItemContentDescription(R.id.nav_import,"import");
        setMenuItemContentDescription(R.id.nav_export,"export");
        setMenuItemContentDescription(R.id.language_1,"language_1");
        setMenuItemContentDescription(R.id.language_2,"language_2");
        setMenuItemContentDescription(R.id.language_3,"language_3");
        setMenuItemContentDescription(R.id.PRG_Mode,"PRG_Mode");
        setMenuItemContentDescription(R.id.S_Mode,"S_Mode");
        setMenuItemContentDescription(R.id.Layout_Mode,"Layout_Mode");
        return true;
    }//onCreateOptionsMenu

    /**
     * Looks in the action-bar menu first, then in the drawer menu. An id found in neither is
     * skipped.
     */
    private void setMenuItemContentDescription(int id, String contentDescription){
        MenuItem item = mOptionsMenu.findItem(id);
        if(item==null)
            item = mNavigationDrawerMenu.findItem(id);
        if(item!=null)
            MenuItemCompat.setContentDescription(item, contentDescription);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        boolean isPrgMode = mCurrentSectionType == SectionType.SectionType_PRG;
        boolean im_ex_restrictions = Section.getBooleanFeature("storageAccessRestriction");
        Menu smartMenu;
        // The drawer menu is used when it has items, and the action-bar menu otherwise.
        if (mNavigationDrawerMenu.size() == 0)
            smartMenu = mOptionsMenu;
        else
            smartMenu = mNavigationDrawerMenu;

        MenuItem langs = smartMenu.findItem(R.id.language_1);
        // Items 1 and 2 show when there is more than one language, and item 3 only when there are
        // exactly three. The check mark follows mCurrentLanguageID. For example, LanguageCount 2
        // and ID 2 show items 1 and 2 with 2 checked, and hide item 3.
        langs.setVisible(Section.LanguageCount > 1);
        langs.setChecked(mCurrentLanguageID == 1);

        langs = smartMenu.findItem(R.id.language_2);
        langs.setVisible(Section.LanguageCount > 1);
        langs.setChecked(mCurrentLanguageID == 2);

        langs = smartMenu.findItem(R.id.language_3);
        langs.setVisible(Section.LanguageCount == 3);
        langs.setChecked(mCurrentLanguageID == 3);

        MenuItem modes = smartMenu.findItem(R.id.PRG_Mode);
        modes.setChecked(mCurrentSectionType == SectionType.SectionType_PRG);
        modes = smartMenu.findItem(R.id.S_Mode);
        modes.setChecked(mCurrentSectionType == SectionType.SectionType_S);
        modes = smartMenu.findItem(R.id.Layout_Mode);
        modes.setChecked(mCurrentSectionType == SectionType.SectionType_Layout);
        MenuItem importItem = smartMenu.findItem(R.id.nav_import);
        // Import and export show only in PRG mode and only while the storageAccessRestriction
        // feature is false.
        importItem.setVisible(!im_ex_restrictions && isPrgMode);
        MenuItem exportItem = smartMenu.findItem(R.id.nav_export);
        exportItem.setVisible(!im_ex_restrictions && isPrgMode);
        MenuItem exitItem = smartMenu.findItem(R.id.action_exit);
        // Exit shows only on models that PeripheralInfo reports as compatible.
        exitItem.setVisible(PeripheralInfo.isModelPM500Compatible() || PeripheralInfo.isModelPaxA920PCompatible());
        return true;
    }

    /**
     * Applies the import/export visibility and the language check marks again, sets the enabled
     * state of the mode items from feature flags, and then invalidates the menu so
     * onPrepareOptionsMenu runs again. It returns early when the chosen menu is null, which
     * happens when the drawer menu is empty and onCreateOptionsMenu has not yet run.
     */
    protected void updateOptionsMenu() {
        boolean isPrgMode = (mCurrentSectionType == SectionType.SectionType_PRG);
        boolean im_ex_restrictions = Section.getBooleanFeature("storageAccessRestriction");
        Menu smartMenu;
        if (mNavigationDrawerMenu.size() == 0)
            smartMenu = mOptionsMenu;
        else
            smartMenu = mNavigationDrawerMenu;

        if (smartMenu == null)
            return;

        MenuItem menuItem = smartMenu.findItem(R.id.nav_import);
        menuItem.setVisible(!im_ex_restrictions && isPrgMode);
        menuItem = smartMenu.findItem(R.id.nav_export);
        menuItem.setVisible(!im_ex_restrictions && isPrgMode);

        menuItem = smartMenu.findItem(R.id.language_1);
        menuItem.setChecked(mCurrentLanguageID == 1);

        menuItem = smartMenu.findItem(R.id.language_2);
        menuItem.setChecked(mCurrentLanguageID == 2);

        menuItem = smartMenu.findItem(R.id.language_3);
        menuItem.setChecked(mCurrentLanguageID == 3);

        // S mode is enabled exactly when sModeAccessRestriction is true. PRG and Layout modes
        // share the prgModeAccessRestriction value.
        menuItem = smartMenu.findItem(R.id.S_Mode);
        boolean en = false;
        en = Section.getBooleanFeature("sModeAccessRestriction");
        menuItem.setEnabled(en);

        menuItem = smartMenu.findItem(R.id.PRG_Mode);
        en = Section.getBooleanFeature("prgModeAccessRestriction");
        menuItem.setEnabled(en);
        menuItem = smartMenu.findItem(R.id.Layout_Mode);
        menuItem.setEnabled(en);
        invalidateOptionsMenu();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_exit:
                finish();
                break;
            // PRG and S mode clear the selected section and reload metadata for the new type.
            // Layout mode loads grid layouts instead.
            case R.id.PRG_Mode:
                mCurrentSectionType = SectionType.SectionType_PRG;
                mCurrentSection = null;
                mSectionDataAccessManager.refreshSectionsMetaData(mCurrentSectionType);
                break;
            case R.id.S_Mode:
                mCurrentSectionType = SectionType.SectionType_S;
                mCurrentSection = null;
                mSectionDataAccessManager.refreshSectionsMetaData(mCurrentSectionType);
                break;
            case R.id.Layout_Mode:
                mCurrentSectionType = SectionType.SectionType_Layout;
                mCurrentSection = null;
                mGridLayoutManagerEdit.loadGridLayouts(this);
                break;
            // The chooser is launched before the listener is installed. This is fine because the
            // result is delivered in a later callback, after this handler returns.
            case R.id.nav_import:
                performFileSearch();
                setOnActivityResultListener(mExportImportListener);
                break;
            // The dialog only collects the sections. The file chooser opens from
            // onExportConfirmClick.
            case R.id.nav_export:
                ExportDialog exportDialog = new ExportDialog();
                exportDialog.setDialogResultListener(this);
                exportDialog.show(getSupportFragmentManager(), "exportDialog");
                setOnActivityResultListener(mExportImportListener);
                break;
            // Language 1 always restores the first locale. Languages 2 and 3 switch to "en" only
            // when they are the last language, and otherwise keep the current locale. For example,
            // with three languages, picking 2 leaves the locale unchanged and picking 3 sets "en".
            // Each choice then clears the accessors and reloads the sections.
            case R.id.language_1:
                mCurrentLanguageID = 1; // First language
                setLocale(mFirstLocale); // Load first locale resources
                mSectionDataAccessManager.setLanguageId(mCurrentLanguageID);
                mNeedRefreshSectionListener.onNeedRefreshSections();
                break;
            case R.id.language_2:
                mCurrentLanguageID = 2; // Second language
                if (Section.LanguageCount == 2)
                    setLocale(mDefaultLocale); // Load default locale resources
                mSectionDataAccessManager.setLanguageId(mCurrentLanguageID);
                mNeedRefreshSectionListener.onNeedRefreshSections();
                break;
            case R.id.language_3:
                mCurrentLanguageID = 3; // Third language
                if (Section.LanguageCount == 3)
                    setLocale(mDefaultLocale); // Load default locale resources
                mSectionDataAccessManager.setLanguageId(mCurrentLanguageID);
                mNeedRefreshSectionListener.onNeedRefreshSections();
                break;
        }
        return true;
    }//onOptionsItemSelected


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Drawer picks share the options handler, and the drawer then closes.
        onOptionsItemSelected(item);
        mDrawer.closeDrawer(GravityCompat.START);
        return true;
    }

    protected abstract void refreshSectionsFragment(int selectedSectionNumber);

    /**
     * onNeedRefreshSections drops the cached accessors and reloads metadata for the current type.
     * onNeedRefreshSectionData redraws the current section by its number and does nothing when no
     * section is selected.
     */
    protected SectionDataAccessManager.NeedRefreshSectionsListener mNeedRefreshSectionListener =
            new SectionDataAccessManager.NeedRefreshSectionsListener() {
                @Override
                public void onNeedRefreshSections() {
                    mSectionDataAccessManager.clearAccessors();
                    mSectionDataAccessManager.refreshSectionsMetaData(mCurrentSectionType);
                }

                @Override
                public void onNeedRefreshSectionData() {
                    if (mCurrentSection != null) {
                        refreshSectionsFragment(mCurrentSection.getSectionNumber());
                    }
                }
            };

    /**
     * Request code 42 matches the import branch of mExportImportListener.
     */
    public void performFileSearch() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("application/octet-stream");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(intent, "Choose a file"), 42);
    }

    /**
     * Holds one listener; each set replaces the previous one.
     */
    private ActivityResultListener mActivityResultListener;

    @Override
    protected void onActivityResult(
        int requestCode,
        int resultCode,
        Intent resultData
    ) {
        // super runs first, and the listener then sees every result, whatever its request code.
        super.onActivityResult(requestCode, resultCode, resultData);
        if (mActivityResultListener != null) {
            mActivityResultListener.onActivityResult(requestCode, resultCode, resultData);
        }
    }

    public void setOnActivityResultListener(ActivityResultListener listener) {
        mActivityResultListener = listener;
    }

    public interface ActivityResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent resultData);
    }

    private final ActivityResultListener mExportImportListener = new ActivityResultListener() {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
            // Non-OK results, including a cancelled chooser, are ignored for both requests.
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            // Code 4 comes from exportAsJson, and the sections in mSectionsToExport are written to
            // the chosen path.
            if (requestCode == 4) {
                // Export target chosen
                Uri export_dir = resultData.getData();
                String exportPath = FileUtils.getPath(
                        getApplicationContext(), export_dir
                );
                SectionDataAccessManager.getInstance().exportAsJson(exportPath, mSectionsToExport);
            }
            // Code 42 comes from performFileSearch, and the picked file is imported. A null intent
            // is skipped.
            if (requestCode == 42) {
                if (resultData != null) {
                    Uri import_file = resultData.getData();
                    String importPath = FileUtils.getPath(
                        getApplicationContext(), import_file
                    );
                    SectionDataAccessManager.getInstance().importAsJson(importPath);
                }
            }
        }
    };

    @Override
    public void onExportConfirmClick(String[] array) {
        mSectionsToExport = array;
        exportAsJson();
    }


    /**
     * Builds the app name, a space, and versionName, so name "X" with version "V" gives "X V". If
     * the package lookup fails, only the name is kept.
     */
    private void initAppNameVersion()
    {
        mAppNameVersion = getString(R.string.app_name);
        try
        {
            PackageInfo version = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            this.mAppNameVersion += " " + version.versionName;
        }//end try
        catch (PackageManager.NameNotFoundException ignored)
        {
        }//end catch
    }


    private void updateVersionInfo()
    {
        // Only the first header view is updated, and only when it exists.
        if(mNavigationView.getHeaderView(0)!= null)
        {
            TextView app_title = mNavigationView.getHeaderView(0).findViewById(R.id.app_title);
            app_title.setText(mAppNameVersion);
        }
    }//updateVersionInfo

    /**
     * Request code 4 matches the export branch of mExportImportListener.
     */
    private void exportAsJson() {
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT).setType("application/octet-stream");
        startActivityForResult(Intent.createChooser(intent, "Choose a file"), 4);
    }

    /**
     * Does nothing when the current configuration already has this language. Otherwise it sets the
     * JVM default locale and updates both the application and the activity resources. For example,
     * current "en" with lang "iw" updates both, while lang "en" changes nothing.
     */
    public void setLocale(String lang) {
        final Locale locale;

        Configuration configuration = getResources().getConfiguration();
        if (!configuration.locale.getLanguage().equals(lang)) {
            locale = new Locale(lang);
            Locale.setDefault(locale);
            configuration.setLocale(locale);

            getApplicationContext().getResources().updateConfiguration(configuration,
                    getApplicationContext().getResources().getDisplayMetrics());

            getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        }
    }
}
