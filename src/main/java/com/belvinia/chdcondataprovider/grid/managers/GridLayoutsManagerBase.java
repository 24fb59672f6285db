package com.belvinia.chdcondataprovider.grid.managers;

import android.app.Activity;
import android.content.Context;
import android.util.Size;

import com.belvinia.chdcondataprovider.data.Objects.NameValueDataObject;
import com.belvinia.chdcondataprovider.grid.accessors.GridLayoutsAccessor;
import com.belvinia.chdcondataprovider.grid.cells.logic.CellLogic;
import com.belvinia.chdcondataprovider.grid.layouts.GridLayoutLogic;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import dialogs.DialogType;

/**
 * Holds the loaded grid layouts (ordered by id) and the one shown, tells its listeners when the
 * shown layout changes, and performs the layout operations of the edit menu.
 */
public abstract class GridLayoutsManagerBase {

    public interface Listener {
        void onBeforeLayoutChange(GridLayoutLogic newGridLayoutLogic);

        void onAfterLayoutChange(GridLayoutLogic newGridLayoutLogic);

        void onGridLayoutError(String error);
    }

    protected final GridLayoutsAccessor mGridLayoutAccessor = new GridLayoutsAccessor(this);
    protected Map<Integer, GridLayoutLogic> mGridLayouts = new TreeMap<>();
    protected GridLayoutLogic mCurrentLayout;
    private final ArrayList<Listener> mListeners = new ArrayList<>();
    private Activity mActivity;

    public Activity getActivity() {
        return mActivity;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * Called by the grid view once it is made (with its screen's size and density, which the cells'
     * fixed places do not need): shows the current layout to the listeners.
     */
    public void init(int screenWidth, int screenHeight, int screenDpi) {
        if (mCurrentLayout != null)
            onAfterLayoutChange();
    }

    public void addListener(Listener listener) {
        if (!mListeners.contains(listener))
            mListeners.add(listener);
    }

    public void removeListener(Listener listener) {
        mListeners.remove(listener);
    }

    public void onAfterLayoutChange() {
        for (Listener listener : new ArrayList<>(mListeners))
            listener.onAfterLayoutChange(mCurrentLayout);
    }

    /**
     * Reads every layout from the layout provider; layout 1, or else the first one, becomes the
     * current layout. The accessor reports the result to its listener.
     */
    public void getGridLayouts(Context context) {
        TreeMap<Integer, GridLayoutLogic> layouts = mGridLayoutAccessor.getGridLayouts(context);
        mGridLayouts = layouts != null ? layouts : new TreeMap<>();
        mCurrentLayout = mGridLayouts.containsKey(1) ? mGridLayouts.get(1)
                : mGridLayouts.isEmpty() ? null : mGridLayouts.values().iterator().next();
    }

    /**
     * Writes every layout back to the layout provider.
     */
    public void setGridLayouts() {
        sendLayoutsToContentProvider();
    }

    public abstract void sendLayoutsToContentProvider();

    public void onClick(CellLogic cellLogic) {
    }

    public abstract float getScale();

    public abstract boolean shouldCreateEmptyCells();

    public boolean layoutExists(int id) {
        return mGridLayouts.containsKey(id);
    }

    public void switchToLayout(int id) {
        GridLayoutLogic layout = mGridLayouts.get(id);
        if (layout == null) {
            for (Listener listener : new ArrayList<>(mListeners))
                listener.onGridLayoutError("GridLayout Id=" + id + " does not exist");
            return;
        }
        for (Listener listener : new ArrayList<>(mListeners))
            listener.onBeforeLayoutChange(layout);
        mCurrentLayout = layout;
        onAfterLayoutChange();
    }

    /**
     * One entry per layout: its name and its id as the value, in id order; withZeroValue puts
     * "<None>" with value 0 first.
     */
    public ArrayList<NameValueDataObject> getAsNameValueList(boolean withZeroValue) {
        ArrayList<NameValueDataObject> list = new ArrayList<>();
        if (withZeroValue)
            list.add(new NameValueDataObject("<None>", 0));
        for (GridLayoutLogic layout : mGridLayouts.values())
            list.add(new NameValueDataObject(layout.getName(), layout.getId()));
        return list;
    }

    public int getCurrentLayoutId() {
        return mCurrentLayout.getId();
    }

    public String getCurrentLayoutName() {
        return mCurrentLayout.getName();
    }

    public Size getCurrentLayoutSize() {
        return mCurrentLayout.getLayoutSize();
    }

    public int getCurrentLayoutPadding() {
        return mCurrentLayout.getGridLayoutData().cellPadding;
    }

    public String getCurrentLayoutBackgroundColor() {
        return mCurrentLayout.getBackgroundColor();
    }

    /**
     * Add makes a new layout holding only the default menu cell; Copy copies the current layout's
     * cells, without the PLU and department buttons when removeDeptAndPlu is set. The new layout is
     * then shown.
     */
    public void cloneCurrentLayout(int id, String name, Size size, int padding, int backgroundColor,
                                   DialogType dialogType, boolean removeDeptAndPlu) {
        GridLayoutLogic layout = mCurrentLayout.cloneLayoutLogic(size,
                dialogType == DialogType.DialogType_Add, removeDeptAndPlu);
        layout.setId(id);
        layout.setName(name);
        layout.setBackgroundColor(backgroundColor);
        if (padding != layout.getGridLayoutData().cellPadding)
            layout.setPadding(padding);
        mGridLayouts.put(id, layout);
        switchToLayout(id);
    }

    public void renameLayout(String name) {
        mCurrentLayout.setName(name);
        onAfterLayoutChange();
    }

    /**
     * False, and no change, when a cell of the current layout would not fit the new size.
     */
    public boolean resizeLayout(Size size) {
        if (!mCurrentLayout.IsAllCellsFitting(size))
            return false;
        mCurrentLayout.setLayoutSize(size);
        onAfterLayoutChange();
        return true;
    }

    public void changeLayoutBackgroundColor(int color) {
        mCurrentLayout.setBackgroundColor(color);
        onAfterLayoutChange();
    }

    public void changeLayoutPadding(int padding) {
        mCurrentLayout.setPadding(padding);
        onAfterLayoutChange();
    }

    /**
     * When the deleted layout was shown, the first remaining layout is shown instead.
     */
    public void deleteLayout(int id) {
        GridLayoutLogic removed = mGridLayouts.remove(id);
        if (removed != null && removed == mCurrentLayout && !mGridLayouts.isEmpty())
            switchToLayout(mGridLayouts.keySet().iterator().next());
    }
}
