/*
 * Inflates the about layout and writes the running package's version name into its version label;
 * if the package lookup fails, the label keeps whatever text the layout gives it.
 */
package com.zenneria.zenneria.Acitivity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenneria.asia.zenneria.R;

/**
 * "About us" panel of the settings screen: the app name and the installed version.
 */
public final class AboutUsFragment extends Fragment {
	private TextView versionText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_aboutus, container, false);
		versionText = (TextView) view.findViewById(R.id.aboutus_version);
		try {
			// versionName comes from the manifest of the installed package.
			String versionName = getActivity().getPackageManager()
					.getPackageInfo(getActivity().getPackageName(), 0).versionName;
			versionText.setText("Version " + versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return view;
	}
}
