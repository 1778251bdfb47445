/*
 * Shows a dialog fragment with the download-url layout and no title bar; the no-title feature is
 * requested in onCreateView, before the content view is inflated and returned.
 */
package jz.nfej.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import jz.nfej.activity.R;

public class DownloadUrlFragment extends DialogFragment {

	private View contentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		contentView = inflater.inflate(R.layout.dialog_download_url, container);
		return contentView;
	}

}
