/*
 * Small working replacement for RxPermissions: it checks the permissions and asks the user for
 * those not yet granted, through a headless fragment, on the main thread.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class RxPermissions {
    private final FragmentActivity activity;

    /**
     * Only an activity is accepted here; the library also takes a Fragment.
     */
    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    /** Emits true once when every permission is granted, false otherwise. */
    public Observable<Boolean> request(String... permissions) {
        return requestEachCombined(permissions).map(permission -> permission.granted);
    }

    /** Emits one Permission that is granted only when all of them are. */
    public Observable<Permission> requestEachCombined(String... permissions) {
        // With no permissions passed, this emits granted with an empty name; the library throws
        // IllegalArgumentException.
        return Observable.<Permission>create(emitter -> {
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            String name = String.join(", ", permissions);
            if (missing.isEmpty()) {
                emitter.onNext(new Permission(name, true));
                emitter.onComplete();
                return;
            }
            PermissionsFragment fragment = new PermissionsFragment();
            fragment.missing = missing.toArray(new String[0]);
            fragment.name = name;
            fragment.emitter = emitter;
            activity.getSupportFragmentManager().beginTransaction().add(fragment, "RxPermissions").commitNow();
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    /** Asks for the missing permissions when created and reports the answer. */
    public static class PermissionsFragment extends Fragment {
        String[] missing;
        String name;
        ObservableEmitter<Permission> emitter;
        private final ActivityResultLauncher<String[]> launcher =
                registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), this::onResult);

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (missing == null) {
                getParentFragmentManager().beginTransaction().remove(this).commit();
            } else {
                launcher.launch(missing);
            }
        }

        private void onResult(Map<String, Boolean> result) {
            boolean granted = result.size() == missing.length && !result.containsValue(false);
            // The result has only name and granted; the library's combined Permission also says
            // whether a rationale should be shown.
            emitter.onNext(new Permission(name, granted));
            emitter.onComplete();
            getParentFragmentManager().beginTransaction().remove(this).commit();
        }
    }
}
