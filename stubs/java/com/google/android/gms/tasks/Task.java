// Stand-in for Google Play services' Task (com.google.android.gms.tasks): a task that is already complete,
// with a result or an exception; listeners are called on the main thread.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {
	private final TResult mResult;
	private final Exception mException;

	public Task(TResult result, Exception exception) {
		mResult = result;
		mException = exception;
	}

	public boolean isSuccessful() {
		return mException == null;
	}

	public TResult getResult() {
		if (mException != null) throw new IllegalStateException(mException);
		return mResult;
	}

	public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
		if (exceptionType.isInstance(mException)) throw exceptionType.cast(mException);
		return getResult();
	}

	public Task<TResult> addOnCompleteListener(Activity activity, final OnCompleteListener<TResult> listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(Task.this);
			}
		});
		return this;
	}
}
