/*
 * Custom ViewGroup that shows a share chooser. It has an inflated content row with an expand
 * button and an optional default button. It also has a lazily built ChooserPopup that lists
 * targets from a ListenerState model. That model is shared through a static map keyed by
 * "share_history.xml". A ChooserAdapter sits between the model and the popup. ModelObserver
 * instances react to model and adapter changes, and a LayoutListener reacts while the popup is
 * open. showPopup sets the adapter limits and the popup width, onLayout re-shows or dismisses the
 * popup, and attach and detach register and unregister the model observer.
 */
package com.eldalix.android.obvera3g.view.shareeverywhere;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Observable;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import sharechooser.LayoutListener;
import sharechooser.PopupObserver;


import com.eldalix.android.obvera3g.trial.R;

import sharechooser.ChooserAdapter;
import sharechooser.ClickHandler;
import sharechooser.CommandPlayer;
import sharechooser.ListenerState;
import sharechooser.ModelObserver;
import sharechooser.ChooserPopup;

public class ShareView extends ViewGroup {

	/**
	 * Square bounds at the origin, with right and bottom both equal to sv__activity_icon_size in
	 * pixels.
	 */
	public final Rect iconBounds;

	public static final int DEFAULT_FLAGS = 0;

	/**
	 * Width cap for the popup content: the larger of half the screen width and
	 * sv__preferred_dialog_width. For example, a 1080 px screen and a 400 px dimension give 540.
	 */
	public final int preferredWidth;

	/**
	 * ListView-popup used to show activities
	 */
	public ChooserPopup listPopupWindow;

	/**
	 * Background resource of the content layout
	 */
	public final int contentBackgroundResId;

	/**
	 * Background resource of the popup
	 */
	public final int popupBackgroundResId;

	/**
	 * The inner ViewGroup that contains and aligns the views
	 */
	public final IcsLinearLayout activityChooserContent;

	/**
	 * Container of the default-activity button
	 */
	public final FrameLayout defaultButtonContainer;

	/**
	 * The "real" default-button
	 */
	public final ImageView defaultImage;
	/**
	 * True between onAttachedToWindow and onDetachedFromWindow; setActivityChooserModel reopens
	 * the popup only while this is true.
	 */
	public boolean attachedToWindow;

	/**
	 * Descriptor id for the defaultButton
	 */
	public int defaultActionDescriptionId;

	/**
	 * This id and popupAnchorResId are copied onto the popup when getListPopupWindow builds it.
	 */
	public final int popupItemBackgroundResId;

	public final int popupAnchorResId;

	public final ColorStateList tintColors;

	public final FrameLayout expandButtonContainer;
	public final ImageView expandImage;

	/**
	 * Handles clicks on the buttons and dismissal of the popup
	 */
	public final ClickHandler clickListener;

	/**
	 * Registered on the data model while attached. It is tagged 0, unlike the ModelObserver tagged
	 * 1 that the constructor registers on the adapter.
	 */
	public final ModelObserver dataSetObserver = new ModelObserver(this, 0);

	/**
	 * showPopup adds it to the view tree observer; dismissPopup and onDetachedFromWindow remove
	 * it.
	 */
	public final LayoutListener globalLayoutListener = new LayoutListener(this);

	public PopupWindow.OnDismissListener dismissListener;

	/**
	 * Count of activities that are shown in the list-popup
	 */
	public int initialActivityCount;

	/**
	 * Whether the default-activity button is shown
	 */
	public final boolean showDefaultButton;

	/**
	 * Read by showPopup to decide the adapter's default entry; setActivityChooserModel resets it
	 * to false before reopening.
	 */
	public boolean defaultShown;

	public final Context context;

	/**
	 * Data presented in the lists
	 */
	public final ChooserAdapter adapter;

	public ShareView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet, 0);
		// Default list limit for the reopen in setActivityChooserModel; setInitialActivityCount
		// changes it.
		initialActivityCount = 4;

		this.context = context;
		// Values come from the layout attributes first, then from the shareViewStyle theme
		// attribute, and are read by index within the ShareView styleable.
		TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.ShareView, R.attr.shareViewStyle, 0);

		int expandIconResId = typedArray.getResourceId(1, 0);
		int activityContentHeight = typedArray.getDimensionPixelSize(9, 0);
		int activityContentDivResId = typedArray.getResourceId(2, 0);
		this.contentBackgroundResId = typedArray.getResourceId(4, 0);
		// Attributes that are missing leave resource ids at 0 and showDefaultButton at true.
		this.showDefaultButton = typedArray.getBoolean(3, true);
		int defaultButtonTint = typedArray.getResourceId(0, 0);
		this.popupBackgroundResId = typedArray.getResourceId(5, 0);
		this.popupItemBackgroundResId = typedArray.getResourceId(6, 0);
		this.popupAnchorResId = typedArray.getResourceId(7, 0);
		this.tintColors = typedArray.getColorStateList(8);

		// Recycled straight after the reads, so the array must not be touched below.
		typedArray.recycle();

		Resources resources = context.getResources();
		int iconSize = resources.getDimensionPixelSize(R.dimen.sv__activity_icon_size);
		this.iconBounds = new Rect();
		this.iconBounds.right = iconSize;
		this.iconBounds.bottom = iconSize;

		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflating with attachToRoot true makes the impl layout a child of this view, so the
		// findViewById calls below can find its ids.
		inflater.inflate(R.layout.sv__share_view_impl, this, true);

		this.clickListener = new ClickHandler(this);

		this.activityChooserContent = (IcsLinearLayout)findViewById(com.google.android.material.R.id.activity_chooser_view_content);

		this.activityChooserContent.setBackgroundResource(this.contentBackgroundResId);

		// An id of 0 means no divider attribute, so the divider is left as inflated.
		if (activityContentDivResId != 0) {
			this.activityChooserContent.setDividerDrawable(resources.getDrawable(activityContentDivResId));
		}

		this.activityChooserContent.setMinimumHeight(activityContentHeight);

		this.expandButtonContainer = (FrameLayout)findViewById(com.google.android.material.R.id.expand_activities_button);
		// The expand container uses the same resource as the default button, defaultButtonTint,
		// for its background.
		this.expandButtonContainer.setBackgroundResource(defaultButtonTint);
		this.expandButtonContainer.setOnClickListener(clickListener);

		this.expandImage = (ImageView)this.expandButtonContainer.findViewById(R.id.imageExpand);
		this.expandImage.setImageResource(expandIconResId);
		this.expandImage.setOnClickListener(clickListener);

		this.defaultButtonContainer = (FrameLayout)findViewById(com.google.android.material.R.id.default_activity_button);
		// With showDefaultButton false, the container is GONE and gets no listeners; onMeasure and
		// showPopup both branch on this visibility.
		this.defaultButtonContainer.setVisibility(showDefaultButton ? View.VISIBLE : View.GONE);
		this.defaultImage = (ImageView)defaultButtonContainer.findViewById(R.id.imageDefault);

		if (showDefaultButton)
		{
			this.defaultButtonContainer.setBackgroundResource(defaultButtonTint);
			this.defaultButtonContainer.setOnClickListener(clickListener);
			this.defaultButtonContainer.setOnLongClickListener(clickListener);
			this.defaultImage.setOnClickListener(clickListener);
		}

		this.adapter = new ChooserAdapter(this);
		// This observer listens to the adapter, separate from dataSetObserver, which listens to
		// the model.
		this.adapter.registerDataSetObserver(new ModelObserver(this, 1));

		ListenerState listenerState;
		// Every ShareView shares one ListenerState per history name. The lock stops two views from
		// creating it twice, and loadHistory runs on every construction.
		synchronized (ListenerState.LOCK) {

			listenerState = ListenerState.INSTANCES.get("share_history.xml");
			if (listenerState == null) {
				listenerState = new ListenerState(context);
				ListenerState.INSTANCES.put("share_history.xml", listenerState);
			}

			listenerState.loadHistory();
		}

		// At this point the view has no parent, so isShown is false and no observer goes on the
		// model; onAttachedToWindow registers it later.
		setActivityChooserModel(listenerState);

		DisplayMetrics metrics = resources.getDisplayMetrics();
		this.preferredWidth = Math.max(metrics.widthPixels / 2, resources.getDimensionPixelSize(R.dimen.sv__preferred_dialog_width));
	}

	/**
	 * Static route to the private lazy popup getter.
	 */
	public static ChooserPopup listPopupWindowOf(ShareView shareView)
	{
		return shareView.getListPopupWindow();
	}

	private ChooserPopup getListPopupWindow()
	{
		// The popup is built on first use; later calls reuse it while the field is non-null.
		if (this.listPopupWindow == null)
		{
			this.listPopupWindow = new ChooserPopup(getContext());

			PopupObserver forwardingListener = this.listPopupWindow.forwardingListener;

			// If the new popup already has a forwarding listener, it is unregistered from any old
			// adapter before this view's adapter is swapped in and the listener registered on it.
			if (forwardingListener == null)
			{
				this.listPopupWindow.forwardingListener = new PopupObserver(this.listPopupWindow);

			} else {

				if (this.listPopupWindow.listAdapter != null) {
					this.listPopupWindow.listAdapter.unregisterDataSetObserver(forwardingListener);
				}

			}

			this.listPopupWindow.listAdapter = this.adapter;

			if (this.listPopupWindow.listAdapter != null)
				this.listPopupWindow.listAdapter.registerDataSetObserver(this.listPopupWindow.forwardingListener);

			if (this.listPopupWindow.listView != null) {
				this.listPopupWindow.listView.setAdapter(this.listPopupWindow.listAdapter);
			}

			// The popup is modal and focusable and anchored to this view; clickListener receives
			// both item clicks and dismissals.
			this.listPopupWindow.anchorView = this;
			this.listPopupWindow.modal = true;
			this.listPopupWindow.popupWindow.setFocusable(true);
			this.listPopupWindow.itemClickListener = this.clickListener;
			this.listPopupWindow.popupWindow.setOnDismissListener(this.clickListener);

			// A resource that cannot be found, such as the default id 0, only prints the trace and
			// leaves the popup's existing background.
			try {
				this.listPopupWindow.popupWindow.setBackgroundDrawable(
						this.listPopupWindow.context.getResources().getDrawable(this.popupBackgroundResId));
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}
			this.listPopupWindow.popupItemBackgroundResId = this.popupItemBackgroundResId;
			this.listPopupWindow.popupAnchorResId = this.popupAnchorResId;
		}

		return this.listPopupWindow;
	}

	/**
	 * Dismisses the popup window with activities, if it is showing.
	 */
	public final void dismissPopup()
	{
		// Does nothing while the popup is hidden. The layout listener is removed only through a
		// live observer, because a dead ViewTreeObserver throws.
		if (isPopupShowing())
		{
			getListPopupWindow().dismiss();

			ViewTreeObserver viewTreeObserver = getViewTreeObserver();
			if (viewTreeObserver.isAlive())
				viewTreeObserver.removeGlobalOnLayoutListener(globalLayoutListener);
		}
	}

	/**
	 * Returns if the popup window with activities is shown.
	 *
	 * @return True if visible, false if dismissed.
	 */
	public final boolean isPopupShowing()
	{
		// Calling this builds the popup if it does not exist yet.
		return getListPopupWindow().popupWindow.isShowing();
	}

	/**
	 * Shows the popup window with activities.
	 *
	 * @param maxActivityCount The maximum number of activities to list.
	 */
	public final void showPopup(int maxActivityCount)
	{
		ChooserAdapter adapter = this.adapter;
		// Throws when no model is set. The constructor sets one, but setActivityChooserModel(null)
		// can clear it.
		if (adapter.dataModel == null)
			throw new IllegalStateException("No data model. Did you call #setDataModel?");

		getViewTreeObserver().addOnGlobalLayoutListener(this.globalLayoutListener);

		// 0 is View.VISIBLE, so this is true only when the default button is visible.
		boolean defaultShown = this.defaultButtonContainer.getVisibility() == 0;
		ListenerState dataModel = adapter.dataModel;
		int activitiesInModel;
		synchronized (dataModel.lock) {
			activitiesInModel = dataModel.activities.size();
		}

		int maxCount = maxActivityCount;

		// The footer appears only when the model holds more activities than the limit, plus one
		// slot when the default button is visible; the footer then takes one slot from the limit.
		// Example: limit 4, button visible, 6 activities gives 6 > 5, so the footer shows and
		// maxActivityCount becomes 3. Integer.MAX_VALUE skips the check.
		if (maxCount != Integer.MAX_VALUE && activitiesInModel > maxCount + (defaultShown ? 1 : 0))
		{
			// Each adapter flag is changed, and the adapter notified, only when its value actually
			// differs.
			if (!adapter.showFooter)
			{
				adapter.showFooter = true;
				adapter.notifyDataSetChanged();
			}
			--maxCount;
			if (adapter.maxActivityCount != maxCount)
			{
				adapter.maxActivityCount = maxCount;
				adapter.notifyDataSetChanged();
			}

		} else {
			if (adapter.showFooter) {
				adapter.showFooter = false;
				adapter.notifyDataSetChanged();
			}

			if (adapter.maxActivityCount != maxCount) {
				adapter.maxActivityCount = maxCount;

				adapter.notifyDataSetChanged();
			}
		}

		ChooserPopup listPopupWindow = getListPopupWindow();


		// Setup and sizing run only when the popup is hidden. A call from onLayout on a showing
		// popup therefore only updates the adapter limits.
		if (! listPopupWindow.popupWindow.isShowing()) {
			// If the button is visible and the field defaultShown is false, the adapter's default
			// entry is cleared. In every other case it is enabled, and defaultSetShown copies the
			// button's visibility.
			if (this.defaultShown || !defaultShown) {
				if (!adapter.hasDefault || adapter.defaultSetShown != defaultShown) {
					adapter.hasDefault = true;
					adapter.defaultSetShown = defaultShown;
					adapter.notifyDataSetChanged();

				}
			} else if (adapter.hasDefault || adapter.defaultSetShown) {
				adapter.hasDefault = false;
				adapter.defaultSetShown = false;
				adapter.notifyDataSetChanged();
			}

			// The current limit is saved in contentWidthInteger and lifted to Integer.MAX_VALUE
			// during measuring, so every item counts toward the width. It is restored after the
			// loop.
			maxCount = adapter.maxActivityCount;

			int contentWidthInteger = maxCount;

			adapter.maxActivityCount = Integer.MAX_VALUE;


			int maxItemViewWidth = 0;
			View itemView = null;
			// Measure the width of the activity content.
			int widthSpec = MeasureSpec.makeMeasureSpec(0, 0);
			// Both specs are UNSPECIFIED with size 0, so each item reports its natural width; one
			// item view is reused through getView.
			int heightSpec = MeasureSpec.makeMeasureSpec(0, 0);
			int adapterCount = adapter.getCount();

			for (maxCount = 0; maxCount < adapterCount; ++maxCount) {

				itemView = adapter.getView(maxCount, itemView, null);
				itemView.measure(widthSpec, heightSpec);
				maxItemViewWidth = Math.max(maxItemViewWidth, itemView.getMeasuredWidth());
			}
			adapter.maxActivityCount = contentWidthInteger;
			// The width is capped at preferredWidth. For example, a widest item of 700 with
			// preferredWidth 540 gives 540.
			maxItemViewWidth = Math.min(maxItemViewWidth, this.preferredWidth);
			// With a background, its left and right padding are added to the width: 12 + 12 + 540
			// gives a contentWidth of 576. Without one, the capped item width is used as it is.
			Rect rect = listPopupWindow.popupWindow.getBackground() != null ? listPopupWindow.tempRect : null;


			int contentHeight;

			if (rect != null)
			{
				rect = listPopupWindow.tempRect;
				listPopupWindow.popupWindow.getBackground().getPadding(rect);
				contentWidthInteger = rect.left;
				contentHeight = rect.right;
				listPopupWindow.contentWidth = contentWidthInteger + contentHeight + maxItemViewWidth;

			} else {

				listPopupWindow.contentWidth = maxItemViewWidth;
			}

			listPopupWindow.show();

			listPopupWindow.listView.setContentDescription(this.context.getString(R.string.Choose_an_application));
		}
	}

	/**
	 * Gets the data model backing this ShareView
	 */
	public ListenerState getActivityChooserModel() {
		return adapter.dataModel;
	}


	@Override
	public final void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// Registration comes before notifyChanged so that this view's observer is among those told
		// to refresh at once; a duplicate registration throws IllegalStateException and is
		// skipped.
		if (adapter.dataModel != null)
			try {
				adapter.dataModel.registerObserver(dataSetObserver);
				adapter.dataModel.notifyChanged();
			} catch (IllegalStateException e)
			{
				; // Observer is already registered.
			}

		attachedToWindow = true;
	}

	@Override
	public final void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		if (adapter.dataModel != null)
			try {
				adapter.dataModel.unregisterObserver(this.dataSetObserver);
			} catch (IllegalStateException e)
			{
				; // If it's not registered, that's fine.
			}

		// Also removes the layout listener that showPopup may have added, checking first that the
		// observer is still alive.
		ViewTreeObserver viewTreeObserver = getViewTreeObserver();
		if (viewTreeObserver.isAlive())
			viewTreeObserver.removeGlobalOnLayoutListener(this.globalLayoutListener);

		attachedToWindow = false;
	}

	@Override
	public final void onLayout(boolean changed, int left, int top, int right,
									int bottom)
	{
		// The content fills this view. The first layout builds the popup through
		// getListPopupWindow. A showing popup is re-shown with the adapter's current limit;
		// otherwise dismissPopup runs, and it does nothing when the popup is hidden.
		activityChooserContent.layout(0, 0, right - left, bottom - top);
		if (getListPopupWindow().popupWindow.isShowing())
			showPopup(adapter.maxActivityCount);
		else
			dismissPopup();
	}

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// When the default button is not visible, the height is forced EXACTLY to the given size;
		// this view then takes the content's measured size.
		int heightSpec = defaultButtonContainer.getVisibility() != 0
				? MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY)
				: heightMeasureSpec;

		measureChild(this.activityChooserContent, widthMeasureSpec, heightSpec);
		setMeasuredDimension(this.activityChooserContent.getMeasuredWidth(), this.activityChooserContent.getMeasuredHeight());
	}

	/**
	 * Sets the image of the button that expands the activity overflow list.
	 *
	 * @param drawable The drawable.
	 */
	public void setExpandActivityOverflowButtonDrawable(Drawable drawable) {
		this.expandImage.setImageDrawable(drawable);
	}

	/**
	 * Sets the content description for the button that expands the activity overflow
	 * list.
	 *
	 * @param resourceId The content description resource id.
	 */
	public void setExpandActivityOverflowButtonContentDescription(int resourceId) {

		this.expandImage.setContentDescription(this.context.getString(resourceId));
	}

	/**
	 * Sets the data model that backs this ShareView.
	 *
	 * @param dataModel The model.
	 */
	public void setActivityChooserModel(ListenerState dataModel) {
		ChooserAdapter chooserAdapter = this.adapter;

		ShareView activityChooserView = chooserAdapter.owner;

		Observable listenerState = activityChooserView.adapter.dataModel;

		ModelObserver modelDataSetObserver = activityChooserView.dataSetObserver;

		// The old model is unregistered, and the new one registered, only while the view is shown;
		// otherwise the attach and detach callbacks handle registration. A duplicate or missing
		// registration throws IllegalStateException, which is ignored.
		if (listenerState != null && activityChooserView.isShown()) {
			try {
				listenerState.unregisterObserver(modelDataSetObserver);
			} catch (IllegalStateException e)
			{
				;// If it's not registered, that's fine.
			}
		}

		chooserAdapter.dataModel = dataModel;

		if (dataModel != null && activityChooserView.isShown()) {

			try {
				dataModel.registerObserver(modelDataSetObserver);
			} catch (IllegalStateException e)
			{
				;// Observer already registered is fine.
			}
		}

		chooserAdapter.notifyDataSetChanged();

		// A showing popup is closed and, if the view is attached, reopened with
		// initialActivityCount and defaultShown reset, so it reflects the new model.
		if (isPopupShowing()) {
			dismissPopup();
			if (!isPopupShowing() && attachedToWindow) {
				this.defaultShown = false;
				showPopup(initialActivityCount);
			}
		}
	}

	/**
	 * Sets the content description for the default action button. Used for accessibility support.
	 *
	 * @param resourceId
	 *            The content description resource id.
	 */
	public void setDefaultActionButtonContentDescription(int resourceId) {
		this.defaultActionDescriptionId = resourceId;
	}

	/**
	 * Sets the listener called when the popup is dismissed.
	 *
	 * @param onDismissListener
	 *            The listener.
	 */
	public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
		dismissListener = onDismissListener;
	}

	/**
	 * Ignored; no listener is stored.
	 *
	 * @param map
	 *            The listener.
	 */
	public void setOnShareTargetSelectedListener(CommandPlayer map) {

	}

	/**
	 * Sets the intents offered for sharing.
	 *
	 * @param intents
	 *            The intents.
	 */
	public void setShareIntent(Intent... intents) {

		// Calls without a model are ignored. Intents are set under the model's lock, the same lock
		// showPopup holds while counting activities.
		ChooserAdapter chooserAdapter = adapter;
		if (null != chooserAdapter) {

			ListenerState dataModel = chooserAdapter.dataModel;

			if (null != dataModel) {

				synchronized (dataModel.lock) {

					dataModel.setIntents(intents);
				}
			}
		}
	}

	/**
	 * Sets the initial maximum activites to show.
	 * <p>
	 * Use {@link Integer#MAX_VALUE} for unlimited.
	 * </p>
	 *
	 * @param itemLimit
	 *            The upper bound.
	 */
	public void setInitialActivityCount(int itemLimit) {
		// Takes effect only at the next reopen in setActivityChooserModel; onLayout reuses the
		// adapter's current limit instead.
		initialActivityCount = itemLimit;
	}
}
