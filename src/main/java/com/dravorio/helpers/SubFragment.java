/*
 * Lets a parent get a Fragment from an implementer through onParentCalled.
 */
package com.dravorio.helpers;

import androidx.fragment.app.Fragment;

public interface SubFragment {
    Fragment onParentCalled();
}
