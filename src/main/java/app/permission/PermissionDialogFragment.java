/*
 * Full-screen dialog shown while camera access is missing; it reports the outcome to a hosting
 * activity that implements Listener. Each time the dialog starts it rechecks access, so returning
 * from the settings page with the permission granted reports success and closes it. The cancel
 * button and a dialog cancel both report denial. A host that does not implement Listener gets no
 * report, but the dialog still closes.
 */
package app.permission;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import fly.coloraxy.art.paint.pixel.huawei.R;

import app.camera.edit.storage.ActivityHelper;

public class PermissionDialogFragment extends AppCompatDialogFragment {

    @Override
    public void onStart() {
        super.onStart();
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        boolean granted;
        // Before Android M on Meizu devices, ActivityHelper.isCameraAvailable is used in place of
        // the runtime permission check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && "meizu".equalsIgnoreCase(Build.MANUFACTURER)) {
            granted = ActivityHelper.isCameraAvailable();
        } else {
            granted = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        }

        // When access is not granted nothing happens here, so the dialog stays up.
        if (granted) {
            if (activity instanceof Listener) {
                ((Listener) activity).onCameraPermissionGranted();
            }
            dismiss();
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.camera_dialog_fragment_access_lay, container);
        root.findViewById(R.id.dialog_setting).setOnClickListener(view -> {
            // Opens this package's app-details settings page so the user can grant the permission
            // there; onStart picks up the change when the user returns.
            Uri uri = Uri.parse("package:fly.coloraxy.art.paint.pixel.huawei");
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
            startActivity(intent);
        });
        root.findViewById(R.id.dialog_cancel).setOnClickListener(view -> {
            FragmentActivity activity = getActivity();
            if (activity instanceof Listener) {
                ((Listener) activity).onCameraPermissionDenied();
            }
            dismiss();
        });
        return root;
    }


    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the full-screen dialog theme before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.FullscreenDialogThemeSty);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        FragmentActivity activity = getActivity();
        if (activity instanceof Listener) {
            ((Listener) activity).onCameraPermissionDenied();
        }

        dismiss();
    }

    public interface Listener {

        void onCameraPermissionGranted();

        void onCameraPermissionDenied();
    }
}
