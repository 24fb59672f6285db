/*
 * Shows a grid layout held by the shared GridLayoutsManagerEdit singleton in a RecyclerView whose
 * layout manager cannot scroll vertically. onCreateView builds the view, sizes the content area
 * from the real display metrics, registers this fragment as a listener on the singleton and
 * initialises it with the display width, height and density; onDestroyView unregisters it. Each
 * layout change reported by the manager arrives in onAfterLayoutChange, which applies the layout's
 * background colour, installs or swaps the adapter and reports a title to the optional title
 * listener. Errors from the manager are shown in an alert dialog.
 */
package app.fragments;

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
import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.belvinia.chdcondataprovider.R;
import com.belvinia.chdcondataprovider.grid.layouts.GridLayoutLogic;
import com.belvinia.chdcondataprovider.grid.managers.FixedGridLayoutManager;
import com.belvinia.chdcondataprovider.grid.managers.GridLayoutsManagerBase;
import com.belvinia.chdcondataprovider.grid.managers.GridLayoutsManagerEdit;

import java.util.Locale;

public class GridViewFragment extends SectionFragment implements GridLayoutsManagerBase.Listener
{
    public interface TitleChangeListener
    {
        void onTitleChanged(String newTitle);
    }

    /// <summary> Recycler view.</summary>
    RecyclerView recyclerView;

    private GridLayoutsManagerEdit gridManager;
    private TitleChangeListener    titleListener;



    /// <summary> Sizes and positions the layout which holds the grid view. </summary>
    private void sizeContentLayout(DisplayMetrics displayMetrics, View root)
    {
        // Refills the passed metrics with the real display size, which includes system decoration
        // areas, so the sizes below come from the whole screen.
        getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        PercentRelativeLayout contentLayout = (PercentRelativeLayout) root.findViewById(R.id.grid_content_layout);

        ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
        // On tablets the layout takes 90% of each dimension, truncated to int: a 1600x2560 display
        // gives a 1440x2304 layout. Other devices fill the parent.
        if (getResources().getBoolean(R.bool.isTablet)) {
            layoutParams.height = (int)(displayMetrics.heightPixels * 0.9);
            layoutParams.width  = (int)(displayMetrics.widthPixels  * 0.9);
        }
        else
        {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        contentLayout.setLayoutParams(layoutParams);
    }


    public void setTitleListener(TitleChangeListener listener)
    {
        titleListener = listener;
    }



    @Override
    public void onAfterLayoutChange(GridLayoutLogic logic)
    {
        // Color.parseColor throws IllegalArgumentException if the layout's colour string is not a
        // format it understands.
        recyclerView.setBackgroundColor(Color.parseColor(logic.getGridLayoutData().backgroundColor));
        // The first change sets the adapter; later changes swap it without asking RecyclerView to
        // recycle all existing item views first.
        if(recyclerView.getAdapter() == null)
            recyclerView.setAdapter(logic.getAdapter());
        else
            recyclerView.swapAdapter(logic.getAdapter(), false);

        // The title is the id, then the name in quotes: id 3 and name Main give 3 - "Main".
        if (titleListener != null)
            titleListener.onTitleChanged(String.format(Locale.getDefault(), "%d - \"%s\"", logic.getId(), logic.getName()));

    }

    @Override
    public void onBeforeLayoutChange(GridLayoutLogic logic)
    {
    }

    /// <summary> Restore the state of the instance.</summary>
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.grid_content_layout, container, false);
        root.setTag("GridViewFragment");

        recyclerView = (RecyclerView) root.findViewById(R.id.grid_recycler_view);

        // The recycler's own size does not depend on adapter contents, so item changes need not
        // trigger a full re-measure.
        recyclerView.setHasFixedSize(true);
        // Provide a fixed grid layout manager without vertical scrolling
        RecyclerView.LayoutManager mNewOrdLayoutManager = new FixedGridLayoutManager()
        {
            @Override
            public boolean canScrollVertically()
            {
                return false;
            }
        };
        recyclerView.setLayoutManager(mNewOrdLayoutManager);
        // no item animation
        recyclerView.setItemAnimator(null);

        // These metrics are filled here and refilled in sizeContentLayout; init below uses the
        // same width, height and densityDpi.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        sizeContentLayout(dm, root);

        gridManager = GridLayoutsManagerEdit.getInstance();
        // The singleton keeps this fragment as a listener until onDestroyView removes it.
        gridManager.addListener(this);
        // The activity is set before init, in the order the manager is called here.
        gridManager.setActivity(getActivity());
        gridManager.init(dm.widthPixels, dm.heightPixels, dm.densityDpi);

        // Make sure that the virtual keyboard doesn't move the layout position
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        return root;
    }

    @Override
    public void onDestroyView()
    {
        // Balances the addListener call in onCreateView, so the singleton stops calling this
        // fragment once its views are gone.
        gridManager.removeListener(this);

        super.onDestroyView();
    }


    @Override
    public void onGridLayoutError(String errorMessage)
    {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        dialogBuilder.setTitle("Layout edit error:");
        dialogBuilder.setMessage(errorMessage);
        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
            }
        });
        AlertDialog dlg = dialogBuilder.create();
        dlg.show();

        // Fix the content description of the button
        Button button = dlg.getButton(AlertDialog.BUTTON_POSITIVE);
        // getButton returns the button only after show has created the dialog's views, so this has
        // to come after dlg.show().
        button.setContentDescription(getResources().getString(R.string.btn_ok));
    }
}
