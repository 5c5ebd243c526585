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

import androidx.fragment.app.FragmentActivity;

import fly.coloraxy.art.paint.pixel.huawei.R;

import g.b.k.o;

import app.camera.edit.storage.ActivityHelper;

public class PermissionDialogFragment extends o {

    @Override
    public void B() {
        super.B();
        FragmentActivity activity = g();
        if (activity == null) {
            return;
        }
        boolean granted;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && "meizu".equalsIgnoreCase(Build.MANUFACTURER)) {
            granted = ActivityHelper.isCameraAvailable();
        } else {
            granted = g.h.e.a.a(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        }

        if (granted) {
            if (activity instanceof Listener) {
                ((Listener) activity).onPermissionGranted2();
            }
            a(false, false);
        }
    }

    @Override public View a(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.camera_dialog_fragment_access_lay, container);
        root.findViewById(R.id.dialog_setting).setOnClickListener(view -> {
            Uri uri = Uri.parse("package:fly.coloraxy.art.paint.pixel.huawei");
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
            a(intent);
        });
        root.findViewById(R.id.dialog_cancel).setOnClickListener(view -> {
            FragmentActivity activity = g();
            if (activity instanceof Listener) {
                ((Listener) activity).onPermissionDenied2();
            }
            a(false, false);
        });
        return root;
    }


    @Override public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        a(0, R.style.FullscreenDialogThemeSty);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        FragmentActivity activity = g();
        if (activity instanceof Listener) {
            ((Listener) activity).onPermissionDenied2();
        }

        a(false, false);
    }

    public interface Listener {

        void onPermissionGranted2();

        void onPermissionDenied2();
    }
}
