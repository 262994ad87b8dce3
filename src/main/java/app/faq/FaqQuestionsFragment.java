/*
 * Shows the questions of one FAQ topic as a frameless dialog. newInstance packs the topic, style
 * and feedback info into the arguments. onCreate applies the style. onCreateView unpacks the
 * topic, then builds the adapter, whose load fills items from the topic. The order matters: the
 * topic must be set before the adapter, and items is only meaningful after it. The list and its
 * header are hidden when the topic has no articles. The email row starts a feedback mail through
 * FaqClickListener.
 */
package app.faq;

import com.eldalix.android.obvera3g.trial.R;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import articles.Article;
import articles.ArticleCategory;
import app.messaging.UserFeedbackInfo;

import java.util.ArrayList;

public class FaqQuestionsFragment extends DialogFragment {
	public FaqAdapter adapter;
	public RecyclerView list;
	/**
	 * Starts empty and is replaced by the adapter's load with the topic's article list. The
	 * adapter reads it for count and binding.
	 */
	public ArrayList<Article> items = new ArrayList<>();
	public UserFeedbackInfo feedbackInfo;
	public int styleRes;
	public ArticleCategory topic;
	public ViewGroup titleContainer;

	/**
	 * All three values travel in the arguments, so they survive the fragment being recreated.
	 * onCreate and onCreateView read them back by the same keys.
	 */
	public static FaqQuestionsFragment newInstance(ArticleCategory topic, int styleRes, UserFeedbackInfo userFeedbackInfo) {
		FaqQuestionsFragment faqQuestionsFragment = new FaqQuestionsFragment();
		Bundle arguments = new Bundle();
		arguments.putSerializable("topics_serialized", topic);
		arguments.putInt("main_style", styleRes);
		arguments.putSerializable("user_feedback_info", userFeedbackInfo);
		faqQuestionsFragment.setArguments(arguments);
		return faqQuestionsFragment;
	}

	@Override
	public final void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
		getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationNext;
	}

	@Override
	public final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// getInt yields 0 when no style was passed, and that falls back to NoActionbar. The theme
		// is set on the context first so colorPrimary lookups use it. Style 2 is STYLE_NO_FRAME.
		this.styleRes = getArguments().getInt("main_style");
		if (this.styleRes == 0) {
			this.styleRes = R.style.NoActionbar;
		}
		getContext().setTheme(this.styleRes);
		setStyle(2, this.styleRes);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Both values come from the arguments set in newInstance. They must be read before the
		// adapter is built, because its load reads topic.articles.
		this.topic = (ArticleCategory) getArguments().getSerializable("topics_serialized");
		this.feedbackInfo = (UserFeedbackInfo) getArguments().getSerializable("user_feedback_info");
		View inflate = inflater.inflate(R.layout.fragment_faq_questions_list, container, false);
		Toolbar toolbar = (Toolbar) inflate.findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(com.google.android.material.R.drawable.abc_ic_ab_back_material);
		toolbar.setNavigationOnClickListener(new FaqClickListener(this, 0));
		toolbar.setTitle(this.topic.title);
		this.titleContainer = (ViewGroup) inflate.findViewById(R.id.faq_title_container);
		// Building the adapter runs load, which fills items. The emptiness check below depends on
		// this coming first.
		this.adapter = new FaqAdapter(this, getContext());
		this.list = inflate.findViewById(R.id.faqQuestionsScrollView);
		RecyclerView recyclerView = this.list;
		FaqAdapter faqAdapter = this.adapter;
		recyclerView.setAdapter(faqAdapter);
		ImageView icEmail = (ImageView) inflate.findViewById(R.id.icEmail);
		Drawable icEmailDrawable = icEmail.getDrawable();
		TypedValue colorTypedValue = new TypedValue();
		getContext().getTheme().resolveAttribute(R.attr.colorPrimary, colorTypedValue, true);
		icEmailDrawable.setColorFilter(colorTypedValue.data, PorterDuff.Mode.SRC_ATOP);
		ViewGroup sendEmailViewGroup = inflate.findViewById(R.id.llSendEmail);
		sendEmailViewGroup.setOnClickListener(new FaqClickListener(this, 1));
		// A topic with no articles hides both the list and its title header, leaving the email
		// row.
		if (this.items.isEmpty()) {
			this.list.setVisibility(View.GONE);
			this.titleContainer.setVisibility(View.GONE);
		}
		NestedScrollView nestedScrollView = (NestedScrollView) inflate.findViewById(R.id.nestedScrollview);
		// findViewById returns null when the layout has no nestedScrollview, so the listener is
		// only added when it exists.
		if (nestedScrollView != null) {
			nestedScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ScrollToTopListener(nestedScrollView));
		}
		return inflate;
	}
}
