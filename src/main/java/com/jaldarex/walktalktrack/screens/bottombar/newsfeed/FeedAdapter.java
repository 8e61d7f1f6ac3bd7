/*
 * Turns a list of FeedItem objects into RecyclerView rows, each showing a title, a publication
 * time and a round image that Picasso loads from the item's image href. onCreateViewHolder
 * inflates feed_item, and the holder caches its three views. onBindViewHolder then fills those
 * views by position. A tap on a row opens DescriptionActivity with that item's link, taken from
 * the same list the adapter was built with.
 */
package com.jaldarex.walktalktrack.screens.bottombar.newsfeed;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldarex.walktalktrack.R;
import com.jaldarex.walktalktrack.pojo.feed.FeedItem;
import com.jaldarex.walktalktrack.screens.bottombar.learn.DescriptionActivity;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class FeedAdapter extends RecyclerView.Adapter<FeedAdapter.FeedHolder> {

   /**
    * Shared with the caller, because the constructor stores the given reference, so counts and
    * bindings follow that list.
    */
   private List<FeedItem> feedArrayList;
   private Context context;

    public FeedAdapter(Context context, List<FeedItem> feedItems) {
        this.feedArrayList = feedItems;
        this.context = context;

    }

    @Override
    public FeedAdapter.FeedHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.feed_item, parent, false);
        return new FeedHolder(view);
    }

    @Override
    public void onBindViewHolder(FeedAdapter.FeedHolder holder, final int position) {
        holder.title.setText(feedArrayList.get(position).getMtitle());
        holder.time.setText(feedArrayList.get(position).getMpubDate());
        Picasso.with(context).load(feedArrayList.get(position).getImage().getHref()).into(holder.circleView);
    }

    @Override
    public int getItemCount() {
        return feedArrayList.size();
    }

    class FeedHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView title, time;
        CircleImageView circleView;

        public FeedHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            circleView = (CircleImageView) view.findViewById(R.id.logo);
            title = (TextView) view.findViewById(R.id.title);
            time = (TextView) view.findViewById(R.id.time);

        }

        @Override
        public void onClick(View view) {

            // getAdapterPosition gives the row's position at tap time, which picks the item whose
            // link becomes the html_file extra; page_title carries the back label text.
            Intent intent = new Intent(context, DescriptionActivity.class);
            intent.putExtra("page_title", context.getString(R.string.back));
            intent.putExtra("html_file",feedArrayList.get(getAdapterPosition()).getMlink());
            context.startActivity(intent);
        }

    }
}
