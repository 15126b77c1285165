/*
 * Plugin contract for HTTP requests with post fields and for large or tiny downloads, each keyed
 * by a caller id.
 */
package com.ZalreNix.lib;

public interface ZalreNixHttpClientPlugin extends ZalreNixPlugin {
    void createHttpRequest(final int id,
						   final String strUrl,
						   final String strPostField);

    void createLargeDownloader(final int id,
										   final String strUrl);

	void createTinyDownloader(final int id,
										  final String strUrl);
}
