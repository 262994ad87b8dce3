/*
 * Shows the list of FAQ topics as a frameless dialog. It reads the topic list and feedback info
 * from its arguments and applies the passed style, falling back to NoActionbar. It then hands the
 * list to a FaqAdapter, whose load matches it against stored articles. The toolbar takes the
 * contact-us title and a back button.
 */
package app.faq;

import com.eldalix.android.obvera3g.trial.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import articles.ArticleCategory;
import app.messaging.UserFeedbackInfo;

import java.util.ArrayList;

public class FaqTopicsFragment extends DialogFragment {
	public FaqAdapter adapter;
	public UserFeedbackInfo feedbackInfo;
	public int styleRes;
	public ArrayList<ArticleCategory> topics = new ArrayList<>();

	@Override
	public final void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
		// This uses DialogAnimationOpen, while the question and answer dialogs use
		// DialogAnimationNext.
		getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationOpen;
	}

	@Override
	public final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// A missing main_style reads as 0 and falls back to NoActionbar. The theme is applied to
		// the context before views are built.
		this.styleRes = getArguments().getInt("main_style");
		if (this.styleRes == 0) {
			this.styleRes = R.style.NoActionbar;
		}
		getContext().setTheme(this.styleRes);
		setStyle(2, this.styleRes);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cast is unchecked: the stored list is taken as ArticleCategory entries without
		// checking its elements.
		this.topics = (ArrayList) getArguments().getSerializable("topics_serialized");
		((Integer) getArguments().getSerializable("api_folder_id_serialized")).intValue();
		this.feedbackInfo = (UserFeedbackInfo) getArguments().getSerializable("user_feedback_info");
		View inflate = inflater.inflate(R.layout.fragment_faq_topics_list, container, false);
		Toolbar toolbar = (Toolbar) inflate.findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(com.google.android.material.R.drawable.abc_ic_ab_back_material);
		toolbar.setNavigationOnClickListener(new androidx.appcompat.app.c_2(this, 2));
		toolbar.setTitle(getString(R.string.contact_us));
		// The topics read above must be in place here, because the adapter's load hands this list
		// to ArticleSync.matchArticles.
		this.adapter = new FaqAdapter(this, getContext());
		RecyclerView list = inflate.findViewById(R.id.faqTopicsScrollView);
		list.setAdapter(this.adapter);
		NestedScrollView nestedScrollView = (NestedScrollView) inflate.findViewById(R.id.nestedScrollview);
		if (nestedScrollView != null) {
			nestedScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ScrollToTopListener(nestedScrollView));
		}
		return inflate;
	}
}
