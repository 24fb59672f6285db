/*
 * Runs the main screen: once storage access is confirmed it builds the UI, shows a list of
 * sections beside or in a drawer, and swaps in a content fragment for the chosen section. Control
 * flows from startUi into the section data access manager, whose DataLoadListener callbacks
 * refresh the section list, show the content fragment, or prompt for a password. Section clicks
 * build a fragment by reflection from TablesMap and start loading its data. In Layout mode the
 * section list becomes a grid-layout editing menu whose items open layout dialogs. Scanner input
 * enters through dispatchKeyEvent and sendScanMessageToUI.
 */
package com.belvinia.chdcondataprovider;

import static com.belvinia.chdcondataprovider.data.Objects.Section.SectionType.SectionType_Layout;

import android.Manifest;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.InputType;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.ContentFrameLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.FragmentTransaction;

import com.belvinia.chdcondataprovider.adapters.SectionsAdapter;
import com.belvinia.chdcondataprovider.application.ConfDataProviderApplication;
import com.belvinia.chdcondataprovider.common.helpers.PasswordHelper;
import com.belvinia.chdcondataprovider.controls.SectionTitleView;
import com.belvinia.chdcondataprovider.data.Access.SectionDataAccess;
import com.belvinia.chdcondataprovider.data.Access.SectionDataAccessManager;
import com.belvinia.chdcondataprovider.data.Objects.MultiRecordDataObject;
import com.belvinia.chdcondataprovider.data.Objects.NameValueDataObject;
import com.belvinia.chdcondataprovider.data.Objects.Section.Section;
import com.belvinia.chdcondataprovider.data.Objects.Section.SectionBase;
import com.belvinia.chdcondataprovider.data.Objects.Section.SectionType;
import com.belvinia.chdcondataprovider.dialogs.BaseDialog;
import dialogs.DialogType;
import com.belvinia.chdcondataprovider.dialogs.ImportDialog;
import com.belvinia.chdcondataprovider.dialogs.PasswordDialog;
import com.belvinia.chdcondataprovider.fragments.BaseFragment;
import com.belvinia.chdcondataprovider.fragments.EmptyFragment;
import com.belvinia.chdcondataprovider.fragments.GridViewFragment;
import com.belvinia.chdcondataprovider.fragments.MultiRecordViewFragment;
import com.belvinia.chdcondataprovider.fragments.SectionFragment;
import com.belvinia.chdcondataprovider.grid.adapters.GridEditLayoutAdapter;
import com.belvinia.chdcondataprovider.grid.controls.GridEditMenuView;
import com.belvinia.chdcondataprovider.grid.dialogs.DialogEditLayout;
import com.belvinia.chdcondataprovider.grid.dialogs.DialogSelectLayout;
import com.belvinia.chdcondataprovider.grid.managers.GridLayoutsManagerEdit;
import com.belvinia.chdcondataprovider.grid.menus.GridEditMenu;
import com.belvinia.chdcondataprovider.scanners.ScannerManager;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the section list's click listener, the password dialog's result listener and a dialog
 * dismiss listener, so all three kinds of event come back into this class.
 */
public class MainActivity extends NavActivity implements SectionsAdapter.onSectionClickListener,
        PasswordDialog.OnPasswordDialogResultListener, DialogInterface.OnDismissListener {

    public static final String TAG = "MainActivity";
    /**
     * One fragment tag shared by every layout dialog, so the grid menu click handler can see that
     * one is already showing and ignore further clicks.
     */
    public static String DIALOG_EDIT_LAYOUT_TAG = "DialogEditLayout";
    /**
     * onInvalidPassword stops prompting once an accessor's attempt count is above this, so with 5
     * the dialog still appears on count 5 but not on count 6.
     */
    private static final int MAX_PASSWORD_ATTEMPT_COUNT = 5;
    public static final String KEY_JSON_TAG = "KEY_JSON_TAG";

    /**
     * The search item is shown only when a multi-record fragment holds more than this many
     * records, i.e. from 11 records upward.
     */
    public static final int MIN_SEARCH_ITEM_COUNT = 10;

    public static final int ACTIVITY_WRITE_FILE = 4;
    public static final int ACTIVITY_READ_FILE = 42;

    /**
     * Request code for the all-files-access settings screen, matched by the result listener set in
     * onCreate.
     */
    private static final int REQUEST_ID_MANAGE_EXTERNAL_STORAGE = 3;

    private SectionFragment mSectionsFragment = null;
    private BaseFragment mBaseFragment;
    private PasswordDialog mPasswordDialog;
    private BaseDialog mBaseDialog;
    private SearchView mSearchView;
    private MenuItem mLayoutNameMenuItem = null;
    /**
     * Kept so that startUi, which may run later from onPermissionsResult, gets the same bundle
     * that onCreate received.
     */
    private Bundle mSavedInstanceState;

    /**
     * Static, so a newer instance's startUi replaces the manager; lifecycle calls forward to it
     * only when it is not null.
     */
    private static ScannerManager mScannerManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Stored before anything else because startUi may be deferred until a permission result
        // arrives.
        mSavedInstanceState = savedInstanceState;
        super.onCreate(savedInstanceState);
        // Results from the all-files-access settings screen come back here; on Android R and later
        // the screen starts or the activity finishes depending on whether access was granted.
        setOnActivityResultListener((requestCode, resultCode, data) -> {
            if (requestCode == REQUEST_ID_MANAGE_EXTERNAL_STORAGE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                onPermissionsResult(Environment.isExternalStorageManager());
            }
        });

        // With permissions already held the UI is built at once; otherwise startUi waits for
        // onRequestPermissionsResult or the settings result.
        if (requestForStoragePermission())
            startUi(mSavedInstanceState);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mScannerManager != null)
            mScannerManager.onDestroy();
    }

    /**
     * Builds the UI; it must run only after storage access is settled, and it ends by asking for
     * section metadata, whose arrival drives everything else through mDataLoadListener.
     */
    private void startUi(Bundle savedInstanceState) {

        ContentFrameLayout frameLayout = findViewById(R.id.activity_content_frame);
        frameLayout.addView(getLayoutInflater().inflate(R.layout.activity_main, null));

        mSectionsFragment = new SectionFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Tablets host the section list in a fixed pane, phones inside the navigation drawer view.
        if (getResources().getBoolean(R.bool.isTablet)) {
            transaction.replace(R.id.sample_tables_fragment, mSectionsFragment);
        } else {
            transaction.replace(R.id.nav_view, mSectionsFragment);
        }
        transaction.commit();

        // Stored passwords are cleared only on a fresh start, so a recreated activity (for example
        // after rotation) keeps what the user already entered.
        if (savedInstanceState == null) {
            PasswordHelper.clearPasswords();
        }

        mPasswordDialog = new PasswordDialog(this, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mPasswordDialog.setOnPasswordDialogResultListener(this);

        // Listeners are registered before refreshSectionsMetaData below, since that refresh
        // reports through them.
        mSectionDataAccessManager.setDataLoadListener(mDataLoadListener);
        mSectionDataAccessManager.setImportSectionsListener(new SectionDataAccessManager.ImportSectionsListener() {

            @Override
            public void onImportSectionsDialog() {
                ImportDialog dlg = new ImportDialog();
                // The import dialog's result goes straight to the manager; when the import
                // finishes, onImportSectionsComplete asks for the section data to be refreshed.
                dlg.setDialogResultListener(data ->
                        mSectionDataAccessManager.importSectionData(data));
                dlg.show(getSupportFragmentManager(), "importDialog");
            }

            @Override
            public void onImportSectionsComplete() {
                mNeedRefreshSectionListener.onNeedRefreshSectionData();
            }
        });

        mGridLayoutManagerEdit.setListener(mGridLayoutsListener);
        mSectionDataAccessManager.refreshSectionsMetaData(mCurrentSectionType);
        // After recreation in Layout mode the grid layouts are reloaded; onGridLayoutsLoaded then
        // installs the editing menu and the grid fragment.
        if (savedInstanceState != null && mCurrentSectionType == SectionType_Layout) {
            mGridLayoutManagerEdit.loadGridLayouts(this);
        }

        // A new scanner manager is created on every startUi call and replaces the static one.
        mScannerManager = new ScannerManager(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The null check covers the time before startUi has run, for example while a permission
        // request is pending.
        if (mScannerManager != null)
            mScannerManager.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Same null check as onPause: the scanner manager exists only after startUi.
        if (mScannerManager != null)
            mScannerManager.onResume();
    }

    /**
     * Receives every load result from the section data access manager and decides which fragment
     * and menu state to show.
     */
    private SectionDataAccessManager.DataLoadListener mDataLoadListener =
            new SectionDataAccessManager.DataLoadListener() {
                @Override

                public void onSectionsLoaded() {
                    updateOptionsMenu();

                    // In Layout mode the section pane holds the grid editing menu set by
                    // mGridLayoutsListener, so the section list must not be rebuilt here.
                    if (mCurrentSectionType == SectionType_Layout)
                        return;

                    // Cleared so constructSectionDataFragment rebuilds the table map from the
                    // freshly loaded section list.
                    TablesMap.clearMap();

                    // After a reload the previously chosen section is selected again by its
                    // number.
                    if (mCurrentSection != null) {
                        refreshSectionsFragment(mCurrentSection.getSectionNumber());
                    } else {
                        // With nothing selected, phones open the drawer and select section number
                        // 1; tablets pass -1 instead.
                        if (!getResources().getBoolean(R.bool.isTablet)) {
                            if (!mDrawer.isDrawerOpen(GravityCompat.START)) {
                                mDrawer.openDrawer(GravityCompat.START);
                            }
                            // open First section for phone
                            refreshSectionsFragment(1);
                        } else {
                            refreshSectionsFragment(-1);
                        }
                    }
                }

                @Override
                public void onSectionsDataLoaded(SectionDataAccess accessor) {

                    // Sections with joined accessors wait until onJoinedDataLoaded before their
                    // fragment is shown; Layout mode always shows the fragment directly.
                    if (mCurrentSectionType != SectionType_Layout && accessor.hasJoinedAccessors())
                        mSectionDataAccessManager.loadJoinedAccessors(accessor);
                    else
                        loadContentFragment(mBaseFragment);

                    // the following code is needed in case we have GridLayouts
                    if (mCurrentSectionType == SectionType_Layout) {
                        // The cast holds because in Layout mode onGridLayoutsLoaded set a
                        // GridEditLayoutAdapter on this fragment.
                        GridEditLayoutAdapter gridAdapter =
                                (GridEditLayoutAdapter) mSectionsFragment.getAdapter();
                        gridAdapter.setOnClickListener(object -> {
                            // Both checks stop a second dialog opening while a layout dialog or a
                            // cell edit dialog is already on screen.
                            if (getSupportFragmentManager().findFragmentByTag(DIALOG_EDIT_LAYOUT_TAG) != null)
                                return; // do nothing - fragment already there
                            if (getSupportFragmentManager().findFragmentByTag(GridLayoutsManagerEdit.DIALOG_EDIT_CELL_TAG) != null)
                                return; // do nothing - fragment already there

                            // The clicked menu item's value picks the action: 1 selects a layout,
                            // 2 to 5 open DialogEditLayout for add, copy, edit and delete, 6 saves
                            // the layouts, and any other value does nothing.
                            switch ((int) ((NameValueDataObject) object).getValue()) {

                                case 1:
                                    DialogSelectLayout dialog = new DialogSelectLayout();
                                    dialog.show(getSupportFragmentManager(), DIALOG_EDIT_LAYOUT_TAG);
                                    break;
                                case 2:
                                    DialogEditLayout addDialog = DialogEditLayout.newInstance(DialogType.DialogType_Add, mGridLayoutManagerEdit);
                                    addDialog.show(getSupportFragmentManager(), DIALOG_EDIT_LAYOUT_TAG);
                                    break;
                                case 3:
                                    DialogEditLayout copyDialog = DialogEditLayout.newInstance(DialogType.DialogType_Copy, mGridLayoutManagerEdit);
                                    copyDialog.show(getSupportFragmentManager(), DIALOG_EDIT_LAYOUT_TAG);
                                    break;
                                case 4:
                                    DialogEditLayout editDialog = DialogEditLayout.newInstance(DialogType.DialogType_Edit, mGridLayoutManagerEdit);
                                    editDialog.show(getSupportFragmentManager(), DIALOG_EDIT_LAYOUT_TAG);
                                    break;
                                case 5:
                                    DialogEditLayout deleteDialog = DialogEditLayout.newInstance(DialogType.DialogType_Delete, mGridLayoutManagerEdit);
                                    deleteDialog.show(getSupportFragmentManager(), DIALOG_EDIT_LAYOUT_TAG);
                                    break;
                                case 6:
                                    mGridLayoutManagerEdit.saveGridLayouts();
                                    break;
                                default:
                                    break;
                            }
                            // The drawer is closed after any menu click that got past the guards,
                            // including ones that did nothing.
                            if (mDrawer.isDrawerOpen(GravityCompat.START))
                                mDrawer.closeDrawer(GravityCompat.START);
                        });
                    }

                    // Forces onPrepareOptionsMenu to run again so the menu matches the fragment
                    // that was just loaded.
                    invalidateOptionsMenu();
                }

                @Override
                public void onJoinedDataLoaded() {
                    loadContentFragment(mBaseFragment);
                }

                @Override
                public void onInvalidPassword(SectionDataAccess accessor) {
                    // Past the limit the method returns before showing the dialog or replacing the
                    // content, so the current fragment stays as it is.
                    if (accessor.getPasswordAttemptCount() > MAX_PASSWORD_ATTEMPT_COUNT)
                        return;

                    // The dialog is told which password type the accessor needs before it is
                    // shown, and is not shown twice if already open.
                    mPasswordDialog.setPasswordType(accessor.getPasswordType());
                    if (!mPasswordDialog.isShowing())
                        mPasswordDialog.show();

                    // The content is blanked until a correct password is given; accepting the
                    // dialog reloads the data through onPasswordDialogResult.
                    loadEmptyFragment();
                    invalidateOptionsMenu();
                }
            };

    private GridLayoutsManagerEdit.Listener mGridLayoutsListener = new GridLayoutsManagerEdit.Listener() {

        @Override
        public void onGridLayoutsLoaded() {

            // In Layout mode the section pane lists the grid editing commands instead of sections,
            // and its items are not kept selected.
            GridEditLayoutAdapter adapter = new GridEditLayoutAdapter(getBaseContext(),
                    GridEditMenu.getAsArrayList(getBaseContext()), GridEditMenuView.class);
            adapter.setSelectable(false);
            mSectionsFragment.setAdapter(adapter);
            // Now initialize the fragment
            mBaseFragment = constructGridLayoutFragment();
        }

        @Override
        public void onGridLayoutError(String message) {
            // The builder uses the application's current activity, and the OK button only closes
            // the alert.
            AlertDialog.Builder builder =
                    new AlertDialog.Builder(ConfDataProviderApplication.getCurrentActivity());
            builder.setTitle(getString(R.string.LAYOUT_NOT_LOADED));
            builder.setMessage(message);
            builder.setPositiveButton("OK", (dialog, which) -> {
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Kept so the grid fragment's listener can write the layout name into this item's action
        // view.
        mLayoutNameMenuItem = menu.findItem(R.id.layoutName);
        // Get the SearchView and set the searchable configuration
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Assumes current activity is the searchable activity
        mSearchView = (SearchView) menu.findItem(R.id.search).getActionView();
        // Submit is disabled, so queries reach the fragment only through the text listener set in
        // onPrepareOptionsMenu.
        mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        mSearchView.setSubmitButtonEnabled(false);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Which menu items are made visible depends on the type of the current content fragment.
        if (mBaseFragment != null) {
            if (mBaseFragment instanceof MultiRecordViewFragment) {

                MenuItem menuItem = menu.findItem(R.id.action_change_view);
                menuItem.setVisible(mBaseFragment.isMultiView());

                // Above 10 records the search item is shown, its old query is cleared, and the
                // fragment becomes the query listener.
                if (mBaseFragment.getAccessor().getRecordCount() > MIN_SEARCH_ITEM_COUNT) {
                    menuItem = menu.findItem(R.id.search);
                    menuItem.setVisible(true);
                    mSearchView.setQuery("", false);
                    mSearchView.setOnQueryTextListener((MultiRecordViewFragment) mBaseFragment);
                }
            }
            if (mBaseFragment instanceof GridViewFragment) {

                MenuItem menuItem = menu.findItem(R.id.layoutName);
                if (menuItem != null) {
                    menuItem.setVisible(true);
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_change_view:
                // The view toggles only when the fragment supports multiple views; the item counts
                // as handled either way.
                if (mBaseFragment.isMultiView()) {
                    ((MultiRecordViewFragment) mBaseFragment).onChangeView(mCurrentSection);
                }
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a fresh adapter from the section list, selects the section with the given number and
     * then calls onSectionClick as if the user had tapped it, so its content fragment gets built;
     * nothing happens with an empty list.
     */
    @Override
    protected void refreshSectionsFragment(int sectionToBeSelected) {

        SectionsAdapter adapter = new SectionsAdapter(getBaseContext(),
                mSectionDataAccessManager.getSectionAccessor().getAsArrayList(false), SectionTitleView.class);
        mSectionsFragment.setAdapter(adapter);

        adapter.setOnClickListener(this);

        if (adapter.getItemCount() > 0) {
            int sectionIndex = adapter.getPositionByNumber(sectionToBeSelected);
            mSectionsFragment.invalidate(sectionIndex);
            onSectionClick(adapter.getSelectedItem());
        }
    }

    /**
     * Finds the table descriptor for the section's JSON tag, creates its fragment through the
     * no-argument constructor, attaches the data accessor and starts loading it; any reflection
     * failure is printed and null is returned, which loadContentFragment ignores.
     */
    private BaseFragment constructSectionDataFragment(SectionBase section) {

        try {

            TablesUiDescriptor uiDescriptor = TablesMap.getMap(mSectionDataAccessManager.
                    getSectionAccessor().getAsArrayList(false)).get(section.getJsonTag());
            BaseFragment result = uiDescriptor.baseFragmentClass.getDeclaredConstructor().newInstance();

            SectionDataAccessManager manager = SectionDataAccessManager.getInstance();
            SectionDataAccess accessor = manager.getDataAccessorByJsonTag(section.getJsonTag());

            result.setDataAccessor(accessor);
            // Resetting the count gives each newly chosen section the full number of password
            // prompts.
            accessor.clearPasswordAttemptCount();
            // The fragment is not shown here; loadContentFragment is called only from the
            // data-load callbacks once loading reports back.
            mSectionDataAccessManager.loadSectionData(accessor);
            result.setNeedRefreshSectionsListener(mNeedRefreshSectionListener);

            // Multi-record fragments get their record dialog class from the descriptor, and that
            // dialog is also kept in mBaseDialog.
            if (result instanceof MultiRecordViewFragment) {
                ((MultiRecordViewFragment) result).setDialogClass(uiDescriptor.baseDialogClass);
                mBaseDialog = ((MultiRecordViewFragment) result).getBaseDialog();
            }

            return result;

        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();

        }
        return null;
    }

    /**
     * Builds the Layout-mode content fragment and hooks its layout-name updates into the action
     * bar item.
     */
    private BaseFragment constructGridLayoutFragment() {

        GridViewFragment gridViewFragment = new GridViewFragment();

        // Set the Listener on the fragment so that information from it (e.g. title of the layout)
        // can be updated in the Activity
        gridViewFragment.setListener(layoutName -> {
            if (mLayoutNameMenuItem != null) {
                TextView tv = (TextView) mLayoutNameMenuItem.getActionView();
                tv.setTextSize(24);
                tv.setTextColor(Color.WHITE);
                // The text is the layout name followed by the layout_name string upper-cased
                // without colons; for a layout "Main" and a string "Layout:" it shows "Main :
                // LAYOUT".
                tv.setText(String.format("%s : %s", layoutName,
                        // Get layout string from string table, remove : and set it in upper case
                        getString(R.string.layout_name).toUpperCase().replace(":", "")));
            }
        });

        // Attach the necessary data fields
        SectionDataAccessManager manager = SectionDataAccessManager.getInstance();
        // The grid fragment always uses the "DeptTable" accessor; if the manager has none, the
        // fragment is returned unbound and no load starts.
        SectionDataAccess accessor = manager.getDataAccessorByJsonTag("DeptTable");

        if (accessor != null) {
            gridViewFragment.setDataAccessor(accessor);
            accessor.clearPasswordAttemptCount();
            mSectionDataAccessManager.loadSectionData(accessor);
        }

        return gridViewFragment;
    }

    private void loadContentFragment(BaseFragment child) {
        if (child == null)
            return;

        // While the state-saved flag is set the replacement is dropped, because committing a
        // transaction after state is saved throws IllegalStateException.
        if (app_in_save_instance_state)
            return;

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_layout, child);
        transaction.commit();
    }

    private void loadEmptyFragment() {

        // Same state-saved guard as loadContentFragment.
        if (app_in_save_instance_state)
            return;

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_layout, new EmptyFragment());
        transaction.commit();
    }

    @Override
    public void onPasswordDialogResult(Activity owner, boolean accept) {

        if (accept) {
            // Only acceptance triggers a reload; a wrong password again comes back through
            // onInvalidPassword with a higher attempt count.
            mSectionDataAccessManager.loadSectionData(mBaseFragment.getAccessor());
        }
    }

    @Override
    public void onSectionClick(MultiRecordDataObject object) {
        // The cast relies on every item in the sections adapter being a Section.
        mCurrentSection = (Section) object;

        SectionType sectionType = mCurrentSection.sectionType;
        // PRG and S sections build a data fragment that appears once loaded, None blanks the
        // content, and other types leave the current content in place.
        switch (sectionType) {
            case SectionType_PRG:
            case SectionType_S:
                mBaseFragment = constructSectionDataFragment(mCurrentSection);
                break;
            case SectionType_None:
                loadEmptyFragment();
                break;
            default:
                // Do nothing
                break;
        }
        if (mDrawer.isDrawerOpen(GravityCompat.START)) {
            mDrawer.closeDrawer(GravityCompat.START);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Sets mDataLoadListener on the manager again, so later load results go back to this
        // activity after the dialog closes.
        mSectionDataAccessManager.setDataLoadListener(mDataLoadListener);
    }


    // *********************************************
    // Check if APP has permission for External Storage, otherwise, Ask for it
    // *********************************************
    private final String[] EXTERNAL_PERMS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Media permissions requested from Android 13 (TIRAMISU) onward instead of the legacy storage
     * pair.
     */
    private final String[] EXTERNAL_PERMS_ANDROID_13 = {
            Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_AUDIO,
            Manifest.permission.READ_MEDIA_IMAGES
    };

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    public final int EXTERNAL_REQUEST = 138;

    /**
     * Returns true when the UI can start now; false means a request is in flight and startUi runs
     * later from the permission result; below Android M it is always true.
     */
    public boolean requestForStoragePermission() {
        boolean res = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!canAccessExternalSd()) {
                requestPermissions(EXTERNAL_PERMS_ANDROID_13, EXTERNAL_REQUEST);
            } else {

                res = true;
            }
        } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
            if (!canAccessExternalSd()) {
                requestPermissions(EXTERNAL_PERMS, EXTERNAL_REQUEST);
            } else {

                res = true;
            }
        } else {
            res = true;
        }
        return res;
    }

    /**
     * Returns true if all-files access is already granted; otherwise it shows an explanation whose
     * OK opens this app's all-files settings page and returns false, with the answer arriving in
     * the result listener set in onCreate.
     */
    private boolean askExternalStorageManagerPermission() {
        if (Environment.isExternalStorageManager()) {
            return true;
        }
        try {
            new android.app.AlertDialog.Builder(this)
                    .setMessage(getString(R.string.external_storage_manager))
                    .setCancelable(false)
                    .setPositiveButton("OK", (dialog, which) -> {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setData(Uri.parse(String.format("package:%s", getPackageName())));
                        startActivityForResult(intent, REQUEST_ID_MANAGE_EXTERNAL_STORAGE);
                    }).show();
        } catch (Exception e) {
            Intent intent = new Intent();
            intent.setAction(android.provider.Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
            startActivityForResult(intent, REQUEST_ID_MANAGE_EXTERNAL_STORAGE);
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == EXTERNAL_REQUEST) {
            // Expected permissions start out as granted and are then overwritten by the real
            // results, so only permissions the system reports as denied fail the check.
            Map<String, Integer> perms = new HashMap<>();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                perms.put(Manifest.permission.READ_MEDIA_VIDEO, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_MEDIA_AUDIO, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_MEDIA_IMAGES, PackageManager.PERMISSION_GRANTED);
            } else {

                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            }

            // An empty result array, as when the request is interrupted, neither starts the UI nor
            // finishes the activity.
            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (perms.get(Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED) {

                        // All good!
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            // On Android R and later the UI starts only once all-files access is
                            // held; otherwise it waits for the settings screen result.
                            if (askExternalStorageManagerPermission()) {
                                onPermissionsResult(true);
                            }
                        } else {
                            onPermissionsResult(true);
                        }
                    } else {
                        onPermissionsResult(false);
                    }

                } else {
                    if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                        // All good!
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            // Same all-files access step as the branch for Android 13 and later.
                            if (askExternalStorageManagerPermission()) {
                                onPermissionsResult(true);
                            }
                        } else {
                            onPermissionsResult(true);
                        }
                    } else {
                        onPermissionsResult(false);
                    }
                }
            }
        }
    }

    /**
     * The single decision point after permission handling: start the UI with the saved bundle or
     * close the activity.
     */
    private void onPermissionsResult(boolean hasPermission) {
        if (hasPermission) {
            startUi(mSavedInstanceState);
        } else {
            finish();
        }
    }

    /**
     * Checks the legacy read and write storage permissions on every Android version.
     */
    public boolean canAccessExternalSd() {
        return (hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE) && hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    private boolean hasPermission(String perm) {
        return (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this, perm));
    }


    /**
     * After 50 ms on the main thread, turns the scanned characters into key events using the
     * virtual keyboard character map and sends them to the multi-record fragment's open dialog, or
     * through this activity if no dialog is open; nothing happens for empty input or other
     * fragment types.
     */
    public void sendScanMessageToUI(String chars) {

        final Handler handler = new Handler(getMainLooper());
        handler.postDelayed(() -> {
            if (!chars.isEmpty()) {

                char[] cmd = chars.toCharArray();
                KeyCharacterMap keyCharacterMap = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD);
                KeyEvent[] events = keyCharacterMap.getEvents(cmd);
                if (mBaseFragment instanceof MultiRecordViewFragment) {
                    BaseDialog dialog = ((MultiRecordViewFragment) mBaseFragment).getBaseDialog();
                    if (dialog != null) {
                        dialog.sendKeyEvents(events);
                    } else {
                        for (KeyEvent event : events) {
                            // These pass through dispatchKeyEvent below, so the scanner manager
                            // sees them too and Enter is consumed there.
                            dispatchKeyEvent(event); // Let Activity do it
                        }
                    }
                }
            }
        }, 50);

    }


    /**
     * Every key event goes to the scanner manager first; Enter presses and releases are always
     * consumed and never reach the views, while all other keys follow normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mScannerManager != null)
            mScannerManager.onDispatchKeyEvent(event);

        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }
}
