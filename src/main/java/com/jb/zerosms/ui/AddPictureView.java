/*
 * Lays out three picture slots that fill in order; each slot is a frame with an image and a close
 * marker, and the marker's visibility is what marks a slot as filled. Pictures come either from
 * the system picker, whose result the host activity has to pass to onPickResult, or from
 * addPictureFromUri. Both paths decode a reduced bitmap, append its Uri to selectedUris and place
 * the bitmap in the first free slot. Tapping a filled slot removes it and shifts later images
 * left, so selectedUris and the slots keep the same order; updateSlots then clears and hides the
 * trailing slots.
 */
package com.jb.zerosms.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jb.zerosms.R;
import com.jb.zerosms.util.io.StreamUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

public class AddPictureView extends LinearLayout implements View.OnClickListener {

    private FrameLayout firstFrame;
    private ImageView firstImage;
    private ImageView thirdImage;
    private ImageView firstCloseView;

    private FrameLayout secondFrame;
    private ImageView secondImage;
    private ImageView secondCloseView;

    private FrameLayout thirdFrame;
    private ImageView thirdCloseView;

    /**
     * Uris of the shown pictures, with index i matching slot i; it holds at most three, because
     * both add paths check size < 3 first.
     */
    private ArrayList selectedUris = new ArrayList(3);

    public AddPictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.add_picture_view, this);
        initViews(context);
    }

    private void initViews(Context context) {
        firstFrame = (FrameLayout) findViewById(R.id.for_picture_holder_one);
        firstImage = (ImageView) firstFrame.findViewById(R.id.picture_holder);
        firstCloseView = (ImageView) firstFrame.findViewById(R.id.image_close);
        firstCloseView.setVisibility(View.GONE);
        // Slots start hidden with no close marker, which is the empty state that showBitmap looks
        // for.
        firstFrame.setVisibility(View.INVISIBLE);
        firstFrame.setOnClickListener(this);

        secondFrame = (FrameLayout) findViewById(R.id.for_picture_holder_two);
        secondImage = (ImageView) secondFrame.findViewById(R.id.picture_holder);
        secondCloseView = (ImageView) secondFrame.findViewById(R.id.image_close);
        secondCloseView.setVisibility(View.GONE);
        secondFrame.setVisibility(View.INVISIBLE);
        secondFrame.setOnClickListener(this);

        thirdFrame = (FrameLayout) findViewById(R.id.for_picture_holder_three);
        thirdImage = (ImageView) thirdFrame.findViewById(R.id.picture_holder);
        thirdCloseView = (ImageView) thirdFrame.findViewById(R.id.image_close);
        thirdCloseView.setVisibility(View.GONE);
        thirdFrame.setVisibility(View.INVISIBLE);
        thirdFrame.setOnClickListener(this);
    }

    public void addPicture() {
        openImagePicker();
    }

    @Override
    public void onClick(View v) {
        if (v == firstFrame) {
            // A hidden close marker means the slot is empty, so a tap opens the picker instead of
            // removing anything.
            if (firstCloseView.getVisibility() == View.GONE) {
                openImagePicker();
            } else {
                // Removing slot one moves slot two's image into one and slot three's into two,
                // then hides the close marker of the last filled slot. For example, with pictures
                // A, B, C the slots become B, C, C and the third marker is hidden; updateSlots,
                // with size now 2, then clears the third image.
                firstImage.setImageDrawable(secondImage.getDrawable());
                secondImage.setImageDrawable(thirdImage.getDrawable());

                if (selectedUris.size() == 1) {
                    firstCloseView.setVisibility(View.GONE);
                } else if (selectedUris.size() == 2) {
                    secondCloseView.setVisibility(View.GONE);
                } else if (selectedUris.size() == 3) {
                    thirdCloseView.setVisibility(View.GONE);
                }
                selectedUris.remove(0);

                updateSlots();
            }
        } else if (v == secondFrame) {
            if (secondCloseView.getVisibility() == View.GONE) {
                openImagePicker();
            } else {
                // Same shift for slot two: only the third image moves up, and the marker of the
                // last filled slot is hidden.
                secondImage.setImageDrawable(thirdImage.getDrawable());

                if (selectedUris.size() == 2) {
                    secondCloseView.setVisibility(View.GONE);
                } else if (selectedUris.size() == 3) {
                    thirdCloseView.setVisibility(View.GONE);
                }
                selectedUris.remove(1);

                updateSlots();
            }
        } else if (v == thirdFrame) {
            if (thirdCloseView.getVisibility() == View.GONE) {
                openImagePicker();
            } else {
                // Slot three has nothing after it, so only its marker and list entry go;
                // updateSlots then clears its image because the size is now 2.
                if (selectedUris.size() == 3) {
                    thirdCloseView.setVisibility(View.GONE);
                }
                selectedUris.remove(2);

                updateSlots();
            }
        }
    }

    /**
     * Open the image picker to pick the image.
     */
    private void openImagePicker() {
        // The cast throws unless the view sits in an Activity; request code 100 is the value
        // onPickResult checks for.
        final Activity context = (Activity) getContext();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        try {
            context.startActivityForResult(intent, 100);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.unable_to_view_on_pick, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Clears images past the new count: size 1 clears slots two and three, size 2 clears three,
     * size 0 clears all, and size 3 changes nothing. Any slot left without a drawable is then
     * hidden and marked empty.
     */
    private void updateSlots() {
        if (selectedUris.size() == 1) {
            secondImage.setImageDrawable(null);
            thirdImage.setImageDrawable(null);
        } else if (selectedUris.size() == 2) {
            thirdImage.setImageDrawable(null);
        } else if (selectedUris.size() == 0) {
            firstImage.setImageDrawable(null);
            secondImage.setImageDrawable(null);
            thirdImage.setImageDrawable(null);
        }

        if (firstImage.getDrawable() == null) {
            firstFrame.setVisibility(View.INVISIBLE);
            firstCloseView.setVisibility(View.GONE);
        }
        if (secondImage.getDrawable() == null) {
            secondFrame.setVisibility(View.INVISIBLE);
            secondCloseView.setVisibility(View.GONE);
        }
        if (thirdImage.getDrawable() == null) {
            thirdFrame.setVisibility(View.INVISIBLE);
            thirdCloseView.setVisibility(View.GONE);
        }
    }

    /**
     * Takes the host activity's onActivityResult arguments. Only request 100 with RESULT_OK and a
     * non-null data Uri is used, and nothing happens once three pictures are held. A Uri whose
     * bitmap cannot be decoded is not recorded, and a toast is shown instead.
     */
    void onPickResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                Uri uri = intent.getData();
                if (uri != null && selectedUris.size() < 3) {
                    Bitmap bitmap = loadBitmap(uri);
                    if (bitmap != null) {
                        selectedUris.add(uri);
                        showBitmap(bitmap);
                    } else {
                        Toast.makeText(getContext(), R.string.failed_to_add_media, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

    }

    /**
     * Null URIs are skipped. Beyond three pictures there is no free slot, so further URIs are
     * skipped too.
     */
    public void addPictureFromUri(ArrayList uris) {
        // Walks the list in order, so the earliest Uris take the first free slots.
        for (Iterator iterator = uris.iterator(); iterator.hasNext(); ) {
            Uri uri = (Uri) iterator.next();
            if (uri != null && selectedUris.size() < 3) {
                Bitmap bitmap = loadBitmap(uri);
                if (bitmap != null) {
                    selectedUris.add(uri);
                    showBitmap(bitmap);
                } else {
                    Toast.makeText(getContext(), R.string.failed_to_add_media, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void showBitmap(Bitmap bitmap) {
        // Tries slot one, then two, then three, taking the first that is hidden with no close
        // marker, and shows its frame, marker and bitmap.
        if (firstFrame.getVisibility() == View.INVISIBLE && firstCloseView.getVisibility() == View.GONE) {
            firstFrame.setVisibility(View.VISIBLE);
            firstCloseView.setVisibility(View.VISIBLE);
            firstImage.setImageBitmap(bitmap);
        } else if (secondFrame.getVisibility() == View.INVISIBLE && secondCloseView.getVisibility() == View.GONE) {
            secondFrame.setVisibility(View.VISIBLE);
            secondCloseView.setVisibility(View.VISIBLE);
            secondImage.setImageBitmap(bitmap);
        } else if (thirdFrame.getVisibility() == View.INVISIBLE && thirdCloseView.getVisibility() == View.GONE) {
            thirdFrame.setVisibility(View.VISIBLE);
            thirdImage.setImageBitmap(bitmap);
            thirdCloseView.setVisibility(View.VISIBLE);
        }
    }

    private Bitmap loadBitmap(Uri uri) {
        InputStream is = null;
        Bitmap bitmap = null;
        try {
            is = getContext().getContentResolver().openInputStream(uri);
            BitmapFactory.Options option = new BitmapFactory.Options();
            // Decodes at a quarter of the width and height; for example, a 4000x3000 image becomes
            // 1000x750, one sixteenth of the pixels.
            option.inSampleSize = 4;
            bitmap = BitmapFactory.decodeStream(is, null, option);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StreamUtils.close(is);
        }
        return bitmap;
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller alter this view's state.
     */
    public ArrayList getUris() {
        return selectedUris;
    }


}
