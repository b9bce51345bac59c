/*
 * Empty class whose only content is the @BindingBuildInfo annotation; it has no members to call.
 */
package se.drarezo.pager;

import androidx.databinding.BindingBuildInfo;

@BindingBuildInfo
public class DataBindingTriggerClass {
}
