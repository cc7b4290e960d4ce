/*
 * Holds two int resource ids, loader_defalut and loader_selected, as constants.
 */
package app.loader.res;

public final class LoaderValues {
	public static final int loader_defalut = 0x7f050076;
	public static final int loader_selected = 0x7f050077;
}
