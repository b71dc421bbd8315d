/*
 * Lists the current protocol's locations by name. A tap saves that location as the choice and
 * shows its image on the hosting FreeVPN activity, which the cast requires.
 */
package com.rallatix.free.fast.proxy.vpn;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.rallatix.free.fast.proxy.vpn.core.ConnectionController;
import com.rallatix.free.fast.proxy.vpn.core.ServerRegistry;

import java.util.List;

public class LocationDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final List<ServerRegistry.Location> locations = ServerRegistry.getInstance().getLocations();
        String[] names = new String[locations.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = locations.get(i).name;
        }
        return new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme).setTitle(R.string.choose_location)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The same list object serves for the names and for the tap, so which
                        // indexes the location whose name was shown, even if ServerRegistry
                        // reloads meanwhile.
                        ConnectionController.getInstance().choose(locations.get(which));
                        ((FreeVPN) getActivity()).setLocationImage(locations.get(which).image);
                    }
                }).create();
    }
}
