/*
 * Maps category ids 372 through 380 to a companion app's launcher component and store link, both
 * read from string resources. When the app's package is installed, onCreateDialog launches the app
 * and dismisses this fragment. Otherwise it builds an install dialog whose OK button opens the
 * store link. Other ids get no component and no dialog is built. newInstance puts the id and name
 * into the arguments and keeps the given context in a static field.
 */
package com.talsarix.love.romance.quotes.collection.categories;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.talsarix.love.romance.quotes.collection.R;

public class InstallAppDialogFragment extends DialogFragment {
    private int categoryName;
    private static Context appContext;

    public static InstallAppDialogFragment newInstance(int catId, String catName, Context context) {
        InstallAppDialogFragment frag = new InstallAppDialogFragment();
        Bundle args = new Bundle();
        args.putInt("catId", catId);
        args.putString("catName", catName);
        frag.setArguments(args);
        appContext = context;
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Reads 0 if newInstance did not supply catId, which falls to the default case below.
        final int catId = getArguments().getInt("catId");
        categoryName = getArguments().getInt("catName");

        // Launcher intent for the chosen component. FLAG_ACTIVITY_NEW_TASK starts the companion
        // app in its own task.
        Intent myIntent = new Intent(Intent.ACTION_MAIN, null);
        myIntent.setAction(Intent.ACTION_MAIN);
        myIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        final String appLink;
        ComponentName componentName = null;
        // For example, 375 picks the package_bible and class_bible strings and the play_bible
        // link. 371 has no case and takes the default.
        switch (catId) {
            case 372:
                componentName = new ComponentName(getString(R.string.package_sms), getString(R.string.class_sms));
                appLink = getString(R.string.play_sms);
                break;
            case 373:
                componentName = new ComponentName(getString(R.string.package_motivational), getString(R.string.class_motivational));
                appLink = getString(R.string.play_motivational);
                break;
            case 374:
                componentName = new ComponentName(getString(R.string.package_pickuplines), getString(R.string.class_pickuplines));
                appLink = getString(R.string.play_pickuplines);
                break;
            case 375:
                componentName = new ComponentName(getString(R.string.package_bible), getString(R.string.class_bible));
                appLink = getString(R.string.play_bible);
                break;
            case 376:
                componentName = new ComponentName(getString(R.string.package_mobile), getString(R.string.class_mobile));
                appLink = getString(R.string.play_mobile);
                break;
            case 377:
                componentName = new ComponentName(getString(R.string.package_omg), getString(R.string.class_omg));
                appLink = getString(R.string.play_omg);
                break;
            case 378:
                componentName = new ComponentName(getString(R.string.package_tongue), getString(R.string.class_tongue));
                appLink = getString(R.string.play_tongue);
                break;
            case 379:
                componentName = new ComponentName(getString(R.string.package_graffiti), getString(R.string.class_graffiti));
                appLink = getString(R.string.play_graffiti);
                break;
            case 380:
                componentName = new ComponentName(getString(R.string.package_ascii), getString(R.string.class_ascii));
                appLink = getString(R.string.play_ascii);
                break;
            default:
                appLink = null;
        }

        myIntent.setComponent(componentName);
        if (componentName != null) {
            // Only the package name is checked, not whether the class exists in it.
            if (isPackageInstalled(componentName.getPackageName())) {
                // After launching, the fragment removes itself, so a recreation does not launch the
                // app again; the plain dialog handed back goes with it.
                startActivity(myIntent);
                dismiss();
                return super.onCreateDialog(savedInstanceState);
            }
            // This is built only when the package is missing. appLink is final so the click
            // listener can capture it.
            return new AlertDialog.Builder(getActivity())
                    .setIcon(R.drawable.cat_icon_app)
                    .setTitle("Install")
                    .setPositiveButton(R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                    Intent storeIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(appLink));
                                    startActivity(storeIntent);
                                }
                            }
                    )
                    .setNegativeButton(R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            }
                    ).create();
        }
        return null;

    }

    /**
     * Needs an attached activity for its PackageManager. Only NameNotFoundException marks a
     * package as absent, and GET_ACTIVITIES only widens the info returned.
     */
    public boolean isPackageInstalled(String packagename) {

        PackageManager pm = getActivity().getPackageManager();
        boolean installed = true;

        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

}
