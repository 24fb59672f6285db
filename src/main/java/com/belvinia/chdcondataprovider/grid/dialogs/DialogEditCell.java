/*
 * Shows a dialog that creates or edits one cell of a grid layout, with its item type, linked
 * record, target layout, label, characters, text size, colour, image, span and macro events.
 * newInstance packs the cell's values into fragment arguments and sets the static layout and group
 * map, so it must run before the dialog is shown. onCreate copies the arguments into fields,
 * onCreateView wires the widgets, and updateUi shows only the rows that suit the current type.
 * onResume requests the record table for that type, and onSectionsDataLoaded fills the ID spinner
 * or search box. OK validates the input and passes the values to the Listener.
 */
package com.belvinia.chdcondataprovider.grid.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.belvinia.chdcondataprovider.NavActivity;
import com.belvinia.chdcondataprovider.R;
import com.belvinia.chdcondataprovider.adapters.MultiRecordArrayAdapter;
import com.belvinia.chdcondataprovider.adapters.MultiRecordFilteredAdapter;
import com.belvinia.chdcondataprovider.application.ConfDataProviderApplication;
import com.belvinia.chdcondataprovider.common.helpers.FileUtils;
import com.belvinia.androidlib.ui.Toaster;
import com.belvinia.chdcondataprovider.controls.SeekBarView;
import com.belvinia.chdcondataprovider.controls.SpinnerItemView;
import com.belvinia.chdcondataprovider.data.Access.SectionDataAccess;
import com.belvinia.chdcondataprovider.data.Access.SectionDataAccessManager;
import com.belvinia.chdcondataprovider.data.Objects.NameValueDataObject;
import com.belvinia.chdcondataprovider.data.Objects.Section.Section;
import com.belvinia.chdcondataprovider.grid.adapters.CellButtonImage;
import com.belvinia.chdcondataprovider.grid.cells.data.Cell;
import com.belvinia.chdcondataprovider.grid.cells.data.CellEmpty;
import com.belvinia.chdcondataprovider.grid.events.EcroEventOut;
import com.belvinia.chdcondataprovider.grid.holders.ButtonViewHolder;
import com.belvinia.chdcondataprovider.grid.layouts.GridLayoutLogic;
import com.belvinia.chdcondataprovider.grid.listeners.ColorChangedListener;
import com.belvinia.chdcondataprovider.grid.managers.GridLayoutsManagerEdit;
import com.belvinia.chdcondataprovider.grid.menus.CellItemGroupMenu;
import com.belvinia.chdcondataprovider.grid.menus.CellItemGroups;
import com.belvinia.chdcondataprovider.grid.menus.CellItemTypeMenu;

import dialogs.DialogType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import com.belvinia.filepicker.model.DialogProperties;
import com.belvinia.filepicker.view.FilePickerDialog;

/**
 * Serves as the click handler for the clear and macro buttons, as a data-load callback target for
 * SectionDataAccessManager, and as the colour picker's callback.
 */
public class DialogEditCell extends DialogFragment implements View.OnClickListener, SectionDataAccessManager.DataLoadListener, ColorChangedListener {
    private final int BTN_MAX_X_SIZE = 6;
    private final int BTN_MIN_X_SIZE = 1;
    private final int BTN_MAX_Y_SIZE = 6;
    private final int BTN_MIN_Y_SIZE = 1;
    /**
     * Text sizes offered in the size spinner; a stored size that is not in this list is snapped to
     * the nearest entry before it is selected.
     */
    private final Integer[] fonts = {16, 18, 20, 25, 28, 30, 33, 38, 40, 50, 70};
    /**
     * Maximum number of characters allowed in the typed ID for DEPT_BUTTON, PLU_BUTTON and
     * CUSTOMER_BUTTON cells, checked when OK is pressed; a department ID "123" has 3 digits and is
     * rejected.
     */
    private final int DEPT_NUMBER_DIGITS = 2;
    private final int PLU_NUMBER_DIGITS = 13;
    private final int CUSTOMER_NUMBER_DIGITS = 16;
    /**
     * Static reference to the instance most recently built by newInstance; it is handed to the
     * colour picker as its ColorChangedListener.
     */
    private static DialogEditCell mInstance;
    /**
     * Maps each item group to its item types; newInstance reloads it and updateItemTypes reads it
     * to fill the type spinner.
     */
    private static Map<Cell.EcroItemGroup, Cell.EcroItemType[]> groups = new HashMap<>();
    Listener mListener;
    Button mButtonDelete;
    Button mButtonCancel;
    private Button mColorBtn;
    private Button mButtonOk;
    private Button mEditMacroBtn;
    private LinearLayout mLayoutIdRow;
    private LinearLayout mItemIdRow;
    private LinearLayout mSearchLayout;
    private LinearLayout mItemNameRow;
    private LinearLayout mCharsRow;
    private LinearLayout mImageRow;
    private LinearLayout mColorRow;
    private LinearLayout mTextSizeRow;
    private LinearLayout mMacrosEditRow;
    private LinearLayout mButtonTypeRow;
    private ImageButton mSearchClearButton;
    private ImageButton mNameClearButton;
    private ImageButton mCharsClearButton;
    private ImageButton mImageClearButton;
    private Spinner mItemIdSpinner;
    private Spinner mLayoutIdSpinner;
    private TextView mNameTextView;
    private TextView mCharsTextView;
    private TextView mImageFileNameText;
    private TextView mTitleTextView;
    private AutoCompleteTextView mAutoCompleteTextView;
    /**
     * Static grid layout being edited, set by newInstance; it supplies the seek bar maximums, the
     * empty-space check and the operator display count used on OK.
     */
    private static GridLayoutLogic mCurrentLayout;
    protected Cell.EcroItemType mItemType;
    protected long mItemId;
    protected long mLayoutId;
    protected String mName;
    protected String mChars;
    protected int mTextSize;
    protected int mColor;
    /**
     * Name shown in the image field and passed out as bgImage; an empty string means no image.
     */
    private String mImageFileName = "";
    /**
     * Path chosen through the built-in file picker; OK copies from it only when mImageUri is null.
     */
    private String mImagePath = "";
    /**
     * Content Uri returned by the system picker; when it is set, OK copies the image from it
     * instead of from mImagePath.
     */
    private Uri mImageUri;
    /**
     * Add when the dialog opens with type UNKNOWN, Edit otherwise; it controls the title and the
     * Delete button.
     */
    protected DialogType mDialogType;
    private MultiRecordArrayAdapter mLayoutIdAdapter;
    private MultiRecordFilteredAdapter mFilteredAdapter;
    private MultiRecordArrayAdapter mItemIdAdapter;
    protected int mSizeX;
    protected int mSizeY;
    protected int mX;
    protected int mY;
    /**
     * Type the cell had when the dialog opened, compared with mItemType to enforce the
     * one-operator-display rule.
     */
    protected Cell.EcroItemType mInitialItemType;

    /**
     * Opens the content Uri and decodes it into a Drawable only to test that it is a readable
     * image. On success it stores the display name from FileUtils and shows it. If decoding fails
     * it clears the name and Uri and shows a toast. An IOException is only printed, and the fields
     * keep their previous values.
     */
    private void setButtonImageFileName(Uri filePath) {
        Drawable d;
        try (InputStream inputStream = ConfDataProviderApplication.getInstance().getContentResolver().openInputStream(filePath)) {
            d = Drawable.createFromStream(inputStream, null);
            if (d != null) {
                mImageFileName = FileUtils.getFileName(ConfDataProviderApplication.getInstance(), filePath);
                mImageFileNameText.setText(mImageFileName);
                return;
            }
            mImageFileName = "";
            mImageUri = null;
            Toaster.ShowLong(getContext(),"Unsupported file format");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the picked file path to check that it is an image. On success the name is the last
     * path segment, so "/sdcard/pics/logo.png" becomes "logo.png". On failure the path and name
     * are cleared and a toast is shown.
     */
    private void setButtonImageFileName(String filePath) {
        Drawable d;
        d = Drawable.createFromPath(filePath);
        if (d != null) {
            mImageFileName = Uri.parse(filePath).getLastPathSegment();
            mImageFileNameText.setText(mImageFileName);
        } else {
            mImagePath = "";
            mImageFileName = "";
            Toaster.ShowLong(getContext(), "Unsupported file format");
        }
    }

    /**
     * Callback interface for the results of the cell edit dialog
     */
    public interface Listener {
        /**
         * Called from the Cancel button just before the dialog dismisses itself.
         */
        void onCancel();
        /**
         * Called only after OK passes the fit and ID checks; bgImage is the image file name, or
         * empty when there is no image.
         */
        void onCellChanged(Cell.EcroItemType itemType, long itemId, long layoutId, String name, CharSequence text, int sizeX, int sizeY, int textSize, int color, String bgImage, EcroEventOut[] ecroEventOuts);
        /**
         * Called only after the user confirms the deletion prompt.
         */
        void onDelete();
    }

    /**
     * Macro events read from the arguments; the macro editor replaces them on finish, and OK
     * passes them out as they stand.
     */
    private EcroEventOut[] mEcroEventOuts;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; the
     * values travel through the argument Bundle set by newInstance.
     */
    public DialogEditCell() {
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Scans linearly and keeps the element with the smallest absolute difference. Because the
     * comparison is strict, the earlier element wins a tie. Target 22 against fonts gives 20
     * (difference 2, against 3 for 25), and 19 gives 18, since 20 only ties it. The array must not
     * be empty.
     */
    private int findClosestElement(int targetValue, Integer[] array) {
        int closest = array[0];
        int minDiff = Math.abs(closest - targetValue);

        for (int num : array) {
            int diff = Math.abs(num - targetValue);
            if (minDiff > diff) {
                minDiff = diff;
                closest = num;
            }
        }
        return closest;
    }

    /**
     * True for the types whose record is chosen from the item ID spinner row; the *_BUTTON
     * variants use the search box instead.
     */
    private boolean isItemIdAccessible(Cell.EcroItemType itemType) {
        return itemType == Cell.EcroItemType.CUSTOMER || itemType == Cell.EcroItemType.TENDER || itemType == Cell.EcroItemType.MODIFIER || itemType == Cell.EcroItemType.CLERK || itemType == Cell.EcroItemType.DEPT || itemType == Cell.EcroItemType.RA || itemType == Cell.EcroItemType.PO;
    }

    private boolean isItemTypeChanged() {
        return mInitialItemType != mItemType;
    }

    /**
     * Maps a type to the JSON tag of its record table and asks the shared manager to load that
     * accessor. It returns false for types that have no table, and the caller then refreshes the
     * UI itself. Otherwise the refresh is left to onSectionsDataLoaded, which ends with updateUi.
     */
    private boolean loadAccessors(Cell.EcroItemType type) {
        switch (type) {
            case TENDER:
                SectionDataAccessManager.getInstance().loadDataAccessorByJsonTag("TenderTable");
                break;
            case DEPT:
            case DEPT_BUTTON:
                SectionDataAccessManager.getInstance().loadDataAccessorByJsonTag("DeptTable");
                break;
            case PLU:
            case PLU_BUTTON:
                SectionDataAccessManager.getInstance().loadDataAccessorByJsonTag("PluTable");
                break;
            case CUSTOMER:
            case CUSTOMER_BUTTON:
                SectionDataAccessManager.getInstance().loadDataAccessorByJsonTag("CustomerTable");
                break;
            case MODIFIER:
                SectionDataAccessManager.getInstance().loadDataAccessorByJsonTag("ModifierTable");
                break;
            case CLERK:
                SectionDataAccessManager.getInstance().loadDataAccessorByJsonTag("ClerkTable");
                break;
            case PO:
                SectionDataAccessManager.getInstance().loadDataAccessorByJsonTag("PayOutTable");
                break;
            case RA:
                SectionDataAccessManager.getInstance().loadDataAccessorByJsonTag("ReceivedOnAccountTable");
                break;
            // Types such as LABEL or OPERATOR_DISPLAY fall here because they have no backing
            // record table.
            default:
                return false;
        }
        return true;
    }

    /**
     * Packs the cell's values into the argument Bundle under keys that onCreate reads back. The
     * layout cannot go into the Bundle, so it is kept in a static field. id and cell must not be
     * null, because of id.toString() and the cell.x reads.
     */
    public static DialogEditCell newInstance(GridLayoutLogic layout, Cell.EcroItemType itemType, long itemId, long layoutId, String name, CharSequence id, Cell cell, EcroEventOut[] ecroEventOuts, int textSize, int color, String btnImage) {
        mInstance = new DialogEditCell();
        mCurrentLayout = layout;
        Bundle args = new Bundle();
        args.putString("itemType", itemType.toString());
        args.putLong("itemId", itemId);
        args.putLong("layoutId", layoutId);
        args.putString("name", name);
        args.putString("chars", id.toString());
        args.putInt("textSize", textSize);
        args.putInt("color", color);
        args.putString("imageUrl", btnImage);
        args.putInt("X", cell.x);
        args.putInt("Y", cell.y);
        args.putInt("sizeX", cell.sizeX);
        args.putInt("sizeY", cell.sizeY);
        // The macro events go in as a parcelable array, and onCreate casts them back to
        // EcroEventOut[].
        args.putParcelableArray("ecroEventOuts", ecroEventOuts);
        mInstance.setArguments(args);
        groups = CellItemGroups.getItemGroups();
        return mInstance;
    }

    /**
     * Uses the dimension width unless the screen is narrower. With a 600 px dimension on a 480 px
     * display, the dialog falls back to MATCH_PARENT. ADJUST_PAN moves the window above the soft
     * keyboard instead of resizing it. It returns early if the dialog does not exist yet.
     */
    private void setDialogParams() {
        if (getDialog() == null)
            return;
        int dialogWidth = getResources().getDimensionPixelSize(R.dimen.prg_normal_edit_cell_dialog_width);
        int displayWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
        if (displayWidth < dialogWidth)
            dialogWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * Rebuilds the type spinner from the group's entries in groups.
     */
    private void updateItemTypes(Cell.EcroItemGroup itemGroup, Spinner itemTypes) {
        final MultiRecordArrayAdapter typeAdapter = new MultiRecordArrayAdapter<>(getContext(), R.layout.spinner_selection_text, CellItemTypeMenu.getAsArrayList(groups.get(itemGroup)), SpinnerItemView.class);
        int selIndex = 0;

        // The type row is hidden for EDIT_MACROS, so the first type in the list is preselected in
        // that case.
        if (mButtonTypeRow.getVisibility() != View.GONE)
            selIndex = typeAdapter.getPosition(mItemType.toString());

        itemTypes.setAdapter(typeAdapter);
        // The animate=false selection is made before the listener is attached. If the spinner
        // later reports the same type, the equality check in the listener makes that report do
        // nothing.
        itemTypes.setSelection(selIndex, false);
        itemTypes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                String itemContentDescription = typeAdapter.getItem(position).getName();
                if (mItemType != Cell.EcroItemType.valueOf(itemContentDescription)) {
                    // The old ID belongs to the previous type's table, so it is reset before the
                    // new table loads.
                    mItemId = 0;
                    mItemType = Cell.EcroItemType.valueOf(itemContentDescription);
                    if (!loadAccessors(mItemType))
                        updateUi(mItemType);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Shows or hides each row to suit the type; OPERATOR_DISPLAY, for instance, hides the layout,
     * image, name, text size and colour rows. UNKNOWN makes OK invisible but keeps its space, and
     * hides Delete. On every call it also rewrites the text fields and rebuilds the layout spinner
     * from GridLayoutsManagerEdit.
     */
    private void updateUi(Cell.EcroItemType type) {
        mButtonOk.setVisibility(type != Cell.EcroItemType.UNKNOWN ? View.VISIBLE : View.INVISIBLE);
        // Delete appears only in Edit mode, because a cell that is being added has nothing to
        // delete.
        mButtonDelete.setVisibility(type != Cell.EcroItemType.UNKNOWN && mDialogType == DialogType.DialogType_Edit ? View.VISIBLE : View.GONE);
        mMacrosEditRow.setVisibility(type == Cell.EcroItemType.EDIT_MACROS ? View.VISIBLE : View.GONE);
        mButtonTypeRow.setVisibility(type != Cell.EcroItemType.EDIT_MACROS ? View.VISIBLE : View.GONE);
        mItemIdRow.setVisibility(isItemIdAccessible(type)? View.VISIBLE : View.GONE);
        mLayoutIdRow.setVisibility((type != Cell.EcroItemType.OPERATOR_DISPLAY && type != Cell.EcroItemType.LABEL)? View.VISIBLE : View.GONE);
        mSearchLayout.setVisibility(type == Cell.EcroItemType.PLU_BUTTON || type == Cell.EcroItemType.CUSTOMER_BUTTON || type == Cell.EcroItemType.DEPT_BUTTON ? View.VISIBLE : View.GONE);
        mImageRow.setVisibility(type != Cell.EcroItemType.OPERATOR_DISPLAY ? View.VISIBLE : View.GONE);
        mItemNameRow.setVisibility(type != Cell.EcroItemType.OPERATOR_DISPLAY ? View.VISIBLE : View.GONE);
        mTextSizeRow.setVisibility(type != Cell.EcroItemType.OPERATOR_DISPLAY ? View.VISIBLE : View.GONE);
        mColorRow.setVisibility(type != Cell.EcroItemType.OPERATOR_DISPLAY ? View.VISIBLE : View.GONE);
        // The character row appears for every type in the CHAR_FUNCTIONS group and also for
        // TRN_OPEN_CLOSE.
        mCharsRow.setVisibility((CellItemGroups.getItemGroupByType(type) == Cell.EcroItemGroup.CHAR_FUNCTIONS || type == Cell.EcroItemType.TRN_OPEN_CLOSE) ? View.VISIBLE : View.GONE);
        // Setting the text runs the name TextWatcher, which writes mName back and relabels the
        // colour button, so mColorBtn must already be bound.
        mNameTextView.setText(mName);
        mCharsTextView.setText(mChars);
        mImageFileNameText.setText(mImageFileName);
        mLayoutIdAdapter = new MultiRecordArrayAdapter<>(getContext(), R.layout.spinner_selection_text, GridLayoutsManagerEdit.getInstance().getAsNameValueList(true), SpinnerItemView.class);
        mLayoutIdSpinner.setAdapter(mLayoutIdAdapter);
        // The current layout is selected by its ID value, and the listener stores each new choice
        // in mLayoutId for OK.
        mLayoutIdSpinner.setSelection(mLayoutIdAdapter.getPosition(mLayoutId), false);
        mLayoutIdSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                mLayoutId = mLayoutIdAdapter.getItem(position).getValue();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    @Override
    public void colorChanged(int color) {
        mColor = color;
        mColorBtn.setBackgroundColor(mColor);
        mColorBtn.setTextColor(ButtonViewHolder.getDistinctColorFromBackground(mColor));
    }

    @Override
    public void onClick(View v) {
        if (v == mSearchClearButton) {
            mAutoCompleteTextView.clearListSelection();
            // Passing false sets the text without running the filter, so no suggestion list opens
            // while the field is cleared.
            mAutoCompleteTextView.setText("", false);
            mAutoCompleteTextView.requestFocus();
        }
        if (v == mImageClearButton) {
            mImageUri = null;
            mImageFileNameText.setText("");
        }
        if (v == mNameClearButton) {
            mName = "";
            mNameTextView.setText("");
        }
        if (v == mCharsClearButton) {
            mChars = "";
            mCharsTextView.setText("");
        }
        if (v == mEditMacroBtn) {
            // Opens the macro editor on the current events; Cancel keeps them, and Finish replaces
            // the whole array.
            DialogEditMacros dlg = new DialogEditMacros(getContext(), mEcroEventOuts);
            dlg.setListener(new DialogEditMacros.Listener() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onFinish(EcroEventOut[] ecroEventOuts) {
                    mEcroEventOuts = ecroEventOuts;
                }
            });
            dlg.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retain this fragment across configuration changes.
        setRetainInstance(true);
        Bundle args = getArguments();
        mInitialItemType = mItemType = Cell.EcroItemType.valueOf(args.getString("itemType", "UNKNOWN"));
        mItemId = args.getLong("itemId", 0);
        mLayoutId = args.getLong("layoutId", 0);
        mName = args.getString("name", "");
        mChars = args.getString("chars", "");
        mTextSize = args.getInt("textSize", 16);
        mColor = args.getInt("color", 0);
        // Mode comes only from the incoming type, and UNKNOWN means a new cell.
        mDialogType = mItemType == Cell.EcroItemType.UNKNOWN ? DialogType.DialogType_Add : DialogType.DialogType_Edit;
        mImageFileName = args.getString("imageUrl","");
        mSizeX = args.getInt("sizeX", 1);
        mSizeY = args.getInt("sizeY", 1);
        mX = args.getInt("X", 1);
        mY = args.getInt("Y", 1);
        mEcroEventOuts = (EcroEventOut[]) args.getParcelableArray("ecroEventOuts");

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                      Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.dialog_edit_cell, container, false);

        mTitleTextView = rootView.findViewById(R.id.add);
        mTitleTextView.setText(mDialogType == DialogType.DialogType_Edit ? R.string.cell_edit_title : R.string.create_new_button);

        mAutoCompleteTextView = rootView.findViewById(R.id.auto_complete);
        mNameTextView = rootView.findViewById(R.id.name_edit);
        mNameTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence characters, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The name is copied onto the colour button as a preview label, and an empty name
                // shows the placeholder string.
                mName = editable.toString();
                if (editable.length() != 0)
                    mColorBtn.setText(editable.toString());
                else
                    mColorBtn.setText(R.string.dummy_text);
            }
        });
        mCharsTextView = rootView.findViewById(R.id.field_textId);
        mCharsTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence characters, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                mChars = editable.toString();
            }
        });
        mImageClearButton = rootView.findViewById(R.id.image_clear);
        mImageClearButton.setOnClickListener(this);
        mSearchClearButton = rootView.findViewById(R.id.search_clear);
        mSearchClearButton.setOnClickListener(this);
        mNameClearButton = rootView.findViewById(R.id.name_clear);
        mNameClearButton.setOnClickListener(this);
        mCharsClearButton = rootView.findViewById(R.id.id_clear);
        mCharsClearButton.setOnClickListener(this);
        mItemIdSpinner = rootView.findViewById(R.id.id_value);
        mLayoutIdSpinner = rootView.findViewById(R.id.layout_id_value);
        mSearchLayout = rootView.findViewById(R.id.search_row);
        mItemIdRow = rootView.findViewById(R.id.item_id_row);
        mLayoutIdRow = rootView.findViewById(R.id.layout_id_row);
        mItemNameRow = rootView.findViewById(R.id.item_name_row);
        mCharsRow = rootView.findViewById(R.id.chars_row);
        mImageRow = rootView.findViewById(R.id.image_row);
        mColorRow = rootView.findViewById(R.id.color_row);
        mTextSizeRow = rootView.findViewById(R.id.text_size_row);
        mMacrosEditRow = rootView.findViewById(R.id.edit_macros_row);
        mButtonTypeRow = rootView.findViewById(R.id.btn_type_row);
        mImageFileNameText = rootView.findViewById(R.id.image_text_edit);
        // The field cannot take focus but can be clicked, so tapping it opens a picker instead of
        // the keyboard.
        mImageFileNameText.setFocusable(false);
        mImageFileNameText.setClickable(true);
        mImageFileNameText.setOnClickListener(v -> {
            // The storageAccessRestriction feature selects the bundled file picker, rooted at the
            // SD card path, in place of the system content picker.
            if (Section.getBooleanFeature("storageAccessRestriction")) {
                DialogProperties config = new DialogProperties();
                config.root = new File(FileUtils.getSDCardPath(ConfDataProviderApplication.getInstance()));
                FilePickerDialog filePickerDialog = new FilePickerDialog(ConfDataProviderApplication.getCurrentActivity(), config);
                filePickerDialog.setTitle(R.string.select_image_file);
                filePickerDialog.setDialogSelectionListener(files -> {
                    // Only the first selected file is used.
                    mImagePath = files[0];
                    setButtonImageFileName(mImagePath);
                });
                filePickerDialog.show();
            }
            else {
                String[] mimeTypes = {"image/jpeg", "image/png"};
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // The result goes to the activity, not this fragment, so the listener set in
                // onResume checks this same request code.
                getActivity().startActivityForResult(intent, 42);
            }

        });

        // Width and height spans run from 1 to the layout's column and row count, starting at the
        // cell's current size.
        final SeekBarView seekBarSizeX = rootView.findViewById(R.id.seekBarSizeX);
        seekBarSizeX.setMin(1);
        seekBarSizeX.setMax(mCurrentLayout.getLayoutSize().getWidth());
        seekBarSizeX.setProgress(mSizeX);

        final SeekBarView seekBarSizeY = rootView.findViewById(R.id.seekBarSizeY);
        seekBarSizeY.setMin(1);
        seekBarSizeY.setMax(mCurrentLayout.getLayoutSize().getHeight());
        seekBarSizeY.setProgress(mSizeY);

        mButtonOk = rootView.findViewById(R.id.btn_edit_cell_ok);
        // Focus turns the button dark for key or remote navigation; the same pattern is repeated
        // for Delete and Cancel.
        mButtonOk.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocused) {
                @ColorRes int id = isFocused ? R.color.design_default_color_primary_dark : R.color.design_default_color_primary;
                view.setBackgroundColor(getResources().getColor(id));

            }
        });
        mButtonDelete = rootView.findViewById(R.id.btn_edit_cell_delete);
        mButtonDelete.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocused) {
                @ColorRes int id = isFocused ? R.color.design_default_color_primary_dark : R.color.design_default_color_primary;
                view.setBackgroundColor(getResources().getColor(id));
            }
        });
        // Delete is also disabled in Add mode, on top of being hidden by updateUi.
        mButtonDelete.setEnabled(mDialogType == DialogType.DialogType_Edit);

        // text sizes
        final Spinner textId = rootView.findViewById(R.id.id_text_size);
        // The drop-down rows are overridden to carry the content description "position_size";
        // position 2 gives "2_20". Recycled views are reused when convertView is not null.
        final ArrayAdapter<Integer> textSizeAdapter = new ArrayAdapter<Integer>(getContext(), R.layout.spinner_selection_text, fonts) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {

                View itemView = convertView;
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    itemView = inflater.inflate(R.layout.spinner_selection_text, parent, false);
                }
                int item = getItem(position);
                TextView textView = (TextView) itemView;
                textView.setText(String.valueOf(item));
                itemView.setContentDescription(position + "_" + item);
                return itemView;
            }
        };
        textId.setAdapter(textSizeAdapter);
        // A stored size not in fonts, such as 22, is replaced by 20 so that getPosition finds a
        // valid index.
        if (textSizeAdapter.getPosition(mTextSize) == -1)
            mTextSize = findClosestElement(mTextSize, fonts);
        textId.setSelection(textSizeAdapter.getPosition(mTextSize));
        textId.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                mTextSize = textSizeAdapter.getItem(position);
                if (view != null)
                    view.setContentDescription(position + "_" + mTextSize);
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        //color picker
        mColorBtn = rootView.findViewById(R.id.btn_pick_color);
        mColorBtn.setBackgroundColor(mColor);
        mColorBtn.setTextColor(ButtonViewHolder.getDistinctColorFromBackground(mColor));
        mColorBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // mInstance, not this, receives the picked colour through colorChanged.
                new DialogColorPicker(getContext(), mInstance, mColor).show();
            }
        });

        // First UI pass, run once all rows and mColorBtn are bound.
        updateUi(mItemType);

        final Spinner itemGroup = rootView.findViewById(R.id.item_group_id);
        final Spinner itemTypes = rootView.findViewById(R.id.item_type);
        final MultiRecordArrayAdapter itemGroupsAdapter = new MultiRecordArrayAdapter<>(getContext(), R.layout.spinner_selection_text, CellItemGroupMenu.getAsArrayList(), SpinnerItemView.class);
        itemGroup.setAdapter(itemGroupsAdapter);

        // Preselects the group that contains the current type; the adapter is searched by the
        // group's numeric value.
        int itemIndex = itemGroupsAdapter.getPosition(CellItemGroups.getItemGroupByType(mItemType).getValue());
        itemGroup.setSelection(itemIndex, false);
        itemGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                long itemId = itemGroupsAdapter.getItem(position).getValue();
                // The group's value is converted back to the enum, and the type spinner is rebuilt
                // for it.
                updateItemTypes(Cell.EcroItemGroup.fromValue((int) itemId), itemTypes);
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        updateItemTypes(CellItemGroups.getItemGroupByType(mItemType), itemTypes);

        mButtonOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String name = mNameTextView.getText().toString();
                String face = mCharsTextView.getText().toString();

                mSizeX = seekBarSizeX.getProgress();
                mSizeY = seekBarSizeY.getProgress();

                int textId = mTextSize;
                // An empty image field means the image was cleared, so both image fields are reset
                // here before the copy step.
                if (mImageFileNameText.getText().toString().isEmpty()) {
                    mImageUri = null;
                    mImageFileName = "";
                }

                // The new span is tested at the cell's original X and Y through a CellEmpty.
                if (!mCurrentLayout.isCellFittingEmptySpace(new CellEmpty
                        (mX, mY, mSizeX, mSizeY))) {
                    Toaster.ShowLong(DialogEditCell.this.getContext(), getString(R.string.not_enough_empty_space));
                    return;
                }

                // The copy uses the content Uri when the system picker was used, and the file path
                // otherwise.
                if (!mImageFileName.isEmpty()) {
                    if (mImageUri != null)
                        CellButtonImage.copyImageToInternalStorage(mImageUri,mImageFileName);
                    else
                        CellButtonImage.copyImageToInternalStorage(mImagePath);
                }

                try {
                    if (    mItemType == Cell.EcroItemType.PLU_BUTTON ||
                            mItemType == Cell.EcroItemType.DEPT_BUTTON ||
                            mItemType == Cell.EcroItemType.CUSTOMER_BUTTON) {
                        // The ID is the text before the first " - ", so "12 - Bread" gives 12. The
                        // placeholder "7 - ?" still gives 7. Text such as "abc" makes parseLong
                        // throw a NumberFormatException, which the same catch reports.
                        String itemID = mAutoCompleteTextView.getText().toString().split(" - ", 2)[0];
                        mItemId = Long.parseLong(itemID);

                        // The check is on the character count of the typed ID, so "123" is too
                        // long for a department.
                        if (mItemType == Cell.EcroItemType.DEPT_BUTTON && itemID.length() > DEPT_NUMBER_DIGITS)
                            throw new NumberFormatException(getString(R.string.dept_number_exceed_max_value));

                        if (mItemType == Cell.EcroItemType.PLU_BUTTON && itemID.length() > PLU_NUMBER_DIGITS)
                            throw new NumberFormatException(getString(R.string.plu_number_exceed_max_value));

                        if (mItemType == Cell.EcroItemType.CUSTOMER_BUTTON && itemID.length() > CUSTOMER_NUMBER_DIGITS)
                            throw new NumberFormatException(getString(R.string.customer_number_exceed_max_value));
                    }
                    else if (mItemType == Cell.EcroItemType.OPERATOR_DISPLAY && mCurrentLayout.operatorDisplayCount() > 0) {
                        if (mDialogType == DialogType.DialogType_Add ||
                                mDialogType == DialogType.DialogType_Edit && isItemTypeChanged() ||
                                mCurrentLayout.operatorDisplayCount() > 1)
                            throw new NumberFormatException(getString(R.string.multiple_operator_displays_are_not_allowed));
                    }
                } catch (NumberFormatException ex) {
                    Toaster.ShowLong(DialogEditCell.this.getContext(), ex.getLocalizedMessage());
                    return;
                }

                if (mListener != null) {
                    // textId holds the snapped mTextSize; name and face come from the visible
                    // fields, not from the cached fields.
                    mListener.onCellChanged(mItemType, mItemId, mLayoutId, name, face, mSizeX, mSizeY,
                            textId, mColor, mImageFileName, mEcroEventOuts);
                }
                DialogEditCell.this.dismiss();
            }
        });
        mButtonDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Deletion needs a second confirmation, and the cell name is appended to the
                // prompt. Choosing Cancel leaves the edit dialog open.
                AlertDialog.Builder dialogBuilderDelete
                        = new AlertDialog.Builder(DialogEditCell.this.getActivity());

                dialogBuilderDelete.setTitle(Section.deleteConfirmationMsg);
                dialogBuilderDelete.setMessage(getActivity().getString(R.string.confirm_delete_button) + " " + mName);

                dialogBuilderDelete.setPositiveButton(getActivity().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (mListener != null)
                            mListener.onDelete();

                        DialogEditCell.this.dismiss();
                    }
                });
                dialogBuilderDelete.setNegativeButton(getActivity().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                Dialog deleteDialog = dialogBuilderDelete.create();
                // The confirmation is centred over whatever position the edit dialog window has.
                deleteDialog.getWindow().setGravity(Gravity.CENTER);
                deleteDialog.show();

            }
        });

        mButtonCancel = rootView.findViewById(R.id.btn_edit_cell_cancel);

        mButtonCancel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocused) {
                @ColorRes int id = isFocused ? R.color.design_default_color_primary_dark : R.color.design_default_color_primary;
                view.setBackgroundColor(getResources().getColor(id));

            }
        });
        mButtonCancel.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // The listener hears about the cancel before the dialog closes.
                        if (mListener != null) 
                            mListener.onCancel();

                        DialogEditCell.this.dismiss();
                    }
                }
        );

        mEditMacroBtn = rootView.findViewById(R.id.btn_edit_macros);
        mEditMacroBtn.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        final FragmentActivity activity = getActivity();
        if (activity instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
        }
    }

    @Override
    public void onInvalidPassword(SectionDataAccess dataAccess) {}

    @Override
    public void onSectionsLoaded() {
    }

    @Override
    public void onJoinedDataLoaded() {

    }

    @Override
    public void onResume() {
        super.onResume();
        loadAccessors(mItemType);
        setDialogParams();

        ((NavActivity)ConfDataProviderApplication.getCurrentActivity()).setOnActivityResultListener(new NavActivity.ActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Only a successful result with the image request code and non-null data is taken.
                // The Uri is stored first, and setButtonImageFileName clears it again if the file
                // is not an image.
                if (resultCode == Activity.RESULT_OK)
                    if(requestCode == 42) {
                        if (data != null ) {
                            mImageUri = data.getData();
                            setButtonImageFileName(mImageUri);
                        }
                    }
            }
        });
    }

    @Override
    public void onSectionsDataLoaded(SectionDataAccess dataAccess) {

        if (    mItemType == Cell.EcroItemType.PLU_BUTTON ||
                mItemType == Cell.EcroItemType.DEPT_BUTTON ||
                mItemType == Cell.EcroItemType.CUSTOMER_BUTTON) {
            mFilteredAdapter = new MultiRecordFilteredAdapter<>(getContext(), R.layout.spinner_selection_text, dataAccess.getAsNameValueList(false), SpinnerItemView.class);
            mAutoCompleteTextView.setAdapter(mFilteredAdapter);
            // Suggestions appear from the first typed character.
            mAutoCompleteTextView.setThreshold(1);
            mAutoCompleteTextView.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            mAutoCompleteTextView.setOnItemClickListener((parent, v, position, id) -> {
                // This guard returns before any lookup when the click position is -1.
                if (position == -1) return;
                mItemId = mFilteredAdapter.getItem(position).getValue();
                mNameTextView.setText(mFilteredAdapter.getItem(position).getName());
                mName =  mNameTextView.getText().toString();
            });
            // A known ID is shown as its record text. An unknown one is shown as "ID - ?", for
            // example "7 - ?", so OK can still parse it.
            int position = mFilteredAdapter.getPosition(mItemId);
            if (position != -1) {
                NameValueDataObject item = mFilteredAdapter.getItem(position);
                mAutoCompleteTextView.setText(item.toString(), false);
            }
            else mAutoCompleteTextView.setText(mItemId + " - ?", false);
        }
        else {
            // The list flag is true only for CLERK and CUSTOMER tables.
            mItemIdAdapter = new MultiRecordArrayAdapter<>(getContext(), R.layout.spinner_selection_text, dataAccess.getAsNameValueList(mItemType == Cell.EcroItemType.CLERK || mItemType == Cell.EcroItemType.CUSTOMER), SpinnerItemView.class);
            mItemIdSpinner.setAdapter(mItemIdAdapter);
            mItemIdSpinner.setSelection(mItemIdAdapter.getPosition(mItemId), false);
            mItemIdSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    if (position == -1) return;
                    mItemId = mItemIdAdapter.getItem(position).getValue();

                    // For CUSTOMER the character field mirrors the chosen ID, and an ID of 0
                    // clears it.
                    if (mItemType == Cell.EcroItemType.CUSTOMER)
                        mCharsTextView.setText(mItemId != 0 ? String.valueOf(mItemId) : "");

                    // ID 0 labels the cell with the type name, with underscores turned into
                    // spaces. Otherwise the record's name is used.
                    mNameTextView.setText(mItemId != 0 ? mItemIdAdapter.getItem(position).getName() : mItemType.toString().replace('_', ' '));
                }
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        }
        // Runs after either branch so the visible rows match the type whose data just arrived.
        updateUi(mItemType);
    }
}
