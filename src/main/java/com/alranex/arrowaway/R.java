package com.alranex.arrowaway;

public final class R {

	private R() {}

	public static final class string {
		private string() {}
		public static int app_name=2131886169;
		public static int default_web_client_id=2131886201;
		public static int fb_app_id=2131886205;
		public static int gcm_defaultSenderId=2131886206;
		public static int google_api_key=2131886207;
		public static int google_app_id=2131886208;
		public static int google_crash_reporting_api_key=2131886209;
		public static int google_storage_bucket=2131886210;
		public static int project_id=2131886225;
        public static int bundle_id=2131886181;
	}
	public static final class mipmap {
		private mipmap() {}
		public static int ic_launcher=2131689472;
		public static int ic_launcher_background=2131689473;
		public static int ic_launcher_foreground=2131689474;
		public static int ic_launcher_round=2131689475;
		public static int startup=2131689476;
	}
    public static final class xml {
        public static int file_paths=2132082688;

        private xml() {}
    }

}
