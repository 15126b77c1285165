// Stand-in for the engine libgmg31's side of ZalreNixBitmap's native method: writes what the engine received
// to the log under the tag gmg31.
package gmg31;

import android.util.Log;

import com.ZalreNix.lib.ZalreNixBitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ZalreNixBitmap.class)
public class ShadowZalreNixBitmap {
	@Implementation
	protected static void nativeInitBitmapDC(int width, int height, byte[] pixels) {
		Log.d("gmg31", "nativeInitBitmapDC " + width + " " + height + " " + pixels.length);
	}
}
