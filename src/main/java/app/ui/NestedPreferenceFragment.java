/*
 * Shows a preference hierarchy loaded from the XML resource id passed in the arguments, optionally
 * leaving out one preference named by key. Nested screens open in their own dialogs, and
 * openNestedScreen wraps each dialog's content in a layout whose toolbar back arrow dismisses the
 * dialog. The key of the last opened screen is saved with the instance state, and onCreate reopens
 * that screen shortly after recreation. Every list, edit-text and switch preference in the tree
 * gets a shared change listener, which is also run once with the current value when it is bound.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.preference.DialogPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.eldalix.android.obvera3g.trial.R;

import app.util.DeviceUtils;

public class NestedPreferenceFragment extends PreferenceFragment {

    /**
     * getInt returns this value for a missing argument, so it marks that no resource was given.
     */
    public static final int NO_RESOURCE =  0x0;

    /**
     * Key of the nested screen opened last, saved under nested_pref_key.
     */
    public String currentScreenKey;
    /**
     * Key of the preference removed in onCreate, also written into the saved state.
     */
    public String removeKey;


    /**
     * Tries the root screen first and then each category directly under it. Deeper groups are not
     * searched, and a preference that is not found is left in place.
     */
    public void removePreference(Preference preference) {
        if (preference == null) {
            return;
        }

        if (getPreferenceScreen() == null)  {
            return;
        }

        // look in the root
        boolean removed = getPreferenceScreen().removePreference(preference);
        if (removed) {
            return;
        }

        // search preference categories, can't removePreference recursively
        for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++) {
            Preference p = getPreferenceScreen().getPreference(i);
            if (p instanceof PreferenceCategory) {
                PreferenceCategory category = (PreferenceCategory) p;
                for (int j = 0; j < category.getPreferenceCount(); j++) {
                    removed = category.removePreference(preference);
                    if (removed) {
                        return;
                    }
                }
            }
        }
    }

    public void openNestedScreen(PreferenceScreen preferenceScreen) {
        this.currentScreenKey = preferenceScreen.getKey();
        final Dialog dialog = preferenceScreen.getDialog();

        if (dialog == null) {
            return;
        }

        Activity activity = getActivity();
        // Inflating needs a live activity, so a detached fragment stops here.
        if (activity == null || isAdded() == false) {
            return;
        }

        //inflate layout
        ViewGroup dialogRoot = dialog.findViewById(android.R.id.content);
        // The first child of the content root is the dialog's existing content, and it is kept to
        // be placed in the new layout.
        ViewGroup oldContent = (ViewGroup) dialogRoot.getChildAt(0);
        // The old content has to leave its parent before addView below, which throws if the view
        // already has a parent.
        dialogRoot.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(activity);
        // dialogRoot is passed only for layout parameters, with attach false, and the result is
        // added at the end.
        ViewGroup content = (RelativeLayout) inflater.inflate(R.layout.ps_settings_activity, dialogRoot, false);
        Toolbar toolbar = content.findViewById(R.id.toolbar);
        toolbar.setTitle(preferenceScreen.getTitle());
        toolbar.setNavigationIcon(com.google.android.material.R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(v -> dialog.dismiss());
        FrameLayout frameLayout = content.findViewById(R.id.content_frame);
        frameLayout.addView(oldContent);

        dialogRoot.addView(content);
    }

    /**
     * List and switch preferences share PreferenceChangeListener instances told apart by 0 and 1,
     * while edit-text preferences share one SummaryUpdateListener.
     */
    public final PreferenceChangeListener listPreferenceListener = new PreferenceChangeListener(this, 0);
    public final SummaryUpdateListener editTextListener = new SummaryUpdateListener();
    public final PreferenceChangeListener switchListener = new PreferenceChangeListener(this, 1);

    /**
     * Walks the group depth first and recurses into nested screens and categories. Any other type,
     * including other DialogPreference subclasses, gets no listener.
     */
    public void bindPreferenceListeners(PreferenceGroup group) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference childPreference = group.getPreference(i);
            if (childPreference instanceof PreferenceScreen || childPreference instanceof PreferenceCategory) {
                bindPreferenceListeners((PreferenceGroup) childPreference);
            } else if (childPreference instanceof ListPreference) {
                ListPreference listPreference = (ListPreference) childPreference;
                listPreference.setOnPreferenceChangeListener(listPreferenceListener);
                // Calling the listener with the current value applies its effect at bind time, not
                // only on the first change. Its return value is ignored.
                listPreferenceListener.onPreferenceChange(listPreference, listPreference.getValue());
            } else if (childPreference instanceof EditTextPreference) {
                EditTextPreference editTextPreference = (EditTextPreference) childPreference;
                editTextPreference.setOnPreferenceChangeListener(editTextListener);
                editTextListener.onPreferenceChange(editTextPreference, editTextPreference.getText());
            } else if (childPreference instanceof SwitchPreference) {
                SwitchPreference switchPreference = (SwitchPreference) childPreference;
                switchPreference.setOnPreferenceChangeListener(switchListener);
                switchListener.onPreferenceChange(switchPreference, switchPreference.isChecked());
            } else if (childPreference instanceof DialogPreference) {

            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only on large screens, and only once the fragment's view exists, a layout listener is
        // added to the list view.
        if (DeviceUtils.isLargeScreen(getActivity()) && getView() != null) {
            ListView lv = getView().findViewById(android.R.id.list);
            ViewTreeObserver vto = lv.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new PositionLayoutListener(this, lv, 1));
        }
    }

    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // Arguments must be set, and a missing resource id, which reads as 0, is rejected.
        int preferenceStyleResId = getArguments().getInt("preferenceResource");
        if (preferenceStyleResId == NO_RESOURCE) {
            throw new IllegalArgumentException("preferenceResource is not set.");
        }

        this.addPreferencesFromResource(preferenceStyleResId);

        this.removeKey = getArguments().getString("preferenceToRemoveKey");
        // A key that names no preference raises an error rather than being skipped.
        if (this.removeKey != null) {
            Preference pref = findPreference(this.removeKey);
            if (pref == null) {
                throw new IllegalStateException("Preference " + removeKey + " was not found.");
            }
            this.removePreference(pref);
        }

        if (savedInstanceState != null) {
            String screenKeyToOpen = savedInstanceState.getString("nested_pref_key");
            if (screenKeyToOpen != null) {
                // Reopening is posted 10 ms later, so it runs after onCreate returns. The screen
                // is looked up again by key and skipped if it no longer exists.
                new Handler().postDelayed(() -> {
                    PreferenceScreen nestedScreen = (PreferenceScreen) findPreference(screenKeyToOpen);
                    if (nestedScreen != null) {
                        openNestedScreen(nestedScreen);
                    }
                }, 10);
            }
        }

        // Listeners are bound after the optional removal, so the removed preference gets none.
        bindPreferenceListeners(getPreferenceScreen());
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,final Preference preference) {
        // A click on a nested screen also opens the toolbar wrapper, and false is returned
        // whatever the superclass returned.
        super.onPreferenceTreeClick(preferenceScreen, preference);
        if(preference instanceof PreferenceScreen){
            final PreferenceScreen nestedPreferenceScreen = (PreferenceScreen) preference;
            openNestedScreen(nestedPreferenceScreen);
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // The screen key is saved only while one is known, but the remove key is stored every
        // time, null included.
        if (this.currentScreenKey != null) {
            bundle.putString("nested_pref_key", this.currentScreenKey);
        }

        bundle.putString("preferenceToRemoveKey", removeKey);
    }
}
