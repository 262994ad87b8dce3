/*
 * Backs the two FAQ lists, bound at construction either to a questions fragment (kind 0) or a
 * topics fragment (kind 1). The constructor calls load, which fills that fragment's list. For
 * questions, load takes the topic's articles and sorts them. For topics, load passes the list to
 * ArticleSync together with the stored articles preference. Item count and binding read the
 * fragment's list on every call rather than keeping a copy, so the fragment and adapter share that
 * list. Each bound row gets a FaqItemClickListener carrying the article or topic.
 */
package app.faq;

import com.eldalix.android.obvera3g.trial.R;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView;

import articles.Article;
import articles.ArticleCategory;
import app.messaging.ArticleSync;
import app.callbacks.AppPrefs;
import sorting.TopicComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FaqAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	// 0: questions of a topic, 1: topics
	public final int kind;
	public final Context context;
	/**
	 * Holds the owning fragment; each method casts it back according to kind.
	 */
	public final Object data;

	public FaqAdapter(FaqQuestionsFragment faqFragment, Context context) {
		super();
		this.kind = 0;
		this.data = faqFragment;
		this.context = context;
		// The fragment's list is empty until load runs, and getItemCount reads that list, so load
		// has to run before the adapter is attached.
		load();
	}

	public FaqAdapter(FaqTopicsFragment topicsFragment, Context context) {
		super();
		this.kind = 1;
		this.data = topicsFragment;
		this.context = context;
		load();
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Both kinds inflate the same row layout; only the holder type differs.
		switch (this.kind) {
			case 0 : {
				View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_topic, parent, false);
				return new ArticleViewHolder(view);
			}
			default : {
				View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_topic, parent, false);
				return new TopicViewHolder(view);
			}
		}
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		switch (this.kind) {
			case 0 : {
				ArticleViewHolder articleViewHolder = (ArticleViewHolder) holder;
				FaqQuestionsFragment faqQuestionsFragment = (FaqQuestionsFragment) this.data;
				Article article = faqQuestionsFragment.items.get(position);
				articleViewHolder.titleView.setText(article.title);
				articleViewHolder.iconView.setImageResource(R.drawable.ic_question);
				Drawable drawable = articleViewHolder.iconView.getDrawable();
				TypedValue colorTypedValue = new TypedValue();
				// With resolveRefs true, data holds the final colorPrimary value. SRC_ATOP then
				// paints that colour only where the icon is opaque, keeping its shape.
				faqQuestionsFragment.getContext().getTheme().resolveAttribute(R.attr.colorPrimary, colorTypedValue, true);
				drawable.setColorFilter(colorTypedValue.data, PorterDuff.Mode.SRC_ATOP);
				articleViewHolder.itemView.setOnClickListener(new FaqItemClickListener(2, this, article));
				// Only the last row hides its divider. With 5 articles, only position 4 matches 5
				// - 1.
				if (getItemCount() - 1 == position) {
					articleViewHolder.dividerView.setVisibility(View.GONE);
					return;
				}
				return;
			}
			default : {
				TopicViewHolder topicViewHolder = (TopicViewHolder) holder;
				FaqTopicsFragment faqTopicsFragment = (FaqTopicsFragment) this.data;
				ArticleCategory topic = faqTopicsFragment.topics.get(position);
				// The topic icon comes from the layout as inflated; this only tints it.
				Drawable icon = topicViewHolder.iconView.getDrawable();
				TypedValue colorTypedValue = new TypedValue();
				faqTopicsFragment.getContext().getTheme().resolveAttribute(R.attr.colorPrimary, colorTypedValue, true);
				icon.setColorFilter(colorTypedValue.data, PorterDuff.Mode.SRC_ATOP);
				topicViewHolder.titleView.setText(topic.title);
				// Code 3 marks a topic click, as code 2 marks an article click above.
				FaqItemClickListener onClickListener = new FaqItemClickListener(3, this, topic);
				topicViewHolder.rowView.setOnClickListener(onClickListener);
				if (getItemCount() - 1 == position) {
					topicViewHolder.dividerView.setVisibility(View.GONE);
					return;
				}
				return;
			}
		}
	}

	@Override
	public final int getItemCount() {
		int size = 0;
		switch (this.kind) {
			case 0 : {
				size = ((FaqQuestionsFragment) this.data).items.size();
				break;
			}
			default : {
				size = ((FaqTopicsFragment) this.data).topics.size();
				break;
			}
		}
		return size;
	}

	public final void load() {
		switch (this.kind) {
			case 0 : {
				FaqQuestionsFragment faqQuestionsFragment = (FaqQuestionsFragment) this.data;
				// items becomes the topic's own article list, so the sort below reorders the
				// topic's articles in place.
				faqQuestionsFragment.items = faqQuestionsFragment.topic.articles;
				Collections.sort(faqQuestionsFragment.items, new TopicComparator(this, 2));
				return;
			}
			default : {
				FaqTopicsFragment faqTopicsFragment = (FaqTopicsFragment) this.data;
				ArrayList<ArticleCategory> newTopics = faqTopicsFragment.topics;
				// The empty string is the default when no articles preference is stored.
				String syncedArticles = AppPrefs.getInstance(this.context).preferences.getString("articles", "");
				ArticleSync.matchArticles(syncedArticles, newTopics);
				faqTopicsFragment.topics = newTopics;
			}
		}
	}
}
