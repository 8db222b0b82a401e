/*
 * Stands in front of the camera screen: it requests the camera permission on creation and, as soon
 * as the permission is held, forwards to MainActivity and finishes itself. Both the request result
 * and every resume can open the camera. A denial instead reveals an info layout whose button opens
 * the app's system settings page.
 */
package com.belribex.nightvisioncamera;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.belribex.nightvisioncamera.databinding.ActivityPermissionsBinding;

/** Asks for the camera; once it is granted, the camera screen opens. */
public class PermissionsActivity extends AppCompatActivity {
    private static final int REQUEST_CAMERA = 300;
    private ActivityPermissionsBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityPermissionsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.btnTurnOn.setOnClickListener(view -> startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getPackageName(), null))));
        // No request is made when the permission is already granted; onResume then opens the
        // camera.
        if (!isCameraGranted()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also covers a return from the app's settings with the permission turned on there.
        if (isCameraGranted() && !isFinishing()) openCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CAMERA) return;
        // An empty result array, as when the request is interrupted, counts as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) openCamera();
        else binding.layInfo.setVisibility(View.VISIBLE);
    }

    private boolean isCameraGranted() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    private void openCamera() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes this screen from the back stack, so pressing back on the camera screen
        // does not return here.
        finish();
    }
}
