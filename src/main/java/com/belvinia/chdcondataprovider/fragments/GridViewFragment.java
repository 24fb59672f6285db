/*
 * Hosts the grid layout editor. It inflates a RecyclerView that cannot scroll vertically, sizes
 * its container to the screen, and registers with the GridLayoutsManagerEdit singleton. The
 * manager then calls back on each layout change or error. On a change, the fragment takes the new
 * layout's background colour and adapter and reports `id - "name"` to its own listener. The
 * registration made in onCreateView is removed in onDestroy.
 */
package com.belvinia.chdcondataprovider.fragments;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.belvinia.chdcondataprovider.R;
import com.belvinia.chdcondataprovider.adapters.DataObjectRecyclerAdapter;
import com.belvinia.chdcondataprovider.grid.layouts.GridLayoutLogic;
import com.belvinia.chdcondataprovider.grid.managers.FixedGridLayoutManager;
import com.belvinia.chdcondataprovider.grid.managers.GridLayoutsManagerBase;
import com.belvinia.chdcondataprovider.grid.managers.GridLayoutsManagerEdit;

import java.util.Locale;

public class GridViewFragment extends BaseFragment implements GridLayoutsManagerBase.Listener {

    private static final String TAG = "GridViewFragment";
    View mDecorView;
    private Listener mListener;

    protected String getClassName() {
        return getClassName_Static();
    }

    public static String getClassName_Static() {
        // Class.toString yields "class " followed by the fully qualified name.
        return GridViewFragment.class.toString();
    }

    RecyclerView mRecyclerView;
    private GridLayoutsManagerEdit mGridLayoutsManagerEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.grid_content_layout, container, false);
        rootView.setTag(TAG);

        mRecyclerView = rootView.findViewById(R.id.grid_recycler_view);
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);

        // use a fixed grid layout manager without vertical scrolling
        FixedGridLayoutManager layoutManager = new FixedGridLayoutManager() {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        mRecyclerView.setLayoutManager(layoutManager);
        // With no item animator, item changes and adapter swaps appear without animation.
        mRecyclerView.setItemAnimator(null);

        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics reports the full display size, including system bar areas, and not just
        // the app window.
        getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(metrics);

        SetActivityLayoutSize(metrics, rootView);

        mGridLayoutsManagerEdit = GridLayoutsManagerEdit.getInstance();
        mGridLayoutsManagerEdit.addListener(this);
        mGridLayoutsManagerEdit.setActivity(getActivity());
        // The manager receives the full display size in pixels and the screen density.
        mGridLayoutsManagerEdit.init(metrics.widthPixels, metrics.heightPixels, metrics.densityDpi);

        // The soft keyboard neither resizes nor pans the window, so the fixed grid size stays as
        // set.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        return rootView;
    }

    private void SetActivityLayoutSize(DisplayMetrics metrics, View rootView) {
        // This fills the caller's metrics object again, so both places see the same values.
        getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        RelativeLayout pl = rootView.findViewById(R.id.grid_content_layout);
        // Tablets get 90% of the screen, phones the full size
        ViewGroup.LayoutParams params = pl.getLayoutParams();
        // isTablet is a boolean resource whose value is chosen by device resource qualifiers.
        boolean bTablet = this.getResources().getBoolean(R.bool.isTablet);
        if (bTablet) {
            // A 1920x1200 display gives 1728x1080; the int cast drops any fraction.
            params.height = (int) (metrics.heightPixels * 0.90);
            params.width = (int) (metrics.widthPixels * 0.90);
        } else {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        pl.setLayoutParams(params);
    }

    @Override
    public void onDestroy() {
        mGridLayoutsManagerEdit.removeListener(this);
        super.onDestroy();
    }

    //////////////////////////////////////////////
    // Interface GridLayoutsManagerBase.Listener //
    //////////////////////////////////////////////
    @Override
    public void onBeforeLayoutChange(GridLayoutLogic newGridLayoutData) {
    }

    @Override
    public void onAfterLayoutChange(GridLayoutLogic newGridLayoutLogic) {
        // backgroundColor must be a string Color.parseColor accepts, such as "#RRGGBB"; otherwise
        // it throws IllegalArgumentException.
        mRecyclerView.setBackgroundColor(Color.parseColor(newGridLayoutLogic.getGridLayoutData().backgroundColor));
        // The first layout sets the adapter; later ones are swapped in with false, so existing
        // view holders may be reused instead of being removed first.
        if (mRecyclerView.getAdapter() == null) {
            mRecyclerView.setAdapter(newGridLayoutLogic.getAdapter());
        } else {
            mRecyclerView.swapAdapter(newGridLayoutLogic.getAdapter(), false);
        }
        if (mListener != null) {
            // A layout with id 3 named Main is reported as `3 - "Main"`.
            mListener.onGridLayoutsChange(String.format(Locale.getDefault(), "%d - \"%s\"", newGridLayoutLogic.getId(), newGridLayoutLogic.getName()));
        }
    }

    @Override
    public void onGridLayoutError(String errorString) {
        // getContext is non-null only while the fragment is attached.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Layout edit error:");
        builder.setMessage(errorString);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Do nothing but close the dialog
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();

        // getButton returns the button only after show has built the dialog, which is why this
        // comes last.
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setContentDescription(getResources().getString(R.string.btn_ok));
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public interface Listener {
        void onGridLayoutsChange(String layoutName);
    }

    @Override
    public DataObjectRecyclerAdapter getAdapter() {
        // No section adapter here; the grid's content comes from each layout's own adapter.
        return null;
    }
}
