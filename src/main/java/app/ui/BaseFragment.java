/*
 * Empty Fragment subclass that adds no behavior to the androidx Fragment.
 */
package app.ui;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment
{
}
