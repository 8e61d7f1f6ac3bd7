/*
 * Holds the views of one option row and turns a tap on the row, its radio button or its image into
 * a single-choice selection. The selection is stored in the owning QuestionAdapter.
 */
package com.jaldarex.researchaware.screentype.screens.survey.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jaldarex.researchaware.R;
import com.jaldarex.researchaware.model.survey.Options;

import java.util.List;

public class QuestionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public TextView tvOption;
    public ImageView imgOption;
    public RadioButton radio;
    private QuestionAdapter adapter;
    private List<Options> mOptions;


    public QuestionViewHolder(View itemView,QuestionAdapter adapter,List<Options> options) {
        super(itemView);

        mOptions = options;
        this.adapter = adapter;
        tvOption = itemView.findViewById(R.id.tvOption);
        imgOption = itemView.findViewById(R.id.imgOption);
        radio = itemView.findViewById(R.id.radio);


        // One listener is shared by all three views. It records the holder's current adapter
        // position as the chosen index and rebinds every row from 0 to the option count. Without
        // that rebind, the previously checked row would stay checked. If the holder is being
        // removed, getAdapterPosition returns NO_POSITION (-1), which the adapter treats as no
        // selection.
        View.OnClickListener radioClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.mSelectedItem = getAdapterPosition();
                adapter.notifyItemRangeChanged(0, mOptions.size());
            }
        };

        itemView.setOnClickListener(radioClickListener);
        radio.setOnClickListener(radioClickListener);
        imgOption.setOnClickListener(radioClickListener);

    }

    @Override
    public void onClick(View v) {

    }
}
