/*
 * Binds a button-style grid cell to its label and image views. bindGridElement reads the
 * CellButton data of the cell set earlier through setGridElement. It sets the text, a scaled text
 * size, an opaque background and a contrasting text color, and loads an image when the data asks
 * for one. It then splits the space between the image and the label depending on whether an image
 * was found.
 */
package com.belvinia.chdcondataprovider.grid.holders;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinia.chdcondataprovider.R;
import com.belvinia.chdcondataprovider.grid.adapters.CellButtonImage;
import com.belvinia.chdcondataprovider.grid.cells.data.CellButton;
import com.belvinia.chdcondataprovider.grid.cells.logic.CellButtonLogic;

public class ButtonViewHolder<T extends CellButtonLogic> extends RecyclerViewHolder<T> {


    TextView mButtonLabel;
    ImageView mButtonImage;


    public ButtonViewHolder(View itemView) {
        super(itemView);

        mButtonLabel = itemView.findViewById(R.id.button_label);
        mButtonImage = itemView.findViewById(R.id.button_image);
    }

    /**
     * Sums the red, green and blue channels and ignores alpha; a sum below 384 counts as dark and
     * gets white text. For example, 0x336699 gives 51+102+153=306, so the text is white.
     */
    public static int getDistinctColorFromBackground(int color) {

        int blue = (0x0000ff & color);
        int green = (0x00ff00 & color) >> 8;
        int red = (0xff0000 & color) >> 16;

        return (blue + green + red) < 384 ? Color.WHITE : Color.BLACK;

    }

    @Override
    public void bindGridElement() {
        super.bindGridElement();

        // Relies on mCell having been set through setGridElement before binding.
        CellButton cellData = (CellButton) mCell.getCellData();

        boolean hasTextLabel = cellData.name.length() > 0;
        LinearLayout.LayoutParams labelLayoutParam;
        LinearLayout.LayoutParams imageLayoutParam;

        Drawable imageDrawable = null;

        if (cellData.shouldHaveImage()) {
            imageDrawable = CellButtonImage.getImage(mCell);
        }

        mButtonLabel.setText(cellData.name);
        // The size in dip is the cell's text size times the cell scale, so 14 at scale 1.5 gives
        // 21.
        mButtonLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf(cellData.textSize) * mCell.getScale());

        int backGroundColor = cellData.getBackgroundColor();
        // Forcing the alpha byte to 0xFF keeps the background opaque even when the stored color
        // has no alpha.
        mButtonLabel.setBackgroundColor(0xFF000000 | backGroundColor);
        mButtonLabel.setTextColor(getDistinctColorFromBackground(backGroundColor));

        imageLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f);
        labelLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f);

        // With an image, the image fills the height and the label wraps its text, or collapses to
        // height 0 when the name is empty. Without an image, the label gets full height and weight
        // 1, while the image keeps height 0.
        if (imageDrawable != null) {
            imageLayoutParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
            labelLayoutParam.height = hasTextLabel ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
        } else {
            labelLayoutParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
            labelLayoutParam.weight = 1.0f;
        }

        mButtonLabel.setLayoutParams(labelLayoutParam);
        mButtonImage.setLayoutParams(imageLayoutParam);

        itemView.setPadding(cellData.cellPadding, cellData.cellPadding, cellData.cellPadding, cellData.cellPadding);

        // clear the previous image before setting the new one
        mButtonImage.setImageDrawable(null);
        mButtonImage.setImageDrawable(imageDrawable);
    }

}
