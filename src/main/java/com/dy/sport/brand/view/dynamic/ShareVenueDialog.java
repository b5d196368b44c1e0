/*
 * Lists venues as radio buttons in a bottom, full-width dialog and maps the checked button back to
 * its VenueBean. addOptions copies the venue list and gives button i the view id i + 1, so
 * getSelectedVenue turns the checked id straight into a list index. The confirm button closes the
 * dialog only when something is checked, then always calls the listener, which can read
 * getSelectedVenue or react to an empty choice.
 */
package com.dy.sport.brand.view.dynamic;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dy.sport.brand.R;
import com.dy.sport.brand.mine.bean.VenueBean;

import java.util.ArrayList;

/**
 * Bottom dialog to pick the venue a dynamic is published to, one radio button per venue. The
 * confirm button calls the listener of setClickListener, closing the dialog first once a venue is
 * picked.
 */
public class ShareVenueDialog extends Dialog {

    private RadioGroup mGroupVenues;
    private View mTextEmpty;
    /**
     * Own copy of the venues, in the same order as the radio buttons; getVenuesCount reports its
     * size.
     */
    private ArrayList<VenueBean> mVenues = new ArrayList<VenueBean>();
    private View.OnClickListener mClickListener;

    public ShareVenueDialog(Context context) {
        super(context, R.style.UnusualTypeChooseDialog);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dynamic_share_venue_dialog);
        Window win = getWindow();
        win.setGravity(Gravity.BOTTOM);
        win.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        win.setWindowAnimations(R.style.dialogWindowAnim);
        mGroupVenues = findViewById(R.id.share_venue_dialog_group_venues);
        mTextEmpty = findViewById(R.id.share_venue_dialog_text_empty);
        findViewById(R.id.share_venue_dialog_btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing checked the dialog stays open, yet the listener below still runs,
                // so it must cope with a null selection.
                if (getSelectedVenue() != null) {
                    dismiss();
                }
                if (mClickListener != null) {
                    mClickListener.onClick(v);
                }
            }
        });
        findViewById(R.id.share_venue_dialog_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /** Replaces the venues shown; none is selected. */
    public void addOptions(ArrayList<VenueBean> venues) {
        mVenues.clear();
        mGroupVenues.removeAllViews();
        if (venues != null) {
            mVenues.addAll(venues);
        }
        for (int i = 0; i < mVenues.size(); i++) {
            RadioButton button = new RadioButton(getContext());
            // Ids start at 1 so every one is positive and distinct from the -1 RadioGroup reports
            // when nothing is checked; venue 0 gets id 1.
            button.setId(i + 1);
            button.setText(mVenues.get(i).getVenueName());
            mGroupVenues.addView(button);
        }
        // The empty-state text shows only when no venues remain, including after a null input.
        mTextEmpty.setVisibility(mVenues.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void setClickListener(View.OnClickListener listener) {
        mClickListener = listener;
    }

    public int getVenuesCount() {
        return mVenues.size();
    }

    /** The checked venue, or null. */
    public VenueBean getSelectedVenue() {
        int id = mGroupVenues.getCheckedRadioButtonId();
        // The range check turns -1, or an id outside the current list, into null: with three
        // venues, id 2 gives mVenues.get(1).
        return id > 0 && id <= mVenues.size() ? mVenues.get(id - 1) : null;
    }
}
