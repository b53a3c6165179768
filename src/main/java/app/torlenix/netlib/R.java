package app.torlenix.netlib;

public final class R {
	public static final class string{
		public static final int blank = 2131099718;

		public static final int noCacheMessage = 2131099738;
		public static final int noCacheTitle = 2131099739;

		public static final int noNetworkMessage = 2131099740;
		public static final int noNetworkTitle = 2131099741;
	};

	public static final class drawable {
		public static final int ic_launcher = 2130837606;
	};

	public static final class style {
		public static final int AppTheme = 2131230766;
	}
}
