package dk.velberel.bnet.utils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A MutableLiveData that hands each new value to an observer once. A plain LiveData would hand the
 * last value again after a configuration change or when the screen comes back from the back
 * stack, and e.g. start the same request twice. Meant for one observer: with several, only the
 * first to be called gets the value. getValue() still returns the last value.
 */
public class SingleLiveEvent<T> extends MutableLiveData<T> {
    private final AtomicBoolean mPending = new AtomicBoolean(false);

    @MainThread
    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull final Observer<? super T> observer) {
        super.observe(owner, new Observer<T>() {
            @Override
            public void onChanged(@Nullable T t) {
                // The flag is read and cleared in one step, so each value reaches exactly one
                // wrapped observer.
                if (mPending.compareAndSet(true, false)) {
                    observer.onChanged(t);
                }
            }
        });
    }

    @MainThread
    @Override
    public void setValue(@Nullable T t) {
        // Set before super.setValue, because that call notifies observers at once. If the flag
        // were set after, they would see false and drop the value.
        mPending.set(true);
        super.setValue(t);
    }
}
