/*
 * Provides the shared shell for the app's screens: a toolbar with a navigation drawer, an options
 * menu for import, export, language and section-type switching, and locale setup at startup.
 * onCreate reads a language code from the content provider, applies it as the app locale and
 * builds the drawer. It then either creates a SectionDataAccessManager or restores it, with the
 * current section and section type, from saved state. Drawer selections are routed through
 * onOptionsItemSelected, and import and export open a system file picker and install
 * fileResultListener so that onActivityResult hands the chosen file to the data access manager.
 * Subclasses supply refreshSection, which refreshListener calls when section data changes.
 */
package com.belvinia.chdcondataprovider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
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

import com.belvinia.chdcondataprovider.application.ConfDataProviderApplication;
import com.belvinia.chdcondataprovider.common.activities.ActivityBase;
import com.belvinia.chdcondataprovider.common.helpers.FileUtils;
import com.belvinia.chdcondataprovider.data.Access.Provider.ConfDataContentProvider;
import com.belvinia.chdcondataprovider.data.Access.SectionDataAccessManager;
import com.belvinia.chdcondataprovider.data.Objects.Section.Section;
import com.belvinia.chdcondataprovider.data.Objects.Section.SectionBase;
import com.belvinia.chdcondataprovider.data.Objects.Section.SectionType;
import com.belvinia.chdcondataprovider.grid.managers.GridLayoutsManagerEdit;
import com.google.android.material.navigation.NavigationView;

import dialogs.ExportSectionsDialogFragment;
import preferences.CommonPreferences;

import java.util.Locale;

/**
 * Abstract base that handles drawer item selection and receives the export dialog's chosen section
 * paths through onExport.
 */
public abstract class NavigationActivity extends ActivityBase implements NavigationView.OnNavigationItemSelectedListener, ExportSectionsDialogFragment.SectionsExportListener
{

    /**
     * Singleton fetched at the end of onCreate and used only to load grid layouts when Layout mode
     * is chosen.
     */
    protected GridLayoutsManagerEdit gridLayoutsManager;
    /**
     * Locale applied when language 2 or 3 is picked and it is the last configured language.
     */
    private final String defaultLanguage = "en";
    protected DrawerLayout drawerLayout;
    /**
     * Reset to null whenever the section type changes, and written to saved state only when
     * non-null.
     */
    public SectionBase currentSection = null;
    protected SectionDataAccessManager dataAccessManager = null;
    /**
     * Starts as None; onCreate replaces it with None on tablets or PRG on phones unless a saved
     * value is restored.
     */
    protected SectionType currentSectionType = SectionType.SectionType_None;
    /**
     * Set true in onSaveInstanceState and back to false in onResume.
     */
    protected boolean paused = false;
    private Context appContext;
    private NavigationView navigationView;
    /**
     * Selected language, 1 to 3, set by the language menu items and passed to the data access
     * manager.
     */
    int languageId = 1;
    /**
     * Holds the code read from the content provider, or defaultLanguage if the provider returned
     * no rows; reapplied when language 1 is chosen.
     */
    private String languageCode = defaultLanguage;
    private String appTitle;
    /**
     * Assigned in onCreateOptionsMenu; the menu helpers fall back to it only when the drawer menu
     * is empty.
     */
    private Menu mainMenu;
    private Menu navMenu;

    /**
     * Called with the open section's number when the data access manager reports that section data
     * must be reloaded.
     */
    protected abstract void refreshSection(int index);


    /**
     * Callback for activity results; only one is held at a time, installed through
     * setFileResultListener.
     */
    public interface FileResultListener
    {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    private FileResultListener activityResultListener;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are forwarded after base handling; with no listener installed they are dropped.
        if (activityResultListener != null)
            activityResultListener.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed()
    {
        // Back first closes an open drawer and only leaves the screen when the drawer is already
        // closed.
        if (drawerLayout.isDrawerOpen(GravityCompat.START))
            drawerLayout.closeDrawer(GravityCompat.START);
        else
            super.onBackPressed();
    }

    /**
     * Paths from the export dialog, held until the file picker returns so the export knows what to
     * write.
     */
    public String[] exportPaths;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        appContext = ConfDataProviderApplication.getAppContext();

        // The first row's JSONSTR column holds the stored language code; with no rows the default
        // stays in place.
        Cursor cursor = appContext.getContentResolver().query(ConfDataContentProvider.LocaleUri, null, null, null, null);
        if (cursor != null && cursor.getCount() != 0)
        {
            cursor.moveToFirst();
            languageCode = cursor.getString(cursor.getColumnIndex("JSONSTR"));

            // Replaced by "iw" because that is the code Java's Locale uses for Hebrew.
            if (languageCode.equals("il"))// Hebrew language
                languageCode = "iw";
        }
        // Closed whether or not a row was read.
        if (cursor != null)
            cursor.close();

        // Applied before the title is set and the layout is inflated so their strings resolve in
        // the chosen language.
        setAppLocale(languageCode);

        setTitle(R.string.app_title);

        // Built before the drawer is set up so the header update below already has text.
        buildAppTitle();

        setContentView(R.layout.activity_nav);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawerLayout = findViewById(R.id.drawer_layout);
        // Ties the drawer to the toolbar's navigation icon; each time the drawer opens the header
        // title is refreshed.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        {
            @Override
            public void onDrawerOpened(View drawerView)
            {
                super.onDrawerOpened(drawerView);
                updateNavHeaderTitle();
            }


            @Override
            public void onDrawerClosed(View drawerView)
            {
                super.onDrawerClosed(drawerView);
            }

        };
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        if (navigationView != null)
            navigationView.setNavigationItemSelectedListener(this);

        // Kept so the menu helpers can prefer drawer items over the action bar menu.
        navMenu = navigationView.getMenu();

        // On a fresh start the drawer opens automatically if it has items; after recreation it
        // keeps its previous state.
        if (savedInstanceState == null && navMenu.size() > 0)
            drawerLayout.openDrawer(GravityCompat.START);

        updateNavHeaderTitle();


        // Saved state counts only if it carries the section type key, which onSaveInstanceState
        // writes only when the application allows saving.
        if (savedInstanceState == null || !savedInstanceState.containsKey("CURRENT_SECTION_TYPE"))
        {
            // The isTablet resource picks the starting type: tablets start with no section type,
            // phones in PRG.
            if (getResources().getBoolean(R.bool.isTablet))
                currentSectionType = SectionType.SectionType_None;
            else
                currentSectionType = SectionType.SectionType_PRG;
            dataAccessManager = new SectionDataAccessManager(this, languageId, currentSectionType);
        }
        else
        {
            currentSectionType = SectionType.valueOf(savedInstanceState.getString("CURRENT_SECTION_TYPE"));
            // Manager and section come from Serializable entries written in onSaveInstanceState;
            // the section may be absent, leaving currentSection null.
            dataAccessManager = (SectionDataAccessManager) savedInstanceState.getSerializable("DATA_ACCESS_MANAGER");
            currentSection = (SectionBase) savedInstanceState.getSerializable("CURRENT_SECTION");
        }

        gridLayoutsManager = GridLayoutsManagerEdit.getInstance();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // Stored before the description calls because setMenuItemDescription searches this menu
        // first.
        mainMenu = menu;
        // Each item gets a fixed English content description that does not change with the app
        // locale.
        setMenuItemDescription(R.id.nav_import, "import");
        setMenuItemDescription(R.id.nav_export, "export");
        setMenuItemDescription(R.id.language_1, "language_1");
        setMenuItemDescription(R.id.language_2, "language_2");
        setMenuItemDescription(R.id.language_3, "language_3");
        setMenuItemDescription(R.id.PRG_Mode, "PRG_Mode");
        setMenuItemDescription(R.id.S_Mode, "S_Mode");
        setMenuItemDescription(R.id.Layout_Mode, "Layout_Mode");

        return true;
    }

    private void setMenuItemDescription(int id, String description)
    {
        // Searches the action bar menu first, then the drawer menu; an id found in neither is
        // skipped.
        MenuItem item = mainMenu.findItem(id);
        if (item == null)
            item = navMenu.findItem(id);

        if (item != null)
            MenuItemCompat.setContentDescription(item, description);
    }

    private void buildAppTitle()
    {
        // Title becomes the app name, a space and the package versionName; if the package lookup
        // fails the name is used alone.
        appTitle = getString(R.string.app_name);

        try
        {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            appTitle += " " + version;
        }
        catch (PackageManager.NameNotFoundException e)
        {
        }
    }

    private void updateNavHeaderTitle()
    {
        // Only the first header view is updated; with no header nothing is changed.
        if (navigationView.getHeaderView(0) != null)
        {
            TextView textViewTitle = navigationView.getHeaderView(0).findViewById(R.id.app_title);
            textViewTitle.setText(appTitle);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item)
    {
        // Drawer items reuse the options-menu handling, and the drawer is closed afterwards in
        // every case.
        onOptionsItemSelected(item);
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onExport(String[] paths)
    {
        // Stored first because the picker result arrives later in fileResultListener, which reads
        // these paths.
        this.exportPaths = paths;
        launchExportFile();
    }

    /**
     * Request codes 4 and 42 let fileResultListener tell export and import picker results apart.
     */
    private static final int EXPORT_FILE_RESULT_CODE = 4;

    private void launchExportFile()
    {
        // ACTION_CREATE_DOCUMENT lets the user name a new file to receive the export.
        Intent chooseFileIntent = new Intent(Intent.ACTION_CREATE_DOCUMENT).setType("application/octet-stream");
        chooseFileIntent = Intent.createChooser(chooseFileIntent, "Choose a file");
        startActivityForResult(chooseFileIntent, EXPORT_FILE_RESULT_CODE);
    }

    private static final int IMPORT_FILE_RESULT_CODE = 42;

    public void launchImportFile()
    {
        // CATEGORY_OPENABLE limits the picker to content that can be opened as a stream.
        Intent chooseFileIntent = new Intent(Intent.ACTION_GET_CONTENT).setType("application/octet-stream");
        chooseFileIntent.addCategory(Intent.CATEGORY_OPENABLE);
        chooseFileIntent = Intent.createChooser(chooseFileIntent, "Choose a file");
        startActivityForResult(chooseFileIntent, IMPORT_FILE_RESULT_CODE);
    }


    public void setAppLocale(String localeCode)
    {
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        // Only the language part is compared, so calling again with the current code changes
        // nothing; otherwise the default Locale, the application's resources and this activity's
        // resources are all updated so both contexts resolve strings alike.
        if (!(configuration.locale.getLanguage().equals(localeCode)))
        {
            Locale locale = new Locale(localeCode);
            Locale.setDefault(locale);
            configuration.setLocale(locale);
            getApplicationContext().getResources().updateConfiguration(configuration,
                    getApplicationContext().getResources().getDisplayMetrics());
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }

    private final FileResultListener fileResultListener = new FileResultListener()
    {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data)
        {
            // Cancelled pickers are ignored; the returned content URI is turned into a file path
            // by FileUtils before the data access manager singleton exports or imports it.
            if (resultCode == Activity.RESULT_OK)
            {
                if (requestCode == EXPORT_FILE_RESULT_CODE)
                {
                    String filePath = FileUtils.getPath(getApplicationContext(), data.getData());
                    SectionDataAccessManager.getInstance().exportAsJson(filePath, exportPaths);
                }

                if (requestCode == IMPORT_FILE_RESULT_CODE)
                {
                    if (data != null)
                    {
                        String filePath = FileUtils.getPath(getApplicationContext(), data.getData());
                        SectionDataAccessManager.getInstance().importAsJson(filePath);
                    }
                }
            }
        }
    };

    /**
     * Replaces any listener installed before.
     */
    public void setFileResultListener(FileResultListener listener)
    {
        activityResultListener = listener;
    }

    protected void updateMenuItems()
    {
        // Import and export are shown only in PRG mode and when the storage restriction feature is
        // off.
        boolean prgMode = currentSectionType == SectionType.SectionType_PRG;
        boolean isStorageAccessRestriction = Section.getBooleanFeature("storageAccessRestriction");

        // The drawer menu is preferred; the action bar menu is used when the drawer has no items,
        // and nothing happens if that menu does not exist yet.
        Menu menu = (navMenu.size() == 0) ? mainMenu : navMenu;

        if (menu == null)
            return;


        menu.findItem(R.id.nav_import).setVisible(!isStorageAccessRestriction && prgMode);
        menu.findItem(R.id.nav_export).setVisible(!isStorageAccessRestriction && prgMode);

        menu.findItem(R.id.language_1).setChecked(languageId == 1);
        menu.findItem(R.id.language_2).setChecked(languageId == 2);
        menu.findItem(R.id.language_3).setChecked(languageId == 3);

        // Each mode item is enabled when its feature flag is true; Layout mode shares the PRG
        // flag.
        menu.findItem(R.id.S_Mode).setEnabled(Section.getBooleanFeature("sModeAccessRestriction"));
        menu.findItem(R.id.PRG_Mode).setEnabled(Section.getBooleanFeature("prgModeAccessRestriction"));
        menu.findItem(R.id.Layout_Mode).setEnabled(Section.getBooleanFeature("prgModeAccessRestriction"));

        // Makes the system call onPrepareOptionsMenu again, which reapplies visibility and check
        // marks.
        invalidateOptionsMenu();
    }

    protected SectionDataAccessManager.NeedRefreshSectionsListener refreshListener = new SectionDataAccessManager.NeedRefreshSectionsListener()
    {
        @Override
        public void onNeedRefreshSectionData()
        {
            // Section data is refreshed only while a section is open.
            if (currentSection != null)
                refreshSection(currentSection.getSectionNumber());
        }

        @Override
        public void onNeedRefreshSections()
        {
            // Cached accessors are cleared before metadata for the current type is reloaded, so a
            // language change takes effect.
            dataAccessManager.clearAccessors();
            dataAccessManager.refreshSectionsMetaData(currentSectionType);
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        if (id == R.id.nav_import)
        {
            launchImportFile();
            setFileResultListener(fileResultListener);

            return true;
        }

        if (id == R.id.nav_export)
        {
            ExportSectionsDialogFragment exportDialogFragment = new ExportSectionsDialogFragment();
            exportDialogFragment.setListener(this);
            exportDialogFragment.show(getSupportFragmentManager(), "exportDialog");
            setFileResultListener(fileResultListener);

            return true;
        }

        if (id == R.id.action_exit)
        {
            finish();
            return true;
        }

        if (id == R.id.PRG_Mode || id == R.id.S_Mode)
        {
            // Choosing a mode drops the open section and reloads metadata for the new type.
            SectionType requestedSectionType = id == R.id.PRG_Mode ? SectionType.SectionType_PRG : SectionType.SectionType_S;

            currentSectionType = requestedSectionType;
            currentSection = null;
            dataAccessManager.refreshSectionsMetaData(currentSectionType);

            return true;
        }

        if (id == R.id.Layout_Mode)
        {
            currentSectionType = SectionType.SectionType_Layout;
            currentSection = null;
            // Layout mode does not reload section metadata; grid layouts are loaded instead.
            gridLayoutsManager.loadGridLayouts(this);

            return true;
        }

        if (id == R.id.language_1)
        {
            // Language 1 restores the locale read from the provider at startup.
            languageId = 1;
            setAppLocale(languageCode);
            dataAccessManager.setLanguageId(languageId);
            refreshListener.onNeedRefreshSections();

            return true;
        }

        if (id == R.id.language_2)
        {
            languageId = 2;
            // The UI switches to English only when language 2 is the last configured one; with
            // LanguageCount 3 the locale is left unchanged.
            if (Section.LanguageCount == 2)
                setAppLocale(defaultLanguage);
            dataAccessManager.setLanguageId(languageId);
            refreshListener.onNeedRefreshSections();

            return true;
        }

        if (id == R.id.language_3)
        {
            languageId = 3;
            // With LanguageCount 3, language 3 switches the UI to English; with fewer languages
            // this item is hidden.
            if (Section.LanguageCount == 3)
                setAppLocale(defaultLanguage);
            dataAccessManager.setLanguageId(languageId);
            refreshListener.onNeedRefreshSections();

            return true;
        }

        // Ids not handled above are still reported as handled.
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // The passed menu is replaced by the drawer or action bar menu, chosen the same way as in
        // updateMenuItems.
        super.onPrepareOptionsMenu(menu);

        boolean prgMode = currentSectionType == SectionType.SectionType_PRG;
        boolean isStorageAccessRestriction = Section.getBooleanFeature("storageAccessRestriction");

        menu = (navMenu.size() == 0) ? mainMenu : navMenu;

        // By default hide language menu items if just one language configured
        menu.findItem(R.id.language_1).setVisible(Section.LanguageCount > 1);
        menu.findItem(R.id.language_1).setChecked(languageId == 1);

        menu.findItem(R.id.language_2).setVisible(Section.LanguageCount > 1);
        menu.findItem(R.id.language_2).setChecked(languageId == 2);

        menu.findItem(R.id.language_3).setVisible(Section.LanguageCount == 3);
        menu.findItem(R.id.language_3).setChecked(languageId == 3);

        // Mode check marks mirror currentSectionType; with type None none of them is checked.
        menu.findItem(R.id.PRG_Mode).setChecked(currentSectionType == SectionType.SectionType_PRG);
        menu.findItem(R.id.S_Mode).setChecked(currentSectionType == SectionType.SectionType_S);
        menu.findItem(R.id.Layout_Mode).setChecked(currentSectionType == SectionType.SectionType_Layout);

        menu.findItem(R.id.nav_import).setVisible(!isStorageAccessRestriction && prgMode);
        menu.findItem(R.id.nav_export).setVisible(!isStorageAccessRestriction && prgMode);

        // Exit is shown only when one of the two CommonPreferences checks returns true.
        menu.findItem(R.id.action_exit).setVisible(CommonPreferences.IsTTWebAppTestVersion() || CommonPreferences.IsE480Terminal());

        return true;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        paused = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // State is written only when the application allows it; otherwise the next onCreate starts
        // fresh.
        if (ConfDataProviderApplication.shouldSaveInstanceState())
        {
            if (currentSection != null)
                outState.putSerializable("CURRENT_SECTION", currentSection);

            outState.putSerializable("DATA_ACCESS_MANAGER", dataAccessManager);
            outState.putString("CURRENT_SECTION_TYPE", currentSectionType.toString());
        }

        // Set whether or not state was saved.
        paused = true;
    }
}
