/*
 * Shows one FAQ answer as a frameless dialog. onCreate reads the style from the arguments and
 * applies it. onCreateView reads the article and topic title, fills the toolbar and header, and
 * tints the icon. It then renders the article body HTML, plus an appended style block, in a
 * JavaScript-enabled WebView. The WebView's client is kind 0, so links keep loading in place.
 */
package app.faq;

import com.eldalix.android.obvera3g.trial.R;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Base64;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import java.nio.charset.StandardCharsets;

import articles.Article;

public class FaqArticleFragment extends DialogFragment {
	public Article article;
	public int styleRes;
	public String topicTitle;

	@Override
	public final void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
		// This runs after the dialog is created, so getDialog is non-null and its window can take
		// the DialogAnimationNext animation.
		getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationNext;
	}

	@Override
	public final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		this.styleRes = getArguments().getInt("main_style");
		// getInt yields 0 when main_style was never supplied, and that falls back to NoActionbar.
		if (this.styleRes == 0) {
			this.styleRes = R.style.NoActionbar;
		}
		// The theme goes on the context before views are built, so the colorPrimary lookup in
		// onCreateView resolves from it. Style 2 is DialogFragment.STYLE_NO_FRAME.
		getContext().setTheme(this.styleRes);
		setStyle(2, this.styleRes);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.article = (Article) getArguments().getSerializable("article_serialized");
		this.topicTitle = (String) getArguments().getSerializable("topic_title");
		View inflate = inflater.inflate(R.layout.fragment_faq_article_answer, container, false);
		Toolbar toolbar = inflate.findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(com.google.android.material.R.drawable.abc_ic_ab_back_material);
		toolbar.setNavigationOnClickListener(new androidx.appcompat.app.c_2(this, 1));
		toolbar.setTitle(this.topicTitle);
		((TextView) inflate.findViewById(R.id.articleTitle)).setText(this.article.title);
		Drawable drawable = ((ImageView) inflate.findViewById(R.id.icArticle)).getDrawable();
		TypedValue typedValue = new TypedValue();
		getContext().getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
		drawable.setColorFilter(typedValue.data, PorterDuff.Mode.SRC_ATOP);
		WebView webView = inflate.findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.setWebViewClient(new ArticleWebViewClient(this, 0));
		StringBuilder sb = new StringBuilder();
		sb.append(this.article.body);
		// The style block goes after the body text and styles the whole page.
		sb.append("<style>body{padding: 12;\u00a0margin: 0; font-family: 'sans-serif'; font-size: 15px; color: rgba(0,0,0,0.5);}</style>");
		// Base64 with a UTF-8 charset lets non-ASCII text and characters such as # or % in the
		// body pass through loadData intact.
		webView.loadData(Base64.encodeToString(sb.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING), "text/html; charset=UTF-8", "base64");
		return inflate;
	}
}
