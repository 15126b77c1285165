// Stand-in for the engine libgmg31's side of ZalreNixActivity's native methods: each writes what the engine
// received to the log under the tag gmg31.
package gmg31;

import android.util.Log;

import com.ZalreNix.lib.ZalreNixActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ZalreNixActivity.class)
public class ShadowZalreNixActivity extends ShadowNativeActivity {
	@Implementation
	protected static void nativeSendResult(String pClazz, String pInfo) {
		Log.d("gmg31", "nativeSendResult " + pClazz + " " + pInfo);
	}

	@Implementation
	protected static void nativeGameController(int pId, String pName, int pAction) {
		Log.d("gmg31", "nativeGameController " + pId + " " + pName + " " + pAction);
	}

	@Implementation
	protected static void nativeHttpClientBuffers(int id, int tag, int type, byte[] buffers) {
		Log.d("gmg31", "nativeHttpClientBuffers " + id + " " + tag + " " + type + " " + buffers.length);
	}

	@Implementation
	protected static void nativeEditDidEnd(String text, boolean flag) {
		Log.d("gmg31", "nativeEditDidEnd " + text + " " + flag);
	}
}
