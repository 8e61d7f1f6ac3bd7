/*
 * Binds each option of one Questions object into a row that shows the option's name, image and
 * radio button, and lets only one row be chosen. The chosen row index lives in mSelectedItem.
 * QuestionViewHolder writes that index when a row is tapped and then asks the adapter to rebind.
 * Rebinding compares each position with the index to decide the checked state, colour and weight
 * of every row.
 */
package com.jaldarex.researchaware.screentype.screens.survey.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldarex.researchaware.R;
import com.jaldarex.researchaware.helper.SdkUtils;
import com.jaldarex.researchaware.model.survey.Options;
import com.jaldarex.researchaware.model.survey.Questions;

public class QuestionAdapter extends RecyclerView.Adapter<QuestionViewHolder> {
    /**
     * -1 means no option is chosen, so every row starts unchecked. The value is written directly
     * by QuestionViewHolder's click listener.
     */
    public int mSelectedItem = -1;
    private QuestionViewHolder holder;
    private Context context;

    private final LayoutInflater inflater;
    private View view;
    private Questions mQuestions;

    public QuestionAdapter(Context context, Questions questions) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.mQuestions = questions;
    }

    @Override
    public QuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = inflater.inflate(R.layout.row_item_questions, parent, false);
        // The holder gets the adapter and the option list so its click handler can change the
        // selection and refresh all rows.
        holder = new QuestionViewHolder(view,this, mQuestions.getOptions());
        return holder;
    }

    @Override
    public void onBindViewHolder(QuestionViewHolder holder, int position) {

        Options options = mQuestions.getOptions().get(position);

        holder.tvOption.setText(options.getName());
        holder.imgOption.setImageDrawable(SdkUtils.getDrawable(context, options.getImage()));

        // Every bind sets the checked state explicitly, because a recycled row would otherwise
        // keep the radio state of the option it showed before.
        holder.radio.setChecked(position == mSelectedItem);

        // The chosen row gets the accent colour and bold text, and every other row gets black
        // normal text. Both are reset on each bind for the same recycling reason.
        int color = ContextCompat.getColor(context, position == mSelectedItem ? R.color.colorAccent : R.color.black);
        int textStyle = position == mSelectedItem ? Typeface.BOLD : Typeface.NORMAL;

        holder.tvOption.setTypeface(null, textStyle);
        holder.tvOption.setTextColor(color);
    }

    @Override
    public int getItemCount() {
        // A null option list is reported as zero rows, so nothing is bound and onBindViewHolder
        // never reads the list.
        return mQuestions.getOptions() == null ? 0 : mQuestions.getOptions().size();
    }

}
