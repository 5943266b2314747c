package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/** Stand-in for RxPermissions, which no registry here serves: asks through a headless fragment. */
public class RxPermissions {

    private static final String TAG = "RxPermissions";
    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * This stub checks and asks at the moment request() is called and answers true for an empty
     * permission list, while RxPermissions asks only once the returned Observable is subscribed
     * and throws IllegalArgumentException when given no permission.
     */
    public Observable<Boolean> request(String... permissions) {
        boolean granted = true;
        for (String permission : permissions) {
            granted &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            return Observable.just(true);
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        PermissionsFragment fragment = (PermissionsFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionsFragment();
            manager.beginTransaction().add(fragment, TAG).commitNow();
        }
        PublishSubject<Boolean> subject = PublishSubject.create();
        fragment.subjects.put(fragment.subjects.size() + 1, subject);
        fragment.requestPermissions(permissions, fragment.subjects.size());
        return subject;
    }

    public static class PermissionsFragment extends Fragment {

        final SparseArray<PublishSubject<Boolean>> subjects = new SparseArray<>();

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            PublishSubject<Boolean> subject = subjects.get(requestCode);
            if (subject != null) {
                subject.onNext(granted);
                subject.onComplete();
            }
        }
    }
}
