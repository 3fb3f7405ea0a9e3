/*
 * Empty type; the abstract getNavigtionUpToFragment hooks return it.
 */
package mobi.brisatia.mobile.base;

public class FragmentInfo {
}
