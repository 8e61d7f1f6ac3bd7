package com.jaldarex.walktalktrack.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jaldarex.researchaware.model.survey.Options;
import com.jaldarex.researchaware.model.survey.Questions;
import com.jaldarex.walktalktrack.R;

import java.util.List;

/**
 * Single-choice list of the option names of one question on the watch. mSelectedItem holds the
 * highlighted row, -1 when none; a tap on a row selects it. Recording the answer is the question
 * screen's work.
 */
public class QuestionsAdapter extends RecyclerView.Adapter<QuestionsAdapter.OptionViewHolder> {

    public int mSelectedItem = -1;
    private final Context mContext;
    private final LayoutInflater mInflater;
    private final Questions mQuestions;

    public QuestionsAdapter(Context context, Questions questions) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mQuestions = questions;
    }

    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OptionViewHolder(mInflater.inflate(R.layout.row_item_questions, parent, false));
    }

    @Override
    public void onBindViewHolder(OptionViewHolder holder, int position) {
        Options options = mQuestions.getOptions().get(position);
        holder.mTvOption.setText(options.getName());

        // Every bind resets the look, since a recycled row keeps that of the row it showed before.
        boolean isSelected = position == mSelectedItem;
        holder.mRadio.setChecked(isSelected);
        holder.mTvOption.setTypeface(null, isSelected ? Typeface.BOLD : Typeface.NORMAL);
        holder.mTvOption.setTextColor(ContextCompat.getColor(mContext,
                isSelected ? R.color.colorAccent : R.color.black));
    }

    @Override
    public int getItemCount() {
        List<Options> options = mQuestions.getOptions();
        return options == null ? 0 : options.size();
    }

    /**
     * One option row: its name and a radio mark. The row has no picture on the watch.
     */
    class OptionViewHolder extends RecyclerView.ViewHolder {

        final TextView mTvOption;
        final RadioButton mRadio;

        OptionViewHolder(View itemView) {
            super(itemView);
            mTvOption = itemView.findViewById(R.id.tvOption);
            mRadio = itemView.findViewById(R.id.radio);
            itemView.findViewById(R.id.imgOption).setVisibility(View.GONE);

            View.OnClickListener selectListener = v -> {
                mSelectedItem = getAdapterPosition();
                // All rows are rebound, so the row chosen before loses its mark.
                notifyItemRangeChanged(0, getItemCount());
            };
            itemView.setOnClickListener(selectListener);
            mRadio.setOnClickListener(selectListener);
        }
    }
}
