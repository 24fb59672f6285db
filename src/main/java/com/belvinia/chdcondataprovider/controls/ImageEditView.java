/*
 * Edits one image field: the image is stored as a Base64 string under the field's JSON tag and
 * shown scaled in an ImageView. Open loads a picture from a file picker rooted at the SD card path
 * when the storageAccessRestriction feature is on, or otherwise through a system content request
 * whose result reaches onActivityResult through NavActivity. Every loaded picture goes through
 * ConvertAndSetGraphicalLogo, which scales it to the field's Width and MaxHeight, stores the
 * encoding and notifies the listener. Clear stores an empty string. Save As, hidden under the
 * restriction, writes the shown bitmap to a document the user creates.
 */
package com.belvinia.chdcondataprovider.controls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvinia.filepicker.model.DialogProperties;
import com.belvinia.filepicker.view.FilePickerDialog;

import com.belvinia.chdcondataprovider.NavActivity;
import com.belvinia.chdcondataprovider.R;
import com.belvinia.chdcondataprovider.application.ConfDataProviderApplication;
import com.belvinia.chdcondataprovider.common.helpers.FileUtils;
import com.belvinia.androidlib.ui.Toaster;
import com.belvinia.chdcondataprovider.data.Objects.DataObject;
import com.belvinia.chdcondataprovider.data.Objects.Field.FieldData;
import com.belvinia.chdcondataprovider.data.Objects.Section.Section;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import android.util.Base64;

import com.belvinia.androidlib.DataObjects.BitmapSimple;
import imaging.BitmapHelper;

public class ImageEditView extends FieldDataView<FieldData> implements View.OnClickListener, NavActivity.ActivityResultListener {
    protected ImageView mLogoImage;
    protected Button mOpenButton;
    protected Button mClearButton;
    protected Button mSaveAsButton;
    /**
     * Last Base64 text read or written for the field; empty after Clear.
     */
    private String mValue;
    /**
     * Both limits are set in setFieldData from the Width and MaxHeight entries of the field's
     * additional data.
     */
    private int mMaxHeight;
    private int mMaxWidth;
    private DataObject mDataObject;
    private FieldData mFieldData;
    /**
     * Assigned after the base constructor has already run inflateView; used for toasts.
     */
    private Context mContext;
    private boolean mStorageAccessRestriction;

    public ImageEditView(Context context) {
        super(context);
        mContext = context;
    }

    public ImageEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public ImageEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    /**
     * A null drawable, as when a stream or path could not be decoded, only shows a toast and
     * leaves the stored value unchanged.
     */
    private void ConvertAndSetGraphicalLogo(Drawable logoSource) {
        if (logoSource != null) {
            Bitmap bitmapLogo = ((BitmapDrawable) logoSource).getBitmap();
            Bitmap srcBitmap;

            // A narrower bitmap is first stretched to mMaxWidth at its own height before both
            // limits go to BitmapHelper.scaleBitmap; for example, 100x50 with a max width of 300
            // becomes 300x50.
            if (bitmapLogo.getWidth() < mMaxWidth)
                srcBitmap = Bitmap.createScaledBitmap(bitmapLogo, mMaxWidth, bitmapLogo.getHeight(), false);
            else
                srcBitmap = bitmapLogo;

            BitmapSimple scaledBitmap = BitmapHelper.scaleBitmap(srcBitmap, mMaxWidth, mMaxHeight);
            // When scaling yields null, nothing is shown or stored. Otherwise the stored text is
            // the unwrapped Base64 form of the BitmapSimple bytes, which setFieldData turns back
            // into a bitmap with BitmapHelper.createBitmap and the width.
            if (scaledBitmap != null) {
                Bitmap bitmapResult = BitmapHelper.createBitmap(scaledBitmap.widthInPixels, scaledBitmap.bitmap);
                mLogoImage.setImageBitmap(bitmapResult);

                mValue = Base64.encodeToString(scaledBitmap.bitmap, Base64.NO_WRAP);
                mDataObject.mValues.put(mFieldData.jsonTag, mValue);
                mDataChangedListener.onDataChanged(mFieldData);
            }
        } else {
            Toaster.ShowLong(mContext, "Unsupported file format");
        }
    }

    @Override
    protected void inflateView(Context context) {
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.graphical_logo, this);
        root.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Read once here; it decides both whether Save As is shown and which picker Open uses.
        mStorageAccessRestriction = Section.getBooleanFeature("storageAccessRestriction");
        mOpenButton = findViewById(R.id.button_open);
        mClearButton = findViewById(R.id.button_clear);
        mSaveAsButton = findViewById(R.id.button_save_as);


        mSaveAsButton.setVisibility(mStorageAccessRestriction ? GONE : VISIBLE);

        mLogoImage = findViewById(R.id.logo_image);
        mLogoImage.setMaxWidth(mMaxWidth);
        mLogoImage.setMaxHeight(mMaxHeight);

        mOpenButton.setOnClickListener(this);
        mClearButton.setOnClickListener(this);
        mSaveAsButton.setOnClickListener(this);

    }

    /**
     * Results arrive through NavActivity, which forwards them to the listener registered in
     * onClick. Code 42 is the open request and 4 is the Save As request.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 42) {
            if (data != null) {
                // Try-with-resources closes the stream; a failed read is only logged and leaves
                // the stored value unchanged.
                try (InputStream in = ConfDataProviderApplication.getContext().getContentResolver().openInputStream(data.getData())) {
                    ConvertAndSetGraphicalLogo(Drawable.createFromStream(in, null));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (resultCode == Activity.RESULT_OK && requestCode == 4) {

            // The bitmap is taken from the view when the result arrives, not when Save As was
            // pressed, so an image loaded in between is the one saved.
            Bitmap bitmap = ((BitmapDrawable) mLogoImage.getDrawable()).getBitmap();

            // write the shown bitmap as PNG into the document the user picked
            try (OutputStream fout = ConfDataProviderApplication.getContext().getContentResolver().openOutputStream(data.getData())) {
                // PNG is lossless, so the quality value 100 is ignored.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
                fout.flush();


            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view) {

        if (view == mOpenButton) {
            // The file picker returns paths directly to its listener, and its first selected path
            // is decoded; no activity result is involved.
            if (mStorageAccessRestriction) {
                DialogProperties config = new DialogProperties();
                config.root = new File(FileUtils.getSDCardPath(ConfDataProviderApplication.getContext()));
                FilePickerDialog dialog = new FilePickerDialog(getActivity(), config);
                dialog.setTitle(R.string.select_image_file);
                dialog.setDialogSelectionListener(ss -> {
                    Drawable imageDrawable = Drawable.createFromPath(ss[0]);
                    ConvertAndSetGraphicalLogo(imageDrawable);
                });
                dialog.show();
            } else {
                String[] mimeTypes = {"image/jpeg", "image/png"};

                Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                        .setType("image/*")
                        .putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);

                intent.addCategory(Intent.CATEGORY_OPENABLE);
                getActivity().startActivityForResult(intent, 42);
                ((NavActivity) ConfDataProviderApplication.getCurrentActivity()).setOnActivityResultListener(this);
            }
        }
        if (view == mClearButton) {
            // An empty string is stored rather than the key being removed; setFieldData later
            // reads it as no image.
            mValue = "";
            mDataObject.mValues.put(mFieldData.jsonTag, mValue);
            mLogoImage.setImageDrawable(null);
            mDataChangedListener.onDataChanged(mFieldData);

        }
        if (view == mSaveAsButton) {

            // Nothing is saved when no image is shown.
            if (mLogoImage.getDrawable() == null)
                return;

            String[] mimeTypes = {"image/jpeg", "image/png"};

            Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT)
                    .setType("image/*")
                    .putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);

            Intent chooserIntent = Intent.createChooser(intent, "Choose image file");

            getActivity().startActivityForResult(chooserIntent, 4);
            ((NavActivity) ConfDataProviderApplication.getCurrentActivity()).setOnActivityResultListener(this);

        }
    }

    @Override
    public void setFieldData(FieldData item, DataObject data) {
        mDataObject = data;
        mFieldData = item;
        // Both entries must exist in additionalData, because get returns null for a missing key
        // and getAsInt cannot be called on that.
        mMaxWidth = mFieldData.additionalData.get("Width").getAsInt();
        mMaxHeight = mFieldData.additionalData.get("MaxHeight").getAsInt();

        mValue = String.valueOf(mDataObject.mValues.get(mFieldData.jsonTag));
        // An empty value, as stored by Clear, shows no image and skips decoding.
        if (mValue.isEmpty()) {
            mLogoImage.setImageDrawable(null);
            return;
        }
        // Any failure while decoding or building the bitmap leaves the image empty instead of
        // throwing; the stored value is not changed.
        try {

            byte[] decodedString = Base64.decode(mValue, Base64.DEFAULT);
            Bitmap decodebitmap = BitmapHelper.createBitmap(mMaxWidth, decodedString);

            mLogoImage.setImageBitmap(decodebitmap);

        } catch (Exception e) {
            mLogoImage.setImageDrawable(null);
        }
    }


}
