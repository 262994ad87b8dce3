package app.faq;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.p0_2;
import androidx.recyclerview.widget.t1_2;

import content.Article;
import content.ArticleCategory;
import menu.MenuViewHolder;
import menuresources.MenuLayouts;
import app.messaging.ArticleSync;
import app.messaging.AttrIds;
import app.messaging.DrawableIds;
import app.messaging.LayoutIds;
import app.messaging.PreferencesHelper;
import sorting.TopicComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One adapter serves three lists. The constructor fixes kind, and data is cast by kind, so both
 * must match.
 */
public final class FaqAdapter extends p0_2 {
	// 0: questions of a topic, 1: topics, 2: menu items
	public final int kind;
	public final Context context;
	public final Object data;

	public FaqAdapter(FaqQuestionsFragment faqFragment, Context context) {
		super();
		this.kind = 0;
		this.data = faqFragment;
		this.context = context;
		// Fills the fragment's list before the adapter is attached, so the first count already
		// includes the loaded rows.
		load();
	}

	public FaqAdapter(FaqTopicsFragment topicsFragment, Context context) {
		super();
		this.kind = 1;
		this.data = topicsFragment;
		this.context = context;
		load();
	}

	/**
	 * Kind 2 does not call load; its items are shown exactly as given.
	 */
	public FaqAdapter(Context context, List items) {
		this.kind = 2;
		this.context = context;
		this.data = items;
	}

	@Override
	public final t1_2 g(RecyclerView parent, int viewType) {
		switch (this.kind) {
			case 0 : {
				// Questions and topics share one row layout but use different holders.
				View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_row_topic, parent, false);
				return new ArticleViewHolder(view);
			}
			case 1 : {
				View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_row_topic, parent, false);
				return new TopicViewHolder(view);
			}
			default : {
				View view = LayoutInflater.from(parent.getContext()).inflate(MenuLayouts.menu_item, parent, false);
				return new MenuViewHolder(view);
			}
		}
	}

	@Override
	public final void f(t1_2 holder, int position) {
		switch (this.kind) {
			case 0 : {
				ArticleViewHolder articleViewHolder = (ArticleViewHolder) holder;
				FaqQuestionsFragment faqQuestionsFragment = (FaqQuestionsFragment) this.data;
				Article article = (Article) faqQuestionsFragment.items.get(position);
				articleViewHolder.titleView.setText(article.title);
				articleViewHolder.iconView.setImageResource(DrawableIds.ic_question);
				Drawable drawable = articleViewHolder.iconView.getDrawable();
				TypedValue colorTypedValue = new TypedValue();
				faqQuestionsFragment.getContext().getTheme().resolveAttribute(AttrIds.colorPrimary, colorTypedValue, true);
				drawable.setColorFilter(colorTypedValue.data, PorterDuff.Mode.SRC_ATOP);
				articleViewHolder.itemView.setOnClickListener(new androidx.appcompat.widget.c_2(2, this, article));
				// Hides the divider under the last row; the row count comes from a().
				if (a() - 1 == position) {
					articleViewHolder.dividerView.setVisibility(View.GONE);
					return;
				}
				return;
			}
			case 1 : {
				TopicViewHolder topicViewHolder = (TopicViewHolder) holder;
				FaqTopicsFragment faqTopicsFragment = (FaqTopicsFragment) this.data;
				ArticleCategory topic = (ArticleCategory) faqTopicsFragment.topics.get(position);
				Drawable icon = topicViewHolder.iconView.getDrawable();
				TypedValue colorTypedValue = new TypedValue();
				faqTopicsFragment.getContext().getTheme().resolveAttribute(AttrIds.colorPrimary, colorTypedValue, true);
				icon.setColorFilter(colorTypedValue.data, PorterDuff.Mode.SRC_ATOP);
				topicViewHolder.titleView.setText(topic.title);
				androidx.appcompat.widget.c_2 onClickListener = new androidx.appcompat.widget.c_2(3, this, topic);
				topicViewHolder.rowView.setOnClickListener(onClickListener);
				if (a() - 1 == position) {
					topicViewHolder.dividerView.setVisibility(View.GONE);
					return;
				}
				return;
			}
			default : {
				MenuViewHolder menuViewHolder = (MenuViewHolder) holder;
				androidx.activity.e_2.E(((List) this.data).get(position));
				throw null;
			}
		}
	}

	@Override
	public final int a() {
		int size = 0;
		switch (this.kind) {
			case 0 : {
				size = ((FaqQuestionsFragment) this.data).items.size();
				break;
			}
			case 1 : {
				size = ((FaqTopicsFragment) this.data).topics.size();
				break;
			}
			default : {
				size = ((List) this.data).size();
				break;
			}
		}
		return size;
	}

	/**
	 * Sorts the topic's own article list in place, so the topic object is reordered too.
	 */
	public final void load() {
		switch (this.kind) {
			case 0 : {
				FaqQuestionsFragment faqQuestionsFragment = (FaqQuestionsFragment) this.data;
				faqQuestionsFragment.items = faqQuestionsFragment.topic.articles;
				Collections.sort(faqQuestionsFragment.items, new TopicComparator(this, 2));
				return;
			}
			default : {
				FaqTopicsFragment faqTopicsFragment = (FaqTopicsFragment) this.data;
				// newTopics is the same list object that topics already refers to, so it is
				// matched against the stored articles in place.
				ArrayList<ArticleCategory> newTopics = faqTopicsFragment.topics;
				String syncedArticles = PreferencesHelper.getInstance(this.context).preferences.getString("articles", "");
				ArticleSync.match(syncedArticles, newTopics);
				faqTopicsFragment.topics = newTopics;
			}
		}
	}
}
