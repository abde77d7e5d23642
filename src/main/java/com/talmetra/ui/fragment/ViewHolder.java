/*
 * Package-level row holder; TongBuFragment's nested ViewHolder shadows it inside that class.
 */
package com.talmetra.ui.fragment;

import android.widget.TextView;

class ViewHolder
{
	TextView tv;
}
