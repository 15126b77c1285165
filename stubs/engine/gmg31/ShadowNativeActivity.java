// Stand-in for android.app.NativeActivity under the host (Robolectric): the engine libgmg31 is not rebuilt,
// so onCreate does the activity's own part and loads no native code.
package gmg31;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.NativeActivity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(NativeActivity.class)
public class ShadowNativeActivity extends ShadowActivity {
	@RealObject private NativeActivity mRealActivity;

	@Implementation
	protected void onCreate(Bundle savedInstanceState) {
		// Only Activity.onCreate runs, unlike NativeActivity, which also loads native code.
		reflector(ActivityReflector.class, mRealActivity).onCreate(savedInstanceState);
	}

	@ForType(Activity.class)
	interface ActivityReflector {
		@Direct
		void onCreate(Bundle savedInstanceState);
	}
}
