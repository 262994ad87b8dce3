/*
 * One listener is built per row, holding the row kind, the adapter and the row's item. On a click
 * it reads the owning fragment from adapter.data and opens the next level as a dialog fragment in
 * that owner's child fragment manager. The article title, theme and feedback details are copied
 * over from the owner.
 */
package app.faq;

import android.os.Bundle;
import android.view.View;

import articles.Article;
import articles.ArticleCategory;

/**
 * Row clicks of FaqAdapter. Kind 2: a question row opens its article (FaqArticleFragment); kind 3:
 * a topic row opens the topic's questions (FaqQuestionsFragment). Each opens over the list's dialog
 * with the same theme.
 */
public final class FaqItemClickListener implements View.OnClickListener {
    public final int kind;
    public final FaqAdapter adapter;
    public final Object item;

    public FaqItemClickListener(int kind, FaqAdapter adapter, Object item) {
        this.kind = kind;
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            // Kind 2 requires adapter.data to be a FaqQuestionsFragment and the item to be an
            // Article, otherwise the casts throw.
            case 2: {
                FaqQuestionsFragment owner = (FaqQuestionsFragment) adapter.data;
                FaqArticleFragment fragment = new FaqArticleFragment();
                Bundle args = new Bundle();
                args.putSerializable("article_serialized", (Article) item);
                args.putSerializable("topic_title", owner.topic.title);
                // Passes the owner's style on, so the article dialog uses the same theme as the
                // list it came from.
                args.putInt("main_style", owner.styleRes);
                fragment.setArguments(args);
                // Shown in the owner's child fragment manager, so the article dialog belongs to
                // the questions dialog.
                fragment.show(owner.getChildFragmentManager(), "fragment_faq_article");
                return;
            }
            // Every kind other than 2 is treated as a topic row, so adapter.data must be a
            // FaqTopicsFragment.
            default: {
                FaqTopicsFragment owner = (FaqTopicsFragment) adapter.data;
                FaqQuestionsFragment fragment = FaqQuestionsFragment.newInstance((ArticleCategory) item, owner.styleRes, owner.feedbackInfo);
                fragment.show(owner.getChildFragmentManager(), "fragment_faq_questions");
            }
        }
    }
}
