package com.tencent.mobileqq.troop.org;

/**
 * Defined public final class for enclosing inner classes of resources.
 */
public final class ResourceIds {	
	// styles
	public final static class style {
		/**
		 * Style resource ids for the plugin; keep values matching the resources.
		 */
		public static final int themeDefault = 2063794176;
		public static final int themeDialog = 2063794177;
	}
	
	// attr	
	public final static class attr {
	}
	
	/**
	 * String resource ids used by the plugin.
	 */
	public final static class string {
		public static final int textHint = 2063728640;
	}
}
