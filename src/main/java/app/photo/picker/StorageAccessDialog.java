/*
 * Full screen dialog shown while read access to external storage is missing. Each time it starts,
 * it checks the permission; if access is granted, it tells the host activity and dismisses itself.
 * Cancelling, or pressing the cancel button, reports a denial instead. The settings button opens
 * the app's system details page, and the check runs again when the dialog starts after the user
 * returns.
 */
package app.photo.picker;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import fly.coloraxy.art.paint.pixel.huawei.R;

public class StorageAccessDialog extends AppCompatDialogFragment {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(STYLE_NORMAL, R.style.FullscreenDialogThemeSty);
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    FragmentActivity activity = getActivity();
    // Callbacks reach the activity only when it implements StorageAccessListener; otherwise the
    // dialog just closes.
    if (activity instanceof StorageAccessListener) {
      StorageAccessListener listener = (StorageAccessListener) activity;
      listener.onPermissionDenied();
    }

    dismiss();
  }

  @Override
  public void onStart() {
    super.onStart();

    FragmentActivity activity = getActivity();
    if (activity == null) {
      return;
    }

    // While the permission is still denied, the dialog simply stays visible.
    int permissionStatus = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
    if (permissionStatus == PackageManager.PERMISSION_GRANTED) {

      if (activity instanceof StorageAccessListener) {
        StorageAccessListener listener = (StorageAccessListener) activity;
        listener.onPermissionGranted();
      }

      dismiss();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.camera_dialog_fragment_storage_access_lay,
        container);

    rootView.findViewById(R.id.dialog_setting).setOnClickListener(
        (v) -> {
          // Open the app's details page in the system settings
          Uri uri = Uri.parse("package:fly.coloraxy.art.paint.pixel.huawei");
          Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
          // The dialog stays open while settings are shown, and onStart repeats the check once the
          // user comes back.
          startActivity(intent);
        });

    rootView.findViewById(R.id.dialog_cancel).setOnClickListener(
        (v) -> {
          FragmentActivity activity = getActivity();
          if (activity instanceof StorageAccessListener) {
            StorageAccessListener listener = (StorageAccessListener) activity;
            listener.onPermissionDenied();
          }

          dismiss();
        });

    return rootView;
  }

  /**
   * Interface implemented by the activity to learn about access to the external storage.
   */
  public interface StorageAccessListener {

    /**
     * Called when the storage permission has been granted.
     */
    void onPermissionGranted();

    /**
     * Called when the dialog is cancelled.
     */
    void onPermissionDenied();
  }
}
